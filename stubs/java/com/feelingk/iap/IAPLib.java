// Stand-in for the T-store in-app purchase library: only the listener type the game compiles against.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemUse;

public class IAPLib
{
	public interface OnClientListener
	{
		void onItemUseQuery(ItemUse item);
	}
}
