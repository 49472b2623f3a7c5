package com.elvalio.revechatsdk.Utility;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elvalio.revechatsdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {

    /** The FileProvider declared in the host's manifest for the library's folder. */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".revechatsdk.fileprovider";
    }

    public static String getMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        return getMimeType(uri.getPath());
    }

    public static String getMimeType(String path) {
        String extension = getExtension(path);
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    public static String getReceivedImagePath(Context context) {
        return folder(context, context.getString(R.string.revechatsdk_images));
    }

    public static String getReceivedThumbPath(Context context) {
        return folder(context, context.getString(R.string.revechatsdk_images) + "/thumb");
    }

    public static String getReceivedDocPath(Context context) {
        return folder(context, context.getString(R.string.revechatsdk_doc));
    }

    private static String folder(Context context, String name) {
        File dir = new File(Utils.createAppDir(context), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The extension without its dot, or null when the name has none. */
    public static String getExtension(String path) {
        if (path == null) return null;
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }

    public static String getExtension(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String type = context.getContentResolver().getType(uri);
            String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (extension != null) return extension;
        }
        return getExtension(uri.getPath());
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static void copy(Context context, Uri src, String destPath) throws IOException {
        copy(context.getContentResolver().openInputStream(src), destPath);
    }

    public static void copy(String srcPath, String destPath) throws IOException {
        copy(new FileInputStream(srcPath), destPath);
    }

    private static void copy(InputStream in, String destPath) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Size text such as "1.2 kB" (si: powers of 1000) or "1.2 KiB" (powers of 1024). */
    public static CharSequence getFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
