/*
 * Renderer for the game's GL surface. It sets fixed GL state and loads textures when the surface
 * is created, tracks the surface size, and paces frames with a FrameTimer. onDrawFrame, holding
 * the renderer's monitor, waits until the timer's next tick is due, rebuilds an orthographic
 * projection when a size changed, and then ticks the timer. The gl field holds the GL10 only
 * during these callbacks and is reset to null afterwards.
 */
package app.game;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer implements GLSurfaceView.Renderer {

    public static final String TAG ="i";

    public GL10 gl;
    /**
     * Mirrors the GL texture state so setTextureEnabled can skip redundant calls. onSurfaceCreated
     * resets it because a new context starts with texturing off.
     */
    public boolean textureEnabled=false;
    /**
     * Direct, native-order buffer, which GL client arrays require.
     */
    public FloatBuffer vertexBuffer;

    public	GameActivity	game;

    /**
     * Scene size taken from setGameSize. When it is 0, the projection uses the surface size
     * instead.
     */
    public int gameWidth,gameHeight;
    /**
     * Set by any size change and cleared once onDrawFrame has rebuilt the projection.
     */
    public boolean needsProjection=true;
    public int surfaceWidth,surfaceHeight;

    public FrameTimer frameTimer;

    public int surfaceCount=0;
    public TextureCache[] textures;

    public GameRenderer(GameActivity game){

        this.game=game;
        this.frameTimer=new FrameTimer(this.game.getGame());

        this.vertexBuffer = allocateFloatBuffer(32);
    }

    public static FloatBuffer allocateFloatBuffer(int n){

        // 4 bytes per float, so n = 32 allocates 128 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(n * 4);
        bb.order(ByteOrder.nativeOrder());
        return bb.asFloatBuffer();
    }

    public void setTextureEnabled(boolean enabled){

		GL10 gl	=this.gl;

        if(this.textureEnabled != enabled){
            if(enabled){
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            } else{
                gl.glDisable(GL10.GL_TEXTURE_2D);
                gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            }
            this.textureEnabled = enabled;
        }
    }

    public synchronized void startLoop(TickListener listener,long periodNanos){

        this.frameTimer.start(listener,periodNanos);
    }

    public synchronized void stopLoop(){

        this.frameTimer.stop();
    }

    public void setGameSize(GameActivity	game){

		gameWidth=game.getSceneWidth();
		gameHeight=game.getSceneHeight();

        this.needsProjection=true;
    }

    @Override
    public void onDrawFrame(GL10 gl){

        float dx
				, dy;

        // No pacing or tick happens while the game is not resumed.
        if(!game.isResumed()){
            return;
        }
        try{
            // The same monitor guards startLoop and stopLoop. wait releases it, so those calls
            // can run while a frame is waiting.
            synchronized(GameRenderer.this){
            	this.gl=gl;
                if(this.frameTimer.isRunning()){
                    final long waitNanos = this.frameTimer.nanosUntilNext();
					if(this.frameTimer.isTracing())
                        this.frameTimer.appendTrace(" rw"+ waitNanos / 1E6f);

                    if(waitNanos > 0){
                        // The wait is split into whole milliseconds plus leftover nanoseconds. For
                        // example, 16,600,000 ns waits 16 ms plus 600,000 ns.
                        final long msec=waitNanos / 1000000;
                        this.wait(msec,(int)(waitNanos % 1000000));
                    }
                }
                if(this.needsProjection){
                    gl.glMatrixMode(GL10.GL_PROJECTION);
                    gl.glLoadIdentity();
					// The origin is at the bottom-left. For example, a 480x320 scene on a
					// 1920x1080 surface spans 480 units across the viewport.
					dx=(float)(this.gameWidth>0?this.gameWidth:this.surfaceWidth);
					dy=(float)(this.gameHeight>0?this.gameHeight:this.surfaceHeight);
					float zNear	=-1, zFar	=1;
                    gl.glOrthof(0,dx,0,dy,zNear,zFar);
                    gl.glMatrixMode(GL10.GL_MODELVIEW);
                    gl.glLoadIdentity();
                    this.needsProjection=false;
                }
                this.frameTimer.tick();
            }
        } catch(InterruptedException ie){
            // An interrupted wait skips the projection and the tick for this frame.
            ie.printStackTrace();
        }

        this.gl = null;
    }

    @Override
    public void onSurfaceChanged(GL10 gl,int width,int height){
        this.game.getGame().log(TAG,"onSurfaceChanged: "+
                width+","+height);
		this.gl = gl;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.needsProjection = true;

        // The viewport always covers the whole surface. Scaling to the scene size is left to the
        // projection.
        gl.glViewport(0,0,width,height);
        gl.glClearColor(0f,0f,0f,1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        this.gl=null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl,EGLConfig config){
        this.game.getGame().log(TAG,"onSurfaceCreated");

        // Counts a new surface, since surfaceCount changes whenever the GL context is recreated.
        this.countSurface();

			this.gl=gl;

        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_MULTISAMPLE);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_BLEND);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_REPLACE);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        this.textureEnabled=false;
        this.setTextureEnabled(true);
        gl.glColor4f(1,1,1,1);

        // Textures from any earlier context are not valid in this new one.
        this.game.getGame().getCatalog().getTextureSet().invalidate();

        /* load textures */

        final long startTime=System.currentTimeMillis();
        final int contentScaleIndex=
                this.game.getGame().getContentsScaleIndex();

        final GameActivity.ResourceIds[] rs=
                this.game.getResourceSlots();
        this.textures=new TextureCache[rs.length];
        for(int i=0,count=rs.length;i<count;i++){
            final GameActivity.ResourceIds r=rs[i];
            // Each slot picks a tier for the content scale, and its texture is loaded with that
            // tier's scale.
            final int index=r.chooseTier(contentScaleIndex);
            final int id=r.idForTier(index);
            final TextureCache tc=new TextureCache(this);
            final float texScale=GameEngine.scaleForIndex(index);
            tc.load(id,texScale);
            if(r.loaded){
                tc.setPreloaded(true);
            }
            this.textures[i]=tc;
        }
        this.game.getGame()
                .log(TAG,"Texture loading time: "+
                        (System.currentTimeMillis()-startTime));

        this.gl=null;
    }

	public	TextureCache getTexture(int index){
		
		// Out-of-range indexes return null instead of throwing.
		if((index<0)||(index>=textures.length))
			return	null;
		
		return	textures[index];
	}

	public	GameActivity	getGame()
	{
		return	game;
	}

	public	GL10	getGl(){
		return	gl;
	}

	public	int countSurface(){
		// Incremented once per onSurfaceCreated, so a changed count shows that the context was
		// recreated.
		return	++surfaceCount;
	}

	public	int getSurfaceCount(){
		return	surfaceCount;
	}

	public	FloatBuffer	getVertexBuffer(){
		return	vertexBuffer;
	}
}
