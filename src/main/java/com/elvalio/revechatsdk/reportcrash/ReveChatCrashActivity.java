/*
 * Shows a crash screen and, if the user chooses to send, mails the crash report. The throwable
 * comes in through the EXCEPTION extra. Sending first needs the external storage write permission,
 * and may ask for it and continue in onRequestPermissionsResult. openMailActivity writes the stack
 * trace to error.txt, attaches it through the FileProvider and opens a chooser. When the chooser
 * returns, onActivityResult finishes the activity.
 */
package com.elvalio.revechatsdk.reportcrash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.FileUtils;
import com.elvalio.revechatsdk.Utility.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class ReveChatCrashActivity extends Activity {

    public static final String EXCEPTION = "exception";
    public static final int REQUEST_CODE_MAIL = 1;
    private static final String TAG = "ReveChatCrashActivity";
    /**
     * Address placed in EXTRA_EMAIL, so it fills the recipient field of the mail.
     */
    private static final String developerEmail = "developer@mail.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revechatsdk_activity_send_log);
    }

    public void sendMail(View view) {
        // If the permission is already granted the mail opens at once. Otherwise the request
        // returns with code 6 to onRequestPermissionsResult, which opens the mail only if the user
        // grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openMailActivity();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }

    }

    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 6;

    private void openMailActivity() {
        // Requires the launching intent to carry the EXCEPTION extra; without any extras,
        // getExtras() is null and this line throws.
        Throwable throwable = (Throwable) getIntent().getExtras().getSerializable(EXCEPTION);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{developerEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Crash Report");
        // The body holds only toString(), which is the class name and message; the full trace goes
        // into the attached file.
        emailIntent.putExtra(Intent.EXTRA_TEXT, throwable.toString());
        // The trace is attached as a uri of the library's FileProvider, which the mail app may read.
        // It is attached even when writing failed, since extractExceptionToFile always returns its path.
        emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, FileUtils.getFileProviderAuthority(this), new File(extractExceptionToFile(throwable))));
        // Lets the app that receives the intent read the content uri of the attachment.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The message/rfc822 type limits the chooser to apps that handle mail.
        emailIntent.setType("message/rfc822");
        // The chooser returns to onActivityResult with REQUEST_CODE_MAIL, which finishes this
        // activity.
        startActivityForResult(Intent.createChooser(emailIntent,
                "Crash detected,Send mail to developer:"), REQUEST_CODE_MAIL);
    }

    public void dontSend(View view) {
        finish();
    }

    /**
     * Writes the trace to <external storage>/<app name>/error.txt and returns that path. For an
     * app named Demo the path is "<external>/Demo/error.txt". Each crash overwrites the same file.
     * The result of mkdir is not checked, and if the stream cannot be opened nothing is written,
     * but the path is still returned.
     */
    private String extractExceptionToFile(Throwable e) {
        String dir_name = Utils.getAppName(this);
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/" + dir_name);
            file.mkdir();
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        String path = Environment.getExternalStorageDirectory() + "/" + dir_name + "/";

        String fileName = path + "error" + ".txt";
        File file = new File(fileName);
        PrintStream printStream = null;
        try {
            printStream = new PrintStream(file);
        } catch (FileNotFoundException exc) {

            exc.printStackTrace();


        }

        // Closing the stream flushes the trace to the file.
        if (printStream != null) {
            e.printStackTrace(printStream);
            printStream.close();
        }
        return fileName;
    }



    /**
     * Writes the Android SDK level, the device name and the app versionCode as header lines, then
     * the output of logcat, to log.txt in the same folder. It returns the path on success and null
     * on any IOException.
     */
    private String extractLogToFile() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
        String model = Build.MODEL;
        // Puts the manufacturer in front of the model unless the model already starts with it:
        // "Acme" with "X1" gives "Acme X1", while a model of "Acme X1" stays unchanged.
        if (!model.startsWith(Build.MANUFACTURER))
            model = Build.MANUFACTURER + " " + model;

        String dir_name = Utils.getAppName(this);
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/" + dir_name);
            file.mkdir();
        } catch (Exception f) {
            f.printStackTrace();
        }

        String path = Environment.getExternalStorageDirectory() + "/" + dir_name + "/";

        String fileName = path + "log" + ".txt";
        File file = new File(fileName);

        FileWriter writer = null;
        InputStreamReader reader = null;
        try {
            String cmd;
            // On API 15 and below, logcat shows only the listed tags, and *:s silences all the
            // others; newer versions dump everything. With -d, logcat exits after the dump, so the
            // read loop below reaches the end of the stream.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                cmd = "logcat -d -v time MyApp:v dalvikvm:v System.err:v *:s";
            else
                cmd = "logcat -d -v time";
            Process process = Runtime.getRuntime().exec(cmd);
            reader = new InputStreamReader(process.getInputStream());

            writer = new FileWriter(file);
            writer.write("Android version: " + Build.VERSION.SDK_INT + "\n");
            writer.write("Device: " + model + "\n");
            writer.write("App version: " + (info == null ? "(null)" : info.versionCode) + "\n");

            char[] buffer = new char[10000];
            // Copies up to 10000 characters per read until read returns -1 at the end of the
            // stream.
            do {
                int n = reader.read(buffer, 0, buffer.length);
                if (n == -1)
                    break;
                writer.write(buffer, 0, n);
            } while (true);

            reader.close();
            writer.close();
        } catch (IOException e) {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            e.printStackTrace();
            return null;
        }
        return fileName;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes the activity whatever the result code is, so cancelling the chooser also closes
        // the crash screen.
        if (requestCode == REQUEST_CODE_MAIL)
            dontSend(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked. An empty array, as when the request is cancelled, or a
        // denial does nothing and leaves the screen open.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (permissions[0]) {

                case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                    openMailActivity();
                    break;
                }
            }
        }
    }


}
