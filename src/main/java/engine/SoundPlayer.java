package engine;

import app.game.GameActivity;

/**
 * Plays the game's sounds on the attached screen.
 */
public class SoundPlayer {
  private final GameEngine engine;

  public SoundPlayer(GameEngine engine) {
    this.engine = engine;
  }

  public void play(int id) {
    GameActivity screen = engine.getScreen();
    screen.playSoundAsync(screen.getGame().getSoundId(id));
  }
}
