// Stand-in for the ad service's SDK: there is no ad service, so loadAd() reports an error to the
// listener, no ad is ever loaded and show() does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {

	}

	public void setAdListener(InterstitialAdListener listener) {

		this.listener = listener;
	}

	public void loadAd() {

		if (listener != null) listener.onError(this, new AdError());
	}

	public boolean isAdLoaded() {

		return false;
	}

	public boolean show() {

		return false;
	}
}
