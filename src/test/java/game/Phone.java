package game;

import org.microemu.app.Headless;

/*
 * Starts game.MainMidlet in MicroEmulator, once for this JVM, as the phone starts it,
 * and holds the game loop so that a test calls update() itself.
 */
final class Phone
{
    static HuntGame start()
    {
        // Only the first call starts the emulator; later calls reuse its canvas and stored
        // records.
        if (MainMidlet.canvas == null)
            Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "game.MainMidlet"});
        BaseGameCanvas.ready = false;
        // once the loop thread sleeps, its next turn sees ready unset and leaves update() alone
        while (BaseGameCanvas.gameThread != null && BaseGameCanvas.gameThread.getState() != Thread.State.TIMED_WAITING)
            Thread.yield();
        // Each test starts visible with no key held.
        BaseGameCanvas.hidden = false;
        BaseGameCanvas.resetInput();
        return MainMidlet.canvas;
    }
}
