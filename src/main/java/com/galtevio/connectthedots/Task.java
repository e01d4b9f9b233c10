/*
 * Holds one puzzle's picture, background base name, audio resource and dot coordinates, all set
 * once in the constructor. getDots returns the array itself rather than a copy.
 * getBackgroundResource appends "_bg" to the base name and picks that drawable's variant for the
 * screen resolution.
 */
package com.galtevio.connectthedots;

import android.content.Context;

public class Task
{
	private int mImageResource;
	private String mBackground;
	private int[][] mDots;
	private int mAudioResource;

	public Task(int imageResource, String background, int audioResource, int[][] dots)
	{
		mImageResource = imageResource;
		mBackground = background;
		mAudioResource = audioResource;
		mDots = dots;
	}

	public int getAudioResource(){
		return mAudioResource;
	}
	
	public int getBackgroundResource(Context context)
	{
		return DrawableUtils.getDrawableResourceByResolution(
				context.getResources(), mBackground + "_bg");
	}

	public int[][] getDots()
	{
		return mDots;
	}

	public int getImageResource()
	{
		return mImageResource;
	}
	
	public String getImageBackgroundResource(){
		return mBackground;
	}

}
