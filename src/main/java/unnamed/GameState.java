package unnamed;

import com.dorbeno.j2me.game.GameApp1;
import com.dorbeno.j2me.game.GameApp2;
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
    /** Balls in an innings for each game-2 mode: quick match, challenge, survival. */
    public static int[] ballsPerMode = { 6, 6, 3 };
    /**
     * The computer's ratings in percent (a row of VersusScreen.playerRatings): 0-2 its shares of
     * spin, seam and fast balls, 3 batting judgement, 4 batting power, 5 catching, 6 bowling
     * accuracy, 7 quickness of its batter's feet, 8 fitness (its fielders' running speed).
     */
    public static int[] skills = new int[9];
    /** Runs each of the nine bonus objects is worth against the opponent; 0 leaves it out. */
    public static int[] bonusTable = new int[9];
    /** Size of each bonus object: the ball hits it within this distance (16.16 metres). */
    public static int[] bonusObjects = { 393216, 393216, 262144, 196608, 196608, 262144, 163840, 131072, 524288 };
    /** Challenge mode: the first special bonus object of each difficulty's three rounds. */
    public static int[] specialTargets = { 7, 3, 1, 6, 5, 0, 3, 2, 8 };
    public static int specialTarget;
    /** Challenge mode: special bonus objects hit in this match; the next is the one after. */
    public static int specialIndex;

    private static final Random RANDOM = new Random();
    /**
     * Lengths of the phases: 0 intro (the tutorial's), 2 the computer choosing its ball, 3 the
     * run-up, 4 the delivery (set to the ball's flight time), 5 and 6 the longest a ball stays in
     * play, 7 a dead ball, 8 the result, 9 the replay, 10-15 tutorial pages.
     */
    private static final int[] PHASE_DURATIONS = {
        98304, 65536, 65536, 163840, 65536, 983040, 196608, 65536,
        131072, 524288, 131072, 131072, 131072, 131072, 131072, 131072
    };
    /** Game 2: names and places (16.16 metres) of the bonus objects. */
    private static final String[] BONUS_NAMES = { "SCOREBOARD", "BLIMP", "CLOCK TOWER", "TV CAMERA", "FLAGPOLE", "BUS", "DRINKS CART", "KIT BAG", "HOT AIR BALLOON" };
    private static final int[][] BONUS_PLACES = {
        { -1310720, -4587520, 917504 }, { 983040, -3604480, 1835008 }, { 2293760, -3932160, 1048576 },
        { -1966080, -1966080, 196608 }, { -2949120, -3276800, 1179648 }, { 2752512, -2621440, 131072 },
        { -524288, -1048576, 65536 }, { 655360, -524288, 32768 }, { 0, -5898240, 2621440 }
    };
    /** Game 2: runs for having found every bonus object. */
    private static final int MEGA_BONUS = 50;
    private static int gameMode;
    private static boolean matchActive;
    /** Game 1: the match as pause or load left it, for CONTINUE_CMD after reset. */
    private static byte[] resumeData;

    public int phase;
    public int phaseTime;
    public int phaseDuration;
    /** 0 the player bats, 1 the player bowls; also the index in scores of the side batting. */
    public int playerRole;
    /** The player chasing the ball (index in playerPositions): 0 the bowler, 2.. the fielders. */
    public int fielderSlot;
    public int innings;
    public int ballNumber;
    public int wickets;
    /** Runs of the ball, and its bonus runs; a super shot doubles both. */
    public int runs;
    public int extraRuns;
    /** Game 2: the player's runs (0) and the computer's (1). */
    public int[] scores = new int[2];
    /** How the ball ended: 0 runs or none, 1 caught, 2 bowled, 3 four, 4 six. */
    public int outcome;
    public int[] batterPos = { 0, 1238630, 0 };
    public int[] bowlerPos = { 0, CREASE, 0 };
    public int[] ballPos = new int[3];
    public int[] ballVelocity = new int[3];
    public int[] runnerVelocity = new int[3];
    public int[] aimPoint = new int[3];
    /** 0 spin, 1 seam, 2 fast, 3 slow (looks fast to the batter). */
    public int ballType;
    /** Which way and how far a spin ball turns or a seam ball swerves: 0.5 straight. */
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
    /** Where the ball was, every twentieth of a second since it was bowled. */
    public int[][] trail = new int[128][3];
    /** The bowler, the umpire and four fielders. */
    public int playerCount = 6;
    public int[][] playerPositions = { bowlerPos, { -58982, -85197, 0 }, new int[3], new int[3], new int[3], new int[3] };
    public int[][] primaryOverlay;
    public int[][] secondaryOverlay;
    public Vector debugShapes;
    public boolean superBall;
    public boolean superShot;
    public boolean superShotBonus;
    /** Game 2: the power bars, 0..10, of the side batting (super shot) and bowling (super ball). */
    public int superShotCharge;
    public int superBallCharge;
    /** Game 2: SUPER FAST, WOBBLER, BOUNCER, RANDOM SPIN or STEALTH (CricketGame.bowlTypeNames). */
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

    /** The fielders' places at the start of a ball (playerPositions 2..5). */
    private static final int[][] FIELD_PLACES = {
        { -655360, -1310720, 0 }, { 1048576, -1835008, 0 }, { -1703936, -2621440, 0 }, { 524288, -3014656, 0 }
    };
    /** The bowling crease, the run-up behind it and the height the ball leaves the hand at. */
    private static final int CREASE = 79954;
    private static final int RUN_UP = 393216;
    private static final int RELEASE_HEIGHT = 131072;
    private static final int GRAVITY = 642253;
    /** Speed of each ballType in metres a second. */
    private static final int[] BALL_SPEEDS = { 1048576, 1441792, 1769472, 1245184 };
    /** A seam ball's sideways acceleration and a spin ball's turn at full bowlSwing. */
    private static final int SEAM_SWING = 393216;
    private static final int SPIN_TURN = 196608;
    /** The wobbler's sideways acceleration. */
    private static final int WOBBLE = 524288;
    /** Half the bat's reach, its middle, and the highest ball it meets. */
    private static final int BAT_REACH = 29491;
    private static final int BAT_MIDDLE = 9830;
    private static final int BAT_TOP = 104858;
    /** Half the batter's width and his height. */
    private static final int BODY_WIDTH = 16384;
    private static final int BODY_TOP = 124518;
    /** Half the stumps' width with the ball, and their height. */
    private static final int STUMPS_WIDTH = 18350;
    private static final int STUMPS_TOP = 65536;
    /** How close a fielder must be to the ball in the air to catch it, and how high. */
    private static final int CATCH_REACH = 98304;
    private static final int CATCH_HEIGHT = 183501;
    /** The middle of the pitch, the speed of a throw to it, and the time a run takes (2.5 s). */
    private static final int PITCH_MIDDLE = 659292;
    private static final int THROW_SPEED = 1638400;
    private static final int RUN_SECONDS = 163840;
    /** Steps of the ball's flight and of a look ahead, and the time between trail points. */
    private static final int STEP = 1092;
    private static final int LOOK_STEP = 2185;
    private static final int TRAIL_STEP = 3277;
    /** A look ahead until the first bounce rather than to a line. */
    private static final int NO_LINE = Integer.MIN_VALUE;

    /** The ball's clock since it was bowled and since it was hit, and the next trail point's. */
    private int flightTime;
    private int hitTime;
    private int trailClock;
    /** The delivery's seam swerve, spin turn and first bounce (16.16 fraction of its speed kept). */
    private int swerve;
    private int turn;
    private int bounceFactor;
    /** A super ball's random turn and the stealth ball's hidden shift of the bounce. */
    private int randomTurn;
    private int stealthX;
    private int stealthY;
    /** Game 2: the ball type the computer bowls, with the power that gives it. */
    private int plannedType;
    private int plannedPower;
    private int lastPower;
    /** How far off the computer batter misjudges the line of the ball. */
    private int cpuError;
    /** Where a hit ball first comes down. */
    private final int[] landing = new int[3];
    private final int[] lastPos = new int[3];
    private final int[] simPos = new int[3];
    private final int[] simVel = new int[3];
    private final int[] scratch = new int[4];
    private boolean batterHit;
    private boolean nearMiss;
    private boolean overBoundary;
    /** Game 2: bonus objects this ball hit. */
    private long bonusHits;
    private int runPose;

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
        public int unlocked = 1;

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
     * Game 1: writes a match event to the console.
     */
    public static void log(String message) {
        System.out.println(message);
    }

    /**
     * Game 2: the crease outlines, once; CricketGame.startLevel starts each match.
     */
    public void init() {
        primaryOverlay = creaseOutline(battingCrease[1]);
        secondaryOverlay = creaseOutline(bowlerStumpsPos[1] + CREASE);
        debugShapes = new Vector();
    }

    private static int[][] creaseOutline(int y) {
        return new int[][] { { -173015, y, 0 }, { 173015, y, 0 }, { 173015, y + 79954, 0 }, { -173015, y + 79954, 0 } };
    }

    /**
     * A new match: scores, counters and the per-ball state back to the start, phase 0. Game 2
     * plays its selected mode (survival: one wicket left) and opens the tutorial on its pages
     * (10).
     */
    public void reset() {
        scores[0] = 0;
        scores[1] = 0;
        wickets = Setup.game == 2 && MainMenu.gameMode == 2 ? 2 : 0;
        innings = 0;
        ballNumber = 1;
        playerRole = 0;
        superShotCharge = 0;
        superBallCharge = 0;
        superShot = false;
        superBall = false;
        bonusMask = 0L;
        hitBonus = -1;
        introTimer = -1;
        showTaunts = true;
        autoPlay = false;
        autoBowl = false;
        paused = false;
        resetBall();
        phase = 0;
        phaseTime = 0;
        phaseDuration = PHASE_DURATIONS[0];
        if (Setup.game == 2) {
            specialIndex = 0;
            if (MainMenu.gameMode == 1) {
                specialTarget = specialTargets[MainMenu.difficulty * 3 + GameProgress.round];
            }
            setPhase(CricketGame.inBowlingMode ? 10 : 0);
        }
    }

    /**
     * The state of one ball back to its start: the bowler at the top of his run-up, the fielders
     * in their places, the batter and the aim in the middle, no shot chosen.
     */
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
        bowlSwing = 32768;
        shotPower = 0;
        shotDirection = -999;
        runs = 0;
        extraRuns = 0;
        outcome = 0;
        specialHits = 0;
        superShotBonus = false;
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
        batterHit = false;
        nearMiss = false;
        overBoundary = false;
        bonusHits = 0L;
        fielderSlot = 0;
        randomTurn = 0;
        stealthX = 0;
        stealthY = 0;
        for (int i = 0; i < 3; i++) {
            runnerVelocity[i] = 0;
            ballVelocity[i] = 0;
        }
        bowlerPos[0] = 0;
        bowlerPos[1] = CREASE - RUN_UP;
        bowlerPos[2] = 0;
        for (int i = 0; i < FIELD_PLACES.length; i++) {
            int[] place = playerPositions[i + 2];
            place[0] = FIELD_PLACES[i][0];
            place[1] = FIELD_PLACES[i][1];
            place[2] = 0;
        }
        ballPos[0] = bowlerPos[0];
        ballPos[1] = bowlerPos[1];
        ballPos[2] = RELEASE_HEIGHT;
    }

    /**
     * Game 2: the level pack is in. A ball that was in play when the match was left starts again
     * from its intro.
     */
    public void loadLevel() {
        if (phase >= 2 && phase < 8) {
            setPhase(0);
        }
    }

    /**
     * Game 2: ends the tutorial and goes back to the main menu.
     */
    public void skipTutorial() {
        CricketGame.tutorialShown = false;
        GameApp2.showMenu();
    }

    /**
     * Enters phase with its clock at 0. A new ball (0) starts from the run-up; the computer
     * batter plans its shot on 2. Game 2 also changes innings on 0 when one is over, lets the
     * computer choose its ball on 2, reads the ball off the bowl power on 3, scores the ball on 8
     * and lets CricketGame react.
     */
    public void setPhase(int phase) {
        if (Setup.game == 2) {
            if (phase == 0) {
                newBall();
            } else if (phase == 2) {
                planDelivery();
            } else if (phase == 3) {
                readDelivery();
            }
        }
        this.phase = phase;
        phaseTime = 0;
        phaseDuration = PHASE_DURATIONS[phase];
        if (phase == 0) {
            resetBall();
        }
        if (phase == 2 && autoPlay) {
            planShot();
        }
        if (Setup.game == 2) {
            if (phase == 8) {
                countBall();
            }
            CricketGame.onPhaseChange(phase);
        }
    }

    /**
     * Advances the phase clock and plays the frame, unless the match is paused.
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
        if (Setup.game == 1) {
            play();
        }
        if (Setup.game == 2) {
            steer();
        }
        playBall(delta);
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
     * Fire while the catch window is open: the fielder holds the ball and the batter is out.
     */
    public void attemptCatch() {
        catchWindow = false;
        ballVelocity[0] = 0;
        ballVelocity[1] = 0;
        ballVelocity[2] = 0;
        addTrailPoint();
        impactPoint = trailLength - 1;
        if (Setup.game == 2) {
            CricketGame.setFielderAnim(6, 0);
        }
        ballDead(0, 1);
    }

    /**
     * Game 2: the special bonus object to hit now, the specialIndex-th after the round's first.
     */
    public int currentBonus() {
        return (specialTarget + specialIndex) % bonusObjects.length;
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
     * Game 2: whether the bonus object is in play against this opponent.
     */
    public boolean isBonusAvailable(int bonus) {
        return bonusTable[bonus] > 0;
    }

    public String bonusName(int bonus) {
        return BONUS_NAMES[bonus];
    }

    /**
     * Game 2: the runs for hitting the bonus object; in challenge mode each special object is
     * worth 10 more than the one before.
     */
    public int bonusValue(int bonus) {
        return MainMenu.gameMode == 1 ? 10 * (specialIndex + 1) : bonusTable[bonus];
    }

    public void bonusPosition(int[] out, int bonus) {
        out[0] = BONUS_PLACES[bonus][0];
        out[1] = BONUS_PLACES[bonus][1];
        out[2] = BONUS_PLACES[bonus][2];
    }

    // The rules of a ball, for both games: the run-up, the delivery, the bat, the stumps, the
    // fielders, catches, the boundary and the runs. Speeds are 16.16 metres a second; y runs from
    // the bowler's end (0) to the batter's (stumpsPos) and a hit ball flies toward -y.

    private static int mul(int a, int b) {
        return (int) ((long) a * b >> 16);
    }

    private static int div(int a, int b) {
        return (int) (((long) a << 16) / b);
    }

    private int length(int x, int y, int z) {
        scratch[0] = x;
        scratch[1] = y;
        scratch[2] = z;
        return VectorMath.normalize(scratch, scratch);
    }

    /**
     * One frame of the ball: the bowler runs up and bowls at the end of phase 3, the ball flies in
     * steps of a sixtieth of a second while in play (4-6), and a dead ball (7) leads to its
     * result (8). The computer batter follows the ball's line.
     */
    private void playBall(int delta) {
        switch (phase) {
        case 3: {
            int run = phaseProgress() * 4 / 3;
            bowlerPos[1] = CREASE - RUN_UP + mul(RUN_UP, run > 65536 ? 65536 : run);
            if (phaseTime >= phaseDuration) {
                launch();
            }
            break;
        }
        case 4:
        case 5:
        case 6:
            for (int left = delta; left > 0 && phase >= 4 && phase <= 6; left -= STEP) {
                stepBall(left < STEP ? left : STEP);
            }
            break;
        case 7:
            if (phaseTime >= phaseDuration) {
                setPhase(8);
            }
            break;
        }
        if (phase <= 4) {
            batLeft = batterPos[0] - BAT_REACH;
            batRight = batterPos[0] + BAT_REACH;
            if (autoPlay && phase >= 2) {
                aimBat();
            }
        }
    }

    /**
     * The computer batter's plan for the ball: how far off the line it reads, how far forward it
     * stands (forward lifts the shot), its power and direction.
     */
    private void planShot() {
        int misjudged = 100 - skills[3];
        cpuError = random(-misjudged, misjudged) * (superBall ? 786 : 393);
        targetBatY = random(0, 65536 - skills[4] * 393);
        int power = (skills[4] + random(-15, 15)) * 655;
        shotPower = power < 19661 ? 19661 : power > 65536 ? 65536 : power;
        shotDirection = random(-2, 2);
    }

    /**
     * Sets targetBatX where the computer batter thinks the ball crosses its line: the ball in
     * flight, or the ball the aim promises before it is bowled.
     */
    private void aimBat() {
        if (phase == 4) {
            for (int i = 0; i < 3; i++) {
                simPos[i] = ballPos[i];
                simVel[i] = ballVelocity[i];
            }
            foresee(batterPos[1], bounces > 0);
        } else {
            aim(simPos, simVel);
            foresee(batterPos[1], false);
        }
        int bat = 32768 - div(simPos[0] + cpuError - batOrigin[0], 154926);
        targetBatX = bat < 0 ? 0 : bat > 65536 ? 65536 : bat;
    }

    /**
     * The delivery for the aim, ball type, swing and power: from the bowler's hand at the crease
     * so that it first bounces on the aim point. Sets the swerve, turn and bounce it will have.
     */
    private void aim(int[] pos, int[] vel) {
        pos[0] = bowlerPos[0];
        pos[1] = CREASE;
        pos[2] = RELEASE_HEIGHT;
        int targetX = mul(aimX - 32768, 137712) + stealthX;
        int targetY = stumpsPos[1] - mul(aimY, 268697) + stealthY;
        int speed = mul(BALL_SPEEDS[ballType], 55706 + mul(bowlPower, 19661));
        if (superBall && superBallType == 0) {
            speed = mul(speed, 98304);
        }
        swerve = ballType == 1 ? mul(bowlSwing - 32768, 2 * SEAM_SWING) : 0;
        turn = superBall && superBallType == 3 ? randomTurn : ballType == 0 ? mul(bowlSwing - 32768, 2 * SPIN_TURN) : 0;
        bounceFactor = superBall && superBallType == 2 ? 85197 : 39322;
        int time = div(targetY - pos[1], speed);
        int squared = mul(time, time);
        vel[0] = div(targetX - pos[0] - mul(swerve, squared) / 2, time);
        vel[1] = speed;
        vel[2] = div(mul(GRAVITY, squared) / 2 - RELEASE_HEIGHT, time);
    }

    /**
     * The end of the run-up: the ball leaves the bowler's hand, and phase 4 lasts until it
     * reaches the batter.
     */
    private void launch() {
        bowlerPos[1] = CREASE;
        aim(ballPos, ballVelocity);
        bounces = 0;
        flightTime = 0;
        trailClock = 0;
        trailLength = 0;
        addTrailPoint();
        setPhase(4);
        for (int i = 0; i < 3; i++) {
            simPos[i] = ballPos[i];
            simVel[i] = ballVelocity[i];
        }
        phaseDuration = foresee(batterPos[1], false);
    }

    /**
     * Runs a copy of the ball (simPos, simVel) ahead in steps of a thirtieth of a second, for at
     * most six seconds, until it crosses the line y = lineY (NO_LINE: until it bounces). Returns
     * the time it took.
     */
    private int foresee(int lineY, boolean bounced) {
        int time = 0;
        while (time < 393216) {
            int lastY = simPos[1];
            boolean bounce = fly(simPos, simVel, LOOK_STEP, flightTime + time, !ballStruck, !bounced);
            time += LOOK_STEP;
            bounced |= bounce;
            if (lineY == NO_LINE ? bounce : lastY < lineY && simPos[1] >= lineY) {
                break;
            }
        }
        return time;
    }

    /**
     * Moves a ball dt on. Before the bat the seam swerves it (the wobbler wobbles), and its first
     * bounce keeps bounceFactor of its upward speed and adds the spin's turn; later bounces keep
     * less and the ball rolls once it bounces too low. Returns whether it bounced.
     */
    private boolean fly(int[] pos, int[] vel, int dt, int time, boolean delivery, boolean firstBounce) {
        if (delivery) {
            int side = swerve;
            if (superBall && superBallType == 1) {
                side = mul(WOBBLE, FixedMath.sin(time * 640));
            }
            vel[0] += mul(side, dt);
        }
        if (pos[2] <= 0 && vel[2] == 0) {
            int speed = length(vel[0], vel[1], 0);
            int slower = speed - mul(262144, dt);
            if (slower <= 0) {
                vel[0] = 0;
                vel[1] = 0;
            } else {
                vel[0] = (int) ((long) vel[0] * slower / speed);
                vel[1] = (int) ((long) vel[1] * slower / speed);
            }
        } else {
            vel[2] -= mul(GRAVITY, dt);
        }
        pos[0] += mul(vel[0], dt);
        pos[1] += mul(vel[1], dt);
        pos[2] += mul(vel[2], dt);
        if (pos[2] >= 0) {
            return false;
        }
        pos[2] = 0;
        if (delivery && firstBounce) {
            vel[2] = mul(-vel[2], bounceFactor);
            vel[0] = mul(vel[0], 58982) + turn;
            vel[1] = mul(vel[1], 58982);
        } else {
            vel[2] = mul(-vel[2], 29491);
            vel[0] = mul(vel[0], 45875);
            vel[1] = mul(vel[1], 45875);
        }
        if (vel[2] < 65536) {
            vel[2] = 0;
        }
        return true;
    }

    /**
     * One step of the ball in play: at the batter's line it meets the bat (4), a hit ball is
     * fielded (5), a ball the bat did not hit may hit the stumps (6).
     */
    private void stepBall(int dt) {
        for (int i = 0; i < 3; i++) {
            lastPos[i] = ballPos[i];
        }
        flightTime += dt;
        if (fly(ballPos, ballVelocity, dt, flightTime, !ballStruck, bounces == 0)) {
            bounces++;
            if (Setup.game == 2 && ballStruck) {
                if (overBoundary) {
                    GameApp2.game.spawnSplash();
                } else {
                    GameApp2.game.spawnDust();
                }
            }
        }
        trailClock += dt;
        if (trailClock >= TRAIL_STEP) {
            trailClock -= TRAIL_STEP;
            addTrailPoint();
        }
        if (phase == 4) {
            if (lastPos[1] < batterPos[1] && ballPos[1] >= batterPos[1]) {
                int part = div(batterPos[1] - lastPos[1], ballPos[1] - lastPos[1]);
                meetBat(lastPos[0] + mul(ballPos[0] - lastPos[0], part), lastPos[2] + mul(ballPos[2] - lastPos[2], part));
            }
        } else if (phase == 5) {
            hitTime += dt;
            field(dt);
        } else {
            passStumps();
        }
    }

    private void addTrailPoint() {
        if (trailLength < trail.length) {
            trail[trailLength][0] = ballPos[0];
            trail[trailLength][1] = ballPos[1];
            trail[trailLength][2] = ballPos[2];
            trailLength++;
        }
    }

    /**
     * The ball reaches the batter at x, height z. A swing (the player's released bar, game 1's
     * chosen shot, the computer's always) meets it within the bat's reach and height; fast balls
     * and super balls only with the middle of the bat. Held too long, no swing, or a miss: the
     * ball may hit the batter, otherwise it goes on toward the stumps.
     */
    private void meetBat(int x, int z) {
        boolean swing = shotPower > 0;
        if (Setup.game == 2 && !autoPlay) {
            int bar = CricketGame.batPowerBar.state;
            releasedLate = bar == 1;
            showHitHint = bar == 0 && !pressedEarly;
            swing = bar == 2 && shotPower > 0;
        }
        int offset = x - batterPos[0];
        int reach = offset < 0 ? -offset : offset;
        addTrailPoint();
        impactPoint = trailLength - 1;
        if (Setup.game == 2) {
            CricketGame.setBowlerAnim(1, 0);
        }
        if (swing && reach <= BAT_REACH && z <= BAT_TOP && (reach <= BAT_MIDDLE || ballType != 2 && !superBall)) {
            hitBall(offset);
        } else if (reach < BODY_WIDTH && z < BODY_TOP) {
            hitBatter();
        } else {
            setPhase(6);
        }
    }

    /**
     * The bat strikes the ball. Power gives the speed (fast and slow balls cannot be hit as
     * hard, a super shot goes further), standing forward lifts it, the chosen direction and an
     * edge of the bat turn it.
     */
    private void hitBall(int offset) {
        int power = ballType >= 2 && shotPower > 49152 ? 49152 : shotPower;
        int speed = 524288 + mul(power, 1310720);
        if (superShot) {
            speed = mul(speed, 81920);
        }
        int lift = (8 + 37 * (65536 - batY) / 65536) * 46603;
        int heading = (shotDirection == -999 ? 0 : -18 * shotDirection) + random(-3, 3);
        if (offset > BAT_MIDDLE || offset < -BAT_MIDDLE) {
            heading += 35 * offset / BAT_REACH;
        }
        heading *= 46603;
        int flat = mul(speed, FixedMath.sin(lift + 4194304));
        ballVelocity[0] = mul(flat, FixedMath.sin(heading));
        ballVelocity[1] = -mul(flat, FixedMath.sin(heading + 4194304));
        ballVelocity[2] = mul(speed, FixedMath.sin(lift));
        ballStruck = true;
        bounces = 0;
        hitTime = 0;
        showHoldHint = !autoPlay && shotPower < 22938;
        AudioPlayer.play(1, 0, false, 0);
        for (int i = 0; i < 3; i++) {
            simPos[i] = ballPos[i];
            simVel[i] = ballVelocity[i];
        }
        foresee(NO_LINE, true);
        landing[0] = simPos[0];
        landing[1] = simPos[1];
        int nearest = -1;
        for (int i = 0; i < playerCount; i++) {
            int gap = length(landing[0] - playerPositions[i][0], landing[1] - playerPositions[i][1], 0);
            if (i != 1 && (nearest < 0 || gap < nearest)) {
                nearest = gap;
                fielderSlot = i;
            }
        }
        runPose = -1;
        if (Setup.game == 2) {
            Render3D.project(scratch, ballPos);
            impactScreenPos[0] = scratch[0] >> 16;
            impactScreenPos[1] = scratch[1] >> 16;
        }
        setPhase(5);
    }

    /**
     * The ball hits the batter: he loses his super-shot power, and the ball drops away or, one
     * time in three, into his wickets.
     */
    private void hitBatter() {
        batterHit = true;
        superShotCharge = 0;
        AudioPlayer.play(1, 2, false, 0);
        if (Setup.game == 2) {
            CricketGame.setBatterAnim(2, 0);
        }
        if (random(0, 2) == 0) {
            ballVelocity[0] = (stumpsPos[0] - ballPos[0]) * 2;
            ballVelocity[1] = 131072;
        } else {
            ballVelocity[0] = random(-196608, 196608);
            ballVelocity[1] = -65536;
        }
        ballVelocity[2] = 32768;
        setPhase(6);
    }

    /**
     * A ball the bat did not hit: bowled when it meets the stumps, a near miss when it passes
     * close; dead once past the stumps or stopped.
     */
    private void passStumps() {
        int line = stumpsPos[1];
        if (lastPos[1] < line && ballPos[1] >= line) {
            int part = div(line - lastPos[1], ballPos[1] - lastPos[1]);
            int x = lastPos[0] + mul(ballPos[0] - lastPos[0], part) - stumpsPos[0];
            int z = lastPos[2] + mul(ballPos[2] - lastPos[2], part);
            if (x < STUMPS_WIDTH && x > -STUMPS_WIDTH && z < STUMPS_TOP) {
                addTrailPoint();
                impactPoint = trailLength - 1;
                AudioPlayer.play(1, 1, false, 0);
                if (Setup.game == 2) {
                    CricketGame.launchBails();
                }
                ballDead(0, 2);
                return;
            }
            if (x < 39322 && x > -39322 && z < 98304) {
                nearMiss = true;
                AudioPlayer.play(1, 6, false, 0);
            }
        }
        if (ballPos[1] > line + 163840 || bounces > 0 && length(ballVelocity[0], ballVelocity[1], 0) < 65536 || phaseTime > phaseDuration) {
            ballDead(0, 0);
        }
    }

    /**
     * A hit ball in play: a six over the boundary on the full, a four along the ground, a catch
     * in the chasing fielder's reach before it bounces, or runs when he fields it: one for each
     * RUN_SECONDS until his throw reaches the pitch, three at most. The fielder nearest where the
     * ball comes down chases it at 3 to 6 metres a second, by the fielding side's fitness (80
     * for the player's).
     */
    private void field(int dt) {
        if (Setup.game == 2) {
            meetMascot();
            if (playerRole == 0) {
                meetBonus();
            }
        }
        if (overBoundary) {
            if (bounces > 0 || phaseTime > phaseDuration) {
                ballDead(6, 4);
            }
            return;
        }
        if (length(ballPos[0] - stumpsPos[0], ballPos[1] - stumpsPos[1], 0) >= BOUNDARY) {
            if (bounces > 0) {
                ballDead(4, 3);
                return;
            }
            overBoundary = true;
            catchWindow = false;
        }
        int[] fielder = playerPositions[fielderSlot];
        int[] target = bounces == 0 ? landing : ballPos;
        int dx = target[0] - fielder[0];
        int dy = target[1] - fielder[1];
        int gap = length(dx, dy, 0);
        int speed = 196608 + 1966 * (playerRole == 0 ? skills[8] : 80);
        if (gap < 19661 || overBoundary) {
            runnerVelocity[0] = 0;
            runnerVelocity[1] = 0;
        } else {
            runnerVelocity[0] = (int) ((long) dx * speed / gap);
            runnerVelocity[1] = (int) ((long) dy * speed / gap);
        }
        fielder[0] += mul(runnerVelocity[0], dt);
        fielder[1] += mul(runnerVelocity[1], dt);
        if (Setup.game == 2) {
            int pose = runnerVelocity[0] == 0 && runnerVelocity[1] == 0 ? 1
                    : (runnerVelocity[0] < 0 ? -runnerVelocity[0] : runnerVelocity[0]) >= (runnerVelocity[1] < 0 ? -runnerVelocity[1] : runnerVelocity[1])
                    ? runnerVelocity[0] > 0 ? 2 : 3 : runnerVelocity[1] < 0 ? 4 : 5;
            if (pose != runPose && !catchWindow) {
                runPose = pose;
                CricketGame.setFielderAnim(pose, 0);
            }
        }
        int near = length(ballPos[0] - fielder[0], ballPos[1] - fielder[1], 0);
        if (!catchDropped) {
            boolean reach = bounces == 0 && !overBoundary && near < CATCH_REACH && ballPos[2] < CATCH_HEIGHT;
            if (reach && !catchWindow) {
                catchWindow = true;
                if (playerRole == 0 || autoBowl) {
                    if (random(0, 99) < (playerRole == 0 ? skills[5] : 100)) {
                        attemptCatch();
                        return;
                    }
                    dropCatch();
                }
            } else if (!reach && catchWindow) {
                dropCatch();
            }
        }
        if (bounces > 0 && near < 65536 && ballPos[2] < 65536 || phaseTime > phaseDuration) {
            int time = hitTime + div(length(fielder[0], fielder[1] - PITCH_MIDDLE, 0), THROW_SPEED);
            ballDead(time / RUN_SECONDS > 3 ? 3 : time / RUN_SECONDS, 0);
        }
    }

    /**
     * The catch went down: the bowling side loses its super-ball power.
     */
    private void dropCatch() {
        catchWindow = false;
        catchDropped = true;
        superBallCharge = 0;
        AudioPlayer.play(1, 6, false, 0);
        if (Setup.game == 2) {
            runPose = 7;
            CricketGame.setFielderAnim(7, 0);
        }
    }

    /**
     * The ball is dead with the runs and outcome; the fielder stops, and the result follows
     * after phase 7.
     */
    private void ballDead(int runs, int outcome) {
        this.runs = runs;
        this.outcome = outcome;
        catchWindow = false;
        for (int i = 0; i < 3; i++) {
            runnerVelocity[i] = 0;
            ballVelocity[i] = 0;
        }
        addTrailPoint();
        if (Setup.game == 2 && ballStruck && outcome != 1) {
            CricketGame.setFielderAnim(1, 0);
        }
        setPhase(7);
    }

    /**
     * Game 2: a hit ball running into the mascot gives the batting side a full super-shot bar for
     * its next shot, and the mascot runs off.
     */
    private void meetMascot() {
        if (!CricketGame.mascotActive || superShotBonus || CricketGame.levelIndex < 0) {
            return;
        }
        int[] mascot = CricketGame.mascotPos;
        int[] size = CricketGame.mascotExtents[CricketGame.levelIndex];
        int dx = ballPos[0] - mascot[0];
        int dy = ballPos[1] - mascot[1];
        if (dx < size[0] / 2 && dx > -size[0] / 2 && dy < 65536 && dy > -65536 && ballPos[2] < size[1]) {
            superShotBonus = true;
            superShotCharge = 10;
            CricketGame.mascotFast = true;
            ballVelocity[0] /= 4;
            ballVelocity[1] /= 4;
            AudioPlayer.play(1, 3, false, 0);
        }
    }

    /**
     * Game 2: the player's hit ball passing through bonus objects: each scores its runs, and
     * finding the last hidden one scores the mega bonus. In challenge mode only the special object
     * counts, and the next one takes its place.
     */
    private void meetBonus() {
        for (int i = 0; i < bonusObjects.length; i++) {
            long bit = 1L << i;
            if ((bonusHits & bit) != 0L || (MainMenu.gameMode == 1 ? i != currentBonus() : !isBonusAvailable(i))) {
                continue;
            }
            int[] place = BONUS_PLACES[i];
            if (length(ballPos[0] - place[0], ballPos[1] - place[1], ballPos[2] - place[2]) >= bonusObjects[i]) {
                continue;
            }
            int value = bonusValue(i);
            boolean found = (bonusMask & bit) != 0L;
            bonusHits |= bit;
            bonusMask |= bit;
            hitBonus = i;
            extraRuns += value;
            GameApp2.game.spawnHitObject();
            GameApp2.game.addFloatingText(ballPos, "+" + value);
            AudioPlayer.play(1, 4, false, 0);
            if (MainMenu.gameMode == 1) {
                specialHits++;
                specialIndex++;
                CricketGame.updateBonusText();
            } else if (!found && foundCount() == availableCount()) {
                extraRuns += MEGA_BONUS;
                GameApp2.game.addFloatingText(place, "MEGA BONUS");
            }
        }
    }

    private int availableCount() {
        int count = 0;
        for (int i = 0; i < bonusObjects.length; i++) {
            if (isBonusAvailable(i)) {
                count++;
            }
        }
        return count;
    }

    // Game 2: the match around the balls.

    /**
     * Game 2: the innings is over after its balls (three in the tutorial), three wickets, or
     * once the side batting second passes the other's score (not in the tutorial, which shows
     * all its balls).
     */
    private boolean inningsOver() {
        int balls = CricketGame.inBowlingMode ? 3 : ballsPerMode[MainMenu.gameMode];
        return ballNumber > balls || wickets >= 3 || innings == 1 && !CricketGame.inBowlingMode && scores[playerRole] > scores[1 - playerRole];
    }

    /**
     * Game 2: the start of a ball. After the first innings the sides change over with fresh power
     * bars; a full bar gives the side its super shot or super ball for this ball.
     */
    private void newBall() {
        swapPortraits = false;
        if (innings == 0 && inningsOver()) {
            innings = 1;
            playerRole = 1 - playerRole;
            ballNumber = 1;
            wickets = 0;
            superShotCharge = 0;
            superBallCharge = 0;
            swapPortraits = true;
            CricketGame.loadPlayerAnims();
        }
        autoPlay = CricketGame.inBowlingMode || playerRole == 1;
        autoBowl = CricketGame.inBowlingMode || playerRole == 0;
        superShot = superShotCharge >= 10;
        superBall = superBallCharge >= 10;
        if (superBall) {
            superBallType = random(0, CricketGame.bowlTypeNames.length - 1);
        }
    }

    /**
     * Game 2: the computer bowler's ball: the tutorial shows spin, seam and fast in turn,
     * otherwise the opponent's shares of each (a fast ball is slow one time in four), with an aim
     * at the stumps as accurate as it is.
     */
    private void planDelivery() {
        if (!autoBowl) {
            return;
        }
        if (CricketGame.inBowlingMode) {
            plannedType = (ballNumber - 1) % 3;
        } else {
            int pick = random(0, 99);
            plannedType = pick < skills[0] ? 0 : pick < skills[0] + skills[1] ? 1 : random(0, 3) == 0 ? 3 : 2;
        }
        int segment = plannedType == 0 ? random(1, 11) : plannedType == 1 ? random(13, 23) : plannedType == 2 ? 12 : random(0, 1) * 24;
        plannedPower = (segment * 65536 + 32768) / 25;
        lastPower = bowlPower;
        if (playerRole == 0) {
            bowlPower = plannedPower;
        }
        int wide = (100 - skills[6]) * 524;
        targetAimX = 32768 + div(random(-wide, wide), 137712);
        targetAimY = random(19661, 55706);
    }

    /**
     * Game 2: the ball the bowl power chose on the bar's 25 segments: the two end segments slow,
     * the middle one fast, the upper half seam and the lower half spin, swinging more one way or
     * the other toward their ends.
     */
    private void readDelivery() {
        int segment = bowlPower * 25 >> 16;
        segment = segment > 24 ? 24 : segment;
        bowlSwing = 32768;
        if (segment == 0 || segment == 24) {
            ballType = 3;
        } else if (segment == 12) {
            ballType = 2;
        } else if (segment > 12) {
            ballType = 1;
            bowlSwing = (segment - 13) * 65536 / 10;
        } else {
            ballType = 0;
            bowlSwing = (segment - 1) * 65536 / 10;
        }
        if (superBall) {
            randomTurn = random(-262144, 262144);
            if (superBallType == 4) {
                stealthX = random(-39322, 39322);
                stealthY = random(-65536, 65536);
            }
        }
    }

    /**
     * Game 2: the result of the ball for the side batting (playerRole): its runs and bonus,
     * doubled by a super shot, a wicket, the power bars and the message. The match
     * ends with its last innings (survival has only one).
     */
    private void countBall() {
        int batting = playerRole;
        boolean out = outcome == 1 || outcome == 2;
        boolean doubled = superShot && ballStruck;
        int total = (runs + extraRuns) * (doubled ? 2 : 1);
        int before = scores[batting];
        scores[batting] += total;
        if (out) {
            wickets++;
        }
        ballNumber++;
        int shotCharge = superShotCharge;
        int ballCharge = superBallCharge;
        if (doubled) {
            superShotCharge = 0;
        }
        superShotCharge += outcome == 3 ? 2 : outcome == 4 ? 4 : 0;
        if (superBall || catchDropped) {
            superBallCharge = 0;
        } else {
            superBallCharge += (total == 0 ? 2 : 0) + (nearMiss ? 3 : 0);
        }
        superShotCharge = superShotCharge > 10 ? 10 : superShotCharge;
        superBallCharge = superBallCharge > 10 ? 10 : superBallCharge;
        if (shotCharge < 10 && superShotCharge == 10 || ballCharge < 10 && superBallCharge == 10) {
            AudioPlayer.play(1, 5, false, 0);
        }
        if (before / 50 < scores[batting] / 50) {
            CricketGame.milestoneReached = true;
        }
        String text = outcome == 1 ? "CAUGHT!" : outcome == 2 ? "BOWLED!" : outcome == 3 ? "FOUR!" : outcome == 4 ? "SIX!"
                : runs > 0 ? runs + (runs == 1 ? " RUN" : " RUNS") : batterHit ? "OUCH!" : ballStruck ? "NO RUN" : "MISSED!";
        CricketGame.showMessage(text, doubled);
        if (out) {
            AudioPlayer.play(1, 8, false, 0);
            if (outcome == 2) {
                CricketGame.setBowlerAnim(8, 0);
            }
        } else if (outcome >= 3) {
            AudioPlayer.play(1, 7, false, 0);
        }
        if (inningsOver() && (innings == 1 || MainMenu.gameMode == 2)) {
            CricketGame.endMatch();
            introTimer = 131072;
        }
    }

    /**
     * Game 2: the match's own steps each frame: the tutorial moves on by itself, the computer
     * bowler bowls, an early catch press is noted, the result leads to the replay of a wicket
     * (the tutorial also to the next ball) and the tutorial's end back to the menu.
     */
    private void steer() {
        switch (phase) {
        case 0:
            if (CricketGame.inBowlingMode && phaseTime >= phaseDuration) {
                setPhase(2);
            }
            break;
        case 2:
            if (autoBowl) {
                boolean passed = (long) (lastPower - plannedPower) * (bowlPower - plannedPower) <= 0L;
                lastPower = bowlPower;
                if (playerRole == 0 ? phaseTime >= phaseDuration : phaseTime >= 32768 && passed) {
                    bowlPower = plannedPower;
                    setPhase(3);
                }
            }
            break;
        case 5:
            if (playerRole == 1 && !autoBowl && bounces == 0 && !catchWindow && !catchDropped && (keyState & 0x10) != 0) {
                catchEarly = true;
            }
            break;
        case 8:
            if (CricketGame.matchEnded) {
                if (CricketGame.inBowlingMode && phaseTime >= phaseDuration) {
                    skipTutorial();
                }
            } else if (phaseTime >= phaseDuration) {
                if (MainMenu.threeDReplaysOn && (outcome == 1 || outcome == 2) && trailLength >= 2) {
                    setPhase(9);
                } else if (CricketGame.inBowlingMode) {
                    setPhase(0);
                }
            }
            break;
        case 9:
            if (phaseTime >= phaseDuration) {
                setPhase(0);
            }
            break;
        }
    }

    // Game 1: the match screen of MainMenuScreen's modes. The ball, bat, fielding and runs of
    // each delivery are the rules above; the members below set up the match of the mode, take game
    // 1's keys, count balls, overs and wickets, decide the innings and the result and draw it all.
    // Game 1 keeps scores by innings, and wickets as outs[innings].

    /** Game 1: the ten teams. */
    public static final String[] TEAMS = { "ENGLAND", "AUSTRALIA", "INDIA", "PAKISTAN", "SOUTH AFRICA", "NEW ZEALAND", "SRI LANKA", "WEST INDIES", "BANGLADESH", "ZIMBABWE" };
    /** Game 1: the overs of an innings ModeSelector offers. */
    public static final int[] OVERS = { 1, 2, 5, 10, 20, 50 };
    /**
     * Game 1: England's challenges, each {opponent, England bats (0) or bowls (1), runs the side
     * batting needs, balls left, wickets left}; the side batting is chasing.
     */
    public static final int[][] CHALLENGES = { { 1, 0, 8, 12, 3 }, { 2, 1, 10, 12, 2 }, { 3, 0, 14, 12, 2 }, { 4, 1, 8, 6, 3 }, { 5, 0, 18, 12, 1 }, { 6, 1, 6, 6, 1 } };
    /** Game 1: the matches of a tournament. */
    private static final String[] ROUNDS = { "QUARTER FINAL", "SEMI FINAL", "FINAL" };
    /**
     * Game 1: the shots in the Controls text's order, each {shotDirection, shotPower, batY}: the
     * bat's power, and batY 0 lifts the ball most (crouch does not swing).
     */
    private static final int[][] SHOTS = { { 0, 13107, 65536 }, { 0, 0, 65536 }, { -1, 45875, 52429 }, { -2, 58982, 13107 }, { 0, 52428, 65536 }, { 0, 65536, 0 }, { 1, 52428, 65536 }, { 2, 58982, 39322 } };
    private static final String[] SHOT_NAMES = { "FORWARD DEFENCE", "CROUCH", "PULL SHOT", "HOOK SHOT", "STRAIGHT DRIVE", "LOFT", "COVER DRIVE", "SQUARE CUT" };
    /** Game 1: the balls the bowler scrolls through, each {ballType, bowlSwing}. */
    private static final int[][] BALLS = { { 2, 32768 }, { 1, 16384 }, { 1, 49152 }, { 0, 16384 }, { 0, 49152 }, { 3, 32768 } };
    private static final String[] BALL_NAMES = { "FAST", "SWING LEFT", "SWING RIGHT", "SPIN LEFT", "SPIN RIGHT", "SLOWER BALL" };
    /** The boundary's distance from the batsman's stumps. */
    private static final int BOUNDARY = 4587520;

    /** Game 1: the teams ModeSelector chose, the player's first. */
    public static int[] teams = { 0, 1, 2 };
    /** Game 1: the index in OVERS ModeSelector chose. */
    public static int oversChoice = 2;
    /** Game 1: the index in CHALLENGES ModeSelector chose. */
    public static int challenge;

    /** Game 1: the opponent's team. */
    public int opponent;
    /** Game 1: the side batting in innings 0: 0 the player's team, 1 the opponent. */
    public int firstBatting;
    public int ballLimit;
    public int wicketLimit;
    /** Game 1: balls bowled and wickets fallen in each innings. */
    public int[] balls = new int[2];
    public int[] outs = new int[2];
    /** Game 1: 0 while balls are bowled, 1 the innings break, 2 the result. */
    public int interval;
    /** Game 1: what the last ball, the innings or the match came to. */
    public String caption = "";
    /** Game 1, triangular series: for each of teams[0..2] {played, won, runs, balls faced}. */
    public int[][] table = new int[3][4];
    /** Game 1, tournament: bit n is set once TEAMS[n] has been played. */
    public int facedMask;
    private int bowlStep;
    private int shot = -1;
    private int ball;
    private boolean running;
    private int runTime;
    private int runsRun;
    private boolean scored;
    /** Game 1: the advice (0) and the caption (1), and the text each was laid out for. */
    private final TextBlock[] blocks = { new TextBlock(), new TextBlock() };
    private final String[] blockTexts = { "", "" };
    /** Game 1: x, y and the pixels of 0.2 metres of the last point toScreen placed. */
    private final int[] view = new int[3];
    private final int[] corners = new int[8];
    /** Game 1: the design y of the horizon; the view's camera and focal length in design pixels. */
    private static final int HORIZON = 10;
    private static final int CAMERA_Y = -393216;
    private static final int CAMERA_Z = 262144;
    private static final int FOCAL = 560;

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
     * Game 1: starts the match of the mode at levelInfo.stage that reset prepared.
     */
    public void begin() {
        matchActive = true;
        paused = false;
        setUpMatch();
        Screen.resetKeys();
        AudioPlayer.play(0, 5, true, 0);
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
     * Game 1: the saved match, in the order save wrote it; play goes on from the start of the
     * ball that was being bowled.
     */
    public void load(DataInputStream in) throws IOException {
        matchActive = in.readBoolean();
        gameMode = in.readInt();
        levelInfo.stage = in.readInt();
        challenge = in.readInt();
        opponent = in.readInt();
        firstBatting = in.readInt();
        ballLimit = in.readInt();
        wicketLimit = in.readInt();
        innings = in.readInt();
        interval = in.readInt();
        facedMask = in.readInt();
        for (int i = 0; i < 3; i++) {
            teams[i] = in.readInt();
            for (int j = 0; j < 4; j++) {
                table[i][j] = in.readInt();
            }
        }
        for (int i = 0; i < 2; i++) {
            scores[i] = in.readInt();
            balls[i] = in.readInt();
            outs[i] = in.readInt();
        }
        caption = in.readUTF();
        keepForResume();
        startInnings(innings);
    }

    public void save(DataOutputStream out) throws IOException {
        out.writeBoolean(matchActive);
        out.writeInt(gameMode);
        out.writeInt(levelInfo.stage);
        out.writeInt(challenge);
        out.writeInt(opponent);
        out.writeInt(firstBatting);
        out.writeInt(ballLimit);
        out.writeInt(wicketLimit);
        out.writeInt(innings);
        out.writeInt(interval);
        out.writeInt(facedMask);
        for (int i = 0; i < 3; i++) {
            out.writeInt(teams[i]);
            for (int j = 0; j < 4; j++) {
                out.writeInt(table[i][j]);
            }
        }
        for (int i = 0; i < 2; i++) {
            out.writeInt(scores[i]);
            out.writeInt(balls[i]);
            out.writeInt(outs[i]);
        }
        out.writeUTF(caption);
    }

    /**
     * Game 1: a fresh match of the mode at levelInfo.stage: ODI and 20-20 against teams[1],
     * the series against teams[1] then teams[2], the tournament's rounds against teams not played
     * yet, a challenge from its scenario, practice as an over of batting and one of bowling.
     */
    private void setUpMatch() {
        int stage = levelInfo.stage;
        firstBatting = 0;
        ballLimit = 6 * (gameMode == MainMenuScreen.MODE_20_20 ? 20 : gameMode == MainMenuScreen.MODE_PRACTICE ? 1 : OVERS[oversChoice]);
        wicketLimit = 10;
        opponent = teams[1];
        scores[0] = 0;
        scores[1] = 0;
        for (int i = 0; i < 2; i++) {
            balls[i] = 0;
            outs[i] = 0;
        }
        interval = 0;
        caption = "";
        if (gameMode == MainMenuScreen.MODE_TRIANGLE) {
            opponent = teams[stage];
            if (stage == 1) {
                table = new int[3][4];
            }
        } else if (gameMode == MainMenuScreen.MODE_TOURNAMENT) {
            if (stage == 1) {
                facedMask = 1 << teams[0];
            }
            do {
                opponent = random(0, TEAMS.length - 1);
            } while ((facedMask & 1 << opponent) != 0);
            facedMask |= 1 << opponent;
        } else if (gameMode == MainMenuScreen.MODE_CHALLENGES) {
            int[] scenario = CHALLENGES[challenge];
            teams[0] = 0;
            opponent = scenario[0];
            firstBatting = scenario[1] == 0 ? 1 : 0;
            scores[0] = scenario[2] - 1;
            ballLimit = scenario[3];
            wicketLimit = scenario[4];
            startInnings(1);
            return;
        }
        startInnings(0);
    }

    private void startInnings(int number) {
        innings = number;
        wickets = outs[number];
        playerRole = (number == 0) == (firstBatting == 0) ? 0 : 1;
        autoPlay = playerRole == 1;
        autoBowl = playerRole == 0;
        for (int i = 0; i < skills.length; i++) {
            skills[i] = 50;
        }
        nextBall();
    }

    private void nextBall() {
        bowlStep = 0;
        shot = -1;
        running = false;
        runTime = 0;
        runsRun = 0;
        scored = false;
        setPhase(0);
        chooseBall(ball);
        bowlerPos[0] = 39322;
    }

    /**
     * Game 1: counts a ball of runs, out or not, for the side batting. The innings ends after its
     * last ball or wicket, and the chase once the runs pass the other side's; practice has no
     * chase. Returns whether the innings ended.
     */
    public boolean scoreBall(int runs, boolean out) {
        scores[innings] += runs;
        balls[innings]++;
        if (out) {
            outs[innings]++;
        }
        wickets = outs[innings];
        return innings == 1 && gameMode != MainMenuScreen.MODE_PRACTICE && scores[1] > scores[0] || balls[innings] >= ballLimit || outs[innings] >= wicketLimit;
    }

    /**
     * Game 1: the side (0 the player's, 1 the opponent's) that won the match just played, -1 for
     * a tie; caption says by how much.
     */
    public int decideMatch() {
        int chasing = 1 - firstBatting;
        if (scores[1] > scores[0]) {
            caption = name(chasing) + " WIN BY " + count(wicketLimit - outs[1], "WICKET");
            return chasing;
        }
        if (scores[0] > scores[1]) {
            caption = name(firstBatting) + " WIN BY " + count(scores[0] - scores[1], "RUN");
            return firstBatting;
        }
        caption = "MATCH TIED";
        return -1;
    }

    private String name(int side) {
        return TEAMS[side == 0 ? teams[0] : opponent];
    }

    private static String count(int number, String thing) {
        return number + " " + thing + (number == 1 ? "" : "S");
    }

    /**
     * Game 1: the end of an innings: the break before the second, or the match's result and what
     * it leads to in the mode.
     */
    private void endInnings() {
        if (innings == 0) {
            interval = 1;
            caption = gameMode == MainMenuScreen.MODE_PRACTICE ? "NOW BOWL AN OVER" : name(1 - firstBatting) + " NEED " + (scores[0] + 1) + " TO WIN";
            return;
        }
        interval = 2;
        matchActive = false;
        if (gameMode == MainMenuScreen.MODE_PRACTICE) {
            caption = "PRACTICE OVER: " + count(scores[0], "RUN") + " SCORED, " + count(outs[1], "WICKET") + " TAKEN";
            return;
        }
        int winner = decideMatch();
        int stage = levelInfo.stage;
        // GameApp1.musicFiles: congrats for a win, unlock for a new challenge, the world map
        // while the series or tournament goes on
        int track = winner == 0 ? 1 : -1;
        if (gameMode == MainMenuScreen.MODE_CHALLENGES) {
            if (winner == 0 && challengeData.unlocked < CHALLENGES.length && challengeData.unlocked == challenge + 1) {
                challengeData.unlocked++;
                caption += ". NEXT CHALLENGE UNLOCKED";
                track = 3;
            }
            GameApp1.saveAll();
        } else if (gameMode == MainMenuScreen.MODE_TRIANGLE) {
            tally(0, scores[innings(0)], balls[innings(0)], winner == 0);
            tally(stage, scores[innings(1)], balls[innings(1)], winner == 1);
            if (stage == 1) {
                matchActive = true;
                track = 2;
            } else {
                playOtherMatch();
                caption += ". " + TEAMS[teams[seriesWinner()]] + " WIN THE SERIES";
            }
        } else if (gameMode == MainMenuScreen.MODE_TOURNAMENT) {
            if (winner != 0) {
                caption += ". OUT IN THE " + ROUNDS[stage - 1];
            } else if (stage < ROUNDS.length) {
                matchActive = true;
                track = 2;
                caption += ". THROUGH TO THE " + ROUNDS[stage];
            } else {
                caption += ". " + TEAMS[teams[0]] + " WIN THE TOURNAMENT";
            }
        }
        if (track >= 0) {
            AudioPlayer.play(0, track, false, 0);
        }
    }

    /** Game 1: the innings in which side bats. */
    private int innings(int side) {
        return side == firstBatting ? 0 : 1;
    }

    private void tally(int slot, int runs, int faced, boolean won) {
        table[slot][0]++;
        table[slot][1] += won ? 1 : 0;
        table[slot][2] += runs;
        table[slot][3] += faced;
    }

    /**
     * Game 1, triangular series: the match between the two other teams, decided by their scores
     * of 4 to 8 an over.
     */
    private void playOtherMatch() {
        int first = random(ballLimit * 2 / 3, ballLimit * 4 / 3);
        int second = random(ballLimit * 2 / 3, ballLimit * 4 / 3);
        tally(1, first, ballLimit, first >= second);
        tally(2, second, ballLimit, second > first);
    }

    /**
     * Game 1, triangular series: the slot in teams of the side with the most wins, on equal wins
     * the higher run rate.
     */
    public int seriesWinner() {
        int best = 0;
        for (int i = 1; i < 3; i++) {
            int[] row = table[i];
            int[] top = table[best];
            if (row[1] > top[1] || row[1] == top[1] && (long) row[2] * top[3] > (long) top[2] * row[3]) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Game 1: fire after the innings break starts the second innings; after the result it starts
     * the next match of the series or tournament, or goes back to the menu.
     */
    private void endInterval() {
        if (interval == 1) {
            interval = 0;
            caption = "";
            startInnings(1);
        } else if (matchActive) {
            levelInfo.stage++;
            setUpMatch();
        } else {
            GameApp1.showMenu();
        }
    }

    /**
     * Game 1: one frame of play for the keys held and the computer's side.
     */
    private void play() {
        if (interval != 0) {
            return;
        }
        int delta = Application1.frameDelta;
        if (phase <= 4 && (playerRole == 1 || phase <= 3)) {
            moveBatter(delta);
        }
        switch (phase) {
        case 0:
            if (phaseTime >= phaseDuration) {
                setPhase(2);
            }
            break;
        case 2:
            if (playerRole == 0) {
                if (phaseTime >= phaseDuration) {
                    chooseBall(random(0, BALLS.length - 1));
                    bowlerPos[0] = random(-39322, 39322);
                    aimX = random(16384, 49152);
                    aimY = random(6554, 52429);
                    bowlPower = random(32768, 65536);
                    setPhase(3);
                }
            } else if (bowlStep == 2) {
                moveCursor(delta);
            }
            break;
        case 5:
        case 6:
        case 7:
            if (running) {
                runTime += delta;
                if (runTime >= RUN_SECONDS) {
                    running = false;
                    runsRun++;
                }
            }
            break;
        case 8:
            if (!scored) {
                scored = true;
                scoreDelivery();
            } else if (phaseTime >= phaseDuration) {
                caption = "";
                nextBall();
            }
            break;
        }
    }

    private void chooseBall(int index) {
        ball = index;
        ballType = BALLS[index][0];
        bowlSwing = BALLS[index][1];
    }

    /**
     * Game 1: counts the ball that has just ended, and ends the innings after it when it is over.
     * Caught, bowled, four and six are the rules' outcome; the player's batsmen make the runs they
     * complete and are run out when still running once the ball is back, the computer's take the
     * rules' runs.
     */
    private void scoreDelivery() {
        boolean runOut = playerRole == 0 && running && outcome == 0;
        boolean out = outcome == 1 || outcome == 2 || runOut;
        int made = outcome == 1 ? 0 : outcome >= 3 || playerRole == 1 ? runs : runsRun;
        if (out) {
            caption = outcome == 1 ? "CAUGHT!" : outcome == 2 ? "BOWLED!" : "RUN OUT!";
            AudioPlayer.play(1, 8, false, 0);
        } else if (outcome >= 3) {
            caption = outcome == 3 ? "FOUR!" : "SIX!";
            AudioPlayer.play(1, 7, false, 0);
        } else {
            caption = made > 0 ? count(made, "RUN") : batterHit ? "OUCH!" : ballStruck ? "NO RUN" : "MISSED!";
        }
        if (scoreBall(made, out)) {
            String last = caption;
            endInnings();
            caption = last + "\n\n" + caption;
        }
    }

    /**
     * Game 1: the player's batsman moves with the keys before the ball is bowled, the computer's
     * toward where it reads the ball; batX and batY place him around batOrigin as in game 2.
     */
    private void moveBatter(int delta) {
        int moveX = (int) (delta * 32768L >> 16);
        int moveY = (int) (delta * 131072L >> 16);
        if (autoPlay) {
            batX += targetBatX > batX ? Math.min(moveX, targetBatX - batX) : -Math.min(moveX, batX - targetBatX);
            batY += targetBatY > batY ? Math.min(moveY, targetBatY - batY) : -Math.min(moveY, batY - targetBatY);
        }
        // batX grows toward the left of game 1's view, as batterPos shows.
        if (!autoPlay && (keyState & 0x02) != 0) {
            batX += moveX;
        }
        if (!autoPlay && (keyState & 0x04) != 0) {
            batX -= moveX;
        }
        if (!autoPlay && (keyState & 0x01) != 0) {
            batY -= moveY;
        }
        if (!autoPlay && (keyState & 0x08) != 0) {
            batY += moveY;
        }
        batX = batX < 0 ? 0 : batX > 65536 ? 65536 : batX;
        batY = batY < 0 ? 0 : batY > 65536 ? 65536 : batY;
        batterPos[0] = batOrigin[0] + (int) ((32768 - batX) * 154926L >> 16);
        batterPos[1] = batOrigin[1] + (int) ((batY - 32768) * 55705L >> 16);
    }

    private void moveCursor(int delta) {
        int move = (int) (delta * 32768L >> 16);
        if ((keyState & 0x02) != 0) {
            aimX = Math.max(0, aimX - move);
        }
        if ((keyState & 0x04) != 0) {
            aimX = Math.min(65536, aimX + move);
        }
        if ((keyState & 0x01) != 0) {
            aimY = Math.max(0, aimY - move);
        }
        if ((keyState & 0x08) != 0) {
            aimY = Math.min(65536, aimY + move);
        }
    }

    /**
     * Game 1: the keys of the Controls text. The right soft key leaves the match for the menu,
     * where Continue brings it back.
     */
    public void handleKeyPressed(int keyCode) {
        super.handleKeyPressed(keyCode);
        int bits = keyBits(keyCode);
        if ((bits & 0x400) != 0) {
            GameApp1.showMenu();
            return;
        }
        if (interval != 0) {
            if ((bits & 0x210) != 0) {
                endInterval();
            }
            return;
        }
        if (playerRole == 0) {
            if (phase == 4 && shot < 0 && (bits & 0x0f) != 0) {
                int direction = (bits & 0x01) != 0 ? 0 : (bits & 0x04) != 0 ? 1 : (bits & 0x08) != 0 ? 2 : 3;
                shot = direction * 2 + ((keyState & 0x10) != 0 ? 1 : 0);
                shotDirection = SHOTS[shot][0];
                shotPower = SHOTS[shot][1];
                batY = SHOTS[shot][2];
            } else if (phase >= 5 && phase <= 7 && ballStruck && (bits & 0x10) != 0) {
                running = !running;
                runTime = 0;
            }
        } else if (phase == 2) {
            if (bowlStep == 0 && (bits & 0x06) != 0) {
                bowlerPos[0] = (bits & 0x02) != 0 ? -39322 : 39322;
            } else if (bowlStep == 1 && (bits & 0x06) != 0) {
                chooseBall((ball + ((bits & 0x02) != 0 ? BALLS.length - 1 : 1)) % BALLS.length);
            } else if ((bits & 0x10) != 0) {
                if (++bowlStep == 3) {
                    bowlPower = 49152;
                    setPhase(3);
                }
            }
        } else if (catchWindow && (bits & 0x10) != 0) {
            attemptCatch();
        }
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
     * Game 1: the view down the pitch from behind the bowler, the ball's place on the field once
     * it is hit, the score and the captions.
     */
    public void paint(Graphics g) {
        int width = Screen.screenWidth;
        int height = Screen.screenHeight;
        int horizon = Screen.scaleY(HORIZON);
        g.setClip(0, 0, width, height);
        g.setColor(0x8fc8f0);
        g.fillRect(0, 0, width, horizon);
        g.setColor(0x3c8f34);
        g.fillRect(0, horizon, width, height - horizon);
        int end = stumpsPos[1] + 79954;
        g.setColor(0xd8c48c);
        toScreen(-99614, -79954, 0);
        corners[0] = view[0];
        corners[1] = view[1];
        toScreen(99614, -79954, 0);
        corners[2] = view[0];
        corners[3] = view[1];
        toScreen(99614, end, 0);
        corners[4] = view[0];
        corners[5] = view[1];
        toScreen(-99614, end, 0);
        corners[6] = view[0];
        corners[7] = view[1];
        g.fillTriangle(corners[0], corners[1], corners[2], corners[3], corners[4], corners[5]);
        g.fillTriangle(corners[0], corners[1], corners[4], corners[5], corners[6], corners[7]);
        g.setColor(0xffffff);
        line(g, -99614, CREASE, 99614, CREASE);
        line(g, -99614, battingCrease[1], 99614, battingCrease[1]);
        stumps(g, bowlerStumpsPos[1]);
        stumps(g, stumpsPos[1]);
        if (playerRole == 1 && (phase == 2 && bowlStep == 2 || phase == 3)) {
            aimPoint[0] = (int) ((aimX - 32768) * 137712L >> 16);
            aimPoint[1] = stumpsPos[1] - (int) (aimY * 268697L >> 16);
            if (toScreen(aimPoint[0], aimPoint[1], 0)) {
                g.setColor(0xff0000);
                g.drawLine(view[0] - 4, view[1], view[0] + 4, view[1]);
                g.drawLine(view[0], view[1] - 3, view[0], view[1] + 3);
            }
        }
        figure(g, batterPos, shot == 1 ? 72089 : 111411, 0xf0f0f0);
        figure(g, bowlerPos, 117964, 0xe0e0ff);
        if (phase >= 4 && phase <= 8 && toScreen(ballPos[0], ballPos[1], 0)) {
            int size = Math.max(3, view[2] / 2);
            g.setColor(0x1f5a1f);
            g.fillArc(view[0] - size / 2, view[1] - size / 4, size, size / 2, 0, 360);
            toScreen(ballPos[0], ballPos[1], ballPos[2]);
            g.setColor(0xb00018);
            g.fillArc(view[0] - size / 2, view[1] - size / 2, size, size, 0, 360);
        }
        if (ballStruck && phase >= 5 && phase <= 8) {
            paintField(g);
        }
        paintScore(g);
        BitmapFont font = BaseScreen.smallFont;
        String status = status();
        font.draw(g, status, (width - font.stringWidth(status)) / 2, height - font.height() * 2 - 2, Screen.textColor);
        font.draw(g, "MENU", width - font.stringWidth("MENU") - 2, height - font.height() - 1, Screen.textColor);
        if (gameMode == MainMenuScreen.MODE_PRACTICE && interval == 0) {
            paintText(g, 0, advice(), height * 2 / 3, height / 3 - font.height() * 2 - 4);
        }
        if (caption.length() > 0) {
            String text = interval == 2 && gameMode == MainMenuScreen.MODE_TRIANGLE && levelInfo.stage == 2 ? caption + "\n\n" + tableText() : caption;
            TextBlock block = paintText(g, 1, text, height / 6, height * 2 / 3);
            g.setColor(0x000000);
            g.fillRect(0, block.bounds.y + block.textBounds.y - 4, width, block.textBounds.height + 8);
            block.paint(g);
            g.setClip(0, 0, width, height);
        }
    }

    /**
     * Game 1: paints text centred in the band from y of height (block 0 the advice, 1 the
     * caption, painted by the caller over its background), laid out when the text changes.
     */
    private TextBlock paintText(Graphics g, int index, String text, int y, int height) {
        TextBlock block = blocks[index];
        if (!text.equals(blockTexts[index])) {
            blockTexts[index] = text;
            block.bounds.x = 8;
            block.bounds.y = (short) y;
            block.bounds.width = (short) (Screen.screenWidth - 16);
            block.bounds.height = (short) height;
            block.clear();
            block.alignment = 3;
            block.addText(BaseScreen.smallFont, text);
            block.layout();
        }
        if (index == 0) {
            block.paint(g);
            g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        }
        return block;
    }

    /**
     * Game 1: puts the screen point of world point x, y, z (16.16 metres) in view; false when
     * it is behind the camera.
     */
    private boolean toScreen(int x, int y, int z) {
        int depth = y - CAMERA_Y;
        if (depth < 65536) {
            return false;
        }
        view[0] = Screen.screenWidth / 2 + (int) ((long) x * Screen.scaleX(FOCAL) / depth);
        view[1] = Screen.scaleY(HORIZON) + (int) ((long) (CAMERA_Z - z) * Screen.scaleY(FOCAL) / depth);
        view[2] = (int) (13107L * Screen.scaleX(FOCAL) / depth);
        return true;
    }

    private void line(Graphics g, int x1, int y1, int x2, int y2) {
        toScreen(x1, y1, 0);
        int sx = view[0];
        int sy = view[1];
        toScreen(x2, y2, 0);
        g.drawLine(sx, sy, view[0], view[1]);
    }

    private void stumps(Graphics g, int y) {
        g.setColor(0xf0e0b0);
        for (int x = -7209; x <= 7209; x += 7209) {
            toScreen(x, y, 0);
            int sx = view[0];
            int sy = view[1];
            toScreen(x, y, 46530);
            g.drawLine(sx, sy, sx, view[1]);
        }
    }

    /**
     * Game 1: a player standing at pos, tall metres high, as a body and a head.
     */
    private void figure(Graphics g, int[] pos, int tall, int colour) {
        if (!toScreen(pos[0], pos[1], 0)) {
            return;
        }
        int foot = view[1];
        int size = view[2];
        toScreen(pos[0], pos[1], tall);
        g.setColor(colour);
        g.fillRect(view[0] - size, view[1] + size, size * 2, foot - view[1] - size);
        g.fillArc(view[0] - size, view[1] - size, size * 2, size * 2, 0, 360);
    }

    /**
     * Game 1: the field from above, turned as the view down the pitch: the batsman's stumps at the
     * middle, the bowler's end down, the fielders and the ball; the circle is the boundary.
     */
    private void paintField(Graphics g) {
        int radius = Screen.scaleX(40);
        int cx = Screen.screenWidth - radius - 4;
        int cy = BaseScreen.smallFont.height() * 2 + radius + 8;
        g.setColor(0x2f7a2f);
        g.fillArc(cx - radius, cy - radius, radius * 2, radius * 2, 0, 360);
        g.setColor(0xffffff);
        g.drawArc(cx - radius, cy - radius, radius * 2, radius * 2, 0, 360);
        for (int i = 0; i <= playerCount; i++) {
            int[] pos = i < playerCount ? playerPositions[i] : ballPos;
            g.setColor(i < playerCount ? 0xffffff : 0xb00018);
            g.fillRect(cx + (int) ((long) pos[0] * radius / BOUNDARY) - 1, cy - (int) ((long) (pos[1] - stumpsPos[1]) * radius / BOUNDARY) - 1, 3, 3);
        }
    }

    private void paintScore(Graphics g) {
        BitmapFont font = BaseScreen.smallFont;
        int bar = font.height() * 2 + 4;
        g.setColor(0x000000);
        g.fillRect(0, 0, Screen.screenWidth, bar);
        int batting = innings == 0 ? firstBatting : 1 - firstBatting;
        String score = name(batting) + " " + scores[innings] + "-" + outs[innings];
        String overs = "OVERS " + balls[innings] / 6 + "." + balls[innings] % 6 + "/" + ballLimit / 6 + (ballLimit % 6 > 0 ? "." + ballLimit % 6 : "");
        font.draw(g, score, 2, 2, Screen.textColor);
        font.draw(g, overs, Screen.screenWidth - font.stringWidth(overs) - 2, 2, Screen.textColor);
        String second = gameMode == MainMenuScreen.MODE_TOURNAMENT ? ROUNDS[levelInfo.stage - 1] : gameMode == MainMenuScreen.MODE_TRIANGLE ? "SERIES MATCH " + levelInfo.stage + " OF 2" : "";
        if (innings == 1 && interval == 0 && gameMode != MainMenuScreen.MODE_PRACTICE) {
            second = "NEED " + (scores[0] + 1 - scores[1]) + " OFF " + (ballLimit - balls[1]) + " BALLS";
        }
        font.draw(g, second, 2, font.height() + 2, Screen.textColor);
    }

    /**
     * Game 1: what the player is choosing or doing in this phase.
     */
    private String status() {
        if (interval != 0) {
            return "FIRE: CONTINUE";
        }
        if (playerRole == 1) {
            if (phase == 2) {
                return bowlStep == 0 ? "RUN-UP: " + (bowlerPos[0] < 0 ? "LEFT" : "RIGHT") : bowlStep == 1 ? "BALL: " + BALL_NAMES[ball] : "AIM THE BOUNCE";
            }
            return catchWindow ? "CATCH!" : "";
        }
        if (shot >= 0 && phase >= 4 && phase < 8) {
            return running ? "RUNNING" : SHOT_NAMES[shot];
        }
        return "";
    }

    /**
     * Game 1, practice nets: the keys for what comes next, as the Controls text gives them.
     */
    private String advice() {
        if (playerRole == 1) {
            if (phase == 2) {
                return bowlStep == 0 ? "Select left or right side for the run-up with LEFT/RIGHT, then FIRE." : bowlStep == 1 ? "Scroll through the balls with LEFT/RIGHT, then FIRE." : "Move the bounce cursor with the arrows; FIRE sets it and starts the run.";
            }
            return phase >= 5 && phase <= 7 ? "Catch the ball with FIRE." : "";
        }
        if (phase <= 3) {
            return "Move the batsman with the arrows before the ball is released.";
        }
        if (phase == 4) {
            return "UP defends, RIGHT pulls, DOWN drives, LEFT drives through the covers; hold FIRE for crouch, hook, loft or square cut.";
        }
        return phase < 8 ? "FIRE starts a single, FIRE again cancels it." : "";
    }

    /**
     * Game 1, triangular series: each team's wins and run rate (runs an over).
     */
    private String tableText() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            int[] row = table[i];
            int rate = row[3] == 0 ? 0 : row[2] * 600 / row[3];
            text.append(TEAMS[teams[i]]).append(": ").append(count(row[1], "WIN")).append(", RATE ").append(rate / 100).append('.').append(rate % 100 / 10).append(rate % 10).append('\n');
        }
        return text.toString();
    }

    public boolean handleInput(int keys, int keyCode) {
        return false;
    }
}
