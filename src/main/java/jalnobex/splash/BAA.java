package jalnobex.splash;

import android.app.Activity;

/**
 * The screen that the menu's trophies button opens.
 */
public class BAA extends Activity
{
}
