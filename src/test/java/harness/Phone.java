package harness;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.belnorex.SkinnerMidlet;
import com.dorbeno.j2me.lib.sys.Application1;

/**
 * The emulated phone of the tests: MicroEmulator started headless with the 240x320 device, record
 * stores in memory, running com.belnorex.SkinnerMidlet with the jar's attributes. One per JVM.
 */
public final class Phone
{
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
            SOFT_RIGHT = -7;

    private Phone()
    {
    }

    /** Starts the MIDlet with the manifest's attributes plus the given "Key: value" lines. */
    public static SkinnerMidlet start(String extraAttributes) throws IOException
    {
        File jad = File.createTempFile("midlet", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write(new String(java.nio.file.Files.readAllBytes(new File(System.getProperty("midlet.manifest")).toPath()), "UTF-8"));
        out.write(extraAttributes);
        out.close();
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
                "--appclassloader", "system", "--propertiesjad", jad.getPath(),
                "com.belnorex.SkinnerMidlet"});
        waitUntil(new Condition() { public boolean holds() { return current() instanceof List; } });
        return SkinnerMidlet.instance;
    }

    /**
     * Starts the MIDlet again in the same phone: the emulator comes back with empty stores, so
     * the records of every store are carried over.
     */
    public static SkinnerMidlet startAgain() throws Exception
    {
        String[] names = RecordStore.listRecordStores();
        byte[][][] records = new byte[names.length][][];
        for (int i = 0; i < names.length; i++)
        {
            RecordStore store = RecordStore.openRecordStore(names[i], false);
            records[i] = new byte[store.getNextRecordID() - 1][];
            for (int id = 1; id <= records[i].length; id++)
            {
                records[i][id - 1] = store.getRecord(id);
            }
            store.closeRecordStore();
        }
        SkinnerMidlet midlet = start("");
        for (int i = 0; i < names.length; i++)
        {
            RecordStore store = RecordStore.openRecordStore(names[i], true);
            for (int id = 0; id < records[i].length; id++)
            {
                store.addRecord(records[i][id], 0, records[i][id].length);
            }
            store.closeRecordStore();
        }
        return midlet;
    }

    public static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current()
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess() == null ? null : display();
        return display == null ? null : display.getCurrent();
    }

    /** Chooses game 1 or 2 on the launcher's list and waits until the game has loaded and runs. */
    public static void choose(int game)
    {
        List list = (List)current();
        list.setSelectedIndex(game - 1, true);
        display().commandAction(List.SELECT_COMMAND, list);
        waitUntil(new Condition() { public boolean holds() { return SkinnerMidlet.instance.running && Application1.active; } });
    }

    /** Presses and releases one key, then gives the game a few frames. */
    public static void press(int keyCode)
    {
        display().keyPressed(keyCode);
        pause(120);
        display().keyReleased(keyCode);
        pause(300);
    }

    public interface Condition
    {
        boolean holds();
    }

    public static void waitUntil(Condition condition)
    {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out");
            }
            pause(50);
        }
    }

    public static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
        }
    }
}
