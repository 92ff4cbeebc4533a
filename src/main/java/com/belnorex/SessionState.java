package com.belnorex;

import java.util.Hashtable;

/**
 * Values the modules keep for the length of a launcher session, by name. launchGame clears it
 * before a game starts.
 */
public class SessionState extends Hashtable
{
}
