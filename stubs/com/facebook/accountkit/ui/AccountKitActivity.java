// Stand-in for Facebook Account Kit (discontinued, not served by any registry): the sign-in page.
// The service is gone, so it answers at once with a result that carries an error.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "account_kit_activity_configuration";

    public enum ResponseType {
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("account_kit_log_in_result",
                new AccountKitLoginResult(new AccountKitError(AccountKitError.Type.SERVICE_UNAVAILABLE)));
        setResult(RESULT_OK, data);
        finish();
    }
}
