/*
 * Wires the racer into the screen framework: one RacerGame engine per activity, a title screen
 * tied to RacerToolsActivity, a plain game-over screen, and a game screen that fills its sprite
 * and sound slots.
 */
package app.racer;

import android.app.Activity;

import app.game.AdConsentActivity;
import app.game.GameActivity;
import app.game.GameEngine;
import app.game.GameOverScreen;
import app.game.TitleScreen;

import net.sunflat.android.papidrive.R;

/**
 * The launcher: hosts the title, game and game-over screens of the racer.
 */
public class RacerActivity extends AdConsentActivity {
  private final RacerGame engine = new RacerGame(this);

  @Override
  public GameEngine getEngine() {
    return engine;
  }

  @Override
  public TitleScreen createTitleScreen() {
    return new TitleScreen() {
      @Override
      public Class<? extends Activity> getToolsActivityClass() {
        return RacerToolsActivity.class;
      }
    };
  }

  @Override
  public GameOverScreen createGameOverScreen() {
    return new GameOverScreen() {
    };
  }

  @Override
  public GameActivity createGameScreen() {
    return new GameActivity() {
      @Override
      public void initLevel() {
        // Sprite slots 0 to 4 and sound slots 0 to 3 match the five sprite and four sound slots
        // RacerGame declares. Its sound mapping returns ids unchanged, so these slot numbers are
        // the sound ids.
        setResourceId(0, R.drawable.banner);
        setResourceId(1, R.drawable.car);
        setResourceId(2, R.drawable.popup);
        setResourceId(3, R.drawable.trail);
        setResourceId(4, R.drawable.pickup);
        loadSound(0, R.raw.crash);
        loadSound(1, R.raw.start);
        loadSound(2, R.raw.pickup);
        loadSound(3, R.raw.bump);
      }
    };
  }
}
