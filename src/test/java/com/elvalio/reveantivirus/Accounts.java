package com.elvalio.reveantivirus;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.login.LoginActivity;
import com.elvalio.reveantivirus.login.OTPCreationActivity;
import com.elvalio.reveantivirus.login.OTPVerificationActivity;
import com.elvalio.reveantivirus.login.RegisterActivity;
import com.google.firebase.auth.PhoneAuthProvider;

/** A new account registered through the app's own screens, up to home, for the area tests. */
public class Accounts {
    public static final String PASSWORD = "secret1";
    private static int accounts;
    /** The login id of the account registered last. */
    public static String email;

    public static AppActivity registerToHome(AppHost host) {
        accounts++;
        String phone = "77009002" + (10 + accounts);
        email = "area" + accounts + "-" + System.nanoTime() + "@example.org";
        return registerToHome(host, email, phone);
    }

    public static AppActivity registerToHome(AppHost host, String email, String phone) {
        registerUpToOtp(host, email, phone);
        host.type(R.id.otp_code, PhoneAuthProvider.smsCodeSentTo("+44" + phone));
        host.click(R.id.validateButton);
        return host.next(AppActivity.class);
    }

    /** Registers through the app up to the OTP screen, which has sent the code to the number. */
    public static OTPVerificationActivity registerUpToOtp(AppHost host, String email, String phone) {
        host.show(new Intent(host.app, LoginActivity.class));
        host.click(R.id.register);
        host.next(RegisterActivity.class);
        host.type(R.id.name, "Ann");
        host.type(R.id.email, email);
        host.type(R.id.password, PASSWORD);
        host.type(R.id.confirmPassword, PASSWORD);
        ((CheckBox) host.front.findViewById(R.id.privacyCheck)).setChecked(true);
        host.click(R.id.register);
        host.next(OTPCreationActivity.class);
        host.type(R.id.country_code, "+44");
        host.type(R.id.numberfield, phone);
        host.click(R.id.verifyMe);
        OTPVerificationActivity otp = host.next(OTPVerificationActivity.class);
        assertTrue(host.waitUntil(5000, () -> PhoneAuthProvider.smsCodeSentTo("+44" + phone) != null));
        return otp;
    }

    /** Taps a drawer item of home, which acts on it after the drawer closes. */
    public static void drawer(AppHost host, AppActivity home, int item) {
        home.getNavigationObject().getMenu().performIdentifierAction(item, 0);
        host.waitUntil(700, () -> false);
    }
}
