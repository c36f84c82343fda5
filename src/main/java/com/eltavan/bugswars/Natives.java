/*
 * Connects a native game library, loaded under the name "bugswars", with the Java side of the app.
 * Java drives the library through the static native methods for lifecycle, drawing, input and
 * paths. The library calls back into the private static methods, which forward each event to the
 * one EventListener stored here. Until setListener is called, every callback does nothing, and the
 * ones that return a value give 0 or null. loadLibrary must run before any native method, and it
 * reads Intro's static path fields, so those must be set first.
 */
package com.eltavan.bugswars;

import android.util.Log;

import com.eltavan.bugswarsgoogle.Intro;

public class Natives {
	/**
	 * Log tag for this class, taken from its simple name.
	 */
	public static final String	TAG	= Natives.class.getSimpleName();

	/**
	 * The only receiver of native callbacks. Each setListener call replaces it, and setting it to
	 * null makes every callback a no-op.
	 */
	private static EventListener listener;

	/**
	 * If the library cannot be found, the UnsatisfiedLinkError is only logged. Later calls to the
	 * native methods would then throw. If the library loads but SetResourcePath fails to link, the
	 * error skips SetFilePath too.
	 */
	public static void loadLibrary() {
		try {
			System.loadLibrary("bugswars");
			// The paths are set only after the library has loaded, because the setters are
			// themselves native.
			SetResourcePath(Intro.mResourcePath);
			SetFilePath(Intro.mFilePath);
		} catch (UnsatisfiedLinkError e) {
			Log.w(TAG,"loadLibrary false ");
		}
	}
	
	/**
	 * Installs the receiver for all callbacks below. Callbacks that arrive before this call are
	 * dropped.
	 */
	public static void setListener(EventListener el) {
		listener = el;
	}
	
	/**
	 * Implemented by the host to handle requests from the native side. Methods that return int or
	 * String hand their result straight back to the native caller.
	 */
	public interface EventListener {
		void onMediaInit();
		void onMediaLoad(String name);
		void onFileRead(String name);
		void onMediaPlay(int owner, String name, int loopCount, int chkSameSnd, int silent , int bgm);
		void onMediaAllStop();
		void onMediaStop(int owner, String name);
		void onMediaPause();
		void onMediaResume();
		void onMediaRelease();
		void onMediaSetVolume(int vol);
		void onMediaVibrator(int toggle, int duration);
		void onScreenUpdate(short[] src);
		void onMediaDisableBGMSnd();
		void onMediaEnableBGMSnd();		

		void onGameDestroy();
		void onCallGC();
		void onSendLog(String log);
		void onBuyFullVersion();
		
		void OpenFeint_DashboardOpen();
		void OpenFeint_PostLeaderboard(String engID, int score);
		void OpenFeint_UnLockAchievement(String engID);
		
		int PlayBean_Login();
		int PlayBean_Logout();
		String PlayBean_GetReceivedGiftInfo();
		int PlayBean_SendGift(String receiverID, int goodsCode);
		int PlayBean_AcceptGift(String giftSN);

		int PlayBean_RegisterPurchaseGoods(int goodsCode);
		void Tstore_PurchaseGoods(String productID);
	}	
	
	/**
	 * Public, unlike the other forwarders, so Java code can trigger this event as well as native
	 * code.
	 */
	public static void onMediaEnableBGMSnd() {
		if (listener!=null)
			listener.onMediaEnableBGMSnd();
	}

	public static void onMediaDisableBGMSnd() {
		if (listener!=null)
			listener.onMediaDisableBGMSnd();
	}	
	
	/**
	 * Not called from Java in this class. Private visibility does not stop native code from
	 * reaching it through JNI.
	 */
	private static void onGameDestroy() {
		if (listener!=null)
			listener.onGameDestroy();
	}
	
	private static void onCallGC() {
		if (listener!=null)
			listener.onCallGC();
	}
	
	private static void onSendLog(String log) {
		if (listener!=null)
			listener.onSendLog(log);
	}	
	
	private static void onMediaInit() {	
		if (listener!=null)
			listener.onMediaInit();
	}
	
	private static void onMediaLoad(String name) {
		if (listener!=null)
			listener.onMediaLoad(name);
	}
	
	private void onFileRead(String name) {
		if (listener!=null)
			listener.onFileRead(name);
	}	
	
	private static void onMediaPlay(int owner, String name, int loopCount, int chkSameSnd, int silent , int bgm) {
		if (listener!=null)
			listener.onMediaPlay(owner, name, loopCount, chkSameSnd, silent, bgm);
	}	
	
	private static void onMediaAllStop() {
		if (listener!=null)
			listener.onMediaAllStop();
	}
	
	private static void onMediaStop(int owner, String name) {
		if (listener!=null)
			listener.onMediaStop(owner, name);
	}
	
	private static void onMediaPause() {
		if (listener!=null)
			listener.onMediaPause();
	}	
	
	private static void onMediaResume() {
		if (listener!=null)
			listener.onMediaResume();
	}	
	
	private static void onMediaRelease() {
		if (listener!=null)
			listener.onMediaRelease();
	}	
	
	/**
	 * The percent argument is passed on unchanged as the listener's vol value.
	 */
	private static void onMediaSetVolume(int percent) {	
		if (listener!=null)
			listener.onMediaSetVolume(percent);
	}
	
	private static void onMediaVibrator(int toggle, int duration) {
		if (listener!=null)
			listener.onMediaVibrator(toggle, duration);
	}

	/**
	 * Passes on the same array reference the native side supplied.
	 */
	private static void onScreenUpdate(short[] src) {
		if (listener!=null)
			listener.onScreenUpdate(src);
	}

	private static void OpenFeint_DashboardOpen() {
		if (listener!=null)
			listener.OpenFeint_DashboardOpen();
	}
	
	private static void OpenFeint_UnLockAchievement(String engID) {
		if (listener!=null)
			listener.OpenFeint_UnLockAchievement(engID);
	}
	
	private static void OpenFeint_PostLeaderboard(String engID, int score) {
		if (listener!=null)
			listener.OpenFeint_PostLeaderboard(engID, score);			
	}	
	
	/**
	 * Returns 0 when no listener is set. The native caller cannot tell this apart from a listener
	 * that returned 0 itself.
	 */
	private static int PlayBean_Login() {
		if (listener!=null)
			return listener.PlayBean_Login();
		else
			return 0;
	}

	private static int PlayBean_Logout() {
		if (listener!=null)
			return listener.PlayBean_Logout();
		else
			return 0;
	}

	/**
	 * Returns null when no listener is set, so the native caller must handle a null string.
	 */
	private static String PlayBean_GetReceivedGiftInfo() {
		if (listener!=null)
			return listener.PlayBean_GetReceivedGiftInfo();
		else
			return null;
	} 
	
	private static int PlayBean_SendGift(String receiverID, int goodsCode) {
		if (listener!=null)
			return listener.PlayBean_SendGift(receiverID, goodsCode);
		else
			return 0;		
	}
	
	private static int PlayBean_AcceptGift(String giftSN) {
		if (listener!=null)
			return listener.PlayBean_AcceptGift(giftSN);
		else
			return 0;		
	}
	
	private static int PlayBean_RegisterPurchaseGoods(int goodsCode) {
		if (listener!=null)
			return listener.PlayBean_RegisterPurchaseGoods(goodsCode);
		else
			return 0;
	}
	
	private static void Tstore_PurchaseGoods(String productID) {
		if (listener!=null)
			listener.Tstore_PurchaseGoods(productID);	
	}

	private static void onBuyFullVersion() {
		if (listener!=null)
			listener.onBuyFullVersion();
	}
	
	// GL event
	public static native int onHotDogCreate();
	/**
	 * Takes the drawing surface size as width and height.
	 */
	public static native void onHotDogStart(int width, int height);
	public static native void onHotDogRestart();
	public static native void onHotDogResume();
	public static native void onHotDogPause();
	public static native void onHotDogStop();
	public static native void onHotDogDestroy();
	public static native void onHotDogBack();
	
	public static native void onHotDogGLDrawInit(int language);
	public static native void onHotDogGLDrawFrame();	
	
	public static native void onHotDogTouchEvent(int id, int mode, float x, float y);
	public static native void onHotDogKeyDown(int type, int keyCode);
	public static native void onHotDogKeyUp(int type, int keyCode);
	public static native void onHotDogSensorEvent(float x, float y, float z);
	
	// Set path 
	public static native void SetResourcePath(String path);
	/**
	 * Called by loadLibrary with Intro.mFilePath, right after the resource path is set.
	 */
	public static native void SetFilePath(String path);


	// Tstore
	public static native void onTstorePurchasedGoods();
	/**
	 * Reports a failed purchase back to the native side. The call above reports a successful one.
	 */
	public static native void onTstorePurchasedGoodsFail();
	
	// OpenFeint
	public static native void onAchievementUnlocked(String engID);

}
