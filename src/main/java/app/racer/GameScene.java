/*
 * Base scene that keeps a tick counter, a small integer state machine, a score and a timed
 * message. tick counts a tick and then calls onStateTick. In state 0 that runs the subclass
 * update, and in state 1 it submits the score once. setState runs the exit and enter hooks and
 * stamps stateStartTick, so getStateTicks measures time spent in the current state. addScore marks
 * the score text dirty, so drawScore rebuilds it only after a change.
 */
package app.racer;

import engine.GameEngine;
import engine.MathUtil;
import engine.PointerIds;
import engine.Progress;
import engine.RenderPass;
import engine.Scene;
import engine.SoundPlayer;
import engine.TextDrawer;

public abstract class GameScene extends Scene {
  /**
   * -1 means no state; setState skips the hooks for it.
   */
  public int state;
  public int ticks;
  public int stateStartTick;
  public int scrollUnit;
  public RenderPass graphics;
  public Progress score;
  /**
   * Starts true so the first drawScore builds the text.
   */
  public boolean scoreDirty;
  public TextDrawer scoreText;
  public TextDrawer messageText;
  /**
   * Tick before which the message is drawn; 0 keeps it hidden until showMessage runs.
   */
  public int messageUntil;
  public int difficulty;

  public GameScene(GameEngine engine) {
    super(engine);
    this.state = -1;
    this.ticks = 0;
    this.stateStartTick = 0;
    this.score = new Progress(0);
    this.scoreDirty = true;
    this.messageUntil = 0;
    this.graphics = super.getEngine().getRenderPass();
    this.difficulty = engine.getLevel().getNumber();
  }

  @Override
  public int getHeight() {
    return 480;
  }

  @Override
  public int getWidth() {
    return 320;
  }

  /**
   * The counter rises before dispatch, so the first update after setState already sees
   * getStateTicks of 1.
   */
  public final void tick() {
    ++this.ticks;
    this.onStateTick(this.state);
  }

  public void onStateEnter(int state) {
  }

  public void onStateExit(int state) {
  }

  /**
   * Runs the state's work on every tick. Other states do nothing.
   */
  public void onStateTick(int state) {
    switch(state) {
      case 0: {
        this.update();
        return;
      }
      case 1: {
        this.reportScore();
        return;
      }
    }
  }

  public abstract void update();

  public void reset() {
    this.getGraphics().setSmoothing(false);
  }

  public void setScrollUnit(int duration) {
    // Duration is divided by the tick duration and floored at one tick; RoadScene's 1500 over 30
    // gives 50.
    this.scrollUnit = Math.max(1, (int)(duration / this.getTickDuration()));
  }

  public void drawBanner(int y) {
    // Drawn only in state 1; the progress passed to MathUtil.ease stops growing after scrollUnit /
    // 2 ticks.
    if(this.state == 1) {
      this.getGraphics().drawSprite(0, this.getWidth() / 2, y - MathUtil.ease(y, this.scrollUnit / 20.0F, Math.min(this.scrollUnit / 2.0F, this.getStateTicks())), 0.5F, 0.5F);
    }
  }

  public final void createScoreText(int size, int color, int outlineColor, int outline) {
    this.scoreText = super.getEngine().createText(this.getGraphics());
    this.scoreText.setup(color, size, 0, 256.0F, 32.0F);
    if(outline != 0) {
      this.scoreText.setOutline(outlineColor, outline, outline);
    }
  }

  public final void createMessageText(int size, int color, int outlineColor, int outline) {
    this.messageUntil = 0;
    this.messageText = super.getEngine().createText(this.getGraphics());
    this.messageText.setup(color, size, 1, this.getWidth(), 32.0F);
    if(outline != 0) {
      this.messageText.setOutline(outlineColor, outline, outline);
    }
  }

  public final void showMessage(String message, int duration) {
    // Null or empty text, or a missing messageText, leaves the current message as it is; duration
    // is counted in ticks.
    if(message != null && message.length() != 0 && this.messageText != null) {
      this.messageText.setText(message);
      this.messageUntil = this.getTicks() + duration;
    }
  }

  public void reportScore() {
    // Equality fires only once, scrollUnit ticks after entering state 1, which is tick 50 of that
    // state in RoadScene.
    if(this.getStateTicks() == this.scrollUnit) {
      super.getEngine().submitScore(this.getScore());
    }
  }

  public final void drawScore(int x, int y) {
    if(this.scoreDirty) {
      StringBuilder builder = this.scoreText.getBuilder(true);
      builder.append("Score: ");
      PointerIds.appendNumber(builder, this.getScore());
      this.scoreText.applyText(builder);
      this.scoreDirty = false;
    }

    this.scoreText.draw(x, y, 0.0F, 0.0F);
  }

  public final void drawMessage(float y) {
    // The comparison is strict, so a message set at tick t with duration 120 is drawn on ticks t
    // to t + 119.
    if(this.messageUntil > this.getTicks()) {
      this.messageText.draw(this.getWidth() / 2, y, 0.5F, 0.5F);
    }
  }

  public void setState(int state) {
    // The exit hook runs first, then the new start tick is set, then the enter hook runs, so
    // onStateEnter sees getStateTicks of 0.
    if(this.state != -1) {
      this.onStateExit(this.state);
    }

    this.state = state;
    this.stateStartTick = this.ticks;
    if(this.state != -1) {
      this.onStateEnter(this.state);
    }
  }

  public final int getDifficulty() {
    return this.difficulty;
  }

  public final RenderPass getGraphics() {
    return this.graphics;
  }

  public final int getTicks() {
    return this.ticks;
  }

  public final int getScore() {
    return this.score.get();
  }

  public final SoundPlayer getAudio() {
    return super.getEngine().getSoundPlayer();
  }

  public final int getState() {
    return this.state;
  }

  public final int getStateTicks() {
    return this.ticks - this.stateStartTick;
  }

  public final void addScore(int points) {
    this.score.set(this.score.get() + points);
    this.scoreDirty = true;
  }
}
