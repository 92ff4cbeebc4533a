package com.belnorex;

import javax.microedition.lcdui.Displayable;

/**
 * A game as the launcher runs it. SkinnerMidlet.launchGame creates it by class name, so
 * subclasses need a public no-argument constructor.
 */
public abstract class GameScreen
{
    /**
     * The screen last shown through SkinnerMidlet.showDisplayable, which restoreDisplayable
     * brings back.
     */
    public Displayable lastDisplayable;

    public abstract void start();

    public abstract void pause();

    public abstract void stop(boolean unconditional);

    public abstract void onShow();

    public abstract void onHide();
}
