package com.elvalio.revechatsdk.Utility;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elvalio.revechatsdk.R;

/**
 * A confirm dialog with a yes and a no button; with showYes false only the no button shows.
 */
public class DialogYesNo extends Dialog {

    private final Button buttonYes;
    private final Button buttonNo;

    public DialogYesNo(Context context, String title, String message, String yesLabel, String noLabel, boolean showYes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.revechatsdk_dialog_yes_no);
        ((TextView) findViewById(R.id.dialogTitle)).setText(title);
        ((TextView) findViewById(R.id.dialogMessage)).setText(message);
        buttonYes = findViewById(R.id.buttonYes);
        buttonNo = findViewById(R.id.buttonNo);
        buttonYes.setText(yesLabel);
        buttonNo.setText(noLabel);
        buttonYes.setVisibility(showYes ? View.VISIBLE : View.GONE);
    }

    public void setYesClickListener(View.OnClickListener listener) {
        buttonYes.setOnClickListener(listener);
    }

    public void setNoClickListener(View.OnClickListener listener) {
        buttonNo.setOnClickListener(listener);
    }
}
