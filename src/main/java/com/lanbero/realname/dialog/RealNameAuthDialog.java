/*
 * Shows a non-cancelable form that takes a name and an ID number, checks them on the device, and
 * posts them to the verification endpoint. Results go back through RealNameActionResponse, using
 * the action name and tag of the Action that opened the dialog. The constructor stores that Action
 * and its isHiddenClose extra. onCreate binds the views and gives both buttons one shared click
 * listener. On success, both stored SDK info objects get the birthday taken from the ID and the
 * real-name flag, then are saved back. A heart-beat action then goes to native and the dialog
 * dismisses itself. Network and server failures report an error code and leave the dialog open.
 */
package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.IDCard;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;
import com.lanbero.realname.request.VerificationApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RealNameAuthDialog extends Dialog {

    private static final String TAG = "RealNameAuthDialog";

    private ImageView closeBtn;
    private TextView descText;
    private EditText inputName;
    private EditText inputId;
    private Button submit;
    /**
     * Set once in the constructor; its action name and tag identify every success or error reply
     * sent from this dialog.
     */
    private Action currentAction;
    /**
     * Read from the action's extra map with a default of false; onCreate uses it to decide whether
     * the close button is shown.
     */
    private boolean isHiddenClose;
    /**
     * One listener serves both buttons and branches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close replies with error code 10017 and the text StrUtils gives for it, then
            // dismisses. Within this class, dismiss is called only here and after a successful
            // verification.
            if (v.getId() == R.id.closeBtn){
                Objects.requireNonNull(RealNameActionResponse.getInstance()).
                        replyActionError(currentAction.action,currentAction.getTag(),
                                10017,StrUtils.getString(10017));
                dismiss();
            } else if (v.getId() == R.id.submit){
                String name = inputName.getText().toString();
                // Only length is checked, so a name made only of spaces has length greater than 0
                // and passes.
                if (name.length() == 0){
                    inputName.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_red));
                    Utils.showToast("请输入姓名");

                    return;
                }
                else inputName.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border));
                String idStr = inputId.getText().toString();
                // The ID passes if it equals this fixed literal or if IDCard.IDCardValidate
                // accepts it. Otherwise the field turns red, a toast is shown, and the method
                // returns without replying to the action.
                if(!("111111201001011111".equals(idStr) || IDCard.IDCardValidate(idStr))){
                    inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_red));
                    Utils.showToast("身份证号码无效,请检查是否正确输入");
                    return;
                }
                else inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border));
                // Both stored objects are needed: sdkLastInfo supplies uniqueId for the request,
                // and both are updated and saved after success.
                CombSdkInfo sdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);
                EnvCombSdkInfo sdkLastInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO, EnvCombSdkInfo.class);
                // If either object is missing, error 10048 is reported (when an action exists) and
                // the dialog stays open with no request sent.
                if (sdkInfo == null || sdkLastInfo == null){
                    if (currentAction != null){
                        Objects.requireNonNull(RealNameActionResponse.getInstance()).
                                replyActionError(currentAction.action,currentAction.getTag(),
                                        10048,StrUtils.getString(10048));
                    }
                    return;
                }
                Map<String, Object> jsonData = new HashMap<>();
                jsonData.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
                jsonData.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
                jsonData.put("uniqueId", sdkLastInfo.getUniqueId());
                jsonData.put("name", name);
                jsonData.put("idCard", idStr);
                // The game config, uniqueId, name and ID are serialized into one JSON body; the
                // log line below prints only uniqueId.
                String data = Utils.mapToJson(jsonData);
                // 姓名和身份证号不写入日志
                Log.d(TAG,"JsonData uniqueId="+sdkLastInfo.getUniqueId());
                // VerificationApi supplies the host and path, the JSON string is the body, and the
                // request is bound to the lifecycle object from AppSDK.
                EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                        .api(new VerificationApi())
                        .json(data)
                        .request(new OnHttpListener<HttpData<String>>() {
                            @Override
                            public void onFail(Exception e) {
                                // Transport or exception failures report error 10050 with no
                                // toast; the form stays open so the user can submit again.
                                if (currentAction != null) {
                                    Objects.requireNonNull(RealNameActionResponse.getInstance()).
                                            replyActionError(currentAction.action,currentAction.getTag(),
                                                    10050,StrUtils.getString(10050));
                                }
                            }

                            @Override
                            public void onSucceed(HttpData<String> data) {
                                // Only a response with a non-null meta whose errCode is 0 counts
                                // as success; a null response or any other code goes to the else
                                // branch.
                                if (data != null && data.getMeta() != null && data.getMeta().getErrCode() == 0){
                                    // The birthday comes from the verified ID via
                                    // Utils.getBirthDay. The same value is written to both cached
                                    // objects, and each is saved with setObjectByKey, so readers
                                    // of either key see the verified state.
                                    String strBirthday = Utils.getBirthDay(idStr); //身份证生日
                                    sdkInfo.setBirthday(strBirthday);//防沉迷生日
                                    sdkInfo.setRealName(true);
                                    Utils.setObjectByKey(CommonConst.CONST_KEY_SDK_INFO,sdkInfo);
                                    sdkLastInfo.setBirthday(strBirthday);
                                    sdkLastInfo.setRealName(true);
                                    Utils.setObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO,sdkLastInfo);
                                    if (currentAction != null) {
                                        // The success reply carries the stored UserInfo converted
                                        // to a map.
                                        UserInfo userInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class);
                                        Objects.requireNonNull(RealNameActionResponse.getInstance()).
                                                replyAction(currentAction.action,currentAction.getTag(), Utils.objectToMap(userInfo));
                                    }
                                    Utils.showToast("实名认证成功");
                                    // 实名成功后重新开始计时
                                    Action heartBeatAction = new Action("native-start-heart-beat", Action.TAG_INTERNAL);
                                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionToNative(heartBeatAction);
                                    dismiss();
                                }else {
                                    // A server rejection shows a toast and reports error 10049;
                                    // the dialog is not dismissed.
                                    Utils.showToast("实名认证失败,请稍后重试");
                                    Objects.requireNonNull(RealNameActionResponse.getInstance()).
                                            replyActionError(currentAction.action,currentAction.getTag(),
                                                    10049,StrUtils.getString(10049));
                                }
                            }
                        });
            }
        }
    };

    /**
     * Uses the activity context from AppSDK with DlgTheme. setCancelable(false) stops the back key
     * from cancelling, so replies come only from the buttons' paths.
     */
    public RealNameAuthDialog(Action action) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        this.setCancelable(false);
        // A missing isHiddenClose key falls back to false, which keeps the close button visible.
        isHiddenClose = SafeMap.transformTo(action.extra,"isHiddenClose",false);
        currentAction = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.realname_auth);
        closeBtn = findViewById(R.id.closeBtn);
        descText = findViewById(R.id.textView);
        inputName = findViewById(R.id.inputName);
        inputId = findViewById(R.id.inputId);
        submit = findViewById(R.id.submit);

        closeBtn.setOnClickListener(clickListener);
        // GONE also removes the button from layout; with it hidden, the only way out is a
        // successful verification.
        closeBtn.setVisibility(isHiddenClose ? View.GONE : View.VISIBLE);

        submit.setOnClickListener(clickListener);

        // Only onTextChanged does work: any edit to the ID resets its red border right away,
        // before the next submit.
        inputId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Logs through HTLogUtils that the verification dialog was opened.
        HTLogUtils.htlogOpenVerified(RealNameActionResponse.getInstance());
    }

}
