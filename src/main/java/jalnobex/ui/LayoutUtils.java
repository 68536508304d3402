/*
 * Builds LinearLayout parameters that wrap content in both width and height.
 */
package jalnobex.ui;

import android.widget.LinearLayout;

public class LayoutUtils {

    public static LinearLayout.LayoutParams createWrapContentParams() {
        return new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

}
