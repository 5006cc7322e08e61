/*
 * Runs a FrameTimer on whichever thread calls run, using this object's monitor. While the timer is
 * stopped, run waits. While it runs, run ticks the timer and sleeps with wait(ms, ns) until the
 * next frame, and it returns once stop is called. start and reset change the timer and call
 * notifyAll under the same lock, which wakes any sleep early so the change takes effect at once.
 */
package app.game;

/**
 * スレッドベースのゲームループ実装
 */
public final class ThreadGameLoop implements Runnable {

    public FrameTimer timer;
    public boolean stopped = false;

    public ThreadGameLoop(GameEngine game) {
        timer = new FrameTimer(game);
    }

    public synchronized void start(TickListener listener, long periodNanos) {
        timer.start(listener, periodNanos);
        // 停止状態から復帰する場合があるのでnotifyする
        notifyAll();
    }

    /**
     * スレッドの停止
     */
    public void stop() {
        // The flag is set before reset's notifyAll, so the woken loop sees stopped and returns.
        stopped = true;
        reset();
    }

    /**
     * ゲームループ停止
     */
    public final synchronized void reset() {
        timer.stop();
        // wait中のループを起こす
        notifyAll();
    }

    /**
     * メインのゲームループ
     */
    public synchronized void run() {
        while (true) {
            try {
                // A stopped timer waits only while the thread is not being stopped. Once stopped
                // is set, the next pass returns.
                if (!timer.isRunning() && !stopped) {
                    // 動作状態になるまで待機
                    wait();
                    continue;
                } else if (stopped) {
                    return;
                } else {
                    timer.tick();
                    if (timer.isRunning()) {
                        long nanos = timer.nanosUntilNext();
                        if (nanos > 0) {
                            // Splits the nanoseconds into milliseconds and a remainder. For
                            // example, 16,666,666 becomes wait(16, 666666).
                            wait(nanos / 1000000, (int) (nanos % 1000000));
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt is printed and the loop carries on, so only stop ends run.
                e.printStackTrace();
            }
        }
    }

}
