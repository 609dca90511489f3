/*
 * Stand-in for the Adtech ad SDK's interstitial callback (ads are not rebuilt).
 */
package com.adtech.mobilesdk.publisher.view;

public class AdtechInterstitialViewCallback {

    public void onAdSuccess() {
    }

    public void onAdDismiss() {
    }
}
