// Stand-in for the Bitdefender scanner SDK (not served by any registry): a small working scanner.
// A file is a threat when its MD5 or a byte string in it is listed in signatures.txt beside this class.
package com.bitdefender.scanner;

import android.Manifest;
import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Scanner {

    private static final String ON_INSTALL_SCAN_RESULT = "com.bitdefender.scanner.ON_INSTALL_SCAN_RESULT";
    private static final String RESULT_LIST = "RESULT_LIST";

    private static final int CLEAN = 0;
    private static final int INFECTED = 1;
    private static final int NO_SUCH_PACKAGE = -301;
    private static final int NOT_A_FILE = -304;

    private static final int ITEM_ANALYZED = 1;
    private static final int ANALYZING = 2;

    private static final int CHUNK = 64 * 1024;

    private static Scanner instance;

    private final List<ScanJob> running = new ArrayList<>();
    private Signatures signatures;
    private BroadcastReceiver installReceiver;
    private Context receiverContext;

    private Scanner() {
    }

    public static synchronized Scanner getInstance() {
        if (instance == null) {
            instance = new Scanner();
        }
        return instance;
    }

    /** The SDK is never handed a Context, so it uses the running application's. */
    private static Context context() {
        return ActivityThread.currentApplication();
    }

    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return context().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public void ScanAllPackages(IResponseScan callback) {
        start(callback, () -> {
            List<Target> targets = new ArrayList<>();
            for (ApplicationInfo app : context().getPackageManager().getInstalledApplications(0)) {
                targets.add(new Target(app.packageName, app.sourceDir, true));
            }
            return targets;
        });
    }

    /** Scans every file under external storage; each result names the file's path. */
    public void ScanAll(IResponseScan callback) {
        start(callback, () -> {
            List<Target> targets = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            ArrayDeque<File> dirs = new ArrayDeque<>();
            dirs.push(Environment.getExternalStorageDirectory());
            while (!dirs.isEmpty()) {
                File dir = dirs.pop();
                File[] children;
                try {
                    children = seen.add(dir.getCanonicalPath()) ? dir.listFiles() : null;
                } catch (IOException e) {
                    children = null;
                }
                if (children == null) {
                    continue;
                }
                for (File child : children) {
                    if (child.isDirectory()) {
                        dirs.push(child);
                    } else if (child.isFile()) {
                        targets.add(new Target(child.getPath(), child.getPath(), true));
                    }
                }
            }
            return targets;
        });
    }

    public void ScanPackages(List<String> packageNames, IResponseScan callback) {
        final List<String> names = new ArrayList<>(packageNames);
        start(callback, () -> {
            List<Target> targets = new ArrayList<>();
            for (String name : names) {
                targets.add(installed(name));
            }
            return targets;
        });
    }

    /** Stops the scans reporting to callback; their results are never delivered. */
    public void StopScan(IResponseScan callback) {
        synchronized (running) {
            for (Iterator<ScanJob> it = running.iterator(); it.hasNext(); ) {
                ScanJob job = it.next();
                if (job.callback == callback) {
                    job.stopped = true;
                    it.remove();
                }
            }
        }
    }

    /**
     * While on, every package added to the device is scanned and its result is broadcast to this app
     * as ON_INSTALL_SCAN_RESULT with the ArrayList extra RESULT_LIST.
     */
    public synchronized void SetOnInstallScanStatus(boolean enabled) {
        Context context = context();
        if (installReceiver != null && (!enabled || receiverContext != context)) {
            try {
                receiverContext.unregisterReceiver(installReceiver);
            } catch (IllegalArgumentException e) {
                // that application is gone
            }
            installReceiver = null;
        }
        if (enabled && installReceiver == null) {
            installReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (intent.getData() != null) {
                        scanInstalled(c.getApplicationContext(), intent.getData().getSchemeSpecificPart());
                    }
                }
            };
            receiverContext = context;
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.registerReceiver(installReceiver, filter);
        }
    }

    private void scanInstalled(final Context context, final String packageName) {
        new Thread(() -> {
            ArrayList<ResultInfo> list = new ArrayList<>();
            list.add(scan(installed(packageName)));
            Intent result = new Intent(ON_INSTALL_SCAN_RESULT);
            result.setPackage(context.getPackageName());
            result.putExtra(RESULT_LIST, list);
            context.sendBroadcast(result);
        }, "scanner-on-install").start();
    }

    private static Target installed(String packageName) {
        try {
            ApplicationInfo app = context().getPackageManager().getApplicationInfo(packageName, 0);
            return new Target(packageName, app.sourceDir, true);
        } catch (PackageManager.NameNotFoundException e) {
            return new Target(packageName, null, false);
        }
    }

    private void start(IResponseScan callback, Targets targets) {
        ScanJob job = new ScanJob(callback, targets);
        synchronized (running) {
            running.add(job);
        }
        job.start();
    }

    /** Delivers on the main thread, unless the scan was stopped meanwhile. */
    private static void post(final ScanJob job, final Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!job.stopped) {
                delivery.run();
            }
        });
    }

    private ResultInfo scan(Target target) {
        ResultInfo info = new ResultInfo();
        info.sPackage = target.label;
        if (!target.installed) {
            info.result = NO_SUCH_PACKAGE;
            return info;
        }
        File file = target.path == null ? null : new File(target.path);
        if (file == null || !file.isFile()) {
            info.result = NOT_A_FILE;
            return info;
        }
        Signatures sigs = signatures();
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Each read lands after the tail of the one before, so a string split by a read is found.
            int tail = sigs.longest - 1;
            byte[] window = new byte[tail + CHUNK];
            int kept = 0;
            String threat = null;
            int n;
            while ((n = in.read(window, kept, CHUNK)) > 0) {
                digest.update(window, kept, n);
                int length = kept + n;
                if (threat == null) {
                    threat = sigs.findString(window, length);
                }
                kept = Math.min(length, tail);
                System.arraycopy(window, length - kept, window, 0, kept);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            info.md5 = hex.toString();
            if (threat == null) {
                threat = sigs.md5.get(info.md5);
            }
            info.result = threat == null ? CLEAN : INFECTED;
            info.sThreatName = threat;
        } catch (IOException e) {
            info.result = NOT_A_FILE;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    private synchronized Signatures signatures() {
        if (signatures == null) {
            signatures = new Signatures();
        }
        return signatures;
    }

    private interface Targets {
        List<Target> list();
    }

    private static final class Target {
        final String label;
        final String path;
        final boolean installed;

        Target(String label, String path, boolean installed) {
            this.label = label;
            this.path = path;
            this.installed = installed;
        }
    }

    private final class ScanJob extends Thread {
        final IResponseScan callback;
        final Targets targets;
        volatile boolean stopped;

        ScanJob(IResponseScan callback, Targets targets) {
            super("scanner");
            this.callback = callback;
            this.targets = targets;
        }

        @Override
        public void run() {
            final ArrayList<ResultInfo> results = new ArrayList<>();
            List<Target> list = targets.list();
            for (int i = 0; i < list.size() && !stopped; i++) {
                final Target target = list.get(i);
                results.add(scan(target));
                final int percent = (i + 1) * 100 / list.size();
                post(this, () -> {
                    callback.ResponseScanInProgress(ITEM_ANALYZED, target.label, percent);
                    callback.ResponseScanInProgress(ANALYZING, target.label, percent);
                });
            }
            post(this, () -> {
                synchronized (running) {
                    running.remove(this);
                }
                callback.ResponseScanFinished(results);
            });
        }
    }

    /** signatures.txt: one "kind TAB threat name TAB value" a line, kind md5 (hex digest) or string. */
    private static final class Signatures {
        final Map<String, String> md5 = new HashMap<>();
        final List<String> names = new ArrayList<>();
        final List<byte[]> strings = new ArrayList<>();
        int longest = 1;

        Signatures() {
            InputStream in = Scanner.class.getResourceAsStream("signatures.txt");
            if (in == null) {
                throw new IllegalStateException("signatures.txt is missing");
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.split("\t", 3);
                    if (line.startsWith("#") || parts.length < 3) {
                        continue;
                    }
                    if (parts[0].equals("md5")) {
                        md5.put(parts[2].toLowerCase(), parts[1]);
                    } else if (parts[0].equals("string")) {
                        byte[] bytes = parts[2].getBytes(StandardCharsets.UTF_8);
                        names.add(parts[1]);
                        strings.add(bytes);
                        longest = Math.max(longest, bytes.length);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        String findString(byte[] data, int length) {
            for (int s = 0; s < strings.size(); s++) {
                byte[] sig = strings.get(s);
                search:
                for (int i = 0; i + sig.length <= length; i++) {
                    for (int j = 0; j < sig.length; j++) {
                        if (data[i + j] != sig[j]) {
                            continue search;
                        }
                    }
                    return names.get(s);
                }
            }
            return null;
        }
    }
}
