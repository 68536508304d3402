/*
 * One promotion: the target package, the image location and its source, display flags, and a
 * weight used both for sorting and for weighted random picks.
 */
package jalnobex.crosspromo;

import java.util.ArrayList;

public class PromoEntry implements Comparable {
	public String packageName = null;
	public String title = null;
	public String imagePath = null;
	public int imageSource = -1;  // 0: asset, 1 or 2: loaded through a context
	public boolean interstitial = false;
	public boolean showAtStart = false;
	public boolean showAtEnd = false;
	public int weight = 0;
	
	public boolean pending = false;
	
	public void prepare() {}
	
	@Override
	public int compareTo(Object object) {
		return compareWeightTo((PromoEntry) object);
	}
	
	/**
	 * Higher weight sorts first: for weights 100 and 5 this returns -95, so the 100 entry comes
	 * first.
	 */
	public int compareWeightTo(PromoEntry other) {
        return other.weight - weight;
	}
	
	/**
	 * Every entry in promos needs a non-null imagePath; an empty list returns false.
	 */
	public static boolean containsImage(ArrayList<PromoEntry> promos, String image) {
		boolean result = false;
		
		for (PromoEntry promo : promos) {
			if (promo.imagePath.equals(image)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
}
