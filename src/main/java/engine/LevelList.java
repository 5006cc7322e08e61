package engine;

import java.util.ArrayList;

/**
 * The catalog's levels; an entry's id is its position here.
 */
public class LevelList {
  private final GameEngine engine;
  private final ArrayList<LevelEntry> levels;

  public LevelList(GameEngine engine, ArrayList<LevelEntry> levels) {
    this.engine = engine;
    this.levels = levels;
    for(int i = 0; i < levels.size(); i++) {
      levels.get(i).id = i;
    }
  }

  public ArrayList<LevelEntry> getLevels() {
    return levels;
  }

  /**
   * Null for an unknown id.
   */
  public LevelEntry getEntry(int id) {
    return id >= 0 && id < levels.size() ? levels.get(id) : null;
  }

  LevelEntry getEntryByNumber(int number) {
    for(LevelEntry entry : levels) {
      if(entry.getNumber() == number) {
        return entry;
      }
    }
    return null;
  }

  public int getLastIndex() {
    return levels.size() - 1;
  }

  /**
   * -1 for an unknown id.
   */
  public int indexOf(int id) {
    return getEntry(id) != null ? id : -1;
  }

  /**
   * The id when that level can be played, else the first entry's.
   */
  public int resolveLevelId(int id) {
    LevelEntry entry = getEntry(id);
    return entry != null && !entry.isLocked() ? id : levels.get(0).getId();
  }

  public int getSelectedId() {
    return engine.getLevelId();
  }

  /**
   * The key/value pairs the levels declare for the catalog; these levels declare none.
   */
  public String[] getKeyValuePairs() {
    return null;
  }
}
