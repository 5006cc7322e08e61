/*
 * Base for screens that share one host activity. Each screen inflates or receives a view, adds it
 * to the host's container, and switches that view between VISIBLE and GONE as the screen is shown
 * or hidden. attach stores the host and then calls onCreate with null, so subclasses can use the
 * host and context from onCreate onward. The final pause/resume/show/hide wrappers track flags so
 * each lifecycle hook runs only on a real state change, and show/hide also reapply visibility.
 */
package app.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class BaseScreen {
	
	public AdConsentActivity host;
	public View view = null;
	public boolean shown = false;
	public boolean resumed = false;
	
	public BaseScreen() {
	}
	
	/**
	 * Inflates without a parent and hands the result to setView, which adds it to the host
	 * container. The host must already be attached, since getContext returns it.
	 */
	public void setLayout(int resId) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		setView(inflater.inflate(resId, null));
	}
	
	/**
	 * Removes the old view before adding the new one, so the container never holds two views from
	 * this screen. Passing null just detaches the current view.
	 */
	public void setView(View view) {
		ViewGroup container = getHost().getContainer();
		if (this.view != null) {
			container.removeView(this.view);
		}
		this.view = view;
		if (this.view != null) {
			container.addView(view);
		}
		applyVisibility();
	}
	
	public void applyVisibility() {
		if (view != null) {
			if (shown) {
				view.setVisibility(View.VISIBLE);
				// A shown view is raised above sibling views in the same container, so the screen
				// most recently shown draws on top of the others.
				ViewParent parent = view.getParent();
				if (parent != null) {
					parent.bringChildToFront(view);					
				}
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	public void onCreate(Bundle savedInstanceState) { }
	public void onStart() {}
	public void onStop() {}
	public void onResume() {}
	public void onPause() {}
	public void onDestroy() {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }
	public void onConfigurationChanged(Configuration newConfig) { }
	public boolean onTouchEvent(MotionEvent ev) { return false; }
	public boolean onKeyDown(int keyCode, KeyEvent ke) { return false; }
	public boolean onKeyUp(int keyCode, KeyEvent ke) { return false; }
	
	public boolean onBackPressed() { return false; }

	/**
	 * Only stores the host and runs onCreate with a null bundle. Because the host is set first, a
	 * setLayout call inside onCreate already has a container to add to.
	 */
	public void attach(AdConsentActivity adConsentActivity) {
		host = adConsentActivity;
		onCreate(null);
	}
	
	/**
	 * The flags make these wrappers idempotent. For example, two resume() calls in a row run
	 * onResume only once.
	 */
	public final void pause() {
		if (resumed) {
			resumed = false;
			onPause();
		}
	}

	public final void resume() {
		if (!resumed) {
			resumed = true;
			onResume();
		}
	}

	public final void show() {
		if (!shown) {
			shown = true;
			onStart();
			applyVisibility();
		}
	}

	public final void hide() {
		if (shown) {
			shown = false;
			onStop();
			applyVisibility();
		}
	}

	/**
	 * Unlike the other wrappers, this one has no guard flag, so each call runs onDestroy again.
	 */
	public final void destroy() {
		onDestroy();
	}

	public View findView(int id) {
		return view != null
				? view.findViewById(id)
				: null;
	}
	
	public final GameEngine getGame() {
		return host.getEngine();
	}

	public Activity getActivity() {
		return host;
	}


	public View getView() {
		return view;
	}

	public Context getContext() {
		return host;
	}

	public AdConsentActivity getHost() {
		return host;
	}

}
