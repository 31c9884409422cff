// Stand-in for the ad SDK's InterstitialAd (no ad service here): a requested ad arrives on the main
// thread a moment later; showing it uses it up and prints a line.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Handler main = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		main.post(() -> {
			ready = true;
			listener.onReceiveAd(this);
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (ready) {
			ready = false;
			System.out.println("interstitial shown");
			main.post(() -> {
				listener.onPresentScreen(this);
				listener.onDismissScreen(this);
			});
		}
	}
}
