// Stand-in for the KT olleh in-app purchase library: only the listener type the game compiles against.
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener
{
	void OnResultOLDAPI(String oldAPIRequestURL, String result);

	void OnResultFileURL(String arg0, String arg1);

	void OnResultAPI(String arg0, Response response);

	void OnError(String arg0, String arg1);
}
