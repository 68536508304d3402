/*
 * ImageView that carries the PromoEntry it shows, so click handlers can read it back.
 */
package jalnobex.crosspromo;

import android.content.Context;
import android.widget.ImageView;

public class PromoItemView extends ImageView {
	private PromoEntry entry;

	public PromoItemView(Context context, PromoEntry pe) {
		super(context);
		entry = pe;
	}
	
	public PromoEntry getEntry() {
		return entry;
	}
}
