package app.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The GL textures made for texts on the current GL context, by the object each one shows.
 */
public class TextureSet {
  private final Map<Object, Integer> textures = new HashMap<>();

  /**
   * 0 when no texture is kept for that owner.
   */
  public synchronized int get(Object owner) {
    Integer id = textures.get(owner);
    return id != null ? id : 0;
  }

  public synchronized void put(Object owner, int textureId) {
    textures.put(owner, textureId);
  }

  public synchronized void remove(Object owner) {
    textures.remove(owner);
  }

  /**
   * Forgets every text texture, so each is made again on a new GL context.
   */
  public synchronized void invalidate() {
    textures.clear();
  }
}
