/*
 * GL surface view whose constructor installs a HotDogGLRenderer. It holds the static m_bGameInit
 * flag, which the renderer sets and touch handling reads.
 */
package com.eltavan.bugswarsgoogle;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

class HotDogGLSurfaceView extends GLSurfaceView implements
        SurfaceHolder.Callback
{
	private String TAG = HotDogGLSurfaceView.class.getSimpleName();

	public static boolean m_bGameInit = false;

	public HotDogGLSurfaceView(Context context)
	{
		super(context);
		setRenderer(new HotDogGLRenderer());
	}
};
