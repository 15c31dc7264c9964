/*
 * Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt here). No ad is ever
 * served, so nothing calls these.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
