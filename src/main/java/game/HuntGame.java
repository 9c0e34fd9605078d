/*
 * Runs a three-state game on each update() call: unless the canvas is hidden, it dispatches on
 * state to the menu, the round or the game-over screen, then redraws the whole buffer. State
 * changes go through setState, which calls onEnter to reset what the new state needs, so a round
 * starts with full shots and freshly placed animals. The field is twice the screen width, and the
 * crosshair and animals move in field coordinates while scrollX keeps the crosshair in view.
 * loadGameData must run first, since it builds the sprites that onEnter, update and draw use.
 */
package game;

import javax.microedition.lcdui.Graphics;

/*
 * HuntGame is the game itself: a menu, a round in which a crosshair shoots the animals
 * that walk across a field wider than the screen, and the high-score table when no shot is left.
 */
public class HuntGame extends BaseGameCanvas
{
    /**
     * State codes tested by update, onEnter and draw; any other value leaves only the cleared
     * background being drawn.
     */
    public final static int STATE_MENU = 0, STATE_ROUND = 1, STATE_OVER = 2;

    /**
     * MENU_ITEMS is both the row count and the modulus the selection wraps by, so a new row needs
     * it raised and a label added in draw.
     */
    public final static int MENU_START = 0, MENU_SOUND = 1, MENU_EXIT = 2, MENU_ITEMS = 3;

    /**
     * SHOTS is the number of fires a round allows, each hit adds HIT_SCORE, and ANIMALS sizes the
     * animals array and every loop over it.
     */
    public final static int SHOTS = 10, HIT_SCORE = 100, ANIMALS = 3;

    public final static int CROSSHAIR_SPEED = 6000; // milli pixels a frame
    /**
     * Example: a random value of 7000 gives 1500 + 7000 % 3000 = 2500 milli pixels a frame.
     */
    public final static int ANIMAL_MIN_SPEED = 1500, ANIMAL_SPEED_RANGE = 3000; // milli pixels a frame

    public final static int SHOT_SOUND_SIZE = 1024; // at most this many bytes of the shot sound are read

    public final static int LINE_HEIGHT = 18; // a line of text, and the score line above the field

    /**
     * Shared by update, shoot and draw: score and shots are reset on entering a round, and
     * fieldWidth is fixed once in loadGameData.
     */
    public int state, selection, score, shots, fieldWidth;

    public Sprite crosshair;
    public Sprite[] animals = new Sprite[ANIMALS];

    protected void loadGameData()
    {
        // Settings and high scores are read before the first setState so the menu's sound label
        // and the game-over table show stored values.
        loadSettings();
        loadHighScores();
        loadImage("crosshair");
        loadImage("animal");
        loadSound("shot", SHOT_SOUND_SIZE);

        // Example: a 176-pixel screen gives a 352-pixel field, so scrollX can range from 0 to 176.
        fieldWidth = screenWidth * 2;
        crosshair = new Sprite(getImage("crosshair"), 1, 1);
        for (int i = 0; i < ANIMALS; i++)
        {
            // 4 frames a row: row 0 walks right, row 1 walks left
            animals[i] = new Sprite(getImage("animal"), 4, 2, new int[]{4, 4});
        }
        // Entering the menu last means update never runs against sprites that are not yet built.
        setState(STATE_MENU);
    }

    protected void setState(int newState)
    {
        // Assigning state directly elsewhere would skip onEnter's resets.
        state = newState;
        onEnter();
    }

    protected void onEnter()
    {
        switch (state)
        {
            case STATE_MENU:
                selection = MENU_START;
                break;
            case STATE_ROUND:
                score = 0;
                shots = SHOTS;
                // Centres the crosshair in the field and in the band below the score line: with
                // screen height 208 and a 16-pixel frame, y = (208 + 18 - 16) / 2 = 105, whose
                // centre 113 is midway between 18 and 208.
                crosshair.x = (fieldWidth - crosshair.frameWidth) / 2;
                crosshair.y = (screenHeight + LINE_HEIGHT - crosshair.frameHeight) / 2;
                for (int i = 0; i < ANIMALS; i++)
                {
                    enter(animals[i]);
                }
                break;
            case STATE_OVER:
                // addHighScore runs past its arrays unless the score beats the lowest one
                if (addScoreEnabled && score > getLowestScore())
                {
                    // The test is strict, so a score equal to the lowest entry is not added.
                    addHighScore(playerName, score);
                }
                break;
        }
    }

    // puts an animal somewhere on the field, walking right or left at some speed
    protected void enter(Sprite animal)
    {
        int speed = ANIMAL_MIN_SPEED + nextRandom() % ANIMAL_SPEED_RANGE;
        // The frame is kept inside the field: a 352-pixel field and 16-pixel frame give x from 0
        // to 335; a field no wider than the frame makes the modulus divide by zero.
        animal.x = nextRandom() % (fieldWidth - animal.frameWidth);
        // Keeps y below the score line and the frame above the bottom edge, which needs
        // screenHeight larger than LINE_HEIGHT plus the frame height.
        animal.y = LINE_HEIGHT + nextRandom() % (screenHeight - LINE_HEIGHT - animal.frameHeight);
        animal.animRow = nextRandom() % 2;
        // Row 0 is the right-walking row, so the sign of speedX follows the row just chosen.
        animal.speedX = (animal.animRow == 0) ? speed : -speed;
    }

    protected void update()
    {
        // While hidden nothing moves and nothing is drawn, so a round freezes instead of running
        // unseen.
        if (hidden)
            return;

        switch (state)
        {
            case STATE_MENU:
                updateMenu();
                break;
            case STATE_ROUND:
                updateRound();
                break;
            case STATE_OVER:
                if (isFireHeld())
                {
                    // Clearing input here keeps the fire press from also acting on the menu in the
                    // next update.
                    resetInput();
                    setState(STATE_MENU);
                }
                break;
        }
        // Drawing after the state update makes a state change show in the same frame.
        draw();
    }

    protected void updateMenu()
    {
        if (isUpHeld())
        {
            resetInput();
            // Adding MENU_ITEMS - 1 instead of subtracting 1 keeps the value non-negative: from
            // row 0 it gives (0 + 2) % 3 = 2, Exit.
            selection = (selection + MENU_ITEMS - 1) % MENU_ITEMS;
        }
        else if (isDownHeld())
        {
            resetInput();
            selection = (selection + 1) % MENU_ITEMS;
        }
        else if (isFireHeld())
        {
            resetInput();
            if (selection == MENU_START)
                setState(STATE_ROUND);
            else if (selection == MENU_SOUND)
                setSoundSetting(1 - getSoundSetting());
            else
                destroyGame();
        }
    }

    protected void updateRound()
    {
        int moveX = 0, moveY = 0;
        // Right is tested after left and down after up, so when both keys of a pair are held the
        // later one wins.
        if (isLeftHeld())
            moveX = -CROSSHAIR_SPEED;
        if (isRightHeld())
            moveX = CROSSHAIR_SPEED;
        if (isUpHeld())
            moveY = -CROSSHAIR_SPEED;
        if (isDownHeld())
            moveY = CROSSHAIR_SPEED;
        crosshair.move(moveX, moveY);
        // Clamped after moving so the crosshair's frame stays inside the field and below the score
        // line.
        crosshair.x = Math.max(0, Math.min(crosshair.x, fieldWidth - crosshair.frameWidth));
        crosshair.y = Math.max(LINE_HEIGHT, Math.min(crosshair.y, screenHeight - crosshair.frameHeight));

        // the view follows the crosshair along x
        scrollX = Math.max(0, Math.min(crosshair.x + crosshair.halfWidth - screenWidth / 2, fieldWidth - screenWidth));

        if (isFireHeld())
        {
            // Clearing input makes one press fire one shot instead of one every frame the key is
            // held.
            resetInput();
            shoot();
        }

        for (int i = 0; i < ANIMALS; i++)
        {
            animals[i].updateAndAnimate();
            // an animal that walks off the field enters again
            if (animals[i].x < -animals[i].frameWidth || animals[i].x > fieldWidth)
                enter(animals[i]);
        }
    }

    protected void shoot()
    {
        // The shot is spent and the sound played whether or not anything is hit.
        shots--;
        playSound("shot", 1);
        // Only the crosshair's centre point is tested against each animal.
        int centreX = crosshair.x + crosshair.halfWidth, centreY = crosshair.y + crosshair.halfHeight;
        for (int i = 0; i < ANIMALS; i++)
        {
            if (animals[i].containsPoint(centreX, centreY))
            {
                score += HIT_SCORE;
                // Placing the hit animal anew at once means the same spot cannot score it again.
                enter(animals[i]);
                // One shot scores at most one animal, the first in array order that contains the
                // point.
                break;
            }
        }
        // Checked after scoring so a hit with the last shot counts before STATE_OVER records the
        // score.
        if (shots == 0)
            setState(STATE_OVER);
    }

    protected void draw()
    {
        Graphics g = bufferGraphics;
        int centre = screenWidth / 2;

        // The whole buffer is cleared every frame: green during a round, black otherwise.
        g.setColor((state == STATE_ROUND) ? 0x228B22 : 0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        switch (state)
        {
            case STATE_MENU:
                // Labels must match the MENU_START, MENU_SOUND and MENU_EXIT order and MENU_ITEMS
                // count.
                String[] items = {"Start", (getSoundSetting() > 0) ? "Sound: on" : "Sound: off", "Exit"};
                g.setColor(0xFFFFFF);
                g.drawString("HUNT", centre, LINE_HEIGHT, ANCHOR_TOP_CENTER);
                for (int i = 0; i < MENU_ITEMS; i++)
                {
                    g.setColor((i == selection) ? 0xFFFF00 : 0xFFFFFF);
                    // Rows start three lines down, leaving the title at one line and a blank line
                    // between.
                    g.drawString(items[i], centre, (i + 3) * LINE_HEIGHT, ANCHOR_TOP_CENTER);
                }
                break;
            case STATE_ROUND:
                // Animals are drawn before the crosshair so it stays on top of them.
                for (int i = 0; i < ANIMALS; i++)
                {
                    animals[i].drawSelf();
                }
                crosshair.drawSelf();
                g.setColor(0xFFFFFF);
                g.drawString("Score " + score, 2, 2, ANCHOR_TOP_LEFT);
                g.drawString("Shots " + shots, screenWidth - 2, 2, ANCHOR_TOP_RIGHT);
                break;
            case STATE_OVER:
                g.setColor(0xFFFFFF);
                g.drawString("Round over: " + score, centre, LINE_HEIGHT, ANCHOR_TOP_CENTER);
                // Names sit left-aligned at a quarter width and scores right-aligned at three
                // quarters, one row per entry from the third line.
                for (int i = 0; i < highScores.length; i++)
                {
                    g.drawString(highScoreNames[i], screenWidth / 4, (i + 3) * LINE_HEIGHT, ANCHOR_TOP_LEFT);
                    g.drawString("" + highScores[i], screenWidth * 3 / 4, (i + 3) * LINE_HEIGHT, ANCHOR_TOP_RIGHT);
                }
                break;
        }
    }
}
