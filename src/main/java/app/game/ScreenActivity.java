/*
 * Keeps at most one BaseScreen current inside the FrameLayout that onCreate sets as the content
 * view, and forwards lifecycle, input, configuration changes and activity results to it. The
 * activityResumed flag is true between onResume and the next onPause, so showScreen resumes a
 * newly shown screen only while the activity is in the foreground. Input falls through to the
 * Activity's own handling when no screen is shown or the screen returns false.
 */
package app.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one BaseScreen at a time in a container view, and hands the activity's events on to it.
 */
public abstract class ScreenActivity extends Activity {
	private ViewGroup container;
	private BaseScreen screen = null;
	private boolean activityResumed = false;

	public abstract GameEngine getEngine();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new FrameLayout(this);
		setContentView(container);
	}

	public ViewGroup getContainer() {
		return container;
	}

	/**
	 * Pauses and hides the old screen, then shows the new one and resumes it while the activity is
	 * resumed. Null leaves no screen shown.
	 */
	public void showScreen(BaseScreen next) {
		// Showing the screen already shown, null included, does nothing, so a screen is never
		// paused and hidden only to be shown again.
		if (screen == next) {
			return;
		}
		if (screen != null) {
			screen.pause();
			screen.hide();
		}
		screen = next;
		if (screen != null) {
			screen.show();
			if (activityResumed) {
				screen.resume();
			}
		}
	}

	/**
	 * False applies the engine's orientation.
	 */
	public boolean usesDefaultOrientation() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so the engine's orientation is applied again each time the
		// activity comes back.
		if (!usesDefaultOrientation()) {
			getEngine().applyOrientation(this);
		}
		activityResumed = true;
		if (screen != null) {
			screen.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared first, so a screen shown while the activity is paused is shown but waits for the
		// next onResume to be resumed.
		activityResumed = false;
		if (screen != null) {
			screen.pause();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The screen sees each event first, and the key handlers below work the same way.
		return (screen != null && screen.onTouchEvent(event)) || super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (screen != null && screen.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return (screen != null && screen.onKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// A screen that returns true consumes the back press; otherwise Activity's default back
		// handling runs.
		if (screen == null || !screen.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (screen != null) {
			screen.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (screen != null) {
			screen.onActivityResult(requestCode, resultCode, data);
		}
	}
}
