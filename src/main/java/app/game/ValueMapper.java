/*
 * Abstract integer-to-integer mapping that subclasses implement through map.
 */
package app.game;

public abstract class ValueMapper {
	public abstract int map(int value);
}
