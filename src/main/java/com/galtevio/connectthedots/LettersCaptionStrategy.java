/*
 * Gives each dot index a letter caption, upper case when the constructor asks, and always the
 * lowercase letter as its sound name.
 */
package com.galtevio.connectthedots;

public class LettersCaptionStrategy implements CaptionStrategy 
{
	public static String[] LETTERS = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
			"n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
	
	private boolean mUpperCase;
	
	public LettersCaptionStrategy(boolean upperCase)
	{
		mUpperCase = upperCase;
	}
	
	@Override
	public String getCaption(int index)
	{
		// Index 0 gives "a" or "A"; indexes outside 0 to 25 throw ArrayIndexOutOfBoundsException.
		return mUpperCase ? LETTERS[index].toUpperCase() : LETTERS[index];
	}

	@Override
	public String getSoundName(int index)
	{
		return LETTERS[index];
	}
}
