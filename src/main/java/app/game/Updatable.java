/*
 * Declares a single no-argument update callback.
 */
package app.game;

public interface Updatable {
	public void update();
}
