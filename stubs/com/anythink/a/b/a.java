package com.anythink.a.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.basead.ui.BaseScreenAdView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

// Stand-in for the ad SDK's interstitial ad (an ad service, not rebuilt). a() loads and answers on the main
// thread: loaded, or load failed when the placement is empty. a(Activity) shows a loaded ad as a full-screen
// BaseScreenAdView and answers show; a tap on it answers clicked, its close button closes it and answers close.
// A shown ad is used up: it must be loaded again before the next show.
public class a {
    private final ATAdInfo adInfo = new ATAdInfo();
    private final String placementId;
    private c listener;
    private boolean ready;

    public a(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onInterstitialAdLoadFail(new AdError("1", "placementId is empty"));
                return;
            }
            ready = true;
            listener.onInterstitialAdLoaded();
        });
    }

    public boolean b() {
        return ready;
    }

    public void a(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        activity.runOnUiThread(() -> {
            new BaseScreenAdView(activity, Color.rgb(33, 150, 243), new BaseScreenAdView.AdController(
                    () -> listener.onInterstitialAdClicked(adInfo), () -> listener.onInterstitialAdClose(adInfo)));
            listener.onInterstitialAdShow(adInfo);
        });
    }
}
