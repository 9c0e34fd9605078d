/*
 * Tests the engine under HuntGame: frame cutting and animation wrap, point, circle, box and hitbox
 * tests, milli-pixel movement, key bits, the stored high-score table and settings, sound muting
 * and the image cache. Each test first calls Phone.start so the emulator and canvas exist and the
 * loop thread leaves update() alone. Most checks read and write BaseGameCanvas's static fields
 * directly, so their values carry from one test to the next.
 */
package game;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class EngineTest
{
    HuntGame game;

    @Before
    public void startPhone()
    {
        game = Phone.start();
    }

    @Test
    public void framesAreCutFromTheSheetAndAnimationWraps()
    {
        // A 64 by 32 sheet cut into 4 columns and 2 rows gives 16 by 16 frames.
        Sprite sprite = new Sprite(BaseGameCanvas.getImage("animal"), 4, 2); // 64x32
        assertEquals(16, sprite.frameWidth);
        assertEquals(16, sprite.frameHeight);
        // With no delay each animate() steps one frame, so four calls go 1, 2, 3 and back to 0.
        sprite.frameDelay = 0;
        for (int i = 0; i < 4; i++)
            sprite.animate();
        assertEquals("no frameCounts: wraps at the columns", 0, sprite.frame);

        // Row 1 now has 2 frames, so two steps from frame 0 return to 0.
        sprite.frameCounts = new int[]{4, 2};
        sprite.animRow = 1;
        sprite.animate();
        sprite.animate();
        assertEquals("wraps at the row's frame count", 0, sprite.frame);
    }

    @Test
    public void collisions()
    {
        // Two 20-pixel squares 25 apart, a gap of 5; moving b to 15 makes them overlap by 5.
        Sprite a = square(0, 0), b = square(25, 0);
        assertTrue(a.containsPoint(15, 15));
        // The point (18, 18) is inside the 20-pixel box but about 11.3 from the centre (10, 10),
        // beyond the radius of 10.
        assertFalse(a.containsPoint(18, 18));
        assertFalse(a.collidesCircle(b));
        assertFalse(a.overlapsRect(b));
        b.x = 15;
        assertTrue(a.collidesCircle(b));
        assertTrue(a.overlapsRect(b));
        // A 10 by 10 hitbox at a's corner ends at x 10, short of b at 15; hitX 10 shifts it to
        // span 10 to 20.
        a.hitWidth = a.hitHeight = 10;
        assertFalse(a.overlapsHitbox(b));
        a.hitX = 10;
        assertTrue(a.overlapsHitbox(b));

        // Once inactive, a is expected to collide with nothing under any of the four tests.
        a.active = false;
        assertFalse(a.containsPoint(10, 10));
        assertFalse(a.collidesCircle(b));
        assertFalse(a.overlapsRect(b));
        assertFalse(a.overlapsHitbox(b));
    }

    /**
     * Radius and half sizes are set to match the 20-pixel frame so box and circle tests share the
     * centre (x + 10, y + 10).
     */
    private static Sprite square(int x, int y)
    {
        Sprite s = new Sprite();
        s.x = x;
        s.y = y;
        s.frameWidth = s.frameHeight = 20;
        s.halfWidth = s.halfHeight = 10;
        s.radius = 10;
        return s;
    }

    @Test
    public void movesInMilliPixels()
    {
        Sprite s = new Sprite();
        // 600 then 1200 milli pixels: x stays 0, then reaches 1 with 200 left over, and 800 more
        // makes 2000, so x is 2.
        s.move(600, -600);
        assertEquals(0, s.x);
        s.move(600, -600);
        assertEquals(1, s.x);
        assertEquals(-1, s.y);
        s.move(800, 0);
        assertEquals("the rest of a pixel is kept", 2, s.x);
        // An inactive sprite is expected not to move at all.
        s.active = false;
        s.move(5000, 0);
        assertEquals(2, s.x);
    }

    @Test
    public void keyCodesSetAndClearTheirBits()
    {
        // Digits and star are passed as their character codes, while directions go through
        // getKeyCode to get the emulator's code.
        game.keyPressed('5');
        game.keyPressed('*');
        game.keyPressed(game.getKeyCode(Canvas.LEFT));
        assertTrue(BaseGameCanvas.isKey5Held());
        assertTrue(BaseGameCanvas.isStarHeld());
        assertTrue(BaseGameCanvas.isLeftHeld());
        assertFalse(BaseGameCanvas.isKey6Held());
        assertFalse(BaseGameCanvas.isRightHeld());

        game.keyReleased('5');
        game.keyReleased(game.getKeyCode(Canvas.LEFT));
        assertFalse(BaseGameCanvas.isKey5Held());
        assertFalse(BaseGameCanvas.isLeftHeld());
        assertTrue(BaseGameCanvas.isStarHeld());
        BaseGameCanvas.resetInput();
        assertFalse(BaseGameCanvas.anyInputHeld());
    }

    @Test
    public void highScoreIsInsertedAndReadBack()
    {
        // Loaded first so the arrays exist before five known entries are copied over them.
        BaseGameCanvas.loadHighScores();
        System.arraycopy(new String[]{"a", "b", "c", "d", "e"}, 0, BaseGameCanvas.highScoreNames, 0, 5);
        System.arraycopy(new int[]{500, 400, 300, 200, 100}, 0, BaseGameCanvas.highScores, 0, 5);
        // 350 falls between 400 and 300, so it takes index 2, the rest shift down and 100 drops
        // off.
        assertTrue(BaseGameCanvas.addHighScore("tom", 350));

        // Clearing memory before reloading shows the values come back from the store, with names
        // padded to six characters.
        java.util.Arrays.fill(BaseGameCanvas.highScores, 0);
        BaseGameCanvas.playerName = "";
        assertTrue(BaseGameCanvas.loadHighScores());
        assertArrayEquals(new int[]{500, 400, 350, 300, 200}, BaseGameCanvas.highScores);
        assertEquals("tom   ", BaseGameCanvas.highScoreNames[2]);
        assertEquals("c     ", BaseGameCanvas.highScoreNames[3]);
        assertEquals("tom   ", BaseGameCanvas.playerName);
    }

    @Test
    public void settingIsSavedAndReadBack()
    {
        // Kept so the old second setting can be put back for other tests at the end.
        int kept = BaseGameCanvas.settings[1];
        assertTrue(BaseGameCanvas.saveSetting(1, 5));
        BaseGameCanvas.settings[1] = 0;
        assertTrue(BaseGameCanvas.loadSettings());
        assertEquals(5, game.getSecondSetting());
        BaseGameCanvas.saveSetting(1, kept);
    }

    @Test
    public void soundSettingSilencesPlaySound()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            BaseGameCanvas.settings[0] = 0;
            BaseGameCanvas.playSound("shot", 1);
            assertEquals("", printed.toString());
            BaseGameCanvas.settings[0] = 1;
            BaseGameCanvas.playSound("shot", 1);
            // 444 bytes is the shot sound as loaded, within the 1024-byte cap HuntGame passes.
            assertTrue(printed.toString(), printed.toString().startsWith("Sound: playing 444 bytes, loop 1"));
        }
        finally
        {
            // Restored in finally so a failed assertion does not leave output captured for later
            // tests.
            System.setOut(out);
        }
    }

    @Test
    public void imagesAreCachedByName()
    {
        // Counting filled slots around a second load of a cached name shows nothing new is stored.
        int loaded = loadedImages();
        BaseGameCanvas.loadImage("animal");
        assertSame(BaseGameCanvas.getImage("animal"), BaseGameCanvas.getImage("animal"));
        assertEquals(loaded, loadedImages());
        assertNull("a missing image is null", BaseGameCanvas.getImage("missing"));
    }

    private static int loadedImages()
    {
        int loaded = 0;
        for (int i = 0; i < BaseGameCanvas.MAX_IMAGES; i++)
            if (BaseGameCanvas.images[i] != null)
                loaded++;
        return loaded;
    }
}
