/*
 * A launch activity that stores two paths in static fields, then opens the main activity and
 * finishes itself.
 */
package com.eltavan.bugswarsgoogle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Intro extends Activity
{
	// paths the engine reads through Natives.loadLibrary()
	public static String mResourcePath;
	public static String mFilePath;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mResourcePath = hdUtil.GetExtractPath(this, getPackageName());
		mFilePath = hdUtil.GetSystemStoragePath(this);

		// The paths are stored before the main activity starts, so they are already set when it
		// runs.
		startActivity(new Intent(this, BugsWars.class));
		finish();
	}
}
