/*
 * Stand-in for the Adtech ad SDK's banner (ads are not rebuilt): a plain placeholder strip that
 * load() shows.
 */
package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdtechBannerView extends TextView {

    public AdtechBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Publicité");
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setBackgroundColor(0xFFE0E0E0);
        setTextColor(0xFF212121);
        setVisibility(GONE);
    }

    public void getAdConfiguration() {
    }

    public void load() {
        setVisibility(VISIBLE);
    }

    public void stop() {
    }
}
