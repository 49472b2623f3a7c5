package com.elvalio.revechatsdk.httptask;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;

/**
 * A multipart/form-data POST over HTTPS: form fields and file parts, then the server's answer.
 */
public class MultipartUtility {

    private static final String LINE = "\r\n";
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final HttpsURLConnection connection;
    private final OutputStream out;

    public MultipartUtility(Context context, String requestUrl) throws IOException, GeneralSecurityException {
        connection = HttpUtils.getSSLConnection(context, new URL(requestUrl).openConnection());
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        out = connection.getOutputStream();
    }

    public void addFormPart(String name, String value) throws IOException {
        write("--" + boundary + LINE
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE + LINE
                + value + LINE);
    }

    public void addFilePart(String fieldName, String fileName, byte[] data) throws IOException {
        write("--" + boundary + LINE
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE
                + "Content-Type: application/octet-stream" + LINE + LINE);
        out.write(data);
        write(LINE);
    }

    public void finishMultipart() throws IOException {
        write("--" + boundary + "--" + LINE);
        out.close();
    }

    /** The answer's body; an HTTP error status throws. */
    public String getResponse() throws IOException {
        int status = connection.getResponseCode();
        if (status != HttpsURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("upload answered " + status);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void write(String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
