/*
 * Paces a fixed-rate tick loop. A loop driver calls tick once per frame and asks nanosUntilNext
 * how long to wait before the next call. Each tick call first runs beforeTick once for every tick
 * scheduled by the previous call, then runs afterTick once. It then works out how many ticks the
 * next frame owes from how late this call is, capping catch-up and restarting the schedule when it
 * falls too far behind or arrives early. With debug logging on, it also logs frame and tick rates
 * about every three seconds.
 */
package app.game;

public class FrameTimer {
    public static final String TAG = "w0";

    public GameEngine engine;
    public long periodNanos = -1;
    public TickListener listener = null;
    public int burstLimit = 1;
    public int maxTicks = 1;
    public long nextFrameTime;
    public long slackNanos;
    public int pendingTicks;

    public int frameCount = 0;
    public int tickCount = 0;
    public long reportTime = 0;
    public StringBuilder traceLog = null;

    public FrameTimer(GameEngine engine) {
        this.engine = engine;
    }

    public void appendTrace(CharSequence seq) {
        if (traceLog != null) {
            traceLog.append(seq);
        }
    }

    public long nanosUntilNext() {
        return nextFrameTime - System.nanoTime();
    }

    public void start(TickListener listener, long periodNanos) {
        stop();

        this.listener = listener;
        this.periodNanos = periodNanos;
        // maxTicks caps the ticks per frame at one tenth of a second's worth, with a minimum of 1.
        // For example, a 16,666,666 ns period gives 100,000,000/16,666,666 = 6, and burstLimit is
        // then 6/3 = 2.
        this.maxTicks = (int) Math.max(1, (100000000 / periodNanos));

        this.burstLimit = Math.max(1, maxTicks / 3);

        this.pendingTicks = 0;
        // -1 は「1周期未満の負の猶予」として扱う
        this.slackNanos = engine.getWaitAfterRender() * 1000000L;
        if (this.slackNanos == -1000000) {
            // With a 16,666,666 ns period this gives -16,666,665, which cancels the round-up
            // below. The tick count then becomes waited/period rounded down (minimum 1), so 20 ms
            // late yields 1 tick rather than 2.
            this.slackNanos = -(periodNanos - 1);
        }

        if (engine.isDebugLogging()) {
            frameCount = 0;
            tickCount = 0;
            reportTime = 0;
            if (traceLog != null) {
                traceLog.setLength(0);
            }
        }

        // The first tick after start has pendingTicks 0, so it runs only afterTick and then
        // schedules from this instant.
        nextFrameTime = System.nanoTime();
    }

    public void stop() {
        periodNanos = -1;
        listener = null;
        pendingTicks = 0;
    }

    public void tick() {
        if (!isRunning()) return;

        // A listener may call stop inside beforeTick. The isRunning check ends the batch right
        // there and skips afterTick.
        for (int i = 0; i < pendingTicks; ++i) {
            if (listener != null) {
                listener.beforeTick();
            }
            if (!isRunning()) {
                return;
            }
        }
        if (listener != null) {
            listener.afterTick();
        }

        long now = System.nanoTime();
        if (engine.isDebugLogging()) {
            ++frameCount;
            tickCount += pendingTicks;
            if (reportTime < now) {
                // Subtracts one from each count and divides by 3.0 because the next report is
                // scheduled 3 seconds ahead, giving per-second rates.
                float fps = (float) (frameCount - 1) / 3.0f;
                float tps = (float) (tickCount - 1) / 3.0f;
                frameCount = 0;
                tickCount = 0;
                reportTime = 3000000000L + now;
                if (traceLog != null) {
                    engine.log(TAG, "fps:" + fps + " tps:" + tps + " tickInfo:" + traceLog.toString());
                    traceLog.setLength(0);
                } else {
                    engine.log(TAG, "fps:" + fps + " tps:" + tps);
                }
            }
        }

        // A negative value means this call came before the scheduled frame time.
        long waitedNanos = now - nextFrameTime;

        int ticks = 1;
        if (periodNanos > 0 && waitedNanos >= 0) {
            // Rounds (waited + slack) / period up, with a minimum of 1. With a 16,666,666 ns
            // period, zero slack and 20,000,000 ns waited, this is 36,666,665/16,666,666 = 2
            // ticks.
            ticks = (int) Math.max((waitedNanos + slackNanos + periodNanos - 1) / periodNanos, 1);
        }

        // The allowed count can grow by at most burstLimit over the previous frame's count and
        // never exceeds maxTicks. With pending 1, burstLimit 2 and maxTicks 6, burst is 3.
        int burst = Math.min(maxTicks, pendingTicks + burstLimit);
        if (ticks > burst || waitedNanos < 0) {
            // When too far behind, or the frame came early, the schedule restarts from now and the
            // backlog is dropped. An early frame runs no tick, as none is due yet.
            nextFrameTime = now + Math.max(0, slackNanos);
            ticks = waitedNanos < 0 ? 0 : burst;
        } else {
            // Advancing by exactly the ticks granted keeps any leftover lateness, so it counts
            // toward the next frame.
            nextFrameTime += ticks * periodNanos;
        }

        pendingTicks = ticks;

        if (traceLog != null) {
            traceLog.append(" w");
            traceLog.append((float) (nextFrameTime - now) / 1000000);
            traceLog.append(" t");
            traceLog.append(pendingTicks);
        }
    }

    public boolean isTracing() {
        return traceLog != null;
    }

    public boolean isRunning() {
        return periodNanos >= 0;
    }
}
