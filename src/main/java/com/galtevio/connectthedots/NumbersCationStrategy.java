/*
 * Number captions for dots: index i gets offset + step*i, so offset 1 and step 2 give 1, 3, 5, and
 * the sound name prefixes that with "n".
 */
package com.galtevio.connectthedots;

public class NumbersCationStrategy implements CaptionStrategy 
{
	private static final String PREFIX = "n";
	
	private int mOffset;
	private int mStep;
	
	public NumbersCationStrategy(int offset, int step)
	{
		mStep = step;
		mOffset = offset;
	}
	
	@Override
	public String getCaption(int index)
	{
		return Integer.toString(mOffset + mStep*index);		
	}

	@Override
	public String getSoundName(int index)
	{
		return PREFIX + getCaption(index);
	}
	
	
}
