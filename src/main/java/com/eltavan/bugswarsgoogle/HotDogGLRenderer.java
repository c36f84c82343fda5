/*
 * Renderer that drives the native game on the GL thread. Surface creation initialises native
 * drawing and opens touch input, and each frame replays queued touches before drawing.
 */
package com.eltavan.bugswarsgoogle;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.eltavan.bugswars.Natives;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class HotDogGLRenderer implements GLSurfaceView.Renderer
{
	private String TAG = HotDogGLRenderer.class.getSimpleName();

	public HotDogGLRenderer()
	{

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{

		// Only an exact default locale string of ko_KR gives 1; ko alone or en_US gives 0.
		int nLanguage = Locale.getDefault().toString().compareTo("ko_KR") == 0 ? 1 : 0;

		Log.w(TAG, "onSurfaceCreated");

		Natives.onHotDogGLDrawInit(nLanguage);

		HotDogGLSurfaceView.m_bGameInit = true;

		Log.w(TAG, "onSurfaceCreated_End");

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		Log.w(TAG, "onSurfaceChanged");

	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Swapping first makes the touches queued since the last frame readable here while new
		// ones go to the other list. The clear at the end empties that list before it becomes the
		// back list again.
		BugsWars.SwapTouchBuffer();
		try
		{
			int nSize = BugsWars.mArrTouch_front.size();
			for (int i = 0; i < nSize; i++)
			{
				Natives.onHotDogTouchEvent(BugsWars.mArrTouch_front.get(i).m_nTouchID,
				        BugsWars.mArrTouch_front.get(i).m_nTouchMode,
				        BugsWars.mArrTouch_front.get(i).m_nX,
				        BugsWars.mArrTouch_front.get(i).m_nY);
			}

			Natives.onHotDogGLDrawFrame();
		}
		catch (Exception e)
		{
			Natives.onHotDogGLDrawFrame();
			Log.w(TAG, "onDrawFrame Error!");
		}
		BugsWars.mArrTouch_front.clear();
	}
}
