/*
 * Shows the SDK's login dialog and runs whichever login the requested type selects: an SMS-code
 * form for the phone type, or a single-button panel for WeChat, QQ or visitor login. initView
 * inflates that panel into frameLayout, fills the row of alternative login icons from the
 * configured order, and wires the clicks to three listeners. Logins started from the panel button,
 * the icon row and the SMS auto-submit first check the agreement box, whose state is the Boolean
 * tag of checkView, mirrored into LoginConfig; when it is unticked an AgreementDialog asks for
 * consent instead. Results go out through UserActionResponse, either as a reply to the Action that
 * opened the dialog or as a request to native code for a QQ or WeChat code. The SMS path adds a
 * resend countdown and an auto-submit once six code characters are typed.
 */
package com.lanbero.user.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.AgreementDialog;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.R;
import com.lanbero.user.UserActionResponse;
import com.lanbero.user.UserLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class LoginDialog extends Dialog {
    /**
     * Back arrow in the header; hidden by default, only the SMS panel may show it, and its click
     * returns to a one-key phone dialog.
     */
    private ImageView backImage = null;

    /**
     * Up to four alternative-login icons, item1 to item4 in that order; slot i shows the i-th
     * entry of the configured login order. Stays empty when the other-login row is hidden.
     */
    private final ArrayList<ImageView> otherLoginItem = new ArrayList<>();

    private static final String TAG = "Dialog";

    private ImageView closeImg = null;
    private FrameLayout frameLayout = null;

    private ImageView item1 = null;
    private ImageView item2 = null;
    private ImageView item3 = null;
    private ImageView item4 = null;
    private ImageView checkView = null;
    private TextView userAgreement = null;
    private TextView privacyAgreement = null;

    /**
     * The request that opened the dialog; where it is null, replies and follow-up actions use
     * Action.TAG_INTERNAL as their tag.
     */
    private Action currentAction = null;

    /**
     * Both handlers use the no-argument constructor, so they post to the looper of the thread that
     * builds the dialog; countDown ticks the resend timer and sendSmsLoginHandler delays the
     * auto-submit.
     */
    private final Handler countDown = new Handler();
    private final Handler sendSmsLoginHandler = new Handler();
    /**
     * Last known length of the phone field, kept so the countdown can decide at zero whether the
     * send button becomes active again.
     */
    private int phoneNumLength = 0;
    /**
     * Seconds left before another code may be requested; 0 means no countdown is running, which
     * sendSmsCode and the phone watcher both require.
     */
    private int count = 0;
    private View otherLayout = null;
    /**
     * True while an SMS login request is in flight; set in smsCodeLogin and cleared by either
     * callback.
     */
    private boolean isSendingVCode = false;

    /**
     * dialogType is resolved from reqLoginType through LoginConfig before any view exists;
     * initView later matches it against four type strings, and any other value leaves loginView
     * null so no login panel is added.
     */
    public LoginDialog(Action action, String reqLoginType) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        this.dialogType = LoginConfig.getLoginTypeFromConfig(reqLoginType);
        this.currentAction = action;

    }

    /**
     * The layout must be set before initView, since initView looks up every view with
     * findViewById. Touches outside the dialog do not dismiss it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);
        initView();
        setCanceledOnTouchOutside(false);
    }

    /**
     * @return true，当协议未勾选时
     */
    public boolean getIsChecked() {
        // The agreement state is the Boolean stored in checkView's tag, and the result is its
        // negation, so callers show the AgreementDialog when this returns true. Before checkView
        // has been found the answer is true, treated as not agreed.
        if (this.checkView != null) {
            Boolean flag = (Boolean) (this.checkView.getTag());
            return !flag;
        }
        return true;
    }

    /**
     * Slot positions follow the configured order exactly: the entry equal to sourceType is skipped
     * and its slot stays GONE, rather than later entries moving up. For example, with order qq,
     * we, visitor, one-key-mobile and sourceType app-we, item1, item3 and item4 show the QQ,
     * visitor and phone icons while item2 stays hidden. Each shown icon keeps its type string as
     * its tag, which otherLoginSwitch reads on click.
     */
    private void initOtherLogin(String sourceType) {
        LoginConfig cfg = AppSDK.getInstance().getLoginConfig();
        if (cfg == null) {
            return;
        }
        ArrayList<String> arrayList = cfg.getLoginOrderCoinfig();
        for (int i = 0; i < arrayList.size(); i++) {
            String tp = arrayList.get(i);
            if (tp.equals(sourceType)) {
                continue;
            }
            ImageView imageView = this.otherLoginItem.get(i);
            imageView.setVisibility(View.VISIBLE);
            imageView.setTag(tp);
            // A type outside these four still makes its slot visible with the tag set, but no new
            // image is assigned.
            switch (tp) {
                case "app-qq":
                    imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.qq_logo);
                    break;
                case "app-we":
                    imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.wechat_logo);
                    break;
                case "app-visitor":
                    imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.vistor_logo);
                    break;
                case "app-one-key-mobile":
                    imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                    break;
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Builds the dialog in one pass: header buttons, the optional icon row, the agreement box and
     * links, then the panel for dialogType. count is reset and otherLoginItem cleared first, so a
     * second call starts clean instead of appending four more icons.
     */
    private void initView() {
        this.count = 0;
        this.otherLoginItem.clear();
        this.backImage = findViewById(com.lanbero.gamesdk.common.R.id.backImg);
        // INVISIBLE keeps the arrow's space in the header; smsLoginViewInit is the only place that
        // may show it.
        this.backImage.setVisibility(View.INVISIBLE);

        this.closeImg = findViewById(com.lanbero.gamesdk.common.R.id.closeImg);
        this.closeImg.setOnClickListener(this.listenerCallback);
        // The config can hide the close button, which removes the path that sends the 10017 reply.
        if (AppSDK.getInstance().getLoginConfig().isDialogHiddenClose()) {
            this.closeImg.setVisibility(View.GONE);
        } else {
            this.closeImg.setVisibility(View.VISIBLE);
        }
        this.frameLayout = findViewById(R.id.frameLayout);

        //隐藏其他登录方式,显示其他登录方式
        this.otherLayout = findViewById(R.id.otherLogin);
        // The four item views are found and made GONE here, and initOtherLogin then shows only the
        // slots the config order fills.
        if (AppSDK.getInstance().getLoginConfig().isShowOtherLoginView()) {
            this.otherLayout.setVisibility(View.VISIBLE);
            this.item1 = findViewById(com.lanbero.gamesdk.common.R.id.item1);
            this.item1.setOnClickListener(this.listenerCallback);
            this.item1.setVisibility(View.GONE);
            this.item2 = findViewById(com.lanbero.gamesdk.common.R.id.item2);
            this.item2.setOnClickListener(this.listenerCallback);
            this.item2.setVisibility(View.GONE);
            this.item3 = findViewById(com.lanbero.gamesdk.common.R.id.item3);
            this.item3.setOnClickListener(this.listenerCallback);
            this.item3.setVisibility(View.GONE);
            this.item4 = findViewById(com.lanbero.gamesdk.common.R.id.item4);
            this.item4.setOnClickListener(this.listenerCallback);
            this.item4.setVisibility(View.GONE);
            // The add order fixes the mapping from configured order index to slot.
            this.otherLoginItem.add(item1);
            this.otherLoginItem.add(item2);
            this.otherLoginItem.add(item3);
            this.otherLoginItem.add(item4);

            this.initOtherLogin(this.dialogType);
        } else {
            this.otherLayout.setVisibility(View.GONE);
        }
        // The tag has to be set before anything calls getIsChecked, which unboxes it;
        // setAgreeCheck then draws the matching image, logs the initial state and writes it back
        // to the config.
        this.checkView = findViewById(com.lanbero.gamesdk.common.R.id.checkView);
        this.checkView.setTag(Boolean.valueOf(AppSDK.getInstance().getLoginConfig().isAgreeChecked()));
        this.setAgreeCheck(AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        this.checkView.setOnClickListener(this.listenerCallback);

        this.userAgreement = findViewById(com.lanbero.gamesdk.common.R.id.userAgreement);
        this.userAgreement.setText("《用户协议》");
        this.userAgreement.setOnClickListener(this.listenerCallback);

        this.privacyAgreement = findViewById(com.lanbero.gamesdk.common.R.id.privacyAgreement);
        this.privacyAgreement.setText("《隐私条款》");
        this.privacyAgreement.setOnClickListener(this.listenerCallback);

        // Exactly one panel is built: the phone type gets the SMS form, and the other three share
        // loginViewInit with their own layout.
        if (this.dialogType.equals("app-one-key-mobile")) {
            this.smsLoginViewInit("app-one-key-mobile");

        } else if (this.dialogType.equals("app-we")) {
            this.loginViewInit(R.layout.wechat_layout, "app-we");
        } else if (this.dialogType.equals("app-qq")) {
            this.loginViewInit(R.layout.qq_layout, "app-qq");
        } else if (this.dialogType.equals("app-visitor")) {
            this.loginViewInit(R.layout.vistor_layout, "app-visitor");
        }

        // Must run after the type branch, because it adds whatever loginView that branch produced.
        addLoginViewToDialog();
    }

    /**
     * Adds the inflated panel to frameLayout, filling it; nothing is added when dialogType matched
     * no known type.
     */
    private void addLoginViewToDialog() {
        if (this.loginView != null) {
            FrameLayout.LayoutParams lyp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.loginView.setLayoutParams(lyp);
            this.frameLayout.addView(this.loginView);
        }

    }

    /**
     * Auto-submit, run 300 ms after the code field reaches six characters. If the agreement is
     * unticked it asks for consent, and pressing Agree both ticks the box and logs in at once,
     * unlike the button paths, which only tick the box.
     */
    private final Runnable smsLoginRunnable = () -> {
        // smsCodeLogin sets this flag when it sends the request, and the request's callbacks clear
        // it, so the auto-submit sends at most one request until that request answers.
        if (this.isSendingVCode) {
            return;
        }

        if (this.getIsChecked()) {
            AgreementDialog dlg = new AgreementDialog(v -> {
                if (v.getId() == R.id.Agree) {
                    setAgreeCheck(true);
                    HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());
                    smsCodeLogin();
                }
            });
            dlg.show();
        } else {
            HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());
            smsCodeLogin();
        }
    };
    /**
     * One tick per second while count is positive. With a configured length of 60, the first run,
     * posted at once by sendSmsCode, shows 59秒; after 59 more ticks it shows 0秒, and the next run
     * finds count at 0 and stops reposting.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                count--;
                countDown.postDelayed(countDownRunnable, 1000);
                sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                sendSmsCode.setText(count + "秒");
            } else {
                // At zero an 11-digit number can ask for a new code at once, as the phone-number
                // watcher allows; a shorter one leaves the button disabled.
                if (phoneNumLength < 11) {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));

                } else {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#1996FF"));

                }
            }
        }
    };

    /**
     * Handles the clear icon, the send-code button and the back arrow of the SMS panel; the back
     * arrow requests a fresh one-key dialog through ActionCenter before dismissing this one.
     */
    private final View.OnClickListener smsLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.clearText) {
                // Clearing the field fires the phone watcher, which hides the clear icon and
                // disables the send button again.
                phoneNumEdit.setText("");

            } else if (v.getId() == R.id.sendSmsCode) {
                sendSmsCode();
            } else if (v.getId() == R.id.loginBtn) {
                //登录动作
                HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());
                smsCodeLogin();
            } else if (v.getId() == R.id.backImg) {
                //返回一键登录
                HTLogUtils.htlogBackLogin(UserActionResponse.getInstance());
                showOnekeyLoginDlg();
                dismiss();
            }
        }
    };

    /**
     * Validates both fields before any network call, showing a toast and returning on the first
     * failure: the phone must be 11 characters beginning with 1, and the code exactly 6
     * characters. A 10-character number gets the format toast; a 5-character code gets the
     * code-length toast.
     */
    private void smsCodeLogin() {
        String mobile = phoneNumEdit.getText().toString();
        String code = smsCode.getText().toString();
        if (mobile.length() == 0) {
            Utils.showToast("请输入手机号");
            return;
        } else if (mobile.length() == 11 && mobile.startsWith("1")) {
            if (!mobile.startsWith("1")) {
                return;
            }
        } else {
            Utils.showToast("手机号格式错误");
            return;
        }

        if (code.length() == 0) {
            Utils.showToast("请输入短信验证码");
            return;
        } else if (code.length() == 6) {
            HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());
            HashMap<String, Object> phoneLoginBody = new HashMap<>();
            phoneLoginBody.put("mobile", mobile);
            phoneLoginBody.put("smsCode", code);
            phoneLoginBody.put("tp", "app-mobile");
            // Raised before the call, so the auto-submit cannot send a second request while this
            // one is pending.
            isSendingVCode = true;
            UserLogin.codeLogin(phoneLoginBody, new OnHttpListener<HttpData<LoginData>>() {

                @Override
                public void onSucceed(HttpData<LoginData> result) {
                    if (result != null) {
                        // Only meta errCode 0 with non-null data counts as logged in; an error
                        // meta shows the server's message, and a null result shows nothing.
                        if (result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                            LoginData data = result.getData();
                            if (data != null) {
                                // 保存登录数据，通知Native登录并回复弹框的Action
                                UserLogin.saveUserInfo(data);
                                UserLogin.onUserLogin(currentAction);
                                // The reply carries the combined user object converted to a map,
                                // under the action name and tag of the opening request.
                                Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(currentAction.action, currentAction.getTag(), Utils.objectToMap(data.getCombUser()));
                                dismiss();
                            }
                        } else {
                            if (result.getMeta() != null && result.getMeta().getMessage() != null) {
                                Utils.showToast(result.getMeta().getMessage());
                            }
                        }

                    }
                    // Cleared after every successful callback whatever the result, so a wrong code
                    // can be corrected and retyped to submit again.
                    isSendingVCode = false;

                }

                @Override
                public void onFail(Exception e) {
                    HTLogUtils.htlogLoginFail("mobile", null, UserActionResponse.getInstance());
                    Utils.showToast("手机登录失败");
                    isSendingVCode = false;

                }
            });
        } else {
            Utils.showToast("验证码位数错误");
        }
    }

    /**
     * Inflates a single-button panel and stores the login type in the button's tag;
     * loginClickListener later hands that tag to btnLogin.
     */
    private void loginViewInit(int layoutID, String type) {
        this.loginView = View.inflate(this.getContext(), layoutID, null);
        this.loginBtnLayout = this.loginView.findViewById(R.id.loginBtn);
        this.loginBtnLayout.setTag(type);
        this.loginBtnLayout.setOnClickListener(this.loginClickListener);
    }

    private LinearLayout loginBtnLayout;
    /**
     * With the agreement unticked, pressing Agree only ticks the box and the user must tap the
     * button again; with it ticked, btnLogin dispatches on the view's type tag.
     */
    private final View.OnClickListener loginClickListener = v -> {

        if (LoginDialog.this.getIsChecked()) {

            AgreementDialog dlg = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            });


            dlg.show();
        } else {
            btnLogin(v);
        }
    };

    /**
     * Panel for the current dialog type, added to frameLayout; null until one of the two init
     * methods runs.
     */
    private View loginView = null;

    private EditText phoneNumEdit;
    private EditText smsCode;
    private ImageView clearText;
    private TextView sendSmsCode;
    private TextView loginBtn;
    private String dialogType;

    /**
     * Builds the phone-number form. The send button starts disabled and grey and the login button
     * is hidden, so login happens through the code watcher's auto-submit; the two text watchers
     * below drive the button states.
     */
    private void smsLoginViewInit(String type) {
        this.loginView = View.inflate(this.getContext(), com.lanbero.gamesdk.common.R.layout.phone_number_layout, null);
        // The config decides whether the back arrow to the one-key dialog is offered.
        if (AppSDK.getInstance().getLoginConfig().isShowBack()) {
            this.backImage.setVisibility(View.VISIBLE);
        } else {
            this.backImage.setVisibility(View.INVISIBLE);
        }
        this.backImage.setOnClickListener(this.smsLoginClickListener);
        this.phoneNumEdit = this.loginView.findViewById(R.id.phoneNumEdit);
        this.phoneNumLength = 0;
        this.smsCode = this.loginView.findViewById(R.id.smsCode);
        this.clearText = this.loginView.findViewById(R.id.clearText);
        this.clearText.setVisibility(View.GONE);
        this.sendSmsCode = this.loginView.findViewById(R.id.sendSmsCode);
        this.loginBtn = this.loginView.findViewById(R.id.loginBtn);
        this.loginBtn.setTag(type);
        this.loginBtn.setVisibility(View.GONE);//隐藏登录按钮
        this.clearText.setOnClickListener(this.smsLoginClickListener);
        this.sendSmsCode.setOnClickListener(this.smsLoginClickListener);
        this.sendSmsCode.setText("获取");
        this.sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
        this.sendSmsCode.setEnabled(false);
        this.loginBtn.setOnClickListener(this.loginClickListener);
        this.smsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable er) {
                // Reaching six characters schedules the auto-submit after 300 ms; any other length
                // cancels a pending one, so deleting a character inside that window stops the
                // request.
                if (LoginDialog.this.smsCode.getText().length() == 6) {
                    sendSmsLoginHandler.postDelayed(LoginDialog.this.smsLoginRunnable, 300);
                } else {
                    sendSmsLoginHandler.removeCallbacks(LoginDialog.this.smsLoginRunnable);
                }
            }
        });
        this.phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Inside afterTextChanged, count is the countdown field, not a watcher parameter.
                // The button turns active only at exactly 11 characters with no countdown running;
                // 10 or 12 characters leave it disabled.
                phoneNumLength = phoneNumEdit.getText().length();
                Log.d(LoginDialog.TAG, "TextLength=" + phoneNumLength);
                if (phoneNumLength == 11 && count == 0) {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                } else {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                }
                // The clear icon appears only while the field has text.
                if (phoneNumLength == 0) {
                    clearText.setVisibility(View.GONE);
                } else {
                    clearText.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Requests a login verification code for the typed number, returning silently while a
     * countdown is running. Focus moves to the code field before validation, so it moves even when
     * the number is rejected.
     */
    private void sendSmsCode() {
        if (count > 0) {
            return;
        }
        smsCode.setFocusable(true);
        smsCode.requestFocus();

        final String phoneStr = phoneNumEdit.getText().toString();
        if (phoneStr.length() != 11 || !phoneStr.startsWith("1")) {
            Utils.showToast("请输入正确的手机号码");
            return;
        }
        HTLogUtils.htlogGetVerifyClick(UserActionResponse.getInstance());
        // The account number and the code purpose travel in this map to UserLogin.sendVerifyCode.
        HashMap<String, Object> headers = new HashMap<String, Object>();
        headers.put("accountNum", phoneStr);
        headers.put("verifyCodeTp", "login");

        UserLogin.sendVerifyCode(headers, new OnHttpListener<HttpData<ResultData>>() {

            @Override
            public void onSucceed(HttpData<ResultData> result) {
                // As in UserLogin.handleSendVerifyCode, only a meta with errCode 0 means sent.
                if (result == null || result.getMeta() == null || result.getMeta().getErrCode() != 0) {
                    Utils.showToast("验证码发送失败");
                    return;
                }
                Utils.showToast("验证码发送成功");

                // The countdown starts only on a confirmed send; its length in seconds comes from
                // the config, and the first tick runs at once.
                LoginDialog.this.count = AppSDK.getInstance().getLoginConfig().getCountDownSMS();
                countDown.post(LoginDialog.this.countDownRunnable);
                LoginDialog.this.sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
            }

            @Override
            public void onFail(Exception e) {
                // A network failure leaves count at 0, so the button stays usable for another try.
                Utils.showToast("验证码发送失败");
            }
        });

    }

    /**
     * Dispatches on the type string in the clicked view's tag; a null, empty or unknown tag does
     * nothing. QQ and WeChat only ask native code for an authorization code and close the dialog,
     * visitor login runs through UserLogin, and the phone type goes to smsCodeLogin.
     */
    private void btnLogin(View view) {
        String type = (String) view.getTag();
        if (type != null && type.length() > 0) {
            if (type.equals("app-one-key-mobile")) {
                HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());
                smsCodeLogin();
            } else if (type.equals("app-qq")) {
                HTLogUtils.htlogQqClick(UserActionResponse.getInstance());
                // The flag is set before the reply to native, so the handler of the returned code
                // sees it. The reply reuses the current action's tag, or TAG_INTERNAL when there is none.
                UserLogin.isLoginDialogShow = true;
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-req-action-qq-login-code", currentAction != null ? currentAction.getTag() : Action.TAG_INTERNAL, null);
                Log.d(TAG, "QQ_LOGIN");
                dismiss();

            } else if (type.equals("app-we")) {
                HTLogUtils.htlogWechatClick(UserActionResponse.getInstance());
                UserLogin.isLoginDialogShow = true;
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-wx-getcode", currentAction != null ? currentAction.getTag() : Action.TAG_INTERNAL, null);
                dismiss();
                Log.d(TAG, "WECHAT_LOGIN");
            } else if (type.equals("app-visitor")) {
                HTLogUtils.htlogVisitorClick(UserActionResponse.getInstance());
                UserLogin.visitorLogin(this.currentAction);
                dismiss();
                Log.d(TAG, "visitorLogin");
            } else {
                return;
            }
        }
    }

    /**
     * Shared click handler for the header, the icon row and the agreement row, routed by view id.
     */
    private final View.OnClickListener listenerCallback = v -> {
        int id = v.getId();
        if (id == com.lanbero.gamesdk.common.R.id.closeImg) {
            Log.d(LoginDialog.TAG, "closeImg");
            HTLogUtils.htlogCloseLogin(UserActionResponse.getInstance());
            // Closing answers the pending action with error meta 10017. Without an action it falls
            // back to "user_login_show_dialog" with TAG_INTERNAL.
            Action action = LoginDialog.this.currentAction != null ? new Action(currentAction.action, LoginDialog.this.currentAction.getTag(), null)
                    : new Action("user_login_show_dialog", Action.TAG_INTERNAL, null);
            action.meta = new Action.ActionMeta(10017, StrUtils.getString(10017));
            Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(action);
            dismiss();
        } else if (id == R.id.item1 ||
                id == R.id.item2 ||
                id == R.id.item3 ||
                id == R.id.item4) {
            // The tapped item's tag, set in initOtherLogin, decides which login starts.
            otherLoginSwitch(v);

        } else if (id == com.lanbero.gamesdk.common.R.id.checkView) {
            setCheckAgreement(v);
        } else if (id == com.lanbero.gamesdk.common.R.id.userAgreement) {
            showUserAgreement();

        } else if (id == com.lanbero.gamesdk.common.R.id.privacyAgreement) {
            showPrivacyAgreement();

        }
    };

    /**
     * Reads the type string initOtherLogin stored on the tapped icon and starts that login; types
     * outside the four are ignored.
     */
    private void otherLoginSwitch(View v) {

        String tgType = (String) v.getTag();
        Log.d(TAG, "TagType=" + tgType);

        if (tgType.equals("app-visitor")) {
            otherVisitorLogin();
        } else if (tgType.equals("app-qq")) {
            otherQQLogin();
        } else if (tgType.equals("app-we")) {
            otherWechatLogin();
        } else if (tgType.equals("app-one-key-mobile")) {
            otherOnekeyLogin();
        }
    }

    /**
     * Opens the configured agreement URL in WebBrowser, started from the SDK's activity context.
     */
    private void showUserAgreement() {
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
        Log.d(LoginDialog.TAG, "userAgreement");
    }

    private void showPrivacyAgreement() {
        Log.d(TAG, "privacyAgreement");
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
    }

    /**
     * Stores the Boolean tag read by getIsChecked, swaps the check image, logs the change and
     * saves it to LoginConfig, so later dialogs and showOnekeyLoginDlg see the same value. Does
     * nothing before checkView is found.
     */
    public void setAgreeCheck(boolean tag) {
        if (this.checkView != null) {
            this.checkView.setTag(tag);
            if (tag) {
                this.checkView.setImageResource(R.drawable.btn_checked);
            } else {
                this.checkView.setImageResource(R.drawable.btn_uncheck);
            }
            HTLogUtils.htlogAgreementClick(tag, UserActionResponse.getInstance());
            AppSDK.getInstance().getLoginConfig().setAgreeChecked(tag);
        }
    }

    /**
     * Flips the Boolean tag of the tapped box; a tag of any other type is ignored.
     */
    private void setCheckAgreement(View view) {
        Object obj = view.getTag();
        if (obj instanceof Boolean) {
            Boolean boolTag = (Boolean) obj;
            setAgreeCheck(!boolTag);
        }
    }

    /**
     * Same request as the WeChat branch of btnLogin, but this path leaves the dialog open after
     * asking native code for the code.
     */
    private void otherWechatLogin() {

        if (getIsChecked()) {
            //显示同意UI界面
            AgreementDialog dlg = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            });
            dlg.show();
        } else {
            HTLogUtils.htlogWechatClick(UserActionResponse.getInstance());
            UserLogin.isLoginDialogShow = true;
            Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-wx-getcode", currentAction != null ? currentAction.getTag() : Action.TAG_INTERNAL, null);
        }
    }

    /**
     * Same request as the QQ branch of btnLogin, with the flag set before the native request, but
     * the dialog stays open.
     */
    private void otherQQLogin() {
        if (getIsChecked()) {
            //显示同意UI界面
            AgreementDialog dlg = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            });
            dlg.show();
        } else {
            HTLogUtils.htlogQqClick(UserActionResponse.getInstance());
            UserLogin.isLoginDialogShow = true;
            Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-req-action-qq-login-code", currentAction != null ? currentAction.getTag() : Action.TAG_INTERNAL, null);

        }
    }

    /**
     * The visitor login runs only when an opening action exists, while the dialog is dismissed in
     * both cases.
     */
    private void otherVisitorLogin() {
        if (getIsChecked()) {
            //显示同意UI界面
            AgreementDialog dlg = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            });
            dlg.show();
        } else {
            HTLogUtils.htlogVisitorClick(UserActionResponse.getInstance());
            if (currentAction != null)
                UserLogin.visitorLogin(this.currentAction);
            dismiss();
        }
    }

    /**
     * Swaps this dialog for a one-key phone dialog: it requests the new one through
     * showOnekeyLoginDlg and then dismisses itself.
     */
    private void otherOnekeyLogin() {
        if (getIsChecked()) {
            //显示同意UI界面
            AgreementDialog dlg = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            });
            dlg.show();
        } else {

            UserLogin.isLoginDialogShow = true;
            showOnekeyLoginDlg();
            dismiss();
        }
    }

    /**
     * Builds a user_login_show_dialog action for the one-key phone type, copying the current
     * config flags for the icon row, agreement and close button, with isFromOnekey false. It keeps
     * the opening action's tag, or TAG_INTERNAL without one, and hands the action to
     * ActionCenter's responders rather than creating a dialog directly.
     */
    private void showOnekeyLoginDlg() {
        Action action;
        HashMap<String, Object> body = new HashMap<>();
        body.put("dialogType", "app-one-key-mobile");
        body.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        body.put("agreeProtocol", AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        body.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
        body.put("isFromOnekey", false);
        if (currentAction != null) {
            action = new Action("user_login_show_dialog", currentAction.getTag(), body);
        } else {
            action = new Action("user_login_show_dialog", Action.TAG_INTERNAL, body);
        }
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }

}
