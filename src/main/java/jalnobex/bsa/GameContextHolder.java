package jalnobex.bsa;

import jalnobex.splash.AppContextHolder;

/**
 * The game's own holder of the activity that was attached last.
 */
public class GameContextHolder extends AppContextHolder
{
	/**
	 * Its own instance, apart from AppContextHolder's, so each holds its activity separately.
	 */
	private static final GameContextHolder instance = new GameContextHolder();

	public static GameContextHolder getInstance()
	{
		return instance;
	}
}
