// Stand-in for the Cocos2d-x engine's GL view: it logs the EGL configuration it is asked for and
// renders nothing.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
		Log.i("Cocos2dxGLSurfaceView", "setEGLConfigChooser " + red + " " + green + " " + blue + " "
				+ alpha + " " + depth + " " + stencil);
		super.setEGLConfigChooser(red, green, blue, alpha, depth, stencil);
	}
}
