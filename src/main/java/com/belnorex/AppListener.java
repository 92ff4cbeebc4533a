package com.belnorex;

/**
 * Told when the running game's screen becomes visible or hidden.
 */
public interface AppListener
{
    void onShow();

    void onHide();
}
