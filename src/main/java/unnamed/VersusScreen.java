/*
 * Builds the opponent-selection screen: the player's name and portrait on the left, the chosen
 * opponent on the right, a VS sprite between them and a VersusMenu or a scrolling profile below.
 * The chosen opponent is held in the static selectedIndex. selectOpponent wraps it into the
 * reachable range and updates the label, the portrait frame and the profile text, and
 * confirmSelection hands that opponent's table rows to GameState before moving on. show loads the
 * animation packs, starts staggered entry animations and sets active. paint draws only while
 * active, and hide clears active and unloads the packs. handleInput steps through opponents,
 * toggles the profile view and confirms.
 */
package unnamed;

import com.dorbeno.j2me.lib.sys.Application2;

import javax.microedition.lcdui.Graphics;

public final class VersusScreen extends WidgetScreen {
    public ImageWidget vsSprite;
    public ImageWidget leftPortrait;
    public ImageWidget rightPortrait;
    /**
     * Three bar widgets placed at topY, middleY and bottomY by refresh; paint gives the third one
     * frame 1 while the opponent is locked.
     */
    public ImageWidget[] dividers;
    public TextLabel modeLabel;
    public TextLabel leftNameLabel;
    public TextLabel rightNameLabel;
    /**
     * Scrolling profile text, painted and fed keys only while showStats is set, and placed over
     * the stats panel's position.
     */
    public ScrollPanel profilePanel;
    public Widget statsPanel;
    /**
     * Indexed by MainMenu.gameMode; refresh uses a difficulty name instead of entry 1.
     */
    public static final String[] MODE_NAMES = {
        "QUICK MATCH", "WORLD TOUR", "PRACTICE"
    };
    /**
     * Entry 0 is the left-hand name; entries 1-9 are opponents whose rows in PLAYER_PROFILES,
     * playerRatings and playerBonuses are at selectedIndex - 1.
     */
    public static final String[] PLAYER_NAMES = {
        "FREDDIE FLINTOFF", "THEO FOX", "MOHAN CHANDRA", "JACK ARMSTRONG",
        "DAN GRIMSTONE", "SAMUEL JUDD", "XAVIER MAJOO", "RYAN POWER",
        "RAMA RAZA", "LORD WILLOW"
    };
    public static final String[] PLAYER_PROFILES;
    public static final int[][] playerRatings;
    public static final int[][] playerBonuses;
    public static Sprite vsImage;
    public static Sprite portraitImage;
    /**
     * Static, so the choice carries over between instances and visits; after selectOpponent it
     * lies between 1 and 9, and the opponent counts as locked when it exceeds
     * MainMenu.highestUnlocked[0].
     */
    public static int selectedIndex = 1;
    /**
     * Row tops in pixels, set once in the constructor and used to place widgets in add and
     * refresh.
     */
    public int topY;
    public int labelY;
    public int middleY;
    public int vsY;
    public int bottomY;
    public int statsY;
    public int labelHeight;
    public int portraitMargin;
    public int portraitHeight;
    public int textHeight;
    public static boolean showStats = false;
    /**
     * paint returns at once while this is false. show sets it only after the packs are loaded, and
     * hide clears it before unloading them, so paint never uses unloaded packs.
     */
    private static boolean active = false;
    public static AnimPack portraitAnims;
    public static AnimPack versusAnims;
    /**
     * Two portrait frames wide, created only when the portrait sprite exists; bakePortraits fills
     * slot 0 with frame 0 and slot 1 with the opponent's frame.
     */
    public static Sprite portraitSheet;
    /**
     * Switches between 0 and 1 each time arrowTimer runs through 200 ms.
     */
    private int arrowFrame;
    private int arrowTimer;
    /**
     * Counts down toward 0 by one each time vsTimer runs through 50 ms, clamped to the sprite's
     * frame range.
     */
    private int vsFrame;
    private int vsTimer;
    /**
     * Set by bakePortraits once the sheet holds both frames.
     */
    public static boolean portraitsBaked = false;

    /**
     * Sums rating columns 6 and 7 of the opponent's row, scales by 65536 and divides by 200; a
     * negative sum has its magnitude shifted and its sign restored. Opponent 1 gives (65 + 40) *
     * 65536 / 200 = 34406. A locked opponent gives 0.
     */
    public final int getBowlingRating() {
        if (selectedIndex > MainMenu.highestUnlocked[0]) {
            return 0;
        }
        return (playerRatings[selectedIndex - 1][6] + playerRatings[selectedIndex - 1][7] < 0
                ? -(-(playerRatings[selectedIndex - 1][6] + playerRatings[selectedIndex - 1][7]) << 16)
                : playerRatings[selectedIndex - 1][6] + playerRatings[selectedIndex - 1][7] << 16) / 200;
    }

    /**
     * Same scheme with columns 3 and 4 over 200: opponent 1 gives (30 + 45) * 65536 / 200 = 24576.
     */
    public final int getBattingRating() {
        if (selectedIndex > MainMenu.highestUnlocked[0]) {
            return 0;
        }
        return (playerRatings[selectedIndex - 1][3] + playerRatings[selectedIndex - 1][4] < 0
                ? -(-(playerRatings[selectedIndex - 1][3] + playerRatings[selectedIndex - 1][4]) << 16)
                : playerRatings[selectedIndex - 1][3] + playerRatings[selectedIndex - 1][4] << 16) / 200;
    }

    /**
     * Column 5 alone over 100: opponent 1 gives 10 * 65536 / 100 = 6553.
     */
    public final int getFieldingRating() {
        if (selectedIndex > MainMenu.highestUnlocked[0]) {
            return 0;
        }
        return (playerRatings[selectedIndex - 1][5] < 0
                ? -(-playerRatings[selectedIndex - 1][5] << 16)
                : playerRatings[selectedIndex - 1][5] << 16) / 100;
    }

    /**
     * Column 8 plus 10, over 85: opponent 1 gives 20 * 65536 / 85 = 15420.
     */
    public final int getFitnessRating() {
        if (selectedIndex > MainMenu.highestUnlocked[0]) {
            return 0;
        }
        return (playerRatings[selectedIndex - 1][8] + 10 < 0
                ? -(-(playerRatings[selectedIndex - 1][8] + 10) << 16)
                : playerRatings[selectedIndex - 1][8] + 10 << 16) / 85;
    }

    public VersusScreen() {
        super(2);
        this.dividers = new ImageWidget[3];
        this.profilePanel = new ScrollPanel();
        this.arrowFrame = 0;
        this.arrowTimer = 200;
        this.vsFrame = 99;
        this.vsTimer = 50;
        portraitAnims = new AnimPack("/portraits.is.anim", false, false, false);
        portraitImage = VersusScreen.portraitAnims.getSprite("portrait");
        versusAnims = new AnimPack("/versus.is.anim", false, false, false);
        vsImage = VersusScreen.versusAnims.getSprite("vs");
        // Each widget built from portraitImage or vsImage is created, added and painted only when
        // that sprite is non-null.
        if (VersusScreen.portraitImage != null) {
            // Twice one frame wide so it can hold the two frames that bakePortraits copies in.
            VersusScreen.portraitSheet = Sprite.create(VersusScreen.portraitImage.frameWidth(0) * 2,
                    VersusScreen.portraitImage.frameHeight(0), 2);
        }
        if (VersusScreen.vsImage != null) {
            this.vsSprite = new ImageWidget(VersusScreen.vsImage, 0);
        }
        if (VersusScreen.portraitImage != null) {
            this.leftPortrait = new PortraitWidget(VersusScreen.portraitImage, 0);
            this.rightPortrait = new PortraitWidget(VersusScreen.portraitImage, VersusScreen.selectedIndex);
        }
        this.dividers[0] = new ImageWidget(MainMenu.barSprite, 0);
        this.dividers[1] = new ImageWidget(MainMenu.barSprite, 0);
        this.dividers[2] = new ImageWidget(MainMenu.barSprite, 0);
        this.modeLabel = new TextLabel(BaseScreen.gameFont, "VERSUS");
        this.leftNameLabel = new TextLabel(BaseScreen.smallFont, VersusScreen.PLAYER_NAMES[0]);
        this.rightNameLabel = new TextLabel(BaseScreen.smallFont, VersusScreen.PLAYER_NAMES[VersusScreen.selectedIndex]);
        this.labelHeight = MainMenu.barSprite.frameHeight(0);
        this.portraitMargin = 4;
        // Adds a margin above and below the portrait. With no portrait image this is 0, so the
        // rows below close up.
        this.portraitHeight = (VersusScreen.portraitImage != null)
                ? (VersusScreen.portraitImage.frameHeight(0) + this.portraitMargin * 2) : 0;
        this.textHeight = BaseScreen.smallFont.height() + 4;
        // Rows stack downward: mode label, player name after a Screen.scaleY(6) gap, the portrait
        // band of portraitHeight, opponent name, then the stats panel.
        this.topY = 2;
        this.labelY = 4 + this.labelHeight;
        this.middleY = this.labelY + Screen.scaleY(6);
        this.vsY = this.middleY + this.labelHeight;
        this.bottomY = this.vsY + this.portraitHeight;
        this.statsY = this.bottomY + this.labelHeight;
        this.statsPanel = new VersusMenu(this);
        // layout must come before add, because add centres the panel using
        // statsPanel.bounds.height.
        this.statsPanel.layout();
        // Each y passed is the middle of its row: the row top plus half the row height.
        add(this.modeLabel, this.topY + this.labelHeight / 2);
        add(this.leftNameLabel, this.middleY + this.labelHeight / 2);
        if (VersusScreen.vsImage != null) {
            add(this.vsSprite, this.vsY + this.portraitHeight / 2);
        }
        add(this.rightNameLabel, this.bottomY + this.labelHeight / 2);
        add(this.statsPanel, this.statsY + this.statsPanel.bounds.height / 2);
        // profilePanel reads statsPanel's position after add and refresh have run.
        refresh();
        this.profilePanel.textBlock.wrapMode = 1;
        this.profilePanel.bounds.x = this.statsPanel.bounds.x;
        this.profilePanel.bounds.y = this.statsPanel.bounds.y;
        this.profilePanel.bounds.width = (short)Screen.screenWidth;
        // Runs from the stats panel down to the bottom bar of MainMenu.currentScreen, which must
        // be a BaseScreen or the cast throws, plus 4 pixels.
        this.profilePanel.bounds.height = (short)(Screen.screenHeight - this.statsPanel.bounds.y
                - ((BaseScreen)MainMenu.currentScreen).bottomBarHeight + 4);
        // Starts with the unlocked profile text; show then calls selectOpponent, which swaps in
        // the locked notice where needed.
        this.profilePanel.textBlock.addText(BaseScreen.smallFont, VersusScreen.PLAYER_PROFILES[VersusScreen.selectedIndex - 1]);
        this.profilePanel.refresh();
    }

    /**
     * Exceptions are printed and swallowed so show carries on. If the portrait pack fails to load,
     * the versus pack is not loaded either.
     */
    public final void loadAnims() {
        try {
            VersusScreen.portraitAnims.load();
            VersusScreen.versusAnims.load();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as loadAnims: a failure in the first unload skips the second.
     */
    public final void unloadAnims() {
        try {
            VersusScreen.portraitAnims.unload();
            VersusScreen.versusAnims.unload();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void show() {
        VersusScreen.showStats = false;
        // Sprites are loaded here before anything on this screen is drawn, and hide unloads them.
        this.loadAnims();
        this.refresh();
        super.show();
        // Re-wraps the saved index, because highestUnlocked[0] may have changed since the last visit.
        this.selectOpponent(VersusScreen.selectedIndex);
        BaseScreen.animate(this.dividers[0], 16, 0, 250);
        BaseScreen.animate(this.modeLabel, 18, 700, 300);
        BaseScreen.animate(this.dividers[1], 16, 200, 500);
        BaseScreen.animate(this.dividers[2], 16, 400, 500);
        BaseScreen.animate(this.statsPanel, 19, 1200, 750);
        BaseScreen.animate(this.leftNameLabel, 16, 900, 350);
        if (this.leftPortrait != null) {
            BaseScreen.animate(this.leftPortrait, 16, 900, 350);
        }
        BaseScreen.animate(this.rightNameLabel, 17, 1200, 350);
        if (this.rightPortrait != null) {
            BaseScreen.animate(this.rightPortrait, 17, 1200, 350);
        }
        if (VersusScreen.vsImage != null) {
            // Starts one past the last frame. After 1250 ms the first step clamps to the last
            // frame, then it steps down every 50 ms: with 5 frames it goes 5, 4, 3, 2, 1, 0 and
            // stays at 0.
            this.vsFrame = VersusScreen.vsImage.frameCount;
            this.vsSprite.frame = this.vsFrame;
            this.vsTimer = 1250;
        }
        VersusScreen.active = true;
    }

    @Override
    public final void hide() {
        // Cleared before unloading, so paint stops before the packs go.
        VersusScreen.active = false;
        this.unloadAnims();
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Mode 1 shows the difficulty name. Any other mode indexes MODE_NAMES, so it must be 0 or 2.
        if (MainMenu.gameMode != 1) {
            this.modeLabel.setText(VersusScreen.MODE_NAMES[MainMenu.gameMode]);
        }
        else {
            this.modeLabel.setText(MainMenu.difficultyNames[MainMenu.difficulty]);
        }
        // Also set here, so any refresh after selectedIndex changes shows the matching name.
        this.rightNameLabel.setText(VersusScreen.PLAYER_NAMES[VersusScreen.selectedIndex]);
        if (VersusScreen.portraitImage != null) {
            // Left portrait centred on a fifth of the screen width and right on four fifths, both
            // centred in the portrait band. A screen 176 wide with 40-pixel portraits gives x 15
            // and 120.
            this.leftPortrait.bounds.x = (short)(Screen.screenWidth / 5 - this.leftPortrait.bounds.width / 2);
            this.leftPortrait.bounds.y = (short)(this.vsY + this.portraitHeight / 2 - this.leftPortrait.bounds.height / 2);
            this.rightPortrait.bounds.x = (short)(Screen.screenWidth * 4 / 5 - this.leftPortrait.bounds.width / 2);
            this.rightPortrait.bounds.y = (short)(this.vsY + this.portraitHeight / 2 - this.leftPortrait.bounds.height / 2);
            // locked opponents show the hidden portrait
            this.rightPortrait.frame = (VersusScreen.selectedIndex > MainMenu.highestUnlocked[0]) ? 10 : VersusScreen.selectedIndex;
        }
        this.dividers[0].bounds.x = 0;
        this.dividers[0].bounds.y = (short)this.topY;
        this.dividers[1].bounds.x = 0;
        this.dividers[1].bounds.y = (short)this.middleY;
        this.dividers[2].bounds.x = 0;
        this.dividers[2].bounds.y = (short)this.bottomY;
    }

    @Override
    public final void paint(final Graphics graphics) {
        if (!VersusScreen.active) {
            return;
        }
        // The profile is painted first, so the dividers, the added widgets and the portraits draw
        // over it.
        if (VersusScreen.showStats) {
            // scroll distance for this frame, scaled by the frame time
            final int scrollStep = ((Application2.frameDelta ^ 0x800000) & 0x8000000) != 0
                    ? -(int)(-Application2.frameDelta * 8388608L >> 16)
                    : (int)(Application2.frameDelta * 8388608L >> 16);
            // scrollStep above is frameDelta * 128, and the long multiply keeps the product from
            // overflowing int. Key bit 0x1 scrolls one way and 0x8 the other.
            if ((Screen.keyState & 0x1) != 0x0) {
                this.profilePanel.textBlock.scroll(scrollStep);
            }
            else if ((Screen.keyState & 0x8) != 0x0) {
                this.profilePanel.textBlock.scroll(-scrollStep);
            }
            // The scroll bar position is scrollY negated, so the text moves up as scrollY grows.
            this.profilePanel.scrollBar.setPosition(-this.profilePanel.textBlock.scrollY);
            this.profilePanel.paint(graphics);
        }
        this.dividers[0].paint(graphics);
        this.dividers[1].paint(graphics);
        this.dividers[2].frame = ((VersusScreen.selectedIndex > MainMenu.highestUnlocked[0]) ? 1 : 0);
        this.dividers[2].paint(graphics);
        super.paint(graphics);
        if (VersusScreen.portraitImage != null) {
            this.leftPortrait.paint(graphics);
            this.rightPortrait.paint(graphics);
        }
        if (VersusScreen.vsImage != null) {
            // Adding 50 instead of resetting carries leftover time into the next step, and a
            // single long frame still moves the animation only one frame.
            this.vsTimer -= Application2.frameMillis;
            if (this.vsTimer < 0) {
                this.vsTimer += 50;
                this.vsFrame = ((this.vsFrame - 1 < 0) ? 0 : ((this.vsFrame - 1 > VersusScreen.vsImage.frameCount - 1) ? (VersusScreen.vsImage.frameCount - 1) : (this.vsFrame - 1)));
                this.vsSprite.frame = this.vsFrame;
            }
        }
        // The arrows appear in the same modes in which handleInput lets keys 0x2 and 0x4 change
        // the opponent.
        if (MainMenu.gameMode != 1) {
            this.arrowTimer -= Application2.frameMillis;
            if (this.arrowTimer < 0) {
                this.arrowTimer += 200;
                this.arrowFrame = 1 - this.arrowFrame;
            }
            // Each arrow sits 2 pixels outside the opponent name label and is centred vertically
            // on it.
            MainMenu.leftArrowSprite.draw(graphics, this.arrowFrame, this.rightNameLabel.bounds.x - MainMenu.leftArrowSprite.frameWidth(0) - 2, this.rightNameLabel.bounds.y + this.rightNameLabel.bounds.height / 2 - MainMenu.leftArrowSprite.frameHeight(0) / 2);
            MainMenu.rightArrowSprite.draw(graphics, this.arrowFrame, this.rightNameLabel.bounds.x + this.rightNameLabel.bounds.width + 2, this.rightNameLabel.bounds.y + this.rightNameLabel.bounds.height / 2 - MainMenu.rightArrowSprite.frameHeight(0) / 2);
        }
    }

    /**
     * Loads the portrait pack just long enough to copy frame 0 and the opponent's frame into slots
     * 0 and 1 of portraitSheet, then unloads it. Does nothing when either sprite is missing.
     */
    public static final void bakePortraits() {
        if (VersusScreen.portraitSheet != null && VersusScreen.portraitImage != null) {
            VersusScreen.portraitAnims.load();
            VersusScreen.portraitSheet.copyFrame(VersusScreen.portraitImage, 0, 0);
            VersusScreen.portraitSheet.copyFrame(VersusScreen.portraitImage, VersusScreen.selectedIndex, 1);
            VersusScreen.portraitsBaked = true;
            VersusScreen.portraitAnims.unload();
        }
    }

    /**
     * Hands the opponent's rating and bonus rows to GameState. In mode 0 it also sets difficulty to
     * (selectedIndex - 1) / 3: opponents 1-3 give 0, 4-6 give 1, 7-9 give 2. A locked opponent
     * opens the locked screen, except in mode 2.
     */
    public static final void confirmSelection() {
        if (VersusScreen.selectedIndex > 0) {
            // The rows are assigned by reference, so GameState shares these arrays with
            // playerRatings and playerBonuses.
            GameState.skills = VersusScreen.playerRatings[VersusScreen.selectedIndex - 1];
            GameState.bonusTable = VersusScreen.playerBonuses[VersusScreen.selectedIndex - 1];
        }
        // Baked before the next screen is shown, so the sheet matches the confirmed opponent.
        bakePortraits();
        if (MainMenu.gameMode == 0) {
            MainMenu.difficulty = (VersusScreen.selectedIndex - 1) / 3;
        }
        if (VersusScreen.selectedIndex > MainMenu.highestUnlocked[0] && MainMenu.gameMode != 2) {
            MainMenu.showLockedMessage(VersusScreen.selectedIndex);
        }
        else {
            MainMenu.instance.showScoreResult();
        }
    }

    /**
     * lastIndex is min(highestUnlocked[0] + 1, 9), so exactly one locked opponent past the unlocked ones
     * is reachable. With highestUnlocked[0] = 3, lastIndex is 4, so 0 wraps to 4 and 5 wraps to 1.
     * highestUnlocked[0] must be at least 0, since a lastIndex of 0 would never end the first loop.
     */
    public final void selectOpponent(int index) {
        final int lastIndex = (MainMenu.highestUnlocked[0] + 1 < VersusScreen.PLAYER_NAMES.length - 1) ? (MainMenu.highestUnlocked[0] + 1) : (VersusScreen.PLAYER_NAMES.length - 1);
        VersusScreen.selectedIndex = index;
        // wrap around between 1 and lastIndex
        while (VersusScreen.selectedIndex < 1) {
            VersusScreen.selectedIndex += lastIndex;
        }
        while (VersusScreen.selectedIndex > lastIndex) {
            VersusScreen.selectedIndex -= lastIndex;
        }
        this.rightNameLabel.setText(VersusScreen.PLAYER_NAMES[VersusScreen.selectedIndex]);
        this.profilePanel.textBlock.clear();
        // A locked opponent shows a notice in place of its profile.
        if (VersusScreen.selectedIndex > MainMenu.highestUnlocked[0]) {
            this.profilePanel.textBlock.addText(BaseScreen.smallFont, "OPPONENT IS LOCKED");
        }
        else {
            this.profilePanel.textBlock.addText(BaseScreen.smallFont, VersusScreen.PLAYER_PROFILES[VersusScreen.selectedIndex - 1]);
        }
        this.profilePanel.refresh();
        // refresh updates the mode label and the right portrait's frame for the new index.
        this.refresh();
    }

    /**
     * keys is a bitmask: 0x2 and 0x4 step to the previous and next opponent except in mode 1,
     * either bit of 0x210 confirms, and 0x400 toggles the profile. Returning true for every call
     * means the screen consumes all input. With 0x2 and 0x4 set together the two steps cancel.
     */
    @Override
    public final boolean handleInput(final int keys, final int keyCode) {
        if (MainMenu.gameMode != 1) {
            if ((keys & 0x2) != 0x0) {
                this.selectOpponent(VersusScreen.selectedIndex - 1);
            }
            if ((keys & 0x4) != 0x0) {
                this.selectOpponent(VersusScreen.selectedIndex + 1);
            }
        }
        if (VersusScreen.showStats) {
            // This receives the same keys after any opponent step.
            this.profilePanel.handleInput(keys, keyCode);
        }
        // Confirming comes after stepping, so a press carrying both confirms the new opponent.
        if ((keys & 0x210) != 0x0) {
            confirmSelection();
        }
        if ((keys & 0x400) != 0x0) {
            // Toggled after forwarding, so the press that opens the profile is not passed to it.
            VersusScreen.showStats = !VersusScreen.showStats;
        }
        return true;
    }

    static {
        // One profile for each opponent 1-9, read at selectedIndex - 1.
        PLAYER_PROFILES = new String[] {
            "AGE: 21\nHEIGHT: 5'9\nWEIGHT: 11 ST 3\nNATIONALITY: ENGLISH\n\nTHEO HAS JUST TURNED PROFESSIONAL BUT NEEDS TO IMPROVE HIS GAME IF HE'S GOING TO" +
                    " CHALLENGE AT THIS LEVEL. MAKES UP FOR HIS LACK OF ABILITY WITH SHEER DETERMINATION.\n\n",
            "AGE: 27\nHEIGHT: 5'11\nWEIGHT: 12 ST 5\nNATIONALITY:JAMAICAN\n\nMOHAN IS A BIT OF A LIGHTWEIGHT" +
                    ", HE IS NOT BAD WHEN IN BAT BUT HIS FIELDING IS POOR, HE STILL HAS MUCH TO LEARN.\n\n",
            "AGE: 28\nHEIGHT: 6'0\nWEIGHT: 11 ST 9\nNATIONALITY: NEW ZEALAND\n\nTHIS COMPETENT PLAYER IS EAGER" +
                    " TO PROVE HIMSELF. OFTEN UNDER RATED, JACK CAN HIT A MEAN SHOT, ONLY HIS CONSISTENCY LETS HIM DOWN.\n\n",
            "AGE: 32\nHEIGHT: 6'1\nWEIGHT: 13 ST 1\nNATIONALITY: SOUTH AFRICAN\n\nJOURNEYMAN DAN IS A REASON" +
                    "ABLE ALROUNDER.  HONEST AND GUTSY HE GIVES 100% EVERY TIME.\n\n",
            "AGE: 30\nHEIGHT: 6'2\nWEIGHT: 12 ST 5\nNATIONALITY: AUSTRALIAN\n\nSAMUEL IS NOT THE MOST ACCURATE PL" +
                    "AYER, BUT HE IS RESILIENT AND ON HIS DAY HE CAN BEAT ANYONE.\n\n",
            "AGE: 33\nHEIGHT: 5'11\nWEIGHT: 12 ST\nNATIONALITY: INDIANI\n\nXAVIER  ALWAYS PLAYS WITH SHEER PA" +
                    "SSION AND PUTS ON A BIT OF A SHOW FOR THE CROWDS. A MAVERICK OF THE BAT AND BALL HE IS NEVER DULL.\n\n",
            "AGE: 32\nHEIGHT: 6'1\nWEIGHT: 13 ST 4\nNATIONALITY: AUSTRALIAN\n\nDOGGED AND DETERMINED, RYAN HAS" +
                    " BEEN A MASTER AT CRICKET FOR MANY YEARS. HE MAKES A FORMIDABLE OPPONENT.\n\n",
            "AGE: 29\nHEIGHT: 6'3\nWEIGHT: 13 ST 6\nNATIONALITY: SRI LANKAN\n\nRAMA IS A FAST BOWL SPECIALIS" +
                    "T THAT USES HIS AWSOME STRENGTH TO THE MAXIMUM, HIS BATTING IS JUST AS POWERFUL BUT SOMETIMES LACKS FOCUS.\n\n",
            "AGE: ?\nHEIGHT: 6'6\nWEIGHT: 16 ST 9\nNATIONALITY: ENGLISH?\n\nDEADLY IS ALL AREAS, THIS MAN MO" +
            "UNTAIN WILL TAKE SOME BEATING, BUT IS HE MAN OR GHOST?.\n\n"
        };
        // Columns 3-4 feed batting, 5 fielding, 6-7 bowling and 8 fitness. The whole row goes to
        // GameState.skills.
        playerRatings = new int[][] {
            { 100, 0, 0, 30, 45, 10, 65, 40, 10 },
            { 90, 10, 0, 40, 50, 20, 70, 55, 20 },
            { 70, 30, 0, 50, 55, 40, 75, 50, 30 },
            { 60, 20, 20, 75, 60, 60, 80, 55, 40 },
            { 55, 30, 15, 60, 65, 65, 85, 60, 50 },
            { 10, 70, 20, 85, 75, 75, 90, 70, 60 },
            { 30, 40, 30, 85, 90, 80, 92, 80, 70 },
            { 10, 60, 30, 90, 95, 90, 95, 90, 80 },
            { 10, 50, 40, 98, 100, 100, 99, 95, 90 }
        };
        // One row per opponent, same shape as playerRatings, handed by reference to
        // GameState.bonusTable.
        playerBonuses = new int[][] {
            { 0, 0, 0, 0, 0, 0, 50, 10, 0 },
            { 0, 0, 0, 0, 0, 0, 50, 25, 0 },
            { 0, 20, 0, 10, 0, 0, 30, 10, 0 },
            { 0, 10, 0, 0, 10, 10, 0, 30, 30 },
            { 0, 10, 0, 0, 10, 10, 0, 30, 30 },
            { 5, 20, 5, 0, 30, 0, 0, 30, 30 },
            { 0, 10, 5, 10, 5, 10, 2, 5, 1 },
            { 0, 10, 10, 10, 5, 10, 5, 1, 2 },
            { 10, 5, 10, 10, 10, 5, 20, 5, 2 }
        };
        // Sets the same defaults the declarations already give.
        VersusScreen.selectedIndex = 1;
        VersusScreen.showStats = false;
        VersusScreen.active = false;
        VersusScreen.portraitsBaked = false;
    }
}
