/*
 * Tracks the accelerometer for tilt input. startListening seeds the raw and filtered values from
 * the engine's neutral and registers for sensor events. onSensorChanged stores the latest reading
 * with axes remapped for the display rotation, and applyFilter, called periodically, blends that
 * reading into the filtered values. The getDelta methods report the filtered value minus the
 * engine's current neutral, and platform 0 skips registration and filtering.
 */
package app.game;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

/**
 * モバイル端末の加速度を追跡します。
 * リスナーを登録した後、定期的に applyFilter を呼び出して、
 * リスナーが通知した最新の値にフィルタをかけます。
 */
public final class SensorTracker implements SensorEventListener {
	
	private static final String TAG = "b";
	private GameEngine engine;
	public SensorTracker(GameEngine engine) {
		this.engine = engine;
	}
	
	private float rawX = 0;
	private float filteredX = 0;
	private float rawY = 0;
	private float filteredY = 0;
	private float rawZ = 0;
	private float filteredZ = 0;
	/**
	 * The share of the new reading mixed in per applyFilter call: 1 follows readings instantly,
	 * and 0 never moves from the neutral seed.
	 */
	private float filterFactor = 0;
	/**
	 * Captured once in startListening; a later display rotation is not seen until listening
	 * restarts.
	 */
	private int rotation;
	private int platform = 0;
	private float pitch;
	private float roll;

	public void start(float fps){
		startListening(fps, getEngine().getPlatform(), getEngine().getAccelerometerLpf());
	}
	
	public void startListening(float fps, int platform, float accelerometerLpf){
		this.platform = platform;
		// プラットフォームが 0 のときはセンサーを使いません
		if(platform==0)
			return;
		// Seeding from neutral keeps deltas at 0 until readings arrive.
		float x = getEngine().getNeutralX();
		filteredX = x;
		rawX = x;
		float y = getEngine().getNeutralY();
		filteredY = y;
		rawY = y;
		float z = getEngine().getNeutralZ();
		filteredZ = z;
		rawZ = z;
		this.pitch = computePitch(x, y, z);
		this.roll = computeRoll(x, y, z);
		// Factor = 1 - (10^lpf)^(fps/1000), e.g. lpf -10 and fps 30 give 1 - 10^-0.3, about 0.50;
		// a lower lpf means less smoothing.
		filterFactor = (float)(1 - Math.pow(Math.pow(10, accelerometerLpf), (fps / 1000.0)));
		getEngine().log(TAG, "lpff: " + filterFactor);
		
		rotation = getEngine().getDisplay().getRotation();
		int delay = getEngine().getAccelerometerSamplingDelay();
		SensorManager manager = getSensorManager();
		manager.registerListener(this, 
				manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				delay);
	}

	/**
	 * リスナーの登録を解除します。
	 */
	public void stopListening() {
		if(platform==0)
			return;
		getSensorManager().unregisterListener(this);
	}
	
	/**
	 * 最後にリスナーから通知された値にローパス・フィルタをかけます。
	 */
	public void applyFilter() {
		if(platform==0)
			return;
		// Exponential moving average: with factor 0.5, filtered 0 and raw 1 become 0.5, then 0.75.
		filteredX = rawX * filterFactor + filteredX * (1 - filterFactor);
		filteredY = rawY * filterFactor + filteredY * (1 - filterFactor);
		filteredZ = rawZ * filterFactor + filteredZ * (1 - filterFactor);
	}
	
	/**
	 * 加速度が変更されたときに呼び出されます。
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor == null ||
				event.sensor.getType() != Sensor.TYPE_ACCELEROMETER){
			return;
		}
		float[] values = event.values;
		if(values == null || values.length < 3){
			return;
		}

		// 画面の回転に合わせて軸を入れ替えます
		switch(rotation){
		case Surface.ROTATION_0:
		default:
			rawX = -values[0];
			rawY = -values[1];
			break;
		case Surface.ROTATION_90:
			rawX = values[1];
			rawY = -values[0];
			break;
		case Surface.ROTATION_180:
			rawX = values[0];
			rawY = values[1];
			break;
		case Surface.ROTATION_270:
			rawX = -values[1];
			rawY = values[0];
			break;
		}
		rawZ = -values[2];
	}

	/**
	 * The angle of X against the Y-Z plane, in radians; (0, 0, -1) gives 0.
	 */
	public static float computePitch(float x, float y, float z) {
		return (float)Math.atan2(x, Math.sqrt(y * y + z * z));
	}

	/**
	 * The angle of Y against -Z, in radians; (0, 0, -1) gives 0 and (0, -1, 0) gives -pi/2.
	 */
	public static float computeRoll(float x, float y, float z) {
		return (float)Math.atan2(y, -z);
	}
	
	/**
	 * Measured against the engine's neutral at call time, so a saved calibration shifts the deltas
	 * without restarting the tracker.
	 */
	public float getDeltaX(){
		return filteredX - getEngine().getNeutralX();
	}
	
	public float getDeltaY(){
		return filteredY - getEngine().getNeutralY();
	}
	
	/**
	 * 差分を取得します。
	 */
	public float getDeltaZ(){
		return filteredZ - getEngine().getNeutralZ();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy){
		// 未実装
	}
	
	public GameEngine getEngine(){
		return engine;
	}
	
	public SensorManager getSensorManager(){
		return (SensorManager)getEngine().getContext().getSystemService(Context.SENSOR_SERVICE);
	}
}
