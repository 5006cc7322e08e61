package engine;

/**
 * One level of the list. The id is its position in the list, the number is what the scene reads.
 */
public class LevelEntry {
  private final GameEngine engine;
  int id;
  private final int number;
  private String title;
  private String description;

  public LevelEntry(GameEngine engine, int number) {
    this.engine = engine;
    this.number = number;
  }

  public int getId() {
    return id;
  }

  public int getNumber() {
    return number;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Locked while a goal unlocks this level and no run has reached it yet.
   */
  public boolean isLocked() {
    return engine.getGoal(number) != null && !engine.isUnlocked(number);
  }

  public String getLockedMessage() {
    ScoreGoal goal = engine.getGoal(number);
    if(goal == null) {
      return null;
    }
    LevelEntry level = engine.getLevelList().getEntryByNumber(goal.level);
    return "Score " + goal.score + " points in " + (level != null ? level.getTitle() : "level " + goal.level)
        + " to unlock this level.";
  }
}
