/*
 * Lets the user calibrate the accelerometer's neutral orientation through a dialog. showDialog
 * starts a SensorTracker plus a HandlerGameLoop that calls beforeTick to filter readings. The
 * Calibrate button stores the current filtered reading as neutral, and Reset stores the engine's
 * gravity vector; each then reopens the dialog. Saving writes three orientation-specific keys and
 * reloads the engine settings, so tracker deltas afterwards measure from the new neutral. Tracking
 * continues until stop() is called, because 'Done' only dismisses the dialog.
 */
package app.game;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class CalibrationController implements TickListener {
	private GameEngine engine;
	/**
	 * Null until startTracking runs and again after stop; saveNeutral and beforeTick do nothing
	 * while it is null.
	 */
	private SensorTracker tracker = null;
	private HandlerGameLoop timer;

	public CalibrationController(GameEngine engine){
		this.engine = engine;
	}
	
	/**
	 * 重力による加速度の方向を保存します。
	 * 以下のプロパティが操作されます。
	 * accelerometer_neutral_x
	 * accelerometer_neutral_y
	 * accelerometer_neutral_z
	 */
	public final void saveNeutral(boolean reset){
		if(tracker != null){
			final float ax, ay, az;
			if(reset){
				float[] g = engine.getGravityVector();
				ax = g[0];
				ay = g[1];
				az = g[2];
			} else {
				// Delta plus the old neutral equals the tracker's current filtered reading, e.g.
				// delta 0.1 on neutral -0.9 saves -0.8.
				ax = tracker.getDeltaX() + getEngine().getNeutralX();
				ay = tracker.getDeltaY() + getEngine().getNeutralY();
				az = tracker.getDeltaZ() + getEngine().getNeutralZ();
			}

			Settings settings = getEngine().getSettings();
			settings.getEditor().putString(getEngine().getNeutralXKey(), Float.toString(ax));
			settings.getEditor().putString(getEngine().getNeutralYKey(), Float.toString(ay));
			settings.getEditor().putString(getEngine().getNeutralZKey(), Float.toString(az));
			// The three values are committed together, and loadSettings then re-reads them into
			// the engine's neutral fields.
			settings.commit();
			getEngine().loadSettings();
		}
	}
	
	public void showDialog(){
		startTracking();

		String valueText;
		// Platforms other than 2 show only neutral X, e.g. '+0.000'. Platform 2 shows pitch and
		// roll in degrees; after Reset, pitch is +0.0 and roll equals minus the engine tilt angle.
		if(engine.getPlatform() != 2){
			valueText = String.format("%+.3f", getEngine().getNeutralX());
		} else {
			float x = getEngine().getNeutralX();
			float y = getEngine().getNeutralY();
			float z = getEngine().getNeutralZ();

			double degPitch = SensorTracker.computePitch(x, y, z) * 180.0f / Math.PI;
			double degRoll = SensorTracker.computeRoll(x, y, z) * 180.0f / Math.PI;
			valueText = String.format("%+.1f, %+.1f", degPitch, degRoll);
		}

		String message = "Current setting: " + valueText + "\n\n" + 
			"Hold your device neutrally, and press 'Calibrate'.";

		new AlertDialog.Builder(getEngine().getContext())
			.setTitle("Accelerometer")
			.setMessage(message)
			.setPositiveButton("Calibrate", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Re-showing builds a fresh dialog with the updated value; startTracking does
					// nothing here because tracking is already running.
					saveNeutral(false);
					showDialog();
				}
			})
			.setNeutralButton("Reset", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveNeutral(true);
					showDialog();
				}
			})
			.setNegativeButton("Done", null)
			.show();
	}

	public final void startTracking() {
		if(tracker == null){
			tracker = new SensorTracker(getEngine());
			// Uses a fixed filter exponent of -4 rather than the stored setting; with 30 as fps
			// the factor is 1 - 10^(-4*0.03), about 0.24.
			tracker.startListening(30f, getEngine().getPlatform(), -4f);
			timer = new HandlerGameLoop(getEngine());
			// The loop calls back into beforeTick, which drives the tracker's low-pass filter.
			timer.start(this, (long)(30f * 1000000));
		}
	}
	
	public void stop(){
		if(tracker != null){
			tracker.stopListening();
			tracker = null;
		}
		if(timer != null){
			timer.stop();
			timer = null;
		}
	}

	@Override
	public void beforeTick() {
		if(tracker != null){
			tracker.applyFilter();
		}
	}

	@Override
	public void afterTick() {
	}

	public GameEngine getEngine() {
		return engine;
	}
}
