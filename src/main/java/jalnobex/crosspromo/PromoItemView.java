package jalnobex.crosspromo;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView that carries the PromoEntry its click handler acts on.
 */
public class PromoItemView extends ImageView {
	private PromoEntry ea;

	public PromoItemView(Context context, PromoEntry pe) {
		super(context);
		ea = pe;
	}
	
	public PromoEntry getEa() {
		return ea;
	}
}
