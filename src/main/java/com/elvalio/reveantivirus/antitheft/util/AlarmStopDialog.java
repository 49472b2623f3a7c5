package com.elvalio.reveantivirus.antitheft.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.Utils;

public class AlarmStopDialog extends AppCompatActivity implements View.OnClickListener {

    EditText passDialog;
    TextView displayMsg;
    String passwordReceived, initiator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pc_no_user_bg));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.at_alarm_stop_dialog);
        setFinishOnTouchOutside(false);

        passwordReceived = getIntent().getStringExtra("PASSWORD");
        initiator = getIntent().getStringExtra("INITIATOR");
        passDialog = (EditText) findViewById(R.id.editText1);
        displayMsg = (TextView) findViewById(R.id.displayMsg);
        if (initiator.equals("SMS"))
            displayMsg.setText(getString(R.string.to_stop_alarm_enter_pin));
        else
            displayMsg.setText(getString(R.string.to_stop_alarm_enter_pswrd));

        findViewById(R.id.alarm_dialog_parent).setOnClickListener(view -> {
            Utils.hideSoftKeyboard(this);
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button1) {
            if (passDialog.getText().toString().equals(passwordReceived)) {
                Intent intentStop = new Intent(this, WebAlarmService.class);
                intentStop.putExtra("stop_dialog", true);
                startService(intentStop);
                finish();
            } else
                Toast.makeText(this, getString(R.string.Incorrect_password), Toast.LENGTH_SHORT)
                        .show();
        }

    }
}
