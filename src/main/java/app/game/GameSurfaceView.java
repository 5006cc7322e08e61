/*
 * A SurfaceView that registers itself for its own surface callbacks and records whether a surface
 * currently exists. When its layout bounds change and the engine wants a fixed-size surface, it
 * asks GameActivity to refresh the surface.
 */
package app.game;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "e";
	private GameActivity game;
	/**
	 * Written under the holder's lock in the create and destroy callbacks.
	 */
	private boolean surfaceReady = false;
	private int lastRight;
	private int lastBottom;
	private int lastLeft;
	private int lastTop;
	public GameSurfaceView(GameActivity game){
		super(game.getContext());
		this.game = game;
		getHolder().addCallback(this);
	}
	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The last bounds start at 0, so the first layout with any nonzero edge counts as a
		// change.
		if(lastRight != right
				|| lastBottom != bottom
				|| lastLeft != left
				|| lastTop != top) {
			// Bounds are recorded even when no refresh is made, so a later switch to fixed size
			// reacts only to the next change.
			if(game.getGame().isSurfaceViewFixedSize()) GameActivity.refreshSurface(this);
			lastRight = right;
			lastBottom = bottom;
			lastLeft = left;
			lastTop = top;
		}
		
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		game.getGame().log(TAG, "surfaceChanged " + format + "," + width + "," + height);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		game.getGame().log(TAG, "surfaceCreated");
		synchronized(holder){
			surfaceReady = true;
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		game.getGame().log(TAG, "surfaceDestroyed");
		synchronized(holder){
			surfaceReady = false;
		}
	}
	
	public boolean isSurfaceReady(){
		return this.surfaceReady;
	}

}
