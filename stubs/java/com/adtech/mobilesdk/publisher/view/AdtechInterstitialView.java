/*
 * Stand-in for the Adtech ad SDK's interstitial (ads are not rebuilt): load() shows a plain
 * placeholder and reports success; a tap on it closes it and reports the dismissal.
 */
package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class AdtechInterstitialView extends Button implements View.OnClickListener {

    private AdtechInterstitialViewCallback callback;

    public AdtechInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Publicité - Fermer");
        setBackgroundColor(0xFFFFC107);
        setTextColor(0xFF212121);
        setPadding(64, 96, 64, 96);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void getAdConfiguration() {
    }

    public void setViewCallback(AdtechInterstitialViewCallback callback) {
        this.callback = callback;
    }

    public void load() {
        setVisibility(VISIBLE);
        if (callback != null) {
            callback.onAdSuccess();
        }
    }

    public void stop() {
    }

    @Override
    public void onClick(View view) {
        setVisibility(GONE);
        if (callback != null) {
            callback.onAdDismiss();
        }
    }
}
