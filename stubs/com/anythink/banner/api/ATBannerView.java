package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

// Stand-in for the ad SDK's banner (an ad service, not rebuilt): a plain coloured view. A load answers on the
// main thread, loaded then show (failed when the placement is empty); a tap on it answers clicked.
public class ATBannerView extends View {
    private final ATAdInfo adInfo = new ATAdInfo();
    private String placementId;
    private b listener;

    public ATBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setOnClickListener(v -> listener.onBannerClicked(adInfo));
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(b listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onBannerFailed(new AdError("1", "placementId is empty"));
                return;
            }
            listener.onBannerLoaded();
            listener.onBannerShow(adInfo);
        });
    }
}
