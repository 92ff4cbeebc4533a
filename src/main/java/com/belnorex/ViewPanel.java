package com.belnorex;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A view the launcher shows for its modules. Views are created by class name, so subclasses need
 * a public no-argument constructor.
 */
public abstract class ViewPanel
{
    public abstract Displayable getDisplayable();

    public abstract void reset();

    public abstract void refresh();

    /**
     * Makes the view the current screen of the display.
     */
    public abstract void attach(Display display);

    public abstract void release();
}
