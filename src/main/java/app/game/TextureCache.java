package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * One sprite's GL texture, made on the renderer's GL context. Its size is in scene units: the
 * bitmap's pixels divided by the scale it was drawn for.
 */
public class TextureCache {
	private final GameRenderer renderer;
	private int textureId;
	private float width;
	private float height;
	private float u;
	private float v;
	private boolean preloaded = false;

	public TextureCache(GameRenderer renderer) {
		this.renderer = renderer;
	}

	public void load(int resId, float scale) {
		GameActivity screen = renderer.getGame();
		Bitmap bitmap = TextureLoader.load(screen, resId).bitmap;
		width = bitmap.getWidth() / scale;
		height = bitmap.getHeight() / scale;
		// GL ES 1.0 takes power-of-two textures: the bitmap fills the top left of one.
		int textureWidth = Integer.highestOneBit(bitmap.getWidth() * 2 - 1);
		int textureHeight = Integer.highestOneBit(bitmap.getHeight() * 2 - 1);
		u = (float) bitmap.getWidth() / textureWidth;
		v = (float) bitmap.getHeight() / textureHeight;
		Bitmap texture = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
		new Canvas(texture).drawBitmap(bitmap, 0, 0, null);

		GL10 gl = renderer.getGl();
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
		texture.recycle();
		if (!screen.getGame().isUseBitmapCache()) {
			bitmap.recycle();
		}
	}

	/**
	 * Marks a texture whose slot the level loaded ahead of the GL context.
	 */
	public void setPreloaded(boolean preloaded) {
		this.preloaded = preloaded;
	}

	public int getTextureId() {
		return textureId;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getU() {
		return u;
	}

	public float getV() {
		return v;
	}
}
