/*
 * Runs one game screen around a scene. It picks a canvas surface or a GL renderer from the game's
 * draw API, and drives ticks with a handler timer, a thread or the GL loop chosen by the timer
 * API. onCreate builds the sound pool, renderer and level; onStart builds the GL view; onResume
 * schedules ticks; onPause and onStop stop the loop and tear the GL view down. Each tick steps the
 * scene in beforeTick, then draws it and counts down the GL-path delays in afterTick. Slot-indexed
 * arrays hold sprites, sounds and music, and scene changes clear a scratch-bitmap cache and
 * listener set.
 */
package app.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import engine.GameEngine;
import engine.KeyMapper;
import engine.LevelEntry;
import engine.LevelList;
import engine.PointerIds;
import engine.Progress;
import engine.RenderPass;
import engine.Scene;
import engine.TouchPointer;

import static app.game.GameEngine.DRAW_API_3D;
import static app.game.GameEngine.DRAW_API_LEGACY;
import static app.game.GameEngine.SCREEN_ZOOM_FILL;
import static app.game.GameEngine.SOUND_API_SOUND_POOL;

public abstract class GameActivity extends BaseScreen implements TickListener {
	public static final String TAG = "m";
	public SensorTracker sensorTracker;
	public AspectRatioLayout overlay;
	public Scene scene;
	public SurfaceView surfaceView = null;
	/**
	 * Set true in onResume and false in onPause; beforeTick skips stepping and afterTick skips
	 * drawing while it is false.
	 */
	public boolean gameResumed = false;
	/**
	 * Only one of these two loops is used, picked by the timer API value; releaseRenderer stops
	 * whichever one scheduleTick started.
	 */
	public ThreadGameLoop sceneThread = null;
	public HandlerGameLoop sceneTimer = null;
	public Progress progress = new Progress(0);
	public LevelScores levelScores = null;
	/**
	 * Set when a score is submitted and cleared by resetProgress.
	 */
	public Date startTime = null;
	public SoundPool soundPool = null;
	public GameRenderer glRenderer = null;
	public BitmapFactory.Options decodeOptions = Utils.getDecodeOptions();
	public LevelEntry level = null;
	/**
	 * Resource id of the track playMusic last handled, or null when no track is set.
	 */
	public Integer lastMusicId = null;
	public MediaPlayer music = null;
	/**
	 * Frame countdowns used on the GL path; while either is nonzero, beforeTick does not step the
	 * scene.
	 */
	public int transitionFrames = 0;
	public int menuDelayFrames = 0;
	public int viewWidth = 0, viewHeight = 0;
	/**
	 * Set by applySurfaceSize only when the fixed-size option is on; afterTick then locks just
	 * this rectangle.
	 */
	public Rect surfaceRect = null;
	/**
	 * These arrays are created on first use, sized by the game's sprite or sound slot counts.
	 */
	public Bitmap[] bitmaps = null;
	public Object[] soundHandles = null;
	public float[] soundVolumes = null;
	public Integer[] musicIds = null;
	public float[] musicVolumes = null;
	public ResourceIds[] resourceSlots = null;
	/**
	 * Notified once and then dropped by recycleResources; every access synchronizes on the set
	 * itself.
	 */
	public HashSet<Updatable> listeners = new HashSet<Updatable>();
	/**
	 * Keyed by the packed size and config value built in obtainBitmap.
	 */
	public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
	/**
	 * Single-touch pointer; in multi-touch mode the first finger down reuses this same object.
	 */
	public TouchPointer mousePointer = new TouchPointer();
	public boolean multiTouch = false;
	/**
	 * Pointer id to pointer, filled only in multi-touch mode and guarded by synchronizing on the
	 * map.
	 */
	public Map<Integer, TouchPointer> pointers = new HashMap<>();

	/**
	 * Called from onCreate after the view or renderer is built and before the engine is attached
	 * to this screen.
	 */
	public abstract void initLevel();

	/**
	 * Up to three alternative resource ids for one sprite slot, with -1 meaning absent; only the
	 * GL path stores these.
	 */
	public static class ResourceIds {
		public int primaryId = -1;
		public int secondaryId = -1;
		public int tertiaryId = -1;
		public boolean loaded = false;

		/**
		 * Picks the highest tier the contents scale index allows that has an id. Otherwise it falls
		 * back to primary, then secondary, then tertiary, and throws when all three are -1. For
		 * example, index 3 with only secondary and tertiary set gives 3, and index 1 with only
		 * tertiary set also gives 3.
		 */
		public int chooseTier(int contentsScaleIndex) {
			if(contentsScaleIndex >= 3 && tertiaryId != -1) return 3;
			if(contentsScaleIndex >= 2 && secondaryId != -1) return 2;
			if(primaryId != -1) return 1;
			if(secondaryId != -1) return 2;
			if(tertiaryId != -1) return 3;
			throw new RuntimeException("null resource");
		}

		/**
		 * Any tier other than 2 or 3 reaches the default branch and returns primaryId, so tier 0
		 * also gives primaryId.
		 */
		public int idForTier(int tier) {
			switch(tier) {
				default:
				case 1: return primaryId;
				case 2: return secondaryId;
				case 3: return tertiaryId;
			}
		}
	}

	public void setLevel(LevelEntry level) {
		this.level = level;
	}

	/**
	 * An id with no entry falls back to the list's last entry; resetProgress then passes the new
	 * level id to the engine.
	 */
	public void loadLevelById(int id) {
		LevelList list = getGame().getCatalog().getLevelList();
		LevelEntry level = list.getEntry(id);
		if(level == null) level = list.getEntry(list.getLastIndex());
		this.setLevel(level);
		resetProgress();
	}

	public void setMultiTouch(boolean enabled) {
		multiTouch = enabled;
	}

	public SensorTracker getSensorTracker() {
		return sensorTracker;
	}

	/**
	 * Saves the score with the current time as a new entry among the level's stored scores, then
	 * keeps those scores for the game-over screen.
	 */
	public void submitScore(int score) {
		progress.set(score);
		startTime = new Date();
		LevelScores scores = new LevelScores(getGame(), getLevelId());
		scores.load();
		scores.addScore(scores.new Score(progress.get(), startTime.getTime()));
		scores.save();
		levelScores = scores;
		// The GL path only starts a three-frame countdown, and afterTick calls finishLevel when it
		// reaches zero; other paths finish right away.
		if(getGame().getDrawApi() == DRAW_API_3D) {
			transitionFrames = 3;
		} else {
			finishLevel();
		}
	}

	/**
	 * The handler timer object is kept for reuse, while the thread loop is dropped so scheduleTick
	 * creates a new one.
	 */
	public final void releaseRenderer() {
		if(getGame().getTimerApi() == 0) {
			sceneTimer.stop();
		} else if(getGame().getTimerApi() == 1) {
			if(sceneThread != null) {
				sceneThread.stop();
				sceneThread = null;
			}
		} else if(getGame().getTimerApi() == -1) {
			glRenderer.stopLoop();
		}
	}

	public Bitmap loadBitmap(int resId) {
		return BitmapFactory.decodeResource(getContext().getResources(), resId, decodeOptions);
	}

	/**
	 * Replacing a scene recycles listeners and cached bitmaps before the new one is stored. The
	 * view is then resized to the new scene size.
	 */
	public void setScene(Scene scene) {
		if(this.scene != scene) {
			if(this.scene != null) {
				this.scene = null;
				recycleResources();
			}
			this.scene = scene;
		}
		refreshView();
		// Only a running game restarts its loop here, so the new scene's frame time takes effect;
		// otherwise onResume schedules ticks later.
		if(isResumed()) {
			stopGame();
			scheduleTick();
		}
	}

	/**
	 * Resizes the surface to the scene size; for draw API 1 the surface may not exist yet, and the
	 * GL renderer is always told the size.
	 */
	public void refreshView() {
		int drawApi = getGame().getDrawApi();
		if(drawApi == 0) {
			applySurfaceSize();
		} else if(drawApi == 1) {
			if(surfaceView != null) {
				applySurfaceSize();
			}
			glRenderer.setGameSize(this);
		}
	}

	public void pauseMusic() {
		if(music != null) {
			try {
				music.pause();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The GL path waits three frames and lets afterTick call pauseGame; other paths pause at once.
	 */
	public void openMenu() {
		if(getGame().getDrawApi() == DRAW_API_3D) {
			menuDelayFrames = 3;
		} else {
			pauseGame();
		}
	}

	public boolean isResumed() {
		return gameResumed;
	}

	/**
	 * Listeners are copied out and the set cleared under the lock, then called outside it, so a
	 * listener that adds or removes listeners does not disturb the iteration.
	 */
	public final void recycleResources() {
		ArrayList<Updatable> copy = new ArrayList<Updatable>();
		synchronized(listeners) {
			copy.addAll(listeners);
			listeners.clear();
		}
		for(Updatable listener : copy) {
			listener.update();
		}
		copy.clear();
		synchronized(bitmapCache) {
			// Every cached bitmap is recycled, so any Bitmap returned earlier by obtainBitmap must
			// not be used after this.
			for(Bitmap bitmap : bitmapCache.values()) {
				bitmap.recycle();
			}
			bitmapCache.clear();
		}
	}

	/**
	 * Single-id form; the secondary and tertiary ids are -1, so chooseTier falls back to the
	 * primary id.
	 */
	public void setResourceId(int slot, int resId) {
		setResourceSlot(slot, resId, -1, -1);
	}

	public void setResourceSlot(int slot, int primaryId, int secondaryId, int tertiaryId) {
		if(getGame().getDrawApi() == DRAW_API_LEGACY) {
			if(bitmaps == null) {
				// Both arrays are sized by the sprite slot count, so slot must be below
				// getSpriteSlotCount(). The canvas path decodes only primaryId immediately. The GL
				// path only stores the ids.
				bitmaps = new Bitmap[getGame().getSpriteSlotCount()];
			}
			bitmaps[slot] = loadBitmap(primaryId);
		} else if(getGame().getDrawApi() == DRAW_API_3D) {
			if(resourceSlots == null) {
				resourceSlots = new ResourceIds[getGame().getSpriteSlotCount()];
			}
			ResourceIds ids = new ResourceIds();
			ids.primaryId = primaryId;
			ids.secondaryId = secondaryId;
			ids.tertiaryId = tertiaryId;
			resourceSlots[slot] = ids;
		}
	}

	public void loadSound(int id, int resId) {
		if(soundHandles == null) {
			// These arrays are sized by getSoundSlotCount(), so id must be below it. Volumes default
			// to 1.0. Handles stay null while sound effects are disabled.
			soundHandles = new Object[getGame().getSoundSlotCount()];
		}
		if(soundVolumes == null) {
			soundVolumes = new float[getGame().getSoundSlotCount()];
			for(int i = 0; i < soundVolumes.length; i++) {
				soundVolumes[i] = 1.0f;
			}
		}
		// The handle is a SoundPool sample id or a MediaPlayer, depending on the sound API; see
		// loadSoundObject.
		if(getGame().isSoundEffectEnabled()) soundHandles[id] = loadSoundObject(resId);
	}

	/**
	 * MediaPlayer.create returns null when the resource cannot be opened, so looping is set only
	 * on a real player.
	 */
	public MediaPlayer createMusicPlayer(int resId) {
		MediaPlayer player = MediaPlayer.create(getContext(), resId);
		if(player != null) player.setLooping(true);
		return player;
	}

	/**
	 * Sensors are created only for a nonzero platform, and a sound pool of up to eight streams
	 * only when sound effects are on. The canvas path builds its surface view here; the GL path
	 * only builds the renderer and leaves the view to onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getGame().log(TAG, "onCreate " + (savedInstanceState != null));
		if(getGame().getPlatform() != 0) {
			sensorTracker = new SensorTracker(getGame());
		}
		if(getGame().isSoundEffectEnabled()) {
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.build();
			soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(8)
					.build();
		}
		GameEngine engine = getGame().getCatalog();
		if(getGame().getDrawApi() == DRAW_API_LEGACY) {
			engine.setSetting("drawapi", "canvas");
			surfaceView = new GameSurfaceView(this);
			layoutSurfaceView();
		} else if(getGame().getDrawApi() == DRAW_API_3D) {
			engine.setSetting("drawapi", "opengl");
			glRenderer = new GameRenderer(this);
		}
		initLevel();
		getGame().log(TAG, "levelId: " + getLevelId());
		getGame().getCatalog().attach(this);
	}

	/**
	 * Returns a boxed SoundPool sample id or a MediaPlayer; onDestroy and playSound cast each
	 * handle back to the type for the same sound API. Any other API value stores null, so that
	 * sound stays silent.
	 */
	public Object loadSoundObject(int resId) {
		if(getGame().getSoundApi() == SOUND_API_SOUND_POOL) {
			return soundPool.load(getContext(), resId, 1);
		} else if(getGame().getSoundApi() == 1) {
			return MediaPlayer.create(getContext(), resId);
		} else {
			return null;
		}
	}

	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Recycles sprite bitmaps, releases sound handles, and then stops the music.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getGame().log(TAG, "onDestroy");
		Bitmap[] bitmaps = getBitmaps();
		if(bitmaps != null) {
			for(int i = 0; i < bitmaps.length; i++) {
				Bitmap bitmap = bitmaps[i];
				if(bitmap != null) bitmap.recycle();
			}
		}
		if(getGame().isSoundEffectEnabled()) {
			if(getGame().getSoundApi() == SOUND_API_SOUND_POOL) {
				if(soundPool != null) {
					synchronized(soundPool) {
						Object[] handles = getSoundHandles();
						if(handles != null) {
							// Each unload has its own try block, so one failing handle does not
							// stop the rest; the pool is released afterward under the same lock
							// playSound uses.
							for(int i = handles.length - 1; i >= 0; i--) {
								try {
									Integer handle = (Integer)handles[i];
									if(handle != null) {
										soundPool.unload(handle);
									}
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						}
						soundPool.release();
						// With the pool null, later playSound calls return before touching it.
						soundPool = null;
					}
				}
			} else if(getGame().getSoundApi() == 1) {
				Object[] handles = getSoundHandles();
				if(handles != null) {
					for(int i = 0; i < handles.length; i++) {
						try {
							MediaPlayer handle = (MediaPlayer)handles[i];
							if(handle != null) {
								handle.release();
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Song id -1 maps to no resource, so playMusic releases the current player without
		// starting another.
		playMusicAsync(-1, false);
	}

	/**
	 * Item 0 resumes, item 1 returns to the title, and items from index 2 on come from the scene,
	 * read until getMenuItem returns null. For example, a scene with two items gives indices 2 and
	 * 3, which select scene items 0 and 1.
	 */
	public final void showPauseDialog() {
		ArrayList<String> items = new ArrayList<String>();
		items.add("Resume");
		items.add("Back to Title Menu");
		final int startItem = items.size();
		if(scene != null) {
			for(int i = 0;; i++) {
				String item = scene.getMenuItem(i);
				if(item == null) break;
				items.add(item);
			}
		}
		new AlertDialog.Builder(getContext()).setItems(items.toArray(new CharSequence[items.size()]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Every choice, and the dismissal, schedules ticks again, restarting the
						// loop that pauseGame stopped.
						scheduleTick();
						if(which == 1) {
							getHost().showTitle();
						} else if(which >= startItem) {
							if(getScene(GameActivity.this) != null) {
								getScene(GameActivity.this).select(which - startItem);
							}
						}
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				scheduleTick();
			}
		}).setTitle("Paused").show();
	}

	/**
	 * Hides a visible surface for 50 ms on the calling thread, then restores its visibility; a
	 * view that is not visible is left as it is.
	 */
	public static void refreshSurface(SurfaceView surfaceView) {
		final int visibility = surfaceView.getVisibility();
		if(visibility == View.VISIBLE) {
			surfaceView.setVisibility(View.INVISIBLE);
			try {
				Thread.sleep(50);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			surfaceView.setVisibility(visibility);
		}
	}

	/**
	 * The loop stops on the calling thread, which can be a tick thread via afterTick, while the
	 * dialog is posted to the UI thread.
	 */
	public final void pauseGame() {
		stopGame();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showPauseDialog();
			}
		});
	}

	/**
	 * With fill zoom the surface goes inside a black aspect-ratio layout, created once and reused.
	 * The layout is emptied first so the surface is never added twice. Otherwise the surface
	 * itself becomes the view, and setView is skipped when the view is already in place.
	 */
	public void layoutSurfaceView() {
		if(surfaceView == null) return;
		getGame().log(TAG, "layoutSurfaceView");
		boolean desiredAspectRatio = getGame().getScreenZoomType() == SCREEN_ZOOM_FILL;
		if(desiredAspectRatio) {
			if(overlay == null) {
				overlay = new AspectRatioLayout(this);
				overlay.setBackgroundColor(0xff000000);
			}
			overlay.removeAllViews();
			overlay.addView(surfaceView);
			if(getView() != overlay) setView(overlay);
		} else {
			if(getView() != surfaceView) setView(surfaceView);
		}
	}

	public void stopGame() {
		this.releaseRenderer();
		if(sensorTracker != null) {
			sensorTracker.stopListening();
		}
	}

	/**
	 * A new GL surface view is built on each start, because onStop removes and drops the previous
	 * one. setEGLConfigChooser(false) requests no depth buffer; with debug logging, GL error
	 * checks are enabled, and a device whose model is "sdk" gets an 8-bit RGBA config.
	 */
	@Override
	public void onStart() {
		super.onStart();
		getGame().log(TAG, "onStart");
		if(getGame().getDrawApi() == DRAW_API_3D) {
			this.glRenderer.countSurface();
			final GLSurfaceView glSurfaceView = new GameGLSurfaceView(this);
			glSurfaceView.setEGLConfigChooser(false);
			if(getGame().isDebugLogging()) {
				if("sdk".equals(Build.MODEL)) {
					glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
				}
				glSurfaceView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR);
			}
			glSurfaceView.setRenderer(glRenderer);
			surfaceView = glSurfaceView;
			applySurfaceSize();
			layoutSurfaceView();
		}
	}

	/**
	 * Throws if no surface exists, which on the GL path means onStart has not built one. After
	 * scheduling ticks it keeps the screen on, releases any held press and multi-touch pointers,
	 * and flushes engine input so keys held across the pause do not stay down.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getGame().log(TAG, "onResume");
		if(surfaceView == null) {
			throw new IllegalStateException("null surfaceView");
		}
		gameResumed = true;
		if(getGame().getDrawApi() == DRAW_API_3D) {
			((GLSurfaceView)surfaceView).onResume();
		} else if(getGame().getDrawApi() == DRAW_API_LEGACY) {
			// draw once straight away on the canvas surface
			afterTick();
		}
		scheduleTick();
		surfaceView.setKeepScreenOn(true);
		System.gc();
		mousePointer.setPressed(false);
		if(multiTouch) {
			synchronized(pointers) {
				pointers.clear();
			}
		}
		getGame().getCatalog().getInput().flush();
	}

	/**
	 * Handles one multi-touch event under the pointers lock: a down adds a pressed pointer for its
	 * id, an up releases and removes it, and a cancel clears all. The pointer index comes from the
	 * action bits, so ACTION_DOWN gives index 0 and a second finger's ACTION_POINTER_DOWN gives
	 * index 1.
	 */
	public static void dispatchPointerEvent(final GameActivity activity, MotionEvent event) {
		synchronized(activity.pointers) {
			final int action = event.getAction();
			switch(action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN: {
					final int pointerId = PointerIds.idFor(event.getPointerId(
							(action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
									MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					// the first pointer down reuses the single-touch pointer
					TouchPointer slot;
					if(activity.pointers.isEmpty()) {
						slot = activity.mousePointer;
					} else {
						slot = new TouchPointer();
					}
					slot.setPressed(true);
					activity.pointers.put(pointerId, slot);
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					activity.mousePointer.setPressed(false);
					activity.pointers.clear();
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP: {
					final int pointerId = PointerIds.idFor(event.getPointerId(
							(action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
									MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					TouchPointer slot = activity.pointers.get(pointerId);
					if(slot != null) slot.setPressed(false);
					// Because the pointer is removed here, the position loop below no longer finds
					// it, so its last position stays as it was before the up.
					activity.pointers.remove(pointerId);
					break;
				}
			}
			// Every pointer still tracked and present in this event gets its position converted to
			// scene units.
			for(int i = 0, n = event.getPointerCount(); i < n; i++) {
				final int pointerId = PointerIds.idFor(event.getPointerId(i));
				TouchPointer tp = activity.pointers.get(pointerId);
				if(tp == null) continue;
				tp.setX(activity.toLogicalX(event.getX(i)));
				tp.setY(activity.toLogicalY(event.getY(i)));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In single-touch mode every event moves the pointer, but only down, up and cancel change
		// its pressed state; moves keep it.
		if(!multiTouch) {
			mousePointer.setX(toLogicalX(event.getX()));
			mousePointer.setY(toLogicalY(event.getY()));
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mousePointer.setPressed(true);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mousePointer.setPressed(false);
					break;
				default:
					break;
			}
		} else {
			dispatchPointerEvent(this, event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(setKeyPressed(keyCode, true)) return true;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns false for a key the engine does not map (index -1), so onKeyDown and onKeyUp pass it
	 * to the default handling. Mapped keys are pressed or released under the id KeyMapper gives
	 * for the index.
	 */
	public boolean setKeyPressed(int keyCode, boolean pressed) {
		GameEngine engine = getGame().getCatalog();
		final int index = engine.mapKeyCode(keyCode);
		if(index == -1) return false;
		final int keyId = KeyMapper.mapIndex(index);
		if(pressed) {
			engine.getInput().press(keyId);
		} else {
			engine.getInput().release(keyId);
		}
		return true;
	}

	/**
	 * Converts a view x to scene units: for a 480-pixel surface at left 0 and a 320-wide scene, x
	 * 240 gives 160. The result is clamped to 0 through the scene width; with no surface the
	 * pointer's last x is returned.
	 */
	public final float toLogicalX(float x) {
		View surface = surfaceView;
		if(surface == null) {
			return mousePointer.getX();
		} else {
			final int screenWidth = surface.getWidth();
			final int gameWidth = getSceneWidth();
			// A zero width, as before layout, skips scaling and only clamps.
			if(screenWidth > 0) {
				x = (x - surface.getLeft()) * (float)gameWidth / screenWidth;
			}
			x = Utils.clampFloat(x, 0, gameWidth);
			return x;
		}
	}

	/**
	 * Same mapping as toLogicalX on the vertical axis, using the surface top and height and the
	 * scene height.
	 */
	public final float toLogicalY(float y) {
		View surface = surfaceView;
		if(surface == null) {
			return mousePointer.getY();
		} else {
			final int screenHeight = surface.getHeight();
			int gameHeight = getSceneHeight();
			if(screenHeight > 0) {
				y = (y - surface.getTop()) * (float)gameHeight / screenHeight;
			}
			y = Utils.clampFloat(y, 0, gameHeight);
			return y;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Mapped keys are handled first; the debug G key submits a score of 1 only with debug
		// logging on, and the menu key opens the menu.
		if(setKeyPressed(keyCode, false)) return true;
		if(getGame().isDebugLogging()) {
			if(keyCode == KeyEvent.KEYCODE_G) {
				submitScore(1);
				return true;
			}
		}
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			openMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public int getLevelId() {
		// 0 when no level is set.
		return level == null ? 0 : level.getId();
	}

	/**
	 * Back never leaves directly; it opens the pause menu and reports the key as handled.
	 */
	@Override
	public boolean onBackPressed() {
		openMenu();
		return true;
	}

	/**
	 * Stops the loop and frees scene resources on the calling thread, then shows the game-over
	 * screen on the UI thread.
	 */
	public final void finishLevel() {
		releaseRenderer();
		recycleResources();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getHost().showGameOver(GameActivity.this);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Clears score state and passes the current level id, or 0 with no level, to the engine.
	 */
	public void resetProgress() {
		progress.set(0);
		startTime = null;
		levelScores = null;
		getGame().getCatalog().setLevelId(getLevelId());
	}

	/**
	 * The volume is read first, so id must be within the sound slot count. SoundPool plays at that
	 * volume on both channels with priority 1, no loop and rate 1.0. A MediaPlayer only starts
	 * when it is not already playing, so a repeat during playback just sets the volume.
	 */
	public final void playSound(int id) {
		if(getGame().isSoundEffectEnabled()) {
			float volume = soundVolumes[id];
			if(getGame().getSoundApi() == SOUND_API_SOUND_POOL) {
				Integer handle = (Integer)getSoundHandles()[id];
				if(handle == null) return;
				if(soundPool == null) return;
				synchronized(soundPool) {
					soundPool.play(handle, volume, volume, 1, 0, 1.0f);
				}
			} else if(getGame().getSoundApi() == 1) {
				MediaPlayer player = (MediaPlayer)getSoundHandles()[id];
				if(player == null) return;
				player.setVolume(volume, volume);
				if(!player.isPlaying()) player.start();
			}
		}
	}

	public void startMusic() {
		if(music != null) try {
			music.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void invokePlaySound(GameActivity activity, int id) {
		activity.playSound(id);
	}

	public static void invokePlayMusic(GameActivity activity, int id, boolean restart) {
		activity.playMusic(id, restart);
	}

	/**
	 * Posts to the UI thread when the game asks for sound there; otherwise plays on the caller's
	 * thread.
	 */
	public void playSoundAsync(final int id) {
		if(getGame().isSoundOnUiThread()) {
			Runnable action = new Runnable() {
				@Override
				public void run() {
					invokePlaySound(GameActivity.this, id);
				}
			};
			getActivity().runOnUiThread(action);
		} else {
			playSound(id);
		}
	}

	/**
	 * Same thread choice as playSoundAsync, for music.
	 */
	public void playMusicAsync(final int songId, final boolean restart) {
		if(getGame().isSoundOnUiThread()) {
			Runnable action = new Runnable() {
				@Override
				public void run() {
					invokePlayMusic(GameActivity.this, songId, restart);
				}
			};
			getActivity().runOnUiThread(action);
		} else {
			playMusic(songId, restart);
		}
	}

	/**
	 * Song id -1 means no track; any other id must have entries in musicIds and musicVolumes.
	 */
	public final void playMusic(int id, boolean force) {
		if(getGame().isMusicEnabled()) {
			Integer resId = id != -1 ? musicIds[id] : null;
			float volume = id != -1 ? musicVolumes[id] : 1.0f;
			if(lastMusicId != resId || force) {
				// The old player is released first; with no resource, nothing replaces it.
				if(music != null) {
					music.release();
					music = null;
				}
				if(resId != null) {
					music = createMusicPlayer(resId);
					if(music != null) {
						// Volume is capped at 1.0 on both channels.
						music.setVolume(Math.min(1.0f, volume), Math.min(1.0f, volume));
						music.start();
					}
				}
				// Recorded even when createMusicPlayer returned null.
				lastMusicId = resId;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getGame().log(TAG, "onPause");
		// The flag is cleared before the loop stops, so a tick still running skips both its update
		// and its draw.
		gameResumed = false;
		stopGame();
		if(surfaceView != null) {
			if(getGame().getDrawApi() == DRAW_API_3D) {
				((GLSurfaceView)surfaceView).onPause();
				try {
					Thread.sleep(50);
				} catch(InterruptedException e) {
					// ignore
				}
			}
			surfaceView.setKeepScreenOn(false);
		}
	}

	/**
	 * On the GL path the view is detached from its parent and dropped so onStart can build a fresh
	 * one; the canvas surface view is kept.
	 */
	@Override
	public void onStop() {
		super.onStop();
		getGame().log(TAG, "onStop");
		if(getGame().getDrawApi() == DRAW_API_3D) {
			setView(null);
			if(surfaceView != null) {
				GLSurfaceView glSurfaceView = (GLSurfaceView)surfaceView;
				ViewGroup parent = (ViewGroup)glSurfaceView.getParent();
				if(parent != null) parent.removeView(glSurfaceView);
				this.surfaceView = null;
			}
		}
	}

	/**
	 * Fixes the surface buffer to the scene size times the game scale, truncated to whole pixels:
	 * a 320 x 240 scene at scale 2 gives 640 x 480. When the option is off, surfaceRect keeps its
	 * earlier value.
	 */
	public void applySurfaceSize() {
		if(getGame().isSurfaceViewFixedSize()) {
			SurfaceHolder surfaceHolder = this.surfaceView.getHolder();
			float zoom = getGame().getScale();
			surfaceRect = new Rect(0, 0, (int)(getSceneWidth() * zoom),
					(int)(getSceneHeight() * zoom));
			surfaceHolder.setFixedSize(surfaceRect.right, surfaceRect.bottom);
		}
	}

	public void addListener(Updatable listener) {
		synchronized(listeners) {
			listeners.add(listener);
		}
	}

	public void removeListener(Updatable listener) {
		synchronized(listeners) {
			listeners.remove(listener);
		}
	}

	public static HandlerGameLoop getTimerTask(GameActivity screen) {
		return screen.sceneTimer;
	}

	/**
	 * The canvas is given to the engine only between beginDraw and endDraw, then cleared, so
	 * nothing draws to it after it is posted.
	 */
	public final void drawScene(Canvas canvas) {
		if(scene == null) return;
		GameEngine engine = scene.getEngine();
		engine.setCanvas(canvas);
		engine.getRenderPass().beginDraw();
		scene.draw();
		engine.getRenderPass().endDraw();
		engine.setCanvas(null);
	}

	/**
	 * Steps the scene once, wrapped in the render pass's update bracket.
	 */
	public final void updateScene() {
		if(scene == null) return;
		GameEngine engine = scene.getEngine();
		engine.getRenderPass().beginUpdate();
		scene.step();
		engine.getRenderPass().endUpdate();
	}

	public static HandlerGameLoop setTimerTask(GameActivity screen, HandlerGameLoop timerTask) {
		return screen.sceneTimer = timerTask;
	}

	public static ThreadGameLoop getSceneThread(GameActivity screen) {
		return screen.sceneThread;
	}

	public static ThreadGameLoop setSceneThread(GameActivity screen, ThreadGameLoop sceneThread) {
		return screen.sceneThread = sceneThread;
	}

	/**
	 * Starts the sensors and then the loop at the scene frame time, given in milliseconds and
	 * converted to nanoseconds: 16.5 ms gives 16500000. A frame time of 0 gives 0 and starts no
	 * loop.
	 */
	public void scheduleTick() {
		if(sensorTracker != null) sensorTracker.start(getFrameTime());
		final long nanos = (long)(getFrameTime() * 1000000);
		if(nanos != 0) {
			// The timer API value selects the loop type: 0 uses a handler timer, 1 uses a
			// dedicated thread, and -1 uses the GL renderer. releaseRenderer stops the same three.
			if(getGame().getTimerApi() == 0) {
				// Both the handler and thread loops are created and started on the UI thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(getTimerTask(GameActivity.this) == null) {
							setTimerTask(GameActivity.this,
									new HandlerGameLoop(getGame()));
						}
						getTimerTask(GameActivity.this).start(GameActivity.this, nanos);
					}
				});
			} else if(getGame().getTimerApi() == 1) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any earlier thread loop is stopped before a new one replaces it, and a
						// fresh Thread runs the new loop object.
						if(getSceneThread(GameActivity.this) != null) {
							getSceneThread(GameActivity.this).stop();
						}
						setSceneThread(GameActivity.this, new ThreadGameLoop(getGame()));
						getSceneThread(GameActivity.this).start(GameActivity.this, nanos);
						(new Thread(getSceneThread(GameActivity.this))).start();
					}
				});
			} else if(getGame().getTimerApi() == -1) {
				glRenderer.startLoop(this, nanos);
			}
		}
	}

	/**
	 * Steps only while resumed and no countdown is pending, so the scene freezes during the frames
	 * before finishLevel or pauseGame.
	 */
	@Override
	public void beforeTick() {
		if(gameResumed && transitionFrames == 0 && menuDelayFrames == 0) {
			if(sensorTracker != null) sensorTracker.applyFilter();
			updateScene();
		}
	}

	@Override
	public void afterTick() {
		if(!isResumed()) {
			getGame().log(TAG, "skip render on pause");
			return;
		}
		// The canvas path locks the surface under the holder's lock and always unlocks and posts
		// in finally once a canvas was obtained.
		if(getGame().getDrawApi() == DRAW_API_LEGACY) {
			GameSurfaceView canvasSurfaceView = (GameSurfaceView)surfaceView;
			SurfaceHolder surfaceHolder = canvasSurfaceView.getHolder();
			if(surfaceHolder == null) return;
			synchronized(surfaceHolder) {
				// The surface can be gone between ticks; drawing is skipped until GameSurfaceView
				// reports it ready.
				if(!canvasSurfaceView.isSurfaceReady()) return;
				Canvas canvas = null;
				try {
					canvas = surfaceRect != null ? surfaceHolder.lockCanvas(surfaceRect)
							: surfaceHolder.lockCanvas();
					if(canvas == null) return;
					viewWidth = canvas.getWidth();
					viewHeight = canvas.getHeight();
					// Maps scene units to canvas pixels: a 640 x 480 canvas with a 320 x 240 scene
					// gives a scale of 2 on both axes.
					canvas.scale((float)viewWidth / getSceneWidth(),
							(float)viewHeight / getSceneHeight());
					drawScene(canvas);
				} finally {
					if(canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		} else if(getGame().getDrawApi() == DRAW_API_3D) {
			if(scene != null) {
				GameEngine engine = scene.getEngine();
				RenderPass renderPass = engine.getRenderPass();
				// Drawing is skipped until the renderer has a GL context.
				if(glRenderer.getGl() != null) {
					renderPass.beginDraw();
					scene.draw();
					renderPass.endDraw();
				}
			}
		}
		// The countdowns are set by submitScore and openMenu on the GL path. The transition takes
		// priority. When a counter reaches 0, finishLevel or pauseGame runs.
		if(transitionFrames > 0) {
			--transitionFrames;
			if(transitionFrames == 0) finishLevel();
		} else if(menuDelayFrames > 0) {
			--menuDelayFrames;
			if(menuDelayFrames == 0) pauseGame();
		}
	}

	/**
	 * With no scene these give 1, so the divisions in afterTick and toLogicalX never divide by
	 * zero.
	 */
	public int getSceneWidth() {
		return scene != null ? scene.getWidth() : 1;
	}

	public int getSceneHeight() {
		return scene != null ? scene.getHeight() : 1;
	}

	/**
	 * Throws for a width or height of 4096 or more, or a config ordinal of 128 or more, since
	 * those would overflow the 12-, 12- and 7-bit fields of the key.
	 */
	public Bitmap obtainBitmap(int width, int height, Bitmap.Config config) {
		synchronized(bitmapCache) {
			final int configIndex = config.ordinal();
			if(width >= 4096 || height >= 4096 || configIndex >= 128) {
				throw new IllegalArgumentException();
			}
			// config ordinal, height and width packed into one cache key
			final int key = (configIndex << 24) | (height << 12) | width;
			// For example, 320 x 240 with ordinal 1 gives (1 << 24) | (240 << 12) | 320 =
			// 17760576. Callers asking for the same size and config get the same shared Bitmap,
			// which stays valid until recycleResources recycles it.
			Bitmap bitmap = bitmapCache.get(key);
			if(bitmap == null) {
				bitmap = Bitmap.createBitmap(width, height, config);
				bitmapCache.put(key, bitmap);
			}
			return bitmap;
		}
	}

	public ResourceIds[] getResourceSlots() {
		return resourceSlots;
	}

	public GameRenderer getGlRenderer() {
		return glRenderer;
	}

	public int getProgress() {
		return progress.get();
	}

	public LevelScores getLevelScores() {
		return levelScores;
	}

	/**
	 * Milliseconds per frame; 10 when no scene is set.
	 */
	public float getFrameTime() {
		return scene != null ? scene.getFrameTime() : 10f;
	}

	public TouchPointer getMousePointer() {
		return mousePointer;
	}

	/**
	 * Fills the caller's buffer with a snapshot under the lock; the list is separate, but the
	 * pointer objects are shared and keep changing.
	 */
	public void copyPointers(ArrayList<TouchPointer> pointerBuffer) {
		synchronized(pointers) {
			pointerBuffer.clear();
			pointerBuffer.addAll(pointers.values());
		}
	}

	public final Bitmap[] getBitmaps() {
		return bitmaps;
	}

	public final Object[] getSoundHandles() {
		return soundHandles;
	}

	/**
	 * Only the canvas path fills bitmaps; it stays null until setResourceSlot runs there.
	 */
	public Bitmap getBitmapAt(int slot) {
		return getBitmaps()[slot];
	}

	public static Scene getScene(GameActivity screen) {
		return screen.scene;
	}

}
