package unnamed;

import com.dorbeno.j2me.lib.sys.Application1;
import com.dorbeno.j2me.lib.sys.Application2;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * The match. Game 1 shows it as its match screen (Screen.setScreen); game 2 keeps it as
 * CricketGame.gameState, the match data CricketGame plays and draws. World positions are 16.16
 * metres with z up; the bowler's stumps are at y 0 and the batter's at stumpsPos. Times are 16.16
 * seconds.
 */
public class GameState extends Screen {
    /** Game 1: the command that resumes a saved or paused match. */
    public static final int CONTINUE_CMD = 1;

    public static LevelInfo levelInfo = new LevelInfo();
    public static ChallengeData challengeData = new ChallengeData();

    public static int[] stumpsPos = { 0, 1318584, 0 };
    public static int[] bowlerStumpsPos = { 0, 0, 0 };
    public static int[] battingCrease = { 0, 1238630, 0 };
    public static int[] batOrigin = { 0, 1238630, 0 };
    public static int[] impactScreenPos = new int[2];
    public static int[][] debugCircles = new int[3][3];
    /** Balls in an innings for each game-2 mode. */
    public static int[] ballsPerMode = { 6, 6, 3 };
    /** The opponent's ratings and bonus rows (VersusScreen.playerRatings / playerBonuses). */
    public static int[] skills = new int[9];
    public static int[] bonusTable = new int[9];
    /** Runs each bonus object is worth. */
    public static int[] bonusObjects = { 5, 10, 15, 20, 25, 30, 40, 50, 100 };
    /** The special bonus object for each start mode (three stages each). */
    public static int[] specialTargets = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
    public static int specialTarget;
    public static int specialIndex;
    public static int stage;

    private static final Random RANDOM = new Random();
    private static final int[] PHASE_DURATIONS = {
        131072, 65536, 131072, 131072, 65536, 131072, 131072, 131072,
        131072, 131072, 131072, 131072, 131072, 131072, 131072, 131072
    };
    private static int gameMode;
    private static boolean matchActive;
    /** Game 1: the match as pause or load left it, for CONTINUE_CMD after reset. */
    private static byte[] resumeData;

    public int phase;
    public int phaseTime;
    public int phaseDuration;
    public int playerRole;
    public int fielderSlot;
    public int innings;
    public int ballNumber;
    public int wickets;
    public int runs;
    public int extraRuns;
    public int[] scores = new int[2];
    public int outcome;
    public int[] batterPos = { 0, 1238630, 0 };
    public int[] bowlerPos = { 0, 79954, 0 };
    public int[] ballPos = new int[3];
    public int[] ballVelocity = new int[3];
    public int[] runnerVelocity = new int[3];
    public int[] aimPoint = new int[3];
    public int ballType;
    public int bowlSwing;
    public int bowlPower;
    public int shotPower;
    public int shotDirection;
    public int batX;
    public int batY;
    public int targetBatX;
    public int targetBatY;
    public int batLeft;
    public int batRight;
    public int aimX;
    public int aimY;
    public int targetAimX;
    public int targetAimY;
    public int bounces;
    public int impactPoint;
    public int trailLength;
    public int[][] trail;
    public int playerCount;
    public int[][] playerPositions;
    public int[][] primaryOverlay;
    public int[][] secondaryOverlay;
    public Vector debugShapes;
    public boolean superBall;
    public boolean superShot;
    public boolean superShotBonus;
    public int superShotCharge;
    public int superBallCharge;
    public int superBallType;
    public boolean autoPlay;
    public boolean autoBowl;
    public boolean showTaunts;
    public boolean ballStruck;
    public boolean catchWindow;
    public boolean catchDropped;
    public boolean catchLate;
    public boolean catchEarly;
    public boolean releasedLate;
    public boolean pressedEarly;
    public boolean showHitHint;
    public boolean showHoldHint;
    public boolean swapPortraits;
    public long bonusMask;
    public int hitBonus;
    public int specialHits;
    public int introTimer;
    private boolean paused;

    /**
     * Game 1: the stage of the current match.
     */
    public static final class LevelInfo {
        public int stage;
    }

    /**
     * Game 1: how many challenge scenarios are unlocked, kept in store "challenge".
     */
    public static final class ChallengeData {
        private int unlocked = 1;

        public void load(DataInputStream in) throws IOException {
            unlocked = in.readInt();
        }

        public void save(DataOutputStream out) throws IOException {
            out.writeInt(unlocked);
        }
    }

    /**
     * A whole number from min to max, both included; the bounds may come in either order.
     */
    public static int random(int min, int max) {
        if (max < min) {
            int swap = min;
            min = max;
            max = swap;
        }
        long span = (long) max - min + 1;
        return (int) (min + ((RANDOM.nextInt() & 0x7fffffffL) % span));
    }

    /**
     * Game 1: whether a match exists that Continue can resume.
     */
    public static boolean hasGame() {
        return matchActive;
    }

    /**
     * Game 1: whether the match mode is Challenges.
     */
    public static boolean isChallenge() {
        return gameMode == MainMenuScreen.MODE_CHALLENGES;
    }

    /**
     * Game 1: writes a match event to the console.
     */
    public static void log(String message) {
        System.out.println(message);
    }

    /**
     * Game 2: sets up the trail, the players and the crease outlines once, then a fresh match.
     */
    public void init() {
        trail = new int[128][3];
        playerCount = 2;
        playerPositions = new int[][] { { 0, 79954, 0 }, { 0, -65536, 0 } };
        primaryOverlay = creaseOutline(battingCrease[1]);
        secondaryOverlay = creaseOutline(bowlerStumpsPos[1] + 79954);
        debugShapes = new Vector();
        reset();
    }

    private static int[][] creaseOutline(int y) {
        return new int[][] { { -173015, y, 0 }, { 173015, y, 0 }, { 173015, y + 79954, 0 }, { -173015, y + 79954, 0 } };
    }

    /**
     * A new match: scores, counters and the per-ball state back to the start, phase 0.
     */
    public void reset() {
        scores[0] = 0;
        scores[1] = 0;
        wickets = 0;
        innings = 0;
        ballNumber = 1;
        playerRole = 0;
        fielderSlot = 0;
        runs = 0;
        extraRuns = 0;
        outcome = 0;
        superShotCharge = 0;
        superBallCharge = 0;
        superShot = false;
        superBall = false;
        superShotBonus = false;
        bonusMask = 0L;
        hitBonus = -1;
        specialHits = 0;
        introTimer = -1;
        showTaunts = true;
        autoPlay = false;
        autoBowl = false;
        paused = false;
        resetBall();
        phase = 0;
        phaseTime = 0;
        phaseDuration = PHASE_DURATIONS[0];
    }

    private void resetBall() {
        batX = 32768;
        batY = 32768;
        targetBatX = 32768;
        targetBatY = 32768;
        aimX = 32768;
        aimY = 32768;
        targetAimX = 32768;
        targetAimY = 32768;
        bowlPower = 0;
        shotPower = 0;
        shotDirection = 0;
        bounces = 0;
        impactPoint = 0;
        trailLength = 0;
        ballStruck = false;
        catchWindow = false;
        catchDropped = false;
        catchLate = false;
        catchEarly = false;
        releasedLate = false;
        pressedEarly = false;
        showHitHint = false;
        showHoldHint = false;
        swapPortraits = false;
        runnerVelocity[0] = 0;
        runnerVelocity[1] = 0;
        runnerVelocity[2] = 0;
        ballVelocity[0] = 0;
        ballVelocity[1] = 0;
        ballVelocity[2] = 0;
        ballPos[0] = bowlerPos[0];
        ballPos[1] = bowlerPos[1];
        ballPos[2] = bowlerPos[2];
    }

    /**
     * Game 2: the level pack is in; bowling mode opens on the tutorial pages (10), a match on
     * phase 0.
     */
    public void loadLevel() {
        setPhase(CricketGame.inBowlingMode ? 10 : 0);
    }

    /**
     * Game 2: leaves the tutorial pages for play.
     */
    public void skipTutorial() {
        CricketGame.tutorialShown = false;
        setPhase(0);
    }

    /**
     * Game 2: enters phase with its clock at 0 and lets CricketGame react.
     */
    public void setPhase(int phase) {
        this.phase = phase;
        phaseTime = 0;
        phaseDuration = PHASE_DURATIONS[phase];
        if (phase == 0) {
            resetBall();
        }
        CricketGame.onPhaseChange(phase);
    }

    /**
     * Advances the phase clock, unless the match is paused.
     */
    public void update() {
        if (paused) {
            return;
        }
        int delta = Setup.game == 1 ? Application1.frameDelta : Application2.frameDelta;
        phaseTime += delta;
        if (introTimer >= 0) {
            introTimer -= delta;
        }
    }

    /**
     * Game 2: the next ball may be bowled; on a linked game the other side decides.
     */
    public boolean isReady() {
        return BaseScreen.linkMode == 0;
    }

    /**
     * How far through its duration the phase is, 0..65536.
     */
    public int phaseProgress() {
        if (phaseDuration <= 0 || phaseTime >= phaseDuration) {
            return 65536;
        }
        return phaseTime < 0 ? 0 : (int) (((long) phaseTime << 16) / phaseDuration);
    }

    /**
     * The frame of an animation of frameCount frames spread over the phase.
     */
    public int animFrame(int frameCount) {
        int frame = (int) ((long) phaseProgress() * frameCount >> 16);
        return frame >= frameCount ? frameCount - 1 : frame;
    }

    /**
     * Game 2: fire while the catch window is open takes the catch unless it was already dropped.
     */
    public void attemptCatch() {
        catchWindow = false;
        if (catchDropped) {
            catchLate = true;
        } else {
            wickets++;
        }
    }

    /**
     * Game 2: the special bonus object of this stage.
     */
    public int currentBonus() {
        return specialTarget;
    }

    /**
     * Game 2: how many bonus objects have been hit.
     */
    public int foundCount() {
        int count = 0;
        for (int i = 0; i < bonusObjects.length; i++) {
            if ((bonusMask & 1L << i) != 0L) {
                count++;
            }
        }
        return count;
    }

    /**
     * Game 2: whether the opponent's bonus row offers bonus object bonus.
     */
    public boolean isBonusAvailable(int bonus) {
        return bonusTable[bonus] > 0;
    }

    public String bonusName(int bonus) {
        return "BONUS OBJECT " + (bonus + 1);
    }

    public int bonusValue(int bonus) {
        return bonusObjects[bonus];
    }

    /**
     * Game 2: bonus objects stand on a 40-metre circle round the middle of the pitch.
     */
    public void bonusPosition(int[] out, int bonus) {
        int angle = 16777216 / bonusObjects.length * bonus;
        out[0] = (int) ((long) FixedMath.sin(angle) * 2621440 >> 16);
        out[1] = (stumpsPos[1] + bowlerStumpsPos[1]) / 2 + (int) ((long) FixedMath.sin(angle + 4194304) * 2621440 >> 16);
        out[2] = 0;
    }

    /**
     * Game 1: stops the match clock while the menu is up and keeps the match for CONTINUE_CMD.
     */
    public void pause() {
        paused = true;
        if (matchActive) {
            keepForResume();
        }
    }

    /**
     * Game 1: starts the match that reset prepared.
     */
    public void begin() {
        matchActive = true;
        paused = false;
        phase = 0;
        phaseTime = 0;
    }

    /**
     * Game 1: the mode the next match is played in (MainMenuScreen.MODE_*).
     */
    public void setGameMode(int mode) {
        gameMode = mode;
    }

    /**
     * Game 1: CONTINUE_CMD brings back the match kept by pause or load.
     */
    public void sendCommand(int command) {
        if (command == CONTINUE_CMD) {
            if (resumeData != null) {
                try {
                    load(new DataInputStream(new ByteArrayInputStream(resumeData)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            paused = false;
        }
    }

    private void keepForResume() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            save(new DataOutputStream(bytes));
            resumeData = bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Game 1: the saved match, in the order save wrote it.
     */
    public void load(DataInputStream in) throws IOException {
        matchActive = in.readBoolean();
        gameMode = in.readInt();
        levelInfo.stage = in.readInt();
        scores[0] = in.readInt();
        scores[1] = in.readInt();
        wickets = in.readInt();
        ballNumber = in.readInt();
        innings = in.readInt();
        playerRole = in.readInt();
        keepForResume();
    }

    public void save(DataOutputStream out) throws IOException {
        out.writeBoolean(matchActive);
        out.writeInt(gameMode);
        out.writeInt(levelInfo.stage);
        out.writeInt(scores[0]);
        out.writeInt(scores[1]);
        out.writeInt(wickets);
        out.writeInt(ballNumber);
        out.writeInt(innings);
        out.writeInt(playerRole);
    }

    public void show() {
        paused = false;
    }

    public void hide() {
        paused = true;
    }

    public void refresh() {
    }

    /**
     * Game 1: the pitch and the score.
     */
    public void paint(Graphics graphics) {
        graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        graphics.setColor(0x2f7a2f);
        graphics.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        graphics.setColor(0xffffff);
        graphics.drawString(scores[playerRole] + "-" + wickets, 2, 2, Graphics.TOP | Graphics.LEFT);
    }

    public boolean handleInput(int keys, int keyCode) {
        return false;
    }
}
