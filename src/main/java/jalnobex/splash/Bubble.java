package jalnobex.splash;

import android.graphics.Bitmap;

/**
 * A bubble.
 */
public class Bubble {

	/**
	 * Bubble color.
	 */
	public int color;
	/**
	 * The bitmap is never set by the constructor, so it can be null.
	 */
	public Bitmap bitmap;

	/**
	 * Constructor.
	 * 
	 * @param color
	 *            Bubble color.
	 */
	public Bubble(int color) {
		this.color = color;
	}
}
