/*
 * Drives HuntGame through its states by calling setState and update by hand while Phone holds the
 * loop thread, checking score, shots, the stored high-score table, the sound setting, the hidden
 * freeze and exit. press stands for one frame: it presses a key by game action and runs a single
 * update.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class HuntGameTest
{
    static int stateAtStart = -1;
    HuntGame game;

    @BeforeClass
    public static void startPhone()
    {
        stateAtStart = Phone.start().state;
    }

    @Before
    public void holdLoop()
    {
        game = Phone.start();
    }

    private void press(int gameAction)
    {
        game.keyPressed(game.getKeyCode(gameAction));
        // Only keyPressed is sent, so the key stays held until resetInput clears it.
        game.update();
    }

    // every animal walks far from the crosshair, which stands at the left end of the field
    private void aimAway()
    {
        game.crosshair.x = 0;
        for (int i = 0; i < HuntGame.ANIMALS; i++)
            game.animals[i].x = game.fieldWidth - game.animals[i].frameWidth;
    }

    @Test
    public void startReachesTheMenu()
    {
        assertEquals(HuntGame.STATE_MENU, stateAtStart);
        assertNotNull(game.crosshair);
    }

    @Test
    public void hitScoresAndSpendsAShotMissOnlySpendsIt()
    {
        game.setState(HuntGame.STATE_ROUND);
        Sprite animal = game.animals[0];
        // Lines the crosshair's centre up with the animal's centre, the point shoot tests.
        game.crosshair.x = animal.x + animal.halfWidth - game.crosshair.halfWidth;
        game.crosshair.y = animal.y + animal.halfHeight - game.crosshair.halfHeight;
        press(Canvas.FIRE);
        assertEquals(HuntGame.HIT_SCORE, game.score);
        assertEquals(HuntGame.SHOTS - 1, game.shots);

        aimAway();
        press(Canvas.FIRE);
        // A miss leaves the score at one hit but spends a second shot.
        assertEquals(HuntGame.HIT_SCORE, game.score);
        assertEquals(HuntGame.SHOTS - 2, game.shots);
    }

    @Test
    public void lastShotEndsTheRoundAndRecordsOnlyAQualifyingScore()
    {
        game.setState(HuntGame.STATE_ROUND);
        game.shots = 1;
        // 20000 is meant to beat the lowest stored entry so the round records it.
        game.score = 20000;
        aimAway();
        press(Canvas.FIRE);
        assertEquals(HuntGame.STATE_OVER, game.state);
        // Zeroing the top entry and reloading shows 20000 was stored at the top.
        BaseGameCanvas.highScores[0] = 0;
        BaseGameCanvas.loadHighScores();
        assertEquals(20000, BaseGameCanvas.highScores[0]);

        press(Canvas.FIRE);
        assertEquals(HuntGame.STATE_MENU, game.state);

        // setState resets score to 0, which cannot beat the lowest entry, so the reloaded table
        // must equal this copy.
        int[] table = (int[]) BaseGameCanvas.highScores.clone();
        game.setState(HuntGame.STATE_ROUND);
        game.shots = 1;
        aimAway();
        press(Canvas.FIRE);
        assertEquals(HuntGame.STATE_OVER, game.state);
        BaseGameCanvas.loadHighScores();
        assertArrayEquals(table, BaseGameCanvas.highScores);
    }

    @Test
    public void soundToggleIsSaved()
    {
        game.setState(HuntGame.STATE_MENU);
        int before = game.getSoundSetting();
        // DOWN moves from Start to Sound and FIRE flips it.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        // The old value goes back into memory before loading, so only the saved toggle can change
        // it.
        BaseGameCanvas.settings[0] = before;
        BaseGameCanvas.loadSettings();
        assertEquals(1 - before, game.getSoundSetting());
    }

    @Test
    public void nothingMovesWhileHidden()
    {
        game.setState(HuntGame.STATE_ROUND);
        int crosshairX = game.crosshair.x, animalX = game.animals[0].x;
        // Hidden makes update return at once, so the held RIGHT key moves nothing.
        BaseGameCanvas.hidden = true;
        press(Canvas.RIGHT);
        assertEquals(crosshairX, game.crosshair.x);
        assertEquals(animalX, game.animals[0].x);

        BaseGameCanvas.hidden = false;
        // RIGHT is still held, so the first visible update moves the crosshair right from the
        // field's centre.
        game.update();
        assertTrue(game.crosshair.x > crosshairX);
    }

    @Test
    public void exitDestroysTheMidlet()
    {
        MIDlet midlet = BaseGameCanvas.midlet;
        game.setState(HuntGame.STATE_MENU);
        // UP from Start wraps to the last row, Exit.
        press(Canvas.UP);
        assertEquals(HuntGame.MENU_EXIT, game.selection);
        press(Canvas.FIRE);
        // Exiting is expected to end the running MIDlet, so the emulator no longer reports the
        // same one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
