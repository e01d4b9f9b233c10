/*
 * Keeps one SoundPool and a map from dot number to loaded clip id. initSounds must run before
 * addSound, playSound or release, because it creates both the pool and the map.
 */
package com.galtevio.connectthedots;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * The clips of the dot numbers; a number without a clip plays nothing.
 */
public class NumberSoundManager 
{
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private Context mContext;

	public void initSounds(Context context)
	{
		mContext = context;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
	}

	public void addSound(int number, int resId)
	{
		mSoundPoolMap.put(number, mSoundPool.load(mContext, resId, 1));
	}

	public void playSound(int number)
	{
		if (mSoundPoolMap.containsKey(number))
		{
			// Plays at near-full volume on both channels, priority 1, no loop, normal rate.
			mSoundPool.play(mSoundPoolMap.get(number), 0.99f, 0.99f, 1, 0, 1.0f);
		}
	}

	public void release()
	{
		mSoundPool.release();
	}
}
