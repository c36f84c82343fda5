package com.eltavan.bugswarsgoogle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.eldetia.auth.nanda.standin.NandaStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

// The README's start: the app from its launcher under Robolectric, with the Nanda stand-in server on loopback.
// Run it with: mvn -q test -Dtest=StartApp
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		ShadowLog.stream = System.out;
		NandaStandInServer server = new NandaStandInServer();
		BugsWars.BP_IP = server.getIp();
		BugsWars.BP_Port = server.getPort();

		// what a phone has: a phone number and playable sounds
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		Intent next = shadowOf(intro).getNextStartedActivity();
		Robolectric.buildActivity(BugsWars.class, next).setup();
		server.close();
	}
}
