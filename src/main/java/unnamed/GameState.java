package unnamed;

import com.dorbeno.j2me.game.GameApp1;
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
        if (Setup.game == 2) {
            CricketGame.onPhaseChange(phase);
        }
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
        if (Setup.game == 1) {
            play();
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

    // Game 1: the match screen of MainMenuScreen's modes. The ball, bat, fielding and runs of
    // each delivery are the rules above; the members below set up the match of the mode, take game
    // 1's keys, count balls, overs and wickets, decide the innings and the result and draw it all.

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
    /** Game 1: the shots in the Controls text's order, each {shotDirection, shotPower, lofted}. */
    private static final int[][] SHOTS = { { 0, 13107, 0 }, { 0, 0, 0 }, { -1, 45875, 0 }, { -2, 58982, 1 }, { 0, 52428, 0 }, { 0, 65536, 1 }, { 1, 52428, 0 }, { 2, 58982, 1 } };
    /** Game 1: the balls the bowler scrolls through, by ballType. */
    private static final String[] BALL_NAMES = { "FAST", "SWING", "BOUNCER", "SPIN" };
    /** Game 1: the boundary's distance from the batsman's stumps. */
    private static final int BOUNDARY = 4587520;
    private static final String[] SHOT_NAMES = { "FORWARD DEFENCE", "CROUCH", "PULL SHOT", "HOOK SHOT", "STRAIGHT DRIVE", "LOFT", "COVER DRIVE", "SQUARE CUT" };
    /** Game 1: time the batsmen take for one run. */
    private static final int RUN_TIME = 81920;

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
    private boolean running;
    private int runTime;
    private int runsRun;
    private boolean scored;
    private boolean inningsOver;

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
            caption = "PRACTICE OVER: " + scores[firstBatting] + " RUNS SCORED, " + outs[1 - firstBatting] + " WICKETS TAKEN";
            return;
        }
        int winner = decideMatch();
        int stage = levelInfo.stage;
        if (gameMode == MainMenuScreen.MODE_CHALLENGES) {
            if (winner == 0 && challengeData.unlocked < CHALLENGES.length && challengeData.unlocked == challenge + 1) {
                challengeData.unlocked++;
                caption += ". NEXT CHALLENGE UNLOCKED";
                AudioPlayer.play(0, 3, false, 0);
            }
            GameApp1.saveAll();
        } else if (gameMode == MainMenuScreen.MODE_TRIANGLE) {
            tally(0, scores[innings(0)], balls[innings(0)], winner == 0);
            tally(stage, scores[innings(1)], balls[innings(1)], winner == 1);
            if (stage == 1) {
                matchActive = true;
            } else {
                playOtherMatch();
                caption += ". " + TEAMS[teams[seriesWinner()]] + " WIN THE SERIES";
            }
        } else if (gameMode == MainMenuScreen.MODE_TOURNAMENT) {
            if (winner != 0) {
                caption += ". OUT IN THE " + ROUNDS[stage - 1];
            } else if (stage < ROUNDS.length) {
                matchActive = true;
                caption += ". THROUGH TO THE " + ROUNDS[stage];
            } else {
                caption += ". " + TEAMS[teams[0]] + " WIN THE TOURNAMENT";
            }
        }
        if (winner == 0) {
            AudioPlayer.play(0, 1, false, 0);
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
        if (playerRole == 0 && phase <= 3) {
            moveBatter(delta);
        }
        switch (phase) {
        case 0:
            if (phaseTime >= 65536) {
                setPhase(2);
            }
            break;
        case 2:
            if (playerRole == 0) {
                if (phaseTime >= 65536) {
                    ballType = random(0, BALL_NAMES.length - 1);
                    aimX = random(16384, 49152);
                    aimY = random(16384, 49152);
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
                if (runTime >= RUN_TIME) {
                    running = false;
                    runTime = 0;
                    runsRun++;
                }
            }
            break;
        case 8:
            if (!scored) {
                scored = true;
                inningsOver = scoreDelivery();
            } else if (phaseTime >= 98304) {
                endBall();
            }
            break;
        }
    }

    /**
     * Game 1: counts the ball that has just ended: caught or bowled by the rules above, run out
     * when the batsmen were still running; a four or six by the rules above, otherwise the runs
     * the batsmen completed (the computer's batsmen take the runs of the rules above).
     */
    private boolean scoreDelivery() {
        boolean runOut = playerRole == 0 && running;
        boolean out = outcome == 1 || outcome == 2 || runOut;
        int made = outcome == 1 ? 0 : runs >= 4 || playerRole == 1 ? runs : runsRun;
        if (out) {
            caption = outcome == 1 ? "CAUGHT!" : outcome == 2 ? "BOWLED!" : "RUN OUT!";
            AudioPlayer.play(1, 8, false, 0);
        } else if (made >= 4) {
            caption = made == 4 ? "FOUR!" : "SIX!";
            AudioPlayer.play(1, 7, false, 0);
        } else {
            caption = made == 0 ? "NO RUN" : count(made, "RUN");
        }
        return scoreBall(made, out);
    }

    /**
     * Game 1: after a ball's caption, the next ball or the end of the innings.
     */
    private void endBall() {
        caption = "";
        if (inningsOver) {
            endInnings();
        } else {
            nextBall();
        }
    }

    private void moveBatter(int delta) {
        int moveX = (int) (delta * 32768L >> 16);
        int moveY = (int) (delta * 131072L >> 16);
        if ((keyState & 0x02) != 0) {
            batX -= moveX;
        }
        if ((keyState & 0x04) != 0) {
            batX += moveX;
        }
        if ((keyState & 0x01) != 0) {
            batY -= moveY;
        }
        if ((keyState & 0x08) != 0) {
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
            } else if (phase >= 5 && phase <= 7 && (bits & 0x10) != 0) {
                running = !running;
                runTime = 0;
            }
        } else if (phase == 2) {
            if (bowlStep == 0 && (bits & 0x06) != 0) {
                bowlerPos[0] = (bits & 0x02) != 0 ? -39322 : 39322;
            } else if (bowlStep == 1 && (bits & 0x06) != 0) {
                ballType = (ballType + ((bits & 0x02) != 0 ? BALL_NAMES.length - 1 : 1)) % BALL_NAMES.length;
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
        int[] corners = new int[8];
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
        line(g, -99614, 79954, 99614, 79954);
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
            int size = Math.max(2, view[2]);
            g.setColor(0x1f5a1f);
            g.fillArc(view[0] - size, view[1] - size / 2, size * 2, size, 0, 360);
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
            banner.bounds.x = 4;
            banner.bounds.y = (short) (height * 2 / 3);
            banner.bounds.width = (short) (width - 8);
            banner.bounds.height = (short) (height / 3 - font.height() * 2 - 4);
            setBanner(advice());
            banner.paint(g);
        }
        if (caption.length() > 0) {
            banner.bounds.x = 8;
            banner.bounds.y = (short) (height / 3);
            banner.bounds.width = (short) (width - 16);
            banner.bounds.height = (short) (height / 3);
            setBanner(interval == 2 && gameMode == MainMenuScreen.MODE_TRIANGLE && levelInfo.stage == 2 ? caption + "\n\n" + tableText() : caption);
            g.setColor(0x000000);
            g.fillRect(0, banner.bounds.y + banner.textBounds.y - 4, width, banner.textBounds.height + 8);
            banner.paint(g);
        }
        if (Sprite.clipDirty) {
            g.setClip(0, 0, width, height);
            Sprite.clipDirty = false;
        }
    }

    /** Game 1: the caption, the advice and the series table; laid out again when its text changes. */
    private final TextBlock banner = new TextBlock();
    private String bannerText = "";
    /** Game 1: x, y and the pixels of 0.2 metres of the last point toScreen placed. */
    private final int[] view = new int[3];
    /** Game 1: the design y of the horizon; the view's camera and focal length in design pixels. */
    private static final int HORIZON = 40;
    private static final int CAMERA_Y = -786432;
    private static final int CAMERA_Z = 393216;
    private static final int FOCAL = 480;

    private void setBanner(String text) {
        if (!text.equals(bannerText)) {
            bannerText = text;
            banner.clear();
            banner.alignment = 3;
            banner.addText(BaseScreen.smallFont, text);
        }
        banner.layout();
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

    private void line(Graphics g, int x1, int y, int x2, int y2) {
        toScreen(x1, y, 0);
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
     * Game 1: the field from above, the batsman at the middle and the bowler's end up, with the
     * ball on it; the circle is the boundary.
     */
    private void paintField(Graphics g) {
        int radius = Screen.scaleX(40);
        int cx = Screen.screenWidth - radius - 4;
        int cy = Screen.scaleY(HORIZON) + radius + 4;
        g.setColor(0x2f7a2f);
        g.fillArc(cx - radius, cy - radius, radius * 2, radius * 2, 0, 360);
        g.setColor(0xffffff);
        g.drawArc(cx - radius, cy - radius, radius * 2, radius * 2, 0, 360);
        int x = cx - (int) ((long) ballPos[0] * radius / BOUNDARY);
        int y = cy + (int) ((long) (ballPos[1] - stumpsPos[1]) * radius / BOUNDARY);
        g.setColor(0xb00018);
        g.fillRect(x - 1, y - 1, 3, 3);
    }

    private void paintScore(Graphics g) {
        BitmapFont font = BaseScreen.smallFont;
        int bar = font.height() * 2 + 4;
        g.setColor(0x000000);
        g.fillRect(0, 0, Screen.screenWidth, bar);
        int batting = innings == 0 ? firstBatting : 1 - firstBatting;
        String score = name(batting) + " " + scores[innings] + "-" + outs[innings];
        String overs = "OVERS " + balls[innings] / 6 + "." + balls[innings] % 6 + " OF " + ballLimit / 6 + (ballLimit % 6 > 0 ? "." + ballLimit % 6 : "");
        font.draw(g, score, 2, 2, Screen.textColor);
        font.draw(g, overs, Screen.screenWidth - font.stringWidth(overs) - 2, 2, Screen.textColor);
        String second = gameMode == MainMenuScreen.MODE_TOURNAMENT ? ROUNDS[levelInfo.stage - 1] : gameMode == MainMenuScreen.MODE_TRIANGLE ? "SERIES MATCH " + levelInfo.stage + " OF 2" : "";
        if (innings == 1 && gameMode != MainMenuScreen.MODE_PRACTICE) {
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
                return bowlStep == 0 ? "RUN-UP: " + (bowlerPos[0] < 0 ? "LEFT" : "RIGHT") : bowlStep == 1 ? "BALL: " + BALL_NAMES[ballType] : "AIM THE BOUNCE";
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
     * Game 1, triangular series: each team's wins and runs per over.
     */
    private String tableText() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            int[] row = table[i];
            int rate = row[3] == 0 ? 0 : row[2] * 600 / row[3];
            text.append(TEAMS[teams[i]]).append(": WON ").append(row[1]).append(" OF ").append(row[0]).append(", RUN RATE ").append(rate / 100).append('.').append(rate % 100 / 10).append(rate % 10).append('\n');
        }
        return text.toString();
    }

    public boolean handleInput(int keys, int keyCode) {
        return false;
    }
}
