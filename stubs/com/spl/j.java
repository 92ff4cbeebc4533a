/*
 * Stand-in for the skinner platform's loader module (the module SkinnerMidlet runs as
 * "com.spl.j"). The real loader is not part of this code; this one lists the two games on the
 * menu view and launches the one chosen.
 */
package com.spl;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import com.belnorex.Module;
import com.belnorex.SkinnerMidlet;

public class j implements Module, CommandListener
{
    /** Game classes, in the order of the list entries (game 1 first). */
    private static final String[] gameClasses = new String[]
    {
        "com.dorbeno.j2me.game.GameApp1",
        "com.dorbeno.j2me.game.GameApp2"
    };

    private List list;

    public void start(Object[] args)
    {
        list = (List)SkinnerMidlet.instance.currentView.getDisplayable();
        list.setTitle(SkinnerMidlet.instance.getProperty("Game-Name"));
        for (int i = 0; i < gameClasses.length; ++i)
        {
            list.append(SkinnerMidlet.instance.getGameProperty("Name", i + 1), null);
        }
        list.setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if (command != List.SELECT_COMMAND)
        {
            return;
        }
        final int index = list.getSelectedIndex();
        if (index < 0)
        {
            return;
        }
        list.setCommandListener(null);
        // launchGame sleeps and builds the game, so it runs off the event thread.
        new Thread()
        {
            public void run()
            {
                SkinnerMidlet.instance.launchGame(gameClasses[index]);
            }
        }.start();
    }

    public void destroy()
    {
        if (list != null)
        {
            list.setCommandListener(null);
        }
        list = null;
    }

    public boolean usesMenuView()
    {
        return true;
    }

    public boolean usesPauseView()
    {
        return false;
    }

    public String getViewClass()
    {
        return "com.spl.f";
    }

    public boolean isFirstRunModule()
    {
        return false;
    }

    /**
     * The loader offers no values.
     */
    public Object getValue(byte code)
    {
        return null;
    }

    /**
     * Answered from the MIDlet's own attributes.
     */
    public String getProperty(String key)
    {
        return SkinnerMidlet.instance.getAppProperty(key);
    }
}
