package app.racer;

import app.game.BaseMenuActivity;
import app.game.GameEngine;

import net.sunflat.android.papidrive.R;

/**
 * The tools screen: high scores, settings, calibration and about.
 */
public class RacerToolsActivity extends BaseMenuActivity {
  private final RacerGame engine = new RacerGame(this);

  public RacerToolsActivity() {
    super(R.layout.tools_activity);
  }

  @Override
  public GameEngine getEngine() {
    return engine;
  }
}
