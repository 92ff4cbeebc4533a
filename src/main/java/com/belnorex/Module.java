package com.belnorex;

/**
 * A platform module that SkinnerMidlet loads by class name and runs in its module sequence.
 */
public interface Module
{
    /**
     * Runs the module. args is what the caller of startModule passed, possibly null.
     */
    void start(Object[] args);

    void destroy();

    boolean usesMenuView();

    boolean usesPauseView();

    /**
     * Class name of the view the module is shown on, "com.spl.f" (menu) or "com.spl.g" (pause).
     */
    String getViewClass();

    boolean isFirstRunModule();

    Object getValue(byte code);

    String getProperty(String key);
}
