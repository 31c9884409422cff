// Stand-in for the ad SDK's AdRequest (no ad service here).
package com.google.ads;

public class AdRequest {
	public enum ErrorCode { NO_FILL }
}
