/*
 * Runs the game under Robolectric and checks each path between the Java side and the engine.
 * Before each test, start points BugsWars at one NandaStandInServer shared by the class, sets the
 * phone number, and clears static state left by other tests. It then builds Intro, and builds
 * BugsWars from the intent Intro started. Tests drive the game through engine calls, touches, keys
 * and lifecycle steps, and read results from log tags, Robolectric shadows and the server's
 * purchase list.
 */
package com.eltavan.bugswarsgoogle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.vending.billing.androidBillingHelper;
import com.android.vending.billing.androidBillingService;
import com.eldetia.auth.nanda.standin.NandaStandInServer;
import com.eltavan.bugswars.Natives;
import com.openfeint.api.resource.Achievement;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

// The app as Intro starts it; the engine's calls go through Natives' private forwarders, as JNI makes them.
@RunWith(RobolectricTestRunner.class)
public class BugsWarsTest
{
	/**
	 * The game takes this number as its user id, so purchaseRegisteredWithServer expects it at the
	 * front of the server's record.
	 */
	private static final String PHONE = "01012345678";
	/**
	 * Static, so start makes the server on the first test only and stopServer closes it after the
	 * last; users and purchases it holds carry over between tests.
	 */
	private static NandaStandInServer server;

	private Intro intro;
	private ActivityController<BugsWars> ctl;
	private BugsWars game;
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void start() throws Exception
	{
		if (server == null)
			server = new NandaStandInServer();
		// Set before the activities below are built, so the game uses this server's loopback
		// address and port.
		BugsWars.BP_IP = server.getIp();
		BugsWars.BP_Port = server.getPort();
		phone(PHONE);
		// Every sound reports a 1000 ms length and no preparation delay, so players can play, and
		// a one-shot sound ends once the main looper is idled past one second.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
		// static state left by other tests
		field(HotDogMediaManager.class, "manager").set(null, null);
		HotDogGLSurfaceView.m_bGameInit = false;
		BugsWars.mArrTouch1.clear();
		BugsWars.mArrTouch2.clear();
		Achievement.setFailure(null);

		intro = Robolectric.buildActivity(Intro.class).setup().get();
		// BugsWars gets exactly the intent Intro started, with whatever Intro put in it.
		ctl = Robolectric.buildActivity(BugsWars.class, shadowOf(intro).getNextStartedActivity()).setup();
		game = ctl.get();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.close();
	}

	/**
	 * Picks the first declared method of Natives whose name and argument count match, without
	 * checking types; invoke unboxes Integer arguments into int parameters and boxes the return,
	 * such as Integer 1 from PlayBean_Login. An exception the method throws arrives wrapped in
	 * InvocationTargetException.
	 */
	private static Object engine(String name, Object... args) throws Exception
	{
		for (Method m : Natives.class.getDeclaredMethods())
		{
			if (m.getName().equals(name) && m.getParameterCount() == args.length)
			{
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Field field(Class<?> c, String name) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Messages of one tag, in logged order; engine calls are checked through the onSendLog tag.
	 */
	private static List<String> log(String tag)
	{
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			out.add(item.msg);
		return out;
	}

	private static void phone(String number)
	{
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
	}

	private View view()
	{
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	private GLSurfaceView.Renderer renderer() throws Exception
	{
		// Tests call the renderer's callbacks themselves, with null GL objects, to run surface
		// creation and frames at chosen points.
		return (GLSurfaceView.Renderer) field(GLSurfaceView.class, "mRenderer").get(view());
	}

	// one event of pointers 0, 1, ... at x0, y0, x1, y1, ...
	private void touch(int action, float... xy)
	{
		// Pointer ids equal their index: touch(ACTION_MOVE, 11, 21, 31, 41) gives pointer 0 at
		// (11, 21) and pointer 1 at (31, 41).
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private SoundPool pool() throws Exception
	{
		return (SoundPool) field(HotDogSoundPool.class, "mPool").get(field(HotDogMediaManager.class, "mSoundPool")
		        .get(HotDogMediaManager.getInstance(game)));
	}

	private AudioManager audio()
	{
		return (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
	}

	@Test
	public void startSetsPathsAndHandsScreenSizeToEngine()
	{
		assertTrue(intro.isFinishing());
		assertEquals(BugsWars.class.getName(), ctl.getIntent().getComponent().getClassName());
		// no SD card under Robolectric: both paths are the app's files folder
		assertEquals("/data/data/com.eltavan.bugswarsgoogle/files/", Intro.mResourcePath);
		assertEquals(Intro.mResourcePath, Intro.mFilePath);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(view() instanceof HotDogGLSurfaceView);
		assertEquals(androidBillingService.class.getName(),
		        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(log("onSendLog").contains("onHotDogStart(320, 470)"));
	}

	@Test
	public void lifecycleReachesEngine()
	{
		assertFalse(log("onSendLog").contains("onHotDogResume()")); // not on the first resume
		ShadowLog.clear();
		// restart runs onRestart and then onStart, which is why onHotDogRestart is followed by
		// onHotDogStart again; the back key reaches the engine as onHotDogBack.
		ctl.pause().resume().pause().stop().restart();
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(Arrays.asList("onHotDogPause()", "onHotDogResume()", "onHotDogPause()", "onHotDogStop()",
		        "onHotDogRestart()", "onHotDogStart(320, 470)", "onHotDogBack()"), log("onSendLog"));
	}

	@Test
	public void surfaceStartsDrawingAndFramesHandTouchesToEngine() throws Exception
	{
		ShadowLog.clear();
		Locale locale = Locale.getDefault();
		// The Korean default locale makes draw-init pass 1 and the US locale 0; the old default is
		// put back so later tests are unaffected.
		Locale.setDefault(Locale.KOREA);
		renderer().onSurfaceCreated(null, null);
		Locale.setDefault(Locale.US);
		renderer().onSurfaceCreated(null, null);
		Locale.setDefault(locale);
		// This touch is queued and reaches the engine at the next frame, ahead of its draw call;
		// the second frame finds the queue empty.
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		renderer().onDrawFrame(null);
		renderer().onDrawFrame(null);
		assertEquals(Arrays.asList("onHotDogGLDrawInit(1)", "onHotDogGLDrawInit(0)", "onHotDogTouchEvent(1, 2, 10.0, 20.0)",
		        "onHotDogGLDrawFrame()", "onHotDogGLDrawFrame()"), log("onSendLog"));
	}

	@Test
	public void touchesOfPointersQueuedOnceSurfaceExists() throws Exception
	{
		// Made before onSurfaceCreated, this touch is not queued, so (1, 2) never appears below.
		touch(MotionEvent.ACTION_DOWN, 1, 2);
		renderer().onSurfaceCreated(null, null);
		ShadowLog.clear();
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		// As the expected list shows, pointers count from 1 and actions are 2 for down, 1 for move
		// and 3 for up. A pointer-down or pointer-up sends only the pointer at the shifted index,
		// while a move sends every pointer.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40);
		touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 11, 21, 31, 41);
		touch(MotionEvent.ACTION_UP, 11, 21);
		renderer().onDrawFrame(null);
		assertEquals(Arrays.asList("onHotDogTouchEvent(1, 2, 10.0, 20.0)", "onHotDogTouchEvent(2, 2, 30.0, 40.0)",
		        "onHotDogTouchEvent(1, 1, 11.0, 21.0)", "onHotDogTouchEvent(2, 1, 31.0, 41.0)",
		        "onHotDogTouchEvent(2, 3, 31.0, 41.0)", "onHotDogTouchEvent(1, 3, 11.0, 21.0)", "onHotDogGLDrawFrame()"),
		        log("onSendLog"));
	}

	@Test
	public void volumeKeysChangeMusicVolume() throws Exception
	{
		engine("onMediaInit");
		// Starting at 5 lets both a raise and a lower show; only the direction of each change is
		// checked.
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
		int up = audio().getStreamVolume(AudioManager.STREAM_MUSIC);
		assertTrue(up > 5);
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
		int down = audio().getStreamVolume(AudioManager.STREAM_MUSIC);
		assertTrue(down < up);
		assertFalse(game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertEquals(down, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void soundsPlayOnPoolOrChannels() throws Exception
	{
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		// Expected play volume for pool and player sounds alike: 6 over the music stream's
		// maximum.
		float level = 6f / audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		engine("onMediaInit");
		// Only effect_0 is loaded, so it plays from the pool while bgm_0 and effect_1 each get a
		// MediaPlayer. With 1 after the name, effect_0 gets pool loop -1 and bgm_0 loops;
		// effect_1, with 0, plays once.
		engine("onMediaLoad", "effect_0");
		engine("onMediaPlay", 1, "effect_0", 1, 0, 0, 0);
		engine("onMediaPlay", 2, "bgm_0", 1, 1, 0, 1);
		// Playing bgm_0 again on channel 2 makes no new player; players stays at two.
		engine("onMediaPlay", 2, "bgm_0", 1, 1, 0, 1);
		engine("onMediaPlay", 3, "effect_1", 0, 0, 0, 0);

		List<ShadowSoundPool.Playback> played = shadowOf(pool()).getResourcePlaybacks(R.raw.effect_0);
		assertEquals(1, played.size());
		assertEquals(-1, played.get(0).loop);
		assertEquals(level, played.get(0).leftVolume, 0.001);
		assertEquals(2, players.size());
		MediaPlayer bgm = players.get(0), effect = players.get(1);
		assertTrue(bgm.isPlaying() && bgm.isLooping());
		assertTrue(effect.isPlaying() && !effect.isLooping());

		// Only the bgm player drops to 0; the effect keeps the level, and enabling gives bgm the
		// level back.
		engine("onMediaDisableBGMSnd");
		assertEquals(0f, shadowOf(bgm).getLeftVolume(), 0.001);
		assertEquals(level, shadowOf(effect).getLeftVolume(), 0.001);
		Natives.onMediaEnableBGMSnd();
		assertEquals(level, shadowOf(bgm).getLeftVolume(), 0.001);
	}

	@Test
	public void soundsStopPauseResumeAndRelease() throws Exception
	{
		engine("onMediaInit");
		engine("onMediaLoad", "effect_0");
		engine("onMediaLoad", "effect_1");
		RecordingSoundPool pool = Shadow.extract(pool());
		engine("onMediaPlay", 3, "effect_1", 1, 0, 0, 0);
		engine("onMediaPlay", 1, "bgm_0", 1, 0, 0, 1);
		engine("onMediaPlay", 2, "bgm_1", 1, 0, 0, 1);
		engine("onMediaPlay", 4, "bgm_2", 0, 0, 0, 0);
		MediaPlayer first = players.get(0), second = players.get(1), once = players.get(2);
		// Stop matches channel and name together: channel 9 has no bgm_0, so only the call on
		// channel 1 stops the first player.
		engine("onMediaStop", 9, "bgm_0");
		assertTrue(first.isPlaying());
		engine("onMediaStop", 1, "bgm_0");
		assertFalse(first.isPlaying());
		assertTrue(second.isPlaying());
		// effect_1 was loaded, so this stop goes to the pool, giving the first "stop 1".
		engine("onMediaStop", 3, "effect_1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the one-shot sound ends

		engine("onMediaPause");
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(second).getState());
		engine("onMediaResume");
		assertTrue(second.isPlaying());
		assertFalse(once.isPlaying()); // a finished sound does not play again
		engine("onMediaAllStop");
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(second).getState());
		// the pool gets the stream id that play returned (Robolectric's pool numbers every stream 1)
		assertEquals(Arrays.asList("stop 1", "pause 1", "resume 1", "stop 1"), pool.calls);
		engine("onMediaRelease");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	@Test
	public void unknownSoundIsSkipped() throws Exception
	{
		engine("onMediaInit");
		// No sound has this name, so load, play and stop each log one line and make no player.
		engine("onMediaLoad", "no_such_sound");
		engine("onMediaPlay", 1, "no_such_sound", 1, 0, 0, 0);
		engine("onMediaStop", 1, "no_such_sound");
		assertTrue(players.isEmpty());
		assertEquals(Arrays.asList("Not Resource Load", "Not Resource Play", "Not Resource Stop"), log("HotDogMediaManager"));
	}

	@Test
	public void vibratesForEngineDuration() throws Exception
	{
		engine("onMediaVibrator", 1, 300);
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void openFeintDashboardAchievementAndLeaderboard() throws Exception
	{
		// Dashboard and score calls log under the OpenFeint tag; an unlock is reported to the
		// engine as onAchievementUnlocked.
		engine("OpenFeint_DashboardOpen");
		engine("OpenFeint_UnLockAchievement", "ach_1");
		engine("OpenFeint_PostLeaderboard", "board_1", 500);
		assertEquals(Arrays.asList("dashboard opened", "score 500 posted to leaderboard board_1"), log("OpenFeint"));
		assertTrue(log("onSendLog").contains("onAchievementUnlocked(ach_1)"));

		// While a failure message is set, unlock fails with it and AchievementActivity shows it in
		// a toast; start resets it to null.
		Achievement.setFailure("offline");
		Robolectric.buildActivity(AchievementActivity.class).setup();
		assertEquals("Error (offline) unlocking achievement.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyFullVersionOpensMarket() throws Exception
	{
		engine("onBuyFullVersion");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.eltavan.bugswarsgoogle", intent.getDataString());
	}

	@Test
	public void playBeanLoginRegistersAndLogsOut() throws Exception
	{
		// A number no other test uses, so the first login must register it on the shared server;
		// after logout the second login finds it already there.
		phone("01099990000");
		assertEquals(1, engine("PlayBean_Login"));
		assertEquals(1, engine("PlayBean_Logout"));
		assertEquals(1, engine("PlayBean_Login"));
		assertEquals("01099990000", game.mUserID);
	}

	@Test
	public void noPhoneNumberNoLogin() throws Exception
	{
		phone(null);
		assertEquals(0, engine("PlayBean_Login"));
	}

	// a gift to this phone's own user comes back through the server's notice
	@Test
	public void giftSentAndReceivedThenAccepted() throws Exception
	{
		// The server's notice arrives asynchronously, so this polls every 50 ms, up to 100 times,
		// until the received-gift string is not empty.
		assertEquals(1, engine("PlayBean_SendGift", PHONE, 7));
		String gifts = "";
		for (int i = 0; i < 100 && gifts.isEmpty(); i++)
		{
			Thread.sleep(50);
			gifts = (String) engine("PlayBean_GetReceivedGiftInfo");
		}
		// Each gift reads as serial number, goods code and sender, each ended by "|"; accepting
		// takes the serial in the same form.
		assertTrue(gifts, gifts.matches("\\d+\\|7\\|" + PHONE + "\\|"));
		assertEquals(1, engine("PlayBean_AcceptGift", gifts.split("\\|")[0] + "|"));
		assertEquals("", engine("PlayBean_GetReceivedGiftInfo"));
	}

	@Test
	public void emptyGiftListAcceptsNothing() throws Exception
	{
		assertEquals(0, engine("PlayBean_AcceptGift", ""));
	}

	@Test
	public void purchaseRegisteredWithServer() throws Exception
	{
		// The purchase is recorded under the logged-in user, so the server holds PHONE then
		// "|300".
		assertEquals(1, engine("PlayBean_Login"));
		assertEquals(1, engine("PlayBean_RegisterPurchaseGoods", 300));
		assertTrue(server.m_purchases.contains(PHONE + "|300"));
	}

	@Test
	public void paidPurchaseTellsEngine() throws Exception
	{
		// Only the next purchase is paid; idling the main looper runs the completion message
		// before the checks.
		androidBillingHelper.setNextPurchasePaid();
		engine("Tstore_PurchaseGoods", "item_1");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(log("onSendLog").contains("onTstorePurchasedGoods()"));
	}

	@Test
	public void unpaidPurchaseLoggedAsFailed() throws Exception
	{
		// The purchase is unpaid here, so BugsWars logs the failure under its TAG and does not
		// tell the engine.
		engine("Tstore_PurchaseGoods", "item_1");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(log(BugsWars.TAG).contains("Fail in In App Billing"));
		assertFalse(log("onSendLog").contains("onTstorePurchasedGoods()"));
	}

	@Test
	public void engineLogsAndDestroyClosesApp() throws Exception
	{
		engine("onSendLog", "engine says hi");
		assertTrue(log("onSendLog").contains("engine says hi"));
		// onGameDestroy finishes the activity and kills its own process, which Robolectric records
		// instead of doing.
		engine("onGameDestroy");
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
