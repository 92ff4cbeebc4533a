package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The display: one full-screen canvas, the top-level screen it paints, the held keys and the
 * scaling from a game's design size to the real canvas. Subclasses are the top-level screens;
 * the running Application sends the canvas's key events to currentScreen.
 */
public abstract class Screen extends GameScreen {
    /** The canvas of the running game; set by Application1/Application2. */
    public static Canvas canvas;

    /** The top-level screen the canvas paints. */
    public static Screen currentScreen;

    /** Real canvas size in pixels. */
    public static int screenWidth;
    public static int screenHeight;

    private static int designWidth;
    private static int designHeight;

    /**
     * Key bits of the keys held down: 0x01 up, 0x02 left, 0x04 right, 0x08 down, 0x10 fire or 5,
     * 0x20 '*', 0x40 '#', 0x80 the other number keys, 0x100 any other key, 0x200 left soft key,
     * 0x400 right soft key, clear or back.
     */
    public static int keyState;

    /** Colour of plain text the screens draw. */
    public static int textColor;

    /**
     * Speed factor (16.16) for movement given in design pixels per second: the real screen height
     * over the design height.
     */
    public static int velocity = 65536;

    /**
     * Records the size the game is laid out for. scaleX and scaleY then map design coordinates to
     * the canvas.
     */
    public static void setSize(int width, int height) {
        designWidth = width;
        designHeight = height;
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        velocity = (screenHeight << 16) / height;
    }

    public static int scaleX(int v) {
        return v * screenWidth / designWidth;
    }

    public static int scaleY(int v) {
        return v * screenHeight / designHeight;
    }

    public static void setScreen(Screen screen) {
        currentScreen = screen;
    }

    public static void resetKeys() {
        keyState = 0;
    }

    /**
     * Asks for the current frame to be painted; the game loop paints it when the frame is done.
     */
    public static void flush() {
        canvas.repaint();
    }

    /**
     * The key bits of a MIDP key code; see keyState.
     */
    public static int keyBits(int keyCode) {
        switch (keyCode) {
        case -6:
            return 0x200;
        case -7:
        case -8:
        case -11:
            return 0x400;
        case Canvas.KEY_STAR:
            return 0x20;
        case Canvas.KEY_POUND:
            return 0x40;
        case Canvas.KEY_NUM2:
            return 0x01;
        case Canvas.KEY_NUM4:
            return 0x02;
        case Canvas.KEY_NUM6:
            return 0x04;
        case Canvas.KEY_NUM8:
            return 0x08;
        case Canvas.KEY_NUM5:
            return 0x10;
        case Canvas.KEY_NUM0:
        case Canvas.KEY_NUM1:
        case Canvas.KEY_NUM3:
        case Canvas.KEY_NUM7:
        case Canvas.KEY_NUM9:
            return 0x80;
        }
        int action = 0;
        try {
            action = canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        switch (action) {
        case Canvas.UP:
            return 0x01;
        case Canvas.LEFT:
            return 0x02;
        case Canvas.RIGHT:
            return 0x04;
        case Canvas.DOWN:
            return 0x08;
        case Canvas.FIRE:
            return 0x10;
        }
        return 0x100;
    }

    /**
     * Called with the MIDP key code of a key going down. Sets the key's bits in keyState.
     */
    public void handleKeyPressed(int keyCode) {
        keyState |= keyBits(keyCode);
    }

    /**
     * Called with the MIDP key code of a key coming up. Clears the key's bits in keyState.
     */
    public void handleKeyReleased(int keyCode) {
        keyState &= ~keyBits(keyCode);
    }
}
