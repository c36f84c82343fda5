/*
 * Main game activity that hosts a native engine on a GL surface and acts as its Java side: it
 * forwards lifecycle changes, the Back key and touch input to Natives, and answers native
 * callbacks for sound, vibration, achievements, leaderboards, store purchases and a gift server.
 * Touches are queued by onTouch on the UI thread into a back list that the renderer swaps and
 * drains each frame. onCreate calls Natives.loadLibrary, registers this object as the native
 * listener and connects BugsWarsServer, and the gift methods repeat the server login on every
 * call. Purchase results from the three billing listeners all end in
 * Natives.onTstorePurchasedGoods.
 */
package com.eltavan.bugswarsgoogle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.android.vending.billing.androidBillingHelper;
import com.android.vending.billing.androidBillingService;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.eltavan.bugswars.Natives;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.eldetia.auth.nanda.comm2nanda.GiftInfo;
import com.eldetia.auth.nanda.comm2nanda.NandaListener;
import com.eldetia.auth.nanda.comm2nanda.UserInfo;
import com.eldetia.publishing.hotdogstudio.BugsWarsServer;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class BugsWars extends Activity implements Natives.EventListener, View.OnTouchListener, NandaListener
{
	/**
	 * These start as 480 by 800 but are replaced by the display size in onCreate before native
	 * start, and H is then lowered on Honeycomb.
	 */
	public int W = 480, H = 800;
	public static final String TAG = BugsWars.class.getSimpleName();

	private HotDogGLSurfaceView mGLSurView;
	private SurfaceHolder mHolder;
	private ShortBuffer lcdbuffer;
	private Bitmap mBitmap;
	private HotDogMediaManager mManager;
	/**
	 * Only assigned at its declaration in this class, so onScreenUpdate always returns before it
	 * reaches the bitmap path.
	 */
	private boolean isGLSurview = true;
	private boolean isRunning = false;
	private boolean isResume = false; // skips the native resume on the first onResume()

	public static final int MEVENT_NONE = 0;
	public static final int MEVENT_MOVE = 1;
	public static final int MEVENT_DOWN = 2;
	public static final int MEVENT_UP = 3;
	private static Vibrator vibrator;

	public static final Handler mHandler = new Handler();

	/**
	 * Set at the end of onCreate so that static code can reach the running activity; it stays null
	 * until then.
	 */
	public static BugsWars Me = null;

	public static String BP_IP = "203.0.113.10";
	public static int BP_Port = 50011;

	/**
	 * One queued touch: the pointer ID plus one, an MEVENT_* mode, and integer pixel coordinates.
	 */
	class TouchInfo
	{
		public int m_nTouchID;
		public int m_nTouchMode;
		public int m_nX;
		public int m_nY;

		public TouchInfo(int id, int mode, int x, int y)
		{
			m_nTouchID = id;
			m_nTouchMode = mode;
			m_nX = x;
			m_nY = y;
		}
	};

	// Touch events are collected in the back buffer and consumed by the renderer from the front buffer
	public static ArrayList<TouchInfo> mArrTouch1 = new ArrayList<TouchInfo>();
	public static ArrayList<TouchInfo> mArrTouch2 = new ArrayList<TouchInfo>();
	public static ArrayList<TouchInfo> mArrTouch_front = mArrTouch1;
	public static ArrayList<TouchInfo> mArrTouch_back = mArrTouch2;

	/**
	 * Called by the renderer at the start of each frame. It only exchanges the two references, so
	 * onTouch's next add lands in the list that was drained and cleared at the end of the previous
	 * frame.
	 */
	public static void SwapTouchBuffer()
	{
		ArrayList<TouchInfo> tmp = mArrTouch_front;
		mArrTouch_front = mArrTouch_back;
		mArrTouch_back = tmp;
	}

	/**
	 * The native library is loaded before the GL view is created, because that view's renderer
	 * calls into Natives. The listener is registered here so that native callbacks reach this
	 * activity.
	 */
	private void SetGLView()
	{
		Natives.loadLibrary();
		mGLSurView = new HotDogGLSurfaceView(this);

		setContentView(mGLSurView);

		mManager = HotDogMediaManager.getInstance(this);
		Natives.setListener(this);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		Log.w(TAG, "W = " + W + ", H = " + H);
	}

	public TelephonyManager tm;
	private BroadcastReceiver mHeadsetReceiver = new BroadcastsHandler();
	private BroadcastReceiver mNoisyReceiver = new BroadcastsHandler_Noisy();

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Screen ON

		setTitle("Bugswars");

		Log.w(TAG, "onCreate start------------------");
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		registerReceiver(mNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
		        .getDefaultDisplay();
		W = display.getWidth();
		H = display.getHeight();
		SetGLView();
		mGLSurView.setOnTouchListener(this);
		Log.w(TAG, "onCreate end------------------");
		if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB)
		        || (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1)
		        || (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2))
		{
			// Takes 48 pixels off the height on the three Honeycomb releases, so an 800-pixel
			// display becomes 752.
			H -= 48;
		}
		// Any nonzero result from initialize sets mPlayBeanInitialized to false, and zero sets it
		// true.
		int nRet = BugsWarsServer.getInstance().initialize(BP_IP, BP_Port, 3000);
		if (nRet != 0)
		{
			mPlayBeanInitialized = false;
		}
		else
		{
			mPlayBeanInitialized = true;
		}
		BugsWarsServer.getInstance().setNandaListener(this);
		IAPInit();
		BugsWars.Me = this;
	}

	public void onStart()
	{
		super.onStart();
		Log.w(TAG, "onStart start------------------");
		// Native start receives the final W and H from onCreate, including any Honeycomb
		// reduction.
		Natives.onHotDogStart(W, H);
		Log.w(TAG, "onStart end------------------");
	}

	public void onResume()
	{
		super.onResume();

		// The GL view is resumed together with the activity so its render thread restarts;
		// isRunning gates onScreenUpdate.
		if (mGLSurView != null)
			mGLSurView.onResume();

		isRunning = true;

		Log.w(TAG, "onResume start------------------");
		if (isResume)
			Natives.onHotDogResume();

		isResume = true;
		Log.w(TAG, "onResume end ------------------");
	}

	public void onPause()
	{
		super.onPause();
		if (mGLSurView != null)
			mGLSurView.onPause();
		isRunning = false;

		Log.w(TAG, "onPause start------------------");
		// The native game is paused on every pause, whereas onResume skips the native resume the
		// first time.
		Natives.onHotDogPause();
		Log.w(TAG, "onPause end------------------");
	}

	public void onStop()
	{
		super.onStop();
		Log.w(TAG, "onStop start------------------");
		Natives.onHotDogStop();
		Log.w(TAG, "onStop end------------------");
	}

	public void onRestart()
	{
		super.onRestart();
		Log.w(TAG, "onRestart start------------------");
		Natives.onHotDogRestart();
		Log.w(TAG, "onRestart end------------------");
	}

	public void onDestroy()
	{
		super.onDestroy();
		Log.w(TAG, "onDestroy start------------------");
		Log.w(TAG, "onDestroy end------------------");

		// Undoes the registrations made in onCreate: both receivers, the call-state listener and
		// the server connection.
		unregisterReceiver(mHeadsetReceiver);
		unregisterReceiver(mNoisyReceiver);
		tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		BugsWarsServer.getInstance().uninitialize();
	}

	/**
	 * Turns a MotionEvent into TouchInfo entries on the back list. It always reports the event as
	 * consumed, including before the renderer has set m_bGameInit, in which case the touch is
	 * dropped.
	 */
	public boolean onTouch(View v, MotionEvent _event)
	{
		if (!HotDogGLSurfaceView.m_bGameInit)
			return true;

		try
		{
			int nAction = _event.getAction();
			// For events with several pointers, the acting pointer is taken from the action's
			// pointer index. For example, a second finger going down at index 1 makes
			// touchedPointerId that finger's ID.
			int touchedPointerId = _event.getPointerId(0);

			if (_event.getPointerCount() > 1)
				touchedPointerId = _event.getPointerId((_event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);

			int nTouchMode = MEVENT_NONE;
			int nCnt = _event.getPointerCount();

			switch (nAction & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// Down and up events record only the pointer whose ID matches the acting one. Move
				// events record every pointer, since they carry no single acting pointer.
				for (int i = 0; i < nCnt; i++)
				{
					int nTouchID = _event.getPointerId(i);
					int x = (int) _event.getX(i);
					int y = (int) _event.getY(i);

					nTouchMode = MEVENT_DOWN;

					if (touchedPointerId == nTouchID)
						mArrTouch_back.add(new TouchInfo(nTouchID + 1, nTouchMode, x, y));
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:

				for (int i = 0; i < nCnt; i++)
				{
					int nTouchID = _event.getPointerId(i);

					int x = (int) _event.getX(i);
					int y = (int) _event.getY(i);

					nTouchMode = MEVENT_UP;

					if (touchedPointerId == nTouchID)
						mArrTouch_back.add(new TouchInfo(nTouchID + 1, nTouchMode, x, y));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < nCnt; i++)
				{
					int nTouchID = _event.getPointerId(i);

					int x = (int) _event.getX(i);
					int y = (int) _event.getY(i);

					nTouchMode = MEVENT_MOVE;

					mArrTouch_back.add(new TouchInfo(nTouchID + 1, nTouchMode, x, y));
				}
				break;
			}
		}
		catch (Exception e)
		{
		}
		return true;
	}

	/**
	 * Back goes to Natives.onHotDogBack and super.onKeyDown is skipped for it, which leaves Back
	 * handling to native code. Other keys go to super, and true is returned for them.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) // Touch - Key BackKey
	{
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Natives.onHotDogBack();
			result = false;
		}
		else
		{
			super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * super.onKeyUp runs for every key, but true is returned only for the volume keys, which step
	 * the media manager's volume.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		boolean result = true;
		super.onKeyUp(keyCode, msg);

		switch (keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mManager.setVolumeDwn();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			mManager.setVolumeUp();
			break;
		default:
			result = false;
			break;
		}

		return result;
	}
	private class BroadcastsHandler extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String actionName = intent.getAction();
			if (actionName.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG))
			{
				int i = intent.getIntExtra("state", 0);

				switch (i)
				{
				default:
				}
			}
		}
	};
	
	private class BroadcastsHandler_Noisy extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String actionName = intent.getAction();
			
			if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(actionName))
			{
			}
		}
	};

	private PhoneStateListener mPhoneListener = new PhoneStateListener()
	{
		public void onCallStateChanged(int state, String number)
		{
			switch (state)
			{
			}
		}
	};

	public void onFileRead(String _str)
	{

	}

	public void onSendLog(String _str)
	{
		Log.w("onSendLog", _str);
	}

	ProgressDialog mProgress;

	/**
	 * Called by native code to quit: the task moves to the background, the activity finishes, and
	 * the process kills itself.
	 */
	public void onGameDestroy()
	{
		moveTaskToBack(true);
		finish();

		android.os.Process.killProcess(android.os.Process.myPid());

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
	}

	public void onCallGC()
	{
	}

	public void onMediaInit()
	{
		mManager.set_init();
	}

	public void onMediaLoad(String filename)
	{
		mManager.set_loadfile(filename);
	}

	public void onMediaEnableBGMSnd()
	{
		mManager.onMediaEnableBGMSnd();
	}

	public void onMediaDisableBGMSnd()
	{
		mManager.onMediaDisableBGMSnd();
	}

	public void onMediaPlay(int nOwner, String filename, int bLoop, int bChkSameSnd,
	        int bSilent, int bBGM)
	{

		mManager.play(nOwner, filename, bLoop, bChkSameSnd, bSilent, bBGM);

	}

	public void onMediaStop(int nOwner, String filename)
	{
		mManager.stop(nOwner, filename);
	}

	public void onMediaAllStop()
	{
		mManager.allstop();
	}

	public void onMediaPause()
	{
		mManager.pause();
	}

	public void onMediaResume()
	{
		mManager.resume();
	}

	public void onMediaRelease()
	{
		mManager.release();
	}

	public void onMediaSetVolume(int byVolume)
	{
		mManager.set_volume(byVolume);
	}

	/**
	 * byVibratorFlag is not consulted. dwTime is the vibration length in milliseconds, and nothing
	 * happens if no vibrator service was obtained.
	 */
	public void onMediaVibrator(int byVibratorFlag, int dwTime)
	{

		if (vibrator != null)
		{
			vibrator.vibrate(dwTime);
		}
	}

	/**
	 * Software drawing path that copies a short-per-pixel buffer into mBitmap and draws it
	 * unscaled at W by H. It returns at once while isGLSurview is true, or when the bitmap or
	 * buffer is null or the activity is not running.
	 */
	public void onScreenUpdate(short[] buffer)
	{

		if (isGLSurview == true)
			return;

		if (mBitmap == null || buffer == null || isRunning == false)
			return;

		lcdbuffer.put(buffer);
		// put advanced the buffer position, so rewinding lets copyPixelsFromBuffer read from the
		// start.
		lcdbuffer.rewind();

		mBitmap.copyPixelsFromBuffer(lcdbuffer);
		Canvas canvas = mHolder.lockCanvas(null);

		try
		{

			synchronized (mHolder)
			{
				canvas.drawBitmap(mBitmap, new Rect(0, 0, W, H), new Rect(0, 0,
				        W, H), null);
				

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
		finally
		{
			// The canvas is posted in finally so the surface is released even if drawing throws.
			if (canvas != null)
				mHolder.unlockCanvasAndPost(canvas);
		}

	}

	public void OpenFeint_DashboardOpen()
	{
		Dashboard.open();
	}

	/**
	 * Only onSuccessEx informs native code, passing resID back; plain onSuccess and failures are
	 * not reported.
	 */
	public void OpenFeint_UnLockAchievement(String pID)
	{
		new Achievement(pID).unlock(new Achievement.UnlockCB()
		{

			@Override
			public void onSuccess(boolean newUnlock)
			{
			}

			@Override
			public void onSuccessEx(boolean newUnlock, String resID)
			{
				Natives.onAchievementUnlocked(resID);
			}

			@Override
			public void onFailure(String exceptionMessage)
			{

			}
		});
	}

	/**
	 * The score is submitted with no display text, and the outcome is not passed to native code.
	 */
	public void OpenFeint_PostLeaderboard(String pID, int score)
	{
		Score s = new Score(score, null);
		Leaderboard l = new Leaderboard(pID);
		s.submitTo(l, new Score.SubmitToCB()
		{
			@Override
			public void onSuccess(boolean newHighScore)
			{
			}

			@Override
			public void onFailure(String exceptionMessage)
			{

			}
		});
	}

	/**
	 * Opens this app's own store listing through a market: URI; startActivity throws
	 * ActivityNotFoundException if nothing handles it.
	 */
	public void onBuyFullVersion()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.eltavan.bugswarsgoogle"));
		startActivity(intent);
	}

	/**
	 * Logs in using the phone's line number as user ID together with mUserPwd, and creates the
	 * account first when checkUserID reports that it does not exist. Returns 1 on success and 0 on
	 * failure, and a null line number fails at once. A server step fails only on a result other
	 * than 0 or the two tolerated codes. For example, checkUserID returning 110110004 skips
	 * account creation and still attempts login.
	 */
	public int PlayBean_Login()
	{
		mUserID = tm.getLine1Number();
		boolean bFail = false;

		if (mUserID != null)
		{
			UserInfo user = new UserInfo();
			user.setId(mUserID);
			user.setPwd(mUserPwd);

			// 110110004 and 110125007 are tolerated server results
			int nRet = BugsWarsServer.getInstance().checkUserID(user);
			if (nRet == 0)
			{
				if (!user.getExist())
				{
					nRet = BugsWarsServer.getInstance().createUser(user);
					if (nRet != 0
					        && nRet != 110110004
					        && nRet != 110125007)
						bFail = true;
				}
			}
			else
			{
				if (nRet != 0
				        && nRet != 110110004
				        && nRet != 110125007)
					bFail = true;
			}

			if (!bFail)
			{
				nRet = BugsWarsServer.getInstance().login(user);

				if (nRet != 0 && nRet != 110110004
				        && nRet != 110125007)
					bFail = true;
			}
		}
		else
		{
			bFail = true;
		}

		if (bFail)
			return 0;

		return 1;
	}

	/**
	 * Maps the server's logout result to the native convention: 0 from the server gives 1, and
	 * anything else gives 0.
	 */
	public int PlayBean_Logout()
	{
		if (BugsWarsServer.getInstance().logout() == 0)
			return 1;

		return 0;
	}

	/**
	 * A gift reported by the server, holding its serial number, goods code and sender ID; it is
	 * kept until PlayBean_AcceptGift removes it.
	 */
	class RcvGiftInfo
	{
		public int giftSN;
		public int goodsCode;
		public String userID;

		public RcvGiftInfo(int sn, int gcode, String id)
		{
			giftSN = sn;
			goodsCode = gcode;
			userID = id;
		}
	};

	public ArrayList<RcvGiftInfo> mArrGift = new ArrayList<RcvGiftInfo>();
	public String mUserPwd = "PLAYBEAN_USER_PASSWORD";
	public String mUserID;
	public boolean mPlayBeanInitialized;

	/**
	 * Flattens pending gifts into pipe-terminated triples. For example, gifts (5,100,a) and
	 * (6,101,b) give 5|100|a|6|101|b|, and an empty list gives an empty string.
	 */
	public String PlayBean_GetReceivedGiftInfo()
	{
		String retVal = "";
		for (int i = 0; i < mArrGift.size(); i++)
		{
			retVal += mArrGift.get(i).giftSN + "|";
			retVal += mArrGift.get(i).goodsCode + "|";
			retVal += mArrGift.get(i).userID + "|";
		}

		return retVal;
	}

	/**
	 * Logs in again before each send. The goods code is narrowed to short, so values outside
	 * -32768..32767 wrap; for example, 70000 is sent as 4464. Returns 1 only when both login and
	 * giveGift succeed.
	 */
	public int PlayBean_SendGift(String strUserID, int nGoodsCode)
	{
		if (PlayBean_Login() == 1)
		{
			int retVal = BugsWarsServer.getInstance().giveGift(strUserID, (short) nGoodsCode, "");
			if (retVal == 0)
			{
				return 1;
			}
		}

		return 0;
	}

	public int PlayBean_AcceptGift(String szGiftSN)
	{
		if (PlayBean_Login() == 1)
		{
			int retVal = 0;
			ArrayList<Integer> arrGiftSN = new ArrayList<Integer>();
			// Splits on pipes, so "5|6" becomes [5, 6]. A non-numeric token throws
			// NumberFormatException out of this method, and input with no tokens returns 0 without
			// calling the server.
			StringTokenizer tokenizer = new StringTokenizer(szGiftSN, "|");
			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				int nNum = Integer.parseInt(token);

				arrGiftSN.add(nNum);
			}

			if (arrGiftSN.size() > 0)
			{
				retVal = BugsWarsServer.getInstance().acceptGift(arrGiftSN);
				if (retVal == 0)
				{
					retVal = 1;
					// After the server accepts, each serial removes at most its first matching
					// local gift. The Integer is unboxed for the comparison, so values are
					// compared numerically.
					for (int i = 0; i < arrGiftSN.size(); i++)
					{
						for (int j = 0; j < mArrGift.size(); j++)
						{
							if (mArrGift.get(j).giftSN == arrGiftSN.get(i))
							{
								mArrGift.remove(j);
								break;
							}
						}
					}
				}
				else
				{
					retVal = 0;
				}
			}

			return retVal;
		}

		return 0;
	}

	public int PlayBean_RegisterPurchaseGoods(int nCode)
	{
		// No login is made first here, and the code is narrowed to short as in PlayBean_SendGift.
		int retVal = BugsWarsServer.getInstance().purchaseGoods((short) nCode);
		if (retVal == 0)
		{
			return 1;
		}
		return 0;
	}

	/**
	 * Server callback that appends every reported gift to mArrGift; serials already present are
	 * not checked, so a repeated notification adds the gift again.
	 */
	public void onNotifyGiftReceived(ArrayList<GiftInfo> arrGiftInfo, boolean giftLeft)
	{
		for (GiftInfo info : arrGiftInfo)
		{
			mArrGift.add(new RcvGiftInfo(info.getGiftSN(), info.getGoodsInfo().getGoodsCode(), info.getSenderID()));
		}
	}

	private IAPLibSetting LgtIapSetting = null;

	/**
	 * Of this listener's callbacks, only onItemPurchaseComplete calls into native code.
	 */
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener()
	{

		public void onItemPurchaseComplete()
		{
			Natives.onTstorePurchasedGoods();
		}

		public void onError(int eType, int eCode)
		{
			switch (eType)
			{
			}
		}

		public void onDlgPurchaseCancel()
		{

		}

		@Override
		public void onItemUseQuery(ItemUse item)
		{

		}

		public void onDlgError()
		{

		}

		public void onPurchaseDismiss()
		{

		}

		public void onDlgAutoPurchaseInfoCancel()
		{

		}

		public Boolean onItemQueryComplete()
		{
			return true;
		}

		public void onWholeQuery(ItemAuth[] itemAuths)
		{

		}

		public void onItemAuthInfo(ItemAuthInfo itemAuthInfo)
		{

		}

		public void onJoinDialogCancel()
		{

		}

		public void onJuminNumberDlgCancel()
		{

		}

	};

	// kt
	OnInAppListener mInAppListener = new OnInAppListener()
	{

		// Any purchase result is passed to native code without arg0 being inspected.
		public void OnResultPurchase(String arg0)
		{
			Natives.onTstorePurchasedGoods();
		}

		@Override
		public void OnResultOLDAPI(String oldAPIRequestURL, String result)
		{

		}

		@Override
		public void OnResultFileURL(String arg0, String arg1)
		{

		}

		@Override
		public void OnResultAPI(String arg0, Response response)
		{

		}

		@Override
		public void OnError(String arg0, String arg1)
		{

		}

	};

	/**
	 * The completion handler is installed before the billing service starts, so transaction
	 * results have a receiver; this is called from onCreate.
	 */
	private void IAPInit()
	{
		androidBillingHelper.setCompletedHandler(mTransactionHandler);
		startService(new Intent(this, androidBillingService.class));
	}

	public Handler mTransactionHandler = new Handler()
	{
		// Decides the outcome from the helper's latest purchase rather than from the Message
		// contents.
		public void handleMessage(Message msg)
		{
			// Runs on the main thread after a transaction is completed.
			if (androidBillingHelper.latestPurchase.isPurchased())
			{
				Natives.onTstorePurchasedGoods();
			}
			else
			{
				Log.i(TAG, "Fail in In App Billing");
			}
		}
	};

	String mItemID;

	/**
	 * Stores the item ID and requests a purchase only when billing is supported; otherwise nothing
	 * is reported back to native code.
	 */
	public void Tstore_PurchaseGoods(String pID)
	{
		mItemID = pID;
		if (androidBillingHelper.isBillingSupported())
		{
			androidBillingHelper.requestPurchase(this, mItemID);
		}
	}

}
