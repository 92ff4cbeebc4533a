package com.dorbeno.j2me.lib.sys;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.belnorex.GameScreen;
import com.belnorex.SkinnerMidlet;

import unnamed.BaseScreen;
import unnamed.Screen;
import unnamed.Setup;

/**
 * Runs a game (game 1; game 2 through Application2): a full-screen canvas that paints
 * Screen.currentScreen, and a loop thread that first calls loadAll() and then render() once per
 * frame.
 */
public abstract class Application1 extends GameScreen
{
	/** Shortest time of one frame, in ms. */
	private static final int FRAME_TIME = 33;

	public static Application1 instance;
	public static Display display;

	/**
	 * Set while loadAll runs, and by the game while a frame loads something; the game's screen
	 * paints nothing then. The loop clears it after that frame and does not count the loading
	 * time as a frame.
	 */
	public static boolean loading = false;

	/** True while the loaded game is on screen. */
	public static boolean active = false;
	/** While set, screens paint nothing. Cleared when the next frame starts. */
	public static boolean renderPaused = false;

	/** Length of the last frame in ms. */
	public static int frameMillis = 0;
	/** Length of the last frame in seconds, 16.16 fixed point. */
	public static int frameDelta = 0;
	/** Time the last frame started. */
	public static long startTime = 0;

	/** Set by the game's pause(); the loop renders nothing until the game clears it. */
	protected boolean paused = false;

	private static boolean loadingShown = true;
	private static int progress = 0;
	private static String statusText = "";
	private static String message = "";

	private final FrameCanvas canvas;
	private Thread thread = null;
	private volatile boolean running = false;
	private volatile boolean loaded = false;

	public Application1()
	{
		instance = this;
		Setup.game = 1;
		display = SkinnerMidlet.instance.getDisplay();
		canvas = new FrameCanvas();
		Screen.canvas = canvas;
		// Until the game gives its design size, one design pixel is one canvas pixel.
		Screen.setSize(canvas.getWidth(), canvas.getHeight());
	}

	/** Loads the game; called once on the loop thread before the first frame. */
	public abstract void loadAll();

	/** Runs one frame of the game. */
	public abstract void render();

	/** Called when the game comes back on screen, before restoreMusic. */
	public abstract void checkStateChanges();

	/** Called when the game comes back on screen to restart the music it stopped. */
	public abstract void restoreMusic();

	protected abstract void createGame();

	/**
	 * Shows the canvas. The first call starts the loop thread; later calls bring the game back.
	 */
	public void start()
	{
		lastDisplayable = canvas;
		// Setting the displayable that is already current would send it a hide notice on some
		// hosts.
		if (SkinnerMidlet.instance.getDisplay().getCurrent() != canvas)
		{
			SkinnerMidlet.instance.showDisplayable(canvas);
		}
		if (thread == null)
		{
			running = true;
			thread = new Thread()
			{
				public void run()
				{
					loop();
				}
			};
			thread.start();
		}
		else if (active)
		{
			resetTimer();
			checkStateChanges();
			restoreMusic();
		}
	}

	/**
	 * Ends the loop thread after its current frame.
	 */
	public void stop(boolean unconditional)
	{
		running = false;
	}

	public void onShow()
	{
		onVisibility(true);
	}

	public void onHide()
	{
		// The game pauses while its music still plays, so it can remember the track.
		if (active)
		{
			pause();
		}
		onVisibility(false);
	}

	public void onVisibility(boolean visible)
	{
		if (!visible)
		{
			active = false;
		}
		else if (loaded && !active)
		{
			active = true;
			resetTimer();
			checkStateChanges();
			restoreMusic();
		}
	}

	private void loop()
	{
		loading = true;
		loadAll();
		loading = false;
		loaded = true;
		active = canvas.isShown();
		resetTimer();
		while (running)
		{
			long now = System.currentTimeMillis();
			frameMillis = (int)(now - startTime);
			frameDelta = (frameMillis << 16) / 1000;
			startTime = now;
			if (active && !paused)
			{
				renderPaused = false;
				// Key events wait while a frame is worked out, so the two never interleave. The frame
				// is painted after that, on the thread that also handles the keys.
				synchronized (this)
				{
					render();
				}
				canvas.serviceRepaints();
				if (loading)
				{
					loading = false;
					resetTimer();
				}
			}
			long wait = active ? FRAME_TIME - (System.currentTimeMillis() - now) : 100;
			try
			{
				Thread.sleep(wait > 0 ? wait : 1);
			}
			catch (InterruptedException ex) {}
		}
	}

	/**
	 * Ends the game: it is hidden (saving its stores), the loop stops, the launcher drops the game
	 * and goes on with its module sequence.
	 */
	public static void quit()
	{
		instance.onHide();
		instance.running = false;
		SkinnerMidlet.instance.stopGame();
		SkinnerMidlet.instance.startModule(null, null, false);
	}

	/** Starts frame timing afresh, so the time before now does not count as a frame. */
	public static void resetTimer()
	{
		startTime = System.currentTimeMillis();
	}

	/** Text shown over the game; "" shows none. */
	public static void setMessage(String text)
	{
		message = text;
		instance.canvas.repaint();
	}

	/** Line shown under the loading progress. */
	public static void setStatusText(String text)
	{
		statusText = text;
		instance.canvas.repaint();
	}

	public void advanceLoading()
	{
		progress++;
		canvas.repaint();
	}

	/**
	 * Shows the code of the stage that failed on the loading screen while it is up; loading goes
	 * on. An error after freeResources has ended the loading screen does not bring it back.
	 */
	public void showError(int code)
	{
		statusText = "Error " + code;
		canvas.repaint();
	}

	/**
	 * Ends the loading screen, so the canvas paints the current screen, and frees its memory.
	 */
	public static void freeResources()
	{
		loadingShown = false;
		statusText = "";
		System.gc();
	}

	/** Runs the garbage collector after references have been dropped. */
	public static void releaseMemory()
	{
		System.gc();
		Thread.yield();
	}

	/**
	 * Waits until a paint in progress has finished, then runs the garbage collector.
	 */
	public static void collectGarbage()
	{
		synchronized (instance.canvas)
		{
			System.gc();
		}
	}

	private final class FrameCanvas extends Canvas
	{
		FrameCanvas()
		{
			setFullScreenMode(true);
		}

		protected synchronized void paint(Graphics g)
		{
			int w = getWidth();
			int h = getHeight();
			Font font = Font.getDefaultFont();
			g.setFont(font);
			if (loadingShown)
			{
				// The start-up logo the game loaded before it started, on the game's back colour.
				BaseScreen screen = (BaseScreen)Screen.currentScreen;
				g.setColor(screen.backColor);
				g.fillRect(0, 0, w, h);
				if (screen.backgroundImage != null)
				{
					g.drawImage(screen.backgroundImage, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
				g.setColor(0xffffff);
				StringBuffer text = new StringBuffer("Loading");
				for (int i = 0; i < progress; i++)
				{
					text.append('.');
				}
				g.drawString(text.toString(), w / 2, h / 2, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString(statusText, w / 2, h / 2, Graphics.HCENTER | Graphics.TOP);
			}
			else if (Screen.currentScreen != null)
			{
				Screen.currentScreen.paint(g);
			}
			if (message.length() > 0)
			{
				g.setClip(0, 0, w, h);
				g.setColor(0xffffff);
				g.drawString(message, w / 2, 0, Graphics.HCENTER | Graphics.TOP);
			}
		}

		protected void keyPressed(int keyCode)
		{
			synchronized (Application1.this)
			{
				if (Screen.currentScreen != null)
				{
					Screen.currentScreen.handleKeyPressed(keyCode);
				}
			}
		}

		protected void keyReleased(int keyCode)
		{
			synchronized (Application1.this)
			{
				if (Screen.currentScreen != null)
				{
					Screen.currentScreen.handleKeyReleased(keyCode);
				}
			}
		}

		protected void showNotify()
		{
			SkinnerMidlet.instance.onShow();
		}

		protected void hideNotify()
		{
			SkinnerMidlet.instance.onHide();
		}
	}
}
