package engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

import app.data.TextureSet;
import app.game.GameActivity;

/**
 * One line of text in a box of width x height scene units, aligned left (0) or centred (1). On GL
 * it is rendered into a texture that the engine's TextureSet keeps.
 */
public class TextDrawer {
  private final GameEngine engine;
  private final RenderPass renderPass;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final StringBuilder builder = new StringBuilder();
  private String text = "";
  private boolean textureStale = true;
  private int color;
  private int outlineColor;
  private float outline = 0;
  private int align;
  private float width;
  private float height;

  public TextDrawer(GameEngine engine, RenderPass renderPass) {
    this.engine = engine;
    this.renderPass = renderPass;
  }

  public void setup(int color, int size, int align, float width, float height) {
    this.color = color;
    this.align = align;
    this.width = width;
    this.height = height;
    paint.setTextSize(size);
    paint.setTextAlign(align == 1 ? Paint.Align.CENTER : Paint.Align.LEFT);
  }

  public void setOutline(int color, float width, float height) {
    outlineColor = color;
    outline = Math.max(width, height);
  }

  public void setText(String s) {
    applyText(getBuilder(true).append(s));
  }

  public StringBuilder getBuilder(boolean clear) {
    if(clear) {
      builder.setLength(0);
    }
    return builder;
  }

  public void applyText(StringBuilder builder) {
    String next = builder.toString();
    if(!next.equals(text)) {
      text = next;
      textureStale = true;
    }
  }

  /**
   * Draws the box with its point (anchorX, anchorY), in fractions of its size, at (x, y).
   */
  public void draw(float x, float y, float anchorX, float anchorY) {
    float left = x - anchorX * width;
    float top = y - anchorY * height;
    if(renderPass.isGl()) {
      drawTexture(left, top);
    } else {
      render(engine.getCanvas(), left, top);
    }
  }

  private void render(Canvas canvas, float left, float top) {
    float textX = align == 1 ? left + width / 2 : left;
    float baseline = top + (height - paint.ascent() - paint.descent()) / 2;
    if(outline > 0) {
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(outline * 2);
      paint.setColor(outlineColor);
      canvas.drawText(text, textX, baseline, paint);
      paint.setStyle(Paint.Style.FILL);
    }
    paint.setColor(color);
    canvas.drawText(text, textX, baseline, paint);
  }

  private void drawTexture(float left, float top) {
    GameActivity screen = engine.getScreen();
    TextureSet textures = engine.getTextureSet();
    int textureWidth = Integer.highestOneBit((int)Math.ceil(width) * 2 - 1);
    int textureHeight = Integer.highestOneBit((int)Math.ceil(height) * 2 - 1);
    int textureId = textures.get(this);
    if(textureId == 0 || textureStale) {
      GL10 gl = screen.getGlRenderer().getGl();
      if(textureId == 0) {
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        textureId = ids[0];
        textures.put(this, textureId);
        // The screen drops the texture with the bitmaps it recycles.
        screen.addListener(() -> textures.remove(this));
      }
      Bitmap bitmap = screen.obtainBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(0);
      render(new Canvas(bitmap), 0, 0);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
      textureStale = false;
    }
    // The text keeps its own colours, as on canvas; the scene's colour stays for what it draws next.
    int sceneColor = renderPass.color;
    renderPass.resetColor();
    renderPass.drawQuad(textureId, left, top, textureWidth, textureHeight, 1, 1);
    renderPass.setColor(sceneColor);
  }
}
