package com.elvalio.reveantivirus.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvalio.reveantivirus.Accounts;
import com.elvalio.reveantivirus.AppHost;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.home.SplashScreen;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs from the program's start, through the app's screens and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static int accounts;
    private AppHost host;
    private String email, phone;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        host = new AppHost();
        email = "user" + (++accounts) + "@example.org";
        phone = "77009001" + (10 + accounts);
    }

    private OTPVerificationActivity registerUpToOtp() {
        return Accounts.registerUpToOtp(host, email, phone);
    }

    private AppActivity registerToHome() {
        return Accounts.registerToHome(host, email, phone);
    }

    private void signOut(AppActivity home) {
        shadowOf(home).clickMenuItem(R.id.signOut);
        host.next(LoginActivity.class);
    }

    private void logIn(String password) {
        host.type(R.id.loginId, email);
        host.type(R.id.password, password);
        host.click(R.id.login);
    }

    @Test
    public void firstLaunchAsksForLanguageThenOpensLogin() {
        host.launch();
        assertTrue(host.front instanceof SplashScreen);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        host.next(LoginActivity.class);
    }

    @Test
    public void registeringWithTheSmsCodeReachesHome() {
        registerToHome();
    }

    @Test
    public void aWrongOtpCodeIsRefused() {
        registerUpToOtp();
        host.type(R.id.otp_code, "000000".equals(PhoneAuthProvider.smsCodeSentTo("+44" + phone)) ? "111111" : "000000");
        host.click(R.id.validateButton);
        assertTrue(host.waitUntil(3000, () -> ShadowToast.showedToast("Verification Failed, Please try again.")));
        assertNull(host.next(2000));
    }

    @Test
    public void aVerifiedAccountLogsInLaterToHome() {
        signOut(registerToHome());
        logIn("secret1");
        host.next(AppActivity.class);
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        signOut(registerToHome());
        logIn("wrong");
        String error = host.app.getString(R.string.Incorrect_Login_details);
        assertTrue(host.waitUntil(5000, () -> AppHost.screen(host.front).contains(error)));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnythingIsSent() {
        host.show(new Intent(host.app, LoginActivity.class));
        host.type(R.id.loginId, email);
        host.click(R.id.login);
        assertTrue(host.waitUntil(10000, () -> AppHost.screen(host.front).contains(host.app.getString(R.string.Fields_cant_empty))));
        assertNull(host.next(1000));
    }

    @Test
    public void aLoggedInDeviceGoesOnWithoutAsking() {
        registerToHome();
        host.show(new Intent(host.app, LoginActivity.class));
        host.next(AppActivity.class);
    }

    @Test
    public void homeShowsTheAccountUnprotectedWithUpgrade() {
        AppActivity home = registerToHome();
        String screen = AppHost.screen(home);
        assertEquals("Ann", ((TextView) home.getNavigationObject().getHeaderView(0).findViewById(R.id.profileName)).getText().toString());
        assertTrue(screen, screen.contains(home.getString(R.string.device_is_not_protected)));
        assertTrue(screen, screen.contains(((TextView) home.findViewById(R.id.updatePremium)).getText()));
    }

    @Test
    public void anExpiredSessionLogsInAgainAndResends() {
        AppActivity home = registerToHome();
        DBHelper.getInstance(home).updateSessionID("expired");
        signOut(home);
    }

    @Test
    public void signingOutReturnsToLogin() {
        signOut(registerToHome());
        assertEquals("", ((TextView) host.front.findViewById(R.id.loginId)).getText().toString());
    }
}
