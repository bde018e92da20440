/*
 * Connects ad requests that arrive as Action objects to the ATSDK banner, interstitial and
 * rewarded-video APIs, and sends each outcome back through SDKBridge.callJS. A placementId from
 * the action's extra map is looked up in the app's ad config to get an advId and an ad type, and
 * preloadAd and showAd dispatch on that type. Interstitial and rewarded objects are built by the
 * preload methods and stored in cacheAdvView under their advId once they report loaded, and the
 * show methods act only on what that cache holds, so a preload must have completed before a show
 * does anything. Banners bypass the cache: the static bannerView and listener hold the single live
 * banner, and the static gravity, taken from a caller's rectangle, decides where the banner sits
 * on the decor view.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.a.b.a;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the whole process shares one ad cache, one banner, one banner
 * listener and one gravity value. View removals are posted with runOnUiThread. The banner is added
 * from the onBannerLoaded callback.
 */
public class AdvBridge {
    private static final String TAG = "AdvBridge";
    /**
     * Maps an advId to the ad object that preloadInterstitialAd or preloadRewardVideo built for
     * it, and that object is put here only after it reports loaded. Values are typed Object and
     * read back with SafeMap.transformTo into whatever type the reading method expects, so
     * interstitial and rewarded entries share one key space. No show method removes an entry, and
     * only cleanCacheAdv and initAdvTopon empty the map.
     */
    private static final HashMap<String, Object> cacheAdvView = new HashMap<>();
    /**
     * -1 is FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY, the value kept when no usable rectangle
     * was given. preloadBannerAd overwrites it on every call, showBannerAd changes it only when
     * its four values are all non-zero, and the next banner that showBannerAd builds reads it into
     * its layout params.
     */
    private static int gravity = -1;
    /**
     * The listener attached to the current bannerView. showBannerAd replaces it on every call, and
     * each instance captures the act and placementId of the call that made it, so its replies go
     * to that call's tag.
     */
    public static com.anythink.banner.api.b listener = null;
    /**
     * The one banner view in use, or null before the first showBannerAd. hideBannerAd and
     * onBannerLoaded read this field at the moment they run, so they act on whichever banner is
     * current then, not on the one that existed when they were scheduled.
     */
    public static ATBannerView bannerView = null;

    /**
     * After this, the next preload of any advId builds and loads a new object, and a show before
     * that finds nothing in the cache and sends no reply at all.
     */
    public static void cleanCacheAdv(){
        cacheAdvView.clear();
    }

    /**
     * Returns the app ad id from the AdData stored for placementId, or null when the ad config,
     * its data map, placementId or the map entry is missing. Every Action handler here that needs
     * an advId skips the SDK call when this returns null.
     */
    private static String getAdvId(String placementId) {
        String advId = null;
        if (AppSDK.getInstance().getAdConfig() != null && AppSDK.getInstance().getAdConfig().getAdDataMap() != null && placementId != null){
            AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
            if (adData != null) {
                advId = adData.getAppToponAdId();
                Log.d(TAG, "广告ID:"+advId);
            }
        }
        return advId;
    }

    /**
     * Same lookup chain as getAdvId but returns getAdShowTp, the string that preloadAd and showAd
     * compare against banner, reward_video, interstitial, app_native and app_interstitial; null
     * whenever any link of the chain is missing.
     */
    private static String getAdvType(String placementId){
        String advType = null;
        if (AppSDK.getInstance().getAdConfig() != null && AppSDK.getInstance().getAdConfig().getAdDataMap() != null && placementId != null){
            AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
            if (adData != null) {
                advType = adData.getAdShowTp();
            }
        }
        return advType;
    }

    /**
     * Mutable box with its origin at x and y, where width and height are extents added to that
     * origin. getPosInArea uses it only through setBounds and contains.
     */
    static class Rectangle {
        public int x;
        public int y;
        public int width;
        public int height;

        public Rectangle() {
        }


        /**
         * Left and top edges count as inside and right and bottom edges as outside. Example: x 0,
         * y 0, width 540, height 960 accepts (539, 959) but rejects (540, 0), so a point on a
         * shared border belongs to the box that starts there.
         */
        public boolean contains(int x, int y) {
            return x >= this.x && x < (this.x + width) && y >= this.y && y < (this.y + height);
        }

        public int getCenterX() {
            return (x + width) / 2;
        }

        public int getCenterY() {
            return (y + height) / 2;
        }

        void grow(int h, int v) {
            this.x -= h;
            this.y -= v;
            this.width += h * 2;
            this.height += v * 2;
        }

        boolean intersects(Rectangle r) {
            return this.x >= r.x && this.x < (r.x + r.width) && this.y >= r.y && this.y < (r.y + r.height);
        }

        /**
         * Stores the four values as given, with no check for negative or zero sizes; a zero width
         * or height makes contains reject every point.
         */
        public void setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

    }

    // Picks the screen edge from the quadrants that hold both corners of the ad area
    public static int getPosInArea(Point begin, Point end) {
        // Example on a 1080 by 1920 display: width 1080, height 1920, centerX 540 and centerY 960.
        Point point = new Point();
        AppSDK.getInstance().getActContext().getWindowManager().getDefaultDisplay().getRealSize(point);
        // getRealSize reports the whole display in its current orientation, system bars included.
        int width = point.x;
        int height = point.y;
        // Shifting right by one halves the size and rounds an odd size down, so a width of 1081
        // also gives a centerX of 540.
        int centerX = point.x >> 1;
        int centerY = point.y >> 1;

        Rectangle rect1 = new Rectangle();
        rect1.setBounds(0, 0, centerX, centerY);
        Rectangle rect2 = new Rectangle();
        rect2.setBounds(centerX, 0, width, centerY);
        Rectangle rect3 = new Rectangle();
        rect3.setBounds(0, centerY, centerX, height);
        Rectangle rect4 = new Rectangle();
        rect4.setBounds(centerX, centerY, width, height);

        // Each counter ends at 0, 1 or 2, gaining one for each of the two corners whose first
        // matching box is its quadrant.
        int area1 = 0;
        int area2 = 0;
        int area3 = 0;
        int area4 = 0;

        // The else-if chain tests rect1 to rect4 in order and counts a corner only in the first
        // box that holds it. A corner inside none of them, such as one with a negative coordinate,
        // is not counted at all.
        if (rect1.contains(begin.x, begin.y)) {
            area1++;
        } else if (rect2.contains(begin.x, begin.y)) {
            area2++;
        } else if (rect3.contains(begin.x, begin.y)) {
            area3++;
        } else if (rect4.contains(begin.x, begin.y)) {
            area4++;
        }

        if (rect1.contains(end.x, end.y)) {
            area1++;
        } else if (rect2.contains(end.x, end.y)) {
            area2++;
        } else if (rect3.contains(end.x, end.y)) {
            area3++;
        } else if (rect4.contains(end.x, end.y)) {
            area4++;
        }

        // The order of the tests decides overlapping cases: both corners in rect1 give area1 2 and
        // match TOP first, both in rect3 give LEFT, and both in rect4 give RIGHT. Example on 1080
        // by 1920: begin (100, 100) lands in rect1 and end (600, 300) in rect2, so area1 and area2
        // are 1 each and the result is TOP.
        if (area1 + area2 == 2) {
            return Gravity.TOP;
        } else if (area1 + area3 == 2) {
            return Gravity.LEFT;
        } else if (area2 + area4 == 2) {
            return Gravity.RIGHT;
        } else if (area3 + area4 == 2) {
            return Gravity.BOTTOM;
        }
        // Reached when the corners fall in diagonal quadrants, for example rect1 and rect4, or
        // when a corner was not counted, so a corner outside the display yields TOP.
        return Gravity.TOP;
    }


    static class AdvError {
        String code;
        String desc;

        public AdvError(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public void setCode(String code) {
            this.code = code;
        }


        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Checks bannerView and its parent on the calling thread, then posts the removal; the Runnable
     * reads the static field again when it runs. Nothing is removed when there is no banner or it
     * is not attached.
     */
    public static void hideBannerAd(Activity context, String placementId) {
        if (bannerView != null && bannerView.getParent() != null) {
            // runOnUiThread runs the Runnable at once when already on the UI thread and posts it
            // to that thread otherwise, because views may only be changed there.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // onBannerLoaded adds the banner directly to the decor view, so it is removed
                    // from that same ViewGroup.
                    ViewGroup viewGroup = (ViewGroup) context.getWindow().getDecorView();
                    viewGroup.removeView(bannerView);
                }
            });
        }
    }

    /**
     * When act is non-null, replies to act.tag exactly once: a reply carrying only errCode after
     * asking for removal, or an onAdFailed reply with an errMsg when placementId is missing or has
     * no advId in the ad config. A null act gets no reply.
     */
    public static void hideBannerAd(Action act) {
        if (act != null) {
            Map<String, Object> actData = act.extra;
            String placementId = SafeMap.transformTo(actData, "placementId", null);
            String advId = getAdvId(placementId);
            if (placementId != null && advId != null){
                // The removal runs later on the UI thread, so the reply below can reach the JS
                // side before the banner has left the screen.
                hideBannerAd(AppSDK.getInstance().getActContext(),advId);
                HashMap<String, Object> data = new HashMap<>();
                Action returnAction = new Action(act.action, act.tag, data);
                returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", returnAction.meta.errCode);
                SDKBridge.callJS(returnAction);
            }else {

                // One branch covers both a missing placementId and a placementId without an advId,
                // so both cases send the same errMsg.
                HashMap<String, Object> data = new HashMap<>();
                data.put("callbackName", "onAdFailed");
                data.put("errMsg","placementId 为空");
                Action returnAction = new Action(act.action, act.tag, data);
                returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", returnAction.meta.errCode);
                SDKBridge.callJS(returnAction);
            }
        }
    }

    private static void hideLoading(Activity activity){
        activity.runOnUiThread(new Runnable(){
            public void run(){
                SDKBridge.hideLoading();
            }
        });
    }

    /**
     * Sets up ATSDK only when both the app ID and the key are configured. If either is missing,
     * all SDK setup is skipped, but the cache is still cleared and the ad config is still
     * requested.
     */
    public static void initAdvTopon() {
        if (AppSDK.getInstance().getAppSDKConfig().TopOnAppID != null
                && AppSDK.getInstance().getAppSDKConfig().TopOnAppKey != null) {
            ATSDK.init(AppSDK.getInstance().getActContext(), AppSDK.getInstance().getAppSDKConfig().TopOnAppID,
                    AppSDK.getInstance().getAppSDKConfig().TopOnAppKey);
            // Network logging follows TopOnDebug, and the integration check runs only in debug
            // mode, on the application context rather than the activity.
            ATSDK.setNetworkLogDebug(AppSDK.getInstance().getAppSDKConfig().TopOnDebug);
            if (AppSDK.getInstance().getAppSDKConfig().TopOnDebug){
                ATSDK.integrationChecking(AppSDK.getInstance().getActContext().getApplicationContext());
            }
            Log.d(TAG,"TopOnSDK版本"+ATSDK.getSDKVersionName());
            // A sub-channel is applied only inside the channel branch, so a configured sub-channel
            // with no channel is never passed to ATSDK.
            if (AppSDK.getInstance().getAppSDKConfig().TopOnChannel != null) {
                ATSDK.setChannel(AppSDK.getInstance().getAppSDKConfig().TopOnChannel);
                if (AppSDK.getInstance().getAppSDKConfig().SubTopOnChannel!= null) {
                    ATSDK.setSubChannel(AppSDK.getInstance().getAppSDKConfig().SubTopOnChannel);
                }
            }

        }
        // Emptying the cache here means no ad object built before this call is reused by a later
        // show; each advId must be preloaded again.
        cacheAdvView.clear();
        // Asks the ad config, the same object that getAdvId and getAdvType read, to request its
        // config, passing a null argument.
        AppSDK.getInstance().getAdConfig().requestAdConfig(null);
    }

    /**
     * Dispatches on the ad type configured for placementId. act must not be null, because
     * act.extra is read before any check. banner, reward_video and interstitial go to their own
     * preload methods, which send their own replies; app_native and app_interstitial are answered
     * at once with onAdLoaded and no SDK work; a type matching none of the five gets no reply.
     */
    public static void preloadAd(Action act) {
        Map<String, Object> actData = act.extra;
        String placementId = SafeMap.transformTo(actData, "placementId", null);

        if (placementId != null){
            String advType = getAdvType(placementId);
            if (advType != null) {
                Log.d(TAG,"预加载广告类型:"+advType);
                // equals is case-sensitive, so a configured type such as Banner matches no branch
                // and no reply is sent.
                if (advType.equals("banner")) {
                    preloadBannerAd(act);
                }else if (advType.equals("reward_video")) {
                    preloadRewardVideo(act);
                }else if (advType.equals("interstitial")){
                    preloadInterstitialAd(act);
                }else if (advType.equals("app_native")){
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("callbackName", "onAdLoaded");
                    data.put("placementId", placementId);
                    Action returnAction = new Action(act.action, act.tag, data);
                    // The errCode placed in the reply is read from the meta just stored on act.
                    act.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                    data.put("errCode", act.meta.errCode);
                    SDKBridge.callJS(returnAction);
                }else if (advType.equals("app_interstitial")){
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("callbackName", "onAdLoaded");
                    data.put("placementId", placementId);
                    Action returnAction = new Action(act.action, act.tag, data);
                    act.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                    data.put("errCode", act.meta.errCode);
                    SDKBridge.callJS(returnAction);
                }
            }else{
                // A placementId with no ad type, because the config, its map or its entry is
                // missing, gets onAdFailed with the placementId echoed back.
                HashMap<String, Object> data = new HashMap<>();
                data.put("callbackName", "onAdFailed");
                data.put("errMsg","广告类型为空");
                data.put("placementId", placementId);
                Action returnAction = new Action(act.action, act.tag, data);
                act.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", act.meta.errCode);
                SDKBridge.callJS(returnAction);
            }

        }else{
            // Without a placementId there is nothing to echo, so this failure reply carries only
            // callbackName, errMsg and errCode.
            HashMap<String, Object> data = new HashMap<>();
            data.put("callbackName", "onAdFailed");
            data.put("errMsg","placementId 为空");
            Action returnAction = new Action(act.action, act.tag, data);
            act.meta = new Action.ActionMeta(0, StrUtils.getString(0));
            data.put("errCode", act.meta.errCode);
            SDKBridge.callJS(returnAction);

        }
    }

    /**
     * Makes no ad SDK call: it records where the next banner should sit and reports onAdLoaded to
     * act.tag straight away, while the real banner is built in showBannerAd. The reply is sent
     * even when placementId is null.
     */
    public static void preloadBannerAd(Action act) {
        if (act != null) {
            Map<String, Object> actData = act.extra;

            String placementId = SafeMap.transformTo(actData, "placementId", null);

            // The rectangle comes from a nested map under the key extra, unlike showBannerAd,
            // which reads the same four keys from act.extra itself.
            Map<String, Object> extra = SafeMap.transformTo(actData, "extra", null);

            int left = SafeMap.transformTo(extra, "left", 0);
            int top = SafeMap.transformTo(extra, "top", 0);
            int width = SafeMap.transformTo(extra, "width", 0);
            int height = SafeMap.transformTo(extra, "height", 0);

            // end is the far corner of the box. Example: left 10, top 20, width 300, height 100
            // give begin (10, 20) and end (310, 120), both in the top-left quadrant of a 1080 by
            // 1920 display, so gravity becomes TOP.
            Point begin = new Point(left,top);
            Point end = new Point(left+width,top+height);
            // A zero in any of the four values, including a box placed at left 0 or top 0, resets
            // gravity to -1 instead of keeping an earlier value.
            if (left != 0 && top != 0 && width != 0 && height != 0){
                gravity = getPosInArea(begin,end);
            }else{
                gravity = -1;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("callbackName", "onAdLoaded");
            data.put("placementId", placementId);
            Action returnAction = new Action(act.action, act.tag, data);
            returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
            data.put("errCode", returnAction.meta.errCode);
            SDKBridge.callJS(returnAction);
        }

    }


    /**
     * When advId is already cached, tells callback onInterstitialAdLoaded at once, on the calling
     * thread, and builds nothing. Otherwise it builds a new a for the activity and advId,
     * registers a forwarding listener through a(listener), then calls a(). The listener passes
     * each event to callback only when callback is non-null.
     */
    public static void preloadInterstitialAd(Activity activity, final String advId, final com.anythink.a.b.c callback) {
        a interstitialAd = SafeMap.transformTo(cacheAdvView, advId, null);
        if (interstitialAd != null){
                if (callback != null){
                    callback.onInterstitialAdLoaded();
                }
            return;
        }

        // Several preloads of one advId made before any of them reports loaded each build their
        // own object, and whichever reports loaded last holds the cache entry.
        final a newInterstitialAd = new a(activity, advId);

        newInterstitialAd.a(new com.anythink.a.b.c() {
            @Override
            public void onInterstitialAdLoaded() {
                // The put comes before forwarding, so a callback that shows the ad from inside
                // onInterstitialAdLoaded already finds it in the cache.
                cacheAdvView.put(advId, newInterstitialAd);
                if (callback != null){
                    callback.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                if (callback != null){
                    callback.onInterstitialAdLoadFail(adError);
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                if (callback != null){
                    callback.onInterstitialAdClicked(atAdInfo);
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                if (callback != null){
                    callback.onInterstitialAdShow(atAdInfo);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                if (callback != null){
                    callback.onInterstitialAdClose(atAdInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                if (callback != null){
                    callback.onInterstitialAdVideoStart(atAdInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                if (callback != null){
                    callback.onInterstitialAdVideoEnd(atAdInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (callback != null){
                    callback.onInterstitialAdVideoError(adError);
                }
            }
        });
        newInterstitialAd.a();
    }

    /**
     * Turns the interstitial events for placementId into JS replies. For an advId already in the
     * cache, the onAdLoaded reply is sent before this method returns.
     */
    public static void preloadInterstitialAd(Action act) {

        if (act != null) {
            Map<String, Object> actData = act.extra;
            String placementId = SafeMap.transformTo(actData, "placementId", null);
            String advId = getAdvId(placementId);
            if (placementId != null && advId != null){
                // One data map and one Action serve every event of this ad. Each event overwrites
                // callbackName and resends the same object, so data holds only the latest event.
                // Replies use TAG_JS rather than act.tag. Nothing is sent back when placementId or
                // its advId is missing.
                final HashMap<String, Object> data = new HashMap<>();
                final Action returnAction = new Action(act.action, Action.TAG_JS, data);
                returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", returnAction.meta.errCode);
                // placementID, with a capital D, is written once here, and placementId is written
                // again on every event, so each reply carries both keys with the same value.
                data.put("placementID", placementId);
                preloadInterstitialAd(AppSDK.getInstance().getActContext(),advId,new com.anythink.a.b.c(){
                    @Override
                    public void onInterstitialAdLoaded() {
                        Log.d(TAG, "onInterstitialAdLoaded");
                        // Loading outcomes are reported under the generic names onAdLoaded and
                        // onAdFailed, while the later events keep their SDK callback names.
                        data.put("callbackName", "onAdLoaded");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        // The AdError code and description go only to the log; the reply carries
                        // onAdFailed and the errCode set at the start.
                        Log.d(TAG, "onInterstitialAdLoadFail: code=" + adError.getCode() + " | desc=" + adError.getDesc());
                        data.put("callbackName", "onAdFailed");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdClicked");
                        data.put("callbackName", "onInterstitialAdClicked");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdShow");
                        data.put("callbackName", "onInterstitialAdShow");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdClose");
                        data.put("callbackName", "onInterstitialAdClose");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdVideoStart");
                        data.put("callbackName", "onInterstitialAdVideoStart");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdVideoEnd");
                        data.put("callbackName", "onInterstitialAdVideoEnd");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        Log.d(TAG, "onInterstitialAdVideoError: code=" + adError.getCode() + " | desc=" + adError.getDesc());
                        data.put("callbackName", "onInterstitialAdVideoError");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }
                });
            }
        }
    }

    /**
     * Works like the interstitial preload: a cached advId answers onRewardedVideoAdLoaded at once,
     * and otherwise a new com.anythink.b.b.a is built for the activity and advId, given a
     * forwarding listener through a(listener), and then has a() called.
     */
    public static void preloadRewardVideo(Activity activity, final String advId, final com.anythink.b.b.c rewardCallback) {
        com.anythink.b.b.a rewardVideoAd = SafeMap.transformTo(cacheAdvView, advId, null);
        if (rewardVideoAd != null){
                if (rewardCallback != null){
                    rewardCallback.onRewardedVideoAdLoaded();
                }
            return;
        }

        final com.anythink.b.b.a newRewardVideoAd = new com.anythink.b.b.a(activity, advId);

        newRewardVideoAd.a(new com.anythink.b.b.c() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Here the callback runs before the cache put, so code that looks up advId from
                // inside onRewardedVideoAdLoaded, such as a showRewardVideo call, does not find it
                // yet. The object is cached only after the callback returns, and an exception from
                // the callback leaves it uncached.
                if (rewardCallback != null){
                    rewardCallback.onRewardedVideoAdLoaded();
                }
                cacheAdvView.put(advId, newRewardVideoAd);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                if (rewardCallback != null){
                    rewardCallback.onRewardedVideoAdFailed(adError);
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                if (rewardCallback != null){
                    rewardCallback.onRewardedVideoAdPlayStart(adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
                if (rewardCallback != null){
                    rewardCallback.onRewardedVideoAdPlayEnd(adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
                if (rewardCallback != null){
                    rewardCallback.onRewardedVideoAdPlayFailed(adError,adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
                if (rewardCallback != null){
                    rewardCallback.onRewardedVideoAdClosed(adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
                if (rewardCallback != null){
                    rewardCallback.onRewardedVideoAdPlayClicked(adInfo);
                }
            }

            @Override
            public void onReward(ATAdInfo adInfo) {
                if (rewardCallback != null){
                    rewardCallback.onReward(adInfo);
                }
            }
        });
        newRewardVideoAd.a();
    }

    /**
     * Sends rewarded-video events for placementId to JS, using the generic onAdLoaded and
     * onAdFailed for loading and the SDK names for playback, clicks and the reward. Nothing is
     * sent for a null act or for a placementId without an advId.
     */
    public static void preloadRewardVideo(Action act) {
        if (act != null) {
            Map<String, Object> actData = act.extra;
            String placementId = SafeMap.transformTo(actData, "placementId", null);
            String advId = getAdvId(placementId);
            if (placementId != null && advId != null){
                final HashMap<String, Object> data = new HashMap<>();
                // This uses the same shared-reply scheme as preloadInterstitialAd. One map and
                // Action serve all events with TAG_JS, and nothing is sent when placementId or
                // advId is missing.
                final Action returnAction = new Action(act.action, Action.TAG_JS, data);
                returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", returnAction.meta.errCode);
                // As in the interstitial preload, placementID is set once here and placementId
                // again on every event, so both keys end up in the data map.
                data.put("placementID", placementId);
                preloadRewardVideo(AppSDK.getInstance().getActContext(),advId,new com.anythink.b.b.c(){
                    public void onRewardedVideoAdLoaded() {
                        Log.d(TAG, "onRewardedVideoAdLoaded");
                        data.put("callbackName", "onAdLoaded");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    public void onRewardedVideoAdFailed(AdError errorCode) {
                        Log.d(TAG, "onRewardedVideoAdFailed: code=" + errorCode.getCode() + " | desc=" + errorCode.getDesc());
                        data.put("callbackName", "onAdFailed");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                        Log.d(TAG, "onRewardedVideoAdPlayStart");
                        data.put("callbackName", "onRewardedVideoAdPlayStart");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                        Log.d(TAG, "onRewardedVideoAdPlayEnd");
                        data.put("callbackName", "onRewardedVideoAdPlayEnd");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                        Log.d(TAG, "onRewardedVideoAdPlayFailed: code=" + errorCode.getCode() + " | desc=" + errorCode.getDesc());
                        data.put("callbackName", "onRewardedVideoAdPlayFailed");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    public void onRewardedVideoAdClosed(ATAdInfo entity) {
                        Log.d(TAG, "onRewardedVideoAdClosed");
                        data.put("callbackName", "onRewardedVideoAdClosed");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                        Log.d(TAG, "onRewardedVideoAdPlayClicked");
                        data.put("callbackName", "onRewardedVideoAdPlayClicked");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    public void onReward(ATAdInfo entity) {
                        // The reward is reported like any other event: the reply carries
                        // callbackName, placementId, placementID and errCode, and no field of
                        // entity.
                        Log.d(TAG, "onReward");
                        data.put("callbackName", "onReward");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }
                });
            }
        }
    }

    /**
     * Hides the given view and detaches it from the decor view on the UI thread. The parameter
     * shadows the static bannerView, so the Runnable removes the banner it was handed even if the
     * static field has been reassigned by the time it runs.
     */
    public static void removeBannerView(Activity context, ATBannerView bannerView) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // removeView only detaches a direct child of the decor view, so setting GONE first
                // also keeps a banner from drawing if it sits under some other parent.
                bannerView.setVisibility(View.GONE);
                ViewGroup viewGroup = (ViewGroup) context.getWindow().getDecorView();
                viewGroup.removeView(bannerView);

            }
        });
    }

    /**
     * Dispatch mirrors preloadAd: banner, reward_video and interstitial go to their show methods,
     * app_native and app_interstitial get an immediate onAdLoaded with no SDK call, and an
     * unmatched type gets no reply. act must not be null, since act.extra is read first.
     */
    public static void showAd(Action act) {
        Map<String, Object> actData = act.extra;
        String placementId = SafeMap.transformTo(actData, "placementId", null);

        if (placementId != null){
            String advType = getAdvType(placementId);
            if (advType != null) {
                Log.d(TAG,"展示广告类型:"+advType);
                if (advType.equals("banner")) {
                    showBannerAd(act);
                }else if (advType.equals("reward_video")) {
                    showRewardVideo(act);
                }else if (advType.equals("interstitial")){
                    showInterstitialAd(act);
                }else if (advType.equals("app_native")){
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("callbackName", "onAdLoaded");
                    data.put("placementId", placementId);
                    Action returnAction = new Action(act.action, act.tag, data);
                    act.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                    data.put("errCode", act.meta.errCode);
                    SDKBridge.callJS(returnAction);
                }else if (advType.equals("app_interstitial")){
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("callbackName", "onAdLoaded");
                    data.put("placementId", placementId);
                    Action returnAction = new Action(act.action, act.tag, data);
                    act.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                    data.put("errCode", act.meta.errCode);
                    SDKBridge.callJS(returnAction);
                }
            }else{
                // A placementId whose ad type cannot be found gets onAdFailed with the placementId
                // echoed back.
                HashMap<String, Object> data = new HashMap<>();
                data.put("callbackName", "onAdFailed");
                data.put("errMsg","广告类型为空");
                data.put("placementId", placementId);
                Action returnAction = new Action(act.action, act.tag, data);
                act.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", act.meta.errCode);
                SDKBridge.callJS(returnAction);
            }

        }else{
            HashMap<String, Object> data = new HashMap<>();
            data.put("callbackName", "onAdFailed");
            data.put("errMsg","placementId 为空");
            Action returnAction = new Action(act.action, act.tag, data);
            act.meta = new Action.ActionMeta(0, StrUtils.getString(0));
            SDKBridge.callJS(returnAction);

        }
    }

    /**
     * Builds a new banner for the advId behind placementId on every call, detaches the previous
     * one and reports banner events to act.tag. A null act, a null placementId or a placementId
     * without an advId ends the call with no banner and no reply.
     */
    public static void showBannerAd(Action act) {
        if (act != null) {
            Map<String, Object> actData = act.extra;

            String placementId = SafeMap.transformTo(actData, "placementId", null);
            String advId = getAdvId(placementId);

            if (placementId != null && advId != null){
                HashMap<String, Object> data = new HashMap<>();
                Action returnAction = new Action(act.action, Action.TAG_JS, data);
                returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", returnAction.meta.errCode);

                // The rectangle is read from act.extra directly. gravity changes only when all
                // four values are non-zero, so a call without a rectangle keeps whatever
                // preloadBannerAd or an earlier show left there.
                int left = SafeMap.transformTo(actData, "left", 0);
                int top = SafeMap.transformTo(actData, "top", 0);
                int width = SafeMap.transformTo(actData, "width", 0);
                int height = SafeMap.transformTo(actData, "height", 0);

                if (left != 0 && top != 0 && width != 0 && height != 0){
                    Point begin = new Point(left,top);
                    Point end = new Point(left+width,top+height);
                    gravity = getPosInArea(begin,end);
                }
                // Each banner event builds its own map and Action tagged with act.tag, so these
                // replies never share state, unlike the interstitial and rewarded flows.
                listener = new com.anythink.banner.api.b() {
                    @Override
                    public void onBannerLoaded() {
                        Log.d(TAG, "onBannerLoaded");
                        // This reads the static bannerView when the event arrives, so it attaches
                        // the banner made by the latest showBannerAd, once: a load of an earlier
                        // show may have attached it already.
                        bannerView.setVisibility(View.VISIBLE);
                        // The parent check keeps addView from running twice for one view; Android
                        // throws IllegalStateException when the child already has a parent.
                        if (bannerView.getParent() == null) {
                            // The decor view is a FrameLayout covering the whole window, so the
                            // banner's FrameLayout layout params and gravity decide its place.
                            ViewGroup viewGroup = (ViewGroup) AppSDK.getInstance().getActContext().getWindow().getDecorView();
                            viewGroup.addView(bannerView);
                        }
                    }


                    @Override
                    public void onBannerShow(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onBannerShow");
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("callbackName", "onBannerShow");
                        data.put("placementId", placementId);
                        Action returnAction = new Action(act.action, act.tag, data);
                        returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                        data.put("errCode", returnAction.meta.errCode);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onBannerClicked(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onBannerClicked");
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("callbackName", "onBannerClicked");
                        data.put("placementId", placementId);
                        Action returnAction = new Action(act.action, act.tag, data);
                        returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                        data.put("errCode", returnAction.meta.errCode);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onBannerClose(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onBannerClose");
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("callbackName", "onBannerClose");
                        data.put("placementId", placementId);
                        Action returnAction = new Action(act.action, act.tag, data);
                        returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                        data.put("errCode", returnAction.meta.errCode);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onBannerFailed(AdError adError) {
                        // A failed banner load is reported under the generic onAdFailed name. The
                        // view stays in bannerView but is never attached, because only
                        // onBannerLoaded adds it.
                        Log.d(TAG, "onBannerFailed: code=" + adError.getCode() + " | desc=" + adError.getDesc());
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("callbackName", "onAdFailed");
                        data.put("placementId", placementId);
                        Action returnAction = new Action(act.action, act.tag, data);
                        returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                        data.put("errCode", returnAction.meta.errCode);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                        // Refresh outcomes keep their own SDK names, separate from onBannerShow
                        // and onAdFailed.
                        Log.d(TAG, "onBannerAutoRefreshed");
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("callbackName", "onBannerAutoRefreshed");
                        data.put("placementId", placementId);
                        Action returnAction = new Action(act.action, act.tag, data);
                        returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                        data.put("errCode", returnAction.meta.errCode);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onBannerAutoRefreshFail(AdError adError) {
                        Log.d(TAG, "onBannerAutoRefreshFail: code=" + adError.getCode() + " | desc=" + adError.getDesc());
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("callbackName", "onBannerAutoRefreshFail");
                        data.put("placementId", placementId);
                        Action returnAction = new Action(act.action, act.tag, data);
                        returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                        data.put("errCode", returnAction.meta.errCode);
                        SDKBridge.callJS(returnAction);
                    }
                };
                // Example: a screen 1080 pixels wide gives a 1080 by 270 banner, the height being
                // a quarter of the width, truncated by the int cast.
                int screenWidth = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().widthPixels;

                // The banner of an earlier show leaves the screen before the new one replaces it.
                if (bannerView != null) {
                    removeBannerView(AppSDK.getInstance().getActContext(), bannerView);
                }
                // The new view is created on the calling thread before the old one's removal has
                // run on the UI thread. The old view is still the one removed, because
                // removeBannerView received it as an argument.
                bannerView = new ATBannerView(AppSDK.getInstance().getActContext());
                // With gravity at -1 the layout params carry no gravity, and the decor view places
                // the banner by its default rules.
                bannerView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth / 4.0f),gravity));
                bannerView.setPlacementId(advId);
                bannerView.setBannerAdListener(listener);
                bannerView.a();
            }

        }
    }

    /**
     * Acts only on an object already in cacheAdvView: when advId is not cached it does nothing,
     * and callback never hears anything. For a cached object it registers a new listener through
     * a(listener) and calls a(). Display happens in that listener's onInterstitialAdLoaded,
     * through a(context), when b() is true.
     */
    public static void showInterstitialAd(Activity context, final String advId, final com.anythink.a.b.c callback) {
        a interstitialAd = SafeMap.transformTo(cacheAdvView, advId, null);
        if (interstitialAd != null) {
            interstitialAd.a(new com.anythink.a.b.c() {
                @Override
                public void onInterstitialAdLoaded() {
                    // a(context) runs before callback is told of the load, and the object stays
                    // cached afterwards, so a later show for the same advId reuses the same
                    // object.
                    if (interstitialAd.b()) {
                        interstitialAd.a(context);
                    }
                    if (callback != null) {
                        callback.onInterstitialAdLoaded();
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    if (callback != null) {
                        callback.onInterstitialAdLoadFail(adError);
                    }
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    if (callback != null) {
                        callback.onInterstitialAdClicked(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    if (callback != null) {
                        callback.onInterstitialAdShow(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    if (callback != null) {
                        callback.onInterstitialAdClose(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    if (callback != null) {
                        callback.onInterstitialAdVideoStart(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    if (callback != null) {
                        callback.onInterstitialAdVideoEnd(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    if (callback != null) {
                        callback.onInterstitialAdVideoError(adError);
                    }
                }
            });
            interstitialAd.a();
        }

    }

    /**
     * Sends each event of the cached interstitial for placementId to JS through one shared map and
     * Action, with onAdLoaded and onAdFailed for loading outcomes and SDK names for the rest.
     */
    public static void showInterstitialAd(Action act) {
        if (act != null) {
            Map<String, Object> actData = act.extra;
            String placementId = SafeMap.transformTo(actData, "placementId", null);
            String advId = getAdvId(placementId);
            if (placementId != null && advId != null){
                final HashMap<String, Object> data = new HashMap<>();
                // This uses the shared-reply scheme with TAG_JS. No reply at all comes back when
                // nothing is cached for advId.
                final Action returnAction = new Action(act.action, Action.TAG_JS, data);
                returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", returnAction.meta.errCode);
                // As in the preload, placementID is written once here and placementId on every
                // event.
                data.put("placementID", placementId);
                showInterstitialAd(AppSDK.getInstance().getActContext(),advId,new com.anythink.a.b.c(){
                    @Override
                    public void onInterstitialAdLoaded() {
                        Log.d(TAG, "onInterstitialAdLoaded");
                        data.put("callbackName", "onAdLoaded");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        Log.d(TAG, "onBannerFailed: code=" + adError.getCode() + " | desc=" + adError.getDesc());
                        data.put("callbackName", "onAdFailed");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdClicked");
                        data.put("callbackName", "onInterstitialAdClicked");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdShow");
                        data.put("callbackName", "onInterstitialAdShow");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdClose");
                        data.put("callbackName", "onInterstitialAdClose");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdClose");
                        data.put("callbackName", "onInterstitialAdVideoStart");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdVideoEnd");
                        data.put("callbackName", "onInterstitialAdVideoEnd");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }

                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        Log.d(TAG, "onBannerFailed: code=" + adError.getCode() + " | desc=" + adError.getDesc());
                        data.put("callbackName", "onInterstitialAdVideoError");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(returnAction);
                    }
                });
            }
        }
    }

    /**
     * Same scheme as showInterstitialAd: only a cached object is used, a new forwarding listener
     * is registered through a(listener), a() is called, and on onRewardedVideoAdLoaded the
     * activity is passed to a(context) when b() is true. An advId that is not cached produces no
     * call and no callback.
     */
    public static void showRewardVideo(Activity context, final String advId, final com.anythink.b.b.c rewardCallback) {
        final com.anythink.b.b.a rewardVideoAd = SafeMap.transformTo(cacheAdvView, advId, null);

        if (rewardVideoAd != null) {
            rewardVideoAd.a(new com.anythink.b.b.c() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // a(context) runs before rewardCallback hears of the load, and the object is
                    // left in the cache for later shows.
                    if (rewardVideoAd.b()) {
                        rewardVideoAd.a(context);
                    }
                    if (rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdLoaded();
                    }

                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    if (rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdFailed(adError);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                    if (rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdPlayStart(adInfo);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
                    if (rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdPlayEnd(adInfo);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
                    if (rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdPlayFailed(adError, adInfo);
                    }
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
                    if (rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdClosed(adInfo);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
                    if (rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdPlayClicked(adInfo);
                    }
                }

                @Override
                public void onReward(ATAdInfo adInfo) {
                    if (rewardCallback != null) {
                        rewardCallback.onReward(adInfo);
                    }
                }
            });
            rewardVideoAd.a();
        }

    }

    /**
     * Forwards every event of the cached rewarded ad to JS under its SDK callback name, including
     * onRewardedVideoAdLoaded and onRewardedVideoAdFailed, where the preload path uses onAdLoaded
     * and onAdFailed.
     */
    public static void showRewardVideo(Action act) {
        if (act != null) {
            final Map<String, Object> actData = act.extra;

            String placementId = SafeMap.transformTo(actData, "placementId", null);
            String advId = getAdvId(placementId);
            if (placementId != null && advId != null){
                final HashMap<String, Object> data = new HashMap<>();
                // This uses the shared-reply scheme with TAG_JS, and no reply comes when the ad was
                // never preloaded into the cache.
                final Action returnAction = new Action(act.action, Action.TAG_JS, data);
                returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", returnAction.meta.errCode);
                // placementId is written only once, here, and no placementID key is added; each
                // event afterwards changes only callbackName in the shared map.
                data.put("placementId", placementId);
                showRewardVideo(AppSDK.getInstance().getActContext(),advId,new com.anythink.b.b.c(){
                    public void onRewardedVideoAdLoaded() {
                        Log.d(TAG, "onRewardedVideoAdLoaded");
                        data.put("callbackName", "onRewardedVideoAdLoaded");
                        SDKBridge.callJS(returnAction);
                    }

                    public void onRewardedVideoAdFailed(AdError errorCode) {
                        Log.d(TAG, "onRewardedVideoAdFailed: code=" + errorCode.getCode() + " | desc=" + errorCode.getDesc());
                        data.put("callbackName", "onRewardedVideoAdFailed");
                        SDKBridge.callJS(returnAction);
                    }

                    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                        Log.d(TAG, "onRewardedVideoAdPlayStart");
                        data.put("callbackName", "onRewardedVideoAdPlayStart");
                        SDKBridge.callJS(returnAction);
                    }

                    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                        Log.d(TAG, "onRewardedVideoAdPlayEnd");
                        data.put("callbackName", "onRewardedVideoAdPlayEnd");
                        SDKBridge.callJS(returnAction);
                    }

                    public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                        Log.d(TAG, "onRewardedVideoAdPlayFailed: code=" + errorCode.getCode() + " | desc=" + errorCode.getDesc());
                        data.put("callbackName", "onRewardedVideoAdPlayFailed");
                        SDKBridge.callJS(returnAction);
                    }

                    public void onRewardedVideoAdClosed(ATAdInfo entity) {
                        Log.d(TAG, "onRewardedVideoAdClosed");
                        data.put("callbackName", "onRewardedVideoAdClosed");
                        SDKBridge.callJS(returnAction);
                    }

                    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                        Log.d(TAG, "onRewardedVideoAdPlayClicked");
                        data.put("callbackName", "onRewardedVideoAdPlayClicked");
                        SDKBridge.callJS(returnAction);
                    }

                    public void onReward(ATAdInfo entity) {
                        // The reward reply carries only callbackName, placementId and errCode; no
                        // field of entity reaches the JS side.
                        Log.d(TAG, "onReward");
                        data.put("callbackName", "onReward");
                        SDKBridge.callJS(returnAction);
                    }
                });
            }

        }
    }
}
