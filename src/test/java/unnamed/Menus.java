package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import harness.Phone;

/** Steps through a game's menus for the menu tests of both games. */
final class Menus
{
    private Menus()
    {
    }

    static ClipPanel item(GameScreen list, int index)
    {
        return (ClipPanel)((MenuList)list).items.elementAt(index);
    }

    /** From the main menu (no item selected), goes down to item index and opens its page. */
    static GameScreen open(GameScreen mainMenu, int index)
    {
        for (int i = 1; i <= index; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        GameScreen page = item(mainMenu, index).secondaryScreen;
        waitIdle(page);
        return page;
    }

    /** Waits until page is shown and no items move, then paints the menu with it. */
    static void waitIdle(final GameScreen page)
    {
        Phone.waitUntil(() -> BaseScreen.currentScreen == page && BaseScreen.transition == 1);
        Screen.currentScreen.paint(Image.createImage(Screen.screenWidth, Screen.screenHeight).getGraphics());
    }

    static void hold(int keyCode, long millis)
    {
        Phone.display().keyPressed(keyCode);
        Phone.pause(millis);
        Phone.display().keyReleased(keyCode);
        Phone.pause(100);
    }

    /** All text added to block. */
    static String text(TextBlock block) throws Exception
    {
        Field parts = TextBlock.class.getDeclaredField("parts");
        parts.setAccessible(true);
        StringBuffer all = new StringBuffer();
        Vector list = (Vector)parts.get(block);
        for (int i = 0; i < list.size(); i++)
        {
            Field text = list.elementAt(i).getClass().getDeclaredField("text");
            text.setAccessible(true);
            if (text.get(list.elementAt(i)) != null)
            {
                all.append(text.get(list.elementAt(i)));
            }
        }
        return all.toString();
    }
}
