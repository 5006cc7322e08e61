/*
 * Callback pair driven by FrameTimer: beforeTick once per scheduled tick, then afterTick once per
 * frame.
 */
package app.game;

public interface TickListener {
	
	public void beforeTick();
	public void afterTick();

}
