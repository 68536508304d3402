/*
 * Holds one shared instance that remembers the activity passed to attach; each call replaces the
 * one before.
 */
package jalnobex.splash;

import android.app.Activity;

/**
 * Keeps the activity that was attached last.
 */
public class AppContextHolder
{
	private static final AppContextHolder instance = new AppContextHolder();
	private Activity activity;

	protected AppContextHolder()
	{
	}

	public static AppContextHolder getInstance()
	{
		return instance;
	}

	public void attach(Activity activity)
	{
		this.activity = activity;
	}
}
