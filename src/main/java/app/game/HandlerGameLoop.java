/*
 * Drives a FrameTimer on the main thread's message queue. start posts this runnable once, and each
 * run ticks the timer and reposts itself with the timer's remaining wait in milliseconds,
 * continuing until the timer stops.
 */
package app.game;

import android.os.Handler;
import android.os.Looper;

public class HandlerGameLoop extends Handler implements Runnable {

    public FrameTimer timer;

    public HandlerGameLoop(GameEngine game) {
        super(Looper.getMainLooper());
        timer = new FrameTimer(game);
    }

    public void start(TickListener listener, long periodNanos) {
        timer.start(listener, periodNanos);

        // Dropping any pending post first keeps a restart from running two chains of frames.
        removeCallbacks(this);
        post(this);
    }

    public void stop() {
        timer.stop();

        removeCallbacks(this);
    }

    /**
     * Main game loop
     */
    public void run() {
        timer.tick();
        if (timer.isRunning()) {
            // Dividing by 1,000,000 truncates to whole milliseconds, so 16,666,666 ns waits 16 ms.
            postDelayed(this, timer.nanosUntilNext() / 1000000);
        }
    }

}
