/*
 * Uploads a chosen file as a multipart request on a background thread while a progress dialog is
 * shown, then keeps a local copy and sends a chat file message. Each executeTask overload builds
 * the task from either a path or a content Uri, so only one source field is set. doInBackground
 * adds any paramMap fields and the file bytes under fileKey, then returns the server's reply.
 * onPostExecute copies the file into the app directory, records a ChatModel row, and parses the
 * reply's file and thumb values. It passes those values to ChatApi together with the copy's name
 * and size.
 */
package com.elvalio.revechatsdk.httptask;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.FileUtils;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.ui.ChatApi;
import com.elvalio.revechatsdk.ui.ChatFragment;
import com.elvalio.revechatsdk.ui.ChatModel;
import com.elvalio.revechatsdk.ui.ChatUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileTask extends AsyncTask<String, Void, String> {
    private final static String TAG = "UploadFileTask";

    Context context;
    private String sourceFilePath = null;
    private Uri sourceFileUri = null;
    /**
     * Extra form fields. The field stays null unless setParam is called before the task runs; in
     * that case only the file part is sent.
     */
    Map<String, String> paramMap = null;
    String fileKey = null;
    /**
     * Set by any exception in doInBackground. onPostExecute reads it on the UI thread to choose
     * between sending the message and showing the no-internet toast.
     */
    boolean networkErrorFlag = false;
    ProgressDialog progressDialog;

    private UploadFileTask(Context context, Uri sourceFileUri, String fileKey) {
        this.context = context;
        this.sourceFileUri = sourceFileUri;
        this.fileKey = fileKey;
    }
    private UploadFileTask(Context context, String sourceFilePath, String fileKey) {
        this.context = context;
        this.sourceFilePath = sourceFilePath;
        this.fileKey = fileKey;
    }

    /**
     * With no connectivity only a toast is shown, and nothing is uploaded or saved.
     */
    public static void executeTask(Context context, String filePath, String uploadURL, String fileKey) {
        if (Utils.isInternetAvailable(context)) {
            UploadFileTask newTask = new UploadFileTask(context, filePath, fileKey);
            // From API 11, the thread pool executor keeps this upload from queuing behind other
            // AsyncTasks on the serial default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        uploadURL);
            } else {
                newTask.execute(uploadURL);
            }
        } else {
            Toast.makeText(context, context.getString(R.string.revechatsdk_no_internet), Toast.LENGTH_LONG).show();
        }
    }

    public static void executeTask(Context context, Uri fileUri,
                                   String uploadURL, String fileKey) {
        if (Utils.isInternetAvailable(context)) {
            UploadFileTask newTask = new UploadFileTask(context, fileUri, fileKey);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        uploadURL);
            } else {
                newTask.execute(uploadURL);
            }
        } else {
            Toast.makeText(context, context.getString(R.string.revechatsdk_no_internet), Toast.LENGTH_LONG).show();
        }
    }

    public void setParam(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Created on the UI thread before doInBackground starts. setCancelable(false) stops the
        // back key from closing it, so it stays until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.revechatsdk_uploading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... uploadURL) {
        String response = null;

        Logger.logDebug(TAG, "url:" + uploadURL[0]);

        try {
            MultipartUtility multipartUtility = new MultipartUtility(context, uploadURL[0]);
            // add form field
            if (paramMap != null) {
                // Each entry is passed to addFormPart before the file part is added.
                Set<String> keySet = paramMap.keySet();

                for (String key : keySet) {
                    String value = paramMap.get(key);
                    Logger.logDebug(TAG, key + " : " + value);
                    multipartUtility.addFormPart(key, value);
                }
            }

            // add file field
            FileInputStream fileInputStream = null;
            InputStream openedStream = null;
            String fileExt = null;
            try {
            // A path opens the file directly. Otherwise the Uri is opened through the content
            // resolver.
            if (sourceFilePath != null) {
                File f = new File(sourceFilePath);
                fileInputStream = new FileInputStream(f);
                openedStream = fileInputStream;

                fileExt = FileUtils.getExtension(sourceFilePath);
            } else {
                openedStream = context.getContentResolver().openInputStream(sourceFileUri);
                // The resolver's stream has to be a FileInputStream, because its channel supplies
                // the size. Any other stream type throws ClassCastException, and the upload counts
                // as failed.
                fileInputStream = (FileInputStream) openedStream;

                fileExt = FileUtils.getExtension(context, sourceFileUri);
            }

            FileChannel channel = fileInputStream.getChannel();
            // channel.size() is the length in bytes and sizes one array for the whole file. For
            // example, a 300000-byte photo gives a 300000-byte buffer.
            int fileSize = (int) channel.size();

            BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
            byte[] data = new byte[fileSize];
            bufferedInputStream.read(data, 0, fileSize);
            bufferedInputStream.close();

            // The part's file name is always myFile plus the source extension, for example
            // myFile.jpg, so the original file name is not sent.
            multipartUtility.addFilePart(fileKey, "myFile." + fileExt, data);
            } finally {
                // Closes the source stream even when reading fails; the outer catch still records
                // the failure.
                if (openedStream != null) {
                    openedStream.close();
                }
            }

            // Called after all parts are added. getResponse then returns the server's reply, which
            // onPostExecute parses as JSON.
            multipartUtility.finishMultipart();
            response = multipartUtility.getResponse();

            Logger.logDebug(TAG, "response:" + response);
        } catch (Exception exception) {
            Logger.logStackTrace(TAG, exception);
            networkErrorFlag = true;
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        // Dismissed first, so the dialog closes on both the success path and the error path.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (!networkErrorFlag) {
            String mimeType = null;
            String savedToFilePath = null;

            // The MIME type comes from whichever source was given, since only one of the two
            // fields is non-null.
            if (sourceFileUri != null) {
                mimeType = FileUtils.getMimeType(context, sourceFileUri);
            } else if (sourceFilePath != null) {
                mimeType = FileUtils.getMimeType(sourceFilePath);
            }

            // There are four cases. An image given by path goes to saveImage and a document given
            // by Uri goes to saveDoc. The other two combinations go to saveOther with the matching
            // folder and row type.
            if (mimeType.contains("image")) {
                savedToFilePath = sourceFilePath != null ? saveImage(context, sourceFilePath)
                        : saveOther(context, R.string.revechatsdk_images, ChatModel.TYPE_IMAGE_SENDING);
            } else {
                savedToFilePath = sourceFileUri != null ? saveDoc(context, sourceFileUri)
                        : saveOther(context, R.string.revechatsdk_doc, ChatModel.TYPE_DOC_SENDING);
            }

            ChatFragment.scrollListToBottom = true;
            File f = new File(savedToFilePath);
            // Integer division gives whole kilobytes rounded down. For example, 2560 bytes gives
            // 2, and anything under 1024 bytes gives 0.
            long fileSize = f.length() / 1024;

            Logger.logDebug(TAG, "file size:" + fileSize);

            String file = null;
            String thumb = null;
            // "file" is required in the response and "thumb" is optional. If parsing fails, no
            // file message is sent.
            try {
                // The local copy and its database row already exist at this point. A reply that
                // fails to parse therefore leaves that row without a matching sent message.
                JSONObject obejct = new JSONObject(response);
                file = obejct.getString("file");
                if(obejct.has("thumb")){
                    thumb = obejct.getString("thumb");
                }
            } catch (JSONException e) {
                Logger.logStackTrace(TAG, e);
                return;
            }

            // Sends the copy's file name and kilobyte size with the server's file value and the
            // optional thumb, which stays null when the reply lacks it.
            ChatApi.proceedToSendFileMessage(FileUtils.getFileName(savedToFilePath), fileSize, file, thumb);
        } else {
            Toast.makeText(context, context.getString(R.string.revechatsdk_no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies a document given by Uri into the doc subfolder of the app directory under a timestamp
     * name and records a TYPE_DOC_SENDING row. Once the path is built it is returned, even if the
     * copy or the insert later throws.
     */
    private String saveDoc(Context context, Uri srcFileUri) {
        String selectedFilePath = null;

        String sdCardDir = Utils.createAppDir(context);
        try {
            String fileExt = FileUtils.getExtension(context, srcFileUri);
            Logger.logDebug(TAG, "Extension:" + fileExt);

            // prepare subfolder
            File subFolder = new File(sdCardDir + "/" + context.getString(R.string.revechatsdk_doc));
            // mkdir creates only the last folder and returns false if it already exists. That
            // result is ignored, so repeated calls are harmless.
            subFolder.mkdir();

            // prepare file name
            long currentTimeInMillis = System.currentTimeMillis();
            // The same millisecond value names the file and timestamps the ChatModel row, so the
            // two always match.
            selectedFilePath = sdCardDir + "/" + context.getString(R.string.revechatsdk_doc) + "/"
                    + currentTimeInMillis + "." + fileExt;

            FileUtils.copy(context, srcFileUri, selectedFilePath);

            // save to local db
            ChatModel chatModel = new ChatModel(selectedFilePath, currentTimeInMillis, ChatModel.TYPE_DOC_SENDING);
            ChatUtils.insertMessage(context, chatModel);
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }
        return selectedFilePath;
    }

    /**
     * Follows the same steps as saveDoc for an image given by path. It copies into the images
     * subfolder, records a TYPE_IMAGE_SENDING row and returns the path once it is built.
     */
    private String saveImage(Context context, String srcFilePath) {
        String selectedFilePath = null;

        String sdCardDir = Utils.createAppDir(context);
        try {
            // prepare subfolder
            File subFolder = new File(sdCardDir + "/" + context.getString(R.string.revechatsdk_images));
            subFolder.mkdir();

            // prepare file name
            long currentTimeInMillis = System.currentTimeMillis();
            selectedFilePath = sdCardDir + "/" + context.getString(R.string.revechatsdk_images) + "/"
                    + currentTimeInMillis + "." + FileUtils.getExtension(srcFilePath);
            FileUtils.copy(srcFilePath, selectedFilePath);

            // save to local db
            ChatModel chatModel = new ChatModel(selectedFilePath, currentTimeInMillis, ChatModel.TYPE_IMAGE_SENDING);
            ChatUtils.insertMessage(context, chatModel);
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }

        return selectedFilePath;
    }

    /**
     * Copies an image given by Uri or a document given by path, the cases saveImage and saveDoc
     * don't take, into the folder and records it as the given row type. Returns the new path, or
     * null if any step throws.
     */
    private String saveOther(Context context, int folder, int type) {
        String selectedFilePath = null;
        String sdCardDir = Utils.createAppDir(context);
        try {
            // Unlike saveImage and saveDoc, this method reads its source from the task's fields
            // rather than from parameters, checking sourceFilePath first.
            new File(sdCardDir + "/" + context.getString(folder)).mkdir();
            long currentTimeInMillis = System.currentTimeMillis();
            String fileExt = sourceFilePath != null ? FileUtils.getExtension(sourceFilePath)
                    : FileUtils.getExtension(context, sourceFileUri);
            selectedFilePath = sdCardDir + "/" + context.getString(folder) + "/" + currentTimeInMillis + "." + fileExt;
            if (sourceFilePath != null) {
                FileUtils.copy(sourceFilePath, selectedFilePath);
            } else {
                FileUtils.copy(context, sourceFileUri, selectedFilePath);
            }
            ChatUtils.insertMessage(context, new ChatModel(selectedFilePath, currentTimeInMillis, type));
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }
        return selectedFilePath;
    }
}
