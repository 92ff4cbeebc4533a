/*
 * Runs the first game variant: the constructor builds the main menu screen and calls start(),
 * after which loadAll loads audio, saved options, menu assets, a GameState and saved progress. A
 * static state value (none, menu or game) chooses what render updates each frame, and setState
 * leaves the old mode before entering the new one. Pausing stops the audio and remembers the
 * current track, resumeMusic reloads the audio, and restoreMusic restarts the track. Saved data
 * sits in RMS stores named with a "1_" prefix. Each store holds one record, which is rewritten by
 * deleting the store and adding the record again.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.sys.Application1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.Screen;
import unnamed.AudioPlayer;
import unnamed.Setup;
import unnamed.GameState;
import unnamed.MainMenuScreen;

public class GameApp1 extends Application1
{

	/**
	 * Stays null until loadAll builds it; setState in game mode, loadProgress and saveAll all read
	 * it.
	 */
	public static GameState gameState = null;
	public static MainMenuScreen menu = null;

	/**
	 * render and setState switch on this; a value outside the three constants matches no case, so
	 * render then only flushes the screen.
	 */
	public static int state = GameApp1.STATE_NONE;
	public static final int STATE_NONE = 0;
	public static final int STATE_MENU = 1;
	public static final int STATE_GAME = 2;

	/**
	 * -1 means no track is remembered; restoreMusic sets it back to -1 after every call.
	 */
	private static int pausedSongId = -1;

	/**
	 * Milliseconds gathered from frameMillis since the last blink toggle; blinkInterval is the
	 * threshold in milliseconds.
	 */
	private int blinkTimer = 0;
	private int blinkInterval = 500;
	
	public static boolean blink = false;

	

	public static final String[] musicFiles = { "/menu.mid", "/congrats.mid", "/worldmap.mid", "/unlock.mid", "/personalbest.mid", "/level_0.mid", };
	public static final String[] soundFiles = { "/hitball_8khz2.amr", "/wickethit_2_8khz.amr", "/ouch_8khz.amr", "/ouch2_8khz.amr", "/bonusping_8khz.amr", "/superbarfull_8khz.amr", "/ooh_8khz.amr", "/claps_8khz.amr", "/howzat_8khz.amr", };

	/**
	 * Opens game 1's store of that name, apart from game 2's, creating it if absent. Any RMS
	 * failure returns null, so every caller tests for null before use.
	 */
	public static final synchronized RecordStore openStore(String storeName)
	{
		try
		{
			return RecordStore.openRecordStore("1_" + storeName, true);
		}
		catch(RecordStoreException ex)
		{
			return null;
		}
	}
	
	/**
	 * A missing store or any RMS failure is ignored, so callers delete before every write without
	 * checking whether the store exists.
	 */
	public static final synchronized void deleteStore(String storeName)
	{
		try
		{
			RecordStore.deleteRecordStore("1_" + storeName);
		}
		catch(RecordStoreNotFoundException ex) {}
		catch(RecordStoreException ex) {}
	}


	public GameApp1()
	{
		Setup.init();

		Screen.setSize(240, 320);
		
		menu = new MainMenuScreen();
		menu.backColor = 0xffffff;
		Screen.setScreen(menu);
		menu.loadLogo("/plr1logo.png");

		startTime = System.currentTimeMillis();
		
		start();
	}

	/**
	 * Each failing step reports its own code (audio 2, menu assets 1, GameState 3) and loading
	 * goes on; a missing or unreadable options record leaves the menu settings as they were.
	 */
	public final void loadAll()
	{
		try
		{
			AudioPlayer.load(0, musicFiles);
			AudioPlayer.load(1, soundFiles);
			
			advanceLoading();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			showError(2);
		}

		RecordStore store = null;
		try
		{
			if((store = GameApp1.openStore("options")) != null)
			{
				ByteArrayInputStream bais = null;
				DataInputStream dis = null;
				try
				{
					// Record 1 is read because saveAll writes exactly one record into a freshly
					// created store, and MIDP numbers the first record of a store 1.
					bais = new ByteArrayInputStream(store.getRecord(1));
					dis = new DataInputStream(bais);
					menu.loadSettings(dis);
				}
				catch(Exception ex)
				{
					store.closeRecordStore();
				}
				finally
				{
					try
					{
						bais.close();
						dis.close();
					}
					catch(Exception ex) {}
				}
				store.closeRecordStore();
			}
		}
		catch(Exception ex) {}

		try
		{
			menu.loadAssets();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			showError(1);
		}
		advanceLoading();

		menu.resetToTitle();
		
		try
		{
			gameState = new GameState();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			showError(3);
		}
		
		// Runs last because it loads into the gameState built just above.
		loadProgress();
	}

	

	public static final void showMenu()
	{
		setState(STATE_MENU);
		menu.returnToMainMenu();
	}

	/**
	 * Leaves the current mode (suspend menus or pause the game), resets the timer, then enters the
	 * new one; e.g. going from game to menu pauses gameState, shows the menu, plays
	 * MainMenuScreen.soundOn and resumes the menus. Setting the same state again still runs both
	 * halves.
	 */
	public static final void setState(int newState)
	{
		setMessage("");
		
		switch(GameApp1.state)
		{
			case STATE_MENU:
				menu.suspendMenus();
				break;

			case STATE_GAME:
				gameState.pause();
				break;
		}

		resetTimer();

		GameApp1.state = newState;

		switch(GameApp1.state)
		{
			case STATE_NONE:
				Screen.setScreen(menu);
				break;
			case STATE_MENU:
				Screen.setScreen(menu);
				AudioPlayer.play(MainMenuScreen.soundOn);
				menu.resumeMenus();
				break;
			case STATE_GAME:
				gameState.reset();

				// Set after reset() and before begin(), so each new game starts at stage 1.
				GameState.levelInfo.stage = 1;
				
				gameState.begin();
				Screen.setScreen(gameState);
				break;
		}
	}

	public final void render()
	{
		// toggle the blink flag once per interval
		blinkTimer += frameMillis;
		if (blinkTimer > blinkInterval)
		{
			blink = !blink;

			// Subtracting instead of zeroing keeps the remainder: with 120 ms frames the timer
			// reaches 600 on the fifth frame, toggles, and carries 100 into the next interval.
			// Only one toggle happens per frame, however long the frame is.
			blinkTimer -= blinkInterval;
		}
		
		switch(state)
		{
			case STATE_NONE:
				menu.showSoundPrompt();
				break;
				
			case STATE_MENU:
				menu.update();
				break;

			case STATE_GAME:
				gameState.update();
				break;
		}

		Screen.flush();
	}

	/**
	 * Once active, saved progress is reloaded; if the app is paused, resumeMusic clears the flag
	 * and reloads the audio.
	 */
	public final void checkStateChanges()
	{
		if(active)
		{
			loadProgress();
		}
		if(paused)
		{
			resumeMusic();
		}
	}
	
	public final void pause()
	{
		pauseMusic();
	}

	public final void pauseMusic()
	{
		if(!paused)
		{
			try
			{
				// The track is remembered before stopping. Once paused is set, later calls
				// skip this, so repeated pauses keep the first saved track.
				pausedSongId = AudioPlayer.currentTrack;
				AudioPlayer.stopAll();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		paused = true;
	}
	
	/**
	 * Reloads both audio groups and clears pending keys, but starts no track; restoreMusic does
	 * that separately.
	 */
	public final void resumeMusic()
	{
		if(paused)
		{
			paused = false;
			
			Screen.resetKeys();
			AudioPlayer.load(0, musicFiles);
			AudioPlayer.load(1, soundFiles);
		}
	}
	
	/**
	 * The remembered track is restarted only when the game screen is not showing, and the memory
	 * is cleared either way, so a second call does nothing.
	 */
	public final void restoreMusic()
	{
		if(Screen.currentScreen != gameState)
		{
			if(pausedSongId != -1)
			{
				AudioPlayer.startTrack(0, pausedSongId, true, 0);
			}
		}
		pausedSongId = -1;
	}
	
	/**
	 * While active, audio is stopped and everything is saved before the base class handles the
	 * change; any exception is printed and swallowed.
	 */
	public final void onVisibility(boolean visible)
	{
		try
		{
			if(active)
			{
				AudioPlayer.stopAll();

				saveAll();
			}
			super.onVisibility(visible);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


	public static final void loadProgress()
	{
		RecordStore store = null;
		try
		{
			// Challenge data is read first. The "game" record is read afterwards, and only when
			// hasGame() is false.
			if((store = GameApp1.openStore("challenge")) != null)
			{
				ByteArrayInputStream bais = null;
				DataInputStream dis = null;
				try
				{
					bais = new ByteArrayInputStream(store.getRecord(1));
					dis = new DataInputStream(bais);
					GameState.challengeData.load(dis);
				}
				catch(Exception ex)
				{
					store.closeRecordStore();
				}
				finally
				{
					try
					{
						bais.close();
						dis.close();
					}
					catch(Exception ex) {}
				}
				store.closeRecordStore();
			}
		}
		catch(Exception ex) {}

		if(!GameState.hasGame())
		{
			try
			{
				if((store = GameApp1.openStore("game")) != null)
				{
					ByteArrayInputStream bais = null;
					DataInputStream dis = null;
					try
					{
						bais = new ByteArrayInputStream(store.getRecord(1));
						dis = new DataInputStream(bais);
						gameState.load(dis);
					}
					catch(Exception ex)
					{
						store.closeRecordStore();
					}
					finally
					{
						try
						{
							bais.close();
							dis.close();
						}
						catch(Exception ex) {}
					}
					store.closeRecordStore();
				}
			}
			catch(Exception ex) {}
		}
	}

	/**
	 * Each store is deleted, recreated and given one record, so its data is record 1 as the
	 * loaders expect. A failure in one store leaves the others unaffected, and options are written
	 * every time.
	 */
	public static final void saveAll()
	{
		setMessage("");
		
		deleteStore("challenge");
		try
		{
			RecordStore store;
			if((store = GameApp1.openStore("challenge")) != null)
			{
				ByteArrayOutputStream baos = null;
				DataOutputStream dos = null;
				try
				{
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);
					GameState.challengeData.save(dos);
					store.addRecord(baos.toByteArray(), 0, baos.size());
				}
				finally
				{
					try
					{
						baos.close();
						dos.close();
					}
					catch(Exception ex) {}
					store.closeRecordStore();
				}
			}
		}
		catch(Exception ex) {}
		
		// The "game" record is written only while hasGame() is true; otherwise any earlier one
		// is removed.
		if(GameState.hasGame())
		{
			deleteStore("game");
			try
			{
				RecordStore store;
				if((store = GameApp1.openStore("game")) != null)
				{
					ByteArrayOutputStream baos = null;
					DataOutputStream dos = null;
					try
					{
						baos = new ByteArrayOutputStream();
						dos = new DataOutputStream(baos);
						gameState.save(dos);
						store.addRecord(baos.toByteArray(), 0, baos.size());
					}
					finally
					{
						try
						{
							baos.close();
							dos.close();
						}
						catch(Exception ex) {}
						store.closeRecordStore();
					}
				}
			}
			catch(Exception ex) {}
		}
		else
		{
			deleteStore("game");
		}
		
		deleteStore("options");
		try
		{
			RecordStore store;
			if((store = GameApp1.openStore("options")) != null)
			{
				ByteArrayOutputStream baos = null;
				DataOutputStream dos = null;
				try
				{
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);
					menu.saveSettings(dos);
					store.addRecord(baos.toByteArray(), 0, baos.size());
				}
				finally
				{
					try
					{
						baos.close();
						dos.close();
					}
					catch(Exception ex) {}
					store.closeRecordStore();
				}
			}
		}
		catch(Exception ex) {}
	}

	
	protected void createGame()
	{
		throw new AbstractMethodError();
	}

}
