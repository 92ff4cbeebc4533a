package com.belnorex;

/**
 * Gives back memory before a game is launched.
 */
public class ResourceReleaser
{
    private static ResourceReleaser instance;

    public static ResourceReleaser getInstance()
    {
        if (instance == null)
        {
            instance = new ResourceReleaser();
        }
        return instance;
    }

    public void release()
    {
        System.gc();
        Thread.yield();
    }
}
