/*
 * Runs a vertical racing game in road units, 0..8192 across and along, drawn onto a 320x480
 * screen. Eighteen 512-unit rows form a ring that scrolls down by speed each tick. update recycles
 * any row that falls below -1024 back to the top, where recycleSegment gives it new edges and
 * maybe an item. update also steers the car by tilt or pointer, bounces it off edges and
 * obstacles, scores pickups, and enters state 1 once the car leaves the bottom. render draws the
 * rows, trail, car and popup from that state.
 */
package app.racer;

import android.graphics.Color;

import engine.GameEngine;
import engine.MathUtil;
import engine.RenderPass;

public final class RoadScene extends GameScene {
  private static final int segmentCount = 18;
  private static final int trailLength = 8;
  public int mode;
  public boolean active;
  public int speed;
  public int segmentIndex;
  public int itemCountdown;
  public int roadCenter;
  public int roadDrift;
  public RoadSegment[] segments;
  public int carX;
  public int carY;
  public int carSpeed;
  public int[] trailX;
  /**
   * Ring buffers of past car positions; trailIndex holds the newest entry and moves backwards.
   */
  public int[] trailY;
  public int trailIndex;
  public int nextSoundTick;
  public int popupX;
  public int popupY;
  public int popupUntil;
  public int levelNumber;

  public RoadScene(GameEngine engine) {
    super(engine);
    this.mode = 0;
    this.active = true;
    this.speed = 0;
    this.segmentIndex = 0;
    this.roadCenter = 4096;
    this.roadDrift = 0;
    this.segments = new RoadSegment[segmentCount];
    this.carX = 4096;
    this.carY = 2048;
    this.carSpeed = 0;
    this.trailX = new int[trailLength];
    this.trailY = new int[trailLength];
    this.trailIndex = 0;
    this.popupUntil = 0;
    // The texts are created before reset, because showMessage ignores calls while
    // messageText is null.
    this.createScoreText(24, Color.WHITE, Color.BLACK, 2);
    this.createMessageText(24, Color.YELLOW, Color.BLACK, 2);
    this.setScrollUnit(1500);
    this.reset();
  }

  @Override
  public void update() {
    if(this.getStateTicks() == 5) {
      this.getAudio().play(1);
    }

    // Speed rises by 1 every 20 ticks from 160, for example 180 at tick 400, which adds 1 point
    // per tick.
    this.speed = this.getTicks() / 20 + 160;
    this.addScore(this.speed / 100);
    // Adding trailLength - 1 steps back without going negative, so index 0 becomes 7.
    this.trailIndex = (this.trailIndex + trailLength - 1) % trailLength;
    this.trailX[this.trailIndex] = this.carX;
    this.trailY[this.trailIndex] = this.carY;
    // Steer towards the tilt position, or towards the pointer in mouse mode
    if(this.mode != 1) {
      // The target is tilt x times 12288 around the center 4096; each tick the car closes an
      // eighth of the gap.
      int target = (int)(super.getEngine().getAccelerometer().getX() * 3.0F * 8192.0F / 2.0F + 4096.0F);
      this.carX += (target - this.carX) / 8;
    }
    else {
      // Converts screen pixels to road units, so 160 px gives 4096; the car closes a quarter of
      // the gap per tick.
      int target = (int)(this.getGraphics().getPointer().getX() * 8192.0F / 320.0F);
      this.carX += (target - this.carX) / 4;
    }

    if(this.carX < 1024) {
      this.carX = 1024;
    }

    if(this.carX > 7168) {
      this.carX = 7168;
    }

    // Climb speed is capped by the distance to 4096, for example 3 at carY 2048, and after a
    // bounce it recovers by speed / 10 per tick.
    this.carSpeed = Math.min((4096 - this.carY) / 1024 + 1, this.carSpeed + this.speed / 10);
    this.carY = Math.min(this.carY + this.carSpeed, 4096);
    // Below road y 0 means off the bottom of the screen; state 1 stops update from running and
    // leads to score submission.
    if(this.carY < -170) {
      this.getAudio().play(0);
      this.setState(1);
    }

    // recycleSegment moves segments[segmentIndex] and advances that index, so the start is saved
    // first and each segment is still visited once.
    int start = this.segmentIndex;
    for(int i = 0; i < segmentCount; ++i) {
      RoadSegment segment = this.segments[(start + i) % segmentCount];
      segment.position -= this.speed;
      // Under -1024 the row is two rows below the screen; adding 9216, which is 18 rows of 512,
      // puts it back on top.
      if(segment.position < -1024) {
        this.recycleSegment();
      }

      if(segment.position <= this.carY && this.carY <= segment.position + 512) {
        boolean hit;
        // Being outside the road edges, or within 512 of an obstacle, counts as a hit.
        if(this.carX < segment.minX || this.carX > segment.maxX) {
          hit = true;
        }
        else {
          hit = segment.itemType == 2 && segment.itemX - 512 < this.carX && this.carX < segment.itemX + 512;
        }

        // At speed 180, carSpeed becomes -120 and the car moves down by that amount at once.
        if(hit) {
          // Bounce the car back down the road
          this.carY += (this.carSpeed = -this.speed * 2 / 3);
          if(this.nextSoundTick <= this.getTicks()) {
            this.getAudio().play(3);
            this.nextSoundTick = this.getTicks() + 4;
          }
        }

        if(segment.itemType == 1 && segment.itemX - 512 < this.carX && this.carX < segment.itemX + 512) {
          this.popupX = segment.itemX;
          this.popupY = segment.position + 256;
          this.popupUntil = this.getTicks() + 30;
          this.addScore(100);
          // The item is cleared so a pickup scores only once; the popup lasts 30 ticks.
          segment.itemType = 0;
          this.getAudio().play(2);
        }
      }
    }
  }

  /**
   * Lifts the lowest row 18 rows up and gives it new edges and maybe an item. The center moves by
   * roadDrift and is clamped so both edges stay within 512..7680, and a clamp turns the drift back
   * inwards.
   */
  public final void recycleSegment() {
    int ticks = this.getTicks();
    boolean firstTick = ticks == 0;
    RoadSegment segment = this.segments[this.segmentIndex];
    segment.position += 9216;
    int width = MathUtil.interpolate(6144, 1000, ticks) + 512;
    this.roadCenter += this.roadDrift;
    int halfWidth = width / 2;
    int minCenter = halfWidth + 512;
    int maxCenter = 7680 - halfWidth;
    // At tick 0, during reset, a new drift is chosen only at row 13, so rows 0 to 13 stay
    // straight; later a new drift is chosen whenever MathUtil.randomInt(4) returns 0.
    if(firstTick && this.segmentIndex == 13 || !firstTick && MathUtil.randomInt(4) == 0) {
      this.roadDrift = MathUtil.randomRange(-400, 400);
    }

    if(this.roadCenter < minCenter) {
      this.roadCenter = minCenter;
      this.roadDrift = Math.abs(this.roadDrift);
    }

    if(this.roadCenter > maxCenter) {
      this.roadCenter = maxCenter;
      this.roadDrift = -Math.abs(this.roadDrift);
    }

    int left = this.roadCenter - halfWidth;
    segment.minX = left;
    int right = this.roadCenter + halfWidth;
    segment.maxX = right;
    segment.itemType = 0;
    if(--this.itemCountdown <= 0) {
      // The item x stays 512 from each edge, so its ±512 hit window stays on the road.
      left += 512;
      right -= 512;
      segment.itemX = MathUtil.randomRange(left, right);
      // Difficulty 3 places an item every 2..9 rows, and it is an obstacle unless randomInt(4) is
      // 0; other difficulties place only pickups, every 9..36 rows.
      if(this.getDifficulty() != 3) {
        segment.itemType = 1;
        this.itemCountdown = MathUtil.randomRange(9, 36);
      }
      else {
        this.itemCountdown = MathUtil.randomRange(2, 9);
        if(MathUtil.randomInt(4) == 0) {
          segment.itemType = 1;
        }
        else {
          segment.itemType = 2;
        }
      }
    }

    this.segmentIndex = (this.segmentIndex + 1) % segmentCount;
  }

  @Override
  public void draw() {
    this.render();
    this.drawScore(12, 12);
    this.drawMessage(this.getHeight() / 3);
    this.drawBanner(200);
  }

  @Override
  public void step() {
    this.tick();
  }

  @Override
  public float getTickDuration() {
    return 30.0F;
  }

  @Override
  public void reset() {
    super.reset();
    GameEngine engine = super.getEngine();
    engine.setTiltRange(-27, 25);
    this.levelNumber = engine.getLevel().getNumber();
    this.setState(0);
    // Mode is reset before the switch, so difficulty 1 shows the tilt hint.
    this.mode = 0;
    if(this.getDifficulty() == 1) {
      switch(this.mode) {
        case 0: {
          this.showMessage("Tilt to move!", 120);
          break;
        }
        case 1: {
          this.showMessage("Move mouse cursor!", 120);
          break;
        }
      }
    }

    if(this.getDifficulty() != 3) {
      // The 18 setup recycles below use this countdown, so difficulty 3 places its first item on
      // the last setup row.
      this.itemCountdown = 36;
    }
    else {
      this.itemCountdown = 18;
    }

    int i;
    for(i = 0; i < segmentCount; ++i) {
      this.segments[i] = new RoadSegment();
      // With segmentIndex starting at 0, each recycle lifts this row by 9216 to i * 512, stacking
      // the rows from 0 to 8704.
      this.segments[i].position = i * 512 - 9216;
      this.recycleSegment();
    }

    for(i = 0; i < trailLength; ++i) {
      this.trailX[i] = 4096;
      this.trailY[i] = -8192;
    }
  }

  /** Maps a road coordinate (0..8192 across) to a screen x position. */
  public float toScreenX(int x) {
    return x * 320 / 8192.0F;
  }

  /** Maps a road coordinate (0..8192 along) to a screen y position, growing upwards. */
  public float toScreenY(int y) {
    return 480.0F - y * 480 / 8192.0F;
  }

  public final void render() {
    RenderPass graphics = this.getGraphics();
    int ticks = this.getTicks();
    // The value is negative because screen y grows downwards: -30 px, so each row is filled from y
    // - 30 with a height of 30.
    float rowHeight = this.toScreenY(512) - this.toScreenY(0);
    for(int i = 0; i < segmentCount; ++i) {
      RoadSegment segment = this.segments[i];
      float y = this.toScreenY(segment.position);
      float outerLeft = this.toScreenX(segment.minX) - 18.0F;
      float innerLeft = this.toScreenX(segment.minX) - 6.0F;
      float innerRight = this.toScreenX(segment.maxX) + 6.0F;
      float outerRight = this.toScreenX(segment.maxX) + 18.0F;
      int shade = Math.abs(i % 8 - 4);
      int grassColor = RenderPass.argb(255, shade * 32, 200, 0);
      graphics.setColor(grassColor);
      float rowTop = rowHeight + y;
      float rowSize = -rowHeight;
      graphics.fillRect(0.0F, rowTop, 320.0F, rowSize);
      graphics.setColor(i % 2 == 0 ? Color.RED : Color.WHITE);
      // The red and white curb is drawn first; the asphalt drawn over it leaves a 12 px band on
      // each side.
      graphics.fillRect(outerLeft, rowTop, outerRight - outerLeft, rowSize);
      int gray = shade * 5 + 96;
      graphics.setColor(RenderPass.argb(255, gray, gray, gray));
      graphics.fillRect(innerLeft, rowTop, innerRight - innerLeft, rowSize);
      if(segment.itemType == 1) {
        graphics.resetColor();
        graphics.drawSprite(4, this.toScreenX(segment.itemX), rowHeight / 2.0F + y, 0.5F, 0.5F);
      }

      if(segment.itemType == 2) {
        graphics.setColor(grassColor);
        // rowHeight is -30, so the obstacle is a grass-colored square spanning itemX ±15 px.
        graphics.fillRect(this.toScreenX(segment.itemX) - rowHeight / 2.0F, rowTop, rowHeight, rowSize);
      }
    }

    // Fading trail of earlier car positions, alternating every few ticks
    for(int i = this.getTicks() % 4; i < trailLength; i += 4) {
      int index = (this.trailIndex + i) % trailLength;
      // Alpha is 100 - i * 12, for example 28 at i 6, over white RGB.
      graphics.setColor(100 - i * 96 / 8 << 24 | 0xffffff);
      graphics.drawSprite(3, this.toScreenX(this.trailX[index]), this.toScreenY(this.trailY[index] - (i + 1) * this.speed), 0.5F, 0.5F);
    }

    graphics.resetColor();
    graphics.drawSprite(1, this.toScreenX(this.carX), this.toScreenY(this.carY), 0.5F, 0.5F);
    int until = this.popupUntil;
    if(ticks < until) {
      // Age runs from 0 to 29; alpha stays at 255 until age 22 and then fades, while the popup
      // rises 3 px per tick.
      int age = 30 - (until - ticks);
      graphics.setColor(Math.min(255, (30 - age) * 32) << 24 | 0xffffff);
      graphics.drawSprite(2, this.toScreenX(this.popupX), this.toScreenY(this.popupY) - age * 3, 0.5F, 0.5F);
    }
  }
}
