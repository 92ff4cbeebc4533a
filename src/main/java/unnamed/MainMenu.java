/*
 * Runs the front-end of a cricket game: it builds the menus, text panels and hiscore tables from
 * sprite packs and fonts, reacts to keys and dialog commands, and moves between screens and play.
 * loadResources must run first, because it creates the fonts, sprites, screens and widgets that
 * every later method uses. A match is started by startSelectedMode, showScoreResult or command 15.
 * When it ends, handleMatchResult or showSurvivalResult picks the next screen, and onScreenShown
 * refills text and sets the soft keys each time a screen appears. Static state such as gameMode,
 * difficulty, highestUnlocked and the unlock queue is read and written by other classes as well.
 * saveSettings and loadSettings keep the persisted fields in one fixed order.
 */
package unnamed;

import com.dorbeno.j2me.game.GameApp2;
import com.dorbeno.j2me.lib.sys.Application2;
import com.belnorex.SkinnerMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Extends BaseScreen and uses its dialog box, screen stack (showScreen, goBack, nextScreen with
 * activateNext), softKeys mask and footer drawing throughout.
 */
public final class MainMenu extends BaseScreen {
	/**
	 * Set by the constructor; the static showLockedMessage reaches dialogs through it, so it needs
	 * a MainMenu to exist first.
	 */
	public static MainMenu instance;
	/**
	 * Zero or non-zero picks the branch after a match: in handleMatchResult, showScoreResult and
	 * startSelectedMode, zero leads to margin checks or the opponent screen, and non-zero leads to
	 * the loss or rematch paths.
	 */
	public static int matchOver = 0;                 
	/**
	 * 0 is quick match, 1 is challenge and 2 is survival, as set by the game mode menu handlers in
	 * onMenuItemSelected; getCurrentLevel and fillModeInfoText branch on these values.
	 */
	public static int gameMode = 0;                    
	/**
	 * Index 0..2 into difficultyNames; it also drives mapOpponentIndex, and loadHiscoreTable
	 * overwrites it with the table being viewed.
	 */
	public static int difficulty = 0;                
	/**
	 * Not written by saveSettings; it is set by the options toggle and by the answer to the
	 * opening sound dialog (commands 17 and 18).
	 */
	public static boolean soundOn = false;           
	
	/**
	 * When continuing a saved match, true plays track 5 plus the level index and false stops
	 * channel 0; it is saved and loaded with the settings.
	 */
	public static boolean vibrationEnabled = true;   
	/**
	 * Set when a challenge difficulty is picked and cleared on a new game, after beating the last
	 * round and on command 12; on the win screen a false value sends the player back to the menu.
	 */
	public static boolean difficultySelected = false; 
	/**
	 * While true, START runs the tutorial instead of the mode menu; the tutorial clears it and the
	 * value is persisted.
	 */
	public static boolean firstGame = true;           
	/**
	 * Flipped by the options row; frame 0 of replaysToggle means on and frame 1 means off.
	 */
	public static boolean threeDReplaysOn = true;    
	/**
	 * True while messageBox holds a tip; the right soft key (key code -7) then shows the next tip,
	 * and the footer shows OK and MORE.
	 */
	private boolean tipVisible = false;              
	
	public static MenuList mainMenu = new MenuList(); 
	
	private static MenuList optionsMenu = new MenuList();
	
	private static MenuList hiscoreMenu = new MenuList();
	public static MenuList helpMenu = new MenuList();
	
	private static ClipPanel quickHiscoreItem = new ClipPanel(false);
	private static ClipPanel hiscoreTitleItem = new ClipPanel(false);
	/**
	 * One hiscore menu row per difficulty, in the same order as difficultyNames;
	 * onMenuItemSelected matches the selected row against these to pick the table.
	 */
	private static ClipPanel[] difficultyItems = new ClipPanel[] {
		new ClipPanel(true), new ClipPanel(true), new ClipPanel(true)
	};
	private static ClipPanel survivalHiscoreItem = new ClipPanel(true);
	/**
	 * Two rows: the title layout, then hiscoreRow. Both are added in loadResources.
	 */
	public static TableLayout hiscoreTable = new TableLayout(2);
	/**
	 * Three columns: rank, then portraits or scores, then margins or names. layoutHiscoreTable and
	 * loadSurvivalHiscores reset the column widths before each fill.
	 */
	public static TableLayout hiscoreRow = new TableLayout(1);
	public static TableLayout hiscoreTitleLayout = new TableLayout(1);
	private static TextBlock hiscoreTitleText = new TextBlock();
	/**
	 * Column 0 of hiscoreRow; only the survival table puts rank numbers in it.
	 */
	private static TextBlock hiscoreRankText = new TextBlock();
	/**
	 * Holds opponent portraits (or names when there is no portrait image) in challenge tables, and
	 * scores in the survival table.
	 */
	private static TextBlock hiscoreScoreText = new TextBlock();
	/**
	 * Holds margin text in challenge tables and player names in the survival table.
	 */
	private static TextBlock hiscoreNameText = new TextBlock();
	
	public static MenuList gameModeMenu = new MenuList(); 
	public static MenuList difficultyMenu = new MenuList(); 
	
	/**
	 * Built in loadResources; if its constructor throws, the exception is printed and the field
	 * stays null.
	 */
	public static VersusScreen opponentScreen = null;
	public static GameSession gameSessionScreen = null;
	
	/**
	 * Confetti screen shown after the final challenge round; fillWinText fills it when
	 * onScreenShown sees it.
	 */
	public static ScrollPanel winScreen = new ScrollPanel();
	public static ScrollPanel modeInfoScreen = new ScrollPanel();
	public static TextBlock featureUnlockText = new TextBlock();
	/**
	 * Filled once per survival match by showSurvivalResult; keys on it either advance to the next
	 * opponent or open the loss dialog.
	 */
	public static ScrollPanel survivalResultScreen = new ScrollPanel();
	private static ScrollPanel controlsScreen = new ScrollPanel();
	private static ScrollPanel howToPlayScreen = new ScrollPanel();
	private static ScrollPanel aboutScreen = new ScrollPanel();
	public static TextBlock creditsText = new TextBlock();
	
	private static ImageWidget overlay = null;
	
	public static Sprite barSprite = null;
	public static Sprite flameSprite = null;
	public static Sprite stickSprite = null;
	public static Sprite menuTitleSprite = null;
	public static Sprite leftArrowSprite = null;
	public static Sprite rightArrowSprite = null;
	public static Sprite backButtonSprite = null;
	public static Sprite lockSprite = null;
	public static Sprite tipSprite = null;
	public static Sprite rosetteSprite = null;
	public static Sprite freddieSprite = null;
	/**
	 * Four confetti sprites; paintStars picks one per particle with i & 3.
	 */
	public static Sprite[] confettiSprites = new Sprite[4];
	
	public static ClipPanel continueItem;
	public static ClipPanel startItem;
	private static ClipPanel hiscoresItem;
	private static ClipPanel gameSelectItem;
	private static ClipPanel quickMatchItem;
	private static ClipPanel challengeItem;
	private static ClipPanel survivalModeItem;
	private static ClipPanel selectChallengeItem;
	/**
	 * Rows 1..3 of difficultyMenu, matching difficulty indices 0..2.
	 */
	private static ClipPanel[] challengeDifficultyItems;
	private static ClipPanel optionsItem;
	private static ClipPanel helpItem;
	private static ClipPanel quitItem;
	private static ClipPanel optionsTitleItem;
	private static ClipPanel replaysItem;
	private static TextLabel replaysLabel;
	private static ImageWidget replaysToggle;
	private static ClipPanel volumeItem;
	private static ClipPanel soundItem;
	private static TextLabel soundLabel;
	private static ImageWidget soundToggle;
	private static ClipPanel helpTitleItem;
	private static ClipPanel controlsItem;
	private static ClipPanel howToPlayItem;
	private static ClipPanel tutorialItem;
	private static ClipPanel creditsItem;
	private static ClipPanel aboutItem;
	private static ImageWidget volumeDownArrow = null;
	private static ImageWidget volumeUpArrow = null;
	
	public static AnimPack menuAnimation = null;
	public static AnimPack menuBarAnimation = null;
	public static AnimPack poseAnimation = null;
	public static AnimPack menuSelectionAnimation = null;
	
	/**
	 * Y of the soft key bar, which centres the bar inside the button height. For example, a screen
	 * height of 320, a button height of 30 and a bar height of 20 give 320 - 30 + 5 = 295.
	 */
	public static short barY = 0; 
	/**
	 * Copied from mainMenu bounds in loadResources and given to every sub-menu and help screen, so
	 * they share one content area.
	 */
	public static short contentTop = 0; 
	public static short contentHeight = 0; 
	/**
	 * Set to 16 in loadResources, which gives the rank column a starting width of 24.
	 */
	public static short hiscoreRowHeight = 0; 
	
	static {
		new ClipPanel(false);
		continueItem = new ClipPanel(true);
		startItem = new ClipPanel(true);
		hiscoresItem = new ClipPanel(hiscoreMenu);
		gameSelectItem = new ClipPanel(false);
		selectChallengeItem = new ClipPanel(false);
		challengeDifficultyItems = new ClipPanel[] {
			new ClipPanel(true), new ClipPanel(true), new ClipPanel(true)
		};
		optionsItem = new ClipPanel(optionsMenu);
		helpItem = new ClipPanel(helpMenu);
		quitItem = new ClipPanel(true);
		optionsTitleItem = new ClipPanel(false);
		replaysItem = new ClipPanel(true);
		volumeItem = new ClipPanel(true);
		soundItem = new ClipPanel(true);
		helpTitleItem = new ClipPanel(false);
		controlsItem = new ClipPanel(controlsScreen);
		new ClipPanel(false);
		howToPlayItem = new ClipPanel(howToPlayScreen);
		tutorialItem = new ClipPanel(true);
		creditsItem = new ClipPanel(creditsText);
		aboutItem = new ClipPanel(aboutScreen);
	}
	
	/**
	 * 19 tips, cycled with modulo by showRandomTip and command 16.
	 */
	private static String[] tipTexts = {
		"SLOW BALLS (RED SEGMENTS) APPEAR AS FAST BOWLS TO DECEIVE THE BATTER",
		"HIT BONUS OBJECTS TO SCORE MORE POINTS",
		"HIT ALL BONUS OBJECTS TO GET A MEGA BONUS!",
		"HIT THE BALL WITH THE EDGE OF THE BAT TO SEND THE BALL LEFT OR RIGHT - BUT DON'T MISS IT!",
		"GET MORE CONTROL OVER BATTING SHOTS DIRECTION BY PRESSING LEFT, RIGHT OR UP AFTER RELEASING FIRE",
		"TO HIT THE BALL HIGHER STAND FURTHER  FORWARD",
		"HIT SIXES AND FOURS TO INCREASE SUPER-SHOT POWER",
		"HIT THE MASCOTS TO GAIN FULL SUPER-SHOT POWER ON NEXT SHOT",
		"SUPER-SHOTS DOUBLE RUNS SCORED",
		"AIM SUPER-SHOTS TO HIT MULTIPLE BONUS OBJECTS",
		"SUPER-SHOT POWER LOST IF BATTER HIT BY BALL",
		"SUPER-BALL POWER LOST IF BOWLER MISSES A CATCH",
		"HIT FAST BALLS AND SUPER BALLS WITH THE CENTRE OF THE BAT, OR YOU'LL BE IN TROUBLE!",
		"JUST AS THE BALL REACHES THE FIELDERS OR BOWLER, PRESS 5 TO CATCH IT",
		"SPIN BALLS (BLUE ARROW) CHANGE DIRECTION AFTER THEY BOUNCE",
		"SEAM BALLS (GREEN ARROW) CURVE IN THE AIR",
		"FAST BALLS (YELLOW ARROW) CAN'T BE HIT AS HARD AS SPIN OR SEAM BALLS",
		"HIT THE SPECIAL BONUS OBJECTS FOR BIG POINTS",
		"PRESS LEFT, LEFT OR RIGHT, RIGHT QUICKLY AFTER RELEASING FIRE FOR WIDE SHOTS",
	};
	/**
	 * -1 until the first tip is chosen; afterwards it always holds the index of the tip on screen.
	 */
	private int tipIndex = -1; 
	/**
	 * Running survival total: reset to 0 when survival starts, increased in
	 * fillSurvivalResultText, and stored by saveHiscore.
	 */
	public int score = 0;                
	public boolean lastOpponentBeaten = false; 
	/**
	 * Rank returned when the survival score was inserted. showLossScreen treats values below 1 as
	 * no hiscore, 1 as the top place, and higher values as a lower place.
	 */
	private int hiscoreRank = -1; 
	public static final String[] difficultyNames = {
		"EASY", "MEDIUM", "HARD"
	};
	/**
	 * Screen shown after the last queued unlock: opponentScreen after an opponent unlock, and null
	 * after a difficulty unlock, which leads back to the menu.
	 */
	private GameScreen pendingScreen = null; 
	
	/**
	 * Indexed by unlock category: 0 is the highest opponent index (starting at 1) and 2 is the
	 * highest difficulty (starting at 0). Element 1 is only saved and loaded here.
	 */
	public static int[] highestUnlocked = new int[] { 1, 0, 0 };
	
	/**
	 * Stack of categories waiting to be announced; pendingUnlocks is its size, and showNextUnlock
	 * pops from the top. It has room for three entries before they are shown.
	 */
	private static int[] unlockQueue = new int[3];
	private static int pendingUnlocks = 0;
	
	/**
	 * Direction of the automatic hiscore scroll; it flips whenever the middle column cannot scroll
	 * further.
	 */
	private boolean scrollingDown = true; 
	/**
	 * Delay step between rows in the menu entry and exit animations; each row's animation then
	 * runs for 250.
	 */
	private static final int MENU_ITEM_SPACING = 75;
	/**
	 * Wraps every 1000 of frame time; paint shows PRESS ANY KEY only while it is above 500, so the
	 * text blinks.
	 */
	private static int idleTimer = 0;
	/**
	 * Flame animation phase; paintMenuHighlight keeps it in 0..262144.
	 */
	public static int flamePhase = 0;
	
	public MainMenu() {
		instance = this;
	}
	
	/**
	 * Works out what follows a finished match. In challenge mode with matchOver zero it first
	 * checks for a new best margin. The new best dialog answers with command 13, which calls this
	 * method again, so progression below runs only once qualifies returns false.
	 */
	public final void handleMatchResult() {
		if(gameMode == 1 && matchOver == 0) {
			// The player's runs minus the opponent's; for example, 45 to 30 gives a margin of 15.
			int margin = CricketGame.gameState.scores[0] - CricketGame.gameState.scores[1];
			HiScoreTable table = GameApp2.hiScores;
			if(table.qualifies(VersusScreen.selectedIndex, margin)) {
				table.record(VersusScreen.selectedIndex, margin, CricketGame.levelIndex);
				showDialog("", 13, -1, true);
				
				messageBox.bounds.height = (short)(Screen.screenHeight - bottomBarHeight);
				messageBox.setIcon(rosetteSprite, 0);
				messageBox.addText(smallFont, "\n\n\nNEW PERSONAL BEST!\nAGAINST\n\n");
				messageBox.addImage(VersusScreen.portraitSheet, 1);
				messageBox.addText(smallFont, "\n" + VersusScreen.PLAYER_NAMES[VersusScreen.selectedIndex]
						+ "\n\n" + "WINNING MARGIN:");
				
				messageBox.addText(gameFont, "\n+" + margin + " RUNS");
				
				messageBox.layout();
				
				AudioPlayer.play(0, 4, false, 0);
				return;
			}
		}
		// In challenge mode a win or a tie advances. Round 2 is the last of the three stages.
		if(gameMode == 1) {
			if(CricketGame.gameState.scores[0] >= CricketGame.gameState.scores[1]) {
				if(GameProgress.round == 2) {
					if(difficulty < 2) {
						// Unlocks the next difficulty and its first opponent. mapOpponentIndex(3)
						// at difficulty 0 gives 3 + 1 + 0 = 4, which is slot 0 of difficulty 1.
						recordUnlock(2, difficulty + 1);
						recordUnlock(0, mapOpponentIndex(GameProgress.round + 1));
					} else
						completed = true;
					nextScreen = winScreen;
					difficultySelected = false;
					activateNext();
				} else {
					// Unlocks the next opponent of this difficulty. For example, at difficulty 1
					// after round 0, slot 1 maps to 1 + 1 + 3 = 5.
					recordUnlock(0, mapOpponentIndex(GameProgress.round + 1));
					GameProgress.setRound(GameProgress.round + 1);
					opponentScreen.selectOpponent(mapOpponentIndex(GameProgress.round));
					// Queued unlocks are announced before the next opponent is shown;
					// showNextUnlock later sets pendingScreen so that the opponent screen follows.
					if(hasPendingUnlocks()) {
						nextScreen = featureUnlockText;
						activateNext();
					} else {
						nextScreen = opponentScreen;
						activateNext();
					}
				}
				
			} else {
				showLossScreen();
				return;
			}
		} else {
			// Outside challenge mode, a zero matchOver returns to the menu and any other value
			// leads to the retry dialog.
			if(matchOver == 0) {
				GameApp2.showMenu();
				return;
			}
			showLossScreen();
			return;
		}
	}
	
	/**
	 * Opens the retry dialog, answered by command 11 (replay the current level) or command 12
	 * (back to game select). The text from showDialog is cleared and rebuilt here.
	 */
	public final void showLossScreen() {
		showDialog("YOU LOST.\nRETRY?", 11, 12, true);
		
		messageBox.bounds.height = (short)(Screen.screenHeight - bottomBarHeight);
		messageBox.clear();
		
		// In survival the message depends on hiscoreRank, which saveHiscore set when the survival
		// result was filled.
		if(gameMode == 2) {
			if(hiscoreRank < 1) {
				messageBox.setIcon(freddieSprite, 0);
				messageBox.addText(smallFont, "\n\nNO HISCORE THIS TIME.\n\nRETRY?");
			} else {
				messageBox.setIcon(freddieSprite, 1);
				if(hiscoreRank == 1)
					messageBox.addText(smallFont, "\n\nYOU ARE #1\n\nPLAY AGAIN?");
				else {
					messageBox.addText(smallFont, "\n\nWELL DONE, YOU GOT HISCORE #" + hiscoreRank +
							"!\nTHINK YOU CAN IMPROVE ON " + score + " POINTS?\nHAVE ANOTHER GO?");
				}
			}
		} else if(matchOver == 0) {
			messageBox.setIcon(freddieSprite, 0);
			messageBox.addText(gameFont, "\nYOU LOST.\nRETRY?");
		} else {
			messageBox.setIcon(backButtonSprite, 0);
			messageBox.addText(gameFont, "\n\nREMATCH?");
		}
		
		messageBox.layout();
		
		// Restarts track 0 on a loop for the loss dialog.
		AudioPlayer.play(0, 0, true, 0);
	}
	
	/**
	 * Shown before a challenge match while matchOver is zero: it tells the stored margin for the
	 * chosen opponent. Its command 14 leads to a random tip, and the tip's OK (command 15) starts
	 * the level.
	 */
	public final void showScoreResult() {
		if(gameMode == 1 && matchOver == 0) {
			HiScoreTable table = GameApp2.hiScores;
			int margin = table.getMargin(VersusScreen.selectedIndex);
			// Which text appears depends on whether getBestMargin returns zero; both texts show
			// the value from getMargin.
			if(table.getBestMargin(VersusScreen.selectedIndex) == 0) {
				showDialog("", 14, -1, true);
				
				messageBox.bounds.height = (short)(Screen.screenHeight - bottomBarHeight);
				messageBox.setIcon(rosetteSprite, 0);
				messageBox.addText(smallFont, "\n\n\n" + "YOUR PERSONAL BEST" + "\nAGAINST\n\n");
				messageBox.addImage(VersusScreen.portraitSheet, 1);
				messageBox.addText(smallFont, "\n" + VersusScreen.PLAYER_NAMES[VersusScreen.selectedIndex]
						+ "\n\nWINNING MARGIN:");
				
				messageBox.addText(gameFont, "\n+" + margin + " RUNS");
				
				messageBox.layout();
			} else {
				showDialog("", 14, -1, true);
				
				messageBox.bounds.height = (short)(Screen.screenHeight - bottomBarHeight);
				messageBox.setIcon(rosetteSprite, 0);
				messageBox.addText(smallFont, "\nNO HISCORE SET\nAGAINST\n\n");
				messageBox.addImage(VersusScreen.portraitSheet, 1);
				messageBox.addText(smallFont, "\n" + VersusScreen.PLAYER_NAMES[VersusScreen.selectedIndex]
						+ "\n\n" + "WINNING MARGIN FOR HISCORE: +" + margin + " RUNS");
				
				messageBox.layout();
			}
			return;
		}
		
		// getCurrentLevel picks the track: difficulty in quick match and challenge, the survival
		// level in survival.
		GameApp2.game.startLevel(getCurrentLevel());
		GameApp2.setState(GameApp2.STATE_GAME);
	}
	
	public final int getCurrentLevel() {
		if(gameMode <= 1) {
			return difficulty;
		}
		return GameProgress.survivalLevel();
	}
	
	/**
	 * Picks a random tip and then steps one forward, so the tip shown is the one after the pick;
	 * for example, a pick of 18 shows (18 + 1) % 19 = 0. The dialog's OK is command 15, which
	 * starts the level.
	 */
	public final void showRandomTip() {
		tipIndex = GameState.random(0, tipTexts.length - 1);
		showDialog("", 15, -1, true);
		tipIndex = (tipIndex + 1) % tipTexts.length;
		showTip(tipIndex);
	}
	
	/**
	 * tipIndex must be within 0..18. The box is cleared first so that pressing MORE replaces the
	 * text instead of adding to it.
	 */
	public final void showTip(int tipIndex) {
		messageBox.bounds.height = (short)(Screen.screenHeight - bottomBarHeight);
		messageBox.clear();
		
		messageBox.setIcon(tipSprite, 0);
		messageBox.addText(gameFont, "\n\n" + "TOP TIP:" + "\n\n");
		
		messageBox.addText(smallFont, "\n" + tipTexts[tipIndex]);
		messageBox.layout();
		tipVisible = true;
	}
	
	/**
	 * Loading order matters: fonts first, because labels and widths are measured with them, then
	 * the sprite packs, then the volume arrows, which createMenuItems measures. Screen layout
	 * values are computed last.
	 */
	public final void loadResources() {
		AnimPack anim = new AnimPack("/display-small.is.anim", false, true, true);
		smallFont = new BitmapFont(anim, "display-small");
		
		anim = new AnimPack("/gamefont.is.anim", false, true, true);
		// Without a gamefont sprite the small font is used for both, so every later gameFont
		// measurement uses the small font.
		if(anim.getSprite("gamefont") != null) {
			gameFont = new BitmapFont(anim, "gamefont");
			
			gameFont.offsetX = 0; 
			gameFont.offsetY = 0; 
		} else
			gameFont = smallFont;
		gameFont.spacing = 0;
		smallFont.spacing = 0;
		
		menuBarAnimation = new AnimPack("/menubars.is.anim", false, true, false);
		barSprite = menuBarAnimation.getSprite("bar");
		menuTitleSprite = menuBarAnimation.getSprite("menu-title");
		
		menuSelectionAnimation = new AnimPack("/menuselection.is.anim", false, true, false);
		flameSprite = menuSelectionAnimation.getSprite("flame");
		
		menuAnimation = new AnimPack("/menu.is.anim", false, true, false);
		buttonSprite = menuAnimation.getSprite("button");
		buttonIconSprite = menuAnimation.getSprite("button-icon");
		stickSprite = menuAnimation.getSprite("stick");
		leftArrowSprite = menuAnimation.getSprite("left-tri");
		rightArrowSprite = menuAnimation.getSprite("right-tri");
		lockSprite = menuAnimation.getSprite("lock");
		tipSprite = menuAnimation.getSprite("tip");
		rosetteSprite = menuAnimation.getSprite("roset");
		backButtonSprite = menuAnimation.getSprite("bt");
		confettiSprites[0] = menuAnimation.getSprite("confetti-1");
		confettiSprites[1] = menuAnimation.getSprite("confetti-2");
		confettiSprites[2] = menuAnimation.getSprite("confetti-3");
		confettiSprites[3] = menuAnimation.getSprite("confetti-4");
		volumeDownArrow = new ImageWidget(leftArrowSprite, 0);
		volumeUpArrow = new ImageWidget(rightArrowSprite, 0);
		
		poseAnimation = new AnimPack("/poses.is.anim", false, true, false);
		freddieSprite = poseAnimation.getSprite("freddie");
		
		// The title resources are freed before the menu background is loaded.
		Application2.freeResources();
		setBackground("/slglogo.png");
		
		// CONTINUE is hidden unless a game can be resumed; onScreenShown checks this again each
		// time the main menu is shown.
		continueItem.hidden = !CricketGame.canSave();
		
		bottomBarHeight = buttonSprite.frameHeight(0);
		mainMenu.bounds.x = (short)Screen.scaleX(74);
		mainMenu.bounds.width = (short)Screen.scaleX(102);
		mainMenu.clipEnabled = true;
		mainMenu.bounds.y = (short)(menuTitleSprite.frameHeight(0) + 2);
		// For example, a screen height of 320, a title height of 40 and a button height of 30 give
		// y = 42 and height = 320 - 42 - 30 + 4 = 252.
		mainMenu.bounds.height =
			(short)(Screen.screenHeight - mainMenu.bounds.y - bottomBarHeight + 4);
		contentTop = mainMenu.bounds.y;
		contentHeight = mainMenu.bounds.height;
		howToPlayScreen.bounds.y = controlsScreen.bounds.y = aboutScreen.bounds.y =
				difficultyMenu.bounds.y = gameModeMenu.bounds.y = contentTop;
		hiscoreMenu.bounds.y = optionsMenu.bounds.y = helpMenu.bounds.y = contentTop;
		howToPlayScreen.bounds.height = controlsScreen.bounds.height = aboutScreen.bounds.height =
				difficultyMenu.bounds.height = gameModeMenu.bounds.height = contentHeight;
		hiscoreMenu.bounds.height = optionsMenu.bounds.height = helpMenu.bounds.height = contentHeight;
		creditsText.bounds.y = contentTop;
		creditsText.bounds.height = contentHeight;
		
		// dialog-style screens fill everything above the soft key bar
		short fullHeight = (short)(Screen.screenHeight - barSprite.frameHeight(0));
		survivalResultScreen.bounds.height = hiscoreTable.bounds.height = featureUnlockText.bounds.height =
				modeInfoScreen.bounds.height = winScreen.bounds.height = fullHeight;
		
		barY = (short)(Screen.screenHeight - buttonSprite.frameHeight(0) +
				(buttonSprite.frameHeight(0) - barSprite.frameHeight(0)) / 2);
		// The exceptions are printed and loading continues, so the screens that follow are still
		// built.
		try {
			opponentScreen = new VersusScreen();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			gameSessionScreen = new GameSession();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		quickMatchItem = new ClipPanel(true);
		challengeItem = new ClipPanel(difficultyMenu);
		survivalModeItem = new ClipPanel(true);
		
		hiscoreTitleText.alignment = 3;
		hiscoreTitleText.lineHeight = gameFont.height();
		hiscoreTitleText.addText(gameFont, "HISCORES" + "\n" + "THE CINDERS");
		hiscoreTitleText.layout();
		hiscoreTitleLayout.add(hiscoreTitleText, Screen.screenWidth);
		
		hiscoreTable.add(hiscoreTitleLayout, gameFont.height() * 2);
		
		// The row area is three portraits tall, but never taller than the space under the two-line
		// title. For example, with height 320, bar 30 and font 12, the limit is 270, so a 40 pixel
		// portrait gives 120.
		if(VersusScreen.portraitImage != null) {
			int h = VersusScreen.portraitImage.frameHeight(0) * 3;
			if(h < Screen.screenHeight - bottomBarHeight + 4 - gameFont.height() * 2)
				hiscoreTable.add(hiscoreRow, h);
			else
				hiscoreTable.add(hiscoreRow, Screen.screenHeight - bottomBarHeight + 4
						- gameFont.height() * 2);
		} else
			hiscoreTable.add(hiscoreRow, Screen.screenHeight - bottomBarHeight + 4 -
					gameFont.height() * 2);
		hiscoreRankText.alignment = hiscoreScoreText.alignment =
				hiscoreNameText.alignment = 1;
		hiscoreRowHeight = 16;
		hiscoreRow.add(hiscoreRankText, hiscoreRowHeight + 8);
		
		// The middle column is one portrait wide, or 96 when there are no portraits.
		hiscoreRow.add(hiscoreScoreText, VersusScreen.portraitImage != null ? VersusScreen.portraitImage.frameWidth(0) : 96);
		hiscoreRow.add(hiscoreNameText, gameFont.stringWidth("ABC"));
		
		// Must follow the font and arrow creation above, because the label and cluster sizes are
		// read from them.
		createMenuItems();
		
		// The order here is the on-screen order and sets the delay each row gets in
		// layoutMenuItems.
		mainMenu.add(continueItem);
		mainMenu.add(startItem);
		mainMenu.add(hiscoresItem);
		mainMenu.add(optionsItem);
		mainMenu.add(helpItem);
		mainMenu.add(aboutItem);
		mainMenu.add(quitItem);
		
		// The first item of gameModeMenu, difficultyMenu, optionsMenu and helpMenu is a title
		// row. In difficultyMenu this is why paint maps item i to difficulty i - 1.
		gameModeMenu.add(gameSelectItem);
		
		gameModeMenu.add(quickMatchItem);
		gameModeMenu.add(challengeItem);
		
		gameModeMenu.add(survivalModeItem);
		
		hiscoreMenu.add(hiscoreTitleItem);
		
		hiscoreMenu.add(survivalHiscoreItem);
		hiscoreMenu.add(difficultyItems[0]);
		hiscoreMenu.add(difficultyItems[1]);
		hiscoreMenu.add(difficultyItems[2]);
		
		difficultyMenu.add(selectChallengeItem);
		difficultyMenu.add(challengeDifficultyItems[0]);
		difficultyMenu.add(challengeDifficultyItems[1]);
		difficultyMenu.add(challengeDifficultyItems[2]);
		
		optionsMenu.add(optionsTitleItem);
		optionsMenu.add(replaysItem);
		optionsMenu.add(soundItem);
		optionsMenu.add(volumeItem);
		
		helpMenu.add(helpTitleItem);
		helpMenu.add(controlsItem);
		helpMenu.add(howToPlayItem);
		helpMenu.add(tutorialItem);
		helpMenu.add(creditsItem);
	}
	
	/**
	 * Gives every menu row its label and builds the options rows from label and toggle widgets. It
	 * depends on loadResources having set the fonts, the volume arrows and buttonIconSprite.
	 */
	public final void createMenuItems() {
		BitmapFont font = gameFont;
		
		TextLabel volumeLabel;
		continueItem.child = new TextLabel(font, "CONTINUE");
		startItem.child = new TextLabel(font, "START");
		hiscoresItem.child = new TextLabel(font, "HISCORES");
		optionsItem.child = new TextLabel(font, "OPTIONS");
		helpItem.child = new TextLabel(font, "HELP");
		aboutItem.child = new TextLabel(font, "ABOUT");
		quitItem.child = new TextLabel(font, "QUIT");
		
		gameSelectItem.child = new TextLabel(gameFont, "GAME SELECT");
		quickMatchItem.child = new TextLabel(smallFont, "QUICK MATCH");
		challengeItem.child = new TextLabel(smallFont, "CHALLENGE MODE");
		survivalModeItem.child = new TextLabel(smallFont, "SURVIVAL MODE");
		selectChallengeItem.child = new TextLabel(gameFont, "SELECT CHALLENGE");
		for(int difficultyIndex = 0; difficultyIndex < 3; difficultyIndex++)
			challengeDifficultyItems[difficultyIndex].child = new TextLabel(smallFont,
					difficultyNames[difficultyIndex]);
		quickHiscoreItem.child = new TextLabel(gameFont, "HISCORES");
		hiscoreTitleItem.child = new TextLabel(gameFont, "HISCORES");
		for(int difficultyIndex = 0; difficultyIndex < 3; difficultyIndex++)
			difficultyItems[difficultyIndex].child = new TextLabel(smallFont,
					difficultyNames[difficultyIndex]);
		survivalHiscoreItem.child = new TextLabel(smallFont, "SURVIVAL MODE");
		optionsTitleItem.child = new TextLabel(gameFont, "OPTIONS");
		
		volumeLabel = new TextLabel(smallFont, " VOLUME ");
		// Each child is added at the midpoint of its span in the row. For example, 10 pixel arrows
		// around a 60 pixel label give 5, 40 and 75 within a width of 80.
		RowLayout volumeCluster = new RowLayout(1);
		volumeCluster.add(volumeDownArrow, volumeDownArrow.bounds.width / 2);
		volumeCluster.add(volumeLabel, volumeDownArrow.bounds.width + volumeLabel.bounds.width / 2);
		volumeCluster.add(volumeUpArrow, volumeDownArrow.bounds.width + volumeLabel.bounds.width +
				volumeUpArrow.bounds.width / 2);
		volumeCluster.bounds.width = (short)(volumeDownArrow.bounds.width + volumeLabel.bounds.width +
				volumeUpArrow.bounds.width);
		volumeCluster.bounds.height = volumeLabel.bounds.height;
		volumeCluster.layout();
		volumeItem.child=volumeCluster;
		
		soundLabel = new TextLabel(smallFont, "SOUND ");
		
		// Frame 0 means on and frame 1 means off. onMenuItemSelected, handleCommand and
		// loadSettings follow the same rule.
		soundToggle = new ImageWidget(buttonIconSprite, soundOn ? 0 : 1);
		RowLayout soundCluster = new RowLayout(1);
		soundCluster.add(soundLabel, soundLabel.bounds.width / 2);
		soundCluster.add(soundToggle, soundLabel.bounds.width + soundToggle.bounds.width /
				2);
		soundCluster.bounds.width = (short)(soundLabel.bounds.width +
				soundToggle.bounds.width);
		// The row is as tall as the taller of its two parts, so the icon is never cut off.
		soundCluster.bounds.height = soundLabel.bounds.height >
			soundToggle.bounds.height ? soundLabel.bounds.height
				: soundToggle.bounds.height;
		soundCluster.layout();
		soundItem.child = soundCluster;
		
		replaysLabel = new TextLabel(smallFont, "3D REPLAYS ");
		
		replaysToggle = new ImageWidget(buttonIconSprite, threeDReplaysOn ? 0 : 1);
		RowLayout replayCluster = new RowLayout(1);
		replayCluster.add(replaysLabel, replaysLabel.bounds.width / 2);
		replayCluster.add(replaysToggle, replaysLabel.bounds.width + replaysToggle.bounds.width / 2);
		replayCluster.bounds.width = (short)(replaysLabel.bounds.width + replaysToggle.bounds.width);
		replayCluster.bounds.height =
			replaysLabel.bounds.height > replaysToggle.bounds.height ? replaysLabel.bounds.height
				: replaysToggle.bounds.height;
		replayCluster.layout();
		replaysItem.child = replayCluster;
		
		helpTitleItem.child = new TextLabel(gameFont, "HELP");
		controlsItem.child = new TextLabel(smallFont, "CONTROLS");
		howToPlayItem.child = new TextLabel(smallFont, "HOW TO PLAY");
		tutorialItem.child = new TextLabel(smallFont, "TUTORIAL");
		controlsScreen.textBlock.alignment = 1;
		howToPlayScreen.textBlock.alignment = 1;
		creditsItem.child = new TextLabel(smallFont, "CREDITS");
		creditsText.alignment = 1;
		aboutScreen.textBlock.alignment = 1;
	}
	
	/**
	 * Called from onScreenShown each time the controls screen opens; clearing first keeps the text
	 * from piling up.
	 */
	public final void fillControlsText() {
		controlsScreen.textBlock.clear();
		controlsScreen.textBlock.addText(gameFont, "\n" + "CONTROLS");
		controlsScreen.textBlock.addText(smallFont,
				"\n\nMOVE BATTER:\nJOYSTICK OR 2468"
						+ "\n\nHIT BALL:\nFIRE OR 5"
						+ "\n\nAIM BAT:\nJOYSTICK OR 246"
						+ "\n\nBOWL:\nFIRE OR 5"
						+ "\n\nBOWL AIM:\nJOYSTICK OR 2468"
						+ "\n\nCATCH:\n5 OR FIRE"
						+ "\n\nGAME MENU:\nRIGHT SOFT KEY\n\n");
	}
	
	public final void fillHowToPlayText() {
		howToPlayScreen.textBlock.clear();
		howToPlayScreen.textBlock.addText(gameFont, "\n" + "HOW TO PLAY" + "\n");
		howToPlayScreen.textBlock.addText(smallFont,
				"\n\nQUICK MATCH\n-----------\n\nJUST GOT TIME FOR ONE QUICK GAME OR NEED TO HONE YOUR SKILLS? IN QUICK MATCH YOU CAN TAKE ON ANY PLAYER YOU'VE UNLOCKED. BEATING PLAYERS IN CHALLENGE MODE WILL UNLOCK NEW OPPONENTS. "
						+ "\n\nCHALLENGE MODE\n-----------\n\nHERE'S WHERE YOUR CAREER AS A POWERPLAY CRICKETER BEGINS. DEFEAT ALL CHALLENGERS WHO STAND BETWEEN YOU AND VICTORY. BEWARE THOUGH AS THINGS START TO GET TOUGH FAST!\n\nTIPS:\nSTAND FORWARD TO HIT THE BALL HIGHER.\nTO AIM AT LOWER OBJECTS STAND NEARER THE WICKETS, BUT DONT GET CAUGHT!\nHIT THE SPECIAL BONUS OBJECTS TO GET INCREASING REWARDS.\n"
						+ "\nSURVIVAL MODE\n-------------\n\nTEST YOUR BATTING ABILITY IN THIS GRUELLING TEST OF STAMINA. SURVIVE THREE BOWLS FROM ALL OPPONENTS WITH AN EVER INCREASING DIFFICULTY LEVEL. CAN YOU HANG IN THERE? \n\n");
	}
	
	/**
	 * Rebuilt on each showing; the version line is read from the application property
	 * MIDlet-Version.
	 */
	public final void fillAboutText() {
		aboutScreen.textBlock.clear();
		aboutScreen.textBlock.addText(gameFont, "\n" + "ABOUT" + "\n\n");
		
		aboutScreen.textBlock.addText(smallFont, "\n" + "FREDDIE FLINTOFF POWERPLAY CRICKET\nV"
				+ SkinnerMidlet.instance.getGameProperty("MIDlet-Version", 2) + "\n\n\n");
		aboutScreen.textBlock.addText(smallFont,
				"PUBLISHED BY NORTHWIND PUBLISHING LTD.\n\n"
						+ "COPYRIGHT (C) 2007 NORTHWIND PUBLISHING LTD.\n\n"
						+ "DEVELOPED BY BRIGHTFIELD STUDIOS LTD.\n\n"
						+ "ANDREW FLINTOFF'S NAME AND IMAGES ARE USED UNDER LICENSE FROM SUMMIT SPORTS ENTERPRISES LTD.\n\n\n");
		aboutScreen.textBlock.addText(smallFont,
				"WWW.BRIGHTFIELDSTUDIOS.EXAMPLE\n\nWWW.NORTHWINDPUBLISHING.EXAMPLE\n\n");
	}
	
	/**
	 * The leading blank lines start the text below the view so it scrolls in. update
	 * leaves the screen when scrolling stops.
	 */
	public final void fillCreditsText() {
		creditsText.clear();
		creditsText.addText(gameFont, "\n\n\n\n\n\n\n\n\n\n\n");
		creditsText.addText(gameFont, "FREDDIE FLINTOFF" + "\n" + "POWERPLAY CRICKET" + "\n");
		creditsText.addText(smallFont, "\n\n" + "DEVELOPED BY" + "\n\n");
		creditsText.addText(gameFont, "\n" + "BRIGHTFIELD STUDIOS");
		creditsText.addText(smallFont, "\n\n\n***\n\n\n\n");
		// completed is set only after the top difficulty's last round is won.
		if(completed)
			creditsText.addText(smallFont, "NICE WORK: YOU HAVE COMPLETED FREDDIE FLINTOFF POWERPLAY CRICKET!"
					+ "\n\n\n");
		creditsText.addText(gameFont, "CREDITS" + "\n\n\n\n");
		creditsText.addText(smallFont, "CODING" + "\n\n");
		creditsText.addText(gameFont, "DAN WHITCOMBE" + "\n\n\n\n");
		creditsText.addText(smallFont, "ART" + "\n\n");
		creditsText.addText(gameFont, "GREG ALDRIDGE" + "\n");
		creditsText.addText(gameFont, "NED 'BLAZE' MARLOW" + "\n\n\n\n");
		creditsText.addText(smallFont, "CHARACTER ART" + "\n\n");
		creditsText.addText(gameFont, "RAVI DESAI" + "\n\n\n\n");
		creditsText.addText(smallFont, "ANIMATION" + "\n\n");
		creditsText.addText(gameFont, "OWEN HARTLEY" + "\n\n\n\n");
		creditsText.addText(smallFont, "PRODUCER" + "\n\n");
		creditsText.addText(gameFont, "RAVI DESAI" + "\n\n\n\n");
		creditsText.addText(smallFont, "QUALITY ASSURANCE" + "\n\n");
		creditsText.addText(gameFont, "KARIM NASSER" + "\n" + "LIAM DOYLE" + "\n" + "PAUL REEVES"
				+ "\n\n\n\n\n\n\n\n\n\n\n\n");
	}
	
	public final void showModeInfo() {
		showMenuItem(modeInfoScreen);
	}
	
	/**
	 * Called by onScreenShown. Each inner difficulty case lays out and returns, so case 1 never
	 * falls through into the survival text.
	 */
	public final void fillModeInfoText() {
		modeInfoScreen.textBlock.alignment = 3;
		modeInfoScreen.textBlock.clear();
		
		switch(gameMode) {
			case 0: 
				modeInfoScreen.textBlock.addText(gameFont, "QUICK MATCH MODE");
				modeInfoScreen.textBlock
						.addText(
								smallFont,
								"\n\nPLAY A SINGLE MATCH AGAINST ANY OF THE UNLOCKED CHARACTERS.\n\nUNLOCK MORE OPPONENTS BY COMPLETING THE LEVELS IN CHALLENGE MODE.");
				break;
			case 1: 
				modeInfoScreen.textBlock.addText(gameFont, difficultyNames[difficulty]);
				switch(difficulty) {
					case 0: 
						modeInfoScreen.textBlock
								.addText(
										smallFont,
										"\n\nPIT YOUR WITS AGAINST CAPABLE, BUT NOT MASTERLY OPPOSITION.\n\nDEVELOP YOUR SKILL, BUT MOST IMPORTANTLY WIN.\n\nTHIS IS A 3 STAGE KNOCKOUT COMPETITION.\n\n");
						modeInfoScreen.layout();
						return;
					case 1: 
						modeInfoScreen
								.textBlock
								.addText(
										smallFont,
										"\n\nSTEP UP A GEAR AND FACE MORE CHALLENGING PLAYERS.\n\nTHIS IS A 3 STAGE KNOCKOUT COMPETITION.\n\nDON'T COME HOME WITHOUT THE TROPHY.\n\n");
						modeInfoScreen.layout();
						return;
					case 2: 
						modeInfoScreen.textBlock
								.addText(
										smallFont,
										"\n\nTHIS IS IT, THE FINAL CHALLENGE.\n\nNOW YOU ARE UP AGAINST THE WORLD'S ELITE.\n\nTHIS IS A 3 STAGE KNOCKOUT COMPETITION.\n\n");
						modeInfoScreen.layout();
						return;
					default:
						modeInfoScreen.layout();
						return;
				}
			case 2: 
				modeInfoScreen.textBlock.addText(gameFont, "SURVIVAL MODE");
				modeInfoScreen
						.textBlock
						.addText(
								smallFont,
								"\n\nBAT AGAINST ALL 9 OPPONENTS IN ORDER.\n\nEACH OPPONENT GETS 3 BALLS TO KNOCK YOU OUT.\n\nAND YOU'VE ONLY GOT 1 WICKET!");
				break;
		}
		modeInfoScreen.layout();
	}
	
	/**
	 * The flag must be set before filling, since the text and the score added depend on it.
	 */
	public final void showSurvivalResult(boolean beaten) {
		lastOpponentBeaten = beaten;
		fillSurvivalResultText();
		showScreen(survivalResultScreen);
	}
	
	/**
	 * Adds to score each time it runs, so it runs once per match, from showSurvivalResult, and not
	 * when survivalResultScreen is shown again under the loss dialog's answer.
	 */
	public final void fillSurvivalResultText() {
		survivalResultScreen.textBlock.alignment = 3;
		survivalResultScreen.textBlock.clear();
		survivalResultScreen.textBlock.addText(gameFont, "SURVIVAL MODE" + "\n");
		survivalResultScreen.textBlock.addText(smallFont, "OPPONENT " + VersusScreen.selectedIndex);
		
		if(lastOpponentBeaten) {
			// The bonus is five points per opponent index. For example, 30 runs against opponent 4
			// adds 30 + 20 = 50 to the total.
			score += CricketGame.gameState.scores[0] + VersusScreen.selectedIndex * 5;
			
			survivalResultScreen.textBlock.addText(smallFont, "\n" + "YOU CRUSHED "
					+ VersusScreen.PLAYER_NAMES[VersusScreen.selectedIndex] + "!\n\n" + "SCORE: "
					+ CricketGame.gameState.scores[0] + "\n" + "SURVIVAL BONUS: +"
					+ VersusScreen.selectedIndex * 5 + "\n");
			survivalResultScreen.textBlock.addText(gameFont, "\n" + "TOTAL SCORE: " + score);
			// Beating the last opponent ends the run: the hiscore is saved, and clearing the flag
			// makes the next key press open the loss and retry dialog.
			if(VersusScreen.selectedIndex >= VersusScreen.PLAYER_NAMES.length - 1) {
				lastOpponentBeaten = false;
				saveHiscore();
				survivalResultScreen.textBlock.addText(smallFont, "\n\n" + "GAME COMPLETE!");
			}
		} else {
			// A loss adds only the runs scored, with no bonus, and saves the total.
			score += CricketGame.gameState.scores[0];
			
			survivalResultScreen.textBlock.addText(smallFont, "\n\n" + "YOU WERE FOILED BY "
					+ VersusScreen.PLAYER_NAMES[VersusScreen.selectedIndex] + "!\n\n" + "SCORE: "
					+ CricketGame.gameState.scores[0] + "\n" + "SURVIVAL BONUS: ZERO\n");
			survivalResultScreen.textBlock.addText(gameFont, "\n" + "TOTAL SCORE: " + score);
			saveHiscore();
			survivalResultScreen.textBlock.addText(gameFont, "\n\n" + "GAMEOVER");
		}
		survivalResultScreen.textBlock.layout();
	}
	
	/**
	 * Inserts the total under the name YOU. Only a positive rank is saved, and the rank is kept
	 * for showLossScreen either way.
	 */
	private void saveHiscore() {
		ScoreEntry entry = new ScoreEntry(score);
		entry.name = "YOU";
		int rank = GameApp2.hiScores2.insertEntry(entry);
		if(rank > 0) {
			GameApp2.hiScores2.saveEntry(entry);
		}
		hiscoreRank = rank;
	}
	
	/**
	 * Restarts the confetti, writes the message for the difficulty just finished, and loops track
	 * 1.
	 */
	public final void fillWinText() {
		resetStars();
		winScreen.textBlock.alignment = 3;
		winScreen.textBlock.clear();
		winScreen.textBlock.addText(gameFont, "NICE ONE!\n\n\n");
		winScreen.textBlock.setIcon(freddieSprite, 1);
		switch(difficulty) {
			case 0: 
				winScreen.textBlock
						.addText(smallFont, "\nWELL DONE YOU COMPLETED EASY MODE. THIS HOWEVER, IS ONLY THE BEGINNING.");
				break;
			case 1: 
				winScreen.textBlock
						.addText(smallFont, "\nWHAT A PERFORMANCE! NOW COMPLETE HARD MODE TO BECOME CHAMPION.");
				break;
			case 2: 
				winScreen.textBlock.addText(smallFont,
						"\nYOU DID IT! FREDDIE IS UNDISPUTED CHAMPION!");
				break;
		}
		AudioPlayer.play(0, 1, true, 0);
	}
	
	/**
	 * opponentIndex must be at least 1, because the previous opponent's name is read from
	 * opponentIndex - 1. Command 3 has no case of its own in handleCommand.
	 */
	public static final void showLockedMessage(int opponentIndex) {
		instance
				.showDialog(VersusScreen.PLAYER_NAMES[opponentIndex] + " IS LOCKED.\n\n" + "YOU MUST BEAT"
						+ "\n\n" + VersusScreen.PLAYER_NAMES[opponentIndex - 1] + "\n\n"
						+ "IN CHALLENGE MODE TO UNLOCK HIM.", 3, -1, true);
	}
	
	public final boolean hasPendingUnlocks() {
		if(pendingUnlocks > 0)
			return true;
		return false;
	}
	
	/**
	 * Pops one queued category and builds its announcement. onScreenShown calls it, and the key
	 * handler shows the screen again while entries remain, so each press pops the next one.
	 */
	public final void showNextUnlock() {
		if(pendingUnlocks == 0) {
			return;
		}
		featureUnlockText.alignment = 1;
		featureUnlockText.clear();
		featureUnlockText.addText(gameFont, "\n\n" + "NEW FEATURE UNLOCKED!" + "\n\n");
		pendingUnlocks--;
		// The text names the current highest unlock of that category, not a value stored in the
		// queue.
		switch(unlockQueue[pendingUnlocks]) {
			case 2: 
				featureUnlockText.addText(smallFont, "\n" + "CHALLENGE" + "\n\n");
				featureUnlockText.addText(smallFont, "\n" + difficultyNames[highestUnlocked[2]]);
				pendingScreen = null;
				break;
			case 0: 
				VersusScreen.portraitAnims.stop();
				featureUnlockText.addText(smallFont, "\n" + "OPPONENT" + "\n\n");
				featureUnlockText.addImage(VersusScreen.portraitImage, highestUnlocked[0]);
				featureUnlockText.addText(smallFont, "\n" + VersusScreen.PLAYER_NAMES[highestUnlocked[0]]);
				pendingScreen = opponentScreen;
				break;
		}
		featureUnlockText.layout();
		// A difficulty unlock plays track 4 once; an opponent unlock plays track 3 unless it is
		// already the current track.
		if(unlockQueue[pendingUnlocks] == 2) {
			AudioPlayer.play(0, 4, false, 0);
			return;
		} else if(AudioPlayer.currentTrack != 3) {
			AudioPlayer.play(0, 3, false, 0);
		}
	}
	
	/**
	 * Fills the challenge hiscore table for difficulty d. It overwrites difficulty, so
	 * mapOpponentIndex maps slots to that difficulty's opponents; for example, d = 1 maps slot 0
	 * to opponent 4.
	 */
	public final void loadHiscoreTable(int d) {
		layoutHiscoreTable();
		int count = GameProgress.opponentOrders[d].length;
		hiscoreRankText.clear();
		hiscoreScoreText.clear();
		hiscoreNameText.clear();
		difficulty = d;
		String marginText = "";
		hiscoreTitleText.clear();
		hiscoreTitleText.addText(gameFont, difficultyNames[d] + "\n" + "HISCORES");
		hiscoreTitleText.layout();
		hiscoreTitleLayout.layout();
		for(int opponentSlot = 0; opponentSlot < count; opponentSlot++) {
			int opponentIndex = mapOpponentIndex(opponentSlot);
			int bestMargin = GameApp2.hiScores.getBestMargin(opponentIndex);
			int margin = GameApp2.hiScores.getMargin(mapOpponentIndex(opponentSlot));
			// The margin is shown only for unlocked opponents whose best margin is zero; every
			// other opponent shows ??.
			if(opponentIndex <= highestUnlocked[0] && bestMargin == 0) {
				marginText += "+" + margin + "\n";
			} else {
				// locked opponents show the last portrait frame
				if(opponentIndex > highestUnlocked[0] && VersusScreen.portraitImage != null) {
					opponentIndex = VersusScreen.portraitImage.frameCount - 1;
				}
				marginText += "??\n";
			}
			if(VersusScreen.portraitImage != null) {
				hiscoreScoreText.addImage(VersusScreen.portraitImage, opponentIndex);
				hiscoreScoreText.addText(smallFont, "\n");
			} else {
				hiscoreScoreText.addText(smallFont, VersusScreen.PLAYER_NAMES[opponentIndex] + "\n");
			}
		}
		// All margins go into the third column as one newline-separated block, which lines up with
		// the portrait rows because the line heights match.
		hiscoreNameText.addText(CricketGame.gameFont, marginText);
		
		hiscoreRankText.layout();
		hiscoreScoreText.layout();
		hiscoreNameText.layout();
		hiscoreTable.layout();
	}
	
	/**
	 * Line heights follow the portrait height plus 4, or the font height without portraits, so
	 * that the three columns stay on the same rows.
	 */
	public final void layoutHiscoreTable() {
		if(VersusScreen.portraitImage != null)
			hiscoreNameText.lineHeight =
					hiscoreScoreText.lineHeight =
							hiscoreRankText.lineHeight = VersusScreen.portraitImage.frameHeight(0) + 4;
		else
			hiscoreNameText.lineHeight =
					hiscoreScoreText.lineHeight =
							hiscoreRankText.lineHeight = CricketGame.gameFont.height();
		if(VersusScreen.portraitImage != null) {
			hiscoreRow.setColumnWidth(0, Screen.scaleX(16));
			hiscoreRow.setColumnWidth(1, VersusScreen.portraitImage.frameWidth(0) + 4);
			hiscoreRow.setColumnWidth(2, gameFont.stringWidth("ABC"));
			return;
		}
		// Without portraits the rank column collapses to 0 and the middle column is sized for ten
		// characters of names.
		hiscoreRow.setColumnWidth(0, 0);
		hiscoreRow.setColumnWidth(1, smallFont.stringWidth("ABCDEFGHIJ"));
		hiscoreRow.setColumnWidth(2, gameFont.stringWidth("ABC"));
	}
	
	/**
	 * Lays out a fixed list of ten ranks beside the name and score text from hiscores2. The column
	 * widths are measured from sample strings of 2, 3 and 5 characters.
	 */
	public final void loadSurvivalHiscores() {
		hiscoreNameText.lineHeight =
				hiscoreScoreText.lineHeight =
						hiscoreRankText.lineHeight = CricketGame.gameFont.height();
		hiscoreRow.setColumnWidth(0, CricketGame.gameFont.stringWidth("88"));
		hiscoreRow.setColumnWidth(1, CricketGame.gameFont.stringWidth("888"));
		hiscoreRow.setColumnWidth(2, gameFont.stringWidth("ABCDE"));
		
		hiscoreRankText.clear();
		hiscoreScoreText.clear();
		hiscoreNameText.clear();
		hiscoreTitleText.clear();
		hiscoreTitleText.addText(gameFont, "SURVIVAL MODE" + "\n" + "HISCORES");
		hiscoreTitleText.layout();
		hiscoreTitleLayout.layout();
		
		hiscoreRankText.addText(CricketGame.gameFont, "1\n2\n3\n4\n5\n6\n7\n8\n9\n10");
		hiscoreNameText.addText(gameFont, GameApp2.hiScores2.getNames());
		hiscoreScoreText.addText(CricketGame.gameFont, GameApp2.hiScores2.getScores());
		
		hiscoreRankText.layout();
		hiscoreScoreText.layout();
		hiscoreNameText.layout();
		hiscoreTable.layout();
	}
	
	/**
	 * Gives three opponents per difficulty starting at index 1: difficulty 0 uses 1..3, difficulty
	 * 1 uses 4..6 and difficulty 2 uses 7..9.
	 */
	public static final int mapOpponentIndex(int slot) {
		return slot + 1 + difficulty * 3;
	}
	
	/**
	 * Shows the title image and starts sound. resourcesLoaded is set so that paint and key
	 * handling run.
	 */
	public final void showTitleScreen() {
		Application2.freeResources();
		Application2.initSound();
		backgroundImage = null;
		Application2.releaseMemory();
		setBackground("/title.png");
		softKeys = 4;
		resourcesLoaded = true;
	}
	
	/**
	 * The resourcesLoaded flag makes pause and resume run once each. paint and
	 * handleKeyPressed do nothing while it is false.
	 */
	public final void pauseResources() {
		if(resourcesLoaded) {
			resourcesLoaded = false;
			Application2.collectGarbage();
			if(currentScreen != null)
				currentScreen.hide();
			if(menuTitleSprite != null)
				menuTitleSprite.release();
			// The background is kept while CricketGame.inBowlingMode is set.
			if(!CricketGame.inBowlingMode)
				backgroundImage = null;
			if(menuBarAnimation != null)
				menuBarAnimation.pause();
			if(menuAnimation != null)
				menuAnimation.pause();
			Application2.collectGarbage();
		}
	}
	
	/**
	 * The menu background is reloaded only if pauseResources dropped it.
	 */
	public final void resumeResources() {
		if(!resourcesLoaded) {
			Application2.collectGarbage();
			if(backgroundImage == null)
				setBackground("/menu_bg.png");
			menuTitleSprite.resume();
			menuSelectionAnimation.stop();
			menuAnimation.stop();
			
			if(barSprite != null)
				barSprite.resume();
			if(menuBarAnimation != null)
				menuBarAnimation.stop();
			if(menuAnimation != null)
				menuAnimation.stop();
			
			Application2.collectGarbage();
			resourcesLoaded = true;
		}
	}
	
	/**
	 * Returns to the main menu with no tip or completion state left over, and restarts the menu
	 * music if sound is on.
	 */
	public final void restartMenu() {
		tipVisible = false;
		completed = false;
		showScreen(mainMenu);
		backgroundColor = 4673145;
		applySoundSettings();
	}
	
	/**
	 * The track is started only when it is not already current, so returning to the menu does not
	 * restart music that is already playing.
	 */
	public static final void applySoundSettings() {
		if(soundOn && AudioPlayer.currentTrack != 0) {
			AudioPlayer.play(0, 0, true, 0);
		}
	}
	
	/**
	 * Only raises a level, and queues its category for announcement. For example, with
	 * highestUnlocked[0] = 3, recordUnlock(0, 3) does nothing, while recordUnlock(0, 4) queues 0
	 * and stores 4.
	 */
	public static final void recordUnlock(int category, int index) {
		if(highestUnlocked[category] < index) {
			unlockQueue[pendingUnlocks++] = category;
			highestUnlocked[category] = index;
		}
	}
	
	/**
	 * With retry false this starts a fresh run of the chosen mode; with retry true only the
	 * survival reset runs, and command 11 then restarts the level.
	 */
	public final void startSelectedMode(boolean retry) {
		if(gameMode == 1 && !retry) {
			GameProgress.setRound(0);
			opponentScreen.selectOpponent(mapOpponentIndex(GameProgress.round));
		}
		if(gameMode < 2 && !retry) {
			if(matchOver == 0) {
				nextScreen = opponentScreen;
				activateNext();
				return;
			}
			showScoreResult();
			return;
		}
		// Survival always starts over from opponent 1 with a zero score, retry or not.
		if(gameMode == 2) {
			score = 0;
			GameProgress.round = 0;
			VersusScreen.selectedIndex = 1;
			VersusScreen.confirmSelection();
		}
	}
	
	/**
	 * Runs whenever a screen appears. It refills screens whose text can change and sets softKeys,
	 * where bit 1 shows BACK and bit 2 shows SELECT or OK. Later checks override earlier ones, so
	 * specific screens win over the generic ScrollPanel rule.
	 */
	public final void onScreenShown(GameScreen screen) {
		
		if(screen == mainMenu) {
			continueItem.hidden = !CricketGame.canSave();
			((TextLabel)startItem.child).setText(CricketGame.canSave() ? "RESTART" : "START");
			mainMenu.refresh();
		}
		if(screen instanceof MenuList) {
			MenuList list = (MenuList)screen;
			// A cursor of -1 means no row is highlighted until the player moves.
			list.cursor = -1;
			list.refresh();
			
			softKeys = (list == mainMenu ? 2 : 3);
		}
		
		if(screen instanceof ScrollPanel || screen instanceof TextBlock)
			softKeys = completed ? 2 : 1;
		if(screen == gameSessionScreen)
			softKeys = 4;
		if(screen == controlsScreen) {
			fillControlsText();
			softKeys = 1;
		}
		if(screen == aboutScreen) {
			fillAboutText();
			softKeys = 1;
		}
		if(screen == howToPlayScreen) {
			fillHowToPlayText();
			softKeys = 1;
		}
		if(screen == creditsText) {
			// After the game is completed the credits have no soft keys, so they are left only
			// when update finds that the scroll has ended.
			softKeys = completed ? 0 : 1;
			fillCreditsText();
		}
		if(screen == hiscoreTable) {
			softKeys = 1;
		}
		if(screen == messageBox) {
			// Bit 1 (NO) is added only when the dialog has a second command.
			softKeys = 2 | (lastCommand == -1 ? 0 : 1);
		}
		if(screen == opponentScreen)
			softKeys = 4;
		if(screen == winScreen) {
			fillWinText();
			softKeys = 2;
		}
		if(screen == modeInfoScreen) {
			fillModeInfoText();
			
			softKeys = 3;
		}
		if(screen == survivalResultScreen) {
			softKeys = 2;
		}
		if(screen == featureUnlockText) {
			showNextUnlock();
			softKeys = 2;
		}
	}
	
	/**
	 * Key handling for the menu. Keys are ignored while the application is inactive, unloaded or
	 * paused, and any exception is printed and the key dropped.
	 */
	public final void handleKeyPressed(int keyCode) {
		try {
			if(!Application2.active || !resourcesLoaded || Application2.renderPaused)
				return;
			// Handled before the base class, so key code -7 on a tip shows the next tip instead of
			// the usual soft key action.
			if(currentScreen == messageBox && tipVisible && keyCode == -7) {
				handleCommand(16);
				return;
			}
			super.handleKeyPressed(keyCode);
			// From the title state, any key loads the menu background and asks about sound; YES is
			// command 17 and NO is command 18.
			if(GameApp2.state == GameApp2.STATE_NONE) {
				backgroundImage = null;
				setBackground("/menu_bg.png");
				GameApp2.showMenu();
				
				showDialog("ENABLE MUSIC AND SOUNDS?", 17, 18, true);
			} else if(GameApp2.state == GameApp2.STATE_MENU) {
				if((softKeys & 4) != 0 && Screen.keyState != 0 && currentScreen != gameSessionScreen
						&& currentScreen != opponentScreen)
					goBack();
				// Keys in mask 0x210 move on from the win screen: first to any unlocks, then to
				// the credits after the top difficulty, otherwise to the menu.
				if(currentScreen == winScreen && (Screen.keyState & 0x210) != 0) {
					if(hasPendingUnlocks())
						showMenuItem(featureUnlockText);
					else if(MainMenu.difficulty == 2)
						showScreen(creditsText);
					else if(!difficultySelected)
						GameApp2.showMenu();
				}
				if(currentScreen == modeInfoScreen && (Screen.keyState & 0x210) != 0) {
					closeModeInfo();
					
					startSelectedMode(false);
				}
				if(currentScreen == survivalResultScreen && (Screen.keyState & 0x210) != 0) {
					// While the run continues, the next opponent is confirmed directly; after a
					// loss or the final win, the retry dialog opens.
					if(lastOpponentBeaten) {
						if(gameMode == 2) {
							GameProgress.round++;
							VersusScreen.selectedIndex++;
							VersusScreen.confirmSelection();
						}
					} else {
						showLossScreen();
					}
				}
				if(currentScreen == featureUnlockText && (Screen.keyState & 0x210) != 0) {
					if(hasPendingUnlocks())
						showMenuItem(featureUnlockText);
					else if(pendingScreen != null)
						showMenuItem(pendingScreen);
					else
						GameApp2.showMenu();
				}
				if(currentScreen == optionsMenu) {
					if(optionsMenu.getSelectedItem() == volumeItem) {
						// volume steps by 10, clamped to 10..100
						if((Screen.keyState & 2) != 0) {
							int v = AudioPlayer.volume;
							// Volume moves in steps of 10 and stays within 10..100. For example,
							// 20 goes down to 10, 10 stays at 10, and 100 stays at 100.
							AudioPlayer.setVolume(0, v - 10 < 10 ? 10 : v - 10 > 100 ? 100 : v - 10);
						}
						if((Screen.keyState & 4) != 0) {
							int v = AudioPlayer.volume;
							AudioPlayer.setVolume(0, v + 10 < 10 ? 10 : v + 10 > 100 ? 100 : v + 10);
						}
					}
					if(optionsMenu.getSelectedItem() == soundItem && (Screen.keyState & 6) != 0) {
						onMenuItemSelected(optionsMenu, soundItem);
					}
					if(optionsMenu.getSelectedItem() == replaysItem && (Screen.keyState & 6) != 0) {
						onMenuItemSelected(optionsMenu, replaysItem);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * In state 1, selections are ignored unless transition is 1.
	 */
	public final void onMenuItemSelected(GameScreen parentList, ClipPanel item) {
		if(transition != 1 && GameApp2.state == GameApp2.STATE_MENU) {
			return;
		}
		if(parentList == mainMenu) {
			// CONTINUE goes to opponent selection when the last match has ended, and otherwise
			// resumes play.
			if(item == continueItem && CricketGame.canSave()) {
				if(CricketGame.matchEnded) {
					showMenuItem(opponentScreen);
					
				} else {
					if(vibrationEnabled)
						AudioPlayer.play(0, 5 + CricketGame.levelIndex, true, 0);
					else
						AudioPlayer.stop(0);
					GameApp2.setState(GameApp2.STATE_GAME);
				}
			}
			if(item == startItem) {
				if(firstGame) {
					onMenuItemSelected(helpMenu, tutorialItem);
				} else if(CricketGame.canSave()) {
					// Command 4 confirms and starts a new game; command 5 resumes play if the game
					// is paused.
					showDialog("STARTING A NEW GAME WILL END PREVIOUS GAME, ARE YOU SURE?", 4, 5, true);
				} else
					showMenuItem(gameModeMenu);
			}
			if(item == quitItem)
				showDialog("ARE YOU SURE YOU WANT TO QUIT?", 2, 3, false);
		}
		// The tutorial uses the last entries of the rating and bonus tables, opponent 1 and level
		// -1.
		if(parentList == helpMenu && item == tutorialItem) {
			firstGame = false;
			GameState.skills =
					VersusScreen.playerRatings[VersusScreen.playerRatings.length - 1];
			GameState.bonusTable =
					VersusScreen.playerBonuses[VersusScreen.playerBonuses.length - 1];
			VersusScreen.selectedIndex = 1;
			VersusScreen.bakePortraits();
			GameApp2.game.startLevel(-1);
			GameApp2.setState(GameApp2.STATE_GAME);
		}
		if(parentList == hiscoreMenu) {
			VersusScreen.portraitAnims.stop();
			for(int difficultyIndex = 0; difficultyIndex < 3; difficultyIndex++) {
				if(item == difficultyItems[difficultyIndex]) {
					// highestUnlocked[2] starts at 0, so EASY is always open and the locked
					// message only names a difficulty 1 or 2 with its predecessor.
					if(difficultyIndex <= highestUnlocked[2]) {
						loadHiscoreTable(difficultyIndex);
						showMenuItem(hiscoreTable);
					} else
						showDialog(difficultyNames[difficultyIndex]
								+ " IS LOCKED.\n\nYOU MUST COMPLETE " + difficultyNames[difficultyIndex - 1]
								+ " TO UNLOCK IT.", 3, -1, false);
				}
			}
			if(item == survivalHiscoreItem) {
				loadSurvivalHiscores();
				showMenuItem(hiscoreTable);
			}
		}
		if(parentList == gameModeMenu) {
			if(item == quickMatchItem) {
				gameMode = 0;
				showModeInfo();
			}
			if(item == challengeItem) {
				// Only sets the mode; choosing a row in difficultyMenu then shows the mode info.
				gameMode = 1;
			}
			if(item == survivalModeItem) {
				gameMode = 2;
				showModeInfo();
			}
		}
		if(parentList == difficultyMenu) {
			for(int difficultyIndex = 0; difficultyIndex < 3; difficultyIndex++) {
				if(item == challengeDifficultyItems[difficultyIndex]) {
					if(difficultyIndex <= highestUnlocked[2]) {
						difficulty = difficultyIndex;
						difficultySelected = true;
						GameProgress.round = 0;
						showModeInfo();
					} else
						showDialog(difficultyNames[difficultyIndex]
								+ " IS LOCKED.\n\nYOU MUST COMPLETE " + difficultyNames[difficultyIndex - 1]
								+ " TO UNLOCK IT.", 3, -1, false);
				}
			}
		}
		if(parentList == optionsMenu) {
			if(item == soundItem) {
				soundOn = !soundOn;
				soundToggle.frame = soundOn ? 0 : 1;
				AudioPlayer.setEnabled(soundOn);
				AudioPlayer.play(0, 0, true, 0);
			}
			if(item == replaysItem) {
				threeDReplaysOn = !threeDReplaysOn;
				replaysToggle.frame = threeDReplaysOn ? 0 : 1;
			}
		}
	}
	
	/**
	 * Advances the timers and scrolls whatever is on screen: panels taller than their view scroll
	 * with the keys, the credits scroll by themselves, and hiscore columns that overflow scroll
	 * back and forth.
	 */
	public final void update() {
		super.update();
		idleTimer += Application2.frameMillis;
		if(idleTimer > 1000)
			idleTimer -= 1000;
		if(currentScreen instanceof ScrollPanel) {
			ScrollPanel scroll = (ScrollPanel)currentScreen;
			if(scroll.textBlock.textBounds.height > scroll.bounds.height) {
				// fixed-point frame delta scaled to scroll speed
				int delta = ((Application2.frameDelta ^ 0x800000) & 0x8000000) != 0
						? -(int)(-Application2.frameDelta * 8388608L >> 16)
						: (int)(Application2.frameDelta * 8388608L >> 16);
				if((Screen.keyState & 1) != 0) {
					scroll.textBlock.scroll(delta);
				} else if((Screen.keyState & 8) != 0) {
					scroll.textBlock.scroll(-delta);
				}
				scroll.scrollBar.setPosition(-scroll.textBlock.scrollY);
			}
		}
		if(currentScreen == creditsText) {
			// The credits move at frameDelta times 32. When scroll returns false, the credits
			// leave: to the menu after completion, otherwise back.
			int delta = ((Application2.frameDelta ^ 0x200000) & 0x8000000) != 0
					? -(int)(-Application2.frameDelta * 2097152L >> 16)
					: (int)(Application2.frameDelta * 2097152L >> 16);
			if(!((TextBlock)currentScreen).scroll(-delta))
				if(completed)
					GameApp2.showMenu();
				else
					goBack();
		}
		if(currentScreen == hiscoreTable &&
				hiscoreRow.bounds.height < hiscoreRankText.textBounds.height + 8) {
			// The hiscore scroll uses frameDelta times 16. All three columns move together, and
			// only the middle column's result decides when to reverse.
			int delta = ((Application2.frameDelta ^ 0x100000) & 0x8000000) != 0
					? -(int)(-Application2.frameDelta * 1048576L >> 16)
					: (int)(Application2.frameDelta * 1048576L >> 16);
			if(scrollingDown)
				delta = -delta;
			hiscoreRankText.scroll(delta);
			if(!hiscoreScoreText.scroll(delta))
				scrollingDown = !scrollingDown;
			hiscoreNameText.scroll(delta);
		}
	}
	
	/**
	 * Runs the dialog answers after the base class has handled the command. Each number is the
	 * command that a showDialog call above attached to a YES or OK, or to a NO.
	 */
	public final void handleCommand(int command) {
		super.handleCommand(command);
		switch(command) {
			case 2:
				Application2.quit();
				break;
			case 3:
				break;
			case 4:
				// Marks the old match as ended, so CONTINUE no longer resumes it, before opening
				// game select.
				CricketGame.matchEnded = true;
				difficultySelected = false;
				nextScreen = gameModeMenu;
				activateNext();
				layoutMenuItems(0);
				break;
			case 5:
				if(CricketGame.paused && !CricketGame.matchEnded) {
					GameApp2.setState(GameApp2.STATE_GAME);
				}
				break;
			case 10:
				goBack();
				break;
			case 11:
				// Resets survival when needed, then replays the level the last match used.
				startSelectedMode(true);
				GameApp2.game.startLevel(CricketGame.levelIndex);
				GameApp2.setState(GameApp2.STATE_GAME);
				break;
			case 12:
				difficultySelected = false;
				GameApp2.showMenu();
				nextScreen = gameModeMenu;
				activateNext();
				break;
			case 13:
				handleMatchResult();
				break;
			case 14:
				showRandomTip();
				tipVisible = true;
				break;
			case 15:
				GameApp2.game.startLevel(getCurrentLevel());
				GameApp2.setState(GameApp2.STATE_GAME);
				tipVisible = false;
				break;
			case 16:
				tipIndex = (tipIndex + 1) % tipTexts.length;
				showTip(tipIndex);
				break;
			case 17:
				soundOn = true;
				soundToggle.frame = soundOn ? 0 : 1;
				Application2.initSound();
				AudioPlayer.setEnabled(soundOn);
				AudioPlayer.play(0, 0, true, 0);
				// Both sound answers end in restartMenu, which shows the main menu and starts
				// music only if sound was enabled.
				restartMenu();
				break;
			case 18:
				soundOn = false;
				soundToggle.frame = soundOn ? 0 : 1;
				AudioPlayer.setEnabled(soundOn);
				restartMenu();
				break;
		}
	}
	
	/**
	 * Starts the row animations for a screen change and sets scroll limit 1 to the time the last
	 * animation ends. Phase 0 staggers rows from the top, phase 2 staggers by distance from the
	 * cursor, phase 3 staggers from the bottom, and phase 1 adds nothing.
	 */
	public final void layoutMenuItems(int phase) {
		super.layoutMenuItems(phase);
		
		switch(phase) {
			case 0:
				if(currentScreen instanceof MenuList) {
					MenuList m = (MenuList)currentScreen;
					m.refresh();
					int i;
					for(i = 0; i < m.items.size(); i++) {
						ClipPanel child = (ClipPanel)m.items.elementAt(i);
						if(m == mainMenu)
							BaseScreen.animate(child, 17, i * MENU_ITEM_SPACING, 250);
						else
							BaseScreen.animate(child, 16, i * MENU_ITEM_SPACING, 250);
					}
					// For example, seven main menu rows give (7 - 1) * 75 + 250 = 700.
					BaseScreen.setScrollLimit(1, (i - 1) * MENU_ITEM_SPACING + 250);
				} else if(currentScreen == hiscoreTable) {
					BaseScreen.setScrollLimit(1, 0);
				} else {
					BaseScreen.setScrollLimit(1, 0);
				}
				break;
			case 1:
				break;
			case 2:
				if(currentScreen instanceof MenuList) {
					MenuList m = (MenuList)currentScreen;
					m.refresh();
					int i;
					{
						int d = m.cursor;
						// items further from the cursor start later
						int max = (d > m.items.size() - d ? d : m.items.size() - d);
						for(i = 0; i < m.items.size(); i++) {
							ClipPanel child = (ClipPanel)m.items.elementAt(i);
							d = m.cursor - i;
							if(d < 0)
								d = -d;
							if(m.cursor != i)
								BaseScreen.animate(child, 33, (max - d)
										* MENU_ITEM_SPACING, 250);
						}
						i = max;
					}
					BaseScreen.setScrollLimit(1, i * MENU_ITEM_SPACING + 250);
				} else {
					BaseScreen.setScrollLimit(1, 0);
				}
				break;
			case 3:
				if(currentScreen instanceof MenuList) {
					MenuList m = (MenuList)currentScreen;
					m.refresh();
					int i;
					for(i = 0; i < m.items.size(); i++) {
						ClipPanel child = (ClipPanel)m.items.elementAt(i);
						// The last row gets delay 0 and each row above it waits one step more.
						BaseScreen.animate(child, 32, (m.items.size() - i - 1) * MENU_ITEM_SPACING, 250);
					}
					BaseScreen.setScrollLimit(1, (i - 1) * MENU_ITEM_SPACING + 250);
				} else if(currentScreen == hiscoreTable) {
					BaseScreen.setScrollLimit(1, 0);
					
				} else {
					BaseScreen.setScrollLimit(1, 0);
				}
				break;
		}
	}
	
	/**
	 * Keeps the blink timer running while a background is loaded, and otherwise goes back to the
	 * menu.
	 */
	public final void updateIdle() {
		if(backgroundImage != null) {
			idleTimer += Application2.frameMillis;
			if(idleTimer > 1000) {
				idleTimer -= 1000;
			}
		} else {
			GameApp2.showMenu();
		}
	}
	
	public final void paint(Graphics g) {
		
		// Nothing is drawn until resources are loaded.
		if(!resourcesLoaded || Application2.renderPaused) {
			return;
		}
		
		if(GameApp2.state == GameApp2.STATE_MENU && barSprite != null) {
			if(backgroundImage != null) {
				g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			} else {
				g.setColor(backgroundColor);
				g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
			}
			
			// && binds tighter than ||, so the null check covers only the MenuList test; the title
			// bar is drawn for menus and the three help text screens.
			if(currentScreen != null && currentScreen instanceof MenuList || currentScreen == aboutScreen
					|| currentScreen == controlsScreen || currentScreen == howToPlayScreen
					|| currentScreen == creditsText) {
				menuTitleSprite.draw(g, 0, 0, 0);
				if(currentScreen instanceof MenuList) {
					paintMenuHighlight(g, (MenuList)currentScreen);
				}
			}
			if(currentScreen == winScreen)
				paintStars(g);
			
			super.paint(g);
			if(overlay != null && currentScreen == mainMenu)
				overlay.paint(g);
			if(transition == 1 && currentScreen == difficultyMenu) {
				Vector items = ((MenuList)currentScreen).items;
				for(int i = 0; i < items.size(); i++) {
					// Row i stands for difficulty i - 1. For example, with highestUnlocked[2] = 0,
					// the MEDIUM and HARD rows get the lock icon.
					if(i - 1 > highestUnlocked[2]) {
						ClipPanel item = ((ClipPanel)items.elementAt(i));
						lockSprite.draw(g, 0, (Screen.screenWidth - lockSprite.frameWidth(0)) >> 1,
								item.bounds.y + ((item.bounds.height - lockSprite.frameHeight(0)) >> 1));
					}
				}
			}
			paintFooterButtons(g);
			return;
		}
		if(GameApp2.state == GameApp2.STATE_NONE) {
			
			super.paint(g);
			// Drawn only in the upper half of each 1000 cycle of idleTimer, so the prompt blinks.
			if(idleTimer > 500) {
				smallFont.draw(g, "PRESS ANY KEY",
						(Screen.screenWidth - smallFont.stringWidth("PRESS ANY KEY")) / 2, Screen.scaleY(200), Screen.textColor);
			}
		}
	}
	
	/**
	 * flamePhase wraps into 0..262144 and is shifted down by 16, so the flame frame is 0..4.
	 */
	public final void paintMenuHighlight(Graphics g, MenuList m) {
		flamePhase += Application2.frameDelta * 10;
		while(flamePhase < 0)
			flamePhase += (256 << 10) + 1;
		// The bounds are 256 << 10 = 262144, which is 4 << 16, so the frame index after >> 16
		// stays within 0..4.
		while(flamePhase > (256 << 10))
			flamePhase -= (256 << 10) + 1;
		int flameFrame = flamePhase < 0 ? -(-flamePhase >> 16) : flamePhase >> 16;
		
		// During play, the menu also draws a band and two border lines behind
		// CricketGame.menuScreen.
		if(GameApp2.state == GameApp2.STATE_GAME) {
			if(Sprite.clipDirty) {
				g.setClip(0, 0, Screen.screenWidth * 2, Screen.screenHeight * 2);
				Sprite.clipDirty = false;
			}
			
			Rect bounds = CricketGame.menuScreen.bounds;
			
			g.setColor(0x134C);
			g.fillRect(0, bounds.y, Screen.screenWidth, bounds.height);
			
			g.setColor(0x2FBB);
			g.drawLine(0, bounds.y - 1, Screen.screenWidth, bounds.y - 1);
			g.drawLine(0, bounds.y + bounds.height, Screen.screenWidth,
					bounds.y + bounds.height);
		}
		Vector items = m.items;
		for(int i = 0; i < items.size(); i++) {
			ClipPanel item = ((ClipPanel)items.elementAt(i));
			Widget drawable = item;
			// Only the cursor item with hidden false is highlighted. Without a flame image
			// two filled bars are used, the inner one 1 pixel smaller at top and bottom.
			if(!item.hidden && i == m.cursor) {
				// The flame is centred vertically on the row and placed at its right edge, shifted
				// by half the flame height minus the flame width.
				if(flameSprite != null && flameSprite.getFrameImage(0) != null)
					flameSprite.draw(g, flameFrame, drawable.bounds.x + drawable.bounds.width +
							(flameSprite.frameHeight(0)
									>> 1) - flameSprite.frameWidth(0),
							drawable.bounds.y - (flameSprite.frameHeight(0) - drawable.bounds.height) / 2);
				else {
					if(Sprite.clipDirty) {
						g.setClip(0, 0, Screen.screenWidth * 2, Screen.screenHeight * 2);
						Sprite.clipDirty = false;
					}
					GfxUtil.setColor(g, 0x7F0000);
					g.fillRect(0, drawable.bounds.y, Screen.screenWidth,
							drawable.bounds.height);
					GfxUtil.setColor(g, 0xCFDF00);
					g.fillRect(0, drawable.bounds.y + 1, Screen.screenWidth,
							drawable.bounds.height - 2);
				}
			}
		}
	}
	
	public final void paintFooterButtons(Graphics g) {
		// stickFrame picks the stick frame drawn in the footer: -1 none, 0 on the volume row, 2 on other
		// menu rows, 3 when a scroll panel's text is taller than the panel.
		int stickFrame = -1;
		int buttonY = Screen.screenHeight - buttonSprite.frameHeight(1);
		if(currentScreen != null && currentScreen instanceof MenuList) {
			MenuList menu = ((MenuList)currentScreen);
			if(menu == optionsMenu) {
				if(menu.getSelectedItem() == volumeItem) {
					stickFrame = 0;
				}
				if(menu.getSelectedItem() == soundItem
						|| menu.getSelectedItem() == replaysItem) {
					stickFrame = 2;
				}
			} else
				stickFrame = 2;
		}
		if(currentScreen != null && currentScreen instanceof ScrollPanel) {
			ScrollPanel sp = (ScrollPanel)currentScreen;
			if(sp.textBlock.textBounds.height > sp.bounds.height)
				stickFrame = 3;
		}
		// The dialog footer is OK and MORE for tips, OK alone for one-command dialogs, and YES and
		// NO otherwise.
		if(currentScreen == messageBox) {
			
			barSprite.draw(g, 0, 0, barY);
			if(tipVisible) {
				
				showFooter(g, 0, "OK", buttonY, 0, 0);
				
				showFooter(g, 1, "MORE", buttonY, 0, 3);
			} else if(lastCommand == -1) {
				
				showFooter(g, 0, "OK", buttonY, 0, 0);
			} else {
				
				showFooter(g, 0, "YES", buttonY, 0, 0);
				
				showFooter(g, 1, "NO", buttonY, 0, 1);
			}
		} else if(currentScreen == featureUnlockText || currentScreen == winScreen) {
			
			barSprite.draw(g, 0, 0, barY);
			showFooter(g, 0, "OK", buttonY, 0, 0);
		} else if(currentScreen != gameSessionScreen && currentScreen != opponentScreen) {
			if(currentScreen == modeInfoScreen) {
				barSprite.draw(g, 0, 0, barY);
				showFooter(g, 0, "OK", buttonY, 0, 0);
				
				showFooter(g, 1, "BACK", buttonY, 0, 2);
			} else {
				
				// The bar is drawn if either soft key bit is set. BACK takes the right slot and
				// SELECT or OK the left one.
				if((softKeys & 3) != 0) {
					
					barSprite.draw(g, 0, 0, barY);
				}
				
				if((softKeys & 1) != 0)
					showFooter(g, 1, "BACK", buttonY, 0, 2);
				
				// SELECT is hidden when the stick shows frame 0 or 3, that is on the volume row or
				// when a panel scrolls.
				if((softKeys & 2) != 0 && (stickFrame == -1 || stickFrame == 2)) {
					if(completed)
						showFooter(g, 0, "OK", buttonY, 0, 0);
					else
						showFooter(g, 0, "SELECT", buttonY, 0, 0);
				}
			}
		} else {
			
			// The game session and opponent screens always show DONE and MORE.
			barSprite.draw(g, 0, 0, barY);
			showFooter(g, 0, "DONE", buttonY, 0, 0);
			
			showFooter(g, 1, "MORE", buttonY, 0, 3);
		}
		// The stick frame is centred on the bar horizontally and vertically.
		if(stickFrame != -1 && stickSprite != null) {
			stickSprite.draw(g, stickFrame, (Screen.screenWidth - stickSprite.frameWidth(stickFrame)) / 2, barY
					+ (barSprite.frameHeight(0) - stickSprite.frameHeight(stickFrame)) / 2);
		}
	}
	
	/**
	 * Confetti switches frames every 250 of frame time within a 500 cycle.
	 */
	private int blinkTimer = 0; 
	/**
	 * Thirty confetti particles, each with an x, y pair.
	 */
	private int[][] starPositions = new int[30][2]; 
	private int[][] starVelocities = new int[30][2]; 
	
	// positions and velocities are 16.16 fixed point
	public final void resetStar(int i) {
		// x starts anywhere across the screen. y starts above the top, between 16 pixels (1 << 20)
		// and one screen height.
		starPositions[i][0] = GameState.random(0,
				Screen.screenWidth < 0 ? -(-Screen.screenWidth << 16) : Screen.screenWidth << 16);
		starPositions[i][1] = -GameState.random(1 << 20,
				Screen.screenHeight < 0 ? -(-Screen.screenHeight << 16) : Screen.screenHeight << 16);
		// Sideways speed is within ±16 pixels and falling speed within 24..40 pixels, each per
		// frameDelta unit of 1 << 16.
		starVelocities[i][0] = GameState.random(-(1 << 20), 1 << 20);
		starVelocities[i][1] = GameState.random((3 << 20) / 2, 5 << 19);
	}
	
	public final void resetStars() {
		for(int i = 0; i < 30; i++)
			resetStar(i);
		blinkTimer = 0;
	}
	
	/**
	 * Moves each particle by velocity times frameDelta >> 16 and respawns it once it goes more
	 * than 8 pixels past the left, right or bottom edge. Particles above the top are kept, since
	 * that is where they start.
	 */
	public final void paintStars(Graphics g) {
		blinkTimer += Application2.frameMillis;
		if(blinkTimer > 500)
			blinkTimer = 0;
		for(int i = 0; i < 30; i++) {
			starPositions[i][0] += ((starVelocities[i][0] ^ Application2.frameDelta) & 0x8000000) != 0
					? -(int)((long)-starVelocities[i][0] * Application2.frameDelta >> 16)
					: (int)((long)starVelocities[i][0] * Application2.frameDelta >> 16);
			starPositions[i][1] += ((starVelocities[i][1] ^ Application2.frameDelta) & 0x8000000) != 0
					? -(int)((long)-starVelocities[i][1] * Application2.frameDelta >> 16)
					: (int)((long)starVelocities[i][1] * Application2.frameDelta >> 16);
			if(starPositions[i][0] < -(8 << 16)
					|| starPositions[i][0] > (Screen.screenWidth + 8 < 0 ? -(-(Screen.screenWidth + 8) << 16)
							: Screen.screenWidth + 8 << 16)
					|| starPositions[i][1] > (Screen.screenHeight + 8 < 0 ? -(-(Screen.screenHeight + 8) << 16)
							: Screen.screenHeight + 8 << 16)) {
				resetStar(i);
			}
			confettiSprites[i & 3].draw(g, (blinkTimer > 250 ? 1 : 0),
					starPositions[i][0] < 0 ? -(-starPositions[i][0] >> 16) : starPositions[i][0] >> 16,
					starPositions[i][1] < 0 ? -(-starPositions[i][1] >> 16) : starPositions[i][1] >> 16);
		}
	}
	
	/**
	 * Writes the three unlock levels, then firstGame, replays, volume and vibration. loadSettings
	 * reads them in this exact order, so the two methods must change together.
	 */
	public final void saveSettings(DataOutputStream out) {
		try {
			for(int i = 0; i < highestUnlocked.length; i++)
				out.writeInt(highestUnlocked[i]);
			out.writeBoolean(firstGame);
			out.writeBoolean(threeDReplaysOn);
			out.writeInt(AudioPlayer.volume);
			out.writeBoolean(vibrationEnabled);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the fields in saveSettings order. If the stream ends early, the exception is printed
	 * and the fields read so far keep their new values.
	 */
	public final void loadSettings(DataInputStream in) {
		try {
			for(int i = 0; i < highestUnlocked.length; i++)
				highestUnlocked[i] = in.readInt();
			firstGame = in.readBoolean();
			threeDReplaysOn = in.readBoolean();
			// The volume is applied only after the whole record has been read.
			int volume = in.readInt();
			vibrationEnabled = in.readBoolean();
			if(soundToggle != null) {
				soundToggle.frame = soundOn ? 0 : 1;
			}
			
			AudioPlayer.setVolume(0, volume);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
