/*
 * Plays named raw sound resources through one process-wide instance that owns a SoundPool for
 * short clips and four MediaPlayer channels for longer ones. Callers get the instance, call
 * set_init once, then call set_loadfile per sound. Loading decides the path: play, stop and the
 * pause, resume and volume calls try the SoundPool first and fall back to the channels. A channel
 * is free while its mComplete is true, and mOwner records who started it so stop can target one
 * owner's sounds.
 */
package com.eltavan.bugswarsgoogle;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

public class HotDogMediaManager {
	private HotDogSoundPool		mSoundPool;	
	private volatile HashMap<Integer, HotDogMediaPlayer>	mMedia;
	private Context												mContext;
	
	static final String	TAG = HotDogMediaManager.class.getSimpleName();
	private	static HotDogMediaManager		manager;
	public static final int _MEDIA_CHANNEL	= 4;
	   
	private HotDogMediaManager(Context ctx) {
		mMedia		=  new HashMap<Integer, HotDogMediaPlayer>();
		mContext	= ctx;
	}
	
	/**
	 * Only the first call's context is kept. set_init must run before play, stop or the BGM calls,
	 * because they dereference mSoundPool and the channel map.
	 */
	public static HotDogMediaManager getInstance(Context ctx) {
		if (manager == null) {
			manager = new HotDogMediaManager(ctx);		
		}
		return manager;		
	}
	
	public void set_init() {
		if (manager != null) {
			mSoundPool = new HotDogSoundPool(mContext);
			
			for (int i = 0; i < _MEDIA_CHANNEL ; i++) {				
				HotDogMediaPlayer mp = new HotDogMediaPlayer(mContext);
				mMedia.put(i, mp);
			}	
		}
	}
	
	public void set_loadfile(String path) {
		if (manager != null) {
			int					rid;
			InputStream			stream;	
			
			try {
				// The name is resolved by reflection on the generated R.raw class; an unknown name
				// logs and loads nothing.
				rid = R.raw.class.getField(path).getInt(null);
			}
			catch (Exception err) {
				Log.d(TAG, "Not Resource Load");
				return;
			}
			
			stream = mContext.getResources().openRawResource(rid);
			try {
				// only small files go to the SoundPool
				if (stream.available() < 1024 * 1024 + 64)
					mSoundPool.load(rid);
				// Larger files are registered nowhere, so play finds them missing from the pool
				// and streams them on a free channel: a 2 MB track uses MediaPlayer, while a 40 KB
				// clip goes to the pool.
				stream.close();
			}
			catch (Exception err) {
				Log.d(TAG, "Error Input Stream");
			}
			
		}
	}
	
	/**
	 * Either a music stream volume of 0 or a silent or vibrate ringer mode is enough to report
	 * silence.
	 */
	public boolean isSilentMode() {
		boolean				bSilentMode = false;
		AudioManager		audiomgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		
		int mode = audiomgr.getRingerMode();
		int vol = audiomgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		if (vol == 0) {
			bSilentMode = true;
		}
		
		switch (mode) {
		case AudioManager.RINGER_MODE_SILENT:
		case AudioManager.RINGER_MODE_VIBRATE:
			bSilentMode = true;
			break;
		}
		return bSilentMode;
	}
	
	public void onMediaEnableBGMSnd() {
		for (int i = 0; i < _MEDIA_CHANNEL ; i++) {				
			HotDogMediaPlayer mp = mMedia.get(i);
			// Only busy background-music channels change; setVolume ignores the 1 and restores the
			// level from the current music stream volume.
			if ( mp.mComplete == false && mp.mBGM == 1 ) {
				mp.setVolume(1);
				mp.mSilent = 0;
			}
		}
	}
	
	public void onMediaDisableBGMSnd() {
		for (int i = 0; i < _MEDIA_CHANNEL ; i++) {
			HotDogMediaPlayer mp = mMedia.get(i);
			// Finished channels and non-BGM channels keep their volume.
			if ( mp.mComplete == false && mp.mBGM == 1 ) {
				mp.setVolumeDirect(0);
				mp.mSilent = 1;
			}
		}
	}
	
	// loop : 0 = play once, 1 = endless loop, > 1 = loop count (SoundPool only)
	// bChkSameSnd : 0 = no, 1 = yes
	public void play(int nOwner, String path, int loop, int bChkSameSnd, int bSilent, int bBGM) {
		// resource name to raw resource id
		int rid;
		try {
			rid = R.raw.class.getField(path).getInt(null);
		}
		catch (Exception err) {
			Log.d(TAG, "Not Resource Play");
			return;
		}
		
		if (mSoundPool.isGet(rid)) {
			try {
				// SoundPool takes -1 as endless, so loop 1 is translated; other counts pass
				// through, e.g. 0 plays once and 2 plays three times.
				if (loop == 1)
					mSoundPool.play(rid, -1);
				else
					mSoundPool.play(rid, loop);
			}catch (Exception err) {
				Log.d(TAG, "SoundPool Play Failed");
			}
			return;
		}
		
		// A one-shot sound takes the lowest-numbered free channel; if all four are busy it is
		// dropped without a log.
		if (loop == 0) {
			try {
				for (int i = 0; i < _MEDIA_CHANNEL ; i++) {
					HotDogMediaPlayer mp = mMedia.get(i);
					
					if (mp.mComplete == true) {
						mp.play(rid, bSilent, bBGM);
						mp.setLoop(0);
						mp.mOwner = nOwner;
						break;
					}
				}
			}
			catch (Exception err) {
			}
			return;
		}
		else {
			try {
				// With the check on, a looping sound already running on a busy channel is not
				// started again.
				if (bChkSameSnd == 1) {
					for (int i = 0; i < _MEDIA_CHANNEL ; i++) {
						HotDogMediaPlayer mp = mMedia.get(i);
						
						if (mp.mResID == rid && mp.mComplete == false)
							return;
					}
				}
				
				for (int i = 0; i < _MEDIA_CHANNEL ; i++) {
					HotDogMediaPlayer mp = mMedia.get(i);
					
					if (mp.mComplete == true) {
						mp.play(rid, bSilent, bBGM);
						mp.setLoop(1);
						mp.mOwner = nOwner;
						break;
					}
				}
			}
			catch (Exception err) {
				Log.d(TAG, "MediaPlayer Play Failed");
			}
			return;
		}
	}
	
	
	public void stop(int nOwner, String path) {
		if (manager != null) {
			
			int rid = 0;
			
			try {
				rid = R.raw.class.getField(path).getInt(null);
			}
			catch (Exception err) {
				Log.d(TAG, "Not Resource Stop");
			}
			
			if (mSoundPool.isGet(rid)) {
				mSoundPool.stop(rid);
			}
			else {
				try {	
					for (int i = 0; i < _MEDIA_CHANNEL ; i++) {
						HotDogMediaPlayer mp = mMedia.get(i);
						
						if (mp.mResID == rid) {
							// Owner 0 stops every channel playing this resource; any other owner
							// stops only channels it started.
							if (nOwner == 0 || mp.mOwner == nOwner) {
								mp.stop();
							}
						}
					}
				}
				catch (Exception err) {
					
				}
				return;
			}
		}
	}
	
	public void allstop() {
		try {
			if (manager != null) {
				mSoundPool.allstop();
				
				for (Integer ch: mMedia.keySet()) {
					HotDogMediaPlayer mp = mMedia.get(ch);
					mp.stop();
				}
			}
		} catch (Exception err) {
			
		}
	}
	
	public void pause() {
		if (manager != null) {
			mSoundPool.allpause();
			
			for (Integer ch: mMedia.keySet()) {
				HotDogMediaPlayer mp = mMedia.get(ch);
				mp.pause();
			}
		}
	}
	
	public void resume() {
		if (manager != null) {
			mSoundPool.allresume();
			
			// only channels still in use: finished or stopped ones stay silent
			for (Integer ch: mMedia.keySet()) {
				HotDogMediaPlayer mp = mMedia.get(ch);
				if (mp.mComplete == false)
					mp.play();
			}
		}
	}
	
	public void release() {
		if (manager != null) {
			mSoundPool.release();
			
			for (Integer ch: mMedia.keySet()) {
				HotDogMediaPlayer mp = mMedia.get(ch);
				mp.release();
			}
			
			// The instance survives release with no channels and a released pool, so set_init is
			// needed before further playback.
			mMedia.clear();
		}
	}
	
	public void set_volume(int volume) {
		if (manager == null)
			return;
	}
	
	public void setVolumeUp() {
		if (manager != null) {
			mSoundPool.setVolumeUp();
			
			// the stream volume is shared, so one player is enough
			for (Integer ch: mMedia.keySet()) {
				HotDogMediaPlayer mp = mMedia.get(ch);
				mp.setVolumeUp();
				break;
			}
		}
	}
	
	public void setVolumeDwn() {
		if (manager != null) {
			mSoundPool.setVolumeDwn();
			
			for (Integer ch: mMedia.keySet()) {
				HotDogMediaPlayer mp = mMedia.get(ch);
				mp.setVolumeDwn();
				break;
			}
		}
	}
		
}
