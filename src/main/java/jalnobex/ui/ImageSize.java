/*
 * Plain mutable holder for a pixel width and height.
 */
package jalnobex.ui;

public class ImageSize {

    public int width;
    public int height;

    public ImageSize (int width, int height) {
        this.width = width;
        this.height = height;
    }

}
