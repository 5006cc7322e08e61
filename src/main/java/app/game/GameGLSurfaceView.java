/*
 * GL surface view that remembers its last layout bounds. When the bounds change and the game uses
 * a fixed-size surface, it calls GameActivity.refreshSurface.
 */
package app.game;

import android.opengl.GLSurfaceView;

public class GameGLSurfaceView
        extends GLSurfaceView{

	public GameActivity	game;

    public int right,bottom,left,top;

    public GameGLSurfaceView(GameActivity game){

        super(game.getContext());
		this.game=game;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
			// All four stored bounds start at 0, so the first nonzero layout counts as a change.
			if(this.right!=right||this.bottom!=bottom||this.left!=left||this.top!=top){

            if(this.game.getGame()
                    .isSurfaceViewFixedSize()){
                GameActivity.refreshSurface(this);
            }

			this.right=right;
			this.bottom=bottom;
			this.left=left;
			this.top=top;
		}
    }
}
