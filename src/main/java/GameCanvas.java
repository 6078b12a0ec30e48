/*
 * Runs the game screen on one background thread that ticks about every 50 ms. Each tick that is
 * not held repaints, and the first such tick after setState(0) asks the midlet to load settings.
 * start spawns that thread only while GameMidlet.thread is null, so a second start just clears
 * held. pause and hideNotify set held, while showNotify clears it. shutdown clears running so the
 * loop ends after its current sleep, then joins the thread and drops it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The game screen. Its menus and art are not part of this project: paint clears the screen.
public class GameCanvas extends Canvas implements Runnable {

    public int savedValue;
    public int volume;
    private GameMidlet midlet;
    private int state;
    private boolean loaded;
    /**
     * Volatile because lifecycle callbacks write it while the game thread reads it.
     */
    private volatile boolean held;
    /**
     * Static, so one shutdown stops the loop whichever canvas started it.
     */
    private static volatile boolean running;

    public GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
    }

    public final void setState(int state) {
        this.state = state;
        // Clearing loaded lets the loop run the one-time load for state 0 again on its next tick.
        loaded = false;
    }

    public final void start() {
        held = false;
        if(GameMidlet.thread == null) {
            running = true;
            (GameMidlet.thread = new Thread(this)).start();
        }
    }

    public final void pause() {
        held = true;
    }

    public void hideNotify() {
        stopEffects();
        held = true;
    }

    public void showNotify() {
        held = false;
    }

    // Ends the game loop and waits for its thread, unless called on that thread.
    public static void shutdown() {
        Thread t = GameMidlet.thread;
        running = false;
        if(t != null && t != Thread.currentThread()) {
            try {
                t.join();
            }
            catch(InterruptedException _ex) { }
        }
        // Cleared even when called on the game thread itself, so a later start spawns a fresh
        // thread.
        GameMidlet.thread = null;
    }

    public final void release() {
        GameMidlet.unloadResources();
    }

    public final void stopEffects() {
        GameMidlet.display.vibrate(0);
    }

    public static int sqrt(int n) {
        // Truncates toward zero, so sqrt(10) is 3; a negative n gives NaN, which the cast turns
        // into 0.
        return (int)Math.sqrt(n);
    }

    public void run() {
        while(running) {
            if(!held) {
                // State 0 loads the settings on its first tick.
                if(state == 0 && !loaded) {
                    loaded = true;
                    midlet.loadSettings();
                }
                repaint();
            }
            try {
                Thread.sleep(50);
            }
            catch(InterruptedException _ex) { }
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
