/*
 * Holds the game's settings. upgradeSettings migrates stored keys according to the saved version,
 * loadSettings reads and clamps them into fields, and getters serve those fields to the rest of
 * the app. initialize must run before the getters return stored values, and loadSettings must run
 * again after a change is written elsewhere, as the calibration dialog does. Subclasses supply the
 * platform, names, server URL, catalog and sound data. Derived values include the contents scale
 * from window size, per-orientation accelerometer keys and the gravity vector used as the neutral
 * default.
 */
package app.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.window.layout.WindowMetricsCalculator;

import java.util.HashMap;
import java.util.Map;

/**
 * ゲームのコアロジックの設定情報を保持します。
 * 主に永続化された設定情報を格納しています。
 */
public abstract class GameEngine {
	private static final String TAG = "d";
	
	private Context context = null;
	/**
	 * Constructed while context is still null, since field initializers run before the constructor
	 * body.
	 */
	private Settings settings = new Settings(this);
	/**
	 * Holds the values stored before this run; upgradeSettings records them and then overwrites
	 * storage with the current versions, so migrations and refreshIfNeeded compare against the old
	 * ones.
	 */
	private int savedBaseVersion = 0;
	private int savedAppVersion = 0;
	private int savedOsVersion = 0;

	/**
	 * Base-10 exponent for SensorTracker's low-pass factor; loadSettings defaults it to -1000,
	 * which makes the factor 1, meaning no smoothing.
	 */
	private float accelerometerLpf;
	private int accelerometerSamplingDelay;
	private float neutralX;
	private float neutralY;
	private float neutralZ;

	private int timerApi;
	/**
	 * Clamped to -1..1000 by loadSettings.
	 */
	private int waitAfterRender = 0;
	public int getWaitAfterRender() {
		return waitAfterRender;
	}

	public int getHighScoreLimit(){
		return 10;
	}
	
	private int currentLevelId;
	/**
	 * Looked up from the catalog on the first getLevel call; setCurrentLevel clears it so the next
	 * call fetches the new level.
	 */
	private engine.LevelEntry levelCache = null;
	public engine.LevelEntry getLevel() {
		if(levelCache == null){
			levelCache = getCatalog().getLevelList().getEntry(currentLevelId);
		}
		return levelCache;
	}

	private int screenZoomType = ZOOM_INNER_FIT;
	private boolean soundEffectEnabled;
	private boolean musicEnabled;
	private int soundApi;
	private int loadedPreferDrawApi;
	
	private boolean soundOnUiThread = false;
	
	/**
	 * This value applies only before loadSettings, which falls back to 0 (legacy) when the key is
	 * absent.
	 */
	private int drawApi = DRAW_API_3D;
	
	/**
	 * SurfaceView にサイズ固定を指定するか設定します。
	 */
	private boolean surfaceViewFixedSizeGl = false;

	/**
	 * Clears forcedLandscape first, so a device that stops qualifying reverts to normal detection.
	 * Only large screens are considered, and only a device declaring exactly one of the portrait
	 * and landscape features is locked; declaring both or neither leaves it null.
	 */
	public static void detectScreenOrientation(GameEngine engine){
		Context ctx = engine.getContext();
		boolean isLargeScreen = engine.isLargeScreen();

		// 大画面で片方の向きしかサポートしない端末では、その向きに固定します
		engine.forcedLandscape = null;
		if(isLargeScreen){
			PackageManager pm = ctx.getPackageManager();
			boolean portrait = pm.hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT);
			boolean landscape = pm.hasSystemFeature(PackageManager.FEATURE_SCREEN_LANDSCAPE);

			engine.log(TAG, "android.hardware.screen: " + portrait + "," + landscape);
			if(landscape && !portrait){
				engine.forcedLandscape = true;
			} else if(portrait && !landscape){
				engine.forcedLandscape = false;
			}
		}
	}

	/**
	 * それが大画面のデバイスか否かを返します。
	 */
	public static boolean isLargeScreenLayout(GameEngine engine) {
		Context ctx = engine.getContext();
		// Any size other than small or normal counts as large, including undefined (0).
		int screenLayout = ctx.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		engine.log(TAG, "SCREENLAYOUT_SIZE: " + screenLayout);
		return screenLayout != Configuration.SCREENLAYOUT_SIZE_SMALL &&
				screenLayout != Configuration.SCREENLAYOUT_SIZE_NORMAL;
	}

	private int screenOrientationMode;
	/**
	 * Null means no lock, and isLandscapeMode then falls back to isLandscape.
	 */
	private Boolean forcedLandscape = null;

	/**
	 * 画面の Display を取得します。
	 */
	public Display getDisplay() {
		// Context.getDisplay exists from API 30; older versions use the WindowManager default
		// display.
		if(Build.VERSION.SDK_INT >= 30){
			return context.getDisplay();
		}
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

	/**
	 * タイマーAPIを取得します。3D描画のときは -1 を返します。
	 */
	public int getTimerApi(){
		if(getDrawApi() == DRAW_API_3D)
			return -1;
		else
			return timerApi;
	}
	
	public abstract boolean isLandscape();
	
	/**
	 * Stored mode 1 forces portrait and 2 forces landscape; 0 uses the hardware lock if set,
	 * otherwise isLandscape.
	 */
	public boolean isLandscapeMode(){
		switch(screenOrientationMode){
		case 1:
			return false;
		case 2:
			return true;
		default:
			return forcedLandscape != null ? forcedLandscape : isLandscape();
		}
	}

	public void openUrl(int destId, int experiment){
		String url;
		// Only PAGE_PORTAL adds the game path, e.g. game name 'Foo' gives the server URL +
		// 'app/foo/'; every other id opens the bare server URL.
		if(destId != PAGE_PORTAL){
			url = getServerUrl();
		} else {
			url = getServerUrl() + "app/" + getGameNameLower() + "/";
		}
		
		log(TAG, "url: " + url);
		
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void openUrl(int destId){
		openUrl(destId, 0);
	}
	
	public static final int PAGE_PORTAL = 1;
	
	public abstract String getServerUrl();
	public abstract ValueMapper getSoundSet();
	public abstract int getPreferredDrawApi();

	public abstract int getPlatform();
	public abstract String getAccessKey();
	public abstract String getDisplayName();
	public String getGameNameLower(){
		return getGameName().toLowerCase();
	}
	public abstract String getGameName();

	public abstract int getSpriteSlotCount();
	public abstract engine.GameEngine getCatalog();

	public String getVersionName() {
		return "1.2.1";
	}

	public static final int SCREEN_ZOOM_FILL = 1;
	
	/**
	 * Final and always false, so log never writes anything and isTestMode is always false.
	 */
	public final boolean isDebugLogging(){
		return false;
	}

	private boolean useBitmapCacheForTexture = true;
	/**
	 * Keyed by integer id; disposeBitmapCache recycles every bitmap and empties the map.
	 */
	private Map<Integer, TextureLoader.CachedBitmap> bitmapCache = new HashMap<>();

	public void log(String tag, String message){
		if(isDebugLogging())
			Log.d(tag, message);
	}
	
	public GameEngine(Context ctx){
		this.context = ctx;
	}

	public void initialize(){
		// Upgrade runs first so that keys it removes fall back to their defaults when loadSettings
		// reads them.
		upgradeSettings();
		loadSettings();
	}

	public void prepare(){
		// Depends on savedAppVersion, so it must follow initialize.
		refreshIfNeeded();
	}

	public void setActivity(Activity activity){
		this.context = activity;
	}

	public int getOrientationSetting(){
		return screenOrientationMode;
	}

	/**
	 * 効果音のスロット数を返します。
	 */
	public abstract int getSoundSlotCount();

	/**
	 * 保存済みの記録から、これまでに終えたゲームの数を返します。
	 */
	public int getPlayCount(){
		int count = 0;
		// A level whose record fails to load adds nothing; each loaded record adds the size of its
		// recent-score list.
		for(engine.LevelEntry item : getCatalog().getLevelList().getLevels()){
			LevelScores record = new LevelScores(this, item.getId());
			if(record.load()){
				count += record.recentScores.size();
			}
		}
		return count;
	}

	public boolean isTestMode(){
		return isDebugLogging();
	}

	/**
	 * Null for a release build.
	 */
	public String getBuildLabel(){
		return null;
	}

	/**
	 * The app package's resource id for an entry number, e.g. 262144 gives 0x7f040000.
	 */
	public int getResourceId(int entry){
		return 0x7f000000 | entry;
	}
	
	public void resetLegacySettings() {
		// Removing the keys makes loadSettings use its defaults, e.g. timer_api then reads 0.
		Settings s = getSettings();
		s.remove("sound_api");
		s.remove("timer_api");
		s.remove("wait_after_render");
		s.remove("accelerometer_sampling_delay");
		s.remove("accelerometer_lpf");
	}

	/**
	 * アプリケーションの状態を初期化します。
	 */
	public void resetState(){
		// Calls reset on the object h5.f_2.a returns for this context, then on the settings store.
		h5.f_2.a(getContext()).reset();
		settings.reset();
	}

	/**
	 * 初回起動状態にします。
	 */
	public void resetSettings(){
		// Only the X neutral key for the current orientation is written, so Y and Z keep any
		// stored values or default to the gravity vector. 3D drawing is chosen only when the
		// subclass prefers it and a compatible EGL config exists. wait_after_render is then 5, or
		// 10 for legacy drawing, except on platform 0, which gets 2 in both cases.
		Settings settings = getSettings();
		settings.setBoolean("sound_effect_enable", true);
		settings.setBoolean("music_enable", true);
		settings.setString(getNeutralXKey(), "0");
		settings.setString("current_level_id", Integer.toString(0));
		settings.setString("screen_zoom_type", Integer.toString(SCREEN_ZOOM_FILL));
		settings.setString("sound_api", Integer.toString(SOUND_API_SOUND_POOL));
		settings.setString("timer_api", Integer.toString(1));
		settings.setString("accelerometer_sampling_delay", Integer.toString(1));
		settings.setString("accelerometer_lpf", "-10");
		settings.setString("screen_orientation_mode", "0");
		settings.setBoolean("sound_on_ui_thread", false);
		if(getPreferredDrawApi() == GameEngine.DRAW_API_3D && EglConfigChecker.hasCompatibleEglConfig()){
			settings.setString("draw_api", Integer.toString(DRAW_API_3D));
			settings.setString("wait_after_render", Integer.toString(
					getPlatform() != 0 ? 5 : 2));
		} else {
			settings.setString("draw_api", Integer.toString(DRAW_API_LEGACY));
			settings.setString("wait_after_render", Integer.toString(
					getPlatform() != 0 ? 10 : 2));
		}
		settings.setString("contents_scale_index", Integer.toString(CONTENTS_SCALE_AUTO));
		settings.setBoolean("use_bitmap_cache_for_texture", true);
		settings.setBoolean(SURFACE_VIEW_FIXED_SIZE_GL, false);
	}
	
	public static final int ZOOM_INNER_FIT = 0;
	
	public void applyOrientation(Activity ctx){
		// Locks the activity to the orientation that isLandscapeMode resolves.
		if(isLandscapeMode()){
			ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * URIのパスに応じた処理を行います。
	 */
	public void handleUri(AdConsentActivity activity, Uri uri){
		String path = uri.getPath();
		// A URI with no path, or with any path other than /startTitle, is ignored.
		if(path == null){
			return;
		}
		if(path.equals("/startTitle")){
			activity.showTitle();
		}
	}
	
	/**
	 * 保留中のバージョンが保存済みのアプリバージョンと一致するとき、レベルの記録を保存し直します。
	 */
	public void refreshIfNeeded(){
		Integer pendingVersion = getPendingVersion();
		// savedAppVersion is the stored version read before upgradeSettings overwrote it; a null
		// pending version or any mismatch skips the resave.
		if(pendingVersion == null || !pendingVersion.equals(savedAppVersion)){
			return;
		}
		resaveLegacyScores();
	}
	
	/**
	 * 旧キーで読み込めた各レベルの記録を、現在のアクセスキーで保存し直します。
	 */
	public final void resaveLegacyScores(){
		for(engine.LevelEntry item : getCatalog().getLevelList().getLevels()){
			// Each record is loaded under the legacy version string and, only if that succeeds,
			// saved again under getAccessKey.
			LevelScores record = new LevelScores(this, item.getId());
			record.setVersion("LEGACY_KEY_PLACEHOLDER");
			if(!record.load()){
				// 読み込めないものはどうしようもない
				continue;
			}
			record.setVersion(getAccessKey());
			record.save();
		}
	}

	public abstract Integer getPendingVersion();
	
	public void upgradeSettings(){
		Settings preferences = getSettings();
		// Each stored version is read first, kept in a field, and rewritten only when it differs
		// from the current one.
		savedBaseVersion = preferences.getInt("app_base_version", 0);
		if(savedBaseVersion != APP_BASE_VERSION)
			preferences.putValue("app_base_version", Integer.toString(APP_BASE_VERSION));
		savedAppVersion = preferences.getInt("app_version", 0);
		if(savedAppVersion != APP_VERSION)
			preferences.putValue("app_version", Integer.toString(APP_VERSION));
		savedOsVersion = preferences.getInt("os_version", 0);
		if(savedOsVersion != Build.VERSION.SDK_INT)
			preferences.putValue("os_version", Integer.toString(Build.VERSION.SDK_INT));

		// A migration step runs for every threshold above the saved base version, e.g. a saved 4
		// runs only the <5, <6 and <13 steps; a fresh install reads 0 and runs them all.
		if(getSavedBaseVersion() < 2){
			preferences.remove("sound_effect_enable");
		}
		if(getSavedBaseVersion() < 3){
			preferences.remove("screen_zoom_type");
		}
		if(getSavedBaseVersion() < 4){
			resetLegacySettings();
		}
		// Also true on a first run, when os_version reads 0, so the sound keys are cleared and
		// fall back to their defaults.
		if(savedOsVersion <= Build.VERSION_CODES.CUPCAKE){
			preferences.remove("sound_effect_enable");
			preferences.remove("sound_api");
			preferences.remove("music_enable");
		}
		if(getSavedBaseVersion() < 5){
			// Drops a stored wait of 2 only on platform 0, letting the default apply.
			if(preferences.getInt("wait_after_render", 0) == 2
					 && getPlatform() == 0){
				preferences.remove("wait_after_render");
			}
		}
		if(getSavedBaseVersion() < 6){
		    preferences.remove("timer_api");
		}

		if(getSavedBaseVersion() < 13){
			if(getPreferredDrawApi() == DRAW_API_LEGACY){
				preferences.remove("wait_after_render");
			}
		}

		// A change in the subclass's preferred draw API, including a first run with a nonzero
		// preference, clears the draw-dependent keys so they are chosen again.
		loadedPreferDrawApi = preferences.getInt("loaded_prefer_draw_api", 0);
		if(loadedPreferDrawApi != getPreferredDrawApi()){
			preferences.putValue("loaded_prefer_draw_api", Integer.toString(getPreferredDrawApi()));
			preferences.remove("draw_api");
			preferences.remove("contents_scale_index");
			preferences.remove("wait_after_render");
		}
	}

	/**
	 * 保存された設定を読み込みます。
	 */
	public void loadSettings(){
		Settings settings = getSettings();
		// Reloads storage first, so values written since the last load, such as a calibration, are
		// seen.
		settings.reload();
		soundEffectEnabled = settings.getBoolean("sound_effect_enable", true);
		musicEnabled = settings.getBoolean("music_enable", true);
		// The range 0..3 matches the SensorManager delay constants, from fastest to normal.
		accelerometerSamplingDelay = Utils.clampInt(settings.getInt("accelerometer_sampling_delay", 0), 0, 3);
		accelerometerLpf = (float)settings.getDouble("accelerometer_lpf", -1000.0);
		float[] gravity = getGravityVector();
		// A missing neutral value defaults to the matching gravity-vector component; the key
		// suffix keeps a separate set per orientation.
		neutralX = (float)settings.getDouble(getNeutralXKey(), gravity[0]);
		neutralY = (float)settings.getDouble(getNeutralYKey(), gravity[1]);
		neutralZ = (float)settings.getDouble(getNeutralZKey(), gravity[2]);
		waitAfterRender = Utils.clampInt(settings.getInt("wait_after_render", 0), -1, 1000);
		currentLevelId = settings.getInt("current_level_id", 0);
		screenZoomType = Utils.clampInt(settings.getInt("screen_zoom_type", 0), 0, 1);
		soundApi = Utils.clampInt(settings.getInt("sound_api", 0), 0, 1);
		timerApi = Utils.clampInt(settings.getInt("timer_api", 0), 0, 1);
		screenOrientationMode = Utils.clampInt(settings.getInt("screen_orientation_mode", 0), 0, 2);
		soundOnUiThread = settings.getBoolean("sound_on_ui_thread", false);
		// drawApi is set before contentsScaleIndex because computeContentsScaleIndex reads it.
		drawApi = Utils.clampInt(settings.getInt("draw_api", 0), 0, 1);
		useBitmapCacheForTexture = settings.getBoolean("use_bitmap_cache_for_texture", true);
		surfaceViewFixedSizeGl = settings.getBoolean(SURFACE_VIEW_FIXED_SIZE_GL, false);
		contentsScaleIndex = Utils.clampInt(settings.getInt("contents_scale_index", 0), 0, 3);
		// A stored 0 means automatic, so the index is derived from the window size.
		if(contentsScaleIndex == CONTENTS_SCALE_AUTO){
			contentsScaleIndex = computeContentsScaleIndex();
		}
		log(TAG, "csIndex:" + contentsScaleIndex);
		// The access key's CRC-32, narrowed to int, is handed to k6.AccessKeys.
		k6.AccessKeys.setKeyHash((int)Utils.crc32(getAccessKey()));
		// Runs last so that forcedLandscape reflects the current configuration.
		detectScreenOrientation(this);
	}
	
	private static final int APP_VERSION = 8;
	/**
	 * Written as app_base_version; upgradeSettings compares the stored value against it to pick
	 * migrations.
	 */
	private static final int APP_BASE_VERSION = 21;

	public void dispose() {
		disposeBitmapCache();
	}
	
	/**
	 * Bitmaps are recycled before the map is cleared, so entries obtained earlier from
	 * getBitmapCache must not be drawn afterwards.
	 */
	public void disposeBitmapCache() {
		log(TAG, "disposeBitmapCacheForGLTexture");
		for(TextureLoader.CachedBitmap cached : bitmapCache.values()){
			cached.bitmap.recycle();
		}
		bitmapCache.clear();
	}

	/**
	 * SurfaceView のサイズを固定するかを返します。3D描画以外では常に固定します。
	 */
	public boolean isSurfaceViewFixedSize() {
		if(getDrawApi() == DRAW_API_3D){
			return surfaceViewFixedSizeGl;
		} else {
			return true;
		}
	}

	public boolean isLargeScreen() {
		return isLargeScreenLayout(this);
	}

	public int getSavedBaseVersion() {
		return savedBaseVersion;
	}

	public int getSavedAppVersion() {
		return savedAppVersion;
	}
	
	public abstract int getRecentScoreLimit();
	
	public int getSoundId(int realSoundId){
		return getSoundSet().map(realSoundId);
	}

	public int getScreenZoomType() {
		return screenZoomType;
	}

	public boolean isMusicEnabled() {
		return musicEnabled;
	}
	
	/**
	 * Setting the current id again neither clears the cache nor writes to storage.
	 */
	public void setCurrentLevel(int levelId){
		if(currentLevelId == levelId){
			return;
		}

		currentLevelId = levelId;
		levelCache = null;

		Settings settings = getSettings();
		settings.putValue("current_level_id", Integer.toString(levelId));
	}

	public int getSoundApi() {
		return soundApi;
	}
	
	public boolean isSoundOnUiThread() {
		return soundOnUiThread;
	}
	
	public int getDrawApi() {
		return drawApi;
	}

	public boolean isUseBitmapCache() {
		return useBitmapCacheForTexture;
	}

	public Map<Integer, TextureLoader.CachedBitmap> getBitmapCache() {
		return bitmapCache;
	}

	public final Settings getSettings(){
		return this.settings;
	}

	public Context getContext(){
		return this.context;
	}

	public int getCurrentLevelId(){
		return currentLevelId;
	}

	public boolean isSoundEffectEnabled(){
		return soundEffectEnabled;
	}
	
	public float getAccelerometerLpf(){
		return accelerometerLpf;
	}

	public int getContentsScaleIndex(){
		return contentsScaleIndex;
	}

	public static final int CONTENTS_SCALE_AUTO = 0;

	public static final int CONTENTS_SCALE_L = 2;

	public static final int CONTENTS_SCALE_XL = 3;
	
	public static final int SOUND_API_SOUND_POOL = 0;

	public static final int DRAW_API_LEGACY = 0;

	public static final int DRAW_API_3D = 1;
	
	public static final String SURFACE_VIEW_FIXED_SIZE_GL = "surface_view_fized_size_gl";

	public static float scaleForIndex(int csIndex) {
		// Index 2 gives 1.5 and index 3 gives 2; anything else, including 0 and 1, gives 1.
		switch(csIndex){
		case CONTENTS_SCALE_L:
			return 1.5f;
		case CONTENTS_SCALE_XL:
			return 2;
		default:
			return 1;
		}
	}

	public float getScale(){
		return scaleForIndex(getContentsScaleIndex());
	}

	public int getMinDensity(){
		return 3;
	}

	public final int getMaxContentsScaleIndex(){
		return 3;
	}

	/**
	 * 画面の大きさから描画倍率のインデックスを決めます。3D描画以外では常に 1 です。
	 */
	public final int computeContentsScaleIndex(){
		if(drawApi == DRAW_API_3D){
			int maxIndex;
			float ratio;
			try {
				maxIndex = getMaxContentsScaleIndex();
				Rect bounds = getWindowBounds();
				// Takes the tighter of long side over 480 and short side over 320. For example,
				// 1920x1080 gives min(4, 3.375) and index 3, 800x480 gives min(1.67, 1.5) and
				// index 2, and 480x320 gives 1 and index 1.
				ratio = Math.min(Math.max(bounds.width(), bounds.height()) / 480.0f,
						Math.min(bounds.width(), bounds.height()) / 320.0f);
			} catch(Exception e){
				e.printStackTrace();
				return 1;
			}
			if(maxIndex >= 3 && ratio >= 1.9f){
				return 3;
			}
			if(maxIndex >= 2 && ratio >= 1.4f){
				return 2;
			}
			return 1;
		}
		return 1;
	}

	public final Rect getWindowBounds(){
		// Casts the context to Activity, so it throws when the engine holds a non-activity
		// context.
		return WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics((Activity)context).getBounds();
	}

	private int contentsScaleIndex = CONTENTS_SCALE_AUTO;
	
	public int getAccelerometerSamplingDelay(){
		return accelerometerSamplingDelay;
	}
	
	public float getNeutralX(){
		return neutralX;
	}
	
	public float getNeutralY(){
		return neutralY;
	}
	
	public float getNeutralZ(){
		return neutralZ;
	}

	public String getNeutralXKey(){
		// Keys end in L or P, e.g. accelerometer_neutral_x_L, so landscape and portrait keep
		// separate calibrations.
		return "accelerometer_neutral_" + 
				"x" + "_" + (isLandscape() ? "L" : "P");
	}

	public String getNeutralYKey(){
		return "accelerometer_neutral_" + 
				"y" + "_" + (isLandscape() ? "L" : "P");
	}

	public String getNeutralZKey(){
		return "accelerometer_neutral_" + 
				"z" + "_" + (isLandscape() ? "L" : "P");
	}

	public double getTiltAngle(){
		switch(getPlatform()){
		// Only platform 2 has a tilt; every other platform uses 0.
		case 2:
			return 0.5237733085234983;
		default:
			return 0;
		}
	}

	public float[] getGravityVector(){
		double angle = getTiltAngle();
		// Zero tilt gives straight down, (0, 0, -1); otherwise the result is the unit vector
		// tilted about X, (0, -sin a, -cos a).
		if(angle != 0){
			return new float[]{0, (float)-Math.sin(angle), (float)-Math.cos(angle)};
		} else {
			return new float[]{0, 0, -1};
		}
	}

}
