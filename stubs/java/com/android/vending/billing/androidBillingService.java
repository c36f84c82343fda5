// Stand-in for Google in-app billing: the billing service, which does nothing.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class androidBillingService extends Service
{
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
