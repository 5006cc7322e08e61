package app.racer;

import android.content.Context;

import app.game.GameEngine;
import app.game.ValueMapper;

/**
 * The racer's settings and catalog: portrait 320x480 scenes steered by the accelerometer.
 */
public class RacerGame extends GameEngine {
  private final RacerContext catalog = new RacerContext();

  public RacerGame(Context context) {
    super(context);
    new RacerMenu(catalog);
  }

  @Override
  public boolean isLandscape() {
    return false;
  }

  @Override
  public String getServerUrl() {
    return "https://example.com/";
  }

  /** Sound ids are the slots initLevel loads them into. */
  @Override
  public ValueMapper getSoundSet() {
    return new ValueMapper() {
      @Override
      public int map(int value) {
        return value;
      }
    };
  }

  @Override
  public int getPreferredDrawApi() {
    return DRAW_API_LEGACY;
  }

  @Override
  public int getPlatform() {
    return 1;
  }

  @Override
  public String getAccessKey() {
    return "tilt-road-racer";
  }

  @Override
  public String getDisplayName() {
    return "Tilt Road Racer";
  }

  @Override
  public String getGameName() {
    return "TiltRoadRacer";
  }

  /** Sprite slots: banner, car, popup, trail, pickup. */
  @Override
  public int getSpriteSlotCount() {
    return 5;
  }

  /** Sound slots: crash, start, pickup, bump. */
  @Override
  public int getSoundSlotCount() {
    return 4;
  }

  @Override
  public RacerContext getCatalog() {
    return catalog;
  }

  /** How many recent scores a level keeps. */
  @Override
  public int getRecentScoreLimit() {
    return 10;
  }

  @Override
  public Integer getPendingVersion() {
    return null;
  }
}
