package com.eltavan.bugswarsgoogle;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

// Robolectric's SoundPool, which also keeps the stream ids that stop, pause and resume were given
// (set for every test in robolectric.properties).
@Implements(SoundPool.class)
public class RecordingSoundPool extends ShadowSoundPool
{
	public final List<String> calls = new ArrayList<String>();

	@Implementation
	protected void stop(int streamID)
	{
		calls.add("stop " + streamID);
	}

	@Implementation
	protected void pause(int streamID)
	{
		calls.add("pause " + streamID);
	}

	@Implementation
	protected void resume(int streamID)
	{
		calls.add("resume " + streamID);
	}
}
