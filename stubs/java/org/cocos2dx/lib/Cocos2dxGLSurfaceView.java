/*
 * Stand-in for the Cocos2d-x engine's GL view. The engine and its renderer are not rebuilt: this is
 * a plain GLSurfaceView with no renderer, so no GL thread runs.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
