/*
 * Wraps one MediaPlayer as a reusable playback channel. play(resID, …) reloads it with a new
 * resource, applies the silence and background-music flags, and starts it; the completion callback
 * and stop mark the channel free through mComplete. Volume follows the device music stream rather
 * than a per-player level.
 */
package com.eltavan.bugswarsgoogle;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class HotDogMediaPlayer implements MediaPlayer.OnCompletionListener {
	
	private MediaPlayer				mPlayer;
	static final String				TAG = HotDogMediaPlayer.class.getSimpleName();
	public int						mResID;
	private int						mVolume	= 100;
	public int						mOwner;
	/**
	 * True while the channel is idle: set by the constructors, stop and onCompletion, and cleared
	 * by load.
	 */
	public boolean					mComplete;
	public int						mBGM;
	public int						mSilent;
	
	private Context					mContext;
	private AudioManager			mAudioManager;
	
	public HotDogMediaPlayer(Context ctx) {
		mComplete = true;
		mContext = ctx;
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public HotDogMediaPlayer(Context ctx, int resID) {
		mComplete = true;
		mContext = ctx;
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		load(resID);
	}
	
	public synchronized void load(int resID) {
		if (resID == 0)
			return;
		
		if (mPlayer == null) {
			// MediaPlayer.create returns an already prepared player, so start can follow without
			// prepare; any previous player is released first.
			mPlayer = MediaPlayer.create(mContext, resID);
		}
		else {
			release();
			mPlayer = MediaPlayer.create(mContext, resID);
		}
		mResID = resID;
		mComplete = false;
		mPlayer.setOnCompletionListener(this);
		setVolume(mVolume);
	}
	
	public synchronized void play() {
		if (mPlayer != null) {			
			// A running player is stopped and prepared again so that start restarts it from the
			// beginning; otherwise start begins playback or resumes after a pause.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
				try {
					mPlayer.prepare();
					mPlayer.start();	
				}catch (Exception ex){
					Log.w("Event", "play() " + ex.toString()); 
				}
			} else {
				mPlayer.start();				
			}
		}
	}
	
	/**
	 * bSilent 1 mutes this playback at 0 regardless of the stream volume.
	 */
	public synchronized void play(int resID, int bSilent, int bBGM) {
		load(resID);
		mBGM = bBGM;
		mSilent = bSilent;
		
		if (bSilent == 1)
			setVolumeDirect(0);
		
		play();
	}
	
	public synchronized void setLoop(int looping) {
		if (mPlayer != null) {
			mPlayer.setLooping(looping != 0);
		}
	}
	
	public synchronized void stop() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mComplete = true;
		}
	}
	
	public synchronized void pause() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying())
				mPlayer.pause();
		}
	}
	
	public void release() {
		
		if (mPlayer != null) {
			
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	/**
	 * Requires a loaded player, since there is no null check here.
	 */
	public void setVolumeDirect(float fVol) {
		mPlayer.setVolume(fVol, fVol);
	}
	
	public void setVolume(int vol) {
		if (mPlayer != null) {
			// the argument is ignored; the player follows the music stream volume
			float fVol = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// E.g. stream volume 9 of a maximum of 15 gives 0.6 on both sides.
			mPlayer.setVolume(fVol, fVol);
		}
	}
	
	public void setVolumeUp() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}
	
	public void setVolumeDwn() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		mComplete = true;
	}
}
