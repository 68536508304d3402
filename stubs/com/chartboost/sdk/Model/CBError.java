/* Stand-in for the Chartboost SDK's error kinds that its delegate callbacks carry. */
package com.chartboost.sdk.Model;

public class CBError {
	/**
	 * Only the constant this stub reports is defined; the real enum has many more.
	 */
	public enum CBImpressionError { NO_AD_FOUND }

	public enum CBClickError { URI_UNRECOGNIZED }
}
