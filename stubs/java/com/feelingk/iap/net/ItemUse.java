// Stand-in for the T-store in-app purchase library: an empty type the game compiles against.
package com.feelingk.iap.net;

public class ItemUse
{
}
