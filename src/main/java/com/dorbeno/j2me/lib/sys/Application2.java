package com.dorbeno.j2me.lib.sys;

import unnamed.AudioPlayer;
import unnamed.Setup;

/**
 * Runs game 2 on the same canvas and loop as game 1; only the game's resources differ.
 */
public abstract class Application2 extends Application1
{
	public Application2()
	{
		Setup.game = 2;
	}

	/**
	 * Silences any audio still playing, so sound starts from a clean state.
	 */
	public static void initSound()
	{
		AudioPlayer.stopAll();
	}
}
