package unnamed;

import com.belnorex.SkinnerMidlet;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A pack of named sprites read from a .is.anim file of the running game (Setup.game).
 * <p>
 * File format, big-endian as written by DataOutputStream:
 * <pre>
 * unsigned short  sprite count
 * per sprite:     UTF name, unsigned short frame count
 *   per frame:    short width, short height, int length, length bytes of PNG
 * </pre>
 * A frame of length 0 is blank: it has its size but no image and draws nothing.
 * <p>
 * The names and frame sizes are read when the pack is made; the frame images only while the pack
 * is loaded.
 */
public final class AnimPack {
    private String path;
    private boolean cache;
    private boolean resident;
    private boolean loaded;
    private String[] names;
    private Sprite[] sprites;

    /**
     * @param cache keep the PNG bytes in memory, so a later load decodes them without reading the
     *        file again
     * @param load decode the frame images now
     * @param resident pause leaves the images loaded (fonts stay drawable)
     */
    public AnimPack(String path, boolean cache, boolean load, boolean resident) {
        this.path = path;
        this.cache = cache;
        this.resident = resident;
        read(null, load);
        loaded = load;
    }

    /**
     * The sprite called name, or null when the pack has none.
     */
    public Sprite getSprite(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return sprites[i];
            }
        }
        return null;
    }

    public static Image loadImage(String path) {
        return SkinnerMidlet.instance.getResourceImage(path, Setup.game);
    }

    public void load() {
        if (!loaded) {
            read(null, true);
            loaded = true;
        }
    }

    public void unload() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].release();
        }
        loaded = false;
    }

    /**
     * Drops the frame images of a pack that is not resident until stop.
     */
    public void pause() {
        if (!resident) {
            unload();
        }
    }

    /**
     * Ends a pause: the frame images are loaded again.
     */
    public void stop() {
        load();
    }

    /**
     * Drops the images and the sprite table; the pack is not used again.
     */
    public void release() {
        unload();
        names = null;
        sprites = null;
    }

    /**
     * Reads the file, filling in the sprite table on the first call. Frame images are decoded for
     * every sprite when all is set, otherwise only for target.
     */
    void read(Sprite target, boolean all) {
        if (sprites != null && cache) {
            for (int i = 0; i < sprites.length; i++) {
                if (all || sprites[i] == target) {
                    for (int f = 0; f < sprites[i].frameCount; f++) {
                        byte[] bytes = sprites[i].data[f];
                        if (bytes.length > 0) {
                            sprites[i].images[f] = Image.createImage(bytes, 0, bytes.length);
                        }
                    }
                }
            }
            return;
        }
        try {
            DataInputStream in =
                    new DataInputStream(SkinnerMidlet.instance.getResourceStream(path, Setup.game));
            int count = in.readUnsignedShort();
            if (sprites == null) {
                names = new String[count];
                sprites = new Sprite[count];
            }
            for (int i = 0; i < count; i++) {
                names[i] = in.readUTF();
                int frames = in.readUnsignedShort();
                if (sprites[i] == null) {
                    sprites[i] = new Sprite(this, frames);
                    if (cache) {
                        sprites[i].data = new byte[frames][];
                    }
                }
                Sprite sprite = sprites[i];
                for (int f = 0; f < frames; f++) {
                    sprite.widths[f] = in.readShort();
                    sprite.heights[f] = in.readShort();
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    if (cache) {
                        sprite.data[f] = bytes;
                    }
                    if ((all || sprite == target) && bytes.length > 0) {
                        sprite.images[f] = Image.createImage(bytes, 0, bytes.length);
                    }
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
