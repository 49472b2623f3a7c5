/*
 * Holds one installed app for the custom-scan list: its name, package, APK path, icon and whether
 * the user ticked it. Instances sort by app name.
 */
package com.elvalio.reveantivirus.scanner.customScan.dto;

import android.graphics.drawable.Drawable;

public class AppListDTO implements Comparable<AppListDTO> {
    String appApkPath, appName,appPackageName;

    private boolean isSelected;
    Drawable icon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppApkPath() {
        return appApkPath;
    }

    public void setAppApkPath(String appApkPath) {
        this.appApkPath = appApkPath;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Orders by String.compareTo on appName, which is case-sensitive: "Zeta" sorts before "alpha"
     * because 'Z' (90) is below 'a' (97). If either name is null, the pair counts as equal and 0
     * is returned.
     */
    @Override
    public int compareTo(AppListDTO obj) {
        boolean flag = this.appName != null && obj.appName != null;
        if (flag)
            return this.appName.compareTo(obj.appName);
        else
            return 0;
    }
}
