package com.eltavan.bugswarsgoogle;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Maps raw resource ids to SoundPool sound ids. isGet is true once the id is in the map, whether
 * or not decoding has finished.
 */
public class HotDogSoundPool {
	private SoundPool				mPool;
	private HashMap<Integer, Integer>	mPoolMap;
	private Context					mContext;
	static final String				TAG = HotDogSoundPool.class.getSimpleName();
	private int						mVolume	= 100;
	
	private AudioManager			mAudioManager;
	
	public HotDogSoundPool(Context ctx) {
		mContext = ctx;
		// At most 4 sounds play at once on the music stream.
		mPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		
		mPoolMap = new HashMap<Integer, Integer>();
		
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * After release, stop, pause, resume and the all- methods return early.
	 */
	public void release() {
		if (mPool != null) {
			mPool.release();
			mPool = null;
		}
		
		if (mPoolMap != null) {
			mPoolMap.clear();
		}
	}
	
	public synchronized void load(int resID) {
		if (resID == 0)
			return;
		
		// Loading is asynchronous with priority 1. A play right after load may give no sound until
		// decoding finishes.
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
	
	/**
	 * nloop 0 plays once, -1 loops forever, and n plays n+1 times. Volume follows the music
	 * stream, e.g. 10 of 15 gives about 0.667. Priority is 0 and rate 1.0.
	 */
	public synchronized void play(int resID, int nloop) {
		mContext.getSystemService(Context.AUDIO_SERVICE);
		Integer soundID = mPoolMap.get(resID);
		
		if (soundID != null) {
			float fVol = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mPool.play(soundID, fVol, fVol, 0, nloop, 1.0f);
		}
	}
	
	public synchronized void stop(int resID) {
		if (mPool == null)
			return;
		
		Integer soundID = mPoolMap.get(resID);
		if (soundID != null) {
			mPool.stop(soundID);
		}
	}
	
	public void allstop() {
		if (mPool == null || mPoolMap == null)
			return;
		
		for (Integer ch: mPoolMap.keySet()) {
			Integer soundID;
			
			soundID = ch;
			mPool.stop(soundID);
		}
	}
	
	public void pause(int resID) {
		if (mPool == null)
			return;
		
		Integer soundID = mPoolMap.get(resID);
		if (soundID != null) {
			mPool.pause(soundID);
		}
	}
	
	public void allpause() {
		if (mPool == null || mPoolMap == null)
			return;
		
		for (Integer ch: mPoolMap.keySet()) {
			Integer soundID;
			
			soundID = ch;
			mPool.pause(soundID);
		}
	}
	
	public void resume(int resID) {
		if (mPool == null)
			return;
		
		Integer soundID = mPoolMap.get(resID);
		if (soundID != null) {
			mPool.resume(soundID);
		}
	}
	
	public void allresume() {
		if (mPool == null || mPoolMap == null)
			return;
		
		for (Integer ch: mPoolMap.keySet()) {
			Integer soundID;
			
			soundID = ch;
			mPool.resume(soundID);
		}
	}
	
	public void setVolumeUp() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}
	
	public void setVolumeDwn() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}
}
