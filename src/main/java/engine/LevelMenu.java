/*
 * Builds the level list and score goals once, in the constructor, and registers them with the
 * engine, which later calls onLevelSelected to start a level.
 */
package engine;

import java.util.ArrayList;

/**
 * Builds the catalog's levels and goals, and starts the level the catalog selects.
 */
public abstract class LevelMenu {
  private final GameEngine engine;

  public LevelMenu(GameEngine engine) {
    this.engine = engine;
    ArrayList<LevelEntry> levels = new ArrayList<>();
    // These abstract calls run from the superclass constructor, before the subclass's own fields
    // are initialized.
    addLevels(levels);
    ArrayList<ScoreGoal> goals = new ArrayList<>();
    addGoals(goals);
    engine.setMenu(this, new LevelList(engine, levels), goals);
  }

  public LevelEntry createEntry(int number) {
    return new LevelEntry(engine, number);
  }

  public GameEngine getGameEngine() {
    return engine;
  }

  public abstract void addGoals(ArrayList<ScoreGoal> goals);

  public abstract void addLevels(ArrayList<LevelEntry> levels);

  public abstract void onLevelSelected(int level);
}
