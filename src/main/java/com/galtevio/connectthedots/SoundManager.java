/*
 * Loads and plays short clips through one shared SoundPool of up to 4 streams. getInstance creates
 * a single instance whose constructor loads reply, number and letter clips by raw resource name,
 * and task clips are added later by resource id. Clips are keyed by name. Adding a key already
 * present does nothing, and playing a missing key does nothing. play pauses the last started
 * stream first, so only one stream id is tracked.
 */
package com.galtevio.connectthedots;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Random;

public class SoundManager 
{
	private static final Random RANDOM = new Random();
	private static final int MAX_NUMBER = 25;
	private static final int REPLICAS_COUNT = 28;

	private static final String TASK_AUDIO_PREFIX = "task_audio_id_";

	private static SoundManager mInstance = null;
	private SoundPool mSoundPool;
	private HashMap<String, Integer> mSoundPoolMap;
	private Context mContext;
	private int mStreamId;

	public static SoundManager getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new SoundManager(context);
		}

		return mInstance;
	}

	private SoundManager(Context context) 
	{
		mSoundPoolMap = new HashMap<String, Integer>();
		mContext = context;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		
		for (int i = 1; i <= REPLICAS_COUNT; i++)
		{
	    	addSound("correct" + i);
		}
		
		CaptionStrategy numbersStrategy = new NumbersCationStrategy(1, 1);
		
		// With offset 1 and step 1, indices 0 to 51 give the names n1 to n52.
		for (int i = 0; i < 52; i++)
		{
			addSound(numbersStrategy.getSoundName(i));
		}
		
		for (String letter : LettersCaptionStrategy.LETTERS)
		{
			addSound(letter);
		}
	}
	
	public void addTaskAudio(int taskAudio){
		addSound(TASK_AUDIO_PREFIX + taskAudio, taskAudio);
	}

	public void autoPause()
	{
		if (mSoundPool != null) 
			mSoundPool.pause(mStreamId);
	}

	public void play(String soundName)
	{
		play(soundName, true);
	}
	
	public void play(String soundName, boolean pause)
	{
		if (pause)
		{
			autoPause();
		}
		
		doPlay(soundName);
	}
	
	public void playReplica()
	{
		// nextInt(28) gives 0 to 27, so the key is one of correct1 to correct28.
		play("correct" + (1 + RANDOM.nextInt(REPLICAS_COUNT)));
	}
	
	public void playTaskAudio(int taskAudio){
		play(TASK_AUDIO_PREFIX + taskAudio);
	}
	
	private void addSound(String soundName)
	{
		addSound(soundName, mContext.getResources().getIdentifier(soundName, "raw", mContext.getPackageName()));
	}

	private void addSound(String key, int resId)
	{
		if (!mSoundPoolMap.containsKey(key))
		{
			mSoundPoolMap.put(key, mSoundPool.load(mContext, resId, 1));
		}
	}

	private void doPlay(String key)
	{
		if (mSoundPoolMap.containsKey(key))
		{
			// Plays at 0.99 volume on both channels, with no loop and at normal rate.
			mStreamId = mSoundPool.play(mSoundPoolMap.get(key), 0.99f, 0.99f, 1, 0, 1.0f);
		}
	}

}
