/*
 * Runs the game's front-end menus: it loads fonts, bar and overlay art, builds the main,
 * game-select, options and help menus plus the text screens, and paints them with staggered slide
 * transitions. loadAssets has to run before any painting or input, because it creates the widgets
 * that buildMenus, paint and the key handlers use. After that, BaseScreen drives the callbacks
 * onScreenShown, handleKeyPressed, onMenuItemSelected, handleCommand, update and paint, which
 * share state through static fields such as gameMode, softKeys and currentScreen. resourcesLoaded
 * gates painting and input: suspendMenus clears it before a match and resumeMenus sets it again.
 * Picking a mode sets gameMode, shows modeInfoScreen and then modeSelector, and startGame passes
 * gameMode to GameApp1.gameState.
 */
package unnamed;

import com.dorbeno.j2me.game.GameApp1;
import com.dorbeno.j2me.lib.sys.Application1;
import com.belnorex.SkinnerMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The single screen object; the constructor stores it in instance, and startGame calls
 * suspendMenus through that static field.
 */
public final class MainMenuScreen extends BaseScreen {
	/**
	 * Assigned by the constructor, so it is null until a MainMenuScreen has been built.
	 */
	public static MainMenuScreen instance;

	/**
	 * Mode codes go to gameState.setGameMode and modeSelector.selected; fillModeInfo switches on
	 * the same values.
	 */
	public static final int MODE_ODI = 0;
	public static final int MODE_CHALLENGES = 1;
	public static final int MODE_20_20 = 2;
	public static final int MODE_TRIANGLE = 3;
	public static final int MODE_TOURNAMENT = 4;
	public static final int MODE_PRACTICE = 5;
	
	/**
	 * Written by onMenuItemSelected when a game-select item is chosen; read by fillModeInfo,
	 * commitMode, startGame and command 6.
	 */
	public static int gameMode = MODE_ODI;
	
	/**
	 * Set by the answer to the sound prompt (commands 10 and 11) and by the options toggle;
	 * saveSettings does not write it.
	 */
	public static boolean soundOn = false;
	/**
	 * Persisted by saveSettings and restored by loadSettings, after the volume.
	 */
	public static boolean vibrateOn = true;
	
	// Screens
	public static MenuList mainMenu = new MenuList();
	private static MenuList optionsMenu = new MenuList(); 
	public static MenuList helpMenu = new MenuList(); 
	public static MenuList gameSelectMenu = new MenuList();
    /**
     * Built inside a try in loadAssets; if its constructor throws, the exception is printed and
     * the field stays null.
     */
    public static ModeSelector modeSelector; 
    public static TextBlock modeInfoScreen = new TextBlock();
    private static ScrollPanel controlsScreen =  new ScrollPanel();
    private static ScrollPanel howToPlayScreen =  new ScrollPanel();
    private static ScrollPanel aboutScreen =  new ScrollPanel();
	public static TextBlock creditsScreen =  new TextBlock();
	
	public static Sprite menuBall;
	public static Sprite leftArrowImage, rightArrowImage;
	/**
	 * Filled by loadAssets straight from getSprite, with no null check on any entry.
	 */
	public static Sprite[] confettiFrames = new Sprite[4]; 
	
	// Two further items are built but never kept.
	static {
		new ClipPanel(false);
		new ClipPanel(false);
	}
	
	// Menu items
	public static ClipPanel 
		continueButton = new ClipPanel(true),
		startButton = new ClipPanel(true);
		
	/**
	 * The six game-mode buttons have no initializer; loadAssets creates them just before
	 * buildMenus gives them labels. Buttons built with a screen argument are tied to optionsMenu,
	 * helpMenu or one of the text screens.
	 */
	private static ClipPanel
		gameSelectButton = new ClipPanel(false),
		oneDayButton,
		challengesButton,
		twentyTwentyButton,
		triangularSeriesButton,
		tournamentButton,
		practiceNetsButton,

		optionsButton = new ClipPanel(optionsMenu),
		optionsSubButton = new ClipPanel(false),
		vibrateButton = new ClipPanel(true),
		volumeButton = new ClipPanel(true),
		soundButton = new ClipPanel(true),
		
		helpButton = new ClipPanel(helpMenu),
		helpSubButton = new ClipPanel(false),
		controlsButton = new ClipPanel(controlsScreen), 
		howToPlayButton = new ClipPanel(howToPlayScreen), 
		creditsButton = new ClipPanel(creditsScreen),
		aboutButton = new ClipPanel(aboutScreen),
		
		quitButton = new ClipPanel(true);

	/**
	 * In both toggles, frame 0 shows on and frame 1 shows off, as set in buildMenus,
	 * onMenuItemSelected, handleCommand and loadSettings.
	 */
	private static TextLabel vibrateLabel;
	private static ImageWidget vibrateToggle;
	private static TextLabel soundLabel;
	private static ImageWidget soundToggle;
	private static ImageWidget volumeLeftArrow;
	private static ImageWidget volumeRightArrow;

	public static AnimPack menuAnim;
	public static AnimPack menubarAnim;
	public static AnimPack overlayAnim;
	public static Sprite barImage;
	public static Sprite titleText;
	public static Sprite menuOverlayImage;
	private static ImageWidget menuOverlay;
	/**
	 * Index 0 holds the top bar height, index 1 the bottom bar and index 2 the title band. They
	 * come from the bar sprite's frame heights, or from scaled defaults of 29, 29 and 55.
	 */
	public static int[] barSizes = new int[3];
	/**
	 * Set at the end of loadAssets to the screen height less the medium font height less 2.
	 */
	public static int footerY;

	/**
	 * Gap between the top bar and the title band on the main menu; as an instance field it is
	 * computed when the object is built, so Screen.scaleY must already work then.
	 */
	public int topMargin = Screen.scaleY(86);
	/**
	 * The overlay tween started in layoutMenuItems; paintLayout reads its progress to slide the
	 * title between its main-menu and sub-screen positions.
	 */
	public Tween activeTween = null;
		
	public MainMenuScreen() {
		instance = this;
	}
	
	/**
	 * Menu assets are released and the mode is set before GameApp1.setState switches to the game,
	 * so the game state never starts with the previous mode.
	 */
	public final void startGame() {
		Application1.setStatusText("");
		instance.suspendMenus();
		GameApp1.gameState.pause();
		GameApp1.gameState.setGameMode(gameMode);
		GameApp1.setState(GameApp1.STATE_GAME);
	}

	/**
	 * Order matters here: fonts first, because every label measures itself with them; the volume
	 * arrows before buildMenus, whose row offsets use their widths; the mode buttons before
	 * buildMenus assigns their labels; the menus are filled last.
	 */
	public final void loadAssets() {		
		AnimPack anim;

		// Fonts
		anim = new AnimPack("/display-small.is.anim", false, true, true); 
		smallFont = new BitmapFont(anim, "display-small"); 
		smallFont.spacing = 0;
		
		anim = new AnimPack("/display-medium.is.anim", false, true, true); 
		// If the medium font sprite is missing, a copy of smallFont is used, so later code can use
		// mediumFont without a null check; the gunship font below has the same fallback.
		if (anim.getSprite("display-medium") != null) {
			mediumFont = new BitmapFont(anim, "display-medium"); 
			mediumFont.spacing = -1;
		}
		else {
			mediumFont = new BitmapFont(smallFont);
		}
		
		anim = new AnimPack("/gunship.is.anim", false, true, true); 
		if (anim.getSprite("gunship") != null) {
			gunshipFont = new BitmapFont(anim, "gunship");
			gunshipFont.spacing = 0;
		}
		else 
			gunshipFont = new BitmapFont(smallFont);

		// Backgrounds
		menubarAnim = new AnimPack("/menubars.is.anim", false, true, false); 
		barImage = menubarAnim.getSprite("bar");
		// A null bar sprite also makes paintLayout skip every bar draw, so the fallback heights
		// still leave room for content even though no bars are drawn.
		if (barImage != null) {
			barSizes[0] = barImage.frameHeight(0);
			barSizes[1] = barImage.frameHeight(1);
			barSizes[2] = barImage.frameHeight(2);
		}
		else {
			barSizes[0] = Screen.scaleY(29);
			barSizes[1] = Screen.scaleY(29);
			barSizes[2] = Screen.scaleY(55);
		}
		
		overlayAnim = new AnimPack("/overlays.is.anim", false, true, false);
		titleText = overlayAnim.getSprite("title-text");
		menuOverlayImage = Sprite.load("/menu-overlay_00.png");
		// menuOverlay stays null when the image is absent; layoutMenuItems and paintLayout check
		// for that before using it.
		if (menuOverlayImage != null)
			menuOverlay = new ImageWidget(menuOverlayImage, 0);
		
		// Animations
		menuAnim = new AnimPack("/menu.is.anim", false, true, false);
		menuBall = menuAnim.getSprite("menu-ball");
		buttonIconSprite = menuAnim.getSprite("button-icon");
		leftArrowImage = menuAnim.getSprite("left-tri");
		rightArrowImage = menuAnim.getSprite("right-tri");
		menuAnim.getSprite("lock");
		menuAnim.getSprite("tip");
		confettiFrames[0] = menuAnim.getSprite("confetti-1");
		confettiFrames[1] = menuAnim.getSprite("confetti-2");
		confettiFrames[2] = menuAnim.getSprite("confetti-3");
		confettiFrames[3] = menuAnim.getSprite("confetti-4");
		
		volumeLeftArrow = new ImageWidget(leftArrowImage, 0);
		volumeRightArrow = new ImageWidget(rightArrowImage, 0);

		// Initialisation.
		Application1.freeResources();

		// Set the background.
		setBackground("/slglogo.png");
				
		// Calculate the Y boundaries for paint the titles, menus, etc.
		int contentTop = barSizes[0] + topMargin;
		// If scaleY returns its argument unchanged and the fallback bar heights apply, contentTop
		// is 29+86=115 and contentBottom is 170; on a 320-high screen bottomBarY is 291, so the
		// main menu gets 121 pixels of height.
		int contentBottom = contentTop + barSizes[2];
		int bottomBarY = Screen.screenHeight - barSizes[1]; 
				
		continueButton.hidden = !GameState.hasGame();
		bottomBarHeight = barSizes[1];
		// The main menu takes the right half of the screen, running from below the title band down
		// to the top of the bottom bar.
		mainMenu.bounds.x = (short)(Screen.screenWidth / 2);
		mainMenu.bounds.width = (short)(Screen.screenWidth / 2);
		mainMenu.bounds.y = (short)contentBottom;
		mainMenu.bounds.height = (short)(bottomBarY - mainMenu.bounds.y);
		mainMenu.clipEnabled = true;

		// Every sub-screen starts under the top bar plus the title band (84 with the fallbacks)
		// and fills the space down to the bottom bar.
		topBarHeight = (short) (barSizes[0] + barSizes[2]);
		bodyHeight = (short) (Screen.screenHeight - topBarHeight - barSizes[1]);
		controlsScreen.bounds.y = howToPlayScreen.bounds.y = aboutScreen.bounds.y = gameSelectMenu.bounds.y = optionsMenu.bounds.y = helpMenu.bounds.y = topBarHeight; 
		creditsScreen.bounds.y = modeInfoScreen.bounds.y = topBarHeight;
		controlsScreen.bounds.height = howToPlayScreen.bounds.height = aboutScreen.bounds.height = gameSelectMenu.bounds.height = optionsMenu.bounds.height = helpMenu.bounds.height = bodyHeight;
		creditsScreen.bounds.height = modeInfoScreen.bounds.height = bodyHeight;
		
		// A failure here is only printed; loading continues with modeSelector possibly null.
		try { modeSelector = new ModeSelector(); } catch (Exception e) { e.printStackTrace(); }
		oneDayButton = new ClipPanel(true);
		challengesButton = new ClipPanel(true);
		twentyTwentyButton = new ClipPanel(true);
		triangularSeriesButton = new ClipPanel(true);
		tournamentButton = new ClipPanel(true);
		practiceNetsButton = new ClipPanel(true);
			
		buildMenus();
		
		// Order of adding sets each item's index. That index is the cursor value and also the
		// stagger slot in layoutMenuItems, so item i is delayed by 75*i ms when it enters.
		mainMenu.add(continueButton);
		mainMenu.add(startButton);
		mainMenu.add(optionsButton);
		mainMenu.add(helpButton);
		mainMenu.add(aboutButton);
		mainMenu.add(quitButton);
		
		// Each submenu's first item is a heading set in the gunship font, and it sits in the list
		// like any other item.
		gameSelectMenu.add(gameSelectButton);
		gameSelectMenu.add(oneDayButton);
		gameSelectMenu.add(challengesButton);
		gameSelectMenu.add(twentyTwentyButton);
		gameSelectMenu.add(triangularSeriesButton);
		gameSelectMenu.add(tournamentButton);
		gameSelectMenu.add(practiceNetsButton);

		optionsMenu.add(optionsSubButton);
		optionsMenu.add(soundButton);
		optionsMenu.add(volumeButton);
		optionsMenu.add(vibrateButton);
		
		helpMenu.add(helpSubButton);
		helpMenu.add(controlsButton);
		helpMenu.add(howToPlayButton);
		helpMenu.add(creditsButton);
	
		// Positions the footer one medium-font line plus 2 pixels above the screen bottom.
		footerY = Screen.screenHeight - (mediumFont.height() + 2); 
	}

	/**
	 * Builds fresh label and row widgets on every call and sets the toggle frames from the current
	 * soundOn and vibrateOn values.
	 */
	public final void buildMenus() {
		continueButton.child = new TextLabel(MainMenuScreen.mediumFont, "Continue");
		startButton.child = new TextLabel(MainMenuScreen.mediumFont, "Start");
		optionsButton.child = new TextLabel(MainMenuScreen.mediumFont, "Options");
		helpButton.child = new TextLabel(MainMenuScreen.mediumFont, "Help");
		aboutButton.child = new TextLabel(MainMenuScreen.mediumFont, "About");
		quitButton.child = new TextLabel(MainMenuScreen.mediumFont, "Quit");
		
		gameSelectButton.child = new TextLabel(MainMenuScreen.gunshipFont, "Game Select");
		oneDayButton.child = new TextLabel(MainMenuScreen.mediumFont, "One Day Int.");
		challengesButton.child = new TextLabel(MainMenuScreen.mediumFont, "Challenges");
		twentyTwentyButton.child = new TextLabel(MainMenuScreen.mediumFont, "20-20");
		triangularSeriesButton.child = new TextLabel(MainMenuScreen.mediumFont, "Triangular Series");
		tournamentButton.child = new TextLabel(MainMenuScreen.mediumFont, "Tournament");
		practiceNetsButton.child = new TextLabel(MainMenuScreen.mediumFont, "Practice Nets");

		optionsSubButton.child = new TextLabel(MainMenuScreen.gunshipFont, "Options");
		TextLabel volumeText = new TextLabel(MainMenuScreen.mediumFont, " Volume ");
		// Each add offset is the running width of the earlier widgets plus half of this widget's
		// width, which puts each centre along the row. With arrows 8 wide and text 50 wide, the
		// offsets are 4, 33 and 62, and the row is 66 wide.
		RowLayout row = new RowLayout(1, false);
		row.add(volumeLeftArrow, volumeLeftArrow.bounds.width / 2);
		row.add(volumeText, volumeLeftArrow.bounds.width + volumeText.bounds.width / 2);
		row.add(volumeRightArrow, volumeLeftArrow.bounds.width + volumeText.bounds.width + volumeRightArrow.bounds.width / 2);
		row.bounds.width = (short)(volumeLeftArrow.bounds.width + volumeText.bounds.width + volumeRightArrow.bounds.width);
		// Row height comes only from the text, unlike the sound and vibrate rows, which take the
		// taller of label and icon.
		row.bounds.height = volumeText.bounds.height;
		row.layout();
		
		volumeButton.child = row;
		soundLabel = new TextLabel(MainMenuScreen.mediumFont, "Sound ");
		soundToggle = new ImageWidget(MainMenuScreen.buttonIconSprite, soundOn ? 0 : 1);
		row = new RowLayout(1, false);
		row.add(soundLabel, soundLabel.bounds.width / 2);
		row.add(soundToggle, soundLabel.bounds.width + soundToggle.bounds.width / 2);
		row.bounds.width = (short)(soundLabel.bounds.width + soundToggle.bounds.width);
		// The row is as tall as the taller of the label and the toggle icon.
		row.bounds.height = soundLabel.bounds.height > soundToggle.bounds.height ? soundLabel.bounds.height : soundToggle.bounds.height;
		row.layout();
		
		soundButton.child = row;
		vibrateLabel = new TextLabel(MainMenuScreen.mediumFont, "Vibrate ");
		vibrateToggle = new ImageWidget(MainMenuScreen.buttonIconSprite, 0);
		vibrateToggle.frame = vibrateOn ? 0 : 1;
		row = new RowLayout(1, true);
		row.add(vibrateLabel, vibrateLabel.bounds.width / 2);
		row.add(vibrateToggle, vibrateLabel.bounds.width + vibrateToggle.bounds.width / 2);
		row.bounds.width = (short)(vibrateLabel.bounds.width + vibrateToggle.bounds.width);
		row.bounds.height = vibrateLabel.bounds.height > vibrateToggle.bounds.height ? vibrateLabel.bounds.height : vibrateToggle.bounds.height;
		row.layout();
	
		vibrateButton.child = row;
	
		helpSubButton.child = new TextLabel(MainMenuScreen.gunshipFont, "Help");
		controlsButton.child = new TextLabel(MainMenuScreen.mediumFont, "Controls");
		howToPlayButton.child = new TextLabel(MainMenuScreen.mediumFont, "How To Play");
		controlsScreen.textBlock.alignment = 1;
		howToPlayScreen.textBlock.alignment = 1;
		
		creditsButton.child = new TextLabel(MainMenuScreen.mediumFont, "Credits");
		creditsScreen.alignment = 1;
		aboutScreen.textBlock.alignment = 1;
	}
	
	/**
	 * Clears first, because onScreenShown refills this text each time the screen opens, and
	 * without the clear every visit would append another copy.
	 */
	public final void fillControlsText() {
		controlsScreen.textBlock.clear();
		controlsScreen.textBlock.addText(MainMenuScreen.gunshipFont, "CONTROLS");
		controlsScreen.textBlock.addText(MainMenuScreen.smallFont, "\n\nBatting before ball is released\nMove batsman left: LEFT\nMove batsman right: RIGHT\nMove batsman up: UP\nMove batsman down: DOWN\n\nBatting after ball is bowled\nForward defence: UP\nCrouch: FIRE UP\nPull shot: RIGHT\nHook Shot: FIRE RIGHT\nStraight Drive: DOWN\nLoft: FIRE DOWN\nCover drive: LEFT\nSquare cut: FIRE LEFT\nStart a single: FIRE or 5 KEY\nCancel a single: FIRE or 5 KEY\n\n");
		controlsScreen.textBlock.addText(MainMenuScreen.smallFont, "Bowling before running\nSelect left or right side for run-up\nLEFT/RIGHT\n\nSet side FIRE or 5 KEY\n\nScroll through the balls available\nLEFT/RIGHT\n\nMove bounce cursor\nUP/DOWN/LEFT/RIGHT\n\nSet bounce position / start run\nFIRE or 5 KEY\n\n");
		controlsScreen.textBlock.addText(MainMenuScreen.smallFont, "Fielding\nCatch the ball\nFIRE or 5 KEY\n\n");
	}
	
	/**
	 * Rebuilt on every visit, for the same reason as fillControlsText.
	 */
	public final void fillHowToPlayText() {
        howToPlayScreen.textBlock.clear();
	    howToPlayScreen.textBlock.addText(MainMenuScreen.gunshipFont, "\nHow To Play\n");
        howToPlayScreen.textBlock.addText(MainMenuScreen.smallFont, "\n\nGame Modes\n\nO.D.I.\nThe One day international mode is a single match between any of  the 10 teams available. You can set the overs for the innings and the result of the match will have no relevance on other modes.\n\nCHALLENGES\nThis mode takes you into an England match at a critical stage where winning or losing is on your shoulders.\nChallenges can be unlocked as you successfully progress through them.\n\n20-20\nThe new and exciting version of cricket becoming increasingly popular across the world. Each side gets\n20 Overs to bat and bowl and the emphasis is heavily on hitting as many 4s and 6s as possible and\ntaking risky singles.\n\nTriangular Series\nWhy not choose 3 exciting teams and play a mini triangle series? Each team plays the other two and the results are tallied in a table. Whoever wins the most matches and has highest run rate wins the series.\n\nTournament\nTaking you into the heart of an international tournament, you must progress through the quarter finals and beat world class opposition. Can your team make it to the final and take the trophy?\n\n");
	}
	
	public final void fillAboutText() {
		aboutScreen.textBlock.clear();
		aboutScreen.textBlock.addText(gunshipFont, "\nAbout\n\n");
		// The version shown is read from the MIDlet-Version application property.
		aboutScreen.textBlock.addText(smallFont, "\nMichael Vaughan's Pro Cricket '08\nV. " + SkinnerMidlet.instance.getGameProperty("MIDlet-Version", 1) + "\n\n\n");
		aboutScreen.textBlock.addText(smallFont, "Michael Vaughan's Pro Cricket '08 Published by Bluefin Publishing Ltd. Copyright (c) Bluefin Publishing 2008. Developed by Northwind Studio Ltd. Michael Vaughan's name and images are under license from MVP Ltd. England players' names used under license from PCA. Michael Vaughan images supplied by Actionplus Sports Images.\n\n");
		// Try the address without its space; fall back to the split form if it is too wide.
		String site1 = "www.northwind studio.example\n\n";
		// indexOf returns -1 if there is no space, so each site literal handled this way must
		// contain one. getBytes uses the platform encoding, so byte offsets only match character
		// offsets for ASCII text.
		int index = site1.indexOf(' ');		
		String site2 = new String(site1.getBytes(), 0, index);
		site2 += new String(site1.getBytes(), index + 1, site1.length() - (index + 1));
		// Only the first address is measured; when it fits, the second one is also joined without
		// a width check.
		if (smallFont.stringWidth(site2) > Screen.screenWidth) {
			aboutScreen.textBlock.addText(smallFont, "www.northwind studio.example\n\n\n\n");					
			aboutScreen.textBlock.addText(smallFont, "www.bluefin publishing.example\n\n\n");
		}
		else {
			aboutScreen.textBlock.addText(smallFont, site2 + "\n\n");					
			site1 = "www.bluefin publishing.example\n\n";
			index = site1.indexOf(' ');		
			site2 = new String(site1.getBytes(), 0, index);
			site2 += new String(site1.getBytes(), index + 1, site1.length() - (index + 1));
			aboutScreen.textBlock.addText(smallFont, site2 + "\n");					
		}
	}
	
	/**
	 * Adds leading and trailing padding so the credits scroll in from below the body and fully out
	 * above it before the scroll stops.
	 */
	public final void fillCreditsText() {
		creditsScreen.clear();
		String header = "";
		
		// Pad with blank lines so the credits start below the visible area.
		for (int h = bodyHeight; h > 0; h -= mediumFont.height())
			header += "\n";
		// The header holds ceil(bodyHeight / font height) newlines; for bodyHeight 207 and height
		// 12, the loop runs for h = 207, 195 … 3, which is 18 newlines.
		creditsScreen.addText(MainMenuScreen.mediumFont, header + "Michael Vaughan's\n");
		creditsScreen.addText(MainMenuScreen.mediumFont, "Pro Cricket\n\n");
		
		creditsScreen.addText(MainMenuScreen.smallFont, "Developed By\n\n");
		creditsScreen.addText(MainMenuScreen.mediumFont, "Northwind Studio");
		creditsScreen.addText(MainMenuScreen.smallFont, "\n\n\n***\n\n\n\n");
		
		// The completion line is added only when BaseScreen.completed is set, the same flag that
		// makes the credits leave to the menu in update.
		if (BaseScreen.completed)
			creditsScreen.addText(smallFont, "Nice work: you have completed Michael Vaughan Pro Cricket!\n\n\n");
		
		creditsScreen.addText(MainMenuScreen.gunshipFont, "Credits\n\n\n\n");		
		creditsScreen.addText(MainMenuScreen.mediumFont, "CODING\n\n");
		creditsScreen.addText(MainMenuScreen.gunshipFont, "SAM TAYLOR\n");			
		creditsScreen.addText(MainMenuScreen.gunshipFont, "JORDAN LEE\n");			
		creditsScreen.addText(MainMenuScreen.gunshipFont, "CASEY BROOKS\n\n\n\n");			

		creditsScreen.addText(MainMenuScreen.mediumFont, "ART\n\n");
		creditsScreen.addText(MainMenuScreen.gunshipFont, "ROBIN CLARKE\n");			
		creditsScreen.addText(MainMenuScreen.gunshipFont, "DREW PARKER\n");			
		creditsScreen.addText(MainMenuScreen.gunshipFont, "JAMIE FOSTER\n\n\n\n");			

		creditsScreen.addText(MainMenuScreen.mediumFont, "SOUND\n\n");			
		creditsScreen.addText(MainMenuScreen.gunshipFont, "MORGAN HAYES\n\n\n\n");
		
		creditsScreen.addText(MainMenuScreen.mediumFont, "PRODUCER\n\n");
		creditsScreen.addText(MainMenuScreen.gunshipFont, "JAMIE FOSTER\n\n\n\n");

		creditsScreen.addText(MainMenuScreen.mediumFont, "QUALITY ASSURANCE\n\n");
		creditsScreen.addText(MainMenuScreen.gunshipFont, "RILEY QUINN\n");			
		// The trailing blank block lets the last line scroll off before creditsScreen.scroll
		// reports that it can move no further.
		creditsScreen.addText(MainMenuScreen.mediumFont, header);
	}

	/**
	 * onScreenShown fills the text for the current gameMode when this screen appears.
	 */
	public final void openModeInfo() {
		showMenuItem(modeInfoScreen);
	}
	
	/**
	 * Cleared on each call. A gameMode outside the six codes leaves the screen empty, but it is
	 * still laid out.
	 */
	public final void fillModeInfo() {
		modeInfoScreen.alignment = 3;			
		modeInfoScreen.clear();
		
		switch (MainMenuScreen.gameMode) {
		case MODE_ODI:
			modeInfoScreen.addText(MainMenuScreen.gunshipFont, "One Day International\n");			
			modeInfoScreen.addText(MainMenuScreen.smallFont, "\n\nPlay a single match against any team.\n\nChoose your own team and the number of overs.");
			break;
		case MODE_CHALLENGES:
			modeInfoScreen.addText(MainMenuScreen.gunshipFont, "Challenges\n");
			modeInfoScreen.addText(MainMenuScreen.smallFont, "\n\nPlay as England in this series of exciting scenarios. Will you hold your nerve, or crack under pressure?");
			break;
		case MODE_20_20:
			modeInfoScreen.addText(MainMenuScreen.mediumFont, "20-20\n");			
			modeInfoScreen.addText(MainMenuScreen.smallFont, "\n\nPlay a single match of twenty overs.");			
			break;
		case MODE_TRIANGLE:
			modeInfoScreen.addText(MainMenuScreen.gunshipFont, "Triangular Series\n");			
			modeInfoScreen.addText(MainMenuScreen.smallFont, "\n\nPlay against two other teams.\n\nChoose all teams and the number of overs.");			
			break;
		case MODE_TOURNAMENT:
			modeInfoScreen.addText(MainMenuScreen.gunshipFont, "Tournament\n");			
			modeInfoScreen.addText(MainMenuScreen.smallFont, "\n\nPlay against every other country.\n\nChoose your own team and the number of overs.");			
			break;
		case MODE_PRACTICE:
			modeInfoScreen.addText(MainMenuScreen.gunshipFont, "Practice Nets\n");			
			modeInfoScreen.addText(MainMenuScreen.smallFont, "\n\nPractice in the nets and learn how to master the game. \n\nMichael Vaughan is on hand to help you out with advice.");
			break;
		}
		modeInfoScreen.layout();
	}

	/**
	 * Frees resources and memory before loading the title image, so the old and new images are not
	 * held together. softKeys 4 makes any key act as back, and resourcesLoaded is set so paint
	 * runs.
	 */
	public final void resetToTitle() {
		Application1.freeResources();
		Application1.setStatusText("");
		backgroundImage = null;
		Application1.releaseMemory();
		setBackground("/title.png");
		backgroundColor = 0xffffffff;
		softKeys = 4;
		this.resourcesLoaded = true;		
	}

	/// Pause the menu rendering and free the images and displays in preparation 
	/// for the game starting. 
	public final void suspendMenus() {
		// Remove the menu.
		if (this.resourcesLoaded) {
			// resourcesLoaded is cleared first so paint and handleKeyPressed stop touching menu state. The
			// repaint wait lets an in-flight frame finish before assets are released. renderPaused
			// is left set here.
			this.resourcesLoaded = false;
			// Pause the rendering thread until the game starts.
			Application1.renderPaused = true;
			// Wait for rendering to finish.
			Application1.collectGarbage();
			
			// Clean up 
			if (currentScreen != null)
				currentScreen.hide();
			// Paused rather than stopped; resumeMenus stops both before the menu is shown again.
			menubarAnim.pause();
			overlayAnim.pause();

			backgroundImage = null;			
			// Collected a second time after the background reference is dropped, so the image can
			// be reclaimed before the game loads.
			Application1.collectGarbage();
		}
	}
	
	/// Pause the rendering and reload the menu animations and background in 
	/// preparation for displaying the menu. 
	public final void resumeMenus() {
		// Does nothing unless suspendMenus ran first. renderPaused is set here and is not cleared
		// by this method.
		if (!this.resourcesLoaded) {
			Application1.renderPaused = true;
			Application1.collectGarbage();
			menubarAnim.stop(); 
			overlayAnim.stop();
			setBackground("/menu_bg.png");
			// If the menu background failed to load, the camera image is used instead. The same
			// fallback appears in handleKeyPressed.
			if (backgroundImage == null)
				setBackground("/cam_1.png");
			
			Application1.collectGarbage();
			// resourcesLoaded is set last so no frame is painted while the background is still loading.
			this.resourcesLoaded = true;
		}
	}
	
	/**
	 * Clearing completed makes text screens offer BACK instead of OK again. Track 0 is restarted
	 * only when sound is on and a different track is current.
	 */
	public final void returnToMainMenu() {
		BaseScreen.completed = false;
		super.showScreen(MainMenuScreen.mainMenu);
		BaseScreen.backgroundColor = 0x474e79;
		if (soundOn && AudioPlayer.currentTrack != 0)
			AudioPlayer.play(0, 0, true, 0);
	}

	/**
	 * With force false, modeSelector is preselected on gameMode and becomes the next screen. With
	 * force true, nothing happens.
	 */
	public final void commitMode(boolean force) {
		if (!force) {
			MainMenuScreen.modeSelector.selected = MainMenuScreen.gameMode;
			nextScreen = MainMenuScreen.modeSelector;
			activateNext();
		}
	}
	
	/**
	 * The checks run in sequence and later ones overwrite softKeys. For example, controlsScreen
	 * first gets the ScrollPanel value and is then forced to 1, while creditsScreen ends on 2
	 * after a completed game and 1 otherwise.
	 */
	public final void onScreenShown(GameScreen screen) {
		// If the screen is 'main', adjust the continue button label accordingly.
		if (screen == mainMenu) {
			// Re-read on every visit, so the Continue item and the Start/Restart label follow
			// whether a saved game exists.
			continueButton.hidden = !GameState.hasGame();
			((TextLabel)startButton.child).setText(GameState.hasGame() ? "Restart" : "Start");
			mainMenu.layout();
		}
		
		if (screen instanceof MenuList) {
			MenuList menu = (MenuList)screen;
			// A cursor of -1 means no item is selected, so paintSelection draws no ball until the
			// player moves.
			menu.cursor = -1;
			menu.refresh();
			// softKeys bits as read by paintHints and handleKeyPressed: 1 shows BACK, 2 shows SELECT or
			// OK, 4 makes any key go back. The main menu gets no BACK.
			softKeys = menu == mainMenu ? 2 : 3;
		}
		
		if (screen instanceof ScrollPanel || screen instanceof TextBlock) 
			softKeys = BaseScreen.completed ? 2 : 1;
		if (screen == controlsScreen) {
			fillControlsText();
			softKeys = 1;
		}
		if (screen == aboutScreen) {
			fillAboutText();
			softKeys = 1;
		}
		
        if (screen == howToPlayScreen) {
            fillHowToPlayText();
            softKeys = 1;
        }

		if (screen == creditsScreen) {
			softKeys = BaseScreen.completed ? 2 : 1;
			fillCreditsText();
		}
		if (screen == messageBox) 
			softKeys = 2 | (lastCommand == -1 ? 0 : 1); 
		if (screen == modeSelector)
			softKeys = 2;
		if (screen == modeInfoScreen) {
			fillModeInfo();
			softKeys = 3;
		}
	}
	
	/**
	 * Ignores keys while the app is inactive, the menus are suspended or rendering is paused; any
	 * exception is printed and swallowed.
	 */
	public final void handleKeyPressed(int key) {
		try {
			if (!Application1.active || !this.resourcesLoaded || Application1.renderPaused)
				return;
			super.handleKeyPressed(key);

			// Press any key to continue.
			if (GameApp1.state == GameApp1.STATE_NONE) {
				// Keys are reset so the press that left the title screen does not also act on the
				// sound dialog, whose answers arrive as commands 10 and 11.
				Screen.resetKeys();
				GameApp1.state = GameApp1.STATE_MENU;
				showDialog("ENABLE MUSIC AND SOUNDS?", 10, 11, true);
				messageBox.layout();
				setBackground("/menu_bg.png");
				if (backgroundImage == null)
					setBackground("/cam_1.png");
			}
			// Navigate the menu.
			else if (GameApp1.state == GameApp1.STATE_MENU) {
				// Any key goes back when the screen allows it.
				if ((softKeys & 4) != 0 && keyState != 0)
					goBack();

				// While mode info is shown, any key bit in 0x210 closes it and moves on to the
				// mode selector.
				if (currentScreen == modeInfoScreen && (keyState & 0x210) != 0) {
					closeModeInfo();
					commitMode(false);
				}
				
				if (currentScreen == optionsMenu) {
					if (optionsMenu.getSelectedItem() == volumeButton) {
						// Bit 2 lowers and bit 4 raises the volume by 10, clamped to 0–100; for
						// example, 5 minus 10 becomes 0.
						if ((keyState & 2) != 0)
							 AudioPlayer.setVolume(0,  (AudioPlayer.volume - 10) < 0 ?  0 : (AudioPlayer.volume - 10) > 100 ?  100 : (AudioPlayer.volume - 10));
						if ((keyState & 4) != 0)
							 AudioPlayer.setVolume(0,  (AudioPlayer.volume + 10) < 0 ?  0 : (AudioPlayer.volume + 10) > 100 ?  100 : (AudioPlayer.volume + 10));

					}
					 
					// Key bits 2 or 4 on the sound item toggle it just as selecting it would.
					if (optionsMenu.getSelectedItem() == soundButton && (keyState & 6) != 0)
						onMenuItemSelected(optionsMenu, soundButton);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Selections are dropped while a menu transition is running (transition not 1); outside
	 * STATE_MENU they are always handled.
	 */
	public final void onMenuItemSelected(GameScreen screen, ClipPanel btn) {
		if (BaseScreen.transition != 1 && GameApp1.state == GameApp1.STATE_MENU)
			return;
		
		if (screen == mainMenu) {
			// Continue the game
			if (btn == continueButton && GameState.hasGame()) {
				AudioPlayer.play(0, 5, true, 0);
				GameApp1.setState(GameApp1.STATE_GAME);
				GameApp1.gameState.sendCommand(GameState.CONTINUE_CMD);
			}
			if (btn == startButton) {
				// Restarting over a saved game asks first; handleCommand gets 4 for yes and 5 for
				// no.
				if (GameState.hasGame()) 
					showDialog("Starting a new game will end previous game, are you sure?", 4, 5, true);
				else { 
					showMenuItem(gameSelectMenu);
				}
			}
			if (btn == quitButton) {
				// Confirmation replies come back as command 2 (quit) or 3 (stay).
				showDialog("Are you sure you want to quit?", 2, 3, true);
			}
		}
		
		if (screen == gameSelectMenu) {
			if (btn == oneDayButton)
				MainMenuScreen.gameMode = MainMenuScreen.MODE_ODI;
			else if (btn == challengesButton)
				MainMenuScreen.gameMode = MainMenuScreen.MODE_CHALLENGES;
			else if (btn == twentyTwentyButton)
				gameMode = MODE_20_20;
			else if (btn == triangularSeriesButton)
				MainMenuScreen.gameMode = MainMenuScreen.MODE_TRIANGLE;
			else if (btn == tournamentButton)
				MainMenuScreen.gameMode = MainMenuScreen.MODE_TOURNAMENT;
			else if (btn == practiceNetsButton)
				gameMode = MODE_PRACTICE;
			// Runs for any item here; the heading item leaves gameMode unchanged, so the info
			// shows the previous mode.
			openModeInfo();
		}
		
		if (screen == optionsMenu) {
			if (btn == soundButton) {
				// The toggle frame and the audio state follow the new value, and track 0 is
				// restarted in both cases.
				soundOn = !soundOn;
				soundToggle.frame = soundOn ? 0 : 1;
				AudioPlayer.setEnabled(soundOn);
				AudioPlayer.play(0, 0, true, 0);
			}
			
			if (btn == vibrateButton) {
                vibrateOn = !vibrateOn;
                vibrateToggle.frame = vibrateOn ? 0 : 1;
                // A 500 ms vibration confirms the switch, and only when turning vibration on.
                if (vibrateOn)
                    Application1.display.vibrate(500);
            }
		}

	}

	/**
     * Scrolls a panel's text with the up and down keys.
     * @param panel
     */
    public final static void scrollPanel(ScrollPanel panel) {
        // Only scroll when the text is taller than the panel.
        if (panel.textBlock.textBounds.height > panel.bounds.height) {
            // relvel is Screen.velocity scaled by 128 in 16.16 fixed point, then by frameDelta, so
            // the scroll distance follows the frame time.
            int relvel = 0;            
            relvel = ((0x800000 ^ Screen.velocity) & 0x08000000) != 0 ? -(int) (-8388608L * Screen.velocity >> 16) : (int) (8388608L * Screen.velocity >> 16);
            relvel = ((Application1.frameDelta ^ relvel) & 0x08000000) != 0 ? -(int) ((long) -Application1.frameDelta * relvel >> 16) : (int) ((long) Application1.frameDelta * relvel >> 16);
        
            // Key bit 1 scrolls by +relvel and bit 8 by -relvel; the scroll bar is given the
            // negated scrollY.
            if ((keyState & 1) != 0) {
                panel.textBlock.scroll(relvel);
            } else if ((keyState & 8) != 0) {
                panel.textBlock.scroll(-relvel);
            }
            panel.scrollBar.setPosition(-panel.textBlock.scrollY);
        }
    }
	/**
	 * Runs each frame. Text panels scroll by key, and the credits scroll on their own.
	 */
	public final void update() {
		super.update();
		
		if (currentScreen instanceof ScrollPanel) {
			scrollPanel((ScrollPanel)currentScreen);
		}
		
		// Auto scroll credits
		if (currentScreen == creditsScreen) {
			int relvel = 0;
			// Credits use a factor of 32 instead of 128, so they roll at a quarter of the manual
			// panel speed.
			relvel = ((0x200000 ^ Screen.velocity) & 0x08000000) != 0 ? -(int) (-2097152L * Screen.velocity >> 16) : (int) (2097152L * Screen.velocity >> 16);
			relvel = ((Application1.frameDelta ^ relvel) & 0x08000000) != 0 ? -(int) ((long) -Application1.frameDelta * relvel >> 16) : (int) ((long) Application1.frameDelta * relvel >> 16);

			// scroll reports false once the credits can move no further. That ends the roll:
			// back to the menu after a completed game, otherwise one screen back.
			if (!creditsScreen.scroll(-relvel)) {
				if (completed)
					GameApp1.showMenu();
				else 
					goBack();
			}
		}
	}

	/**
	 * Command codes match the pairs passed to showDialog: 2/3 quit, 4/5 restart, 10/11 sound
	 * prompt.
	 */
	public final void handleCommand(int command) {
		super.handleCommand(command);
		
		switch(command) {
		case 2:
			Application1.quit();
			break;
		case 3:
			break;
		// Confirmed restart: log the event, go to game select and play the entry stagger (hint 0).
		case 4:
			GameState.log("EVENT RESTARTED!");
			nextScreen = gameSelectMenu;
			activateNext();
			layoutMenuItems(0);				
			break;
		case 5:
			break;
		// Starts the game with the current gameMode; commitMode(true) makes no change.
		case 6:
			commitMode(true);
			GameApp1.gameState.setGameMode(gameMode);
			GameApp1.setState(GameApp1.STATE_GAME);
			break;
		case 7:
			GameApp1.showMenu();
			nextScreen = gameSelectMenu;
			activateNext();
			break;
		// Both sound answers set the toggle frame and audio state and then return to the main
		// menu; only yes starts track 0.
		case 10:
			soundOn = true;
			soundToggle.frame = soundOn ? 0 : 1;
			AudioPlayer.setEnabled(soundOn);
			AudioPlayer.play(0, 0, true, 0);
			this.returnToMainMenu();
			break;
		case 11:
			soundOn = false;
			soundToggle.frame = soundOn ? 0 : 1;
			AudioPlayer.setEnabled(soundOn);
			this.returnToMainMenu();
			break;
		}
	}	
	
	
	/**
	 * Hint 0 animates items in, hint 2 animates them out with the selected item staying put, and
	 * hint 3 animates them out last-first. Each case sets scroll limit 1 to the time the last item
	 * finishes.
	 */
	public final void layoutMenuItems(int hint) {
		super.layoutMenuItems(hint);
		
		switch (hint) {
		case 0:
			if (currentScreen instanceof MenuList) {
				MenuList menu = (MenuList)currentScreen;
				menu.layout();
				int stagger = 75;
				int time = 250; 
				int i;
				for (i = 0; i < menu.items.size(); i++) {
					ClipPanel item = (ClipPanel)menu.items.elementAt(i);
					if (menu == mainMenu) 
						animate(item, 17, stagger * i, time);
					else 
						animate(item, 16, stagger * i, time);
				}
				
				// With 6 items, the last one starts at 75*5=375 and ends at 625. An empty list
				// gives 175.
				BaseScreen.setScrollLimit(1, stagger * (i - 1) + time);
				
				if (menu == mainMenu) {
					if (menuOverlay != null) {
						menuOverlay.bounds.x = 0;
						// The overlay is pinned to x 0, centred vertically, and slides over 500
						// ms; paintLayout follows this tween.
						menuOverlay.bounds.y = (short)((Screen.screenHeight - menuOverlayImage.frameHeight(0)) >> 1);
						activeTween = BaseScreen.animate(menuOverlay, 16, 0, 500);
					}
				}
			}
			else 
				BaseScreen.setScrollLimit(1, 0);
			break;
		case 1:
			break;
		case 2:
			if (currentScreen instanceof MenuList) {
				MenuList menu = (MenuList)currentScreen;
				menu.layout();
				int stagger = 75;
				int time = 250; 
				// maxDistance is the larger distance from the selected item to either end. Delay =
				// stagger * (maxDistance - distance), so the items farthest from the selection leave
				// first. For example, 6 items with 1 selected give maxDistance 5: item 5 waits 75 and
				// item 0 waits 300.
				int maxDistance = menu.cursor > (menu.items.size() - menu.cursor) ? menu.cursor : (menu.items.size() - menu.cursor);
				for (int i = 0; i < menu.items.size(); i++) {
					ClipPanel item = (ClipPanel)menu.items.elementAt(i);
					// The selected item is not animated, so it stays on screen while the rest
					// leave. With cursor -1, maxDistance is size+1 and item i waits 75*(size-i).
					if (menu.cursor != i) 
						animate(item, 33, stagger * (maxDistance - (menu.cursor - i < 0 ? -(menu.cursor - i) : menu.cursor - i)), time);
				}
				// The limit uses the largest possible delay, which is reached when an end item is
				// farthest from the selection.
				BaseScreen.setScrollLimit(1, maxDistance * stagger + time);
				if (menu == mainMenu) {
					if (menuOverlay != null) 
						activeTween = BaseScreen.animate(menuOverlay, 32, 0, 500);
				}
			}
			else 
				BaseScreen.setScrollLimit(1, 0);
			break;
		case 3:
			if (currentScreen instanceof MenuList) {
				MenuList menu = (MenuList)currentScreen;
				menu.layout();
				int stagger = 75;
				int time = 250;
				int i;
				for (i = 0; i < menu.items.size(); i++) 
					animate((ClipPanel)menu.items.elementAt(i), 32, stagger * (menu.items.size() - i - 1), time);
				BaseScreen.setScrollLimit(1, (i - 1) * stagger + time);
			}
			else
				BaseScreen.setScrollLimit(1, 0);
			break;
		}
	}
	
	/**
	 * Asks the sound question only if no background is loaded, using the same dialog and commands
	 * as the first key press.
	 */
	public final void showSoundPrompt() {
		if (backgroundImage == null) {
			GameApp1.state = GameApp1.STATE_MENU;
			showDialog("ENABLE MUSIC AND SOUNDS?", 10, 11, true);
			messageBox.layout();
		}
	}
	
	// Eases from start to end by the square of the 16.16 fraction.
	private final int lerp(int fraction, int start, int end) {
		if (fraction < 0)
			fraction = 0x0000;
		else if (fraction > 0x10000)
			fraction = 0x10000;
		
		// Squaring gives ease-in: fraction 0x8000 (0.5) becomes 0x4000 (0.25), so from 0 to 100
		// the result is 25.
		fraction = (int)(((long)fraction * fraction) >> 16);
		
		int delta = end - start;
		return (((delta ^ fraction) & 0x08000000) != 0 ? -(int) ((long) -delta * fraction >> 16) : (int) ((long) delta * fraction >> 16)) + start;
	}
	
	/**
	 * Starts from the main-menu positions. Sub-screens snap the title band up under the top bar,
	 * and during a main-menu transition (0 entering, 2 leaving) the positions are interpolated by
	 * activeTween's progress.
	 */
	public final void paintLayout(Graphics g) {
		int contentTop = barSizes[0] + topMargin;
		int contentBottom = contentTop + barSizes[2];
		int bottomBarY = Screen.screenHeight - barSizes[1];
		// Title frame 1 is right-aligned; frame 0 is centred vertically in the title band at
		// textY.
		int titleX = Screen.screenWidth - titleText.frameWidth(1);
		int textY = contentTop + ((contentBottom - contentTop) - titleText.frameHeight(0)) / 2;
		int titleTop = contentTop - titleText.frameHeight(1) - Screen.scaleY(4);
		int titleBarBottom = barSizes[0] + barSizes[2];
		int titleBarTop = barSizes[0];
		int titleCentre = titleBarTop + (titleBarBottom - titleBarTop - titleText.frameHeight(0)) / 2;
		boolean subScreen = currentScreen != mainMenu && (currentScreen instanceof MenuList || currentScreen instanceof ScrollPanel || currentScreen instanceof TextBlock);
		if (subScreen) {
			contentTop = titleBarTop;
			textY = titleCentre;
		}
		else if (transition != 1 && currentScreen == mainMenu && activeTween != null) {
			int fraction = activeTween.progress();
			if (transition == 0) {
				contentTop = lerp(fraction, titleBarTop, contentTop);
				textY = lerp(fraction, titleCentre, textY);
				titleTop = lerp(fraction, 0, titleTop);
				titleX = lerp(fraction, 0, titleX);
			}
			if (transition == 2) {
				contentTop = lerp(fraction, contentTop, titleBarTop);
				textY = lerp(fraction, textY, titleCentre);
				titleTop = lerp(fraction, titleTop, 0);
				titleX = lerp(fraction, titleX, 0);
			}
		}
		
		if (backgroundImage != null) {
			// The background is centred horizontally and aligned to the bottom of the screen.
			g.drawImage(backgroundImage, (Screen.screenWidth - backgroundImage.getWidth()) / 2, (Screen.screenHeight - backgroundImage.getHeight()), Graphics.TOP | Graphics.LEFT);
		}
		else {
			// The clip is widened only when Sprite flags it as dirty, so the full-screen gradient
			// is not cut off.
			if (Sprite.clipDirty) {
				g.setClip(0, 0, Screen.screenWidth * 2, Screen.screenHeight * 2);
				Sprite.clipDirty = false;
			}
			paintBackground(g);
		}

		if (barImage != null) {
			// Bar sprite frame 0 is the top bar, frame 1 is the bottom bar at bottomBarY, and
			// frame 2 is the title band at contentTop.
			barImage.draw(g, 0, 0, 0);
		}
		
		if (barImage != null)
			barImage.draw(g, 1, 0, bottomBarY);
		
		if (currentScreen == mainMenu) {
			if (barImage != null)
				barImage.draw(g, 2, 0, contentTop);
				
			if (menuOverlay != null)
				menuOverlay.paint(g);
	
			titleText.draw(g, 1, titleX, titleTop);
			titleText.draw(g, 0, Screen.screenWidth - titleText.frameWidth(0), textY);
		}
		else if (subScreen) {
			if (barImage != null) 
				barImage.draw(g, 2, 0, contentTop);

			titleText.draw(g, 0, Screen.screenWidth - titleText.frameWidth(0), textY);
			titleText.draw(g, 1, 0, 0);
		}
	}
	
	/**
	 * Draws one-pixel rows from the middle outwards, one colour pair above and one below. Row y
	 * uses the fraction y/screenHeight in 16.16, so on a 320-high screen row 80 gets 0x4000, and
	 * the edge rows reach about 0.5.
	 */
	public final void paintBackground(Graphics g) {
		if (Sprite.clipDirty) {
			g.setClip(0, 0, Screen.screenWidth * 2, Screen.screenHeight * 2);
			Sprite.clipDirty = false;
		}
		int midY= Screen.screenHeight >> 1;
		// Two extra rows cover odd heights and the last partial row at each edge.
		for (int y = 0; y < (Screen.screenHeight >> 1) + 2; y++) {
			int topColour = (int)(((long)(y < 0 ? -(-y << 16) : y << 16) << 16) / (Screen.screenHeight < 0 ? -(-Screen.screenHeight << 16) : Screen.screenHeight << 16));
			topColour = GfxUtil.lerpColor(topColour, 0xd5fdfd, 0x16b7f2);
			g.setColor(topColour);
			g.fillRect(0, midY - (y + 1), Screen.screenWidth, 1);
			int bottomColour = (int)(((long)(y < 0 ? -(-y << 16) : y << 16) << 16) / (Screen.screenHeight < 0 ? -(-Screen.screenHeight << 16) : Screen.screenHeight << 16));
			bottomColour = GfxUtil.lerpColor(bottomColour, 0xa8b764, 0x275809);
			g.setColor(bottomColour);
			g.fillRect(0, midY + y, Screen.screenWidth, 1);
		}
	}
	
	/**
	 * Draws nothing while the menus are suspended. In the menu state it draws the layout, the
	 * selection ball, the volume bar, the widgets and then the hints; on the title state it draws
	 * a blinking prompt.
	 */
	public final void paint(Graphics g) {
		if (!this.resourcesLoaded || Application1.renderPaused)
			return;
		if (GameApp1.state == GameApp1.STATE_MENU) {
			paintLayout(g);
			
			if ((BaseScreen.currentScreen != null && BaseScreen.currentScreen instanceof MenuList) || 
				BaseScreen.currentScreen == aboutScreen || BaseScreen.currentScreen == controlsScreen || BaseScreen.currentScreen == howToPlayScreen || BaseScreen.currentScreen == creditsScreen) {
				if (BaseScreen.currentScreen instanceof MenuList)
					paintSelection(g, (MenuList)BaseScreen.currentScreen);
			}
			if (BaseScreen.currentScreen == optionsMenu) {
				// Volume bar under the volume item.
				Rect b = volumeButton.bounds;
				if (Sprite.clipDirty) {
					g.setClip(0, 0, Screen.screenWidth * 2, Screen.screenHeight * 2);
					Sprite.clipDirty = false;
				}
				
				int marginX = Screen.scaleX(16);
				g.setColor(0x3f3f3f); 
				// A 4-pixel dark track under the volume item, with a 2-pixel fill inset by 1. With
				// a width of 120 and a margin of 16, the track is 88 wide and volume 50 fills 43.
				g.fillRect(b.x + marginX, b.y + b.height, b.width - marginX * 2, 4);
				// The fill is lighter when sound is on and dimmer when it is off.
				g.setColor(MainMenuScreen.soundOn ? 0xafafaf : 0x6f6f6f); 
				int volume = AudioPlayer.volume < 0 ?  0 : AudioPlayer.volume > 100 ?  100 : AudioPlayer.volume;

				g.fillRect(b.x + marginX + 1, b.y + b.height + 1, volume * (b.width - marginX * 2 - 2) / 100, 2);
			}		
			super.paint(g);

			paintHints(g);
		}
		else if (GameApp1.state == GameApp1.STATE_NONE) {
			super.paint(g);

			if (GameApp1.blink) {
				short width = mediumFont.stringWidth("Press Any Key"); 
				mediumFont.draw(g, "Press Any Key", (Screen.screenWidth - width) / 2, Screen.scaleY(300), Screen.textColor);
			}
		}
	}
	
	/// Draws the menu ball beside the selected, visible item of a MenuList.
	/// @param g
	/// @param menu
	public final void paintSelection(Graphics g, MenuList menu) {
		ClipPanel item;
		Vector items = menu.items;
		
		for (int i = 0; i < items.size(); i++) {
			item = (ClipPanel)items.elementAt(i);
			Widget widget = item;
			if (!item.hidden) {
				if (i == menu.cursor) {
					// The ball sits just right of the selected item, centred on it vertically: its
					// y is item.y minus half the height difference.
					MainMenuScreen.menuBall.draw(g, 0, widget.bounds.x + widget.bounds.width, widget.bounds.y - (menuBall.frameHeight(0) - widget.bounds.height) / 2);
				}
			}
		}
	}
	
	/**
	 * Draws a left and right arrow at the specified coordinates. Either one 
	 * or both of the arrows can be displayed based on the value of flags. 
	 * @param g
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param flags 
	 */
	public final static void paintArrows(Graphics g, int x, int y, int width, int height, int flags) {
		// Each arrow is placed 3 pixels outside the box and centred vertically; flag 0x100 draws
		// the left arrow and 0x200 the right one, and GameApp1.blink alternates their frame.
		int leftX = x - leftArrowImage.frameWidth(0) - 3;
		int leftY = y + ((height - leftArrowImage.frameHeight(0)) >> 1);
		if ((flags & 0x100) > 0) 
			leftArrowImage.draw(g, GameApp1.blink ? 0 : 1, leftX, leftY);

		int rightX = x + width + 3;
		int rightY = y + ((height - rightArrowImage.frameHeight(0)) >> 1);
		if ((flags & 0x200) > 0) 
			rightArrowImage.draw(g, GameApp1.blink ? 0 : 1, rightX, rightY);
	}

	/**
	 * Draws a left and right arrow at either side of the item. Either one or 
	 * both of the arrows can be displayed based on the value of flags.
	 * @param g
	 * @param item
	 * @param flags
	 */
	public final static void paintArrowsAt(Graphics g, Widget item, int flags) {
		paintArrows(g, item.bounds.x, item.bounds.y, item.bounds.width, item.bounds.height, flags);
	}

	/**
	 * Displays hints at the appropriate positions on the screen, depending on
	 * the needs of the currentScreen and the items selected. 
	 * @param g
	 */
	public final void paintHints(Graphics g) {
		// -1: none, 0: volume, 1: sound, 2: plain menu, 3: scrollable text.
		int hints = -1;
		// Footer text sits 6 scaled pixels below the top of the bottom bar.
		int baseline = (Screen.screenHeight - BaseScreen.bottomBarHeight) + Screen.scaleY(6);
		if (currentScreen != null && currentScreen instanceof MenuList) {
			MenuList menu = (MenuList)currentScreen;
			
			if (menu == optionsMenu) {
				if (menu.getSelectedItem() == volumeButton)
					hints = 0;
				if (menu.getSelectedItem() == soundButton) {
					hints = 1;
					// The sound item shows SELECT at once; hints 1 then stops the softKeys SELECT
					// from being drawn a second time.
					showFooter(g, 0, "SELECT", baseline, 0, 0);
				}
			}
			else 
				hints = 2;
		}
		
		if (currentScreen != null && currentScreen instanceof ScrollPanel) {
			ScrollPanel panel = (ScrollPanel)currentScreen;
			// Overflowing text sets hints 3, which stops SELECT from being drawn; only BACK
			// remains.
			if (panel.textBlock.textBounds.height > panel.bounds.height) 
				hints = 3;
		}
		// Dialogs, the mode selector and mode info draw their own hints and return before the
		// softKeys hints.
		if (currentScreen == messageBox) {
			if (MainMenuScreen.lastCommand == -1) {
				showFooter(g, 0, "OK", baseline, 0, 0);
				return;
			}
			showFooter(g, 0, "YES", baseline, 0, 0); 
			showFooter(g, 1, "NO", baseline, 0, 1); 
			return;
		}

		if (currentScreen == modeSelector) {
			if (modeSelector.canSelect())
				showFooter(g, 0, "SELECT", baseline, 0, 0);
			showFooter(g, 1, "BACK", baseline, 0, 2);
			return;
		}
		
		if (currentScreen == modeInfoScreen) {
			showFooter(g, 0, "OK", baseline, 0, 0);
			showFooter(g, 1, "BACK", baseline, 0, 2);
			return;
		}

		// BACK goes in footer slot 1 whenever bit 1 of softKeys is set.
		if ((softKeys & 1) != 0) {
			showFooter(g, 1, "BACK", baseline, 0, 2);
		}
		
		if ((softKeys & 2) != 0 && (hints == -1 || hints == 2)) {
			// After a completed game the confirm label reads OK instead of SELECT.
			if (BaseScreen.completed)
				showFooter(g, 0, "OK", baseline, 0, 0);
			else 
				showFooter(g, 0, "SELECT", baseline, 0, 0);
		}
	}

	/**
	 * Saves the volume and the vibrate setting. 
	 * @param dos
	 */
	public final void saveSettings(DataOutputStream dos) {
		// Writes an int followed by a boolean; loadSettings reads them back in the same order.
		// Errors are printed, not thrown.
		try {
			dos.writeInt(AudioPlayer.volume);
			dos.writeBoolean(vibrateOn);
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Restores the volume and the vibrate setting. 
	 * @param is
	 */
	public final void loadSettings(DataInputStream is) {
		try {
			// soundOn is not part of the saved data; the toggle is only synced to its current
			// value, and is skipped if buildMenus has not yet made it.
			int volume = is.readInt();
			if (soundToggle != null)
				soundToggle.frame = soundOn ? 0 : 1;
			AudioPlayer.setVolume(0, volume);
			vibrateOn = is.readBoolean();
		}
		catch (Exception e) { e.printStackTrace(); }
	}
}
