package com.belnorex;

/**
 * Starts the module sequence off the thread that constructs the MIDlet.
 */
public class StartupTask implements Runnable
{
    private final SkinnerMidlet midlet;

    public StartupTask(SkinnerMidlet midlet)
    {
        this.midlet = midlet;
    }

    public void run()
    {
        midlet.startModule(null, null, false);
    }
}
