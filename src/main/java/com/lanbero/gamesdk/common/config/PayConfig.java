/*
 * Tracks which payment methods the client can handle and combines them with the server's ordered
 * list of methods. addSupport registers what the client can handle, requestPayConfig fetches the
 * server list asynchronously, and getPayList returns the server order filtered to the methods the
 * client supports.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.PayConfigApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayConfig {
    private static final String TAG = "PayConfig";

    public final static String PAY_TYPE_YYB = "yybPay"; // 应用宝支付
    public final static String PAY_TYPE_WECHAT = "wxPay"; // 微信支付
    public final static String PAY_TYPE_ALIPAY = "aliPay"; // 支付宝支付
    public final static String PAY_TYPE_IOS = "iosInApp"; // ios支付

    private final HashMap<String, Boolean> isSupport = new HashMap<>();
    private List<String> payList = null;

    public void addSupport(String payType, boolean supportPay){
        isSupport.put(payType, supportPay);
    }

    public ArrayList<String> getPayList() {
        // Returns null until something has been registered and a non-empty server list has
        // arrived; otherwise it keeps the server order. Example: server [wxPay, aliPay] with wxPay
        // true and aliPay false gives [wxPay], and all false gives an empty list.
        if(isSupport.size() > 0 && payList != null && payList.size() > 0){
            ArrayList<String> supportedList = new ArrayList<>();
            for (String pay : payList) {
                Boolean support = isSupport.get(pay);
                if(support != null && support){
                    supportedList.add(pay);
                }
            }
            return supportedList;
        }
        return null;
    }

    public void requestPayConfig(){
        // No server is set on this request, unlike the login and ad configs. The list is kept only
        // when meta reports errCode 0, and a failed request leaves the previous list in place.
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new PayConfigApi())
                .request(new OnHttpListener<HttpData<List<String>>>() {
                    @Override
                    public void onSucceed(HttpData<List<String>> result) {
                        // 保存服务端配置的支付方式
                        if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                            payList = result.getData();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // doNothing
                    }
                });
    }
}
