package unnamed;

import com.belnorex.SkinnerMidlet;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Two banks of MMAPI players, bank 0 for music and bank 1 for sound effects. Each bank plays one
 * track at a time. A file the phone cannot play gets no player, and its track stays silent.
 */
public final class AudioPlayer {
    /** The music track playing in bank 0, or -1. */
    public static int currentTrack = -1;
    /** Volume level 0..100. */
    public static int volume = 100;
    private static boolean enabled = true;
    private static Player[][] players = new Player[2][0];
    private static Player[] playing = new Player[2];

    /**
     * Replaces the bank's players with one player per file (.amr as AMR, anything else as MIDI).
     */
    public static void load(int bank, String[] files) {
        stop(bank);
        for (int i = 0; i < players[bank].length; i++) {
            if (players[bank][i] != null) {
                players[bank][i].close();
            }
        }
        players[bank] = new Player[files.length];
        for (int i = 0; i < files.length; i++) {
            try {
                Player player = Manager.createPlayer(
                        SkinnerMidlet.instance.getResourceStream(files[i], Setup.game),
                        files[i].endsWith(".amr") ? "audio/amr" : "audio/midi");
                player.realize();
                player.prefetch();
                players[bank][i] = player;
            } catch (Exception e) {
                players[bank][i] = null;
            }
        }
    }

    /**
     * Plays the menu music (bank 0, track 0, looping) when on is set.
     */
    public static void play(boolean on) {
        if (on) {
            play(0, 0, true, 0);
        }
    }

    /**
     * Starts a track when sound is enabled.
     */
    public static void play(int bank, int track, boolean loop, int start) {
        if (enabled) {
            startTrack(bank, track, loop, start);
        }
    }

    /**
     * Stops what the bank plays and starts track from start milliseconds, looping forever when
     * loop is set.
     */
    public static void startTrack(int bank, int track, boolean loop, int start) {
        stop(bank);
        if (bank == 0) {
            currentTrack = track;
        }
        Player player = players[bank][track];
        if (player != null) {
            try {
                player.setLoopCount(loop ? -1 : 1);
                player.setMediaTime(start * 1000L);
                setLevel(player);
                player.start();
                playing[bank] = player;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void stop(int bank) {
        if (playing[bank] != null) {
            try {
                playing[bank].stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playing[bank] = null;
        }
        if (bank == 0) {
            currentTrack = -1;
        }
    }

    public static void stopAll() {
        stop(0);
        stop(1);
    }

    /**
     * Sets the volume and applies it to the bank's players; the other bank takes it at its next
     * start.
     */
    public static void setVolume(int bank, int level) {
        volume = level;
        for (int i = 0; i < players[bank].length; i++) {
            if (players[bank][i] != null) {
                setLevel(players[bank][i]);
            }
        }
    }

    /**
     * Switching sound off stops both banks, and play does nothing until it is switched on.
     */
    public static void setEnabled(boolean on) {
        enabled = on;
        if (!on) {
            stopAll();
        }
    }

    private static void setLevel(Player player) {
        VolumeControl control = (VolumeControl)player.getControl("VolumeControl");
        if (control != null) {
            control.setLevel(volume);
        }
    }
}
