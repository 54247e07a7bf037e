/*
 * Keeps one shared MediaPlayer for short clips: playAudio creates and starts a player for a raw
 * resource, stopAudio stops and releases it, and a static flag records that a clip was started.
 */
package com.bralenor.bloodpressure.checker;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class MyAudio {

	public static MediaPlayer mediaPlayer;
	public static boolean isAudioPlaying=false;
	static int media_position;
	static int max_media;
	/**
	 * Each call replaces the static player, so a caller must stop the previous one first, as
	 * MainActivity's Chk_player does.
	 */
	public  static void playAudio(final Context c,final int id  ) 
	{
		mediaPlayer = MediaPlayer.create(c, id);
		SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

		if(!mediaPlayer.isPlaying()){
			isAudioPlaying=true;
			mediaPlayer.start();

		}
		soundPool.release();

	}
	public static boolean IsAudioPlaying(){
	
	return isAudioPlaying;
	}

	public static void stopAudio()
	{
		isAudioPlaying=false;	
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer=null;

	}
	public static int CurrentPosition() {
		if (mediaPlayer.isPlaying()) {

			media_position = mediaPlayer.getCurrentPosition();
			max_media = mediaPlayer.getDuration();

		}
		return media_position;
	}


}
