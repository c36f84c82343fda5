/*
 * Plays short clips preloaded into one SoundPool on the music stream, keyed by raw resource id.
 * load must come before play for each resource. After release the pool is null, and stop, pause
 * and resume then return at once.
 */
package com.eltavan.bugswarsgoogle;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Maps raw resource ids to SoundPool sound ids, and to the stream id of their latest play, which
 * stop, pause and resume take. isGet is true once the id is in the map, whether or not decoding
 * has finished.
 */
public class HotDogSoundPool {
	private SoundPool				mPool;
	private HashMap<Integer, Integer>	mPoolMap;
	private HashMap<Integer, Integer>	mStreamMap = new HashMap<Integer, Integer>();
	private Context					mContext;
	static final String				TAG = HotDogSoundPool.class.getSimpleName();
	private int						mVolume	= 100;
	
	private AudioManager			mAudioManager;
	
	public HotDogSoundPool(Context ctx) {
		mContext = ctx;
		// At most four clips sound at once on the music stream.
		mPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		
		mPoolMap = new HashMap<Integer, Integer>();
		
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void release() {
		if (mPool != null) {
			mPool.release();
			mPool = null;
		}
		
		if (mPoolMap != null) {
			mPoolMap.clear();
		}
		mStreamMap.clear();
	}
	
	public synchronized void load(int resID) {
		if (resID == 0)
			return;
		
		// SoundPool.load returns before decoding finishes, so an early play may be silent; loading
		// the same resource again replaces its stored sound id.
		mPoolMap.put(resID, mPool.load(mContext, resID, 1));
	}
	
	public void setVolume(int vol) {
		mVolume = vol;
	}
	
	public boolean isGet(int resID) {
		Integer soundID = mPoolMap.get(resID);
		if (soundID != null)
			return true;
		else
			return false;
	}
	
	public synchronized void play(int resID, int nloop) {
		Integer soundID = mPoolMap.get(resID);
		
		if (soundID != null) {
			// Volume is the music stream's share of its maximum, e.g. 5 of 15 gives about 0.33 on
			// both sides.
			float fVol = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Priority 0 and normal rate 1.0; an nloop of -1 repeats until stopped.
			mStreamMap.put(resID, mPool.play(soundID, fVol, fVol, 0, nloop, 1.0f));
		}
	}
	
	public synchronized void stop(int resID) {
		if (mPool == null)
			return;
		
		Integer streamID = mStreamMap.get(resID);
		if (streamID != null) {
			mPool.stop(streamID);
		}
	}
	
	public void allstop() {
		// allstop, allpause and allresume reach the latest stream of every resource played since
		// the last release.
		if (mPool == null || mPoolMap == null)
			return;
		
		for (Integer streamID: mStreamMap.values()) {
			mPool.stop(streamID);
		}
	}
	
	public void pause(int resID) {
		if (mPool == null)
			return;
		
		Integer streamID = mStreamMap.get(resID);
		if (streamID != null) {
			mPool.pause(streamID);
		}
	}
	
	public void allpause() {
		if (mPool == null || mPoolMap == null)
			return;
		
		for (Integer streamID: mStreamMap.values()) {
			mPool.pause(streamID);
		}
	}
	
	public void resume(int resID) {
		if (mPool == null)
			return;
		
		Integer streamID = mStreamMap.get(resID);
		if (streamID != null) {
			mPool.resume(streamID);
		}
	}
	
	public void allresume() {
		if (mPool == null || mPoolMap == null)
			return;
		
		for (Integer streamID: mStreamMap.values()) {
			mPool.resume(streamID);
		}
	}
	
	public void setVolumeUp() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}
	
	public void setVolumeDwn() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}
}
