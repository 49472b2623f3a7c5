package com.elvalio.reveantivirus;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * Starts Firebase from the project's resources: the default app that push uses, and the app
 * "myapp" that phone verification signs in with.
 */
public class AntivirusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase keeps its apps for the life of the process, which a test host may outlive
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseOptions options = FirebaseOptions.fromResource(this);
            FirebaseApp.initializeApp(this, options);
            FirebaseApp.initializeApp(this, options, "myapp");
        }
    }
}
