package com.elvalio.reveantivirus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.reports.db.ReportDataHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.AccountServer;

/**
 * The host's part of a phone under Robolectric: the stand-in server, and each activity the app
 * starts brought to the front in turn.
 */
public class AppHost {
    private static AccountServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity front;

    /** Starts the stand-in server once per run and points the app at it. */
    public static void startServer() throws Exception {
        if (server == null) {
            server = AccountServer.start(0);
        }
    }

    /**
     * The app as installed: the permissions it asks for granted, and no database helper, snackbar
     * queue or FileProvider root folder left from an earlier test (Robolectric gives each test new
     * files and an empty main looper but keeps static fields).
     */
    public AppHost() throws Exception {
        for (Class<?> helper : new Class<?>[]{DBHelper.class, ReportDataHelper.class,
                Class.forName("com.google.android.material.snackbar.SnackbarManager")}) {
            for (Field field : helper.getDeclaredFields()) {
                if (field.getType() == helper) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** The stand-in server that startServer() started. */
    public static AccountServer server() {
        return server;
    }

    public Activity launch() {
        return show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity show(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(type, intent).setup().get();
            return front;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until it starts another activity, brings that to the front, or null. */
    public Activity next(long millis) {
        Intent[] started = new Intent[1];
        waitUntil(millis, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0] == null ? null : show(started[0]);
    }

    public <T extends Activity> T next(Class<T> expected) {
        Activity activity = next(20000);
        if (!expected.isInstance(activity)) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but the front is "
                    + (activity == null ? screen(front) : screen(activity)));
        }
        return expected.cast(activity);
    }

    /** Runs the main looper and the clock while the app's own threads work. */
    public boolean waitUntil(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    public void type(int id, String text) {
        ((EditText) front.findViewById(id)).setText(text);
    }

    public void click(int id) {
        front.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's class and the text it shows, with that of a dialog over it. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append(" | dialog:");
            texts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
