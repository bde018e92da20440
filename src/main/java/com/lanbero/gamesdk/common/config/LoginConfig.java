/*
 * Decides which login types the SDK offers and in what order, and holds the login dialog's display
 * settings. initLoginConfig marks the supported types from the app ids in AppSDKConfig, seeds a
 * default order and then asks the user center for a server order. The server order replaces the
 * default only when it arrives non-empty, and it is filtered to supported types.
 * getLoginTypeFromConfig maps a requested type onto that order, and the agreement-checked flag is
 * stored through Utils and read back on every check.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.LoginConfigData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.request.api.GetLoginConfigApi;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginConfig {
    private static final String TAG = "LoginConfig";
    public static final String VISITOR_LOGIN = "app-visitor";
    public static final String QQ_LOGIN = "app-qq";
    public static final String WECHAT_LOGIN = "app-we";
    public static final String ONEKEY_LOGIN = "app-one-key-mobile";

    public static final String CONFIG_LOGIN = "order-by-config";

    /**
     * Types are only ever mapped to true here, and the server order is filtered on containsKey, so
     * a type counts as supported just by being present.
     */
    private final HashMap<String, Boolean> isSupport = new HashMap<>();
    private final ArrayList<String> orderList = new ArrayList<>();
    private boolean dialogHiddenClose = false;
    private boolean showBack = true;
    private boolean showOtherLoginView = true;
    private boolean agreeChecked = false;
    private String userAgreementUrl = "https://app.example/user-agreement/#/";
    private String privacyAgreementUrl = "https://app.example/privacy-policy/#/";
    private int countDownSMS = 60;

    public int getCountDownSMS() {
        return countDownSMS;
    }

    public ArrayList<String> getLoginOrderCoinfig() {
        return orderList;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void initLoginConfig() {
        isSupport.put(VISITOR_LOGIN, true);
        Log.d(TAG,"支持游客登录");
        if (AppSDK.getInstance().getAppSDKConfig().QQAppID != null) {
            isSupport.put(QQ_LOGIN, true);
            Log.d(TAG,"支持QQ登录");
        }
        if (AppSDK.getInstance().getAppSDKConfig().WeChatAppID != null) {
            isSupport.put(WECHAT_LOGIN, true);
            Log.d(TAG,"支持微信登录");
        }
        if(AppSDK.getInstance().getAppSDKConfig().OneKeyAppID != null){
            isSupport.put(ONEKEY_LOGIN,true);
            Log.d(TAG,"支持一键/短信登录");
        }
        // The default order lists all four types whether or not they were marked supported above.
        // Adding at fixed indices assumes the list starts empty, so this method must run once: a
        // second call would put four more entries in front.
        orderList.add(0, ONEKEY_LOGIN);
        orderList.add(1, WECHAT_LOGIN);
        orderList.add(2, QQ_LOGIN);
        orderList.add(3, VISITOR_LOGIN);

        // This request runs asynchronously, so the default order stays in effect until a non-empty
        // response comes back.
        requestLoginConfig();
    }

    public boolean isAgreeChecked() {
        try{
            // Reads the stored flag on every call. If the lookup throws, or returns null so that
            // unboxing into the boolean field throws, the result falls back to false.
            agreeChecked =  Utils.getObjectByKey(CommonConst.CONST_AGREE_CHECK_STATUS, Boolean.class);
        }catch (Exception e){
            agreeChecked = false;
        }
        return agreeChecked;
    }

    public boolean isDialogHiddenClose() {
        return dialogHiddenClose;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowOtherLoginView() {
        return showOtherLoginView;
    }

    /**
     * Example with the order [app-we, app-visitor]: order-by-config returns app-we, app-qq is not
     * listed so it also returns app-we, and app-visitor is returned as is. With an empty order the
     * input comes back unchanged, even order-by-config itself, and a null loginType throws on
     * equals.
     */
    public static String getLoginTypeFromConfig(String loginType) {
        ArrayList<String> loginOrderConfig = AppSDK.getInstance().getLoginConfig().getLoginOrderCoinfig();
        if (loginType.equals(CONFIG_LOGIN)) {
            if (loginOrderConfig != null && loginOrderConfig.size() > 0) {
                String orginType = loginOrderConfig.get(0);
                if (orginType != null) {
                    loginType = orginType;
                }
            }
        } else {
            if (loginOrderConfig != null && !loginOrderConfig.contains(loginType) && loginOrderConfig.size() > 0) {
                loginType = loginOrderConfig.get(0);
            }
        }
        return loginType;
    }

    public void requestLoginConfig() {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .server(RequestServerManager.getInstance().getUserCenterServer())
                .api(new GetLoginConfigApi())
                .request(new OnHttpListener<LoginConfigData>() {
                    /**
                     * 请求成功
                     */
                    @Override
                    public void onSucceed(LoginConfigData result) {
                        // The old order is cleared only when the response carries at least one
                        // entry. Server types missing from isSupport are dropped, so a list made
                        // only of unsupported types leaves the order empty.
                        if(result != null && result.getData() != null&& result.getData().size() > 0){
                            orderList.clear();
                            for(int i = 0; i < result.getData().size(); i++){
                                String type = result.getData().get(i);
                                Log.d(TAG,type);
                                if(type != null && isSupport.containsKey(type)){
                                    orderList.add(result.getData().get(i));
                                }
                            }
                            Log.d(orderList);
                        }
                    }
                    /**
                     * 请求失败
                     */
                    @Override
                    public void onFail(Exception e) {
                        // doNothing
                    }
                });
    }

    public void setAgreeChecked(boolean agreeChecked) {
        // Updates the field and also persists the value; isAgreeChecked rereads storage rather
        // than trusting the field.
        this.agreeChecked = agreeChecked;
        Utils.setObjectByKey(CommonConst.CONST_AGREE_CHECK_STATUS, agreeChecked);
    }

    public void setCountDownSMS(int countDownSMS) {
        this.countDownSMS = countDownSMS;
    }

    public void setDialogHiddenClose(boolean dialogHiddenClose) {
        this.dialogHiddenClose = dialogHiddenClose;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setShowOtherLoginView(boolean showOtherLoginView) {
        this.showOtherLoginView = showOtherLoginView;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }
}
