/*
 * Shows a modal dialog with a title and a SpannableString body, both supplied by the caller.
 * Clickable spans in the body respond because the text view gets LinkMovementMethod. Both buttons
 * go to one caller listener, which has to tell them apart by view id and close the dialog itself,
 * because nothing here dismisses it.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lanbero.gamesdk.common.R;

public class SpannableAgreeDialog extends Dialog {

    private TextView agreeBtn;
    private TextView disagreeBtn;
    private TextView dialogText;
    private SpannableString spannableString=null;
    private View.OnClickListener click;
    private TextView titleView;
    private String title;



    public SpannableAgreeDialog(Activity activity, View.OnClickListener click,String title,SpannableString spannableString) {
        super(activity, R.style.DlgTheme);
        this.click = click;
        this.spannableString=spannableString;
        this.title=title;
        setCanceledOnTouchOutside(false);
    }

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agree_dialog);

        titleView=findViewById(R.id.titleView);
        dialogText=findViewById(R.id.dialogText);
        disagreeBtn=findViewById(R.id.disagreeBtn);
        agreeBtn=findViewById(R.id.agreeBtn);

        // With a null listener neither button reacts. Outside touches are also disabled, so the
        // dialog then closes only through the back key or from code.
        if(click !=null){
            disagreeBtn.setOnClickListener(click);
            agreeBtn.setOnClickListener(click);
        }

        if(spannableString!=null){
            dialogText.setText(spannableString);
            // Without this movement method, taps on ClickableSpan ranges in the text would do
            // nothing.
            dialogText.setMovementMethod(LinkMovementMethod.getInstance());

        }
        // A null title keeps whatever text the layout gives titleView.
        if(title!=null)
            titleView.setText(title);

    }

}
