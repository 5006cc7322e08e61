package engine;

/**
 * Scoring at least score points on the level numbered level unlocks the level numbered unlocks.
 */
public class ScoreGoal {
  public final int level;
  public final int score;
  public final int unlocks;

  public ScoreGoal(int level, int score, int unlocks) {
    this.level = level;
    this.score = score;
    this.unlocks = unlocks;
  }
}
