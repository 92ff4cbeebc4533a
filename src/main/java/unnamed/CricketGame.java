/*
 * Runs the in-match cricket screen. The constructor loads sprite packs, camera data and the stump,
 * bail, pitch and shadow models, and builds the pause menu. Each frame, update() advances the part
 * of play selected by gameState.phase (bat movement, bowl power, aim, run-up and swing animation,
 * bails, mascot) and then calls gameState.update(). render() draws one of four views (bonus
 * objects, replay, batting camera, automatic camera), then overlays the pause menu or the sliding
 * MENU label. Almost all state is static and shared by these methods: pose sprites and frame
 * counters, the camera slot and matrices, bail physics and scratch projection arrays.
 * onPhaseChange resets per-ball state for a new phase, save and load write and read match fields
 * in one fixed order, and positions, times and fractions are 16.16 fixed point, where 65536 is
 * 1.0.
 */
package unnamed;

import com.dorbeno.j2me.game.GameApp2;
import com.dorbeno.j2me.lib.sys.Application2;
import com.belnorex.SkinnerMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CricketGame extends BaseCanvas implements ScreenHost {
  /**
   * Current sprite for each on-field figure, picked by setBowlerAnim, setBatterAnim and
   * setFielderAnim from the pose tables. Any of them may be null when a pack lacks that pose, and
   * the drawing code checks for that before use.
   */
  public static Sprite bowlerPose;
  public static Sprite strikerPose;
  public static Sprite fielderPose;
  public static Sprite fielderStandPose;
  /**
   * Set by loadPoses when the first batter's swing does not have 6 frames; animateFielding then
   * advances running frames 8 instead of 16 times per 1.0 of phase time.
   */
  private static boolean slowRunCycle = false;
  /**
   * True once loadPoses has filled a missing pose from the other side's pack, which makes
   * loadPlayerAnims keep all five player packs loaded.
   */
  private static boolean sharedPoses = false;
  /**
   * Background picture for the current camera slot, replaced by loadCameraImage and dropped by
   * releaseLevel; when it is null, drawBackground fills a solid colour instead.
   */
  public static Image cameraImage;
  /**
   * Indexed [side][animation]: side 0 comes from the first batter pack and side 1 from the cpu
   * batter pack, and the animation numbers are those listed above setBatterAnim.
   */
  private static Sprite[][] batterPoses;
  /**
   * Rows 0 and 1 are the two bowler packs and row 2 the fielder pack; columns follow the bowler
   * animation list above setBowlerAnim.
   */
  private static Sprite[][] bowlerPoses;
  private static Sprite umpireSprite;
  private static Sprite stumpsSprite;
  private static Sprite bailSprite;
  private static Sprite cursorSprite;
  private static Sprite ballSprite;
  private static Sprite shadowSprite;
  private static Sprite impactSprite;
  private static Sprite dustSprite;
  private static Sprite splashSprite;
  private static Sprite hitObjectSprite;
  private static Sprite powerupSprite;
  private static Sprite flameSprite;
  private static Sprite sparkleSprite;
  private static Sprite batAimSprite;
  private static Sprite arrowSprite;
  private static Sprite bubbleSprite;
  private static Sprite replaySprite;
  private static Sprite bailIconSprite;
  public static Sprite superShotBar;
  public static Sprite superBallBar;
  public static Sprite barArrows;
  public static BitmapFont gameFont;
  public static TextBlock bonusTextPanel;
  public static TextBlock bowlTextPanel;
  public static TextBlock batterTauntPanel;
  public static TextBlock bowlerTauntPanel;
  /**
   * batPowerBar is started and stopped by the fire key during the batter's shot; bowlPowerBar
   * mirrors gameState.bowlPower while the player chooses a delivery.
   */
  public static PowerBar batPowerBar;
  public static PowerBar bowlPowerBar;
  public static TextBlock tutorialPanel;
  public static MenuList menuScreen;
  public static ClipPanel gameMenuItem;
  public static ClipPanel continueMenuItem;
  public static ClipPanel restartMenuItem;
  public static ClipPanel skipTutorialMenuItem;
  public static ClipPanel viewBonusMenuItem;
  public static ClipPanel gameModeMenuItem;
  public static ClipPanel mainMenuItem;
  /**
   * paused shows the pause menu and freezes update(). pausedByOther marks a pause started by the
   * other linked player, which shows a notice instead of the menu, and pendingPause keeps that
   * remote pause while the local menu is open.
   */
  public static boolean paused;
  public static boolean pausedByOther;
  public static boolean pendingPause;
  public static GameState gameState;
  /**
   * Signed rate for bowlPower: updateBowlPower adds bowlPowerSpeed times frameDelta / 65536 each
   * update and flips the sign at 0 and 65536, so the meter sweeps up and down.
   */
  private int bowlPowerSpeed = 98304;
  private int bowlTimer = 0;
  /**
   * Aim-point velocity, built up by the direction keys and bled off by drag in moveAim;
   * onPhaseChange clears it when a run-up starts.
   */
  private static int aimVelocityX;
  private static int aimVelocityY;
  /**
   * flashOn toggles each time flashTimer passes flashPeriod milliseconds (500). It drives every
   * blinking element: full charge bars, the cursor, the last wicket, labels and the replay icon.
   */
  private int flashTimer = 0;
  private int flashPeriod = 500;
  private boolean flashOn = false;
  /**
   * Width and height of scoreText in the game font, recomputed only when the score total changes.
   */
  private Rect scoreRect = new Rect(0, 0, 0, 0);
  /**
   * Level being played; -1 means the bowling tutorial, so startLevel sets inBowlingMode from it,
   * and the music, mascot and bonus code treat -1 specially.
   */
  public static int levelIndex;
  public static boolean matchEnded;
  public static boolean inBowlingMode;
  public static boolean bonusViewOpen;
  public static boolean tutorialShown;
  /**
   * How long the bonus view has been open. update() adds frameDelta to it while play is frozen,
   * and drawBonusObjects reveals one more object per 32768 of it.
   */
  private static int bonusRevealTime;
  /**
   * Frame numbers paired with the current pose sprites; bowlerAnim, batterAnimIndex and
   * fielderAnimIndex hold the animation numbers that chose those sprites.
   */
  public static int bowlerFrame;
  public static int bowlerAnim;
  public static int batterFrame;
  public static int batterAnimIndex;
  public static int fielderFrame;
  public static int fielderAnimIndex;
  public static int umpireFrame;
  /**
   * Which pose side plays each role: startBall sets batterSide 0 and bowlerSide 1 when the player
   * bats (playerRole 0), and the reverse when the player bowls, so the player's own figure always
   * uses side 0.
   */
  public static int batterSide;
  public static int bowlerSide;
  /**
   * 0 while the wicket stands; launchBails sets 1, or 2 for a super ball. drawStumps uses it,
   * clamped to the sprite's frames, as the stumps frame, and the bail and stump motion apply only
   * while it is above 0.
   */
  private static int wicketState;
  /**
   * Frame of the bat impact burst during phase 5, or -1 when it is hidden.
   */
  private static int impactFrame;
  /**
   * Milliseconds since launchBails, advanced by frameMillis in updateBails; drawStumps shows a new
   * bail frame every 64 ms of it.
   */
  private static int bailSpinTime;
  public static boolean milestoneReached;
  /**
   * Time since the current swing began, advanced by animateSwing and animateFielding and cleared
   * at phases 3 and 4.
   */
  private static int swingTime;
  /**
   * Per-bail world position, velocity, rotation angle and spin rate for the two bails; stumpSpin
   * holds one fixed rotation per stump, applied by drawStumpModels.
   */
  private static int[][] bailPos;
  private static int[][] bailVelocity;
  private static int[] bailAngle;
  private static int[] bailSpin;
  private static int[] stumpSpin;
  /**
   * Position (row 3) and row 2 of the current camera, copied by setCamera; drawPlayers culls
   * figures behind the camera with them and drawBall compares the ball's y with cameraPos.
   */
  public static int[] cameraPos;
  public static int[] cameraForward;
  /**
   * True for every camera other than slot 0, including the replay view; while set, the power bars
   * and shot gauge are hidden and ball flames are drawn as small squares.
   */
  private static boolean cameraDetached;
  /**
   * Milliseconds until chooseCamera runs again during phases 5 to 7; -1 means no countdown is
   * running.
   */
  public static int cameraTimer;
  /**
   * Matrices rebuilt by setCamera and cameraCanSee before being handed to Render3D.setView.
   */
  private static int[][] viewMatrix;
  private static int[][] projectionMatrix;
  /**
   * The world's up direction is +z: bails fall toward z 0 and the replay camera height is written
   * to index 2.
   */
  private static final int[] upVector;
  /**
   * Scratch outputs of Render3D.project: indices 0 and 1 are screen x and y in 16.16, and drawBall
   * turns index 2 into a sprite frame. bowlerScreen is cut to whole pixels after projection while
   * batterScreen stays 16.16; the two sparkle reset methods rely on that.
   */
  private static int[] ballScreen;
  private static int[] screenPoint;
  private static int[] batterScreen;
  private static int[] bowlerScreen;
  private static int[] aimScreen;
  /**
   * Model arrays filled by loadModels; the normals are computed from the vertices and faces once
   * reading ends.
   */
  public static int[][] pitchVerts;
  public static int[][] stumpVerts;
  public static int[][] bailVerts;
  public static int[][] shadowVerts;
  public static short[] stumpFaces;
  public static short[] pitchColors;
  public static short[] bailFaces;
  public static short[] shadowFaces;
  public static int[][] stumpNormals;
  public static int[][] bailNormals;
  public static int[][] shadowNormals;
  /**
   * Scratch matrix for placing stump, bail and shadow models; each batch ends with
   * setModelMatrix(null) so later drawing is untransformed.
   */
  private static int[][] modelMatrix;
  /**
   * Positions of the three stumps: row 0 at GameState.stumpsPos, rows 1 and 2 shifted 15291 (about
   * 0.233) toward -x and +x.
   */
  private static int[][] stumpPositions;
  /**
   * Sprite name prefix per pack: the first pack's sprites have no prefix, the cpu packs use
   * "cpu-".
   */
  private static final String[] cpuPrefixes;
  public static AnimPack gameAnim;
  public static AnimPack textAnim;
  public static AnimPack ballAnim;
  public static AnimPack levelAnim;
  public static AnimPack umpireAnim;
  /**
   * Player packs: 0 and 1 are the two batter packs, 2 and 3 the two bowler packs, 4 the fielder
   * pack; loadPlayerAnims keeps only those the current roles need.
   */
  public static AnimPack[] animSet;
  /**
   * Level whose pack is loaded; -1 makes the next prepareLevel load the level again.
   */
  public int lastLevelIndex = -1;
  /**
   * Camera whose background image is loaded, so loadCameraImage can skip repeat loads; -1 forces a
   * reload.
   */
  private static int lastCamera;
  /**
   * Taunt pools: the Good arrays open a match and are indexed by opponent, the Mid arrays follow
   * an early wicket, and the plain arrays are used otherwise. Each Mid pool has 13 entries, so a
   * bowler index also fits the batter's pool.
   */
  public static final String[] batterTaunts;
  public static final String[] bowlerTaunts;
  public static final String[] bowlerTauntsGood;
  public static final String[] batterTauntsGood;
  public static final String[] bowlerTauntsMid;
  public static final String[] batterTauntsMid;
  /**
   * Index chosen by the latest bowlerTaunt, read by batterTaunt so the batter's reply can pair
   * with it; bowlerTaunt must run first.
   */
  private static int lastTauntIndex;
  /**
   * Current camera number, 0 to 6; -1 after cameraCanSee or setReplayCamera changed the view
   * directly, which forces the next setCamera to rebuild the matrices.
   */
  public static int cameraSlot;
  /**
   * cameraTest is scratch for cameraCanSee; cameraEye, cameraTarget and cameraOffset are the
   * replay camera's eye, look-at point and eye-to-ball vector.
   */
  private static int[] cameraTest;
  private static int[] cameraEye;
  private static int[] cameraTarget;
  private static int[] cameraOffset;
  /**
   * Segment of gameState.trail the replay ball is on, set by setReplayPosition and read by
   * drawTrail and drawReplay.
   */
  public static int trailIndex;
  /**
   * Centre-screen result text, built by showMessage and painted by drawMessage.
   */
  private static TextBlock messagePanel;
  /**
   * Labels for 50-run steps; drawMilestoneLabel picks entry score / 50 - 1.
   */
  private static final String[] milestoneLabels;
  /**
   * World positions where the dust, splash and hit effects were spawned.
   */
  private static int[] dustPos;
  private static int[] splashPos;
  private static int[] hitObjectPos;
  /**
   * Effect clocks in milliseconds, -1 while idle; each spawn method ignores calls until its
   * running effect ends.
   */
  private int dustTime = -1;
  private int splashTime = -1;
  private int hitObjectTime = -1;
  /**
   * Labels for the run-up countdown drawn by drawCountdown.
   */
  private static final String[] countdownLabels;
  /**
   * Either "N BOWLS LEFT" or "LAST BOWL!", built once per ball by startBall.
   */
  private static String bowlsLeftText;
  private static final String[] roleLabels;
  public static final String[] bowlTypeNames;
  /**
   * Score total at the last scoreText build; -1 forces the first build.
   */
  private int lastScoreTotal = -1;
  public String scoreText;
  /**
   * Active FloatingText items; drawFloatingTexts drops each one when its draw returns false.
   */
  private static Vector floatingTexts;
  /**
   * Indexed by shotDirection + 3, so directions -2 to 2 map to entries 1 to 5; entry 0 stands for
   * no direction.
   */
  public static final String[] shotDirNames;
  /**
   * Fifteen sparkles around the batter during a super shot: screen positions and velocities in
   * 16.16 pixels, and a clock that advances 3 sprite frames per 1.0.
   */
  private static int[] sparkleTime;
  private static int[][] sparklePos;
  private static int[][] sparkleVelocity;
  /**
   * Scratch vectors: relativePos for culling players, circlePoint for drawCircle.
   */
  private static int[] relativePos;
  private static int[] circlePoint;
  /**
   * Seven sparkles around the bowler during a super ball, handled like the batter's.
   */
  private static int[] ballSparkleTime;
  private static int[][] ballSparklePos;
  private static int[][] ballSparkleVelocity;
  /**
   * Light direction for model shading; both non-zero parts are -46341, about -0.7071, so the
   * vector has length 1.0 within rounding.
   */
  public static int[] lightDir;
  /**
   * Normalized direction from the replay camera eye toward the model being shaded.
   */
  private static int[] viewDir;
  /**
   * Two slots of projected points, alternated by drawCircle and drawTrail so each segment joins
   * the new point to the previous one; lineDepth holds the matching view depths.
   */
  private static int[][] linePoints;
  private static int[] lineDepth;
  public boolean debugDraw = false;
  /**
   * Scratch positions: shadowPos never has its z written, so it stays on the ground, and flamePos
   * and flameStep step the flames back from the ball.
   */
  private static int[] shadowPos;
  private static int[] flamePos;
  private static int[] flameStep;
  /**
   * Colours for the first and last flame square, blended by drawBallFlames on a detached view.
   */
  private static int flameColorStart;
  private static int flameColorEnd;
  /**
   * Aim cursor in whole pixels, set by drawAimCursor and reused by drawAimCursorTop and
   * drawAimArrow in the same frame, so drawAimCursor must run first.
   */
  private static int aimScreenX;
  private static int aimScreenY;
  /**
   * The mascot walks across the field while active; mascotCountdown counts run-ups until the next
   * walk and mascotFast doubles its speed.
   */
  public static boolean mascotActive;
  public static int mascotCountdown;
  /**
   * Per-level tables indexed by levelIndex 0 to 2: walking speed, whose sign sets direction, here
   * and the y row walked along in mascotRows.
   */
  public static final int[] mascotSpeeds;
  public static final int[][] mascotExtents;
  public static final int[] mascotRows;
  public static int[] mascotPos;
  private static Sprite mascotSprite;
  private int mascotAnimTime = 0;
  public static boolean mascotFast;
  /**
   * True when the level pack has a "mascot" sprite; every mascot update and launch requires it.
   */
  public static boolean mascotLoaded;
  /**
   * Scratch for bonus object positions from gameState.bonusPosition.
   */
  private static int[] bonusPos;
  /**
   * Phase of the hit-marker bob, kept in 0..16777216, the full turn FixedMath.sin uses (drawCircle
   * closes a circle in 16 steps of 1048576).
   */
  private int bobAngle = 0;
  /**
   * Time left on the sliding MENU hint: it starts at 327680 (5.0), render lowers it by frameDelta,
   * and the label slides away during the last 1.0.
   */
  public static int menuSlide;

  static {
    menuScreen = new MenuList();
    gameMenuItem = new ClipPanel(false);
    continueMenuItem = new ClipPanel(true);
    restartMenuItem = new ClipPanel(true);
    skipTutorialMenuItem = new ClipPanel(true);
    viewBonusMenuItem = new ClipPanel(true);
    gameModeMenuItem = new ClipPanel(true);
    mainMenuItem = new ClipPanel(true);
    paused = false;
    pausedByOther = false;
    pendingPause = false;
    gameState = null;
    aimVelocityX = 0;
    aimVelocityY = 0;
    // With levelIndex -1 and matchEnded true, no match is running until startLevel is called.
    levelIndex = -1;
    matchEnded = true;
    inBowlingMode = false;
    bonusViewOpen = false;
    tutorialShown = false;
    bonusRevealTime = 0;
    bowlerFrame = 0;
    bowlerAnim = 0;
    batterFrame = 0;
    batterAnimIndex = 0;
    fielderFrame = 0;
    fielderAnimIndex = 0;
    umpireFrame = 0;
    batterSide = 0;
    bowlerSide = 0;
    wicketState = 0;
    impactFrame = -1;
    bailSpinTime = 0;
    milestoneReached = false;
    swingTime = 0;
    bailPos = new int[2][3];
    bailVelocity = new int[2][3];
    bailAngle = new int[2];
    bailSpin = new int[2];
    stumpSpin = new int[3];
    cameraPos = new int[3];
    cameraForward = new int[3];
    cameraDetached = false;
    cameraTimer = -1;
    viewMatrix = new int[4][4];
    projectionMatrix = new int[4][4];
    upVector = new int[]{0, 0, 65536};
    ballScreen = new int[4];
    screenPoint = new int[4];
    batterScreen = new int[4];
    bowlerScreen = new int[4];
    aimScreen = new int[4];
    modelMatrix = new int[4][4];
    stumpPositions = new int[3][3];
    cpuPrefixes = new String[]{"", "cpu-"};
    animSet = new AnimPack[5];
    lastCamera = -1;
    batterTaunts = new String[]{"I'LL BLAST YOU INTO SPACE!", "YOU BOWL LIKE A GIRL!", "CAN YOU EVEN REACH ME FROM THERE?",
      "I HOPE YOU HAVE SOME RUNNING SHOES!", "I HOPE YOU'RE WEARING YOUR BOX!",
      "YOU DON'T HAVE THE GUTS FOR THIS!", "SLEDGING IS FOR THE WEAK MINDED!", "JUST GET ON WITH IT.",
      "YOU DISRESPECT ME, NOW PAY!", "YOUR LOOSE TONGUE WILL BE SILENCED!",
      "ARROGANCE WILL BE YOUR DOWNFALL!"};
    bowlerTaunts = new String[]{"MY BOWLING'S OUT OF THIS WORLD!", "YOU HAVE NO CHANCE!", "I'LL SPIN YOU INTO THE GROUND!",
      "THIS WON'T TAKE LONG!", "I'LL EMBARRASS YOU!", "GOOD LUCK, YOU'LL NEED IT!",
      "I HOPE WE HAVE SPARE STUMPS!", "THIS WILL BE OVER, IN AN OVER!", "YOU'RE NO MATCH FOR ME!",
      "I'M OUT OF YOUR LEAGUE!", "PREPARE TO BE HUMILIATED!"};
    bowlerTauntsGood = new String[]{"I'M GONNA HIT YOU FOR SIX!", "NICE DAY FOR HUMILIATION!",
      "YOU WON'T COPE WITH MY FAST BOWLS.", "GOOD LUCK YOUNG FELLOW!",
      "YOU'VE COME ALL THIS WAY JUST TO LOSE.", "RESPECT MAN, BUT I'M TOO STRONG FOR YOU.",
      "HAVE YOU COME TO SEEK MY INSIGHTS?", "YOU WILL BE DESTROYED!", "GRRR...NOT ANOTHER TIME WASTER."};
    batterTauntsGood = new String[]{"IT'LL BE SNAKES EYES FOR YOU.", "DON'T BE SO HARD ON YOURSELF!",
      "BRAWN OVER BRAIN IS A LOSERS GAME.", "THANKS, BUT I MAKE MY OWN LUCK.", "NO NEED TO GET RATTY.",
      "I'LL LET MY BAT DO THE TALKING.", "NO THANKS, I'VE COME TO BEAT YOU!", "CALM DOWN, ITS ONLY CRICKET!",
      "TIME TO HANG UP YOUR BAT OLD MAN!"};
    bowlerTauntsMid = new String[]{"I HAVE THE MEASURE OF YOU NOW.", "YOU'RE FINISHED.", "YOU'VE SEEN NOTHING YET.",
      "YOU LACK FOCUS.", "HAVE IT!", "GIVE UP NOW!", "ENJOYING THIS?", "IS THE SUN IN YOUR EYES?",
      "HA HA, I CAN EXPLOIT YOUR WEAKNESS.", "NOT SO CLEVER NOW, ARE YOU?", "WHERE'S YOUR DEFENCE?",
      "YOU'RE A DISGRACE.", "I SENSE THE START OF A COLLAPSE."};
    batterTauntsMid = new String[]{"I DON'T THINK SO.", "I'M JUST GETTING STARTED", "I'VE SEEN ENOUGH.",
      "YOU JUST GOT LUCKY THAT TIME.", "NOT A CHANCE.", "I'M NOT DONE YET.", "I'LL ENJOY WATCHING YOU LOSE",
      "DON'T GET COCKY.", "MIND GAMES DON'T WORK ON ME.", "YOU'LL NEVER OUT SMART ME.",
      "ATTACK IS THE BEST FORM OF DEFENCE.", "THIS IS FAR FROM OVER.",
      "NO, THAT WAS JUST A TEMPORARY LAPSE..."};
    lastTauntIndex = -1;
    cameraSlot = -1;
    cameraTest = new int[4];
    cameraEye = new int[3];
    cameraTarget = new int[3];
    cameraOffset = new int[3];
    trailIndex = 0;
    messagePanel = new TextBlock();
    milestoneLabels = new String[]{"50", "100", "150", "200", "250", "300", "350"};
    dustPos = new int[3];
    splashPos = new int[3];
    hitObjectPos = new int[3];
    countdownLabels = new String[]{"READY?", "3", "2", "1", "GO!"};
    roleLabels = new String[]{"BATTING", "BOWLING"};
    bowlTypeNames = new String[]{"SUPER FAST", "WOBBLER", "BOUNCER", "RANDOM SPIN", "STEALTH"};
    floatingTexts = new Vector();
    shotDirNames = new String[]{"", "PULL", "ON", "STRAIGHT", "OFF", "COVER"};
    sparkleTime = new int[15];
    sparklePos = new int[15][2];
    sparkleVelocity = new int[15][2];
    relativePos = new int[3];
    circlePoint = new int[3];
    ballSparkleTime = new int[7];
    ballSparklePos = new int[7][2];
    ballSparkleVelocity = new int[7][2];
    lightDir = new int[]{-46341, -46341, 0};
    viewDir = new int[3];
    linePoints = new int[2][4];
    lineDepth = new int[2];
    shadowPos = new int[3];
    flamePos = new int[3];
    flameStep = new int[3];
    flameColorStart = 16776960;
    flameColorEnd = 16711680;
    mascotActive = false;
    mascotCountdown = 0;
    // Level 0 walks at 2.0 and level 1 at 3.0, both toward +x; level 2 walks at 4.0 toward -x.
    mascotSpeeds = new int[]{131072, 196608, -262144};
    mascotExtents = new int[][]{{327680, 294912}, {262144, 196608}, {229376, 229376}};
    mascotRows = new int[]{131072, 0, -131072};
    mascotPos = new int[3];
    mascotFast = false;
    mascotLoaded = false;
    bonusPos = new int[3];
    menuSlide = 327680;
  }

  /**
   * Loads everything the match screen uses, so it must run before any static draw or update
   * method. A missing game text font falls back to the menu font. Cameras load before
   * gameState.init(), and stumpPositions copies GameState.stumpsPos after it.
   */
  public CricketGame() {
    super(false);

    gameState = new GameState();
    gameAnim = new AnimPack("/game.is.anim", false, false, false);

    CricketGame.stumpsSprite = gameAnim.getSprite("stumps");
    cursorSprite = gameAnim.getSprite("cursor");
    bailSprite = gameAnim.getSprite("bail");
    bailIconSprite = gameAnim.getSprite("bail-icon");
    superShotBar = gameAnim.getSprite("ss-bar");
    superBallBar = gameAnim.getSprite("sb-bar");
    impactSprite = gameAnim.getSprite("impact");
    batAimSprite = gameAnim.getSprite("bataim");
    arrowSprite = gameAnim.getSprite("arrow");
    dustSprite = gameAnim.getSprite("dust");
    splashSprite = gameAnim.getSprite("splash");
    hitObjectSprite = gameAnim.getSprite("hit-object");
    powerupSprite = gameAnim.getSprite("sb-powerup");
    bubbleSprite = gameAnim.getSprite("bubble");
    flameSprite = gameAnim.getSprite("flame");
    sparkleSprite = gameAnim.getSprite("sparkle");
    replaySprite = gameAnim.getSprite("replay");
    barArrows = gameAnim.getSprite("bar-arrows");

    // Try to init game text font. If missing, use same as menu text.
    textAnim = new AnimPack("/gametext.is.anim", false, true, true);
    if(textAnim.getSprite("gametext") != null) {
      gameFont = new BitmapFont(textAnim, "gametext");
      gameFont.spacing = -3;
      gameFont.lineGap = 8;
    } else {
      gameFont = BaseScreen.gameFont;
    }

    // Ball and shadow sprites come from their own pack, loaded in onShow and unloaded in onHide
    // with the others.
    ballAnim = new AnimPack("/balls.is.anim", false, false, false);
    ballSprite = ballAnim.getSprite("ball");
    shadowSprite = ballAnim.getSprite("shadow");
    umpireAnim = new AnimPack("/umpire_cpu.is.anim", false, false, false);
    umpireSprite = umpireAnim.getSprite("umpire");
    loadPoses();

    // Scale the field of view of every loaded camera
    int cameraCount = Render3D.loadCameras("/cameras.bin", 0);
    int fovScale = FixedMath.parse("1.28");
    for(int i = 0; i < cameraCount; i++) {
      // Multiplies each fov by 1.28 in 16.16, so a stored 65536 becomes about 83886. Both branches
      // of this recurring pattern compute a times b / 65536 and differ only in whether the result
      // rounds up or down.
      Render3D.cameraFov[i] = ((Render3D.cameraFov[i] ^ fovScale) & 0x8000000) != 0
        ? -(int) ((long) -Render3D.cameraFov[i] * fovScale >> 16)
        : (int) ((long) Render3D.cameraFov[i] * fovScale >> 16);
    }

    gameState.init();

    // The bonus panel covers the middle half of the screen height and the delivery panel the lower
    // two fifths; the taunt panels are sized later.
    bonusTextPanel = new TextBlock();
    bonusTextPanel.alignment = 3;
    bonusTextPanel.lineHeight = BaseScreen.smallFont.height();
    bonusTextPanel.bounds.y = (short) (screenHeight / 4);
    bonusTextPanel.bounds.height = (short) (screenHeight / 2);

    bowlTextPanel = new TextBlock();
    bowlTextPanel.alignment = 1;
    bowlTextPanel.lineHeight = BaseScreen.smallFont.height();
    bowlTextPanel.bounds.y = (short) (screenHeight * 3 / 5);
    bowlTextPanel.bounds.height = (short) (screenHeight * 2 / 5);

    batterTauntPanel = new TextBlock();
    batterTauntPanel.alignment = 1;
    batterTauntPanel.lineHeight = BaseScreen.smallFont.height() - 2;
    batterTauntPanel.bounds.width = (short) scaleX(102);
    batterTauntPanel.bounds.height = (short) scaleY(64);

    bowlerTauntPanel = new TextBlock();
    bowlerTauntPanel.alignment = 1;
    bowlerTauntPanel.lineHeight = BaseScreen.smallFont.height() - 2;
    // The bowler's bubble copies the batter bubble's size, so both wrap text alike.
    bowlerTauntPanel.bounds.width = batterTauntPanel.bounds.width;
    bowlerTauntPanel.bounds.height = batterTauntPanel.bounds.height;

    tutorialPanel = new TextBlock();
    tutorialPanel.alignment = 3;
    tutorialPanel.lineHeight = BaseScreen.smallFont.height() - 1;

    // drawBarFrame adds a 3-pixel border on each side, so bar plus borders is exactly the arrow
    // frame's width.
    int barWidth = barArrows.frameWidth(0) - 6;
    batPowerBar = new PowerBar();
    // The batter's bar sits at the left edge over the middle half of the screen height, the
    // bowler's at the right edge from one fifth to four fifths down.
    batPowerBar.configure(scaleX(4), screenHeight / 4, barWidth, screenHeight / 2, 30);
    batPowerBar.speed = 1074790 / 2;
    batPowerBar.reset();
    bowlPowerBar = new PowerBar();
    bowlPowerBar.configure(screenWidth - scaleX(4) - barWidth, screenHeight / 5, barWidth, screenHeight * 3 / 5, 25);
    bowlPowerBar.speed = 65536;
    bowlPowerBar.reset();
    for(int i = 0; i < 3; i++) {
      for(int j = 0; j < 3; j++)
        stumpPositions[i][j] = GameState.stumpsPos[j];
    }

    stumpPositions[1][0] -= 15291;
    stumpPositions[2][0] += 15291;
    loadModels("/modeldata.bin");

    // Create menu items and add to menuScreen
    createMenu();

    initialised = true;
  }

  /**
   * Labels and adds the pause menu items. The add order fixes each item's index; onMenuItemSelected
   * relies on index 1 being continueMenuItem.
   */
  public final void createMenu() {
    // The title uses the large menu font and each choice the small one; the box height below fits
    // one large and six small lines.
    gameMenuItem.child = new TextLabel(BaseScreen.gameFont, "GAME MENU");
    continueMenuItem.child = new TextLabel(BaseScreen.smallFont, "CONTINUE");
    restartMenuItem.child = new TextLabel(BaseScreen.smallFont, "RESTART");
    gameModeMenuItem.child = new TextLabel(BaseScreen.smallFont, "GAME MODE");
    mainMenuItem.child = new TextLabel(BaseScreen.smallFont, "MAIN MENU");
    skipTutorialMenuItem.child = new TextLabel(BaseScreen.smallFont, "SKIP TUTORIAL");
    viewBonusMenuItem.child = new TextLabel(BaseScreen.smallFont, "VIEW BONUS OBJECTS");

    menuScreen.bounds.width = (short) screenWidth;
    menuScreen.bounds.x = 0;
    menuScreen.bounds.height = (short) (BaseScreen.gameFont.height() + 6 * BaseScreen.smallFont.height());
    menuScreen.bounds.y = (short) ((screenHeight - menuScreen.bounds.height) / 2);

    menuScreen.add(gameMenuItem);
    menuScreen.add(continueMenuItem);
    menuScreen.add(restartMenuItem);
    menuScreen.add(skipTutorialMenuItem);
    menuScreen.add(viewBonusMenuItem);
    menuScreen.add(gameModeMenuItem);
    menuScreen.add(mainMenuItem);

    // SKIP TUTORIAL starts hidden; prepareLevel swaps which items show for the tutorial and for
    // normal levels.
    skipTutorialMenuItem.hidden = true;
    viewBonusMenuItem.hidden = false;
    gameModeMenuItem.hidden = false;
    mainMenuItem.hidden = false;

    // Selections come back through onMenuItemSelected on this screen.
    menuScreen.host = this;
    menuScreen.layout();
    // Restarts the MENU hint so it shows and slides away again.
    menuSlide = 327680;
  }

  public final void showMenuItem(GameScreen screen) {}

  /**
   * Each item is tested in turn and only one can match. RESTART calls startLevel for the same
   * level and then reloads the player packs to suit gameState.playerRole after the reset.
   */
  public final void onMenuItemSelected(GameScreen screen, ClipPanel item) {
    if(item == continueMenuItem) {
      paused = false;
    }
    if(item == restartMenuItem) {
      startLevel(levelIndex);
      loadPlayerAnims();
      paused = false;
    }
    if(item == mainMenuItem) {
      GameApp2.showMenu();
    }
    if(item == gameModeMenuItem) {
      GameApp2.showMenu();
      BaseScreen.returnMode = 1;
      MainMenu.instance.show(MainMenu.gameModeMenu, MainMenu.gameModeTransition);
    }
    if(item == viewBonusMenuItem) {
      // Opens the bonus view and restarts its reveal; play stays frozen through bonusViewOpen even
      // though paused is cleared.
      bonusViewOpen = true;
      bonusRevealTime = 0;
      paused = false;
      // Leaves the cursor on CONTINUE for the next time the menu opens.
      menuScreen.cursor = 1;
    }
    if(item == skipTutorialMenuItem) {
      gameState.skipTutorial();
    }

    // A pause from the other player that was active when this menu opened is restored here, so
    // play stays frozen and their notice returns.
    if(pendingPause) {
      pendingPause = false;
      paused = true;
      pausedByOther = true;
    }

    // Music restarts and the MENU hint slides in again only once play resumes.
    if(!paused) {
      updateMusic();
      menuSlide = 327680;
    }
  }

  /**
   * Loads the five player packs into animSet and fills both pose tables, then fills gaps from the
   * other side's pack.
   */
  public final void loadPoses() {
    batterPoses = new Sprite[2][3];
    bowlerPoses = new Sprite[3][9];

    // Pack 0 holds the first batter and pack 1 the cpu batter, whose sprite names carry the "cpu-"
    // prefix.
    for(int i = 0; i < 2; i++) {
      animSet[i] = new AnimPack("/batter_" + (i == 0 ? "freddie" : "cpu") + ".is.anim", false, false, false);

      batterPoses[i][0] = animSet[i].getSprite(cpuPrefixes[i] + "batting-swing");
      batterPoses[i][1] = animSet[i].getSprite(cpuPrefixes[i] + "batting-celebrate");
      batterPoses[i][2] = animSet[i].getSprite(cpuPrefixes[i] + "batting-ouch");
    }

    // Missing poses are borrowed from the other player
    for(int i = 0; i < 2; i++) {
      for(int j = 0; j < 3; j++) {
        if(batterPoses[i][j] == null) {
          batterPoses[i][j] = batterPoses[1 - i][j];
          sharedPoses = true;
        }
      }
    }

    // Passes 0 and 1 load the two bowler packs into animSet 2 and 3; pass 2 loads the fielder pack
    // into animSet 4 with cpu names.
    for(int i = 0; i < 3; i++) {
      String file = (i > 1 ? "/fielder_" : "/bowler_") + (i == 0 ? "freddie" : "cpu") + ".is.anim";
      animSet[i + 2] = new AnimPack(file, false, false, false);

      bowlerPoses[i][0] = animSet[i + 2].getSprite(cpuPrefixes[i < 1 ? i : 1] + "bowler-run");
      bowlerPoses[i][1] = animSet[i + 2].getSprite(cpuPrefixes[i < 1 ? i : 1] + "bowler-stand");
      bowlerPoses[i][2] = animSet[i + 2].getSprite(cpuPrefixes[i < 1 ? i : 1] + "bowler-run-left");
      bowlerPoses[i][3] = animSet[i + 2].getSprite(cpuPrefixes[i < 1 ? i : 1] + "bowler-run-right");
      bowlerPoses[i][4] = animSet[i + 2].getSprite(cpuPrefixes[i < 1 ? i : 1] + "bowler-run-up");
      bowlerPoses[i][5] = animSet[i + 2].getSprite(cpuPrefixes[i < 1 ? i : 1] + "bowler-run-down");
      bowlerPoses[i][6] = animSet[i + 2].getSprite(cpuPrefixes[i < 1 ? i : 1] + "bowler-catch");
      bowlerPoses[i][7] = animSet[i + 2].getSprite(cpuPrefixes[i < 1 ? i : 1] + "bowler-drop");
      bowlerPoses[i][8] = animSet[i + 2].getSprite(cpuPrefixes[i < 1 ? i : 1] + "bowler-celebrate");
    }

    // Only the two bowler rows borrow, and only animations 0 to 6: drop and celebrate (7 and 8)
    // and the fielder row may stay null, and setBowlerAnim then keeps the previous pose.
    for(int i = 0; i < 2; i++) {
      for(int j = 0; j < 7; j++) {
        if(bowlerPoses[i][j] == null) {
          bowlerPoses[i][j] = bowlerPoses[1 - i][j];
          sharedPoses = true;
        }
      }
    }

    // After borrowing, batterPoses[0][0] is null only if neither batter pack has a swing, and this
    // line then throws.
    slowRunCycle = batterPoses[0][0].frameCount != 6;
  }

  /**
   * With the player batting (role 0) the first batter pack, the cpu bowler and the fielder are
   * loaded; with the player bowling, the cpu batter, the first bowler and the fielder. Unneeded
   * packs are unloaded before the needed ones load.
   */
  public static final void loadPlayerAnims() {
    if(sharedPoses) {
      // Poses are shared between players, so every pack is needed
      animSet[0].load();
      animSet[1].load();
      animSet[2].load();
      animSet[3].load();
      animSet[4].load();
      return;
    }

    if(gameState.playerRole == 0) {
      animSet[1].unload();
      animSet[2].unload();
      animSet[4].load();
      animSet[0].load();
      animSet[3].load();
      return;
    }
    animSet[0].unload();
    animSet[3].unload();
    animSet[1].load();
    animSet[2].load();
    animSet[4].load();
  }

  /**
   * Bowler animations:
   * 0 - run
   * 1 - stand
   * 2 - left
   * 3 - right
   * 4 - up
   * 5 - down
   * 6 - catch
   * 7 - drop
   * 8 - celebrate
   */
  public static final void setBowlerAnim(int anim, int frame) {
    // A missing pose leaves the previous animation and frame unchanged. bowlerPose holds the
    // bowler's current sprite, read with bowlerFrame by drawPlayers and the run-up code.
    if(bowlerPoses[bowlerSide][anim] != null) {
      CricketGame.bowlerAnim = anim;
      CricketGame.bowlerFrame = frame;
      bowlerPose = bowlerPoses[bowlerSide][CricketGame.bowlerAnim];
    }
  }

  /**
   * Batter animations:
   * 0 - swing
   * 1 - celebrate
   * 2 - ouch
   */
  public static final void setBatterAnim(int anim, int frame) {
    // As with the bowler, a null pose keeps the previous animation and frame; strikerPose is what
    // drawBatter and the swing code read.
    if(batterPoses[batterSide][anim] != null) {
      CricketGame.batterAnimIndex = anim;
      CricketGame.batterFrame = frame;
      strikerPose = batterPoses[batterSide][CricketGame.batterAnimIndex];
    }
  }

  /**
   * Row 2 of bowlerPoses is the fielder pack. This setter has no null check, so fielderPose may
   * become null, and drawPlayers then skips that figure.
   */
  public static final void setFielderAnim(int anim, int frame) {
    CricketGame.fielderAnimIndex = anim;
    CricketGame.fielderFrame = frame;
    fielderPose = bowlerPoses[2][CricketGame.fielderAnimIndex];
    // Every fielder other than the active one is drawn in this standing pose at frame 0.
    fielderStandPose = bowlerPoses[2][1]; // stand

    if(gameState.fielderSlot == 0) { // When fielding, fielder is also bowler
      setBowlerAnim(anim, frame);
    }
  }

  /**
   * Loads the shared packs, then the role's player packs, then the level. An exception is printed
   * and the rest is skipped, but prepareLevel still loads the camera image itself.
   */
  public final void onShow() {
    try {
      gameAnim.load();
      ballAnim.load();
      umpireAnim.load();
      loadPlayerAnims();
      prepareLevel();
    } catch(Exception e) {
      e.printStackTrace();
    }
    menuSlide = 327680;
  }

  /**
   * Reverses onShow: the level and camera image go first, then every pack, including all five
   * player packs whatever the roles.
   */
  public final void onHide() {
    try {
      releaseLevel();

      gameAnim.unload();
      ballAnim.unload();
      umpireAnim.unload();

      for(int i = 0; i < animSet.length; i++) {
        animSet[i].unload();
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public final void prepareLevel() {
    try {
      // The tutorial menu shows CONTINUE, RESTART and SKIP TUTORIAL, so the box holds the title
      // plus three small lines; the level pack is released and none is loaded.
      if(inBowlingMode) {
        releaseLevelAnim();

        skipTutorialMenuItem.hidden = false;
        viewBonusMenuItem.hidden = true;
        gameModeMenuItem.hidden = true;
        mainMenuItem.hidden = true;

        menuScreen.bounds.height = (short) (BaseScreen.gameFont.height() + 3 * BaseScreen.smallFont.height());
        menuScreen.bounds.y = (short) ((screenHeight - menuScreen.bounds.height) / 2);

        menuScreen.layout();
      } else if(lastLevelIndex != levelIndex || lastLevelIndex == -1) {
        releaseLevelAnim();

        lastLevelIndex = levelIndex;

        skipTutorialMenuItem.hidden = true;
        viewBonusMenuItem.hidden = false;
        gameModeMenuItem.hidden = false;
        mainMenuItem.hidden = false;

        menuScreen.bounds.height = (short) (BaseScreen.gameFont.height() + 5 * BaseScreen.smallFont.height());
        menuScreen.bounds.y = (short) ((screenHeight - menuScreen.bounds.height) / 2);

        menuScreen.layout();

        // The level pack may carry a mascot sprite; loadMascot records whether it does.
        levelAnim = new AnimPack("/level" + levelIndex + ".is.anim", false, true, false);

        loadMascot(levelAnim, levelIndex);

        gameState.loadLevel();
      }
    } catch(Exception e) {
      e.printStackTrace();
    }

    // Runs even after an exception above, so the background matches cameraSlot.
    loadCameraImage(cameraSlot);
  }

  /* Keeps the camera background image in sync with the current camera */
  public static final void loadCameraImage(int camera) {
    if(lastCamera == camera) return;
    // Outside GameApp2 state 2 nothing loads and lastCamera keeps its value, so a later call tries
    // again.
    if(GameApp2.state != 2) return;

    // While loading is set, render and handleKeyPressed return at once.
    Application2.loading = true;
    // The old image is dropped before the new one is read, so both are never referenced together.
    cameraImage = null;
    cameraImage = AnimPack.loadImage("/cam_" + camera + ".png");
    lastCamera = camera;
  }

  /**
   * Resetting lastCamera and lastLevelIndex to -1 makes the next prepareLevel and loadCameraImage
   * load fresh data.
   */
  public final void releaseLevel() {
    lastCamera = -1;
    lastLevelIndex = -1;
    releaseLevelAnim();

    cameraImage = null;

    Application2.releaseMemory();
  }

  /**
   * File layout: four short arrays (stump faces, bail faces, pitch colours, shadow faces),
   * then four vector arrays (stump vertices, bail vertices, pitch vertices, shadow vertices). A
   * read error stops reading, and arrays not yet read keep their previous values. computeNormals
   * still runs on whatever is held.
   */
  public final void loadModels(String file) {
    Application2.instance.getClass();
    InputStream stream = SkinnerMidlet.instance.getResourceStream(file, 2);
    DataInputStream dis = new DataInputStream(stream);
    try {
      stumpFaces = readShorts(dis);
      bailFaces = readShorts(dis);
      pitchColors = readShorts(dis);
      shadowFaces = readShorts(dis);

      stumpVerts = readVectors(dis);
      bailVerts = readVectors(dis);
      pitchVerts = readVectors(dis);
      shadowVerts = readVectors(dis);
    } catch(IOException ioe) {
    } finally {
      try {
        dis.close();
      } catch(IOException ioe) {
      }
    }
    stumpNormals = Render3D.computeNormals(stumpVerts, stumpFaces);
    bailNormals = Render3D.computeNormals(bailVerts, bailFaces);
    shadowNormals = Render3D.computeNormals(shadowVerts, shadowFaces);
  }

  /**
   * Reads a signed 16-bit count, then one signed byte per entry, so every value lies in -128..127.
   */
  public final short[] readShorts(DataInputStream dis) throws IOException {
    short count;
    short[] values = new short[count = dis.readShort()];
    for(int i = 0; i < count; i++) values[i] = (short) dis.readByte();
    return values;
  }

  /**
   * Reads a signed 16-bit count, then three big-endian 32-bit ints per vector, 12 bytes each.
   */
  public final int[][] readVectors(DataInputStream dis) throws IOException {
    short count;
    int[][] vectors = new int[count = dis.readShort()][3];
    for(int i = 0; i < count; i++) {
      vectors[i][0] = dis.readInt();
      vectors[i][1] = dis.readInt();
      vectors[i][2] = dis.readInt();
    }
    return vectors;
  }

  /**
   * Resets all match state for a level. Level -1 starts the bowling tutorial, which also forces
   * MainMenu.gameMode to 0.
   */
  public final void startLevel(int level) {
    CricketGame.levelIndex = level;
    inBowlingMode = level == -1;

    matchEnded = false;
    milestoneReached = false;
    // A normal level opens on the bonus objects screen; the tutorial does not.
    bonusViewOpen = !inBowlingMode;
    bonusRevealTime = 0;
    paused = false;
    pausedByOther = false;
    pendingPause = false;
    if(inBowlingMode)
      MainMenu.gameMode = 0;

    tutorialShown = false;
    // Returns to the batting camera, loading its background image if needed.
    setCamera(0);

    gameState.reset();
    PlayerTallies.clear();

    wicketState = 0;
    bowlerFrame = 0;
    batterFrame = 0;
    mascotFast = false;
    // The first mascot walk comes on the fifth run-up: onPhaseChange decrements this in each phase
    // 3 and launches when the value before decrementing was 0.
    mascotCountdown = 4;
    mascotActive = false;
    floatingTexts.removeAllElements();
    resetMascot();

    Application2.releaseMemory();
  }

  /**
   * With no link and no pause it restarts looping track 5 + levelIndex on channel 0, so level 2
   * plays track 7. In the tutorial (level -1) it leaves the channel alone, and in link mode or
   * while paused it stops the channel.
   */
  public final void updateMusic() {
    if(MainMenu.linkMode == 0 && !paused) {
      if(levelIndex != -1) {
        AudioPlayer.stop(0);
        AudioPlayer.play(0, 5 + levelIndex, true, 0);
        return;
      }
    } else {
      AudioPlayer.stop(0);
    }
  }

  /**
   * Saving is allowed outside the tutorial when a level match is still running, or in a practice
   * match even after it ended. Example: levelIndex 1 with matchEnded false gives true; the
   * tutorial always gives false.
   */
  public static final boolean canSave() {
    if(!inBowlingMode && (!matchEnded && levelIndex != -1 || MainMenu.practiceMatch)) {
      return true;
    }
    return false;
  }

  public static final void endMatch() {
    matchEnded = true;
  }

  /**
   * Puts the two bails on the centre stump, 8192 (0.125) either side of it at height 1.0, at rest,
   * and marks the wicket as standing.
   */
  public static final void resetBails() {
    wicketState = 0;
    bailPos[0][0] = GameState.stumpsPos[0] - 8192;
    bailPos[0][1] = GameState.stumpsPos[1];
    bailPos[0][2] = 65536;
    bailPos[1][0] = GameState.stumpsPos[0] + 8192;
    bailPos[1][1] = GameState.stumpsPos[1];
    bailPos[1][2] = 65536;

    for(int i = 0; i < 3; i++) {
      bailVelocity[0][i] = 0;
      bailVelocity[1][i] = 0;
    }
  }

  /**
   * Starts from rest, then gives bail 0 an x speed in -2..1 and bail 1 in -1..2, so they fly apart
   * on average, both with y speed 2..3 and upward speed 2..4. Spin is up to 512 either way, and
   * each stump gets a fixed random tilt of up to 8.0.
   */
  public static final void launchBails() {
    resetBails();
    wicketState = gameState.superBall ? 2 : 1;
    bailSpinTime = 0;
    bailVelocity[0][0] = GameState.random(-2 * 65536, 65536);
    bailVelocity[0][1] = GameState.random(2 * 65536, 3 * 65536);
    bailVelocity[0][2] = GameState.random(2 * 65536, 4 * 65536);

    bailVelocity[1][0] = GameState.random(-65536, 2 * 65536);
    bailVelocity[1][1] = GameState.random(2 * 65536, 3 * 65536);
    bailVelocity[1][2] = GameState.random(2 * 65536, 4 * 65536);

    bailAngle[0] = 0;
    bailAngle[1] = 0;

    bailSpin[0] = GameState.random(-512 * 65536, 512 * 65536);
    bailSpin[1] = GameState.random(-512 * 65536, 512 * 65536);

    stumpSpin[0] = GameState.random(-8 * 65536, 8 * 65536);
    stumpSpin[1] = GameState.random(-8 * 65536, 8 * 65536);
    stumpSpin[2] = GameState.random(-8 * 65536, 8 * 65536);
  }

  /**
   * Steps the bail physics once per update: gravity of -642252 (about -9.8) times frameDelta is
   * added to vertical speed, then each position moves by its velocity times frameDelta.
   * bailSpinTime runs even while the wicket stands.
   */
  public final void updateBails() {
    bailSpinTime += Application2.frameMillis;

    if(wicketState > 0) {
      for(int i = 0; i < 2; i++) {
        // Gravity
        bailVelocity[i][2] += ((0xfff63334 ^ Application2.frameDelta) & 0x8000000) != 0
          ? -(int) ((long) -(-642252) * Application2.frameDelta >> 16) : (int) (-642252L * Application2.frameDelta >> 16);
        bailPos[i][0] = bailPos[i][0] + (((bailVelocity[i][0] ^ Application2.frameDelta) & 0x8000000) != 0
          ? -(int) ((long) -bailVelocity[i][0] * Application2.frameDelta >> 16)
          : (int) ((long) bailVelocity[i][0] * Application2.frameDelta >> 16));
        bailPos[i][1] = bailPos[i][1] + (((bailVelocity[i][1] ^ Application2.frameDelta) & 0x8000000) != 0
          ? -(int) ((long) -bailVelocity[i][1] * Application2.frameDelta >> 16)
          : (int) ((long) bailVelocity[i][1] * Application2.frameDelta >> 16));
        bailPos[i][2] = bailPos[i][2] + (((bailVelocity[i][2] ^ Application2.frameDelta) & 0x8000000) != 0
          ? -(int) ((long) -bailVelocity[i][2] * Application2.frameDelta >> 16)
          : (int) ((long) bailVelocity[i][2] * Application2.frameDelta >> 16));
        // Bounce off the ground
        if(bailPos[i][2] < 0) {
          // Example: landing at vertical speed -3.0 leaves 1.0 upward; x and y speeds keep a third
          // and the spin reverses at half its rate.
          bailPos[i][2] = 0;
          bailVelocity[i][0] = bailVelocity[i][0] / 3;
          bailVelocity[i][1] = bailVelocity[i][1] / 3;
          bailVelocity[i][2] = (bailVelocity[i][2] < 0 ? -bailVelocity[i][2] : bailVelocity[i][2]) / 3;
          bailSpin[i] = -bailSpin[i] / 2;
        }
        if(wicketState > 0) {
          bailAngle[i] += ((bailSpin[i] ^ Application2.frameDelta) & 0x8000000) != 0
            ? -(int) ((long) -bailSpin[i] * Application2.frameDelta >> 16)
            : (int) ((long) bailSpin[i] * Application2.frameDelta >> 16);
        }
      }
    }
  }

  private static String bowlerTaunt() {
    if(inBowlingMode)
      return "I'M BOWLING";
    // The first ball of the match uses each opponent's own opener, picked by
    // VersusScreen.selectedIndex, which must be 1 to 9 for this table.
    if(gameState.ballNumber == 1 && gameState.innings == 0)
      return bowlerTauntsGood[VersusScreen.selectedIndex - 1];

    // An early wicket (one down before ball 6, or two down before ball 16) draws from the mid-game
    // pool and stores the index for the batter's reply.
    if(gameState.ballNumber < 6 && gameState.wickets > 0 || gameState.ballNumber < 16 && gameState.wickets > 1) {
      lastTauntIndex = GameState.random(0, bowlerTauntsMid.length - 1);
      return bowlerTauntsMid[lastTauntIndex];
    }

    int endIndex = bowlerTaunts.length - 1;
    int startIndex = 0;
    // Opponents numbered below 8 draw only indices 3 to 7 of the 11 plain taunts; others draw 0 to
    // 10.
    if(VersusScreen.selectedIndex < 8) {
      endIndex -= 3;
      startIndex += 3;
    }

    lastTauntIndex = GameState.random(startIndex, endIndex);
    return bowlerTaunts[lastTauntIndex];
  }

  private static String batterTaunt() {
    if(inBowlingMode)
      return "I'M BATTING";
    if(gameState.ballNumber == 1 && gameState.innings == 0)
      return batterTauntsGood[VersusScreen.selectedIndex - 1];

    // Reply to the bowler's taunt
    if(gameState.ballNumber < 6 && gameState.wickets > 0 || gameState.ballNumber < 16 && gameState.wickets > 1)
      return batterTauntsMid[lastTauntIndex];

    int endIndex = batterTaunts.length - 1;
    int startIndex = 0;
    if(VersusScreen.selectedIndex < 8) {
      endIndex -= 3;
      startIndex += 3;
    }

    // When the bowler's last plain taunt was index 0, the batter answers with taunt 0; only
    // opponents from 8 up can draw it.
    if(lastTauntIndex == 0)
      return batterTaunts[0];

    int tauntIndex = GameState.random(startIndex, endIndex);
    return batterTaunts[tauntIndex];
  }

  /**
   * Resets per-ball animation and effect state, projects the players and aim point, and prepares
   * the taunts and ball-count text.
   */
  public static final void startBall() {
    CricketGame.bowlerFrame = 0;
    CricketGame.batterFrame = 0;
    CricketGame.wicketState = 0;
    CricketGame.umpireFrame = 0;
    CricketGame.milestoneReached = false;
    CricketGame.mascotFast = false;

    if(gameState.playerRole == 0) {
      batterSide = 0;
      bowlerSide = 1;
    } else {
      batterSide = 1;
      bowlerSide = 0;
    }

    // The batter starts at swing frame 0, the fielders and bowler standing; setFielderAnim already
    // sets the bowler when fielderSlot is 0.
    setBatterAnim(0, 0);
    setFielderAnim(1, 0);
    setBowlerAnim(1, 0);

    // The view must be camera 0 before projecting, since Render3D.project uses the current view.
    setCamera(0);
    Render3D.project(batterScreen, gameState.batterPos);
    Render3D.project(bowlerScreen, gameState.bowlerPos);

    // bowlerScreen is cut to whole pixels while batterScreen stays 16.16; resetBallSparkle and
    // resetSparkle rely on these formats.
    bowlerScreen[0] = bowlerScreen[0] < 0 ? -(-bowlerScreen[0] >> 16) : bowlerScreen[0] >> 16;
    bowlerScreen[1] = bowlerScreen[1] < 0 ? -(-bowlerScreen[1] >> 16) : bowlerScreen[1] >> 16;

    updateAimPoint();
    // bowlerTaunt runs before batterTaunt because the batter's reply reads lastTauntIndex.
    if(gameState.showTaunts) {
      bowlerTauntPanel.clear();
      bowlerTauntPanel.addText(BaseScreen.smallFont, bowlerTaunt());
      bowlerTauntPanel.layout();
      batterTauntPanel.clear();
      batterTauntPanel.addText(BaseScreen.smallFont, batterTaunt());
      batterTauntPanel.layout();
    }

    batPowerBar.reset();
    bowlPowerBar.reset();

    bowlTextPanel.clear();

    updateBonusText();

    // The tutorial has three balls, so ball 1 shows "3 BOWLS LEFT" and ball 3 "LAST BOWL!". Other
    // modes use ballsPerMode: with 6 balls, ball 4 shows "3 BOWLS LEFT".
    if(inBowlingMode) {
      if(gameState.ballNumber == 3)
        bowlsLeftText = "LAST BOWL!";
      else
        bowlsLeftText = "" + (3 - gameState.ballNumber + 1) + " BOWLS LEFT";
    } else if(GameState.ballsPerMode[MainMenu.gameMode] == gameState.ballNumber) {
      bowlsLeftText = "LAST BOWL!";
    } else {
      bowlsLeftText = "" + (GameState.ballsPerMode[MainMenu.gameMode] - gameState.ballNumber + 1) + " BOWLS LEFT";
    }

    // Sparkles restart from the batter's and bowler's positions projected above.
    if(gameState.superShot) {
      resetSparkles();
    }
    if(gameState.superBall) {
      resetBallSparkles();
    }

    AudioPlayer.stop(1);
  }

  public static final void onPhaseChange(int phase) {
    // Clears the fire bit so a press that ended the previous phase does not also act in the new
    // one.
    keyState &= ~0x10;

    switch(phase) {
      case 0:
        startBall();
        break;

      case 3:
        // The countdown drops only when a mascot is loaded, and it drops even in link mode, where
        // no walk starts. From 4, the walk comes on the fifth run-up, when the value before
        // decrementing is 0; launchMascot then sets it back to 4.
        if(mascotLoaded && mascotCountdown-- <= 0 && MainMenu.linkMode == 0) {
          launchMascot();
        }

        // A fresh run-up: the aim stops drifting, swing timing restarts, the camera countdown is
        // off and the bowler starts running.
        aimVelocityX = 0;
        aimVelocityY = 0;
        bowlerFrame = 0;
        batterFrame = 0;
        swingTime = 0;
        cameraTimer = -1;
        setBowlerAnim(0, 0);
        break;

      case 4:
        batterFrame = 0;
        swingTime = 0;
        break;

      case 5:
        // In phases 5 and 6, update() re-chooses the camera after 500 ms, and every 500 ms after
        // that.
        cameraTimer = 500;
        break;

      case 6:
        cameraTimer = 500;
        break;

      case 8:
        cameraTimer = -1;
        // The ball is counted in the tallies. With a striker pose, the batter celebrates on more
        // than 4 runs, more than 5 extra runs or a super shot bonus.
        PlayerTallies.countBall(gameState);
        if(gameState.runs <= 4 && gameState.extraRuns <= 5 && !gameState.superShotBonus || strikerPose == null) {
          break;
        }
        setBatterAnim(1, 0);
        break;

      default:
        break;
    }

    // In the tutorial each phase may open an explanation page, which freezes update() until
    // dismissed.
    if(inBowlingMode)
      showTutorial(phase);
  }

  public final void updateBatPosition() {
    int delta;
    // Per update the bat may move 0.5 times frameDelta sideways and 2.0 times frameDelta in depth.
    int moveX = (int) ((delta = Application2.frameDelta) * 32768L >> 16);
    int moveY = (int) (delta * 131072L >> 16);
    if(gameState.autoPlay) {
      // Autoplay: bat speed is limited by the opponent's skill
      int skill;
      // Opponent skill 0..100 from GameState.skills[7] becomes a fraction and is squared: skill 80
      // gives 0.8 and a factor of 0.64, so weaker opponents move the bat much slower.
      int skillFactor = (int) ((long) (skill = (GameState.skills[7] < 0 ? -(-GameState.skills[7] << 16) : GameState.skills[7] << 16) / 100) * skill >> 16);
      int scaledMove;
      // The sideways step is move times factor times 2 and the depth step move times factor; each
      // axis snaps to its target once within one step.
      int stepX = (((scaledMove = ((moveX ^ skillFactor) & 0x8000000) != 0 ? -(int) ((long) -moveX * skillFactor >> 16) : (int) ((long) moveX * skillFactor >> 16))
        ^ 0x20000) & 0x8000000) != 0 ? -(int) (-scaledMove * 131072L >> 16) : (int) (scaledMove * 131072L >> 16);
      int stepY = ((moveY ^ skillFactor) & 0x8000000) != 0 ? -(int) ((long) -moveY * skillFactor >> 16) : (int) ((long) moveY * skillFactor >> 16);

      if((gameState.targetBatX - gameState.batX < 0 ? -(gameState.targetBatX - gameState.batX) : gameState.targetBatX - gameState.batX) < stepX) {
        gameState.batX = gameState.targetBatX;
      }
      if(gameState.targetBatX < gameState.batX)
        gameState.batX -= stepX;
      if(gameState.targetBatX > gameState.batX)
        gameState.batX += stepX;

      if((gameState.targetBatY - gameState.batY < 0 ? -(gameState.targetBatY - gameState.batY) : gameState.targetBatY - gameState.batY) < stepY) {
        gameState.batY = gameState.targetBatY;
      }
      if(gameState.targetBatY < gameState.batY)
        gameState.batY -= stepY;
      if(gameState.targetBatY > gameState.batY)
        gameState.batY += stepY;
    } else if(batPowerBar.state == 0 && gameState.playerRole == 0) {
      // Manual movement applies only while the player bats and the power bar has not started: bits
      // 0x02 and 0x04 move x, 0x01 and 0x08 move y.
      if((keyState & 0x02) != 0)
        gameState.batX -= moveX;
      if((keyState & 0x04) != 0)
        gameState.batX += moveX;
      if((keyState & 0x01) != 0)
        gameState.batY -= moveY;
      if((keyState & 0x08) != 0)
        gameState.batY += moveY;
    }

    // batX and batY stay in 0..1. World x is batOrigin plus (0.5 - batX) times about 2.364, so
    // batX 0 lands about 1.18 toward +x; world y is batOrigin plus (batY - 0.5) times 0.85.
    gameState.batX = gameState.batX < 0 ? 0 : gameState.batX > 65536 ? 65536 : gameState.batX;
    gameState.batY = gameState.batY < 0 ? 0 : gameState.batY > 65536 ? 65536 : gameState.batY;
    int batPosX = GameState.batOrigin[0] + (((32768 - gameState.batX ^ 0x25d2e) & 0x8000000) != 0 ? -(int) (-(32768 - gameState.batX) * 154926L >> 16)
      : (int) ((32768 - gameState.batX) * 154926L >> 16));
    int batPosY = GameState.batOrigin[1] + (((gameState.batY - 32768 ^ 0xd999) & 0x8000000) != 0 ? -(int) (-(gameState.batY - 32768) * 55705L >> 16)
      : (int) ((gameState.batY - 32768) * 55705L >> 16));
    if(gameState.batterPos[0] != batPosX || gameState.batterPos[1] != batPosY) {
      gameState.batterPos[0] = batPosX;
      gameState.batterPos[1] = batPosY;
    }

    // The bat bar's position follows the ball's distance from the batting crease.
    batPowerBar.position = gameState.ballPos[1] - GameState.battingCrease[1];
  }

  public final void updateBowlPower() {
    int delta = Application2.frameDelta;
    bowlTimer -= delta;
    int step;
    // The step is speed times frameDelta, capped at 3072 either way: speed 98304 with frameDelta
    // 2184 gives a raw 3276, cut to 3072.
    int clampedStep = (step = ((bowlPowerSpeed ^ delta) & 0x8000000) != 0 ? -(int) ((long) -bowlPowerSpeed * delta >> 16) : (int) ((long) bowlPowerSpeed * delta >> 16)) < -3072
      ? -3072 : step > 3072 ? 3072 : step;
    gameState.bowlPower += clampedStep;

    // Power bounces between empty and full
    if(gameState.bowlPower > 65536) {
      // At the top the sweep turns downward and at 0 upward, with the value clamped at the bound.
      bowlPowerSpeed = -(bowlPowerSpeed < 0 ? -bowlPowerSpeed : bowlPowerSpeed);
      gameState.bowlPower = 65536;
    }
    if(gameState.bowlPower < 0) {
      bowlPowerSpeed = bowlPowerSpeed < 0 ? -bowlPowerSpeed : bowlPowerSpeed;
      gameState.bowlPower = 0;
    }

    // The bowl bar shows a fill from 0 to the current power.
    bowlPowerBar.start(0);
    bowlPowerBar.stop(gameState.bowlPower);

    // Fire fixes the power and starts the run-up (phase 3); it is ignored when autoBowl is set.
    if((keyState & 0x10) != 0 && !gameState.autoBowl) gameState.setPhase(3);
  }

  /**
   * The run-up cycle covers twice the sprite's frames: the first three quarters loop the sprite's
   * first half three times and the last quarter plays its second half once. With 8 frames, cycle
   * values 0 to 11 give frames 0 to 3 repeated and 12 to 15 give frames 4 to 7. Any other
   * animation shows frame 0.
   */
  private void animateBowlerRunUp() {
    if(bowlerAnim == 0 && bowlerPose != null) {
      int half = bowlerPose.frameCount >> 1;
      bowlerFrame = gameState.animFrame(bowlerPose.frameCount * 2);
      if(bowlerFrame < 3 * half) {
        bowlerFrame %= half;
      } else {
        bowlerFrame = half + bowlerFrame % half;
      }
      return;
    }
    bowlerFrame = 0;
  }

  private void moveAim() {
    int delta = Application2.frameDelta;
    // Acceleration is 4.0 and drag 2.0, both times frameDelta, so a held key gains a net 2.0 times
    // frameDelta per update.
    int accel = (int) (262144L * delta >> 16);
    int drag = (int) (131072L * delta >> 16);
    // Drag applies first; a speed smaller than one drag step stops dead instead of changing sign.
    if((aimVelocityX < 0 ? -aimVelocityX : aimVelocityX) < drag) {
      aimVelocityX = 0;
    } else {
      aimVelocityX -= (aimVelocityX > 0 ? 1 : aimVelocityX < 0 ? -1 : 0) * drag;
    }
    if((aimVelocityY < 0 ? -aimVelocityY : aimVelocityY) < drag) {
      aimVelocityY = 0;
    } else {
      aimVelocityY -= (aimVelocityY > 0 ? 1 : aimVelocityY < 0 ? -1 : 0) * drag;
    }

    // The key signs differ from the bat's: 0x02 raises aimX and 0x01 raises aimY, matching how
    // updateAimPoint maps them into the world.
    if((keyState & 0x02) != 0) aimVelocityX += accel;
    if((keyState & 0x04) != 0) aimVelocityX -= accel;
    if((keyState & 0x01) != 0) aimVelocityY += accel;
    if((keyState & 0x08) != 0) aimVelocityY -= accel;
    // Each axis moves by velocity times frameDelta and is clamped to 0..65536; the expression
    // writes the same sum out three times.
    gameState.aimX = gameState.aimX + (((aimVelocityX ^ delta) & 0x8000000) != 0 ? -(int) ((long) -aimVelocityX * delta >> 16) : (int) ((long) aimVelocityX * delta >> 16)) < 0
      ? 0
      : gameState.aimX + (((aimVelocityX ^ delta) & 0x8000000) != 0 ? -(int) ((long) -aimVelocityX * delta >> 16) : (int) ((long) aimVelocityX * delta >> 16))
      > 65536 ? 65536
      : gameState.aimX + (((aimVelocityX ^ delta) & 0x8000000) != 0 ? -(int) ((long) -aimVelocityX * delta >> 16) : (int) ((long) aimVelocityX * delta >> 16));
    gameState.aimY = gameState.aimY + (((aimVelocityY ^ delta) & 0x8000000) != 0 ? -(int) ((long) -aimVelocityY * delta >> 16) : (int) ((long) aimVelocityY * delta >> 16)) < 0
      ? 0
      : gameState.aimY + (((aimVelocityY ^ delta) & 0x8000000) != 0 ? -(int) ((long) -aimVelocityY * delta >> 16) : (int) ((long) aimVelocityY * delta >> 16))
      > 65536 ? 65536
      : gameState.aimY + (((aimVelocityY ^ delta) & 0x8000000) != 0 ? -(int) ((long) -aimVelocityY * delta >> 16) : (int) ((long) aimVelocityY * delta >> 16));
  }

  /**
   * Moves the aim toward the computer's target by 0.5 times frameDelta per axis. A gap smaller
   * than one step is closed exactly first, so the comparisons that follow leave that axis still.
   */
  private void autoAim() {
    int step = (int) (32768L * Application2.frameDelta >> 16);
    if((gameState.aimX - gameState.targetAimX < 0 ? -(gameState.aimX - gameState.targetAimX) : gameState.aimX - gameState.targetAimX) < step) {
      gameState.aimX = gameState.targetAimX;
    }
    if((gameState.aimY - gameState.targetAimY < 0 ? -(gameState.aimY - gameState.targetAimY) : gameState.aimY - gameState.targetAimY) < step) {
      gameState.aimY = gameState.targetAimY;
    }

    if(gameState.aimX < gameState.targetAimX) gameState.aimX += step;
    if(gameState.aimX > gameState.targetAimX) gameState.aimX -= step;
    if(gameState.aimY < gameState.targetAimY) gameState.aimY += step;
    if(gameState.aimY > gameState.targetAimY) gameState.aimY -= step;

    gameState.aimX = gameState.aimX < 0 ? 0 : gameState.aimX > 65536 ? 65536 : gameState.aimX;
    gameState.aimY = gameState.aimY < 0 ? 0 : gameState.aimY > 65536 ? 65536 : gameState.aimY;
  }

  private void animateSwing() {
    // Only animate once a shot has been started
    if(gameState.phase == 4 && (batterFrame > 0 || gameState.autoPlay || MainMenu.linkMode != 0 && gameState.playerRole == 1) && gameState.phaseTime >= gameState.phaseDuration - 8192) {
      swingTime += Application2.frameDelta;
      if(strikerPose != null) {
        // frame = swingTime times 4 times the frame count, divided by 65536, so the whole swing
        // takes 16384 of swingTime: 6 frames and swingTime 8192 give frame 3. The result stays in
        // 1 to frameCount - 1, since frame 0 is the ready pose.
        batterFrame = swingTime << 2;
        batterFrame = ((batterFrame ^ (strikerPose.frameCount < 0 ? -(-strikerPose.frameCount << 16) : strikerPose.frameCount << 16)) & 0x8000000) != 0
          ? -(int) ((long) -batterFrame * (strikerPose.frameCount < 0 ? -(-strikerPose.frameCount << 16) : strikerPose.frameCount << 16) >> 16)
          : (int) ((long) batterFrame * (strikerPose.frameCount < 0 ? -(-strikerPose.frameCount << 16) : strikerPose.frameCount << 16) >> 16);
        batterFrame = batterFrame < 0 ? -(-batterFrame >> 16) : batterFrame >> 16;
        batterFrame = batterFrame < 1 ? 1 : batterFrame > strikerPose.frameCount - 1 ? strikerPose.frameCount - 1 : batterFrame;
      }
    }
  }

  private void animateFielding() {
    // Keeps the swing playing through phases 5 to 7 once it has started; under any other batter
    // animation, frame 0 is held.
    if(batterFrame > 0 || gameState.autoPlay || MainMenu.linkMode != 0 && gameState.playerRole == 1) {
      swingTime += Application2.frameDelta;
      if(batterAnimIndex == 0 && strikerPose != null) { // 0 is the swing animation
        batterFrame = swingTime * 4;
        batterFrame = ((batterFrame ^ (strikerPose.frameCount < 0 ? -(-strikerPose.frameCount << 16) : strikerPose.frameCount << 16)) & 0x8000000) != 0
          ? -(int) ((long) -batterFrame * (strikerPose.frameCount < 0 ? -(-strikerPose.frameCount << 16) : strikerPose.frameCount << 16) >> 16)
          : (int) ((long) batterFrame * (strikerPose.frameCount < 0 ? -(-strikerPose.frameCount << 16) : strikerPose.frameCount << 16) >> 16);
        batterFrame = batterFrame < 0 ? -(-batterFrame >> 16) : batterFrame >> 16;
        batterFrame = batterFrame < 1 ? 1 : batterFrame > strikerPose.frameCount - 1 ? strikerPose.frameCount - 1 : batterFrame;
      } else {
        batterFrame = 0;
      }
    }

    if(gameState.phase == 5 && impactSprite != null) {
      // The impact burst runs at 15 frames per 1.0 of phase time and hides (-1) once past its last
      // frame.
      impactFrame = gameState.phaseTime * 15;
      impactFrame = impactFrame < 0 ? -(-impactFrame >> 16) : impactFrame >> 16;
      impactFrame = impactFrame < 0 ? 0 : impactFrame > impactSprite.frameCount ? impactSprite.frameCount : impactFrame;
      if(impactFrame == impactSprite.frameCount) {
        impactFrame = -1;
      }
    }

    // Running animations advance only while the runner's x or y speed is at least 16 either way,
    // at 16 frames per 1.0 of phase time, or 8 with slowRunCycle. The mask wraps the frame
    // correctly only when frameCount is a power of two, e.g. 8 gives & 7.
    if(gameState.runnerVelocity[0] <= -16 || gameState.runnerVelocity[0] >= 16 || gameState.runnerVelocity[1] <= -16 || gameState.runnerVelocity[1] >= 16) {
      if(bowlerPose != null && (bowlerAnim == 2 || bowlerAnim == 3)) {
        if(slowRunCycle) {
          bowlerFrame = gameState.phaseTime * 8;
        } else {
          bowlerFrame = gameState.phaseTime * 16;
        }
        bowlerFrame = bowlerFrame < 0 ? -(-bowlerFrame >> 16) : bowlerFrame >> 16;
        bowlerFrame &= bowlerPose.frameCount - 1;
      }
      if(fielderPose != null && (fielderAnimIndex == 2 || fielderAnimIndex == 3 || fielderAnimIndex == 4 || fielderAnimIndex == 5)) {
        if(slowRunCycle) {
          fielderFrame = gameState.phaseTime * 8;
        } else {
          fielderFrame = gameState.phaseTime * 16;
        }
        fielderFrame = fielderFrame < 0 ? -(-fielderFrame >> 16) : fielderFrame >> 16;
        fielderFrame &= fielderPose.frameCount - 1;
      }
    }
  }

  public final void update() {
    flashTimer += Application2.frameMillis;

    if(flashTimer > flashPeriod) {
      flashOn = !flashOn;
      // Subtracting the period instead of zeroing keeps the leftover, so blinks average 500 ms.
      flashTimer -= flashPeriod;
    }

    // The tutorial delivery runs at half speed: everything reading frameDelta in this update,
    // gameState.update included, sees half the value.
    if(inBowlingMode && gameState.phase == 4) Application2.frameDelta >>= 1;
    // bobAngle advances 128 times frameDelta, a half turn per 65536 of it, then wraps into
    // 0..16777216.
    bobAngle += ((Application2.frameDelta ^ 0x800000) & 0x8000000) != 0 ? -(int) (-Application2.frameDelta * 8388608L >> 16)
      : (int) (Application2.frameDelta * 8388608L >> 16);

    while(bobAngle < 0) bobAngle += 16777217;
    while(bobAngle > 16777216) bobAngle -= 16777217;

    // Tutorial pause?
    if(tutorialShown && gameState.phase < 10 || bonusViewOpen || paused) {
      // While a tutorial page, the bonus view or the pause menu is up, only the bonus reveal clock
      // runs; gameState.update is skipped, so play is frozen.
      bonusRevealTime += Application2.frameDelta;
      return;
    }

    updateMascot();

    // The bat moves during phases 2 to 4, before the ball reaches it.
    if(gameState.phase >= 2 && gameState.phase < 5) updateBatPosition();

    // From phase 5 to 7 the camera is re-chosen every 500 ms once the countdown runs; with
    // cameraTimer at -1 the switching still starts while the ball has bounced at most once.
    if(gameState.phase >= 5 && gameState.phase < 8 && (cameraTimer > 0 || gameState.bounces <= 1)) {
      cameraTimer -= Application2.frameMillis;
      if(cameraTimer <= 0) {
        chooseCamera(gameState.ballPos);
        cameraTimer = 500;
      }
    }

    switch(gameState.phase) {
      case 0:
        // After 1.0 of phase time, fire leaves the intro for phase 2 once gameState.isReady()
        // allows it.
        if((keyState & 0x10) != 0 && gameState.phaseTime > 65536 && gameState.isReady()) {
          gameState.setPhase(2);
        }
        break;

      case 2:
        // Only a bowling player sets power here.
        if(gameState.playerRole == 1) updateBowlPower();
        break;

      case 3: {
        // bowlerPose, the bowler sprite, must be set here. The aim moves only during the first
        // half of the run-up frames.
        int half = bowlerPose.frameCount >> 1;
        animateBowlerRunUp();
        if(gameState.playerRole == 1 && bowlerFrame < half)
          moveAim();
        if(gameState.autoBowl)
          autoAim();
        updateAimPoint();
        break;
      }

      case 4:
        animateSwing();
        // In the tutorial the bat bar starts by itself at 5.0 and follows the ball while it is
        // more than 5.0 from the crease.
        if(inBowlingMode) {
          if(batPowerBar.state == 0)
            batPowerBar.start(327680);
          if(gameState.ballPos[1] - GameState.battingCrease[1] > 327680)
            batPowerBar.position = gameState.ballPos[1] - GameState.battingCrease[1];
        }
        break;

      case 5:
      case 6:
      case 7: {
        updateBails();
        animateSwing();
        animateFielding();

        // The bowler is re-projected only while the runner's x speed is at least 16 either way;
        // its pixel position feeds the ball sparkles.
        if(gameState.runnerVelocity[0] > -16 && gameState.runnerVelocity[0] < 16) break;
        Render3D.project(bowlerScreen, gameState.bowlerPos);
        bowlerScreen[0] = bowlerScreen[0] < 0 ? -(-bowlerScreen[0] >> 16) : bowlerScreen[0] >> 16;
        bowlerScreen[1] = bowlerScreen[1] < 0 ? -(-bowlerScreen[1] >> 16) : bowlerScreen[1] >> 16;
        break;
      }

      case 8:
        updateBails();
        // Fire starts the next ball, but not once the match has ended; handleKeyPressed handles
        // that case.
        if((keyState & 0x10) != 0 && !matchEnded) {
          gameState.setPhase(0);
        }
        break;

      case 9:
        updateBails();
        // During the replay, fire skips straight to the next ball.
        if((keyState & 0x10) != 0) gameState.setPhase(0);
        break;

      // Tutorial pages
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
        // Each page waits until handleKeyPressed clears tutorialShown, then steps to the next
        // page; page 15 returns to phase 0.
        if(!tutorialShown) gameState.setPhase(gameState.phase + 1);
        break;

      case 15:
        if(!tutorialShown) gameState.setPhase(0);
        break;

      default:
        break;
    }

    // gameState.update runs last, after this screen has applied the phase's input and animation.
    gameState.update();
  }

  public static final void setCamera(int camera) {
    // The background is refreshed even when the slot is unchanged, since loadCameraImage skips
    // repeat loads itself.
    loadCameraImage(camera);

    // Matrices are rebuilt only on a change of slot, using the scaled cameraFov entry for this
    // camera.
    if(CricketGame.cameraSlot != camera) {
      Render3D.lookAt(viewMatrix, Render3D.cameras[camera][3], Render3D.cameras[camera][0], Render3D.cameras[camera][1], Render3D.cameras[camera][2]);
      Render3D.perspective(projectionMatrix, 98304, 3276800, Render3D.cameraFov[camera], 49152);
      Render3D.setView(viewMatrix, projectionMatrix, Render3D.cameras[camera][3]);

      // cameraPos takes the camera's row 3 and cameraForward its row 2. drawPlayers and drawBall
      // test positions against these.
      cameraPos[0] = Render3D.cameras[camera][3][0];
      cameraPos[1] = Render3D.cameras[camera][3][1];
      cameraPos[2] = Render3D.cameras[camera][3][2];
      cameraForward[0] = Render3D.cameras[camera][2][0];
      cameraForward[1] = Render3D.cameras[camera][2][1];
      cameraForward[2] = Render3D.cameras[camera][2][2];

      CricketGame.cameraSlot = camera;
      cameraDetached = CricketGame.cameraSlot != 0;
    }
  }

  /**
   * Sets up the given camera and checks whether the position lies on screen.
   * @param camera camera index
   * @param pos world position
   * @return true if the position is visible
   */
  public static final boolean cameraCanSee(int camera, int[] pos) {
    // Marks the slot as unknown because the view set below replaces the current one; the caller
    // must call setCamera afterwards to restore a real view.
    CricketGame.cameraSlot = -1;
    Render3D.lookAt(viewMatrix, Render3D.cameras[camera][3], Render3D.cameras[camera][0], Render3D.cameras[camera][1], Render3D.cameras[camera][2]);
    Render3D.perspective(projectionMatrix, 98304, 3276800, Render3D.cameraFov[camera], 49152);
    Render3D.setView(viewMatrix, projectionMatrix, Render3D.cameras[camera][3]);

    Render3D.project(cameraTest, pos);
    int screenX = cameraTest[0] < 0 ? -(-cameraTest[0] >> 16) : cameraTest[0] >> 16;
    int screenY = cameraTest[1] < 0 ? -(-cameraTest[1] >> 16) : cameraTest[1] >> 16;

    // A 32-pixel margin applies left and right, none top and bottom: on a 240-pixel-wide screen x
    // must be 33 to 207.
    if(screenX > 32 && screenX < screenWidth - 32 && screenY > 0 && screenY < screenHeight) {
      return true;
    }
    return false;
  }

  public final void chooseCamera(int[] pos) {
    // Switch cameras based on the ball position
    int newCamera;
    // Past y -6553600 (-100.0) the ball is at the far end: camera 4 when x is below 1277952
    // (19.5), otherwise 5.
    if(pos[1] < -6553600) {
      if(pos[0] < 1277952) {
        newCamera = 4;
      } else {
        newCamera = 5;
      }
    } else {
      // Fraction of the way between the batter and the far end
      int rawFraction;
      // fraction = pos[1] / (-6553600 - batOrigin[1]), clamped to 0..1, growing as the ball
      // travels away from the batting end; a ball at half that y gives 32768.
      int fraction = (rawFraction = 65536 - (int) (((long) (-6553600 - GameState.batOrigin[1] - pos[1]) << 16) / (-6553600 - GameState.batOrigin[1]))) < 0
        ? 0 : rawFraction > 65536 ? 65536 : rawFraction;
      // The side boundaries widen with distance, from ±10.0 at fraction 0 to ±45.0 at 1; at 32768
      // they are ±27.5 (1802240).
      int rightEdge = lerp(fraction, 655360, 2949120);
      int leftEdge = lerp(fraction, -655360, -2949120);
      // Beyond y -35.0 (-2293760) the centre view is camera 1, nearer it is camera 0; wide balls
      // go to camera 2 on the +x side and camera 3 on the -x side.
      if(pos[1] < -2293760) {
        if(pos[0] > rightEdge) {
          newCamera = 2;
        } else if(pos[0] < leftEdge) {
          newCamera = 3;
        } else {
          newCamera = 1;
        }
      } else if(pos[0] > rightEdge) {
        newCamera = 2;
      } else if(pos[0] < leftEdge) {
        newCamera = 3;
      } else {
        newCamera = 0;
      }
    }

    if(newCamera != CricketGame.cameraSlot) {
      int lastCameraSlot = CricketGame.cameraSlot;
      // Up to one bounce, a catch chance keeps the current camera if it can still see the ball;
      // otherwise the new camera is taken at once.
      if(gameState.bounces <= 1) {
        if(gameState.catchWindow && cameraCanSee(CricketGame.cameraSlot, pos)) {
          // This rebuilds the old view, because cameraCanSee left cameraSlot at -1.
          setCamera(lastCameraSlot);
          return;
        }
        setCamera(newCamera);
        return;
      }
      // After more bounces the switch needs the ball past y -115.0 (-7536640) or inside the new
      // camera's view; otherwise the old view is restored.
      if(pos[1] < -7536640 || cameraCanSee(newCamera, pos)) {
        setCamera(newCamera);
        return;
      }
      setCamera(lastCameraSlot);
    }
  }

  public final void setReplayCamera(int angle) {
    cameraDetached = true;
    cameraSlot = -1;

    // angle 0..65536 becomes 0..2097152, one eighth of a full 16777216 turn; eye x uses the cosine
    // (sine shifted a quarter turn, 4194304) and eye y the sine.
    cameraEye[0] = FixedMath.sin((((angle ^ 0x200000) & 0x8000000) != 0 ? -(int) (-angle * 2097152L >> 16) : (int) (angle * 2097152L >> 16))
      + 4194304);
    cameraEye[1] = FixedMath.sin(((angle ^ 0x200000) & 0x8000000) != 0 ? -(int) (-angle * 2097152L >> 16) : (int) (angle * 2097152L >> 16));
    // Height is 2.0 plus 4 times |cos|, then x is scaled by 3.0 and y by 6.0 about the midpoint of
    // the two sets of stumps. At angle 0, cos is 1.0 and sin 0, so the eye sits at x 3.0, the
    // midpoint in y, height 6.0.
    cameraEye[2] = 131072;
    cameraEye[2] += (cameraEye[0] < 0 ? -cameraEye[0] : cameraEye[0]) * 4;
    cameraEye[0] = ((cameraEye[0] ^ 0x30000) & 0x8000000) != 0 ? -(int) (-cameraEye[0] * 196608L >> 16)
      : (int) (cameraEye[0] * 196608L >> 16);
    cameraEye[1] = (((cameraEye[1] ^ 0x60000) & 0x8000000) != 0 ? -(int) (-cameraEye[1] * 393216L >> 16)
      : (int) (cameraEye[1] * 393216L >> 16)) + (GameState.stumpsPos[1] + GameState.bowlerStumpsPos[1]) / 2;

    int viewPitch = 65536;
    int cameraAngle = 1572864;
    int fov = FixedMath.parse("47.41");
    int trailFraction;
    // trailFraction is phaseTime / 8.0 wrapped into 0..65536, so the ball's flight replays once
    // per 8.0 of phase time.
    for(trailFraction = (int) (((long) gameState.phaseTime << 16) / 524288L); trailFraction < 0; trailFraction += 65537) {}
    for(; trailFraction > 65536; trailFraction -= 65537) {}

    // Moves gameState.ballPos along the trail and calls setCamera(6), which rebuilds because
    // cameraSlot is -1; Render3D.setCamera below then replaces that view.
    setReplayPosition(trailFraction);

    // The look-at point follows the ball at height 1.0 until the segment before impactPoint, then
    // stays where it was.
    if(trailIndex < gameState.impactPoint - 1) {
      cameraTarget[0] = gameState.ballPos[0];
      cameraTarget[1] = gameState.ballPos[1];
      cameraTarget[2] = 65536;
    }

    cameraOffset[0] = gameState.ballPos[0] - cameraEye[0];
    cameraOffset[1] = gameState.ballPos[1] - cameraEye[1];
    cameraOffset[2] = gameState.ballPos[2] - cameraEye[2];
    // cameraOffset becomes the unit direction from eye to ball, and distance its former length.
    int distance = VectorMath.normalize(cameraOffset, cameraOffset);
    // For trailFraction in 0..65536 this is (1 - f) * 8.0 + 8.0: 16.0 at the start, 12.0 halfway
    // and 8.0 at the end.
    int maxDistance = (((65536 - trailFraction ^ 0x80000) & 0x8000000) != 0 ? -(int) ((-65536 - trailFraction) * 524288L >> 16)
      : (int) ((65536 - trailFraction) * 524288L >> 16)) + 524288;

    // Keep the camera within range of the ball
    if(distance > maxDistance) {
      // The eye moves toward the ball by the excess: 10.0 away with a limit of 8.0 moves it 2.0
      // closer.
      cameraEye[0] = cameraEye[0] + (((cameraOffset[0] ^ distance - maxDistance) & 0x8000000) != 0 ? -(int) ((long) -cameraOffset[0] * (distance - maxDistance) >> 16)
        : (int) ((long) cameraOffset[0] * (distance - maxDistance) >> 16));
      cameraEye[1] = cameraEye[1] + (((cameraOffset[1] ^ distance - maxDistance) & 0x8000000) != 0 ? -(int) ((long) -cameraOffset[1] * (distance - maxDistance) >> 16)
        : (int) ((long) cameraOffset[1] * (distance - maxDistance) >> 16));
      cameraEye[2] = cameraEye[2] + (((cameraOffset[2] ^ distance - maxDistance) & 0x8000000) != 0 ? -(int) ((long) -cameraOffset[2] * (distance - maxDistance) >> 16)
        : (int) ((long) cameraOffset[2] * (distance - maxDistance) >> 16));
    }

    Render3D.setCamera(cameraEye, cameraTarget, upVector, viewPitch, cameraAngle, fov, 49152);
  }

  /**
   * Puts gameState.ballPos on the recorded trail at fraction trailFraction (0..65536) of its
   * length, sets trailIndex to the segment reached, and selects camera 6. Needs a
   * trailLength of at least 2.
   */
  public final void setReplayPosition(int trailFraction) {
    int scaled;
    int clamped;
    // scaled = trailFraction times (trailLength - 1) in 16.16, clamped to 0..trailLength - 2 so
    // index + 1 stays inside the trail; its low 16 bits blend the two points. With 11 points,
    // trailFraction 16384 gives 2.5, halfway from point 2 to 3, and 65536 gives 10.0, clamped to
    // 9.0, point 9.
    int fraction = (clamped = (scaled = ((trailFraction ^ (gameState.trailLength - 1 < 0 ? -(-(gameState.trailLength - 1) << 16) : gameState.trailLength - 1 << 16)) & 0x8000000) != 0
      ? -(int) ((long) -trailFraction * (gameState.trailLength - 1 < 0 ? -(-(gameState.trailLength - 1) << 16) : gameState.trailLength - 1 << 16) >> 16)
      : (int) ((long) trailFraction * (gameState.trailLength - 1 < 0 ? -(-(gameState.trailLength - 1) << 16) : gameState.trailLength - 1 << 16) >> 16)) < 0 ? 0
      : scaled > (gameState.trailLength - 2 < 0 ? -(-(gameState.trailLength - 2) << 16) : gameState.trailLength - 2 << 16)
      ? gameState.trailLength - 2 < 0 ? -(-(gameState.trailLength - 2) << 16) : gameState.trailLength - 2 << 16 : scaled) < 0 ? -clamped & 0xffff : clamped & 0xffff;
    int index;
    CricketGame.trailIndex = index = clamped < 0 ? -(-clamped >> 16) : clamped >> 16;
    // Each axis is trail[index] plus the step to trail[index + 1] times the blend.
    gameState.ballPos[0] = gameState.trail[index][0] + (((gameState.trail[index + 1][0] - gameState.trail[index][0] ^ fraction) & 0x8000000) != 0
      ? -(int) ((long) -(gameState.trail[index + 1][0] - gameState.trail[index][0]) * fraction >> 16)
      : (int) ((long) (gameState.trail[index + 1][0] - gameState.trail[index][0]) * fraction >> 16));
    gameState.ballPos[1] = gameState.trail[index][1] + (((gameState.trail[index + 1][1] - gameState.trail[index][1] ^ fraction) & 0x8000000) != 0
      ? -(int) ((long) -(gameState.trail[index + 1][1] - gameState.trail[index][1]) * fraction >> 16)
      : (int) ((long) (gameState.trail[index + 1][1] - gameState.trail[index][1]) * fraction >> 16));
    gameState.ballPos[2] = gameState.trail[index][2] + (((gameState.trail[index + 1][2] - gameState.trail[index][2] ^ fraction) & 0x8000000) != 0
      ? -(int) ((long) -(gameState.trail[index + 1][2] - gameState.trail[index][2]) * fraction >> 16)
      : (int) ((long) (gameState.trail[index + 1][2] - gameState.trail[index][2]) * fraction >> 16));

    setCamera(6);
  }

  public static final void updateAimPoint() {
    // aimX 0..1 maps to world x (aimX - 0.5) times about 2.1, so -1.05 to 1.05; aimY 0..1 moves y
    // from the stumps toward smaller y by up to about 4.1.
    gameState.aimPoint[0] = ((gameState.aimX - 32768 ^ 0x219f0) & 0x8000000) != 0 ? -(int) (-(gameState.aimX - 32768) * 137712L >> 16)
      : (int) ((gameState.aimX - 32768) * 137712L >> 16);
    gameState.aimPoint[1] = GameState.stumpsPos[1] - (((gameState.aimY ^ 0x41999) & 0x8000000) != 0 ? -(int) (-gameState.aimY * 268697L >> 16)
      : (int) (gameState.aimY * 268697L >> 16));
    // aimScreen stays in 16.16 until drawAimCursor cuts it to pixels.
    Render3D.project(aimScreen, gameState.aimPoint);
  }

  public static final void drawBarFrame(Graphics g, Rect rect) {
    // Sprite drawing can leave a clip set, so it is widened to the whole screen before plain
    // Graphics calls; the same check precedes every such block in this class.
    if(Sprite.clipDirty) {
      g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
      Sprite.clipDirty = false;
    }

    // Borders are 3 pixels wide on each side with a one-pixel line inside each; arrow frames 0 and
    // 1 cap the top and bottom.
    GfxUtil.setColor(g, 0);
    g.fillRect(rect.x - 3, rect.y, 3, rect.height);
    g.fillRect(rect.x + rect.width, rect.y, 3, rect.height);
    GfxUtil.setColor(g, 8618883);
    g.drawLine(rect.x - 2, rect.y, rect.x - 2, rect.y + rect.height);
    g.drawLine(rect.x + rect.width + 1, rect.y, rect.x + rect.width + 1, rect.y + rect.height);

    if(barArrows != null) {
      barArrows.draw(g, 0, rect.x - 3, rect.y - barArrows.frameHeight(0));
      barArrows.draw(g, 1, rect.x - 3, rect.y + rect.height);
    }
  }

  private final void drawPowerBars(Graphics g) {
    // First draw power bars (if needed)
    if(gameState.phase <= 8 && !matchEnded) {
      // The player's own meter shows while the match runs up to phase 8: the bowler's from phase
      // 2, the batter's from phase 3.
      if(gameState.playerRole == 1 && gameState.phase >= 2)
        bowlPowerBar.drawInverted(g);
      if(gameState.playerRole == 0 && gameState.phase >= 3)
        batPowerBar.draw(g);
    }

    // The super shot bar sits at the bottom-left in play phases and from tutorial page 13 on, with
    // a pointer on page 13.
    if(gameState.phase >= 13 || gameState.phase <= 9) {
      int barY = screenHeight - 4 - superShotBar.frameHeight(0);
      int fillY = barY + 4;

      if(gameState.phase == 13) drawPointer(g, 4 + (superShotBar.frameWidth(0) >> 1), barY + (superShotBar.frameHeight(0) >> 1));
      superShotBar.draw(g, 0, 4, barY);
      // A full charge of 10 blinks the full frame; otherwise frame 1 is clipped to charge tenths
      // of its width, so 5 shows half.
      if(gameState.superShotCharge == 10 && flashOn) {
        superShotBar.draw(g, 2, 8, fillY);
      } else {
        int[] clip = {8, fillY, superShotBar.frameWidth(1) * gameState.superShotCharge / 10, superShotBar.frameHeight(1)};
        superShotBar.drawClipped(g, 1, 8, fillY, clip);
      }
    }

    // The super ball bar sits at the top-left and shows from tutorial page 14 on.
    if(gameState.phase >= 14 || gameState.phase <= 9) {
      if(gameState.phase == 14) drawPointer(g, 4 + (superBallBar.frameWidth(0) >> 1), 4 + (superBallBar.frameHeight(0) >> 1));
      superBallBar.draw(g, 0, 4, 4);
      if(gameState.superBallCharge == 10 && flashOn) {
        superBallBar.draw(g, 2, 8, 8);
        return;
      }
      int[] clip = {8, 8, superBallBar.frameWidth(1) * gameState.superBallCharge / 10, superBallBar.frameHeight(1)};
      superBallBar.drawClipped(g, 1, 8, 8, clip);
    }
  }

  private final void drawResult(Graphics g) {
    // Banner heights fall back to 0 when no banner exists, so the text is still centred.
    short loseBannerHeight = MainMenu.resultBanner != null ? MainMenu.resultBanner.frameHeight(0) : (short) 0;
    short winBannerHeight = MainMenu.resultBanner != null ? MainMenu.resultBanner.frameHeight(1) : (short) 0;

    // In mode 2, two wickets down gives the stage-cleared banner and text.
    if(MainMenu.gameMode == 2 && gameState.wickets == 2) {
      if(MainMenu.resultBanner != null) {
        MainMenu.resultBanner.draw(g, 1, screenWidth - MainMenu.resultBanner.frameWidth(1) >> 1, screenHeight - gameFont.height() - winBannerHeight >> 1);
      }
      drawCentredText(g, gameFont, "STAGE", screenHeight + winBannerHeight >> 1);
      drawCentredText(g, gameFont, "CLEARED", gameFont.height() + (screenHeight + winBannerHeight >> 1));
      return;
    }
    // In other modes a tie takes the YOU WIN branch, since scores[0] only has to reach scores[1].
    if(MainMenu.gameMode != 2 && gameState.scores[0] >= gameState.scores[1]) {
      if(MainMenu.resultBanner != null) {
        MainMenu.resultBanner.draw(g, 1, screenWidth - MainMenu.resultBanner.frameWidth(1) >> 1, screenHeight - gameFont.height() - winBannerHeight >> 1);
      }
      drawCentredText(g, gameFont, "YOU WIN", screenHeight + winBannerHeight >> 1);
      return;
    }
    if(MainMenu.resultBanner != null) {
      MainMenu.resultBanner.draw(g, 0, screenWidth - MainMenu.resultBanner.frameWidth(0) >> 1, screenHeight - gameFont.height() - loseBannerHeight >> 1);
    }
    drawCentredText(g, gameFont, "YOU LOSE", screenHeight + loseBannerHeight >> 1);
  }

  // Build the message shown in the middle of the screen
  public static final void showMessage(String text, boolean doubled) {
    BitmapFont font = CricketGame.gameFont;
    // Outcomes 3 and 4 use the menu font instead of the game font.
    if(gameState.outcome == 3 || gameState.outcome == 4) {
      font = BaseScreen.gameFont;
    }

    messagePanel.alignment = 3;
    messagePanel.lineHeight = CricketGame.gameFont.height() * 5 / 4;
    messagePanel.clear();

    messagePanel.addText(font, text);
    if(doubled)
      messagePanel.addText(font, "X2");

    String separator = "\n";

    // With no runs, the main text is cleared and the bonus line leads without a line break: runs 0
    // and extraRuns 3 give just "BONUS: +3".
    if(gameState.extraRuns > 0) {
      if(gameState.runs == 0) {
        messagePanel.clear();
        separator = "";
      }
      messagePanel.addText(font, separator + "BONUS: " + "+" + gameState.extraRuns);
      if(doubled) messagePanel.addText(font, "X2");
      separator = "\n";
    }

    // The super shot line likewise replaces everything when there were neither runs nor extra
    // runs.
    if(gameState.superShotBonus) {
      if(gameState.runs == 0 && gameState.extraRuns == 0) {
        messagePanel.clear();
        separator = "";
      }
      messagePanel.addText(font, separator + "SUPERSHOT BONUS!");
    }

    messagePanel.layout();
  }

  private void drawMessage(Graphics g, int y) {
    // The panel is offset so that y equal to screenHeight / 2 gives bounds.y 0; drawHud passes
    // that, and drawReplay passes screenHeight / 8 to lift the text.
    messagePanel.bounds.y = (short) (y - (screenHeight >> 1));
    messagePanel.paint(g);
  }

  private final void drawCatchText(Graphics g) {
    // Outcome 1 shows HOWZAT in the game font; otherwise the catch is shown as dropped or pending
    // in the menu font.
    if(gameState.outcome == 1) {
      drawCentredText(g, gameFont, "HOWZAT!", screenHeight - gameFont.height() >> 1);
      return;
    }
    drawCentredText(g, BaseScreen.gameFont, gameState.catchDropped ? "DROPPED!" : "CATCH...", screenHeight - BaseScreen.gameFont.height() >> 1);
  }

  private void drawMilestoneLabel(Graphics g) {
    int index;
    // The index is the player side's score / 50 - 1: 120 runs gives 1, "100". Scores under 50 or
    // from 400 up show nothing.
    if((index = gameState.scores[gameState.playerRole] / 50 - 1) < milestoneLabels.length && index >= 0) {
      drawCentredText(g, gameFont, milestoneLabels[index], (screenHeight * 3 >> 2) - (gameFont.height() >> 1));
      return;
    }
  }

  public final void spawnHitObject() {
    // Only one hit effect runs at a time, so a call while one plays is ignored; the position is
    // copied, so later ball movement does not move it.
    if(hitObjectTime == -1) {
      hitObjectPos[0] = gameState.ballPos[0];
      hitObjectPos[1] = gameState.ballPos[1];
      hitObjectPos[2] = gameState.ballPos[2];
      hitObjectTime = 0;
    }
  }

  private void drawHitObject(Graphics g) {
    if(hitObjectTime > -1) {
      // The clock advances by frameMillis in the draw call itself, one frame per 128 ms; past the
      // last frame the effect goes idle.
      hitObjectTime += Application2.frameMillis;
      int frame;
      if((frame = hitObjectTime >> 7) < hitObjectSprite.frameCount) {
        Render3D.project(screenPoint, hitObjectPos);
        hitObjectSprite.draw(g, frame, (screenPoint[0] < 0 ? -(-screenPoint[0] >> 16) : screenPoint[0] >> 16) - (hitObjectSprite.frameWidth(0) >> 1),
          (screenPoint[1] < 0 ? -(-screenPoint[1] >> 16) : screenPoint[1] >> 16) - (hitObjectSprite.frameHeight(0) >> 1));
        return;
      }
      hitObjectTime = -1;
    }
  }

  public final void spawnDust() {
    // Dust is placed on the ground (z 0) beneath the ball.
    if(dustTime == -1) {
      dustPos[0] = gameState.ballPos[0];
      dustPos[1] = gameState.ballPos[1];
      dustPos[2] = 0;
      dustTime = 0;
    }
  }

  private void drawDust(Graphics g) {
    if(dustTime > -1) {
      dustTime += Application2.frameMillis;
      int frame;
      // One dust frame every 256 ms.
      if((frame = dustTime >> 8) < dustSprite.frameCount) {
        Render3D.project(screenPoint, dustPos);
        dustSprite.draw(g, frame, (screenPoint[0] < 0 ? -(-screenPoint[0] >> 16) : screenPoint[0] >> 16) - (dustSprite.frameWidth(0) >> 1),
          (screenPoint[1] < 0 ? -(-screenPoint[1] >> 16) : screenPoint[1] >> 16) - (dustSprite.frameHeight(0) >> 1));
        return;
      }
      dustTime = -1;
    }
  }

  public final void spawnSplash() {
    // Like dust, the splash sits on the ground beneath the ball, one at a time.
    if(splashTime == -1) {
      splashPos[0] = gameState.ballPos[0];
      splashPos[1] = gameState.ballPos[1];
      splashPos[2] = 0;
      splashTime = 0;
    }
  }

  private void drawSplash(Graphics g) {
    if(splashTime > -1) {
      splashTime += Application2.frameMillis;
      int frame;
      // One splash frame every 128 ms.
      if((frame = splashTime >> 7) < splashSprite.frameCount) {
        Render3D.project(screenPoint, splashPos);
        splashSprite.draw(g, frame, (screenPoint[0] < 0 ? -(-screenPoint[0] >> 16) : screenPoint[0] >> 16) - (splashSprite.frameWidth(0) >> 1),
          (screenPoint[1] < 0 ? -(-screenPoint[1] >> 16) : screenPoint[1] >> 16) - (splashSprite.frameHeight(0) >> 1));
        return;
      }
      splashTime = -1;
    }
  }

  private void drawCountdown(Graphics g) {
    if(gameState.phase == 3) {
      int time;
      // time is run-up progress times 5; its integer part picks the step and its low 16 bits the
      // progress within that step.
      int fraction = (time = gameState.phaseProgress() * 5) < 0 ? -time & 0xffff : time & 0xffff;
      int xOffset = 0;
      int countdownIndex;
      // The first label slides in from the side
      if((countdownIndex = time < 0 ? -(-time >> 16) : time >> 16) == 0) {
        // During step 0 the first label slides in from three quarters of the screen width to the
        // left; at fraction 0.5 it is 3/8 of the width off centre.
        xOffset = -((65536 - fraction) * (screenWidth * 3) / 4);
      }
      // Steps 0 and 1 both show READY?, then 3, 2 and 1; GO! appears here only if progress reaches
      // exactly 1.0.
      if(countdownIndex > 0) {
        countdownIndex--;
      }
      int labelIndex = countdownIndex < 0 ? 0 : countdownIndex > 4 ? 4 : countdownIndex;
      drawCentredTextOffset(g, gameFont, countdownLabels[labelIndex], xOffset < 0 ? -(-xOffset >> 16) : xOffset >> 16, screenHeight - gameFont.height() >> 1);
      return;
    }
    // In the first 0.5 of phase 4, GO! slides off to the left: at phase time 16384 it is 3/8 of
    // the screen width left of centre.
    if(gameState.phase == 4 && gameState.phaseTime < 32768) {
      int xOffset = -(gameState.phaseTime * 2 < 0 ? -(gameState.phaseTime * 2) & 0xffff : gameState.phaseTime * 2 & 0xffff) * (screenWidth * 3) / 4;
      drawCentredTextOffset(g, gameFont, countdownLabels[4], xOffset < 0 ? -(-xOffset >> 16) : xOffset >> 16, screenHeight - gameFont.height() >> 1);
    }
  }

  private final void drawHints(Graphics g) {
    // The two hint lines sit just above three quarters of the way down the screen.
    int infoY = (screenHeight * 3 >> 2) - 12;

    if(gameState.playerRole == 0) {
      // Batting hints need a manual batter from the run-up on and an outcome other than 4; the
      // first true flag, in the order late, early, hit, hold, picks the text.
      if(!gameState.autoPlay && gameState.phase >= 3 && gameState.outcome != 4 &&
        (gameState.releasedLate || gameState.pressedEarly || gameState.showHitHint || gameState.showHoldHint)) {
        String topLine = "";
        String bottomLine = "";

        if(gameState.releasedLate) {
          topLine = "RELEASED TOO";
          bottomLine = "LATE!";
        } else if(gameState.pressedEarly) {
          topLine = "PRESSED TOO";
          bottomLine = "EARLY!";
        } else if(gameState.showHitHint) {
          topLine = "PRESS 5 OR FIRE";
          bottomLine = "TO HIT BALL";
        } else if(gameState.showHoldHint) {
          topLine = "HOLD FIRE KEY TO";
          bottomLine = "INCREASE POWER!";
        }

        drawCentredText(g, BaseScreen.smallFont, topLine, infoY);
        drawCentredText(g, BaseScreen.smallFont, bottomLine, infoY + BaseScreen.smallFont.height());
        return;
      }
    } else if(!gameState.autoBowl && gameState.phase >= 3 && gameState.catchDropped) {
      // A bowler whose catch failed sees why: late, early, or, with neither flag, how to catch.
      String topLine;
      String bottomLine;

      if(gameState.catchLate) {
        topLine = "PRESSED TOO";
        bottomLine = "LATE TO CATCH!";
      } else if(gameState.catchEarly) {
        topLine = "PRESSED TOO";
        bottomLine = "EARLY TO CATCH!";
      } else {
        topLine = "PRESS 5 OR FIRE";
        bottomLine = "TO CATCH BALL";
      }

      drawCentredText(g, BaseScreen.smallFont, topLine, infoY);
      drawCentredText(g, BaseScreen.smallFont, bottomLine, infoY + BaseScreen.smallFont.height());
    }
  }

  private void drawSpeechBubble(Graphics g, TextBlock panel, int bgColor, boolean tailRight) {
    if(Sprite.clipDirty) {
      g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
      Sprite.clipDirty = false;
    }

    // A filled rounded box around the panel's text with a 2-pixel margin, then an outline; the
    // tail sprite hangs at the text's right end (frame 0) or the panel's left edge (frame 1), and
    // the text is painted last.
    GfxUtil.setColor(g, bgColor);
    g.fillRoundRect(panel.bounds.x + panel.textBounds.x - 2, panel.bounds.y + panel.textBounds.y - 2, panel.textBounds.width + 2,
      panel.textBounds.height + 6, 16, 16);

    GfxUtil.setColor(g, 0);
    g.drawRoundRect(panel.bounds.x + panel.textBounds.x - 2, panel.bounds.y + panel.textBounds.y - 2,
      panel.textBounds.width + 2 - 0, panel.textBounds.height + 6 - 0, 16, 16);

    int rightX = panel.bounds.x + panel.textBounds.x + panel.textBounds.width;
    short leftX = panel.bounds.x;
    int tailY = panel.bounds.y + panel.textBounds.y + panel.textBounds.height + 5;

    if(tailRight) {
      bubbleSprite.draw(g, 0, rightX - (bubbleSprite.frameWidth(0) >> 1), tailY - bubbleSprite.frameHeight(0));
    } else {
      bubbleSprite.draw(g, 1, leftX - (bubbleSprite.frameWidth(1) >> 1), tailY - bubbleSprite.frameHeight(1));
    }

    panel.paint(g);
  }

  private int lerp(int value, int from, int to) {
    // Returns from + (to - from) times value, with value clamped to 0..1: lerp(32768, 655360,
    // 2949120) is 1802240.
    int clamped = value < 0 ? 0 : value > 65536 ? 65536 : value;
    int range;
    return ((((range = to - from) ^ clamped) & 0x8000000) != 0 ? -(int) ((long) -range * clamped >> 16) : (int) ((long) range * clamped >> 16))
      + from;
  }

  private final void drawVersusIntro(Graphics g) {
    // The role label, BATTING or BOWLING, sits in the middle with portraits above and below it.
    int labelY = screenHeight - gameFont.height() >> 1;
    drawCentredText(g, gameFont, roleLabels[gameState.playerRole], labelY);

    if(VersusScreen.portraitSheet != null) {
      int leftX = scaleX(12);
      int rightX = screenWidth - VersusScreen.portraitSheet.frameWidth(0) - 3 - scaleX(12);

      int bubbleLeftX = scaleX(4);
      int bubbleRightX = screenWidth - batterTauntPanel.bounds.width - scaleX(4);

      int topY = labelY - VersusScreen.portraitSheet.frameHeight(0) - 8;
      int bottomY = labelY + gameFont.height() + 8;

      // With swapPortraits the two portraits trade places over the first 0.5 of phase time; lerp
      // clamps, so they stay put afterwards.
      int p1y = gameState.swapPortraits ? lerp(gameState.phaseTime * 2, bottomY, topY) : topY;
      int p2y = gameState.swapPortraits ? lerp(gameState.phaseTime * 2, topY, bottomY) : bottomY;

      // Portrait 0 is on the left and portrait 1 on the right; the player's role decides which one
      // takes the p1 height.
      ImageDrawer.drawFrame(g, VersusScreen.portraitSheet, 0, leftX, gameState.playerRole == 1 ? p1y : p2y, null);
      ImageDrawer.drawFrame(g, VersusScreen.portraitSheet, 1, rightX, gameState.playerRole == 1 ? p2y : p1y, null);

      if(!inBowlingMode && MainMenu.gameMode <= 1 && gameState.showTaunts) {
        // The bowler's bubble appears after 0.5 of phase time and the batter's after 1.5, each
        // beside its portrait; fill colour and tail side follow the role.
        if(gameState.phaseTime > 32768) {
          bowlerTauntPanel.bounds.x = (short) (gameState.playerRole == 1 ? bubbleRightX : bubbleLeftX);
          bowlerTauntPanel.bounds.y = (short) p1y;
          drawSpeechBubble(g, bowlerTauntPanel, gameState.playerRole == 0 ? 14121034 : 10472927, gameState.playerRole != 1);
        }

        if(gameState.phaseTime > 98304) {
          batterTauntPanel.bounds.x = (short) (gameState.playerRole == 1 ? bubbleLeftX : bubbleRightX);
          batterTauntPanel.bounds.y = (short) p2y;
          drawSpeechBubble(g, batterTauntPanel, gameState.playerRole == 1 ? 14121034 : 10472927, gameState.playerRole != 0);
        }
      }
    }

    // After 1.5 of phase time a ready state prompts for fire; otherwise the screen says the other
    // player is awaited.
    if(gameState.isReady()) {
      if(gameState.phaseTime > 98304 && !inBowlingMode && !paused && !bonusViewOpen) {
        drawCentredText(g, BaseScreen.smallFont, "PRESS 5 OR FIRE", screenHeight - BaseScreen.smallFont.height() * 3 / 2);
        return;
      }
    } else if(gameState.phaseTime > 98304 && !inBowlingMode && !paused && !bonusViewOpen) {
      drawCentredText(g, BaseScreen.smallFont, "WAITING FOR", screenHeight - (BaseScreen.smallFont.height() * 7 >> 1));
      drawCentredText(g, BaseScreen.smallFont, "OTHER PLAYER", screenHeight - (BaseScreen.smallFont.height() * 5 >> 1));
    }
  }

  public final void drawHud(Graphics g) {
    if(gameState.phase >= 10 || gameState.phase <= 9) {
      // scoreText is rebuilt only when the total changes, with the player's side first: scores
      // {12, 30} with playerRole 1 read "30-12".
      if(lastScoreTotal != gameState.scores[0] + gameState.scores[1]) {
        scoreText = "" + gameState.scores[gameState.playerRole] + "-" + gameState.scores[1 - gameState.playerRole];
        scoreRect.width = BaseScreen.gameFont.stringWidth(scoreText);
        scoreRect.height = BaseScreen.gameFont.height();
        lastScoreTotal = gameState.scores[0] + gameState.scores[1];
      }

      int x = screenWidth - scoreRect.width - 4;

      // Tutorial page 11 points at the score.
      if(gameState.phase == 11) drawPointer(g, x + (scoreRect.width >> 1), 0 + (scoreRect.height >> 1));
      BaseScreen.gameFont.draw(g, scoreText, x, 0, textAnchor);
    }

    // The shot gauge shows from the delivery to the end of the ball on the batting camera only,
    // and on tutorial page 15.
    if(gameState.phase >= 4 && gameState.phase <= 8 && !cameraDetached || gameState.phase == 15) drawShotDirection(g);

    int time;
    // While batting, the ball count and super labels show in the run-up once the countdown is past
    // its first step; SUPER-BALL and SUPER-SHOT alternate with flashOn.
    if(gameState.playerRole == 0 && gameState.phase == 3 && ((time = gameState.phaseProgress() * 5) < 0 ? -(-time >> 16) : time >> 16) > 0) {
      drawCentredTextOffset(g, BaseScreen.smallFont, bowlsLeftText, 0, screenHeight / 6 - (BaseScreen.smallFont.height() >> 1));
      if(gameState.superBall && flashOn) {
        drawCentredText(g, BaseScreen.gameFont, "SUPER-BALL", screenHeight * 2 / 3);
        drawCentredText(g, BaseScreen.gameFont, bowlTypeNames[gameState.superBallType], BaseScreen.gameFont.height() + screenHeight * 2 / 3);
      }
      if(gameState.superShot && !flashOn) {
        drawCentredText(g, BaseScreen.gameFont, "SUPER-SHOT", screenHeight * 2 / 3);
      }
    }

    // While bowling, the same labels show as power is chosen.
    if(gameState.playerRole == 1 && gameState.phase == 2) {
      drawCentredTextOffset(g, BaseScreen.smallFont, bowlsLeftText, 0, (screenHeight >> 3) - (BaseScreen.smallFont.height() >> 1));
      if(gameState.superBall && flashOn) {
        drawCentredText(g, BaseScreen.gameFont, "SUPER-BALL", screenHeight * 2 / 3);
      }
      if(gameState.superShot && !flashOn) {
        drawCentredText(g, BaseScreen.gameFont, "SUPER-SHOT", screenHeight * 2 / 3);
      }
    }

    // Wickets left
    if(gameState.phase >= 12 || gameState.phase <= 9) {
      // Tutorial page 12 points at the wicket icons.
      if(gameState.phase == 12) drawPointer(g, screenWidth - bailIconSprite.frameWidth(0) * 2, BaseScreen.gameFont.height() + (bailIconSprite.frameHeight(0) >> 1));
      // One icon per wicket left (3 - wickets), spaced from the right every 1.5 icon widths; with
      // two down the last icon blinks.
      if(!matchEnded && (gameState.wickets < 2 || flashOn)) {
        for(int i = 0; i < 3 - gameState.wickets; i++) {
          bailIconSprite.draw(g, 0, screenWidth - (i + 1) * bailIconSprite.frameWidth(0) * 3 / 2, BaseScreen.gameFont.height());
        }
      }
    }

    // The power bars appear only on the batting camera.
    if(!cameraDetached) drawPowerBars(g);

    if(matchEnded) {
      if(!inBowlingMode) {
        drawResult(g);
        return;
      }
    } else {
      // From phase 8 the result message shows; earlier, catch text appears for a bowler during a
      // catch chance, or for anyone after a dropped catch or outcome 1.
      if(gameState.phase >= 8) {
        drawMessage(g, screenHeight >> 1);
      } else if(gameState.playerRole == 1 && gameState.catchWindow || gameState.catchDropped || gameState.outcome == 1) {
        drawCatchText(g);
      }

      drawHints(g);
      if(gameState.phase == 0) {
        drawVersusIntro(g);
      }
      if(milestoneReached && flashOn) {
        drawMilestoneLabel(g);
      }
    }
  }

  /**
   * Copies pos, so the caller may reuse its array, and queues the text for drawFloatingTexts.
   */
  public final void addFloatingText(int[] pos, String text) {
    FloatingText floating;
    (floating = new FloatingText(this)).position = new int[]{pos[0], pos[1], pos[2]};
    floating.text = text;
    floatingTexts.addElement(floating);
  }

  public final void drawFloatingTexts(Graphics g) {
    for(int i = 0; i < floatingTexts.size(); i++) {
      FloatingText floating;
      if(!(floating = (FloatingText) floatingTexts.elementAt(i)).draw(g)) {
        // After a removal the index steps back, so the element that moved into slot i is not
        // skipped.
        floatingTexts.removeElementAt(i);
        i--;
      }
    }
  }

  public final void drawShotDirection(Graphics g) {
    // -999 means no direction and frame 0; directions -2..2 become frames 1..5.
    int frame = gameState.shotDirection == -999 ? 0 : gameState.shotDirection + 3;

    // Tutorial page 15 cycles through every frame.
    if(gameState.phase == 15) frame = gameState.animFrame(batAimSprite.frameCount);

    batAimSprite.draw(g, frame, screenWidth - batAimSprite.frameWidth(0) >> 1, screenHeight - batAimSprite.frameHeight(0));
    if(frame > 0) {
      int angle;
      // Frame angles start at 13500416 (about 290 degrees of a 16777216 turn) and step 1638400
      // (about 35 degrees), so frame 3 lands on a whole turn, straight ahead; the loops wrap the
      // angle into range.
      for(angle = 13500416 + 1638400 * (frame - 1); angle < 0; angle += 16777217) {}
      for(; angle > 16777216; angle -= 16777217) {}
      // The label sits on an ellipse half the gauge's width across and its full height up,
      // measured from the bottom centre.
      int offX = (batAimSprite.frameWidth(0) >> 1) * FixedMath.sin(angle);
      int offY = batAimSprite.frameHeight(0) * FixedMath.sin(angle + 4194304);
      int shotX = (screenWidth >> 1) + (offX < 0 ? -(-offX >> 16) : offX >> 16);
      int shotY = screenHeight - (offY < 0 ? -(-offY >> 16) : offY >> 16) - BaseScreen.smallFont.height();
      short shotWidth = BaseScreen.smallFont.stringWidth(shotDirNames[frame]);
      // Frames 1 and 2 lie left of centre, so their labels end at the point; frame 3 is centred,
      // and 4 and 5 start there.
      if(frame < 3) {
        shotX -= shotWidth;
      } else if(frame == 3) {
        shotX -= shotWidth / 2;
      }

      BaseScreen.smallFont.draw(g, shotDirNames[frame], shotX, shotY, textAnchor);
    }
    if(gameState.phase == 15) drawPointer(g, screenWidth >> 1, screenHeight - batAimSprite.frameHeight(0));
  }

  public final void drawBatter(Graphics g) {
    // The impact burst is drawn first, behind the batter, at the screen point GameState recorded
    // for the contact.
    if(impactFrame != -1 && gameState.ballStruck && impactSprite != null) {
      impactSprite.draw(g, impactFrame, GameState.impactScreenPos[0] - (impactSprite.frameWidth(0) >> 1), GameState.impactScreenPos[1] - (impactSprite.frameHeight(0) >> 2));
    }

    if(strikerPose != null) {
      // The feet go at the projected point: the sprite is centred across and drawn upward by its
      // height. batterScreen stays 16.16 here too, for resetSparkle.
      Render3D.project(batterScreen, gameState.batterPos);
      int x = batterScreen[0] < 0 ? -(-batterScreen[0] >> 16) : batterScreen[0] >> 16;
      int y = batterScreen[1] < 0 ? -(-batterScreen[1] >> 16) : batterScreen[1] >> 16;
      short height = strikerPose.frameHeight(batterFrame);
      int halfWidth = strikerPose.frameWidth(batterFrame) / 2;
      strikerPose.draw(g, batterFrame, x - halfWidth, y - height);
      if(gameState.superShot) {
        drawSparkles(g);
      }
      // In the tutorial run-up, blinking arrows either side of the batter prompt the player to
      // move.
      if(inBowlingMode && gameState.playerRole == 0 && gameState.phase == 3) {
        MainMenu.leftArrowSprite.draw(g, flashOn ? 1 : 0, x - scaleX(24), y - (height >> 1));
        MainMenu.rightArrowSprite.draw(g, flashOn ? 1 : 0, x + scaleX(40), y - (height >> 1));
      }
    }
  }

  /**
   * Respawns one sparkle at the batter's projected position (16.16), spread up to a third of the
   * pose width sideways, rising on screen, with a random start time in ±0.5 so the sparkles are
   * staggered.
   */
  private static void resetSparkle(int index) {
    int spread;
    int noise = (spread = strikerPose.frameWidth(batterFrame) / 3) < 0 ? -(-spread << 16) : spread << 16;
    sparklePos[index][0] = batterScreen[0] + GameState.random(-noise, noise);
    sparklePos[index][1] = batterScreen[1];
    sparkleVelocity[index][0] = 0;
    sparkleVelocity[index][1] = GameState.random(-2097152, -4194304);
    sparkleTime[index] = GameState.random(-32768, 32768);
  }

  private static void resetSparkles() {
    if(strikerPose != null) {
      for(int i = 0; i < 15; i++) {
        resetSparkle(i);
      }
    }
  }

  /**
   * Moves each sparkle by its velocity times frameDelta and advances its clock at 3 frames per
   * 1.0; past the last frame it respawns, and negative start times show frame 0.
   */
  private void drawSparkles(Graphics g) {
    for(int i = 0; i < 15; i++) {
      sparklePos[i][0] = sparklePos[i][0] + (((sparkleVelocity[i][0] ^ Application2.frameDelta) & 0x8000000) != 0
        ? -(int) ((long) -sparkleVelocity[i][0] * Application2.frameDelta >> 16)
        : (int) ((long) sparkleVelocity[i][0] * Application2.frameDelta >> 16));
      sparklePos[i][1] = sparklePos[i][1] + (((sparkleVelocity[i][1] ^ Application2.frameDelta) & 0x8000000) != 0
        ? -(int) ((long) -sparkleVelocity[i][1] * Application2.frameDelta >> 16)
        : (int) ((long) sparkleVelocity[i][1] * Application2.frameDelta >> 16));
      sparkleTime[i] += Application2.frameDelta;

      int frame;
      if((frame = sparkleTime[i] * 3 < 0 ? -(-(sparkleTime[i] * 3) >> 16) : sparkleTime[i] * 3 >> 16) >= sparkleSprite.frameCount) {
        resetSparkle(i);
      } else {
        sparkleSprite.draw(g, frame > 0 ? frame : 0, sparklePos[i][0] < 0 ? -(-sparklePos[i][0] >> 16) : sparklePos[i][0] >> 16,
          sparklePos[i][1] < 0 ? -(-sparklePos[i][1] >> 16) : sparklePos[i][1] >> 16);
      }
    }
  }

  public final void drawPlayers(Graphics g) {
    // Camera 6 is the overhead replay view, where each player is a single dot.
    if(cameraSlot == 6) {
      // Top-down view: plot positions only
      for(int i = 0; i < gameState.playerCount; i++) {
        Render3D.project(bowlerScreen, gameState.playerPositions[i]);
        bowlerScreen[0] = bowlerScreen[0] < 0 ? -(-bowlerScreen[0] >> 16) : bowlerScreen[0] >> 16;
        bowlerScreen[1] = bowlerScreen[1] < 0 ? -(-bowlerScreen[1] >> 16) : bowlerScreen[1] >> 16;
        GfxUtil.setColor(g, 16777215);
        GfxUtil.plot(g, bowlerScreen[0], bowlerScreen[1]);
      }
      return;
    }
    // Cameras 4 and 5 draw no players, and nothing is drawn without a bowler pose.
    if(cameraSlot <= 3 && CricketGame.bowlerPose != null) {
      for(int i = 0; i < gameState.playerCount; i++) {
        int poseIndex;
        Sprite pose;
        int frameIndex;
        // Players are drawn from the last index down to 0, so the bowler (0) is drawn last, on
        // top; index 1 is the umpire, fielderSlot the active fielder, and the rest stand.
        if((poseIndex = gameState.playerCount - i - 1) == 0) {
          pose = CricketGame.bowlerPose;
          frameIndex = CricketGame.bowlerFrame;
        } else if(poseIndex == 1) {
          pose = umpireSprite;
          frameIndex = umpireFrame;
        } else if(poseIndex == gameState.fielderSlot) {
          pose = fielderPose;
          frameIndex = fielderFrame;
        } else {
          pose = CricketGame.fielderStandPose;
          frameIndex = 0;
        }

        if(pose != null) {
          int inset = pose.frameWidth(frameIndex) >> 1;
          short height = pose.frameHeight(frameIndex);

          // Only show players in front of the camera
          relativePos[0] = gameState.playerPositions[poseIndex][0] - cameraPos[0];
          relativePos[1] = gameState.playerPositions[poseIndex][1] - cameraPos[1];
          // A player is drawn only if its horizontal offset from the camera has a positive dot
          // product with the camera's forward vector.
          if((((relativePos[0] ^ cameraForward[0]) & 0x8000000) != 0 ? -(int) ((long) -relativePos[0] * cameraForward[0] >> 16)
            : (int) ((long) relativePos[0] * cameraForward[0] >> 16)) + (((relativePos[1] ^ cameraForward[1]) & 0x8000000) != 0
            ? -(int) ((long) -relativePos[1] * cameraForward[1] >> 16) : (int) ((long) relativePos[1] * cameraForward[1] >> 16)) > 0) {
            Render3D.project(bowlerScreen, gameState.playerPositions[poseIndex]);
            bowlerScreen[0] = bowlerScreen[0] < 0 ? -(-bowlerScreen[0] >> 16) : bowlerScreen[0] >> 16;
            bowlerScreen[1] = bowlerScreen[1] < 0 ? -(-bowlerScreen[1] >> 16) : bowlerScreen[1] >> 16;
            // bowlerScreen doubles as scratch; when player 0 passes the test it ends holding the
            // bowler's pixels, which resetBallSparkle reads.
            pose.draw(g, frameIndex, bowlerScreen[0] - inset, bowlerScreen[1] - height);
          }
        }
      }

      if(gameState.superBall) drawBallSparkles(g);
    }
  }

  /**
   * Projects 17 ground points at steps of 1048576, a full 16777216 turn, and joins each to the
   * previous one, giving 16 segments; the radius is in world units.
   */
  public final void drawCircle(Graphics g, int[] centre, int radius, int colour) {
    GfxUtil.setColor(g, colour);

    int current = 0;
    for(int step = 0; step < 17; step++) {
      int sinValue = FixedMath.sin((step < 0 ? -(-step << 16) : step << 16) * 16);
      int cosValue = FixedMath.sin((step < 0 ? -(-step << 16) : step << 16) * 16 + 4194304);
      circlePoint[0] = centre[0] + (((sinValue ^ radius) & 0x8000000) != 0 ? -(int) ((long) -sinValue * radius >> 16) : (int) ((long) sinValue * radius >> 16));
      circlePoint[1] = centre[1] + (((cosValue ^ radius) & 0x8000000) != 0 ? -(int) ((long) -cosValue * radius >> 16) : (int) ((long) cosValue * radius >> 16));
      circlePoint[2] = 0;
      Render3D.project(linePoints[current], circlePoint);
      if(step > 0)
        g.drawLine(linePoints[current][0] < 0 ? -(-linePoints[current][0] >> 16) : linePoints[current][0] >> 16,
          linePoints[current][1] < 0 ? -(-linePoints[current][1] >> 16) : linePoints[current][1] >> 16,
          linePoints[1 - current][0] < 0 ? -(-linePoints[1 - current][0] >> 16) : linePoints[1 - current][0] >> 16,
          linePoints[1 - current][1] < 0 ? -(-linePoints[1 - current][1] >> 16) : linePoints[1 - current][1] >> 16);
      current = 1 - current;
    }
  }

  /**
   * bowlerScreen holds whole pixels, so it is shifted up to 16.16 before the random spread is
   * added.
   */
  private static void resetBallSparkle(int index) {
    int spread;
    int noise = (spread = bowlerPose.frameWidth(bowlerFrame) / 3) < 0 ? -(-spread << 16) : spread << 16;
    ballSparklePos[index][0] = (bowlerScreen[0] < 0 ? -(-bowlerScreen[0] << 16) : bowlerScreen[0] << 16) + GameState.random(-noise, noise);
    ballSparklePos[index][1] = bowlerScreen[1] < 0 ? -(-bowlerScreen[1] << 16) : bowlerScreen[1] << 16;
    ballSparkleVelocity[index][0] = 0;
    ballSparkleVelocity[index][1] = GameState.random(-1048576, -2097152);
    ballSparkleTime[index] = GameState.random(-32768, 32768);
  }

  private static void resetBallSparkles() {
    if(bowlerPose != null) {
      for(int i = 0; i < 7; i++) {
        resetBallSparkle(i);
      }
    }
  }

  private void drawBallSparkles(Graphics g) {
    for(int i = 0; i < 7; i++) {
      ballSparklePos[i][0] = ballSparklePos[i][0] + (((ballSparkleVelocity[i][0] ^ Application2.frameDelta) & 0x8000000) != 0
        ? -(int) ((long) -ballSparkleVelocity[i][0] * Application2.frameDelta >> 16)
        : (int) ((long) ballSparkleVelocity[i][0] * Application2.frameDelta >> 16));
      ballSparklePos[i][1] = ballSparklePos[i][1] + (((ballSparkleVelocity[i][1] ^ Application2.frameDelta) & 0x8000000) != 0
        ? -(int) ((long) -ballSparkleVelocity[i][1] * Application2.frameDelta >> 16)
        : (int) ((long) ballSparkleVelocity[i][1] * Application2.frameDelta >> 16));
      ballSparkleTime[i] += Application2.frameDelta;

      int frame;
      if((frame = ballSparkleTime[i] * 3 < 0 ? -(-(ballSparkleTime[i] * 3) >> 16) : ballSparkleTime[i] * 3 >> 16) >= sparkleSprite.frameCount) {
        resetBallSparkle(i);
      } else {
        sparkleSprite.draw(g, frame > 0 ? frame : 0, ballSparklePos[i][0] < 0 ? -(-ballSparklePos[i][0] >> 16) : ballSparklePos[i][0] >> 16,
          ballSparklePos[i][1] < 0 ? -(-ballSparklePos[i][1] >> 16) : ballSparklePos[i][1] >> 16);
      }
    }
  }

  public final void drawStumps(Graphics g) {
    GfxUtil.setColor(g, 255);

    Render3D.project(screenPoint, GameState.stumpsPos);
    // wicketState picks the stumps frame, clamped to the sprite's frames.
    int frame = wicketState < 0 ? 0 : wicketState > CricketGame.stumpsSprite.frameCount - 1 ? CricketGame.stumpsSprite.frameCount - 1 : wicketState;

    CricketGame.stumpsSprite.draw(g, frame, (screenPoint[0] < 0 ? -(-screenPoint[0] >> 16) : screenPoint[0] >> 16) - (CricketGame.stumpsSprite.frameWidth(frame) >> 1),
      (screenPoint[1] < 0 ? -(-screenPoint[1] >> 16) : screenPoint[1] >> 16) - CricketGame.stumpsSprite.frameHeight(frame));
    if(wicketState > 0) {
      // Bail frames change every 64 ms; the second bail is one frame ahead of the first, both
      // wrapping at 4.
      int spinFrame = bailSpinTime >> 6;

      for(int i = 0; i < 2; i++) {
        Render3D.project(screenPoint, bailPos[i]);
        bailSprite.draw(g, spinFrame + i & 3, (screenPoint[0] < 0 ? -(-screenPoint[0] >> 16) : screenPoint[0] >> 16) - (bailSprite.frameWidth(0) >> 1),
          (screenPoint[1] < 0 ? -(-screenPoint[1] >> 16) : screenPoint[1] >> 16) - (bailSprite.frameHeight(0) >> 1));
      }
    }
  }

  public final void drawStumpModels(Graphics g) {
    // viewDir uses the replay camera eye that setReplayCamera sets.
    viewDir[0] = cameraEye[0] - GameState.stumpsPos[0];
    viewDir[1] = cameraEye[1] - GameState.stumpsPos[1];
    viewDir[2] = cameraEye[2] - GameState.stumpsPos[2];
    VectorMath.normalize(viewDir, viewDir);

    for(int i = 0; i < 3; i++) {
      int depth;
      // A stump at depth -1.0 or less is skipped, and only those deeper than 1.0 are drawn, tilted
      // by their fixed random angle once the wicket is broken.
      if((depth = Render3D.depthOf(stumpPositions[i])) > -65536) {
        Render3D.translate(modelMatrix, stumpPositions[i]);
        if(wicketState > 0)
          Render3D.rotate(modelMatrix, stumpSpin[i]);
        Render3D.setModelMatrix(modelMatrix);
        if(depth > 65536)
          Render3D.drawModel(g, stumpVerts, stumpFaces, stumpNormals, lightDir, viewDir);
      }
    }

    for(int i = 0; i < 2; i++) {
      int depth;
      if((depth = Render3D.depthOf(bailPos[i])) > -65536) {
        Render3D.translate(modelMatrix, bailPos[i]);
        if(wicketState > 0)
          Render3D.rotate(modelMatrix, bailAngle[i]);
        Render3D.setModelMatrix(modelMatrix);
        if(depth > 65536)
          Render3D.drawModel(g, bailVerts, bailFaces, bailNormals, lightDir, viewDir);
      }
    }

    // Clears the model matrix so later drawing is untransformed.
    Render3D.setModelMatrix(null);
  }

  public final void drawPitch(Graphics g) {
    GfxUtil.setColor(g, 49152);
    // Fills the pitch polygons, outlines the first four vertices, then draws the two overlay
    // outlines from gameState.
    Render3D.drawPolygons(g, pitchVerts, pitchColors);
    GfxUtil.setColor(g, 36864);
    Render3D.drawLines(g, pitchVerts, 0, 4);
    GfxUtil.setColor(g, 255);

    Render3D.drawOutline(g, gameState.primaryOverlay, 1048576);

    viewDir[0] = cameraEye[0] - gameState.batterPos[0];
    viewDir[1] = cameraEye[1] - gameState.batterPos[1];
    viewDir[2] = cameraEye[2] - gameState.batterPos[2];
    VectorMath.normalize(viewDir, viewDir);

    int[] batCentre;
    int depth;
    // The bat shadow model is placed on the ground midway between batLeft and batRight at the
    // batter's y.
    if((depth = Render3D.depthOf(batCentre = new int[]{(gameState.batLeft + gameState.batRight) / 2, gameState.batterPos[1], 0})) > -65536) {
      Render3D.translate(modelMatrix, batCentre);
      Render3D.setModelMatrix(modelMatrix);
      if(depth > 65536)
        Render3D.drawModel(g, shadowVerts, shadowFaces, shadowNormals, lightDir, viewDir);
    }
    Render3D.setModelMatrix(null);

    GfxUtil.setColor(g, 16711680);
    Render3D.drawOutline(g, gameState.secondaryOverlay, 1048576);
  }

  /**
   * Draws the trail up to trailIndex, then a last segment to the current ball. Segments with
   * either end at or before the near plane are skipped, and trail[0] to trail[1] is never drawn.
   * Each segment is drawn twice, one pixel apart.
   */
  public final void drawTrail(Graphics g) {
    int lastPoint = 0;
    if(Sprite.clipDirty) {
      g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
      Sprite.clipDirty = false;
    }

    for(int i = 0; i <= CricketGame.trailIndex; i++) {
      Render3D.project(linePoints[lastPoint], gameState.trail[i]);
      lineDepth[lastPoint] = Render3D.camera.viewDepth(gameState.trail[i]);
      if(i > 1 && lineDepth[lastPoint] > Render3D.nearPlane && lineDepth[1 - lastPoint] > Render3D.nearPlane) {
        // Colour by height of the ball
        int height;
        // Colour blends by height from z 0 to 6.0 (393216): a point at 3.0 is halfway between the
        // two colours.
        GfxUtil.setColor(g, GfxUtil.lerpColor((height = (int) (((long) gameState.trail[i][2] << 16) / 393216L)) < 0 ? 0
          : height > 65536 ? 65536 : height, 16776960, 65280));
        g.drawLine(linePoints[lastPoint][0] < 0 ? -(-linePoints[lastPoint][0] >> 16) : linePoints[lastPoint][0] >> 16,
          linePoints[lastPoint][1] < 0 ? -(-linePoints[lastPoint][1] >> 16) : linePoints[lastPoint][1] >> 16,
          linePoints[1 - lastPoint][0] < 0 ? -(-linePoints[1 - lastPoint][0] >> 16) : linePoints[1 - lastPoint][0] >> 16,
          linePoints[1 - lastPoint][1] < 0 ? -(-linePoints[1 - lastPoint][1] >> 16) : linePoints[1 - lastPoint][1] >> 16);
        g.drawLine((linePoints[lastPoint][0] < 0 ? -(-linePoints[lastPoint][0] >> 16) : linePoints[lastPoint][0] >> 16) + 1,
          linePoints[lastPoint][1] < 0 ? -(-linePoints[lastPoint][1] >> 16) : linePoints[lastPoint][1] >> 16,
          (linePoints[1 - lastPoint][0] < 0 ? -(-linePoints[1 - lastPoint][0] >> 16) : linePoints[1 - lastPoint][0] >> 16) + 1,
          linePoints[1 - lastPoint][1] < 0 ? -(-linePoints[1 - lastPoint][1] >> 16) : linePoints[1 - lastPoint][1] >> 16);
      }
      // Copying this point into the other slot before swapping makes it the start of the next
      // segment.
      linePoints[1 - lastPoint][0] = linePoints[lastPoint][0];
      linePoints[1 - lastPoint][1] = linePoints[lastPoint][1];
      lineDepth[1 - lastPoint] = lineDepth[lastPoint];
      lastPoint = 1 - lastPoint;
    }
    // The last segment, to the current ball, reuses the colour of the last trail segment drawn.
    Render3D.project(linePoints[lastPoint], gameState.ballPos);
    lineDepth[lastPoint] = Render3D.camera.viewDepth(gameState.ballPos);

    if(lineDepth[lastPoint] > Render3D.nearPlane && lineDepth[1 - lastPoint] > Render3D.nearPlane) {
      g.drawLine(linePoints[lastPoint][0] < 0 ? -(-linePoints[lastPoint][0] >> 16) : linePoints[lastPoint][0] >> 16,
        linePoints[lastPoint][1] < 0 ? -(-linePoints[lastPoint][1] >> 16) : linePoints[lastPoint][1] >> 16,
        linePoints[1 - lastPoint][0] < 0 ? -(-linePoints[1 - lastPoint][0] >> 16) : linePoints[1 - lastPoint][0] >> 16,
        linePoints[1 - lastPoint][1] < 0 ? -(-linePoints[1 - lastPoint][1] >> 16) : linePoints[1 - lastPoint][1] >> 16);
      g.drawLine((linePoints[lastPoint][0] < 0 ? -(-linePoints[lastPoint][0] >> 16) : linePoints[lastPoint][0] >> 16) + 1,
        linePoints[lastPoint][1] < 0 ? -(-linePoints[lastPoint][1] >> 16) : linePoints[lastPoint][1] >> 16,
        (linePoints[1 - lastPoint][0] < 0 ? -(-linePoints[1 - lastPoint][0] >> 16) : linePoints[1 - lastPoint][0] >> 16) + 1,
        linePoints[1 - lastPoint][1] < 0 ? -(-linePoints[1 - lastPoint][1] >> 16) : linePoints[1 - lastPoint][1] >> 16);
    }
  }

  private void drawDebug(Graphics g) {
    if(debugDraw) {
      GfxUtil.setColor(g, 16711680);

      // Outlines every debug shape and the three debug circles, whose third value is the radius.
      for(int i = 0; i < gameState.debugShapes.size(); i++) {
        int[][] model = (int[][]) gameState.debugShapes.elementAt(i);
        Render3D.drawLines(g, model, 0, model.length);
      }

      for(int i = 0; i < 3; i++) {
        drawCircle(g, GameState.debugCircles[i], GameState.debugCircles[i][2], 255);
      }
    }
  }

  public final void drawBall(Graphics g) {
    // The ball and its shadow show only while the ball's y is below the camera's, or on any
    // detached view.
    if(gameState.ballPos[1] < cameraPos[1] || cameraDetached) {
      // The shadow keeps z 0 from shadowPos, so it lies on the ground beneath the ball.
      shadowPos[0] = gameState.ballPos[0];
      shadowPos[1] = gameState.ballPos[1];
      Render3D.project(screenPoint, shadowPos);
      int left = screenPoint[0] < 0 ? -(-screenPoint[0] >> 16) : screenPoint[0] >> 16;
      int top = screenPoint[1] < 0 ? -(-screenPoint[1] >> 16) : screenPoint[1] >> 16;
      int scaledDepth;
      int depthFrame;
      // Frame = (1.0 - projected depth) times frame count, clamped: depth 49152 (0.75) with 4
      // frames gives frame 1.
      int shadowFrame = (depthFrame = (scaledDepth = (65536 - screenPoint[2]) * shadowSprite.frameCount) < 0 ? -(-scaledDepth >> 16) : scaledDepth >> 16) < 0 ? 0
        : depthFrame > shadowSprite.frameCount - 1 ? shadowSprite.frameCount - 1 : depthFrame;
      shadowSprite.draw(g, shadowFrame, left - (shadowSprite.frameWidth(shadowFrame) >> 1), top - (shadowSprite.frameHeight(shadowFrame) >> 1));

      // Flames for a super ball before the hit, or a super shot after it
      if(gameState.superBall && !gameState.ballStruck || gameState.superShot && gameState.ballStruck && gameState.bounces < 3) {
        drawBallFlames(g);
      }

      Render3D.project(ballScreen, gameState.ballPos);
      int ballLeft = ballScreen[0] < 0 ? -(-ballScreen[0] >> 16) : ballScreen[0] >> 16;
      int ballTop = ballScreen[1] < 0 ? -(-ballScreen[1] >> 16) : ballScreen[1] >> 16;
      int scaledBallDepth;
      int ballDepthFrame;
      int ballFrame = (ballDepthFrame = (scaledBallDepth = (65536 - ballScreen[2]) * ballSprite.frameCount) < 0 ? -(-scaledBallDepth >> 16) : scaledBallDepth >> 16) < 0 ? 0
        : ballDepthFrame > ballSprite.frameCount - 1 ? ballSprite.frameCount - 1 : ballDepthFrame;
      ballSprite.draw(g, ballFrame, ballLeft - (ballSprite.frameWidth(ballFrame) >> 1), ballTop - (ballSprite.frameHeight(ballFrame) >> 1));
    }
  }

  public final void drawBallFlames(Graphics g) {
    // Flames advance 8 frames per 1.0 of phase time.
    int frame = gameState.phaseTime * 8 < 0 ? -(-(gameState.phaseTime * 8) >> 16) : gameState.phaseTime * 8 >> 16;
    flamePos[0] = gameState.ballPos[0];
    flamePos[1] = gameState.ballPos[1];
    flamePos[2] = gameState.ballPos[2];
    // flameStep is the unit direction of travel; each of the three flames sits 0.5 further back
    // along it.
    VectorMath.normalize(flameStep, gameState.ballVelocity);

    // Flames trail behind the ball
    for(int i = 0; i < 3; i++) {
      flamePos[0] = flamePos[0] + (((flameStep[0] ^ 0xffff8000) & 0x8000000) != 0 ? -(int) (-flameStep[0] * -32768L >> 16)
        : (int) (flameStep[0] * -32768L >> 16));
      flamePos[1] = flamePos[1] + (((flameStep[1] ^ 0xffff8000) & 0x8000000) != 0 ? -(int) (-flameStep[1] * -32768L >> 16)
        : (int) (flameStep[1] * -32768L >> 16));
      flamePos[2] = flamePos[2] + (((flameStep[2] ^ 0xffff8000) & 0x8000000) != 0 ? -(int) (-flameStep[2] * -32768L >> 16)
        : (int) (flameStep[2] * -32768L >> 16));

      // Points that fail to project are skipped.
      if(Render3D.project(screenPoint, flamePos)) {
        int left = screenPoint[0] < 0 ? -(-screenPoint[0] >> 16) : screenPoint[0] >> 16;
        int top = screenPoint[1] < 0 ? -(-screenPoint[1] >> 16) : screenPoint[1] >> 16;
        // Successive flames are one frame apart, wrapping at 8.
        int index = frame + i & 7;

        if(cameraDetached) {
          // Detached views draw 2-pixel squares blended from start to end colour: i 0, 1 and 2
          // give 0, 1/3 and 2/3.
          GfxUtil.setColor(g, GfxUtil.lerpColor((i < 0 ? -(-i << 16) : i << 16) / 3, flameColorStart, flameColorEnd));
          g.fillRect(left - 1, top - 1, 2, 2);
        } else {
          flameSprite.draw(g, index, left - (flameSprite.frameWidth(index) >> 1), top - (flameSprite.frameHeight(index) >> 1));
        }
      }
    }
  }

  private static void drawAimArrow(Graphics g, boolean filled) {
    if(Sprite.clipDirty) {
      g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
      Sprite.clipDirty = false;
    }

    int x = aimScreenX;
    int y = aimScreenY;

    // Ball types 2 and 3 show a down-pointing marker below the cursor; other types show a
    // horizontal swing arrow.
    if(gameState.ballType != 2 && gameState.ballType != 3) {
      // Length is (0.5 - bowlSwing) times scaleX(64) when power is above half, else scaleX(48):
      // bowlSwing 0 with scaleX(64) = 64 gives a 32-pixel arrow.
      int swingOffset = -(gameState.bowlSwing - 32768);
      int meterLength;
      if(gameState.bowlPower > 32768) {
        GfxUtil.setColor(g, filled ? 65280 : 57088);
        meterLength = swingOffset * scaleX(64);
      } else {
        GfxUtil.setColor(g, filled ? 255 : 191);
        meterLength = swingOffset * scaleX(48);
      }
      int length = meterLength < 0 ? -(-meterLength >> 16) : meterLength >> 16;
      int halfHeight = scaleY(6);
      int topY = y - halfHeight;
      int bottomY;
      // The tip sits two thirds of the way down, and the arrow starts a third of a cursor width
      // out on the side it points to.
      int meterMid = ((bottomY = y + halfHeight) - topY) * 2 / 3 + topY;
      int baseX;
      if(length < 0) {
        baseX = x - cursorSprite.frameWidth(0) / 3;
      } else {
        baseX = x + cursorSprite.frameWidth(0) / 3;
      }

      // The filled pass draws under the cursor, the outline pass, two lines per edge, over it.
      if(filled) {
        g.fillTriangle(baseX, topY, baseX, bottomY, baseX + length, meterMid);
        return;
      }
      g.drawLine(baseX, topY, baseX + length, meterMid);
      g.drawLine(baseX, bottomY, baseX + length, meterMid);
      g.drawLine(baseX, topY + 1, baseX + length, meterMid);
      g.drawLine(baseX, bottomY - 1, baseX + length, meterMid);
      return;
    }

    GfxUtil.setColor(g, filled ? 16776960 : 16760576);
    int halfWidth = scaleX(4);
    int height = scaleY(12);
    int topY = y + cursorSprite.frameHeight(0) / 3;
    if(filled) {
      g.fillTriangle(x - halfWidth, topY, x + halfWidth, topY, x, topY + height);
    } else {
      g.drawLine(x - halfWidth, topY, x, topY + height);
      g.drawLine(x + halfWidth, topY, x, topY + height);
      g.drawLine(x - halfWidth - 1, topY, x - 1, topY + height);
      g.drawLine(x + halfWidth + 1, topY, x + 1, topY + height);
    }
  }

  public final void drawAimCursor(Graphics g) {
    // Shown from phase 1 until the ball is finished; the aim point is re-projected each frame and
    // stored in pixels for drawAimCursorTop.
    if(gameState.phase >= 1 && gameState.phase < 8) {
      updateAimPoint();
      aimScreenX = aimScreen[0] < 0 ? -(-aimScreen[0] >> 16) : aimScreen[0] >> 16;
      aimScreenY = aimScreen[1] < 0 ? -(-aimScreen[1] >> 16) : aimScreen[1] >> 16;

      // In the tutorial run-up a bowling player gets a pointer to the aim.
      if(tutorialShown && gameState.playerRole == 1 && gameState.phase == 3) drawPointer(g, aimScreenX, aimScreenY);

      drawAimArrow(g, true);

      cursorSprite.draw(g, 2, aimScreenX - (cursorSprite.frameWidth(0) >> 1), aimScreenY - (cursorSprite.frameHeight(0) >> 1));
    }
  }

  public final void drawAimCursorTop(Graphics g) {
    if(gameState.phase >= 1 && gameState.phase < 8) {
      // The cursor blinks on frame 1 while the player bowls and the run-up frame is below 8.
      int frame = gameState.playerRole == 1 && gameState.phase == 3 && bowlerFrame < 8 && flashOn ? 1 : 0;

      cursorSprite.draw(g, frame, aimScreenX - (cursorSprite.frameWidth(0) >> 1), aimScreenY - (cursorSprite.frameHeight(0) >> 1));

      drawAimArrow(g, false);
    }
  }

  public final void resetMascot() {
    try {
      // Only with this level's pack loaded does the mascot wait at x 8.0 on the level's row;
      // mascotRows is indexed by level, so levelIndex must be 0 to 2.
      if(levelIndex != -1 && levelIndex == lastLevelIndex && mascotLoaded) {
        mascotPos[0] = 524288;
        mascotPos[1] = mascotRows[levelIndex];
        mascotPos[2] = 0;
      }
      mascotAnimTime = 0;
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Looks up the level pack's optional mascot sprite; without it every mascot step is skipped.
   */
  public final void loadMascot(AnimPack pack, int level) {
    mascotLoaded = false;
    mascotSprite = pack.getSprite("mascot");
    mascotLoaded = mascotSprite != null;

    resetMascot();
  }

  public final void releaseLevelAnim() {
    if(mascotSprite != null)
      mascotSprite = null;

    // Unloads and releases the level pack, and clearing mascotLoaded stops mascot code from using
    // the dropped sprite.
    if(levelAnim != null) {
      levelAnim.unload();
      levelAnim.release();
      levelAnim = null;
    }
    mascotLoaded = false;
  }

  public final void updateMascot() {
    try {
      if(levelIndex != -1 && mascotLoaded) {
        // The animation clock runs at four times frameDelta, even while the mascot waits.
        mascotAnimTime += Application2.frameDelta << 2;
        if(mascotActive && mascotPos != null) {
          // Moves by the level's speed times frameDelta, doubled when fast, and stops once more
          // than 16.0 from x 0.
          int step = ((mascotSpeeds[levelIndex] ^ Application2.frameDelta) & 0x8000000) != 0
            ? -(int) ((long) -mascotSpeeds[levelIndex] * Application2.frameDelta >> 16)
            : (int) ((long) mascotSpeeds[levelIndex] * Application2.frameDelta >> 16);

          mascotPos[0] += mascotFast ? step * 2 : step;
          if((mascotPos[0] < 0 ? -mascotPos[0] : mascotPos[0]) > 1048576) {
            mascotActive = false;
          }
        }
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public static final void launchMascot() {
    // Starts 10.0 to 14.0 from centre on the side opposite its walking direction: level 2's speed
    // is -4.0, so it starts at +10..14 and walks toward -x.
    mascotPos[0] = -GameState.random(655360, 917504);
    mascotPos[0] *= mascotSpeeds[levelIndex] > 0 ? 1 : mascotSpeeds[levelIndex] < 0 ? -1 : 0;
    mascotPos[1] = mascotRows[levelIndex];
    mascotPos[2] = 0;
    mascotFast = false;
    mascotActive = true;
    mascotCountdown = 4;
  }

  public final void drawMascot(Graphics g) {
    if(levelIndex != -1 && mascotActive && mascotSprite != null) {
      Render3D.project(screenPoint, mascotPos);
      // The integer part of mascotAnimTime, modulo the frame count, gives the frame; the feet sit
      // at the projected point.
      int frame = (mascotAnimTime < 0 ? -(-mascotAnimTime >> 16) : mascotAnimTime >> 16) % mascotSprite.frameCount;
      mascotSprite.draw(g, frame, (screenPoint[0] < 0 ? -(-screenPoint[0] >> 16) : screenPoint[0] >> 16) - (mascotSprite.frameWidth(frame) >> 1),
        (screenPoint[1] < 0 ? -(-screenPoint[1] >> 16) : screenPoint[1] >> 16) - mascotSprite.frameHeight(frame) + 0);
    }
  }

  /**
   * Ends the text at x and centres it vertically on y.
   */
  private void drawRightAlignedText(Graphics g, String text, int x, int y) {
    short w = BaseScreen.smallFont.stringWidth(text);
    short h = BaseScreen.smallFont.height();

    BaseScreen.smallFont.draw(g, text, x - w, y - (h >> 1), textAnchor);
  }

  /**
   * Fills the tutorial panel for the given phase and sets tutorialShown when a page applies, which
   * freezes update() until a key clears it. Phases with no page for this role leave the panel
   * empty and tutorialShown unchanged.
   */
  private static void showTutorial(int phase) {
    tutorialPanel.clear();
    boolean bowling = gameState.playerRole == 1;

    switch(phase) {
      case 0:
        if(bowling) {
          switch(gameState.ballNumber) {
            case 1:
              tutorialPanel.addText(BaseScreen.smallFont,
                "BOWL 1 OF 3\n\nSPIN BALLS CHANGE DIRECTION ON THE FIRST BOUNCE - THE SLOWEST BALL TYPE.");
              break;
            case 2:
              tutorialPanel.addText(BaseScreen.smallFont,
                "BOWL 2 OF 3\n\nSEAM BALLS ARE FAST AND SWERVE IN THE AIR - HARD TO PREDICT.\n\nBALLS WHICH HIT THE EDGES OF THE BAT ARE HIT AT AN ANGLE.");
              break;
            case 3:
              tutorialPanel.addText(BaseScreen.smallFont,
                "BOWL 3 OF 3\n\nFAST BALLS LEAVE LITTLE REACTION TIME AND CANNOT BE HIT WITH THE EDGES OF THE BAT.\n\nBALLS WHICH HIT THE CENTRE OF THE BAT WILL GO STRAIGHT FORWARD.");
              break;
            default:
              break;
          }
        } else {
          switch(gameState.ballNumber) {
            case 1:
              tutorialPanel.addText(BaseScreen.smallFont,
                "BAT 1 OF 3\n\nSPIN BALLS CHANGE DIRECTION ON THE FIRST BOUNCE.\n\nRELEASE FIRE BEFORE THE BALL REACHES THE BAT OR YOU WILL FUMBLE THE SHOT");
              break;
            case 2:
              tutorialPanel.addText(BaseScreen.smallFont,
                "BAT 2 OF 3\n\nSEAM BALLS ARE FAST AND SWERVE IN THE AIR - HARD TO PREDICT.\n\nIF THE BATTER GETS HIT, HE LOSES SUPER-SHOT POWER AND MAY DEFLECT THE BALL INTO THE WICKETS.");
              break;
            case 3:
              tutorialPanel.addText(BaseScreen.smallFont,
                "BAT 3 OF 3\n\nFAST BALLS FLY STRAIGHT BUT CANNOT BE HIT WITH THE EDGES OF THE BAT.\n\nIF THE BALL LANDS NEAR TO THE BOWLER YOU MAY BE CAUGHT OUT");
              break;
            default:
              break;
          }
        }
        tutorialShown = true;
        break;

      case 2:
        if(bowling) {
          tutorialPanel.addText(BaseScreen.smallFont, "PRESS 5 OR FIRE TO CHOOSE BOWL TYPE");
          tutorialShown = true;
        }
        break;

      case 3:
        tutorialPanel.addText(BaseScreen.smallFont,
          bowling ? "JOYSTICK OR 2468 TO MOVE BALL BOUNCE AIM POSITION"
            : "JOYSTICK OR 2468 TO MOVE BATTER TO INTERCEPT BALL");
        tutorialShown = true;
        break;

      case 4:
        if(!bowling) {
          tutorialPanel.addText(BaseScreen.smallFont,
            "HOLD 5 OR FIRE TO POWER UP SHOT. RELEASE KEY WHEN THE POWER REACHES THE DESIRED AMOUNT.");
          tutorialShown = true;
        }
        break;

      case 10:
        tutorialPanel.addText(BaseScreen.smallFont,
          "WELCOME TO THE TUTORIAL.\n\nHERE WE'LL GO THROUGH THE KEY PRESSES AND ON SCREEN ACTION, JUST SIT BACK AND WATCH\n\nPRESS FIRE OR 5 TO MOVE ONTO THE NEXT SCREEN.");
        tutorialShown = true;
        break;

      case 11:
        tutorialPanel.addText(BaseScreen.smallFont, "RUNS SCORED.\n\nTHIS INDICATES THE RUNS YOU HAVE VS YOUR OPPONENT");
        tutorialShown = true;
        break;

      case 12:
        tutorialPanel.addText(BaseScreen.smallFont,
          "NUMBER OF WICKETS.\nYOU START WITH 3.\n\nEACH TIME YOU ARE BOWLED OUT OR CAUGHT YOU LOSE A WICKET!");
        tutorialShown = true;
        break;

      case 13:
        tutorialPanel.addText(BaseScreen.smallFont,
          "THIS IS THE SUPER SHOT POWER BAR:\n\nSCORING 4'S AND 6'S FILLS THE POWER UP.\nWHEN FULL A SUPER SHOT CAN BE MADE FOR MORE POINTS");
        tutorialShown = true;
        break;

      case 14:
        tutorialPanel.addText(BaseScreen.smallFont,
          "THIS IS THE SUPER BALL POWER BAR:\n\nTHIS FILLS UP WITH EACH BOWLED NEAR MISS OR 0 SCORED.\nWHEN FULL A SUPER BOWL CAN BE MADE");
        tutorialShown = true;
        break;

      case 15:
        tutorialPanel.addText(BaseScreen.smallFont,
          "WHEN BATTING YOU CAN DIRECT YOUR SHOTS \nBY PRESSING\nLEFT, UP OR RIGHT\nAFTER RELEASING FIRE");
        tutorialShown = true;
        break;

      default:
        break;
    }

    tutorialPanel.bounds.x = 0;
    tutorialPanel.bounds.y = (short) (screenHeight / 8);
    tutorialPanel.bounds.width = (short) screenWidth;
    tutorialPanel.bounds.height = (short) (screenHeight * 6 / 8);

    // During the bowler's run-up the panel moves to the top of the screen.
    if(bowling && gameState.phase == 3) {
      tutorialPanel.bounds.y = 0;
    }

    tutorialPanel.layout();
  }

  /**
   * Shown while a page is up, and always on phases 10 and above.
   */
  private void drawTutorial(Graphics g) {
    // Only show if open
    if(!tutorialShown && gameState.phase < 10) return;

    try {
      // A strip of the menu background, or its solid colour, goes behind the text, from 4 pixels
      // above it and 16 taller; drawing errors are ignored.
      if(MainMenu.instance.backgroundImage != null) {
        g.drawRegion(MainMenu.instance.backgroundImage, 0, tutorialPanel.bounds.y + tutorialPanel.textBounds.y - 4,
          MainMenu.instance.backgroundImage.getWidth() < screenWidth ? MainMenu.instance.backgroundImage.getWidth() : screenWidth, tutorialPanel.textBounds.height + 16, 0,
          0, tutorialPanel.bounds.y + tutorialPanel.textBounds.y - 8, 20);
      } else {
        if(Sprite.clipDirty) {
          g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
          Sprite.clipDirty = false;
        }
        GfxUtil.setColor(g, MainMenu.instance.backgroundColor);
        g.fillRect(0, tutorialPanel.bounds.y + tutorialPanel.textBounds.y - 4, screenWidth, tutorialPanel.textBounds.height + 16);
      }
    } catch(Exception e) {}

    tutorialPanel.paint(g);

    // Bar sprites frame the text above and below, with a title in the top bar: DEMONSTRATION
    // during play, TUTORIAL on page 10, GAME DISPLAY on pages 11 to 15.
    int bannerY = tutorialPanel.bounds.y + tutorialPanel.textBounds.y - MainMenu.barSprite.frameHeight(0) - 2;
    MainMenu.barSprite.draw(g, 0, 0, bannerY);
    int titleY = bannerY + (MainMenu.barSprite.frameHeight(0) - BaseScreen.smallFont.height() >> 1);
    if(gameState.phase <= 8) drawCentredText(g, BaseScreen.smallFont, "DEMONSTRATION", titleY);
    if(gameState.phase == 10) drawCentredText(g, BaseScreen.smallFont, "TUTORIAL", titleY);
    if(gameState.phase > 10) drawCentredText(g, BaseScreen.smallFont, "GAME DISPLAY", titleY);
    int footerY = tutorialPanel.bounds.y + tutorialPanel.textBounds.y + tutorialPanel.textBounds.height + 4;

    MainMenu.barSprite.draw(g, 0, 0, footerY);
  }

  // Triangle pointing from the tutorial panel to the given point
  private void drawPointer(Graphics g, int x, int y) {
    if(Sprite.clipDirty) {
      g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
      Sprite.clipDirty = false;
    }

    // The triangle's base is 16 pixels wide at screen centre, level with the middle of the
    // tutorial text.
    int boxCenterY = tutorialPanel.bounds.y + tutorialPanel.textBounds.y + tutorialPanel.textBounds.height / 2;
    GfxUtil.setColor(g, 16776960);
    g.fillTriangle((screenWidth >> 1) - 8, boxCenterY, (screenWidth >> 1) + 8, boxCenterY, x, y);
  }

  private void drawTutorialExtras(Graphics g) {
    switch(gameState.phase) {
      case 0:
        drawTutorial(g);
        return;

      case 2:
        if(gameState.playerRole == 1) {
          // Ball type labels next to the bowl power bar
          int x1;
          // Three wedges beside the bowl bar mark its bands, each labelled to the left: seam ball
          // at the top, fast ball across the middle 8 scaled pixels, spin ball at the bottom.
          int labelX = (x1 = bowlPowerBar.area.x - 2) - scaleX(16);
          short y1 = bowlPowerBar.area.y;
          int y2 = bowlPowerBar.area.y + bowlPowerBar.area.height;
          int y3;
          int y4 = (y3 = y1 + (bowlPowerBar.area.height >> 1)) - scaleY(4);
          int y5 = y3 + scaleY(4);
          if(Sprite.clipDirty) {
            g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
            Sprite.clipDirty = false;
          }
          GfxUtil.setColor(g, 65280);
          g.fillTriangle(labelX, y1, x1, y1, x1, y4);
          drawRightAlignedText(g, "SEAM BALL", labelX, (y1 * 2 + y4) / 3);
          GfxUtil.setColor(g, 16776960);
          g.fillTriangle(labelX, y3, x1, y4, x1, y5);
          drawRightAlignedText(g, "FAST BALL", labelX, y3);
          GfxUtil.setColor(g, 255);
          g.fillTriangle(x1, y5, x1, y2, labelX, y2);
          drawRightAlignedText(g, "SPIN BALL", labelX, (y5 + y2 * 2) / 3);
          drawTutorial(g);
          return;
        }
        break;

      case 3:
        drawTutorial(g);
        return;

      case 4: {
        // Only show when controlling shot
        if(gameState.playerRole == 1) {
          return;
        }
        int x1;
        int x2 = (x1 = batPowerBar.area.x + batPowerBar.area.width + 2) + scaleX(16);
        short y1 = batPowerBar.area.y;
        int y2 = batPowerBar.area.y + batPowerBar.area.height;
        if(Sprite.clipDirty) {
          g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
          Sprite.clipDirty = false;
        }
        GfxUtil.setColor(g, 16383);
        g.fillTriangle(x1, y1, x2, y1, x1, y2);
        BaseScreen.smallFont.draw(g, "POWER", x1, y1 - (BaseScreen.smallFont.height() >> 1), textAnchor);
        drawTutorial(g);
        return;
      }

      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
        drawTutorial(g);
        break;

      default:
        break;
    }
  }

  public final void drawAutoCamView(Graphics g) {
    // Back to front: background, effects and players, the batter only on camera 0, the ball and
    // any replay trail, then bonus markers, texts and HUD.
    drawBackground(g);
    drawDebug(g);
    drawSplash(g);
    drawPlayers(g);
    if(cameraSlot == 0) {
      drawBatter(g);
    }
    drawBall(g);

    // Wicket replay trail
    if(gameState.phase == 8 && gameState.phaseTime > 131072 && (gameState.runs > 4 || gameState.specialHits > 0)) {
      // After 2.0 of phase 8, a big hit (over 4 runs or a special hit) traces its flight, reaching
      // the trail's end 4.0 later. This also moves gameState.ballPos onto the trail and sets
      // camera 6.
      setReplayPosition((gameState.phaseTime - 131072) / 4);
      drawTrail(g);
    }

    if(MainMenu.gameMode == 1 || gameState.extraRuns > 0) {
      drawBonusMarkers(g);
      if(gameState.phase < 8) {
        bowlTextPanel.paint(g);
      }
    }
    drawFloatingTexts(g);
    drawHud(g);
    drawDust(g);
    drawHitObject(g);
  }

  public final void drawReplay(Graphics g) {
    // Builds the replay camera and moves the ball along the trail for this moment.
    setReplayCamera(gameState.phaseProgress());

    // The bails return to rest whenever the replay is back on the first segment.
    if(trailIndex == 0) resetBails();
    // Knock the bails off when the replay reaches the impact
    if(wicketState == 0 && trailIndex == gameState.impactPoint && gameState.outcome == 2) {
      launchBails();
    }

    // Without a menu background image the replay gets a solid backdrop.
    if(MainMenu.instance.backgroundImage == null) {
      if(Sprite.clipDirty) {
        g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
        Sprite.clipDirty = false;
      }
      GfxUtil.setColor(g, 4934560);
      g.fillRect(0, 0, screenWidth, screenHeight);
    } else {
      if(Sprite.clipDirty) {
        g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
        Sprite.clipDirty = false;
      }
      g.drawImage(MainMenu.instance.backgroundImage, 0, 0, 20);
    }

    drawPitch(g);
    drawTrail(g);
    drawStumpModels(g);
    drawBall(g);
    // The result message sits higher, at screenHeight / 8, than in live play.
    drawMessage(g, screenHeight >> 3);
    drawHints(g);

    // Replay indicator
    if(flashOn) {
      replaySprite.draw(g, 0, screenWidth - replaySprite.frameWidth(0) - scaleX(8), screenHeight - replaySprite.frameHeight(0) - scaleY(8));
    }
  }

  /**
   * Draws the camera's image, or a solid fill when none is loaded.
   */
  public final void drawBackground(Graphics g) {
    if(cameraImage != null) {
      if(Sprite.clipDirty) {
        g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
        Sprite.clipDirty = false;
      }
      g.drawImage(cameraImage, 0, 0, 20);
      return;
    }
    if(Sprite.clipDirty) {
      g.setClip(0, 0, screenWidth * 2, screenHeight * 2);
      Sprite.clipDirty = false;
    }
    GfxUtil.setColor(g, 3162270);
    g.fillRect(0, 0, screenWidth, screenHeight);
  }

  public final void drawBatCamView(Graphics g) {
    drawBackground(g);

    if(gameState.phase <= 9) {
      drawDebug(g);

      // The ball is drawn between the layers it lies between
      if(gameState.phase >= 4 && gameState.ballPos[1] < gameState.bowlerPos[1]) drawBall(g);

      drawPlayers(g);
      drawSplash(g);

      if(cameraSlot == 0) {
        drawMascot(g);
        drawAimCursor(g);
      }

      // y grows from the bowler toward the batter and the stumps, so these tests place the ball in
      // one of four depth layers.
      if(gameState.phase >= 4 && gameState.ballPos[1] > gameState.bowlerPos[1] && gameState.ballPos[1] < gameState.batterPos[1]) {
        drawBall(g);
      }

      // The same delayed trail as in drawAutoCamView, here in front of the players but behind the
      // batter.
      if(gameState.phase == 8 && gameState.phaseTime > 131072 && (gameState.runs > 4 || gameState.specialHits > 0)) {
        setReplayPosition((gameState.phaseTime - 131072) / 4);
        drawTrail(g);
      }

      if(cameraSlot == 0) drawBatter(g);

      if(gameState.phase >= 4 && gameState.ballPos[1] > gameState.batterPos[1] && gameState.ballPos[1] < GameState.stumpsPos[1]) {
        drawBall(g);
      }

      if(cameraSlot == 0) {
        drawStumps(g);
        drawAimCursorTop(g);
      }

      if(gameState.phase >= 4 && gameState.ballPos[1] > GameState.stumpsPos[1]) drawBall(g);

      if(MainMenu.gameMode == 1 || gameState.extraRuns > 0) {
        drawBonusMarkers(g);
        if(gameState.phase < 8) bowlTextPanel.paint(g);
      }
      drawFloatingTexts(g);

      // The run-up countdown only shows when the player bats.
      if(gameState.playerRole == 0 && gameState.phase >= 3 && gameState.phase <= 4) drawCountdown(g);
    }

    drawHud(g);
    drawDust(g);
    drawHitObject(g);

    // Tutorial overlays go last, above the HUD.
    if(inBowlingMode) drawTutorialExtras(g);
  }

  public static final void drawCentredText(Graphics g, BitmapFont font, String text, int y) {
    short w = font.stringWidth(text);
    font.draw(g, text, screenWidth - w >> 1, y, textAnchor);
  }

  public static final void drawCentredTextOffset(Graphics g, BitmapFont font, String text, int x, int y) {
    short w = font.stringWidth(text);
    font.draw(g, text, x + (screenWidth - w >> 1), y, textAnchor);
  }

  /**
   * Draws at the bottom-right corner; a positive y pushes the text down, so y equal to the font
   * height puts it fully below the screen.
   */
  public static final void drawCornerText(Graphics g, BitmapFont font, String text, int y) {
    short w = font.stringWidth(text);
    short h = font.height();
    font.draw(g, text, (short) (screenWidth - w), (short) (screenHeight - h + y), textAnchor);
  }

  public static final void updateBonusText() {
    bonusTextPanel.clear();
    // Mode 1 names the current special target and its run value; other modes announce the
    // hidden-object hunt and the count found, e.g. "2 OBJECTS FOUND".
    if(MainMenu.gameMode == 1) {
      bonusTextPanel.addText(BaseScreen.gameFont, GameState.specialIndex == 0 ? "SPECIAL BONUS OBJECT:" : "NEXT SPECIAL BONUS OBJECT:");
      bonusTextPanel.addText(BaseScreen.gameFont,
        "\n\n" + gameState.bonusName(gameState.currentBonus()) + "\n+" + gameState.bonusValue(gameState.currentBonus()) + " RUNS");
    } else {
      bonusTextPanel.addText(BaseScreen.gameFont, "FIND THE HIDDEN BONUS OBJECTS.");
      int found;
      if((found = gameState.foundCount()) > 0) {
        bonusTextPanel.addText(BaseScreen.gameFont, "\n\n" + found + (found > 1 ? " OBJECTS FOUND" : " OBJECT FOUND"));
      }
    }
    bonusTextPanel.layout();
  }

  // For bonus screen
  public final void drawBonusScreen(Graphics g) {
    drawBackground(g);
    drawCentredText(g, BaseScreen.gameFont, "BONUS OBJECTS", BaseScreen.gameFont.height() >> 1);
    drawBonusObjects(g, true);
    drawDebug(g);
  }

  public final void drawBonusObjects(Graphics g, boolean resetAtEnd) {
    try {
      int found = 0;
      int total = 0;
      // Objects are revealed one at a time
      int upTo = bonusRevealTime * 2 < 0 ? -(-(bonusRevealTime * 2) >> 16) : bonusRevealTime * 2 >> 16;
      // Two more objects show per 1.0 of bonusRevealTime; the loop returns as soon as the shown
      // count reaches that limit.
      for(int i = 0; i < GameState.bonusObjects.length; i++) {
        if(found >= upTo) {
          return;
        }
        // An object counts if available and, outside mode 1, already collected; its marker is
        // drawn only when its table entry is above 0. found and total always rise together.
        if(gameState.isBonusAvailable(i) && (MainMenu.gameMode == 1 || MainMenu.gameMode != 1 && (gameState.bonusMask & 1L << i) != 0L)) {
          if(GameState.bonusObjects[i] > 0) {
            drawBonusMarker(g, i, (gameState.bonusMask & 1L << i) != 0L, gameState.hitBonus == i || MainMenu.gameMode == 1);
          }
          found++;
          total++;
        }
      }
      // Once the reveal has passed every object by more than one step, the summary panel appears
      // with a blinking prompt.
      if(upTo > total + 1) {
        bonusTextPanel.paint(g);
        if(flashOn) {
          drawCentredText(g, BaseScreen.smallFont, "PRESS 5 OR FIRE", screenHeight - BaseScreen.smallFont.height() * 3 / 2);
          return;
        }
      }
      return;
    } catch(Exception e) {
      // Any error ends this frame's bonus drawing silently.
      return;
    }
  }

  public final void drawBonusMarkers(Graphics g) {
    // Mode 1 shows only the current special target; other modes show every collected object.
    if(MainMenu.gameMode == 1) {
      int current = gameState.currentBonus();
      drawBonusMarker(g, current, (gameState.bonusMask & 1L << current) != 0L, gameState.hitBonus == current);
      return;
    }
    for(int i = 0; i < GameState.bonusObjects.length; i++) {
      if(GameState.bonusObjects[i] > 0 && (gameState.bonusMask & 1L << i) != 0L) {
        drawBonusMarker(g, i, true, gameState.hitBonus == i);
      }
    }
  }

  public final void drawBonusMarker(Graphics g, int type, boolean collected, boolean hit) {
    gameState.bonusPosition(bonusPos, type);
    // Objects beyond y -100.0 are skipped on cameras 0 to 3.
    if(cameraSlot < 4 && bonusPos[1] < -6553600) {
      return;
    }

    // The marker is drawn at twice the object's height.
    bonusPos[2] = bonusPos[2] << 1;
    Render3D.project(linePoints[0], bonusPos);
    int sx = (linePoints[0][0] < 0 ? -(-linePoints[0][0] >> 16) : linePoints[0][0] >> 16) - (arrowSprite.frameWidth(0) >> 1);
    int sy = (linePoints[0][1] < 0 ? -(-linePoints[0][1] >> 16) : linePoints[0][1] >> 16) - (arrowSprite.frameHeight(0) >> 1);

    // Hit markers bob up and down
    int slideUp = 0;
    if(hit) {
      int scaledWave;
      // A hit marker bobs between 0 and twice scaleY(4) pixels, following sin(bobAngle) + 1.
      slideUp = (scaledWave = (FixedMath.sin(bobAngle) + 65536) * scaleY(4)) < 0 ? -(-scaledWave >> 16) : scaledWave >> 16;
    }
    arrowSprite.draw(g, collected ? 0 : 1, sx, sy - slideUp);
  }

  public final void render(Graphics g) {
    if(Application2.loading) return; // Skip all rendering

    // Exactly one view draws: the bonus screen on camera 6, the replay in phase 9 before the match
    // ends, the batting view on slot 0, otherwise the automatic camera.
    if(bonusViewOpen) {
      setCamera(6);
      drawBonusScreen(g);
    } else if(gameState.phase == 9 && !matchEnded) {
      drawReplay(g);
    } else if(cameraSlot == 0) {
      drawBatCamView(g);
    } else {
      drawAutoCamView(g);
    }

    // Once phase 8 has run its full time, a fire prompt appears, except in the tutorial, over
    // menus or after the match.
    if(gameState.phase == 8 && gameState.phaseTime > gameState.phaseDuration && !inBowlingMode && !paused && !bonusViewOpen && !matchEnded) {
      drawCentredText(g, BaseScreen.smallFont, "PRESS 5 OR FIRE", screenHeight - BaseScreen.smallFont.height() * 3 / 2);
    }

    // A remote pause shows only a notice; a local pause updates, highlights and paints the menu.
    if(paused) {
      if(pausedByOther) {
        drawCentredText(g, BaseScreen.smallFont, "GAME PAUSED", screenHeight - BaseScreen.smallFont.height() >> 1);
        drawCentredText(g, BaseScreen.smallFont, "BY OTHER PLAYER", screenHeight + BaseScreen.smallFont.height() >> 1);
        return;
      }
      menuScreen.update();
      MainMenu.instance.paintMenuHighlight(g, menuScreen);
      menuScreen.paint(g);
      return;
    }

    // "MENU" label slides off the bottom corner
    if(!bonusViewOpen && menuSlide > 0) {
      menuSlide -= Application2.frameDelta;
      menuSlide = menuSlide > 0 ? menuSlide : 0;

      int menuButtonOffset = 0;
      if(menuSlide < 65536) {
        int scaled;
        // During the last 1.0 of menuSlide the label drops by up to one font height: with 32768
        // left it is half a line down.
        menuButtonOffset = (scaled = (65536 - menuSlide) * BaseScreen.smallFont.height()) < 0 ? -(-scaled >> 16) : scaled >> 16;
      }

      drawCornerText(g, BaseScreen.smallFont, "MENU", menuButtonOffset);
    }
  }

  public final void handleKeyPressed(int keys) {
    try {
      // The checks run in priority order and most return, so one press does one thing.
      if(Application2.loading) return;

      // Keys are ignored while a finished match's intro timer runs.
      if(matchEnded && gameState.introTimer >= 0) return;

      // Any key closes the bonus view and returns to the batting camera.
      if(bonusViewOpen && !paused) {
        bonusViewOpen = false;
        setCamera(0);
        return;
      }

      // The base class updates keyState here, before the tests below read it.
      super.handleKeyPressed(keys);

      // Soft keys open the pause menu
      if((keys == -7 || keys == -11) && (!paused || pausedByOther)) {
        // A soft key pressed while paused by the other player becomes a local pause. pendingPause
        // remembers the remote pause so onMenuItemSelected restores it when the menu closes.
        paused = true;
        pendingPause = pausedByOther;
        pausedByOther = false;
        // Music stops while the menu is open, since paused is now set.
        updateMusic();
        return;
      }

      // While the local menu is open, keys drive only the menu.
      if(paused && !pausedByOther) {
        menuScreen.handleInput(keyState, -1);
        return;
      }

      // Fire on a finished match's result goes on to its scorecard; the tutorial has none.
      if(matchEnded && !inBowlingMode && (keyState & 0x10) != 0) {
        GameApp2.showMenuItem(MainMenu.gameSessionScreen);
        return;
      }

      // A key dismisses an open tutorial page and does nothing else.
      if(tutorialShown && !paused) {
        tutorialShown = false;
        return;
      }

      if(gameState.playerRole == 0 && !gameState.autoPlay) {
        // Fire during the run-up is a mistimed press: it sets pressedEarly and resets the swing.
        if(gameState.phase == 3 && (keyState & 0x10) != 0) {
          gameState.pressedEarly = true;
          batterFrame = 0;
        }

        // In phase 4 the first fire press starts the bat bar at the ball's distance from the
        // crease, begins the swing and sets a starting shot power of 0.25.
        if(gameState.phase >= 4 && gameState.phase < 5 && (keyState & 0x10) != 0 && batPowerBar.state == 0) {
          gameState.pressedEarly = false;
          batPowerBar.start(gameState.ballPos[1] - GameState.battingCrease[1]);
          batterFrame = 1;
          gameState.shotPower = 16384;
        }

        // Shot direction
        if(batPowerBar.state > 0 && !gameState.ballStruck) {
          // Each side key toggles between its two directions: left gives -1, again -2, again -1,
          // and the 0x01 bit picks straight (0).
          if((keyState & 0x02) != 0) {
            gameState.shotDirection = gameState.shotDirection == -1 ? -2 : -1;
          }
          if((keyState & 0x04) != 0) {
            gameState.shotDirection = gameState.shotDirection == 1 ? 2 : 1;
          }
          if((keyState & 0x01) != 0) {
            gameState.shotDirection = 0;
          }
        }
      } else if(gameState.playerRole == 1 && !gameState.autoBowl) {
        // A bowling player's fire starts the bowl bar at the run-up time, tries a catch during a
        // catch chance, and after a drop before phase 8 is recorded as late.
        if(gameState.phase == 3 && (keyState & 0x10) != 0) bowlPowerBar.start(gameState.phaseTime);
        if(gameState.catchWindow && (keyState & 0x10) != 0) gameState.attemptCatch();
        if(gameState.catchDropped && (keyState & 0x10) != 0 && gameState.phase < 8) gameState.catchLate = true;
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public final void handleKeyReleased(int keys) {
    try {
      // keyState is saved before the base class updates it, so a change in the fire bit marks its
      // release.
      int old = keyState;
      super.handleKeyReleased(keys);

      // Releasing fire in phase 4 stops a running bat bar at the ball's current distance and takes
      // its power as the shot power.
      if(gameState.playerRole == 0 && !gameState.autoPlay && gameState.phase >= 4 && gameState.phase < 5 && ((keyState ^ old) & 0x10) != 0) {
        if(batPowerBar.state == 1) {
          batPowerBar.stop(gameState.ballPos[1] - GameState.battingCrease[1]);
        }
        gameState.shotPower = batPowerBar.power();
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public final void save(DataOutputStream outStream) {
    try {
      // Only single-player saves in modes 0 and 1 that canSave allows write data; otherwise a
      // single false flag is written. load reads the values back in exactly this order.
      if(canSave() && MainMenu.linkMode == 0 && MainMenu.gameMode <= 1) {
        outStream.writeBoolean(true);
        outStream.writeInt(gameState.superShotCharge);
        outStream.writeInt(gameState.superBallCharge);
        outStream.writeInt(gameState.scores[0]);
        outStream.writeInt(gameState.scores[1]);
        outStream.writeInt(gameState.wickets);
        outStream.writeInt(gameState.ballNumber);
        outStream.writeInt(gameState.innings);
        outStream.writeInt(gameState.playerRole);
        outStream.writeLong(gameState.bonusMask);
        outStream.writeInt(gameState.hitBonus);
        outStream.writeInt(gameState.specialHits);
        outStream.writeInt(levelIndex);
        outStream.writeInt(VersusScreen.selectedIndex);
        outStream.writeInt(GameProgress.round);
        outStream.writeInt(MainMenu.difficulty);
        outStream.writeInt(MainMenu.gameMode);
        outStream.writeInt(GameState.specialIndex);
        // Nine tallies per player, player 0 first.
        for(int i = 0; i < 2; i++) {
          outStream.writeInt(PlayerTallies.runsScored[i]);
          outStream.writeInt(PlayerTallies.foursHit[i]);
          outStream.writeInt(PlayerTallies.sixesHit[i]);
          outStream.writeInt(PlayerTallies.targetsHit[i]);
          outStream.writeInt(PlayerTallies.ballsFaced[i]);
          outStream.writeInt(PlayerTallies.wicketsTaken[i]);
          outStream.writeInt(PlayerTallies.catchesTaken[i]);
          outStream.writeInt(PlayerTallies.ballsBowled[i]);
          outStream.writeInt(PlayerTallies.runsConceded[i]);
        }
        outStream.writeBoolean(MainMenu.practiceMatch);
      } else {
        outStream.writeBoolean(false);
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public final void load(DataInputStream in) {
    try {
      // A leading true means a saved match follows.
      if(in.readBoolean()) {
        // startLevel(0) resets everything first; levelIndex and the other values read next
        // overwrite the reset values.
        startLevel(0);
        gameState.superShotCharge = in.readInt();
        gameState.superBallCharge = in.readInt();
        gameState.scores[0] = in.readInt();
        gameState.scores[1] = in.readInt();
        gameState.wickets = in.readInt();
        gameState.ballNumber = in.readInt();
        gameState.innings = in.readInt();
        gameState.playerRole = in.readInt();
        gameState.bonusMask = in.readLong();
        gameState.hitBonus = in.readInt();
        gameState.specialHits = in.readInt();
        levelIndex = in.readInt();
        VersusScreen.selectedIndex = in.readInt();
        GameProgress.round = in.readInt();
        MainMenu.difficulty = in.readInt();
        MainMenu.gameMode = in.readInt();
        GameState.specialIndex = in.readInt();

        // Opponent skill comes from the selected opponent
        GameState.skills = VersusScreen.playerRatings[VersusScreen.selectedIndex - 1];
        GameState.bonusTable = VersusScreen.playerBonuses[VersusScreen.selectedIndex - 1];
        if(MainMenu.gameMode == 1) {
          // Three round targets per difficulty: for example, difficulty 1 and round 2 read entry 5.
          GameState.specialTarget = GameState.specialTargets[MainMenu.difficulty * 3 + GameProgress.round];
        }

        // Phase 0 restarts the restored match at a fresh ball, before the tallies are read.
        gameState.setPhase(0);

        for(int i = 0; i < 2; i++) {
          PlayerTallies.runsScored[i] = in.readInt();
          PlayerTallies.foursHit[i] = in.readInt();
          PlayerTallies.sixesHit[i] = in.readInt();
          PlayerTallies.targetsHit[i] = in.readInt();
          PlayerTallies.ballsFaced[i] = in.readInt();
          PlayerTallies.wicketsTaken[i] = in.readInt();
          PlayerTallies.catchesTaken[i] = in.readInt();
          PlayerTallies.ballsBowled[i] = in.readInt();
          PlayerTallies.runsConceded[i] = in.readInt();
        }
        MainMenu.practiceMatch = in.readBoolean();
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the shared scratch array itself, which the next projection in this class overwrites.
   */
  public static final int[] getScreenPoint() {
    return screenPoint;
  }

  public static final Sprite getPowerupSprite() {
    return powerupSprite;
  }
}
