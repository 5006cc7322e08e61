/*
 * Reports whether the default EGL display offers a usable config. It initializes the display,
 * lists up to 256 configs, and checks each one's caveat and color channel sizes. It returns false
 * when initialization or the config query fails, or when no config passes.
 */
package app.game;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChecker{
	
	public static	boolean	hasCompatibleEglConfig()
	{
		
		EGL10 egl =(EGL10)EGLContext.getEGL();
		EGLDisplay display =egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		
		if(!egl.eglInitialize(display, new int[2])){
			
			return false;
		}
		
		// Only the first 256 configs are examined. numConfigs receives how many entries were
		// filled.
		EGLConfig[] configs = new EGLConfig[256];
		int[] numConfigs = new int[1];
		
		if(!egl.eglGetConfigs(display, configs,256, numConfigs))
		{
			
			return false;
		}
		
		EGLConfig config=null;
		
		final	int	count		=numConfigs[0];
		for(int i=0;i<count;i++)
		{
			
			config=configs[i];
			
			// attr is reused for every query. The && chain reads each value right after fetching
			// it, and a failed query stops the check.
			int [] attr=new	int[1];
			
			// Accept a non-slow config with at least RGB 565.
			if(egl.eglGetConfigAttrib(display,config,EGL10.EGL_CONFIG_CAVEAT,attr)&&attr[0]!=EGL10.EGL_SLOW_CONFIG
					&&egl.eglGetConfigAttrib(display,config,EGL10.EGL_RED_SIZE,attr)&&attr[0]>=5
					&&egl.eglGetConfigAttrib(display,config,EGL10.EGL_GREEN_SIZE,attr)&&attr[0]>=6
					&&egl.eglGetConfigAttrib(display,config,EGL10.EGL_BLUE_SIZE,attr)&&attr[0]>=5)
			{
				
				// The first passing config ends the search. For example, red 5, green 6 and blue 5
				// with no slow caveat passes.
				return	true;
			}
		}
		return false;
	}
}
