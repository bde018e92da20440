/*
 * Shows a non-cancelable anti-addiction alert built from an AlertInfo and answers the originating
 * action when the player taps a button. onCreate picks either a two-button switch/exit layout or a
 * one-button OK layout from the alert's button type, and hides the close button when the action
 * asks for it. One shared click listener sends an error reply to the game under
 * game_addiction_quit or game_addiction_switch_account, and for alerts whose from value is 1 also
 * a native reply, before dismissing. All replies go through the RealNameActionResponse singleton.
 */
package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AntiAddictionDialog extends Dialog {

    /**
     * None of these code constants is read inside this class.
     */
    public static final int DIALOG_TYPE_NO_AUTH = 10004;
    public static final int DIALOG_TYPE_UNDER_AGE_22_8 = 10005;
    public static final int DIALOG_TYPE_NON_HOLIDAY_HOURS = 10006;
    public static final int DIALOG_TYPE_HOLIDAY_HOURS = 10007;
    public static final int DIALOG_TYPE_PAY_REAL_NAME = 10054;
    public static final int DIALOG_TYPE_PAY_8_16 = 10056;
    public static final int DIALOG_TYPE_PAY_16_18 = 10057;

    public static final int DIALOG_TYPE_PAY_UNDER_EIGHT = 10055;
    public static final int DIALOG_TYPE_PAY_8_16_OVER_200 = 10059;
    public static final int DIALOG_TYPE_PAY_16_18_OVER_400 = 10060;

    private TextView titleText = null;
    private TextView descText = null;
    private ImageView closeBtn = null;
    private View twoBtnView = null;
    private TextView switchAcount = null;
    private TextView exitGame = null;
    private View oneBtnView = null;
    private TextView okBtn = null;

    private Action currentAction = null;
    private AlertInfo alertInfo = null;

    /**
     * Needs AppSDK to hold a current activity context; because the dialog is not cancelable, back
     * presses and outside taps leave it open, so only its buttons close it.
     */
    public AntiAddictionDialog(Action currentAction, AlertInfo alertInfo) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        setCancelable(false);
        this.alertInfo = alertInfo;
        this.currentAction = currentAction;
    }

    /**
     * Each handled button sends its replies before dismiss(); an unrecognized view returns early
     * and leaves the dialog open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.exitGame) {
                if (currentAction != null) {
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionError("game_addiction_quit"
                            , currentAction.getTag(), 10071, StrUtils.getString(10071));
                    // For from 1, exit answers the native pay-real-auth reply with 10071, while
                    // OK, switch and close use 10091; here both replies sit inside the
                    // currentAction check.
                    if (alertInfo != null && alertInfo.getFrom() == 1) {
                        Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply"
                                , currentAction.getTag(), 10071, StrUtils.getString(10071));
                    }
                }
            } else if (v.getId() == R.id.okBtn) {
                if (currentAction != null) {
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionError("game_addiction_quit"
                            , currentAction.getTag(), 10071, StrUtils.getString(10071));
                }
                // For from 1, OK also asks native to open the real-name auth screen with its close
                // button shown, sent under the internal tag rather than the action's tag.
                if (alertInfo != null && alertInfo.getFrom() == 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("isHiddenClose", false);
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionToNative("native-show-real-name-auth"
                            , Action.TAG_INTERNAL, map);
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply"
                            , currentAction.getTag(), 10091, StrUtils.getString(10091));
                }
            } else if (v.getId() == R.id.switchAcount) {
                // Switch account is the only button that replies under
                // game_addiction_switch_account, with 10072.
                if (currentAction != null) {
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionError("game_addiction_switch_account"
                            , currentAction.getTag(), 10072, StrUtils.getString(10072));
                }
                if (alertInfo != null && alertInfo.getFrom() == 1) {
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply"
                            , currentAction.getTag(), 10091, StrUtils.getString(10091));
                }
            } else if (v.getId() == R.id.closeBtn) {
                // Close sends the same replies as OK but opens no auth screen.
                if (currentAction != null) {
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionError("game_addiction_quit"
                            , currentAction.getTag(), 10071, StrUtils.getString(10071));
                }
                if (alertInfo != null && alertInfo.getFrom() == 1) {
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply"
                            , currentAction.getTag(), 10091, StrUtils.getString(10091));
                }
            } else {
                return;
            }
            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anti_addiction);

        closeBtn = findViewById(R.id.closeBtn);

        twoBtnView = findViewById(R.id.twoBtnView);
        oneBtnView = findViewById(R.id.oneBtnView);
        titleText = findViewById(R.id.titleText);

        switchAcount = twoBtnView.findViewById(R.id.switchAcount);
        exitGame = twoBtnView.findViewById(R.id.exitGame);

        okBtn = oneBtnView.findViewById(R.id.okBtn);

        // Without an action the close button keeps its layout visibility; isHiddenClose defaults
        // to false when extra lacks it.
        if (currentAction != null) {
            Boolean isHiddenClose = SafeMap.transformTo(currentAction.extra, "isHiddenClose", false);
            if (isHiddenClose) {
                closeBtn.setVisibility(View.GONE);
            } else {
                closeBtn.setVisibility(View.VISIBLE);
            }
        }

        descText = findViewById(R.id.descText);
        if (alertInfo != null) {
            // buttonTp 1 shows the switch/exit pair, while 0 and 2 show only OK; any other value
            // leaves the layout's default visibility and sets no title or message.
            switch (alertInfo.getButtonTp()) {
                case 1:
                    twoBtnView.setVisibility(View.VISIBLE);
                    oneBtnView.setVisibility(View.GONE);
                    descText.setText(alertInfo.getMsg());
                    titleText.setText(alertInfo.getTitle());
                    break;
                case 0:
                case 2:
                    twoBtnView.setVisibility(View.GONE);
                    oneBtnView.setVisibility(View.VISIBLE);
                    descText.setText(alertInfo.getMsg());
                    titleText.setText(alertInfo.getTitle());
                    break;
            }
        }

        // Listeners go on all four buttons even when their container is hidden, so one listener
        // serves both layouts.
        exitGame.setOnClickListener(clickListener);
        switchAcount.setOnClickListener(clickListener);
        closeBtn.setOnClickListener(clickListener);
        okBtn.setOnClickListener(clickListener);
    }
}
