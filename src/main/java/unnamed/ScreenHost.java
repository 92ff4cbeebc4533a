package unnamed;

/**
 * Receives what the items of a menu page do: ClipPanel.activate reports the chosen item, then asks
 * for its second screen to be shown.
 */
public interface ScreenHost {
    void onMenuItemSelected(GameScreen screen, ClipPanel item);

    void showMenuItem(GameScreen screen);
}
