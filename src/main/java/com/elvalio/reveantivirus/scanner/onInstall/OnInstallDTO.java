package com.elvalio.reveantivirus.scanner.onInstall;

/**
 * One on-install scan result: the app, its file type ("Clean" or "infect") and the scan date "dd-MM-yyyy HH:mm:ss".
 */
public class OnInstallDTO {
    String appName;
    String packageName;
    String fileType;
    String scanDate;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getScanDate() {
        return scanDate;
    }

    public void setScanDate(String scanDate) {
        this.scanDate = scanDate;
    }
}
