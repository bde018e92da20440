/*
 * Drives the ad flows end to end through JS messages. advInit waits for the ad config, ad() builds
 * an action message for one placement, and event() waits for the reply with a given callbackName
 * in its extra. screenAd() takes the newest child of the decor view as the ad on screen, so tests
 * check both replies and the view hierarchy.
 */
package com.xianqu.happychess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.lanbero.gamesdk.AdvBridge;
import com.lanbero.gamesdk.common.AppSDK;

import org.junit.Test;

import java.util.Map;

public class AdsTest extends GameTestBase {
    private void advInit() throws Exception {
        gameInit();
        js("{\"action\":\"adv-init\"}");
        // Polls up to 300 times with pump(10) and stops as soon as the ad data map appears; the
        // assert then fails if it never did.
        for (int i = 0; i < 300 && AppSDK.getInstance().getAdConfig().getAdDataMap() == null; i++) pump(10);
        assertNotNull(AppSDK.getInstance().getAdConfig().getAdDataMap());
    }

    private static String ad(String action, String placement) {
        // E.g. ad("adv-show", "banner") gives
        // {"action":"adv-show","extra":{"placementId":"banner"}}, with the placement inserted as
        // is.
        return "{\"action\":\"" + action + "\",\"extra\":{\"placementId\":\"" + placement + "\"}}";
    }

    private Map<String, Object> event(String action, String callbackName) throws Exception {
        // Replies for the same action with other callback names stay queued for later calls, since
        // reply removes only the one it matches.
        return reply(action, m -> callbackName.equals(extra(m).get("callbackName")));
    }

    private ViewGroup decor() {
        return (ViewGroup) game.get().getWindow().getDecorView();
    }

    private ViewGroup screenAd() {
        // Relies on a shown ad being added as the last child of the decor view.
        return (ViewGroup) decor().getChildAt(decor().getChildCount() - 1);
    }

    @Test
    public void rewardVideoIsPreloadedShownRewardedAndClosed() throws Exception {
        advInit();
        js(ad("adv-preload", "reward_video"));
        // Gson reads JSON numbers as Double, so the tag compares with 2.0.
        assertEquals(2.0, event("adv-preload", "onAdLoaded").get("tag"));
        // The count before showing lets the test check that the ad adds exactly one view and that
        // closing removes it.
        int views = decor().getChildCount();
        js(ad("adv-show", "reward_video"));
        event("adv-show", "onReward");
        assertEquals(views + 1, decor().getChildCount());
        // Clicking the first child of the ad view closes it, as the close reply and the restored
        // count that follow show.
        screenAd().getChildAt(0).performClick();
        assertEquals("reward_video", extra(event("adv-show", "onRewardedVideoAdClosed")).get("placementId"));
        assertEquals(views, decor().getChildCount());

        // 清缓存后未预加载的广告不再展示
        js("{\"action\":\"adv-clean-cache\"}");
        js(ad("adv-show", "reward_video"));
        // No reply is awaited here, so the pump gives any view time to appear before the count is
        // checked.
        pump(200);
        assertEquals(views, decor().getChildCount());
    }

    @Test
    public void interstitialIsClickedAndClosed() throws Exception {
        advInit();
        js(ad("adv-preload", "interstitial"));
        event("adv-preload", "onAdLoaded");
        js(ad("adv-show", "interstitial"));
        event("adv-show", "onInterstitialAdShow");
        ViewGroup ad = screenAd();
        // A click on the ad itself reports a click; only its first child closes it, after which
        // the ad has no parent.
        ad.performClick();
        event("adv-show", "onInterstitialAdClicked");
        ad.getChildAt(0).performClick();
        event("adv-show", "onInterstitialAdClose");
        assertNull(ad.getParent());
    }

    @Test
    public void bannerTakesThePreloadedPlaceAndHides() throws Exception {
        advInit();
        // 预加载给出的位置在屏幕下半部分，展示时没有坐标，沿用它
        js("{\"action\":\"adv-preload\",\"extra\":{\"placementId\":\"banner\","
                + "\"extra\":{\"left\":10,\"top\":400,\"width\":300,\"height\":50}}}");
        event("adv-preload", "onAdLoaded");
        js(ad("adv-show", "banner"));
        event("adv-show", "onBannerShow");
        assertSame(decor(), AdvBridge.bannerView.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) AdvBridge.bannerView.getLayoutParams()).gravity);
        // two more shows before either loads: one banner on screen, the earlier ones gone
        View first = AdvBridge.bannerView;
        js(ad("adv-show", "banner"));
        js(ad("adv-show", "banner"));
        event("adv-show", "onBannerShow");
        event("adv-show", "onBannerShow");
        assertNull(first.getParent());
        int banners = 0;
        // Counts banner views among the decor view's children; there must be exactly one.
        for (int i = 0; i < decor().getChildCount(); i++) if (decor().getChildAt(i) instanceof ATBannerView) banners++;
        assertEquals(1, banners);
        js(ad("adv-hide-banner", "banner"));
        // The last 0 is the delta for the double comparison.
        assertEquals(0, errCode(reply("adv-hide-banner")), 0);
        assertNull(AdvBridge.bannerView.getParent());
    }

    @Test
    public void appAdsAnswerLoadedAndUnknownPlacementsFail() throws Exception {
        advInit();
        // app_native and app_interstitial report onAdLoaded on show without a preload.
        js(ad("adv-show", "app_native"));
        assertEquals("app_native", extra(event("adv-show", "onAdLoaded")).get("placementId"));
        js(ad("adv-show", "app_interstitial"));
        assertEquals("app_interstitial", extra(event("adv-show", "onAdLoaded")).get("placementId"));

        js(ad("adv-preload", "splash"));
        // Each bad request answers with onAdFailed: an unknown type on preload, a missing
        // placementId on show, and a non-banner placement on hide.
        assertEquals("广告类型为空", extra(event("adv-preload", "onAdFailed")).get("errMsg"));
        js("{\"action\":\"adv-show\",\"extra\":{}}");
        assertEquals("placementId 为空", extra(event("adv-show", "onAdFailed")).get("errMsg"));
        js(ad("adv-hide-banner", "splash"));
        event("adv-hide-banner", "onAdFailed");
    }
}
