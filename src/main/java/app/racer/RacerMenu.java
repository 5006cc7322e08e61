/*
 * Fills the level menu with one score goal and two levels, numbered 1 and 3, and starts a new
 * RoadScene when any level is picked. The level argument goes unused because RoadScene reads the
 * level number from the engine itself, both as its difficulty and in reset.
 */
package app.racer;

import java.util.ArrayList;

import engine.GameEngine;
import engine.LevelEntry;
import engine.LevelMenu;
import engine.ScoreGoal;

public class RacerMenu extends LevelMenu {
  public RacerMenu(GameEngine engine) {
    super(engine);
  }

  @Override
  public void addGoals(ArrayList<ScoreGoal> goals) {
    goals.add(new ScoreGoal(1, 8000, 3));
  }

  @Override
  public void addLevels(ArrayList<LevelEntry> levels) {
    LevelEntry entry = this.createEntry(1);
    entry.setTitle("Level: Normal");
    entry.setDescription("Tilt the device left and right to move the car!\nRun along the road and get hamburgers.");
    levels.add(entry);
    entry = this.createEntry(3);
    entry.setTitle("Level: Obstacles");
    entry.setDescription("There are obstacles on the road!");
    levels.add(entry);
  }

  @Override
  public void onLevelSelected(int level) {
    GameEngine engine = this.getGameEngine();
    engine.setScene(new RoadScene(engine));
  }
}
