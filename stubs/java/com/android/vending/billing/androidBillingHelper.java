// Stand-in for Google in-app billing: every purchase answers unpaid unless a test makes the next one paid.
package com.android.vending.billing;

import android.content.Context;
import android.os.Handler;

public class androidBillingHelper
{
	public static class Purchase
	{
		private final boolean purchased;

		Purchase(boolean purchased)
		{
			this.purchased = purchased;
		}

		public boolean isPurchased()
		{
			return purchased;
		}
	}

	public static volatile Purchase latestPurchase = null;

	private static volatile Handler completedHandler = null;
	private static boolean nextPaid = false;

	public static void setCompletedHandler(Handler handler)
	{
		completedHandler = handler;
	}

	public static boolean isBillingSupported()
	{
		return true;
	}

	// Test hook: makes only the next purchase paid.
	public static synchronized void setNextPurchasePaid()
	{
		nextPaid = true;
	}

	public static void requestPurchase(Context context, String itemId)
	{
		synchronized (androidBillingHelper.class)
		{
			latestPurchase = new Purchase(nextPaid);
			nextPaid = false;
		}
		if (completedHandler != null)
			completedHandler.sendEmptyMessage(0);
	}
}
