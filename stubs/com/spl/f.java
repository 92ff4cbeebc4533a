/*
 * Stand-in for the skinner platform's menu view (the view SkinnerMidlet creates as "com.spl.f"
 * for modules that use a menu). The real view is not part of this code; this one is a plain list.
 */
package com.spl;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import com.belnorex.ViewPanel;

public class f extends ViewPanel
{
    /** Filled by the module shown on this view. */
    private final List list = new List("", List.IMPLICIT);

    public Displayable getDisplayable()
    {
        return list;
    }

    public void attach(Display display)
    {
        display.setCurrent(list);
    }

    /**
     * Empties the list for the next module.
     */
    public void reset()
    {
        list.deleteAll();
    }

    /**
     * The list shows its entries as they are appended, so there is nothing to redraw here.
     */
    public void refresh()
    {
    }

    public void release()
    {
        list.deleteAll();
        list.setCommandListener(null);
    }
}
