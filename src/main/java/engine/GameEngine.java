package engine;

import android.graphics.Canvas;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.data.TextureSet;
import app.game.GameActivity;

/**
 * The game runtime: the level catalog, and the game screen it draws, plays and reads through.
 */
public class GameEngine {
  private static final String UNLOCKED_KEY = "unlocked_level_";

  private GameActivity screen;
  private LevelMenu menu;
  private LevelList levelList;
  private ArrayList<ScoreGoal> goals = new ArrayList<>();
  private int levelId = 0;
  private Canvas canvas;
  private final RenderPass renderPass = new RenderPass(this);
  private final SoundPlayer soundPlayer = new SoundPlayer(this);
  private final Accelerometer accelerometer = new Accelerometer(this);
  private final Input input = new Input();
  private final TextureSet textureSet = new TextureSet();
  private final Map<String, String> settings = new HashMap<>();

  public GameEngine() {
  }

  /**
   * The game screen this engine draws, plays and reads through.
   */
  public void attach(GameActivity screen) {
    this.screen = screen;
  }

  GameActivity getScreen() {
    return screen;
  }

  void setMenu(LevelMenu menu, LevelList levelList, ArrayList<ScoreGoal> goals) {
    this.menu = menu;
    this.levelList = levelList;
    this.goals = goals;
  }

  public LevelList getLevelList() {
    return levelList;
  }

  int getLevelId() {
    return levelId;
  }

  /**
   * Makes that level current and has the level menu start it.
   */
  public void setLevelId(int id) {
    levelId = id;
    menu.onLevelSelected(getLevel().getNumber());
  }

  public LevelEntry getLevel() {
    return levelList.getEntry(levelId);
  }

  public void setScene(Scene scene) {
    screen.setScene(scene);
  }

  /**
   * True when the level just loaded can't be played.
   */
  public boolean shouldReturnToTitle() {
    return getLevel().isLocked();
  }

  public RenderPass getRenderPass() {
    return renderPass;
  }

  public void setCanvas(Canvas canvas) {
    this.canvas = canvas;
  }

  Canvas getCanvas() {
    return canvas;
  }

  public TextDrawer createText(RenderPass renderPass) {
    return new TextDrawer(this, renderPass);
  }

  public SoundPlayer getSoundPlayer() {
    return soundPlayer;
  }

  /**
   * Unlocks what the run's score reaches, then records the run on the screen, which ends the level.
   */
  public void submitScore(int score) {
    int number = getLevel().getNumber();
    for(ScoreGoal goal : goals) {
      if(goal.level == number && score >= goal.score) {
        screen.getGame().getSettings().setBoolean(UNLOCKED_KEY + goal.unlocks, true);
      }
    }
    screen.submitScore(score);
  }

  ScoreGoal getGoal(int unlocks) {
    for(ScoreGoal goal : goals) {
      if(goal.unlocks == unlocks) {
        return goal;
      }
    }
    return null;
  }

  boolean isUnlocked(int number) {
    return screen.getGame().getSettings().getBoolean(UNLOCKED_KEY + number, false);
  }

  /**
   * The tilt, in degrees, that the accelerometer reports at most to each side.
   */
  public void setTiltRange(float min, float max) {
    accelerometer.setRange(min, max);
  }

  public Accelerometer getAccelerometer() {
    return accelerometer;
  }

  public void setSetting(String key, String value) {
    settings.put(key, value);
  }

  String getSetting(String key) {
    return settings.get(key);
  }

  /**
   * The index of a game key, or -1 for any other key.
   */
  public int mapKeyCode(int keyCode) {
    switch(keyCode) {
      case KeyEvent.KEYCODE_DPAD_LEFT:
        return 0;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        return 1;
      case KeyEvent.KEYCODE_DPAD_UP:
        return 2;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        return 3;
      case KeyEvent.KEYCODE_DPAD_CENTER:
        return 4;
      default:
        return -1;
    }
  }

  public Input getInput() {
    return input;
  }

  public TextureSet getTextureSet() {
    return textureSet;
  }
}
