/*
 * Shows a modal agreement dialog on the SDK's current activity context. The agree and decline
 * buttons pass the click to the caller's listener and then close the dialog. The two link texts
 * open the privacy or user agreement URL from the login config in WebBrowser and leave the dialog
 * open. One listener, clickListener, is attached to all four views in onCreate and branches on the
 * view id.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.WebBrowser;

public class AgreementDialog extends Dialog {

    private Button agree;
    private Button notAgree;
    private TextView privacyText;
    private TextView userAgreementText;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons take the same path, so the caller tells them apart by v.getId(). The
            // caller's listener runs before dismiss, and a null caller listener just closes the
            // dialog.
            if (v.getId()==R.id.Agree || v.getId()==R.id.notAgree){
                if (click!=null){
                    click.onClick(v);
                }
                dismiss();
            }else if (v.getId()==R.id.privacyText){
                // The page URL travels in the "url" extra, and the dialog is not dismissed, so the
                // user comes back to it and still has to choose.
                Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
                AppSDK.getInstance().getActContext().startActivity(intent);
            }
            else if (v.getId()==R.id.userAgreementText){
                Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
                AppSDK.getInstance().getActContext().startActivity(intent);
            }

        }
    };


    private View.OnClickListener click;


    public AgreementDialog(View.OnClickListener click) {
        // The context is read from AppSDK when the dialog is built, so the SDK must already hold
        // an activity context at that point.
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);

        this.click = click;

        // Touching outside does not close the dialog, but nothing here turns off cancelling with
        // the back key.
        setCanceledOnTouchOutside(false);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agreement_dialog);

        agree= findViewById(R.id.Agree);
        notAgree= findViewById(R.id.notAgree);
        privacyText= findViewById(R.id.privacyText);
        // The link labels are set in code and replace whatever text the layout gives these views.
        privacyText.setText("《隐私条款》");
        userAgreementText= findViewById(R.id.userAgreementText);
        userAgreementText.setText("《用户协议》");

        agree.setOnClickListener(clickListener);
        notAgree.setOnClickListener(clickListener);
        privacyText.setOnClickListener(clickListener);
        userAgreementText.setOnClickListener(clickListener);

    }




}
