package engine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.game.GameRenderer;
import app.game.TextureCache;

/**
 * Draws a scene in scene units, on the canvas that setCanvas set or through the screen's
 * GameRenderer, as the catalog's "drawapi" setting says.
 */
public class RenderPass {
  private final GameEngine engine;
  private final Paint paint = new Paint();
  int color = Color.WHITE;
  private boolean smoothing = true;

  public RenderPass(GameEngine engine) {
    this.engine = engine;
  }

  public static int argb(int a, int r, int g, int b) {
    return (a << 24) | (r << 16) | (g << 8) | b;
  }

  boolean isGl() {
    return "opengl".equals(engine.getSetting("drawapi"));
  }

  public void beginDraw() {
    if(isGl()) {
      engine.getScreen().getGlRenderer().getGl().glClear(GL10.GL_COLOR_BUFFER_BIT);
    } else {
      engine.getCanvas().drawColor(Color.BLACK);
    }
  }

  public void endDraw() {
    resetColor();
  }

  /**
   * Nothing is buffered between ticks, so an update needs no preparation.
   */
  public void beginUpdate() {
  }

  public void endUpdate() {
  }

  public void setSmoothing(boolean smoothing) {
    this.smoothing = smoothing;
    paint.setFilterBitmap(smoothing);
  }

  public void setColor(int argb) {
    color = argb;
  }

  public void resetColor() {
    color = Color.WHITE;
  }

  /**
   * A negative width or height extends the rectangle to the left or upwards.
   */
  public void fillRect(float x, float y, float w, float h) {
    if(w < 0) {
      x += w;
      w = -w;
    }
    if(h < 0) {
      y += h;
      h = -h;
    }
    if(isGl()) {
      drawQuad(0, x, y, w, h, 0, 0);
    } else {
      paint.setColor(color);
      engine.getCanvas().drawRect(x, y, x + w, y + h, paint);
    }
  }

  /**
   * Draws the sprite of that slot with the point (anchorX, anchorY) of it, in fractions of its size,
   * at (x, y). The colour's alpha fades it.
   */
  public void drawSprite(int slot, float x, float y, float anchorX, float anchorY) {
    if(isGl()) {
      TextureCache texture = engine.getScreen().getGlRenderer().getTexture(slot);
      float w = texture.getWidth();
      float h = texture.getHeight();
      drawQuad(texture.getTextureId(), x - anchorX * w, y - anchorY * h, w, h, texture.getU(), texture.getV());
    } else {
      Bitmap bitmap = engine.getScreen().getBitmapAt(slot);
      paint.setColor(color);
      engine.getCanvas().drawBitmap(bitmap, x - anchorX * bitmap.getWidth(), y - anchorY * bitmap.getHeight(), paint);
    }
  }

  public TouchPointer getPointer() {
    return engine.getScreen().getMousePointer();
  }

  /**
   * Draws a rectangle on GL, textured from (0, 0) to (u, v) unless textureId is 0.
   */
  void drawQuad(int textureId, float x, float y, float w, float h, float u, float v) {
    GameRenderer renderer = engine.getScreen().getGlRenderer();
    GL10 gl = renderer.getGl();
    // GL's origin is at the bottom left, the scene's at the top left.
    float top = engine.getScreen().getSceneHeight() - y;
    float bottom = top - h;
    FloatBuffer buffer = renderer.getVertexBuffer();
    buffer.clear();
    buffer.put(x).put(bottom).put(0).put(v);
    buffer.put(x + w).put(bottom).put(u).put(v);
    buffer.put(x).put(top).put(0).put(0);
    buffer.put(x + w).put(top).put(u).put(0);
    renderer.setTextureEnabled(textureId != 0);
    if(textureId != 0) {
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
      int filter = smoothing ? GL10.GL_LINEAR : GL10.GL_NEAREST;
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
      gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, color == Color.WHITE ? GL10.GL_REPLACE : GL10.GL_MODULATE);
    }
    gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
    buffer.position(0);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 16, buffer);
    buffer.position(2);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, buffer);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
  }
}
