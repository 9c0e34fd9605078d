/*
 * Provides the shared base for a full-screen game canvas: a fixed-rate loop that calls the
 * subclass's update() and copies an off-screen buffer to the screen, a bitmask of held keys,
 * name-keyed caches of PNG images and WAV sounds, and storage of settings and a five-entry score
 * table in record stores. Nearly all state is static, so the loop, the key handlers and the asset
 * helpers share one set of fields. setupCanvas() must run before the loop so the back buffer and
 * its Graphics exist. initialize() must run before any image lookup because it allocates the image
 * cache, and it sets ready last so update() is skipped until loadGameData() returns.
 */
package game;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Subclasses supply loadGameData(), onEnter() and update(); run() is the body for the game thread.
 */
public abstract class BaseGameCanvas extends FullCanvas implements Runnable { 

    /**
     * Fixed capacities: images and imageNames get MAX_IMAGES slots in initImageCache, while sounds
     * and soundNames get MAX_SOUNDS slots; slot i of each name array names the asset in slot i of
     * its partner array.
     */
    public final static int MAX_IMAGES = 100, MAX_SOUNDS = 10;
    
    /**
     * Null until initImageCache() runs; a null slot counts as free, and getImage and loadImage
     * index the array without checking the array itself for null.
     */
    public static Image[] images;
    
    /**
     * Target frame length in milliseconds for run(); a 100 ms frame gives at most ten updates per
     * second.
     */
    public final static int FRAME_MS = 100;
    
    public static int scrollX = 0, scrollY = 0; // the view's position on the field
    
    /**
     * Copied from the canvas size in setupCanvas(); it also sizes the back buffer and the clip
     * that run() sets each frame.
     */
    public static int screenHeight, screenWidth;
    
    /**
     * Resource paths are built as /game/res/img/<name>.png and /game/res/snd/<name>.wav.
     */
    public static final String PACKAGE_NAME = "game";

    public final static int ALIGN_RIGHT = 2, ALIGN_LEFT = 0, ALIGN_CENTER = 1;

    public final static int ANCHOR_TOP_CENTER = Graphics.TOP | Graphics.HCENTER,
        ANCHOR_TOP_LEFT = Graphics.TOP | Graphics.LEFT,
        ANCHOR_TOP_RIGHT = Graphics.TOP | Graphics.RIGHT;
     
    /**
     * Set by setupCanvas(); destroyGame() calls quit() on it, and createSound() uses its class to
     * open resources.
     */
    public static MainMidlet midlet = null;
    
    protected static Thread gameThread;

    /**
     * Off-screen image the size of the screen; drawing goes through bufferGraphics, and paint()
     * copies the whole image in one call.
     */
    protected static Image backBuffer = null;
    public static Graphics bufferGraphics = null;
     
    /**
     * Set only at the end of initialize(); while false, run() still repaints but skips update().
     */
    public static boolean ready = false;
    
    /**
     * Gates all three log methods at the end of the class.
     */
    protected static boolean logEnabled = true;

    public static final boolean addScoreEnabled = true;
    
    /**
     * Starts true; initialize() and showNotify() clear it, and hideNotify() sets it again.
     */
    public static boolean hidden = true;
     
    /**
     * Bitmask of held inputs, one bit per constant below; keyPressed ORs a bit in and keyReleased
     * masks it out.
     */
    public static int inputState = 0;
    
    /**
     * Every mask lies between bit 1 and bit 24, so none touches the sign bit; that keeps
     * inputState non-negative and lets each query test with > 0 instead of != 0.
     */
    public final static int LEFT_BIT = 8, RIGHT_BIT = 16, UP_BIT = 2,
            DOWN_BIT = 4, FIRE_BIT = 32,
        KEY_0_BIT = 1 << 10, KEY_1_BIT = 1 << 11, KEY_2_BIT = 1 << 12,
        KEY_3_BIT = 1 << 13, KEY_4_BIT = 1 << 14, KEY_5_BIT = 1 << 15,
        KEY_6_BIT = 1 << 16, KEY_7_BIT = 1 << 17, KEY_8_BIT = 1 << 18,
        KEY_9_BIT = 1 << 19, GAME_A_BIT = 1 << 6, GAME_B_BIT = 1 << 7,
        GAME_C_BIT = 1 << 8, GAME_D_BIT = 1 << 9, FIRE_KEY_BIT = 1 << 24,
        STAR_BIT = 1 << 20, POUND_BIT = 1 << 21, SOFT_LEFT_BIT = 1 << 23,
        SOFT_RIGHT_BIT = 1 << 22;
    
    /**
     * Last player name; loadHighScores and addHighScore overwrite it, and writeScores stores it as
     * record 6.
     */
    public static String playerName = "Oyuncu";
    
    
    public static Sound[] sounds = new Sound[MAX_SOUNDS];
    
    public static String[] imageNames;
    
    
    public static String[] soundNames = new String[MAX_SOUNDS]; 
    
    protected abstract void onEnter();
    
    /**
     * Called by initialize() after the image and sound tables are reset, so it starts with every
     * slot free.
     */
    protected abstract void loadGameData();
    
    /**
     * Seven setting values, each kept as one byte in record store "s", with record s+1 holding
     * settings[s]; index 0 gates sound in playSound, where 0 or below mutes.
     */
    public static int[] settings = new int[]{1,1,1,0,0,0,0};

    /**
     * Gives the same answer as hasInputState(): true when any bit of inputState is set.
     */
    public static boolean anyInputHeld() {
        return hasInputState();
    }

    /**
     * Clears every bit at once, so keys still physically down count as released until the device
     * sends another press.
     */
    public static void resetInput() {
        inputState = 0;
    }

    public static void collectGarbage() {
        try {
            System.gc();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Each isXHeld method below masks one bit of inputState and reports whether it is set; the
     * bits change only in keyPressed, keyReleased and resetInput.
     */
    public static boolean isKey0Held() {
        if ((inputState & KEY_0_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isKey1Held() {
        if ((inputState & KEY_1_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isKey2Held() {
        if ((inputState & KEY_2_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isKey3Held() {
        if ((inputState & KEY_3_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isKey4Held() {
        if ((inputState & KEY_4_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isKey5Held() {
        if ((inputState & KEY_5_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isKey6Held() {
        if ((inputState & KEY_6_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isKey7Held() {
        if ((inputState & KEY_7_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isKey8Held() {
        if ((inputState & KEY_8_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isKey9Held() {
        if ((inputState & KEY_9_BIT) > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Comparing with > 0 works as "any bit set" only because no mask uses bit 31.
     */
    public static boolean hasInputState() {
        if (inputState > 0)
            return true;
        return false;
    }
    
    public static boolean isDownHeld() {
        if ((inputState & DOWN_BIT) > 0) {
            return true;
        }
        return false;
    }
    
    public static boolean isFireHeld() {
        if ((inputState & FIRE_BIT) > 0) {
            return true;
        }
        return false;
    }
    
    public static boolean isGameAHeld() {
        if ((inputState & GAME_A_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isGameBHeld() {
        if ((inputState & GAME_B_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isGameCHeld() {
        if ((inputState & GAME_C_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isGameDHeld() {
        if ((inputState & GAME_D_BIT) > 0) {
            return true;
        }
        return false;
    }
     
    public static boolean isLeftHeld() {
        if ((inputState & LEFT_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isPoundHeld() {
        if ((inputState & POUND_BIT) > 0) {
            return true;
        }
        return false;
    }
    
    public static boolean isRightHeld() {
        if ((inputState & RIGHT_BIT) > 0) {
            return true;
        }
        return false;
    }
    
    public static boolean isSoftRightHeld() {
        if ((inputState & SOFT_RIGHT_BIT) > 0) {
            return true;
        }
        return false;
    }
    
    public static boolean isSoftLeftHeld() {
        if ((inputState & SOFT_LEFT_BIT) > 0) {
            return true;
        }
        return false;
    }
    
    public static boolean isFireKeyHeld() {
        if ((inputState & FIRE_KEY_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isStarHeld() {
        if ((inputState & STAR_BIT) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isUpHeld() {
        if ((inputState & UP_BIT) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Seed for nextRandom(); the modulo keeps the millisecond clock inside int range before the
     * cast.
     */
    int randomSeed = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    
    /**
     * The table is kept in descending order, so the last entry is the smallest score that still
     * makes the table.
     */
    public static int getLowestScore() {
        return highScores[highScores.length - 1];
    }

    /**
     * Called once per frame from run(), before the repaint, and only while ready is true.
     */
    protected abstract void update();

    /**
     * settings[0] is the same value playSound tests before it plays anything.
     */
    protected int getSoundSetting() { 
        return settings[0];
    }
    
    /**
     * Reads settings[1], which setSecondSetting saves.
     */
    protected int getSecondSetting() { 
        return settings[1];
    }

     
    
    /**
     * Loads /game/res/img/<str>.png into the first free slot unless a slot already holds that
     * name. A failed load is logged and leaves the slot null, so the slot stays free for the next
     * call.
     */
    public static void loadImage(String str) {
        int i = 0;
        for(i = 0;i < MAX_IMAGES;i++) {
            if (images[i] != null && imageNames[i].compareTo(str) == 0) {
                return;
            }
        }
        // The first null slot wins; the return inside the loop ends the method after one attempt,
        // whether or not createImage succeeds.
        for (i = 0; i < MAX_IMAGES; i++) {
            if (images[i] == null) {
                try {
                    images[i] = Image.createImage("/" + PACKAGE_NAME + "/res/img/" + str + ".png");
                    imageNames[i] = str;
                    logDebug("imageLoading: " + str);
                } catch (Exception ex) {
                    logException(ex);
                    logDebug("imageLoading: " + str + " -> Problem..)");
                }
                return;
            }
        }
        // Reached only when every slot was non-null, because any free slot returns early.
        if (i == MAX_IMAGES)
            reportError("maximum number of bitmaps reached");
    }

    /**
     * Registers a sound under str in the first free slot unless that name is already registered;
     * size caps the number of bytes createSound reads.
     */
    public static void loadSound(String str, int size) {
        int i = 0;
        for(i = 0;i < soundNames.length;i++) {
            if (soundNames[i] != null) {
                if (soundNames[i].compareTo(str) == 0) {
                    return;
                }
            }
        }
        // When no slot matched, the scan above runs to the end, so this search for a free slot
        // runs in every such case.
        if (i == soundNames.length)        {
            for (i = 0; i < soundNames.length; i++) {
                if (soundNames[i] == null) {
                    break;
                }
            }
        }
        // The name is recorded even when createSound returns null, so a failed load still blocks a
        // reload under the same name.
        soundNames[i] = str;
        sounds[i] = createSound("/" + PACKAGE_NAME + "/res/snd/" + str + ".wav", size);
    }
    
    public static void noOpSound(String str) {}
    
    public static void noOp() {}
    
    /**
     * Stops and frees the first slot registered under str, then returns; an unknown name does
     * nothing, and any exception from stop() is swallowed.
     */
    public static void unloadSound(String str) {
        try {
            for (int i = 0; i < soundNames.length; i++) {
                if (soundNames[i] != null && soundNames[i].compareTo(str) == 0) {
                    if (sounds[i] != null)
                        sounds[i].stop();
                    sounds[i] = null;
                    soundNames[i] = null;
                    System.gc();
                    break;
                }
            }
        } catch (Exception ex) {}
    }

     
    /**
     * Platform callback when the canvas leaves the screen; only the flag changes, and run() keeps
     * looping.
     */
    protected void hideNotify() {
        hidden = true;
    }
    
    
    
    /**
     * Drops the static thread reference and runs the collector before handing control to
     * MainMidlet.quit(); midlet must already have been set by setupCanvas().
     */
    public static void destroyGame() { 
        gameThread = null;
        System.gc();
        midlet.quit();
    }
    
    /**
     * Every slot starts null, which loadImage and getImage treat as free.
     */
    protected static void initImageCache() { 
        
        images = new Image[MAX_IMAGES];
        imageNames = new String[MAX_IMAGES];
        for (int i = 0; i < MAX_IMAGES; i++) {
            images[i] = null;
            imageNames[i] = null;
        }
    }
    
    /**
     * Must run once the canvas has its size, because the back buffer is fixed at the width and
     * height read here; paint() and run() use backBuffer and bufferGraphics without null checks.
     */
    public void setupCanvas(MainMidlet midlet) {
        BaseGameCanvas.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        backBuffer = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = backBuffer.getGraphics();
    }
    
    /**
     * Empties both sound tables without calling stop(), so a sound that is already playing is only
     * dereferenced.
     */
    protected static void clearSounds() {
        for (int i = 0; i < sounds.length; i++) {
            sounds[i] = null;
            soundNames[i] = null;
        }
    }
    
    /**
     * Order matters: the image and sound tables are reset before the subclass's loadGameData() so
     * it starts with all slots free, and ready is raised last so run() doesn't call update() on
     * half-loaded data.
     */
    public void initialize() { 
        initImageCache();
        clearSounds();
        loadGameData();
        ready = true;
        hidden = false;
    }
    
    /**
     * Linear lookup by name; on a miss it loads the image and searches again, so the first use of
     * a name costs a resource read, and a failed load returns null.
     */
    public static Image getImage(String name) {
        for(int i = 0;i < images.length;i++)
        {
            if(images[i] == null)
                continue;

            if(imageNames[i].compareTo(name) == 0)
                return images[i];
        }
        logDebug("Image not found.. trying to create...");
        loadImage(name);
        for(int i = 0;i < images.length;i++)
        {
            if(images[i] != null && imageNames[i].compareTo(name) == 0)
                return images[i];
        }
        return null; // the resource is missing or the cache is full
    }

    /**
     * Two independent switches: the first maps the raw key code and the second the game action the
     * device assigns to it, so one key can set two bits, for example a number key that the device
     * also maps to a direction.
     */
    protected void keyPressed(int keyCode) {
        switch (keyCode) {
            case KEY_NUM0:
                inputState |= KEY_0_BIT;
                break;
            case KEY_NUM1:
                inputState |= KEY_1_BIT;
                break;
            case KEY_NUM2:
                inputState |= KEY_2_BIT;
                break;
            case KEY_NUM3:
                inputState |= KEY_3_BIT;
                break;
            case KEY_NUM4:
                inputState |= KEY_4_BIT;
                break;
            case KEY_NUM5:
                inputState |= KEY_5_BIT;
                break;
            case KEY_NUM6:
                inputState |= KEY_6_BIT;
                break;
            case KEY_NUM7:
                inputState |= KEY_7_BIT;
                break;
            case KEY_NUM8:
                inputState |= KEY_8_BIT;
                break;
            case KEY_NUM9:
                inputState |= KEY_9_BIT;
                break;
            case KEY_STAR:
                inputState |= STAR_BIT;
                break;
            case KEY_POUND:
                inputState |= POUND_BIT;
                break;
            // The raw codes -6, -7 and -5 set the soft-left, soft-right and fire-key bits, which
            // are kept apart from FIRE_BIT, the bit that comes from the game action.
            case -6:
                inputState |= SOFT_LEFT_BIT;
                break;
            case -7:
                inputState |= SOFT_RIGHT_BIT;
                break;
            case -5:
                inputState |= FIRE_KEY_BIT;
                break;
        }
        switch (getGameAction(keyCode)) {
            case GAME_B:
                inputState |= GAME_B_BIT;
                break;
            case GAME_C:
                inputState |= GAME_C_BIT;
                break;
            case GAME_A:
                inputState |= GAME_A_BIT;
                break;
            case FIRE:
                inputState |= FIRE_BIT;
                break;
            case GAME_D:
                inputState |= GAME_D_BIT;
                break;
            case RIGHT:
                inputState |= RIGHT_BIT;
                break;
            case LEFT:
                inputState |= LEFT_BIT;
                break;
            case DOWN:
                inputState |= DOWN_BIT;
                break;
            case UP:
                inputState |= UP_BIT;
                break;
        }

    }

    /**
     * Mirrors keyPressed by clearing the same one or two bits that the press set, so a press
     * followed by its release leaves inputState as it was.
     */
    protected void keyReleased(int keyCode) {
        switch (keyCode) {
            case KEY_NUM0:
                inputState &= ~KEY_0_BIT;
                break;
            case KEY_NUM1:
                inputState &= ~KEY_1_BIT;
                break;
            case KEY_NUM2:
                inputState &= ~KEY_2_BIT;
                break;
            case KEY_NUM3:
                inputState &= ~KEY_3_BIT;
                break;
            case KEY_NUM4:
                inputState &= ~KEY_4_BIT;
                break;
            case KEY_NUM5:
                inputState &= ~KEY_5_BIT;
                break;
            case KEY_NUM6:
                inputState &= ~KEY_6_BIT;
                break;
            case KEY_NUM7:
                inputState &= ~KEY_7_BIT;
                break;
            case KEY_NUM8:
                inputState &= ~KEY_8_BIT;
                break;
            case KEY_NUM9:
                inputState &= ~KEY_9_BIT;
                break;
            case KEY_STAR:
                inputState &= ~STAR_BIT;
                break;
            case KEY_POUND:
                inputState &= ~POUND_BIT;
                break;
            case -6:
                inputState &= ~SOFT_LEFT_BIT;
                break;
            case -7:
                inputState &= ~SOFT_RIGHT_BIT;
                break;
            case -5:
                inputState &= ~FIRE_KEY_BIT;
                break;
        }
        switch (getGameAction(keyCode)) {
            case GAME_B:
                inputState &= ~GAME_B_BIT;
                break;
            case GAME_C:
                inputState &= ~GAME_C_BIT;
                break;
            case GAME_A:
                inputState &= ~GAME_A_BIT;
                break;
            case FIRE:
                inputState &= ~FIRE_BIT;
                break;
            case GAME_D:
                inputState &= ~GAME_D_BIT;
                break;
            case RIGHT:
                inputState &= ~RIGHT_BIT;
                break;
            case LEFT:
                inputState &= ~LEFT_BIT;
                break;
            case DOWN:
                inputState &= ~DOWN_BIT;
                break;
            case UP:
                inputState &= ~UP_BIT;
                break;

        }
    }

    /**
     * Throwing and catching at once sends a plain message through logException, so it prints in
     * the same "[Exception: ...]" form.
     */
    public static void reportError(String str)
    {
        try
        {
           throw new Exception(str);
        }
        catch(Exception ex) {
           logException(ex);
        }
    }
    
    /**
     * Default table used until loadHighScores() reads the store; names and scores stay aligned by
     * index, with scores in descending order.
     */
    public static String[] highScoreNames = new String[]{"ahmet", "ayse", "mehmet", "fatma", "ali" };
    public static int[] highScores = new int[]{10000, 5000, 1000,500,100};
    
    /**
     * Fixed width of every stored name; writeChars writes two bytes per char, so a score record is
     * 12 name bytes plus a 4-byte int, 16 bytes in all.
     */
    public static final int NAME_LENGTH = 6;

    /**
     * Reads record store "hs", where records 1 to 5 hold the name and score of each table entry
     * and record 6 holds the last player name. An empty store is closed and filled from the
     * in-memory defaults by writeScores(true), which creates the records in that order. Any
     * failure returns false and can leave the fields partly loaded.
     */
    public static boolean loadHighScores() { 
        try {  
            RecordStore recordStore = RecordStore.openRecordStore("hs", true);  
            if (recordStore.getNumRecords() == 0)
            {
                recordStore.closeRecordStore();
                return writeScores(true);
            }
            else
            {
                for(int i=0;i < highScoreNames.length;i++)
                {
                    // Record ids start at 1, hence i + 1.
                    byte[] data = recordStore.getRecord(i + 1);
                    ByteArrayInputStream bin = new ByteArrayInputStream(data);
                    DataInputStream din = new DataInputStream(bin);
                    
                    // Rebuilds the name from exactly NAME_LENGTH chars, trailing spaces included,
                    // matching the padding that writeScores adds.
                    highScoreNames[i] = "";
                    for(int z = 0;z < NAME_LENGTH;z++) {
                        highScoreNames[i] += din.readChar();
                    }
                    highScores[i] = din.readInt();
                            
                    bin.close();
                    din.close();
                }
                
                // the record after the score table holds the last player name
                byte[] data = recordStore.getRecord(highScoreNames.length + 1);
                ByteArrayInputStream playerBin = new ByteArrayInputStream(data);
                DataInputStream playerDin = new DataInputStream(playerBin);

                playerName = "";
                for(int z = 0;z < NAME_LENGTH;z++) {
                    playerName += playerDin.readChar();
                }

                playerBin.close();
                playerDin.close();
                
                recordStore.closeRecordStore();
                
                return true;
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    /**
     * On the first run, with no records, it writes the current defaults as records 1 to 7 in index
     * order; later runs read them back. Each stored byte is sign-extended into the int, so only
     * values from -128 to 127 survive a round trip: a saved 200 comes back as -56.
     */
    protected static boolean loadSettings()
        {
        try
        {
            RecordStore recordStore = RecordStore.openRecordStore("s", true);
            if (recordStore.getNumRecords() == 0)
            {
                for(int s=0;s<settings.length;s++)
                {
                    byte[] data = new byte[1];
                    data[0] = (byte)settings[s];
                    recordStore.addRecord(data, 0, data.length);
                    
                }
            } 
            else
            {
                for(int s=0;s<settings.length;s++)
                {
                    byte[] data = recordStore.getRecord(s+1);
                    settings[s] = data[0];
                }
            }
            recordStore.closeRecordStore();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
        // reads at most size bytes of the resource into a sound
        protected static Sound createSound(String str, int size)
        {
            try
            {
                DataInputStream din = new DataInputStream(midlet.getClass().getResourceAsStream(str));
                byte[] readBytes = new byte[size];

                // A single read() may return fewer bytes than are available, so only the count it
                // reports is copied, and soundBytes is exactly as long as the data read. A missing
                // resource, or an empty stream where read returns -1, ends in the catch and yields
                // null.
                int readCount = din.read(readBytes);
                byte[] soundBytes = new byte[readCount];

                System.arraycopy(readBytes, 0, soundBytes, 0, soundBytes.length);
                Sound s = new Sound(soundBytes, Sound.FORMAT_WAV);
                din.close();

                return s;
            }
            catch(Exception e)
            {
                return null;
            }
        }


    // simple linear congruential generator
    protected int nextRandom() {
        // Worked step: from seed 1 the product is 10422, which stays 10422 after % 65536, and the
        // result is 10422 / 10 = 1042. The product can overflow int and % keeps the sign, so the
        // seed can turn negative; Math.abs keeps the return value within 0 to 6553.
        randomSeed = randomSeed * 10421 + 1;
        randomSeed %= 65536;
        return Math.abs(randomSeed / 10);
    }

    /**
     * Copies the finished back buffer to the screen; all game drawing happens on bufferGraphics.
     */
    protected void paint(Graphics g) {
        g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);


    }

    /**
     * Does nothing when settings[0] is 0 or below. Otherwise it looks the name up in soundNames;
     * if no slot matches, i ends past the last index and the array access throws. The empty catch
     * swallows that along with any play() failure, so an unknown or failed sound stays silent.
     */
    public static void playSound(String soundName, int loopCount) {
        try {
            if(settings[0] <= 0)
                return;

            int i = 0;
            for (i = 0; i < soundNames.length; i++) {
                if (soundNames[i] != null) {
                    if (soundNames[i].compareTo(soundName) == 0) {
                        break;
                    }
                }
            }
            sounds[i].play(loopCount);
        } catch (Exception e) {
        }

    }
    /**
     * Per-frame timing in milliseconds, kept as fields and written only by run().
     */
    long frameStartTime, frameElapsed;

    /**
     * Each pass clips bufferGraphics to the full screen so a clip set during the previous frame
     * doesn't carry over. It then updates if ready and forces a synchronous paint with
     * serviceRepaints, so drawing finishes before the frame time is measured.
     */
    public void run() {  
        while (true) {
            frameStartTime = System.currentTimeMillis();
            bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
            
            if(ready)
                update();
            
            repaint();
            serviceRepaints();
            
            frameElapsed = System.currentTimeMillis() - frameStartTime;
            // Sleeps off the rest of the frame: 30 ms of work gives a 70 ms sleep, while a frame
            // over 100 ms skips the sleep and the next frame starts at once.
            if (frameElapsed < FRAME_MS) {
                try {
                    synchronized(this) {
                    // Thread.sleep is static, so this call sleeps the current thread whatever
                    // gameThread holds.
                    gameThread.sleep(FRAME_MS - frameElapsed);
                    }
                } catch (Exception e) {
                }
            }
        }  
    } 

    /**
     * Inserts score at the first position it beats, shifts the rest down one and drops the last
     * entry, then saves. Example: with 10000, 5000, 1000, 500, 100 and a score of 2000, the loop
     * stops at index 2; entries 0 and 1 are copied, 2000 goes at index 2, the old 1000 and 500
     * move to 3 and 4, and 100 falls off. A tie doesn't beat, so the new entry goes below equal
     * scores. The score must beat getLowestScore(); otherwise insertIndex equals the table length
     * and the write at that index throws.
     */
    public static boolean addHighScore(String name, int score) { 
        int insertIndex = 0; 

        int[] newHighScores = new int[highScores.length];
        
        String[] newHighScoreNames = new String[highScoreNames.length];
        
        int i = 0;
        
        
        // insertion index: first entry the new score beats
        for(i = 0;i < highScores.length;i++)
        {
            if(score > highScores[i])
            {
                break;
            }
        }
        insertIndex = i;
        for(i = 0;i < insertIndex;i++)
        {
            newHighScores[i] = highScores[i];
            newHighScoreNames[i] = highScoreNames[i];
        }
        newHighScores[i] = score;
        newHighScoreNames[i] = name;
        
        for(i = insertIndex+1;i < newHighScores.length;i++)
        {
            newHighScores[i] = highScores[i-1];
            newHighScoreNames[i] = highScoreNames[i-1];
        }
        
        // Copied back into the existing arrays, so other references to them see the new table.
        System.arraycopy(newHighScoreNames, 0, highScoreNames, 0, highScoreNames.length);
        System.arraycopy(newHighScores, 0, highScores, 0, highScores.length);
        
        // Stored here so that writeScores saves it as record 6.
        playerName = name;
        
        return writeScores(false);
    }
    
    /**
     * create is true only for an empty store, where addRecord assigns ids 1 to 6 in write order;
     * false overwrites those ids with setRecord. Names are normalized in place first, so the
     * in-memory table is also padded or cut to NAME_LENGTH: "ali" becomes "ali   ", and a
     * seven-character name keeps only its first six.
     */
    protected static boolean writeScores(boolean create)
        {
        try
        {
            int nameLength = 0, padding = 0;
            // pad or cut every name to NAME_LENGTH characters
            for(int i = 0;i < highScoreNames.length;i++)
            {
                nameLength = highScoreNames[i].length();
                if(nameLength < NAME_LENGTH)
                {
                    padding = NAME_LENGTH - nameLength;
                    for(int z = 0;z < padding;z++)
                    {
                        highScoreNames[i] += " "; 
                    }
                }
                else if(nameLength > NAME_LENGTH)
                {
                    String str = "";
                    for(int z = 0;z < NAME_LENGTH;z++)
                    {
                        str += highScoreNames[i].charAt(z); 
                    }
                    highScoreNames[i] = str; 
                }
            }
            
            // Same store that loadHighScores reads; the record layout written here is the one it
            // expects.
            RecordStore recordStore = RecordStore.openRecordStore("hs", true);
            
            for(int i=0;i < highScoreNames.length;i++)
            {  
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                DataOutputStream dout = new DataOutputStream(bout);
                dout.writeChars(highScoreNames[i]);
                dout.writeInt(highScores[i]);
                                
                byte[] data =  bout.toByteArray();
                if(create)
                    recordStore.addRecord(data, 0, data.length);
                else
                    recordStore.setRecord(i+1, data, 0, data.length);
                
                bout.close();
                dout.close();
            }
            
            ByteArrayOutputStream playerNameBout = new ByteArrayOutputStream();
            DataOutputStream playerNameDout = new DataOutputStream(playerNameBout);
            
            // the player name is read back as NAME_LENGTH characters too
            for(int z = playerName.length();z < NAME_LENGTH;z++)
            {
                playerName += " ";
            }
            // Names shorter than NAME_LENGTH were padded just above; a longer one is written
            // whole, and loadHighScores reads back only its first NAME_LENGTH chars.
            playerNameDout.writeChars(playerName);
            
            byte[] data =  playerNameBout.toByteArray();
            if(create)
                recordStore.addRecord(data, 0, data.length);
            else
                recordStore.setRecord(highScoreNames.length + 1, data, 0, data.length);
            
            playerNameBout.close();
            playerNameDout.close();

            recordStore.closeRecordStore();
            
            return true;
        }
        catch(Exception ex) {  return false; }

    }
    
        /**
         * Calls loadSettings() first so that all seven records exist before setRecord; that call
         * also reloads every setting from the store. It then writes value to memory and to record
         * settingIndex + 1, storing only the low byte. An index outside 0 to 6 throws inside the
         * try, and the method returns false.
         */
        public static boolean saveSetting(int settingIndex, int value)
        {
            if(loadSettings())
            {
                try
                {
                    settings[settingIndex] = value;


                    byte[] data = new byte[1];
                    data[0] = (byte)value;

                    RecordStore recordStore = RecordStore.openRecordStore("s", true);
                    recordStore.setRecord(settingIndex + 1, data, 0, data.length);

                    recordStore.closeRecordStore();
                    return true;
                }
                catch(Exception e)
                {
                    return false;
                }

            }
            else
                return false;
        }
        
        /**
         * Index 0 is the value playSound checks before it plays.
         */
        protected void setSoundSetting(int value)
        {
            saveSetting(0, value);
        }

        protected void setSecondSetting(int value)
        {
            saveSetting(1,value);
        }

	/**
	 * Platform callback when the canvas is shown again; it clears the flag that hideNotify() set.
	 */
	protected void showNotify(){  
             
            hidden = false;
	}   

	/**
	 * Does nothing when logEnabled is false; otherwise it prints the exception's toString() and
	 * message to standard output.
	 */
	public static void logException(Exception e) {
            if (logEnabled) {
                System.out.println("[Exception: " + e.toString() + "] " + e.getMessage());
            }
        }

	public static void logDebug(String msg) {
        if (logEnabled) {
            System.out.println(msg);
        }
    }

        /**
         * Prefixes the message with the sender's toString(), so sender must be non-null.
         */
        public static void logWithSource(Object sender, String msg) {
        if (logEnabled) {
            System.out.println("[" + sender.toString() + "] " + msg);
        }
    }
}
