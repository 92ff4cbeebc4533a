/*
 * Runs a MIDlet that hosts a sequence of modules loaded by class name and then a game screen, and
 * shares one static instance with the rest of the program. The constructor publishes that instance
 * and starts StartupTask on its own thread. startModule then takes either the next usable entry of
 * moduleClasses or a named class, and activateModule replaces the previous module, builds the menu
 * and pause views on demand, switches to the module's view and starts the module. Modules come
 * from a Hashtable cache keyed by class name that holds at most ten entries. launchGame tears down
 * the views, the session and all cached modules except one name, then creates and starts a
 * GameScreen, and startApp, pauseApp, onShow, onHide and stopGame forward to that game. Further
 * helpers store single-record strings, choose a language index, read a mode property and map
 * game-relative class keys and resource paths.
 */
package com.belnorex;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * The one MIDlet of the program. It implements LocaleTable, whose LANGUAGE_CODES array
 * detectLocaleIndex searches, and AppListener, whose callbacks it forwards to the current game.
 */
public class SkinnerMidlet extends MIDlet implements LocaleTable, AppListener
{
    /**
     * Set in the constructor before the startup thread begins, so code on that thread and
     * elsewhere can reach the display, app properties and module control through it.
     */
    public static SkinnerMidlet instance;
    /**
     * storePrefix and storeKey are joined with a dot and the short record name to form every
     * record store name used by readRecord and writeRecord.
     */
    private final String storePrefix = "SRS";
    private final int storeKey = 19648;
    private final byte mode = 1;
    public SessionState session;
    private GameScreen currentGame;
    /**
     * Maps a module class name to its single live instance. Because the key is the name, repeated
     * entries in moduleClasses give back the same object while it stays cached.
     */
    private Hashtable moduleCache;
    /**
     * getOrCreateModule refuses to create new instances once the cache holds this many entries,
     * though it still returns instances that are already cached.
     */
    private final byte maxModules = 10;
    private Module currentModule;
    private String currentModuleName;
    /**
     * Position of the next moduleClasses entry to try. nextModule advances it past each entry it
     * tries, so moduleIndex - 1 is always the entry that was just taken.
     */
    private int moduleIndex = 0;
    /**
     * Order in which startModule(null, ...) steps through modules. Entries may repeat, and entries
     * that cannot be instantiated are skipped by nextModule.
     */
    public final String[] moduleClasses = new String[]
    {
        "com.spl.r",
        "com.spl.w",
        "com.spl.t",
        "com.spl.n",
        "com.spl.n",
        "com.spl.o",
        "com.spl.p",
        "com.spl.q",
        "com.spl.v",
        "com.spl.bm",
        "com.spl.ex",
        "com.spl.j",
        "com.spl.n",
        "com.spl.p"
    };
    /**
     * View attached to the display through switchView. showDisplayable sets it to null when a
     * plain displayable takes over the screen.
     */
    public ViewPanel currentView;
    private ViewPanel pauseView;
    private ViewPanel menuView;
    /**
     * Set by launchGame and cleared by stopGame. It is volatile because the lifecycle callbacks
     * read it on platform threads while the startup thread changes it.
     */
    public volatile boolean running = false;
    /**
     * Application property that can force a language. detectLocaleIndex reads it and falls back to
     * autoLocalePrefix when it is absent.
     */
    private String localeKey = "Skinner-Force-Locale";
    private String localeProperty = "microedition.locale";
    /**
     * A forced locale that starts with this prefix means the device language is tried first, then
     * the two characters after the prefix.
     */
    private String autoLocalePrefix = "auto-";
    /**
     * A forced locale equal to this value makes detectLocaleIndex return -1.
     */
    private String menuLocaleValue = "menu";
    private final String wapMode = "wap";
    private final String wapStaticMode = "wapstatic";
    private final String staticMode = "static";
    private final String offMode = "off";
    /**
     * Application property that getSkinnerMode maps to a mode byte.
     */
    private final String implKey = "Skinner_MG_Impl";
    

    /**
     * Cleared after the first activation of a module that reports isFirstRunModule, which ends
     * isAwaitingFirstRun.
     */
    private boolean firstRun = true;
    
    /**
     * Sets instance first so the StartupTask thread can use it at once. The startup work runs on
     * its own thread, so the constructor returns to the platform without waiting for it.
     */
    public SkinnerMidlet()
    {
        instance = this;
        session = new SessionState();
        moduleCache = new Hashtable();
        new Thread(new StartupTask(this)).start();
    }
    
    /**
     * Instantiates a view by class name. Lookup, instantiation and access failures are swallowed
     * and give null, so menuView or pauseView can remain null, and switchView then simply leaves
     * the current view in place.
     */
    private ViewPanel createView(String className)
    {
        ViewPanel view = null;
        try
        {
            view = (ViewPanel)Class.forName(className).newInstance();
        }
        catch (ClassNotFoundException e)
        {
        }
        catch (InstantiationException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        return view;
    }

    /**
     * Called by the platform on start and on resume. Before launchGame sets running it does
     * nothing, so startup is driven only by the StartupTask thread.
     */
    public void startApp()
    {
        if (running)
        {
            if (currentGame != null )
            {
                currentGame.start();
            }

        }
    }

    /**
     * Forwards a platform pause to the game only after launchGame has set running. During the
     * module phase nothing is paused.
     */
    public void pauseApp()
    {
        if (running)
        {
            if (currentGame != null)
            {
                currentGame.pause();
            }

        }
    }

    /**
     * Drops the view and session references only. activateModule creates a new SessionState if a
     * module is started later.
     */
    public void destroyApp(boolean unconditional)
    {
        this.menuView = null;
        this.pauseView = null;
        this.session = null;
    }

    /**
     * Returns the next entry of moduleClasses that getOrCreateModule can supply, skipping entries
     * that give null, or returns null once the list is used up. Example: with moduleIndex 3, entry
     * 3 gives null and entry 4 gives a module, so moduleIndex ends at 5 and entry 4's module is
     * returned.
     */
    private Module nextModule()
    {
        if (this.moduleIndex >= this.moduleClasses.length)
        {
            return null;
        }
        else
        {
            Module module;
            // The loop body is empty; the update clause fetches the next entry until a module is
            // found or the list ends.
            for (module = getOrCreateModule(this.moduleClasses[this.moduleIndex++]); module == null && this.moduleIndex < this.moduleClasses.length; module = this.getOrCreateModule(this.moduleClasses[this.moduleIndex++]))
            {
                ;
            }

            return module;
        }
    }
    
    /**
     * Moves moduleIndex to just after the first "com.spl.j" entry at or beyond the current
     * position. Example: from index 2 that entry is at 11, so moduleIndex becomes 12 and the next
     * nextModule call tries entry 12. If no such entry remains, moduleIndex is left unchanged.
     */
    private void skipPastLoader()
    {
        for (int i = this.moduleIndex; i < this.moduleClasses.length; ++i)
        {
            if (this.moduleClasses[i].equals("com.spl.j"))
            {
                this.moduleIndex = i+1;
                return;
            }
        }
        
    }

    /**
     * True once an entry equal to "com.spl.j" lies before moduleIndex, that is, once it has been
     * taken by nextModule or passed by skipPastLoader. At index 0 the result is false.
     */
    public boolean isLoaderReached()
    {
        for (int i = 0; i < this.moduleIndex && i < this.moduleClasses.length; ++i)
        {
            if (this.moduleClasses[i].equals("com.spl.j"))
            {
                return true;
            }
        }
        
        return false;
    }
    
    public Module loadModule(String className, boolean stopRunningGame)
    {
        // With stopRunningGame set, any running game is stopped before the module is fetched.
        if (stopRunningGame)
        {
            stopGame();
        }

        // Returns the cached or newly made instance, or null when the class is missing, is not a
        // Module, or the cache is full.
        return getOrCreateModule(className);
    }

    /**
     * A cache hit is returned even when the cache is full. A miss with ten entries gives null
     * without loading the class. A class that is not a Module gives null and is not cached.
     * ClassNotFoundException is silent, while any other failure is printed and gives null.
     */
    public Module getOrCreateModule(String className)
    {
        try
        {
            Object cachedModule = moduleCache.get(className);
            if (cachedModule != null)
            {
                return (Module)cachedModule;
            }
            else if (this.moduleCache.size() == this.maxModules)
            {
                return null;
            }
            else
            {
                Object moduleObj = Class.forName(className).newInstance();
                if (!(moduleObj instanceof Module))
                {
                    return null;
                }
                Module newModule = (Module)moduleObj;
                this.moduleCache.put(className, newModule);
                return newModule;
            }
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Joins the toString of each cached module, in the Hashtable's enumeration order, which is not
     * the order of insertion, and logs the result under the "CoreMIDlet" context.
     */
    public void logModules()
    {
        StringBuffer sb = new StringBuffer("Modules:");
        Enumeration moduleKeys = this.moduleCache.keys();

        while (moduleKeys.hasMoreElements())
        {
            Object key = moduleKeys.nextElement();
            Object value = this.moduleCache.get(key);
            sb.append(value).append(" ");
        }
        
        this.logMessage(sb.toString(), "CoreMIDlet");
    }

    public Display getDisplay()
    {
        return Display.getDisplay(instance);
    }

    /**
     * Returns null when the screen shows the current view's own displayable, so callers only get a
     * displayable that was set outside the view mechanism.
     */
    public Displayable getCurrentDisplayable()
    {
        Displayable current =getDisplay().getCurrent();
        if (this.currentView != null
                && current == this.currentView.getDisplayable()
                )
        {
            return null;
        }
        else
        {
            return current;
        }
    }

    /**
     * Shows a plain displayable in place of any view. A null argument is ignored. The call sleeps
     * 200 ms before and 200 ms after setCurrent, so it blocks for at least about 400 ms.
     */
    public void showDisplayable(Displayable displayable)
    {
        if (displayable == null)
        {
            return;
        }
        
        // Clearing currentView stops getCurrentDisplayable and startApp logic from treating the
        // new screen as the view's displayable.
        this.currentView = null;
        System.gc();
        try
        {
            Thread.sleep(200L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        
        if(currentGame != null)
        {
            // Recorded so restoreDisplayable can return to this screen later.
            currentGame.lastDisplayable = displayable;
        }
        
        
        getDisplay().setCurrent(displayable);
        Thread.yield();
        try
        {
            Thread.sleep(200L);
        }
        catch (InterruptedException e){}
    }
    
    /**
     * Shows again the displayable that showDisplayable last recorded on the game. It expects
     * currentGame to be set, because it reads lastDisplayable from it.
     */
    public void restoreDisplayable()
    {
        if (currentGame.lastDisplayable != null)
        {
            getDisplay().setCurrent(this.currentGame.lastDisplayable);
        }
    }
    
    /**
     * Resets and then refreshes currentView, which must be set when this is called.
     */
    public void hideView()
    {
        this.currentView.reset();
        this.currentView.refresh();
    }

    /**
     * Only the two view class names are recognised, and each maps to its already created view. A
     * view is attached only when it exists and is not already current; any other name or a missing
     * view keeps currentView as it is. In every case the current view is then reset and refreshed.
     */
    public void switchView(String viewClass)
    {
        ViewPanel newView = null;
        if (viewClass.equals("com.spl.g") && this.pauseView != null)
        {
            if (this.currentView != this.pauseView)
            {
                newView = this.pauseView;
            }
        }
        else if (viewClass.equals("com.spl.f") && this.menuView != null)
        {
            if (this.currentView != this.menuView)
            {
                newView = this.menuView;
            }
        }

        if (newView != null)
        {
            newView.attach(getDisplay());
            this.currentView = newView;
        }
        this.hideView();
    }

    /**
     * Synchronized so two callers cannot both advance moduleIndex or activate modules at once. A
     * null className takes the next module in sequence and exits the application when none
     * remains. Returns false when the named module cannot be supplied, and true once it has been
     * activated.
     */
    public synchronized boolean startModule(String className, Object[] arg, boolean loadNew)
    {
        Module module;
        if (className == null)
        {
            module = this.nextModule();
            if (module == null)
            {
               this.exitApp();
                return false;
            }

            // nextModule has already advanced moduleIndex, so the entry just taken is at
            // moduleIndex - 1; its name becomes the cache key recorded by activateModule.
            className = this.moduleClasses[this.moduleIndex - 1];
        }
        else
        {
            module = getOrCreateModule(className);
        }

        if (module == null)
        {
            return false;
        }
        else
        {
            this.activateModule(module, className, arg, loadNew);
            return true;
        }
    }

    /**
     * Runs the hand-over from one module to the next in a fixed order: retire the old module, make
     * sure a session exists, build any views the module asks for, record the module as current,
     * switch to its view and start it. The garbage collection calls and 100 ms sleeps between
     * steps make each activation take at least about 300 ms.
     */
    private void activateModule(Module module, String className, Object[] arg, boolean loadNew)
    {
        // With loadNew, the previous module is dropped from the cache and destroyed before the new
        // one starts. Without it, or when the module started is the current one, it stays cached.
        if (this.currentModule != null && loadNew && this.currentModule != module)
        {
            // Removing the cache entry before destroy stops getOrCreateModule from handing the
            // destroyed instance out again, so the next request for that name creates a new one.
            moduleCache.remove(currentModuleName);
            this.currentModule.destroy();
            this.currentModule = null;
        }

        // The session can be null after destroyApp or after launchGame has released it.
        if (this.session == null)
        {
            this.session = new SessionState();
        }

        System.gc();

        try
        {
            Thread.sleep(100L);
        }
        catch (InterruptedException e)
        {
        }

        // Views are created only on first need and then kept across modules until launchGame
        // releases them.
        if (this.menuView == null && module.usesMenuView())
        {
            this.menuView = this.createView("com.spl.f");
        }

        if (this.pauseView == null && module.usesPauseView())
        {
            this.pauseView = this.createView("com.spl.g");
        }

        System.gc();

        try
        {
            Thread.sleep(100L);
        }
        catch (InterruptedException e)
        {
        }

        if (this.moduleCache == null)
        {
            this.moduleCache = new Hashtable();
        }

        // currentModule and its name are recorded before the view switch and start, so getProperty
        // and isAwaitingFirstRun already see this module while it starts.
        this.currentModule = module;
        this.currentModuleName = className;
        System.gc();

        try
        {
            Thread.sleep(100L);
        }
        catch (InterruptedException e)
        {
        }

        // getViewClass selects either the pause view or the menu view in switchView; any other
        // class name only resets and refreshes the current view.
        instance.switchView(module.getViewClass() );
        module.start(arg);
        // firstRun is cleared only after start returns, so isAwaitingFirstRun is still true while
        // the first first-run module is starting.
        if (currentModule.isFirstRunModule() && firstRun)
        {
            firstRun = false;
        }
    }
    
    /**
     * True only while the current module is a first-run module and no such module has finished
     * activateModule yet. It reads currentModule, which must be set.
     */
    public boolean isAwaitingFirstRun()
    {
        return this.currentModule.isFirstRunModule() && firstRun;
    }

    public Module getCurrentModule()
    {
        return this.currentModule;
    }

    private GameScreen createGame(String className)
    {
        Object gameObj = null;

        try
        {
            // The class is loaded and instantiated by name, so a missing class surfaces here as an
            // exception.
            gameObj = Class.forName(className).newInstance();
            // A class that is not a GameScreen gives null. If instantiation throws, gameObj stays
            // null and null is returned as well.
            if (!(gameObj instanceof GameScreen))
            {
                return null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return (GameScreen)gameObj;
    }
    
    /**
     * Switches from the module phase to the game. It is synchronized with the module calls and
     * does nothing while a game is running. An interrupt during any sleep skips the remaining
     * steps without a message; for example, an interrupt in the first sleep leaves everything
     * untouched and running false.
     */
    public synchronized void launchGame(String className)
    {
        if (!running)
        {
            final long t = System.currentTimeMillis();
            try{
                Thread.sleep(1000);
                // Moves the module sequence past the "com.spl.j" entry, so a later
                // startModule(null, ...) continues after it.
                skipPastLoader();
                hideView();
                if (this.pauseView != null)
                {
                    this.pauseView.release();
                }
    
                this.pauseView = null;
                if (this.menuView != null)
                {
                    this.menuView.release();
                }
    
                this.menuView = null;
                // The session is emptied and dropped; activateModule creates a new one if a module
                // is started afterwards.
                this.session.clear();
                this.session = null;
                ResourceReleaser.getInstance().release();
                // Destroys and removes every cached module except "com.spl.j", which alone stays
                // in the cache while the game runs.
                Enumeration moduleCacheEnum = this.moduleCache.keys();
    
                while (moduleCacheEnum.hasMoreElements())
                {
                    String key = (String)moduleCacheEnum.nextElement();
                    if (!key.equals("com.spl.j"))
                    {
                        Object toClear = moduleCache.remove(key);
                        if (toClear != null)
                        {
                            ((Module)toClear).destroy();
                            toClear = null;
                        }
                    }
                }

                // Two collection passes with pauses in between run before the game object is
                // created.
                System.gc();
                Thread.sleep(100);
                System.gc();
                Thread.sleep(500);

                // currentGame is null when the class is missing or is not a GameScreen.
                this.currentGame = createGame(className);
                final long t1 = System.currentTimeMillis();
                if ("true".equals("false") && (t1 - t) < 3000)
                {
                    try {Thread.sleep( 3000 - (t1-t));} catch (Exception e) {}
                }
    
                // running is set even when no game could be created, so later launchGame calls are
                // ignored until stopGame clears it.
                this.running = true;
                if (this.currentGame != null)
                {
                    // Exceptions thrown by the game's start are swallowed, and running stays true.
                    try
                    {
                        currentGame.start();
                    }
                    catch (Exception e)
                    {
                    
                    }
                }
            Thread.sleep(50);
            }catch(InterruptedException e){}
        }
    }

    /**
     * Clears running before stopping the game so the lifecycle callbacks stop forwarding. Failures
     * from stop(false) are swallowed. The game and its recorded displayable are then dropped, and
     * the method collects garbage and sleeps 1000 ms, so loadModule with stopRunningGame set
     * blocks for about a second.
     */
    public synchronized void stopGame()
    {
        if (this.running)
        {
            this.running = false;

            try
            {
                this.currentGame.stop(false);
            }
            catch (Exception e)
            {
                ;
            }
        }

        if (this.currentGame != null)
        {
            this.currentGame.lastDisplayable = null;
            this.currentGame = null;
        }

        System.gc();

        try
        {
            Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     * Reads a per-game application property. For example, key "Name" with gameIndex 2 reads the
     * property "Game2-Name".
     */
    public String getGameProperty(String key, int gameIndex)
    {
        String compositeKey = new StringBuffer().append("Game").append(gameIndex).append("-").append(key).toString();
        
        return instance.getAppProperty(compositeKey);
    }

    /**
     * Returns the string kept in record 1 of the store for recordName, or null when the store
     * cannot be opened, is empty or fails to read. The store is created if it does not exist, and
     * it is closed on every path. The text is decoded with the platform's default encoding and
     * trimmed.
     */
    public String readRecord(String recordName)
    {   
        String result = null;
        boolean accessStoreFailure = true;
        RecordStore recordStore = null;
        
        // Only the part after the last dot names the store. For example, "a.b.best" becomes
        // "best", while a name with no dot is used as it is.
        final int dotIndex = recordName.lastIndexOf('.');
        if (dotIndex != -1)
        {
            recordName = recordName.substring(dotIndex + 1, recordName.length());
        } 
        
        try
        {
            recordStore = RecordStore.openRecordStore(new StringBuffer().append(storePrefix).append(storeKey).append(".").append(recordName).toString(), true);
            accessStoreFailure = false;
        }
        catch (Exception e)
        {
            
        }
        
        try
        {
            if (!accessStoreFailure && recordStore != null && recordStore.getNumRecords() > 0)
            {

                // writeRecord keeps the value in record id 1, so only that record is read.
                byte[] recordData = recordStore.getRecord(1);
                if (recordData != null)
                {
                    result = new String(recordData).trim();
                }
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            if (recordStore != null)
            {
                recordStore.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            
        }
        
        return result;
    }

    /**
     * Stores value as the only data of the store derived from recordName, using the same name
     * mapping as readRecord. Record 1 is overwritten when present and added otherwise. Any
     * failure, including a null value, is swallowed, and the store is closed whenever it was
     * opened.
     */
    public void writeRecord(String recordName, String value)
    {
        boolean recordStoreFailure = true;

        final int dotIndex = recordName.lastIndexOf('.');
        if (dotIndex != -1)
        {
            recordName = recordName.substring(dotIndex + 1, recordName.length());
        } 

        RecordStore recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore(new StringBuffer().append(storePrefix).append(storeKey).append(".").append(recordName).toString(), true);
            recordStoreFailure = false;
        }
        catch (Exception e)
        {
        }
        
        if (!recordStoreFailure && recordStore != null)
        {
            try
            {
                final byte[] data = value.getBytes();

                // check whether record 1 already exists
                boolean recordExists = true;
                // getRecord(1) is only a probe: InvalidRecordIDException means record 1 does not
                // exist, and any other failure falls to the outer catch and skips the write.
                try
                {
                    recordStore.getRecord(1);
                }
                catch (InvalidRecordIDException exception)
                {
                    // invalid record ID, so there's no record yet
                    recordExists = false;
                }
                
                if (recordExists)
                {
                    recordStore.setRecord(1, data, 0, data.length);
                }
                else
                {
                    recordStore.addRecord(data, 0, data.length);
                }
            }
            catch (Exception e)
            {
                
            }
        }
        
        try
        {
            if (recordStore != null)
            {
                recordStore.closeRecordStore();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Fetching the value may create and cache the module as a side effect; null is returned when
     * the module cannot be supplied.
     */
    public Object getModuleValue(String className, byte codeIndex)
    {
        Module module = getOrCreateModule(className);
        return module == null ? null : module.getValue(codeIndex);
    }

    /**
     * "Game-Name" is answered with a fixed string. Every other key goes to the current module,
     * which must be set.
     */
    public String getProperty(String key)
    {
        return key.equals("Game-Name") ? "Cricket double pack" : this.currentModule.getProperty(key);
    }
        

    
    /**
     * Returns an index into LANGUAGE_CODES, or -1 when nothing matches or the forced value is
     * "menu". With no forced value, the device language is tried first and then the two characters
     * after the "auto-" prefix. Any other forced value is tried by its first two characters, then
     * by the device language. Example: no property and device locale "cs-CZ" gives "cs", which is
     * mapped to "cz" and then searched.
     */
    public byte detectLocaleIndex()
    {
        String forcedLocale = this.getAppProperty(localeKey);
        if (null == forcedLocale)
        {
            forcedLocale = autoLocalePrefix;
        }
        
        String microeditionLocale = System.getProperty(localeProperty);
        String deviceLanguageCode;
        try
        {
            // A missing or too short microedition.locale throws here and leaves an empty code.
            deviceLanguageCode = microeditionLocale.toLowerCase().trim().substring(0,2);
        }
        catch (Exception e)
        {
            deviceLanguageCode = "";
        }
        // After this mapping a device reporting "cs" can only match an entry "cz" in the table.
        if (deviceLanguageCode.equals("cs"))
        {
            deviceLanguageCode = "cz";
        }

        String languageCode;

        byte languageIndex;
        
        if (forcedLocale.startsWith(autoLocalePrefix))
        {
            languageCode = deviceLanguageCode;
            for (languageIndex = 0; languageIndex < LocaleTable.LANGUAGE_CODES.length; ++languageIndex)
            {
                if (languageCode.equals(LocaleTable.LANGUAGE_CODES[languageIndex]))
                {
                    return languageIndex;
                }
            }

            try
            {
                // Characters 5 and 6 follow the five-character prefix. For example, "auto-de"
                // gives "de", while a value shorter than seven characters gives an empty code.
                languageCode = forcedLocale.substring(5,7);
            }
            catch (Exception e)
            {
                languageCode = "";
            }

            for (languageIndex = 0; languageIndex < LocaleTable.LANGUAGE_CODES.length; ++languageIndex)
            {
                if (languageCode.equals(LocaleTable.LANGUAGE_CODES[languageIndex]))
                {
                    return languageIndex;
                }
            }

            return -1;
        }
        else if (!forcedLocale.equals(menuLocaleValue))
        {
            try
            {
                // The first two characters of a forced value such as "de-DE" give "de", which is
                // mapped like the device code and searched before the device language.
                languageCode = forcedLocale.substring(0,2);
            }
            catch (Exception e)
            {
                languageCode = "";
            }
            if (languageCode.equals("cs"))
            {
                languageCode = "cz";
            }

            for (languageIndex = 0; languageIndex < LocaleTable.LANGUAGE_CODES.length; ++languageIndex)
            {
                if (languageCode.equals(LocaleTable.LANGUAGE_CODES[languageIndex]))
                {
                    return languageIndex;
                }
            }

            languageCode = deviceLanguageCode;
            for (languageIndex = 0; languageIndex < LocaleTable.LANGUAGE_CODES.length; ++languageIndex)
            {
                if (languageCode.equals(LocaleTable.LANGUAGE_CODES[languageIndex]))
                {
                    return languageIndex;
                }
            }
        }
        
        return -1;
    }
    
    /**
     * Forwards the show callback to the game only when one exists.
     */
    public void onShow()
    {
        if(currentGame != null)
        {
            this.currentGame.onShow();
        }
    }
    /**
     * Forwards the hide callback to the game only when one exists.
     */
    public void onHide()
    {
        if(this.currentGame != null )
        {
            this.currentGame.onHide();
        }
    }

    
    /**
     * Maps the implKey property to a mode: "wap" gives 0, "wapstatic" gives 1 and "static" gives
     * 2. A missing, empty or other value gives 3.
     */
    public byte getSkinnerMode()
    {
        String result =((MIDlet) instance).getAppProperty(this.implKey);
        if (result != null && !result.equals(""))
        {
            if (!result.equals("static") && !result.equals("wap") && !result.equals("wapstatic"))
            {
                return 3;
            }
            else if (result.equals("off"))
            {
                return 3;
            }
            else if (result.equals("wap"))
            {
                return 0;
            }
            else if (result.equals("wapstatic"))
            {
                return 1;
            }
            else
            {
                return (byte)(result.equals("static") ? 2 : 3);
            }
        }
        else
        {
            return 3;
        }
    }
    
    /**
     * Hands url to the platform between two one-second pauses and then exits the application.
     * ConnectionNotFoundException is ignored, so the application exits whether or not the platform
     * could handle the URL.
     */
    public void openPlatformUrl(String url)
    {
        System.gc();

        try
        {
            Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
        }

        try
        {
            ((MIDlet)instance).platformRequest(url);
        }
        catch (ConnectionNotFoundException e)
        {
        }

        try
        {
            Thread.sleep(1000L);
        }
        catch (Exception e)
        {
        }

        instance.exitApp();
    }

    /**
     * notifyDestroyed ends the MIDlet without the platform calling destroyApp, so the references
     * that destroyApp drops are not cleared on this path.
     */
    public void exitApp()
    {
        this.notifyDestroyed();
    }

    /**
     * Prints one line in the form "Thread: <name>, Class: <context>, Out: <message>" to standard
     * output.
     */
    public void logMessage(String message, String context)
    {
        System.out.println(new StringBuffer().append("Thread: ").append(Thread.currentThread().getName()).append(", ").append("Class: ").append(context).append(", ").append("Out: ").append(message).toString());
    }
    

    // / RESOURCE FUNCTIONS ////////////////
    public int passThrough(int value)
    {
        // Returns its argument unchanged.
        return value;
    }

    
    
    /*
     * Maps a class key passed in from a game, together with the game's
     * index (1 or 2), to the matching bundled class.
     * A failed class lookup is rethrown unchecked.
    */
    public Class resolveClass(String key, int index)
    {
        // Each key is matched only together with its game index, 1 or 2. The first three keys of
        // each index map to named classes, and "com.spl.SkinnerProxy" maps to the same class for
        // both indices. An unmatched key or any other index gives null.
        try
        {
            if (index == 2 && "com.spl.SkinnerProxy".equals(key))
            {
                return Class.forName("com.spl.z");
            }
            else if (index == 2 && "com.dorbeno.j2me.lib.sys.Application2".equals(key))
            {
                return Class.forName("com.dorbeno.j2me.lib.sys.Application2");
            }
            else if (index == 2 && "com.dorbeno.j2me.game.GameApp2".equals(key))
            {
                return Class.forName("com.dorbeno.j2me.game.GameApp2");
            }
            else if (index == 2 && "z2".equals(key))
            {
                return Class.forName("bbwa");
            }
            else if (index == 2 && "y2".equals(key))
            {
                return Class.forName("bbva");
            }
            else if (index == 2 && "x2".equals(key))
            {
                return Class.forName("bbua");
            }
            else if (index == 2 && "w2".equals(key))
            {
                return Class.forName("bbta");
            }
            else if (index == 2 && "v2".equals(key))
            {
                return Class.forName("bbsa");
            }
            else if (index == 2 && "u2".equals(key))
            {
                return Class.forName("bbra");
            }
            else if (index == 2 && "t2".equals(key))
            {
                return Class.forName("bbqa");
            }
            else if (index == 2 && "s2".equals(key))
            {
                return Class.forName("bbpa");
            }

            else if (index == 2 && "r2".equals(key))
            {
                return Class.forName("bboa");
            }

            else if (index == 2 && "q2".equals(key))
            {
                return Class.forName("bbna");
            }

            else if (index == 2 && "p2".equals(key))
            {
                return Class.forName("bbma");
            }

            else if (index == 2 && "o2".equals(key))
            {
                return Class.forName("bbla");
            }
            else if (index == 2 && "n2".equals(key))
            {
                return Class.forName("bbka");
            }
            else if (index == 2 && "m2".equals(key))
            {
                return Class.forName("bbja");
            }
            else if (index == 2 && "l2".equals(key))
            {
                return Class.forName("bbia");
            }
            else if (index == 2 && "k2".equals(key))
            {
                return Class.forName("bbha");
            }
            else if (index == 2 && "j2".equals(key))
            {
                return Class.forName("bbga");
            }
            else if (index == 2 && "i2".equals(key))
            {
                return Class.forName("bbfa");
            }
            else if (index == 2 && "h2".equals(key))
            {
                return Class.forName("bbea");
            }
            else if (index == 2 && "g2".equals(key))
            {
                return Class.forName("bbda");
            }
            else if (index == 2 && "f2".equals(key))
            {
                return Class.forName("bbca");
            }
            else if (index == 2 && "e2".equals(key))
            {
                return Class.forName("bbba");
            }
            else if (index == 2 && "d2".equals(key))
            {
                return Class.forName("bbaa");
            }
            else if (index == 2 && "c2".equals(key))
            {
                return Class.forName("bza");
            }
            else if (index == 2 && "b2".equals(key))
            {
                return Class.forName("bya");
            }
            else if (index == 2 && "ao2".equals(key))
            {
                return Class.forName("bxa");
            }
            else if (index == 2 && "an2".equals(key))
            {
                return Class.forName("bwa");
            }
            else if (index == 2 && "am2".equals(key))
            {
                return Class.forName("bva");
            }
            else if (index == 2 && "al2".equals(key))
            {
                return Class.forName("bua");
            }
            else if (index == 2 && "ak2".equals(key))
            {
                return Class.forName("bta");
            }
            else if (index == 2 && "aj2".equals(key))
            {
                return Class.forName("bsa");
            }
            else if (index == 2 && "ai2".equals(key))
            {
                return Class.forName("bra");
            }
            else if (index == 2 && "ah2".equals(key))
            {
                return Class.forName("bqa");
            }
            else if (index == 2 && "ag2".equals(key))
            {
                return Class.forName("bpa");
            }
            else if (index == 2 && "af2".equals(key))
            {
                return Class.forName("boa");
            }
            else if (index == 2 && "ae2".equals(key))
            {
                return Class.forName("bna");
            }
            else if (index == 2 && "ad2".equals(key))
            {
                return Class.forName("bma");
            }
            else if (index == 2 && "ac2".equals(key))
            {
                return Class.forName("bla");
            }
            else if (index == 2 && "ab2".equals(key))
            {
                return Class.forName("bka");
            }
            else if (index == 2 && "aa2".equals(key))
            {
                return Class.forName("bja");
            }
            else if (index == 2 && "a2".equals(key))
            {
                return Class.forName("bia");
            }
            else if (index == 1 && "com.spl.SkinnerProxy".equals(key))
            {
                return Class.forName("com.spl.z");
            }
            else if (index == 1 && "com.dorbeno.j2me.lib.sys.Application1".equals(key))
            {
                return Class.forName("com.dorbeno.j2me.lib.sys.Application1");
            }
            else if (index == 1 && "com.dorbeno.j2me.game.GameApp1".equals(key))
            {
                return Class.forName("com.dorbeno.j2me.game.GameApp1");
            }
            else if (index == 1 && "z1".equals(key))
            {
                return Class.forName("bha");
            }
            else if (index == 1 && "y1".equals(key))
            {
                return Class.forName("bga");
            }
            else if (index == 1 && "x1".equals(key))
            {
                return Class.forName("bfa");
            }
            else if (index == 1 && "w1".equals(key))
            {
                return Class.forName("bea");
            }
            else if (index == 1 && "v1".equals(key))
            {
                return Class.forName("bda");
            }
            else if (index == 1 && "u1".equals(key))
            {
                return Class.forName("bca");
            }
            else if (index == 1 && "t1".equals(key))
            {
                return Class.forName("bba");
            }
            else if (index == 1 && "s1".equals(key))
            {
                return Class.forName("baa");
            }
            else if (index == 1 && "r1".equals(key))
            {
                return Class.forName("za");
            }
            else if (index == 1 && "q1".equals(key))
            {
                return Class.forName("ya");
            }
            else if (index == 1 && "p1".equals(key))
            {
                return Class.forName("xa");
            }
            else if (index == 1 && "o1".equals(key))
            {
                return Class.forName("wa");
            }
            else if (index == 1 && "n1".equals(key))
            {
                return Class.forName("va");
            }
            else if (index == 1 && "m1".equals(key))
            {
                return Class.forName("ua");
            }
            else if (index == 1 && "l1".equals(key))
            {
                return Class.forName("ta");
            }
            else if (index == 1 && "k1".equals(key))
            {
                return Class.forName("sa");
            }
            else if (index == 1 && "j1".equals(key))
            {
                return Class.forName("ra");
            }
            else if (index == 1 && "i1".equals(key))
            {
                return Class.forName("qa");
            }
            else if (index == 1 && "h1".equals(key))
            {
                return Class.forName("pa");
            }
            else if (index == 1 && "g1".equals(key))
            {
                return Class.forName("oa");
            }
            else if (index == 1 && "f1".equals(key))
            {
                return Class.forName("na");
            }
            else if (index == 1 && "e1".equals(key))
            {
                return Class.forName("ma");
            }
            else if (index == 1 && "d1".equals(key))
            {
                return Class.forName("la");
            }
            else if (index == 1 && "c1".equals(key))
            {
                return Class.forName("ka");
            }
            else if (index == 1 && "b1".equals(key))
            {
                return Class.forName("ja");
            }
            else if (index == 1 && "ag1".equals(key))
            {
                return Class.forName("ia");
            }
            else if (index == 1 && "af1".equals(key))
            {
                return Class.forName("ha");
            }
            else if (index == 1 && "ae1".equals(key))
            {
                return Class.forName("ga");
            }
            else if (index == 1 && "ad1".equals(key))
            {
                return Class.forName("fa");
            }
            else if (index == 1 && "ac1".equals(key))
            {
                return Class.forName("ea");
            }
            else if (index == 1 && "ab1".equals(key))
            {
                return Class.forName("da");
            }
            else if (index == 1 && "aa1".equals(key))
            {
                return Class.forName("ca");
            }
            else if (index == 1 && "a1".equals(key))
            {
                return Class.forName("ba");
            }
            else
            return null;        
        }
        catch (Throwable thrown)
        {
            // Any failure, including ClassNotFoundException, reaches the caller unchanged even
            // though the method declares no checked exceptions. rethrowUnchecked always throws, so
            // the throw written in front of it is never reached.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Maps a game-relative path into the JAR. For example, ("/img/a.png", 1) becomes
     * "/res1_img/a.png". A leading slash on key is dropped before the prefix is added. Returns
     * null when the resource is absent.
     */
    public InputStream getResourceStream(String key, int index)
    {
        if (false)
        {
            System.out.println( new StringBuffer().append("CoreMIDlet.getMIDletResourceAsStream   ").append(key).toString());
        }
        
        key = new StringBuffer().append("/res").append(index).append("_").append( key.startsWith("/") ? key.substring(1) : key).toString();
        
        return instance.getClass().getResourceAsStream(key);
    }

    /**
     * Uses the same path mapping as getResourceStream. Any failure while creating the image, such
     * as a missing resource, is caught and gives null.
     */
    public Image getResourceImage(String key, int index)
    {
        if (false)
        {
            System.out.println(new StringBuffer().append("CoreMIDlet.getMIDletImage   ").append(key).toString());
        }
        key = new StringBuffer().append("/res").append(index).append("_").append( key.startsWith("/") ? key.substring(1) : key).toString();

        Image result = null;
        
        try
        {
            result = Image.createImage(key);
        }
        catch (Exception e)
        {
            if (false)
            {
                e.printStackTrace();
            }
        }
        
        return result;
    }

    // throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased at runtime, so the original Throwable is thrown as
        // it is, checked or not. The declared RuntimeException return type only lets callers write
        // throw in front of the call; no value is ever returned.
        throw (T) thrown;
    }
}
