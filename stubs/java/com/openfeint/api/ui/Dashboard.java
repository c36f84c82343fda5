// Stand-in for the OpenFeint SDK: opening the dashboard only logs it.
package com.openfeint.api.ui;

import android.util.Log;

public class Dashboard
{
	public static void open()
	{
		Log.i("OpenFeint", "dashboard opened");
	}
}
