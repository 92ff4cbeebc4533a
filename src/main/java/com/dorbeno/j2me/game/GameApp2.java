/*
 * Runs the second game variant: it works like the first, but uses a 176x220 screen, a CricketGame
 * and two score tables. loadAll builds the score tables, loads audio, options and menu resources,
 * creates the game and then calls loadHiScores. The saved match is written when the app pauses or
 * is hidden, but only while CricketGame.canSave() is true; otherwise the stored match is deleted.
 * Saved data sits in RMS stores named with a "2_" prefix, each holding a single record that is
 * written again by deleting and recreating the store.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.sys.Application2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.MainMenu;
import unnamed.Screen;
import unnamed.VersusScreen;
import unnamed.GameScreen;
import unnamed.AudioPlayer;
import unnamed.Setup;
import unnamed.BonusScoreTable;
import unnamed.HiScoreTable;
import unnamed.CricketGame;

public class GameApp2 extends Application2
{
	
	/**
	 * Null until loadAll creates it; setState in game mode, the save paths and the load paths all
	 * dereference it.
	 */
	public static CricketGame game = null;
	public static MainMenu menuScreen = null;
	
	/**
	 * Created in loadAll before anything is read, so loadHiScores, which runs last in loadAll, can
	 * fill both tables.
	 */
	public static HiScoreTable hiScores = null;
	public static BonusScoreTable hiScores2 = null;

	public static int state = GameApp2.STATE_NONE;
	public static final int STATE_NONE = 0;
	public static final int STATE_MENU = 1;
	public static final int STATE_GAME = 2;

	/**
	 * -1 means no track is remembered; restoreMusic resets it after use.
	 */
	private static int pausedSongId = -1;

	public static final String[] musicFiles = { "/menu.mid", "/congrats.mid", "/worldmap.mid", "/unlock.mid", "/personalbest.mid", "/level_0.mid", "/level_1.mid", "/level_2.mid", };
	public static final String[] soundFiles = { "/hitball_8khz2.amr", "/wickethit_2_8khz.amr", "/ouch_8khz.amr", "/ouch2_8khz.amr", "/bonusping_8khz.amr", "/superbarfull_8khz.amr", "/ooh_8khz.amr", "/claps_8khz.amr", "/howzat_8khz.amr", };


	/**
	 * Opens game 2's store of that name, apart from game 1's, creating it if absent. Any RMS
	 * failure returns null, so callers test for null.
	 */
	public static final synchronized RecordStore openStore(String storeName)
	{
		try
		{
			return RecordStore.openRecordStore("2_" + storeName, true);
		}
		catch(RecordStoreException ex)
		{
			return null;
		}
	}
	
	/**
	 * Missing stores and RMS failures are ignored, so every writer deletes first without checking.
	 */
	public static final synchronized void deleteStore(String storeName)
	{
		try
		{
			RecordStore.deleteRecordStore("2_" + storeName);
		}
		catch(RecordStoreNotFoundException ex) {}
		catch(RecordStoreException ex) {}
	}



	protected void createGame()
	{
		throw new AbstractMethodError();
	}
	
	public GameApp2()
	{
		// The menu is created and shown before Setup.init and the 176x220 size are applied, and
		// start() is called last.
		menuScreen = new MainMenu();
		menuScreen.backColor = 0xffffff;
		Screen.setScreen(menuScreen);
		menuScreen.loadLogo("/plr1logo.png");
		
		
		startTime = System.currentTimeMillis();
		
		Setup.init();
		Screen.setSize(176, 220);

		start();
	}


	/**
	 * Audio failure reports code 2, menu resources code 1 and game creation code 3, and loading
	 * continues after each; a missing options record leaves the menu settings unchanged.
	 */
	public final void loadAll()
	{
		//create the hiScores
		hiScores = new HiScoreTable();
		hiScores.init();
		hiScores2 = new BonusScoreTable();
		hiScores2.init();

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
			if((store = GameApp2.openStore("options")) != null)
			{
				ByteArrayInputStream bais = null;
				DataInputStream dis = null;
				try
				{
					// Record 1 holds the options because saveHiScores writes one record into a
					// newly created store.
					bais = new ByteArrayInputStream(store.getRecord(1));
					dis = new DataInputStream(bais);
					menuScreen.loadSettings(dis);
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
			menuScreen.loadResources();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			showError(1);
		}
		advanceLoading();

		menuScreen.showTitleScreen();
		

		try
		{
			game = new CricketGame();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
	
			showError(3);
		}

		loadHiScores();
	}

	
	public static final void showMenu()
	{
		setState(STATE_MENU);
		menuScreen.restartMenu();
	}

	/**
	 * Like showMenu, but the menu opens on the given item instead of restarting.
	 */
	public static final void showMenuItem(GameScreen item)
	{
		setState(STATE_MENU);
		menuScreen.showMenuItem(item);
	}


	public static final void setState(int newState)
	{
		setMessage("");

		// The old state is left before the new one is entered: menus are suspended, or onHide
		// is called on the game.
		switch(state)
		{
			case STATE_MENU:
				menuScreen.pauseResources();
				break;

			case STATE_GAME:
				game.onHide();
				break;
		}

		resetTimer();

		state = newState;

		switch(state)
		{
			case STATE_NONE:
				Screen.setScreen(menuScreen);
				break;
			case STATE_MENU:
				Screen.setScreen(menuScreen);
				AudioPlayer.play(MainMenu.soundOn);
				menuScreen.resumeResources();
				break;
			case STATE_GAME:
				game.enter();

				// Portraits are prepared only on the first entry into game mode; the flag skips
				// the work later.
				if(!VersusScreen.portraitsBaked)
				{
					VersusScreen.bakePortraits();
				}
				// Each entry into game mode sets the menu cursor of CricketGame to 1.
				CricketGame.menuScreen.cursor = 1;
				
				// onShow runs before the game becomes the current screen; updateMusic runs
				// after it.
				game.onShow();

				Screen.setScreen(game);

				game.updateMusic();
				break;
		}
		
		
	}
	
	
	public final void render()
	{
		switch(state)
		{
			case STATE_NONE:
				menuScreen.updateIdle();
				break;

			case STATE_MENU:
				menuScreen.update();
				break;

			case STATE_GAME:
				game.update();
				break;
		}

		Screen.flush();
	}


	public final void checkStateChanges()
	{
		if(active)
		{
			loadHiScores();
		}
		if(paused)
		{
			resumeGame();
		}
	}


	public final void pause()
	{
		pauseGame();
	}

	// saves a running match and stops the audio, remembering the current track
	public final void pauseGame()
	{
		if(!paused)
		{
			if(CricketGame.canSave())
			{
				deleteStore("game");
				try
				{
					RecordStore store;
					if((store = GameApp2.openStore("game")) != null)
					{
						ByteArrayOutputStream baos = null;
						DataOutputStream dos = null;
						try
						{
							baos = new ByteArrayOutputStream();
							dos = new DataOutputStream(baos);
							game.save(dos);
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
				
			try
			{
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
	 * Reloads both audio groups and clears pending keys; no track starts until restoreMusic.
	 */
	public final void resumeGame()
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
	 * On the game screen the game chooses its own music; elsewhere the remembered track is
	 * restarted. Either way the memory is cleared.
	 */
	public final void restoreMusic()
	{
		if(Screen.currentScreen == game)
		{
			game.updateMusic();
		}
		else
		{
			if(pausedSongId != -1)
			{
				AudioPlayer.startTrack(0, pausedSongId, true, 0);
			}
		}
		pausedSongId = -1;
	}
	
	/**
	 * While active, audio is stopped and the match, scores and options are saved before the base
	 * class handles the change; exceptions are printed and swallowed.
	 */
	public final void onVisibility(boolean visible)
	{
		try
		{
			if(active)
			{
				AudioPlayer.stopAll();
				
				saveHiScores();
			}
			super.onVisibility(visible);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * Reads "hiscore", then "hiscore2", each from record 1. A store that fails to load leaves its
	 * table as init() set it. The match is loaded only when canSave() is false, which is the
	 * opposite of the test used by the save paths.
	 */
	public static final void loadHiScores()
	{
		RecordStore store = null;
		try
		{
			if((store = GameApp2.openStore("hiscore")) != null)
			{
				ByteArrayInputStream bais = null;
				DataInputStream dis = null;
				try
				{
					bais = new ByteArrayInputStream(store.getRecord(1));
					dis = new DataInputStream(bais);
					hiScores.load(dis);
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
			if((store = GameApp2.openStore("hiscore2")) != null)
			{
				ByteArrayInputStream bais = null;
				DataInputStream dis = null;
				try
				{
					bais = new ByteArrayInputStream(store.getRecord(1));
					dis = new DataInputStream(bais);
					hiScores2.load(dis);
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
		
	
	
		// game is dereferenced here, so a failed CricketGame construction makes this load throw
		// into the empty catch.
		if(!CricketGame.canSave())
		{
			
			try
			{
				if((store = GameApp2.openStore("game")) != null)
				{
					ByteArrayInputStream bais = null;
					DataInputStream dis = null;
					try
					{
						bais = new ByteArrayInputStream(store.getRecord(1));
						dis = new DataInputStream(bais);
						game.load(dis);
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
	 * Writes, in order, the match (or deletes it when canSave() is false), both score tables and
	 * the options. Each store is deleted and recreated with one record, and a failure in one does
	 * not stop the rest.
	 */
	public static final void saveHiScores()
	{
		if(CricketGame.canSave())
		{
			deleteStore("game");
			
			RecordStore store = null;
			try
			{
				if((store = GameApp2.openStore("game")) != null)
				{
					ByteArrayOutputStream baos = null;
					DataOutputStream dos = null;
					try
					{
						baos = new ByteArrayOutputStream();
						dos = new DataOutputStream(baos);
						game.save(dos);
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

		deleteStore("hiscore");
		
		// This reuses one variable for the three stores below; each try block opens and closes its
		// own store.
		RecordStore store = null;
		try
		{
			if((store = GameApp2.openStore("hiscore")) != null)
			{
				ByteArrayOutputStream baos = null;
				DataOutputStream dos = null;
				try
				{
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);
					hiScores.save(dos);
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

		deleteStore("hiscore2");
		
		try
		{
			if((store = GameApp2.openStore("hiscore2")) != null)
			{
				ByteArrayOutputStream baos = null;
				DataOutputStream dos = null;
				try
				{
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);
					hiScores2.save(dos);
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
		
		
		deleteStore("options");
		
		try
		{
			if((store = GameApp2.openStore("options")) != null)
			{
				ByteArrayOutputStream baos = null;
				DataOutputStream dos = null;
				try
				{
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);
					menuScreen.saveSettings(dos);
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
	
	

}
