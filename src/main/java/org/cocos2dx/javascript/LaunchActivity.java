/*
 * Shows a launch screen and, on first run, a consent dialog before opening AppActivity. onCreate
 * reads an "isAgreed" flag from private SharedPreferences. If the flag is missing or false, the
 * dialog shows text built by getClickableSpan, whose two linked ranges each open WebBrowser.
 * Agreeing saves the flag through putBoolean and schedules the switch to AppActivity. Declining
 * finishes the activity. The delayed switch goes through the handler field, which onDestroy
 * clears.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.utils.SpannableAgreeDialog;
import com.xianqu.happychess.R;

public class LaunchActivity extends Activity {
    /**
     * getBoolean and putBoolean both open the preferences file by this name, so the flag
     * putBoolean saves is the one onCreate reads.
     */
    public static String PREFERENCE_NAME = "SAVE_FILE";
    /**
     * Created during construction on the main thread, so the delayed runnable in jumpToMain runs
     * on the main thread.
     */
    private Handler handler = new Handler();
    private String titleString = "用户服务协议及隐私政策";
    /**
     * Kept in a field so the click listener can dismiss the dialog. It stays null when the flag
     * was already set.
     */
    private SpannableAgreeDialog spannableAgreeDialog = null;
    public static boolean getBoolean(Context context, String key) {
        // Defaults to false, so a key that was never written counts as not agreed.
        return getBoolean(context,key,false);
    }

    /**
     * 获取保存的Boolean类型的配置值
     *
     * @param key  Save key
     * @param defaultValue 默认值
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * The span offsets below are UTF-16 char indexes into content, with exclusive ends. Any edit
     * to the text before them means the offsets must be moved too.
     */
    private SpannableString getClickableSpan() {
        String content = "    亲爱的用户，欢迎来到百战象棋！我们根据最新的监管要求更新百战象棋《服务协议》和《隐私政策》（点击查看全部），特向您说明如下：\n" +
                "1.为保障服务所需，我们会申请系统权限收集您的手机设备信息用于信息推送和安全风控，并申请存储权限用于下载声音、缓存相关文件\n" +
                "2.您可以查询、更正、删除您的个人信息，我们提供账户注销渠道。";
        SpannableString spannableString = new SpannableString(content);
        ClickableSpan userPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // WebBrowser receives the page address as the "url" extra.
                Intent intent = new Intent(LaunchActivity.this, WebBrowser.class);
                intent.putExtra("url", "https://app.studio.example/user-policy");
                startActivity(intent);
            }
        };
        // 36..42 为正文中《服务协议》的位置
        spannableString.setSpan(userPolicySpan, 36, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The ForegroundColorSpan covers the same range as the clickable span, so the link text
        // shows in blue.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 36, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LaunchActivity.this, WebBrowser.class);
                intent.putExtra("url", "https://app.studio.example/privacy-policy");
                startActivity(intent);
            }
        };
        // 43..49 为正文中《隐私政策》的位置
        spannableString.setSpan(privacyPolicySpan, 43, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 43, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void jumpToMain() {
        // After 3000 ms, AppActivity starts and this activity finishes, so Back does not return to
        // the launch screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LaunchActivity.this, AppActivity.class);
                startActivity(intent);
                finish();
            }
        },3000);
    }


    /**
     * 保存Boolean类型的配置值
     *
     * @param key   Save key
     * @param value 配置值
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings
                = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns whether the write succeeded. The caller in
        // onCreate ignores this result.
        return editor.commit();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch_activity);
        // Uses the same key that the agree branch writes.
        boolean hasAgreed = getBoolean(this, "isAgreed");
        if(!hasAgreed) {
            spannableAgreeDialog = new SpannableAgreeDialog(LaunchActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the activity without saving anything, so the dialog appears
                    // again on the next launch.
                    if(v.getId() == com.lanbero.user.R.id.disagreeBtn){
                        finish();
                        if(spannableAgreeDialog != null) {
                            spannableAgreeDialog.dismiss();
                        }
                    } else if(v.getId() == com.lanbero.user.R.id.agreeBtn) {
                        // The flag is saved before the switch is scheduled, so later launches skip
                        // the dialog.
                        putBoolean(LaunchActivity.this, "isAgreed", true);
                        if(spannableAgreeDialog != null) {
                            spannableAgreeDialog.dismiss();
                        }
                        jumpToMain();
                    }
                }
            }, titleString,getClickableSpan());
            spannableAgreeDialog.show();
        } else {
            // An earlier agreement leads straight to the same 3-second delayed switch.
            jumpToMain();
        }
    }

    @Override
    protected void onDestroy() {
        // 离开页面后不再打开主界面；重建时 onCreate 会重新计时
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
