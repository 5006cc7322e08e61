package app.game;

import android.graphics.Bitmap;

/**
 * Decodes the sprite bitmaps that textures are made from, kept in the engine's bitmap cache when it
 * is in use.
 */
public final class TextureLoader {

	public static final class CachedBitmap {
		public final Bitmap bitmap;

		public CachedBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	private TextureLoader() {
	}

	public static CachedBitmap load(GameActivity screen, int resId) {
		GameEngine game = screen.getGame();
		CachedBitmap cached = game.isUseBitmapCache() ? game.getBitmapCache().get(resId) : null;
		if (cached == null) {
			cached = new CachedBitmap(screen.loadBitmap(resId));
			if (game.isUseBitmapCache()) {
				game.getBitmapCache().put(resId, cached);
			}
		}
		return cached;
	}
}
