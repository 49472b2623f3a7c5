/*
 * Binds each row of a chat-message Cursor to a RecyclerView, one row per cursor position.
 * getItemViewType reads message_type, and for plain text also the previous row, to pick one of ten
 * layouts. onCreateViewHolder inflates that layout and onBindViewHolder fills it from the same
 * cursor; both methods move the cursor, so onBindViewHolder puts it back on the bound row at the
 * end. Received images and documents not yet on disk are fetched on tap through DownloadFileTask,
 * and the ids of rows being fetched sit in downloadingIds, which drives the progress bar until the
 * task's callback removes them and refreshes the list. Taps on images, documents and locations are
 * passed to the owning ChatFragment.
 */
package com.elvalio.revechatsdk.ui;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.DateTimeModel;
import com.elvalio.revechatsdk.Utility.FileUtils;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.httptask.DownloadFileTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChatListCursorAdapter extends RecyclerView.Adapter<ChatListCursorAdapter.ViewHolder> {

    /**
     * Host activity, taken from the fragment once at construction; used for folder paths, string
     * resources and the network check.
     */
    Activity activity;

    /**
     * View-type ids returned by getItemViewType and switched on when creating and binding holders.
     * RE_SEND and RE_RECEIVE are the compact layouts for a run of text messages; 0, which is not
     * listed, means the message type matched none of them.
     */
    private static final int VIEW_TYPE_SEND        = 1;
    private static final int VIEW_TYPE_RE_SEND     = 2;
    private static final int VIEW_TYPE_RECEIVE     = 3;
    private static final int VIEW_TYPE_RE_RECEIVE  = 4;
    private static final int VIEW_TYPE_AGENT_STATUS= 5;
    private static final int VIEW_TYPE_IMAGE_SENDING = 6;
    private static final int VIEW_TYPE_DOC_SENDING = 7;
    private static final int VIEW_TYPE_AGENT_LOCATION = 8;
    private static final int VIEW_TYPE_IMAGE_RECEIVE = 9;
    private static final int VIEW_TYPE_DOC_RECEIVE = 10;

    /**
     * Source of all rows; null gives an empty list. Its position is shared state that
     * getItemViewType and onBindViewHolder both move, so every read must position it first.
     */
    Cursor dataCursor;
    ChatFragment chatFragment;

    String TAG = "ChatListCursorAdapter";
    /**
     * Message ids (the row's _id) whose received file is being downloaded; a row whose id is here
     * shows the progress bar instead of the download button. The tap handlers add an id only when
     * it is absent, and removeDownloadId drops it when the task finishes.
     */
    private ArrayList<Long> downloadingIds = new ArrayList<>();

    /**
     * The activity is read from the fragment here, once, so the fragment needs to be attached when
     * the adapter is built.
     */
    public ChatListCursorAdapter(ChatFragment chatFragment, Cursor dataCursor){
        this.chatFragment = chatFragment;
        this.activity = chatFragment.getActivity();
        this.dataCursor = dataCursor;
    }

    /**
     * Maps the row's message_type to a view type, then, for plain text only, looks at the previous
     * row to choose a compact layout. Unlisted types give 0. For a text row with a predecessor the
     * cursor is left on position - 1.
     */
    @Override
    public int getItemViewType(int position) {

        Logger.logDebug(TAG, "getItemViewType: "+ position);

        int viewType= 0;
        if (dataCursor == null) return viewType;

        dataCursor.moveToPosition(position);
        int messageType=dataCursor.getInt(dataCursor.getColumnIndex("message_type"));

        Logger.logDebug(TAG, "messageType: "+ messageType);

        switch (messageType){
            case ChatModel.TYPE_SENDING:
                viewType= VIEW_TYPE_SEND;
                break;
            case ChatModel.TYPE_RECEIVING:
                viewType= VIEW_TYPE_RECEIVE;
                break;
            case ChatModel.TYPE_AGENT_STATUS:
                viewType= VIEW_TYPE_AGENT_STATUS;
                break;
            case ChatModel.TYPE_IMAGE_SENDING:
                viewType= VIEW_TYPE_IMAGE_SENDING;
                break;
            case ChatModel.TYPE_DOC_SENDING:
                viewType= VIEW_TYPE_DOC_SENDING;
                break;
            case ChatModel.TYPE_AGENT_LOCATION:
                viewType= VIEW_TYPE_AGENT_LOCATION;
                break;
            case ChatModel.TYPE_IMAGE_RECEIVE:
                viewType= VIEW_TYPE_IMAGE_RECEIVE;
                break;
            case ChatModel.TYPE_DOC_RECEIVE:
                viewType= VIEW_TYPE_DOC_RECEIVE;
                break;
        }

        Logger.logDebug(TAG, "viewType:" + viewType);

        // consecutive text messages of the same type on the same day use the compact layouts
        if(viewType == VIEW_TYPE_SEND || viewType == VIEW_TYPE_RECEIVE){

            // The current row's values are read before the cursor moves to the previous row, since
            // after the move they would no longer be reachable.
            String currentPearName = dataCursor.getString(dataCursor.getColumnIndex("pear_name"));
            long time = dataCursor.getLong(dataCursor.getColumnIndex("time"));
            DateTimeModel currentDateTimeModel = new DateTimeModel(time);

            // The first row has no predecessor, so it always keeps the full layout.
            if (position != 0) {
                dataCursor.moveToPosition(position - 1);
                int previousMessageType = dataCursor.getInt(dataCursor.getColumnIndex("message_type"));
                String prevPearName = dataCursor.getString(dataCursor.getColumnIndex("pear_name"));
                long previousTime = dataCursor.getLong(dataCursor.getColumnIndex("time"));
                DateTimeModel prevDateTimeModel = new DateTimeModel(previousTime);

                // Only the calendar day counts, not the gap in time: messages at 23:59 and 00:01
                // fall on different days and both get full layouts, while 09:00 and 21:00 on the
                // same day can merge.
                if (currentDateTimeModel.getYear() == prevDateTimeModel.getYear() && currentDateTimeModel.getMonth() == prevDateTimeModel.getMonth()
                        && currentDateTimeModel.getDay() == prevDateTimeModel.getDay()){

                    // Two outgoing texts on one day give the second VIEW_TYPE_RE_SEND whatever the
                    // peer name. Two incoming texts also need equal pear_name values compared
                    // ignoring case, so "Agent" then "AGENT" gives VIEW_TYPE_RE_RECEIVE, while a
                    // change of name or a null current name keeps the full layout.
                    if (messageType == previousMessageType) {
                        if(currentPearName != null && currentPearName.equalsIgnoreCase(prevPearName)
                                && messageType == ChatModel.TYPE_RECEIVING){
                            viewType = VIEW_TYPE_RE_RECEIVE;
                        }
                        else if (messageType == ChatModel.TYPE_SENDING){
                            viewType = VIEW_TYPE_RE_SEND;
                        }
                    }
                }
            }
        }

        return viewType;
    }

    /**
     * Inflates the layout for the view type into a new ViewHolder. A type not in the switch, such
     * as 0, returns null.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder viewHolder = null;
        View view;

        switch (viewType){
            case VIEW_TYPE_SEND:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revechatsdk_row_chat_outgoing_message, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case VIEW_TYPE_RECEIVE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revechatsdk_row_chat_incoming_message, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case VIEW_TYPE_RE_SEND:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revechatsdk_row_chat_re_outgoing_message, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case VIEW_TYPE_RE_RECEIVE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revechatsdk_row_chat_re_incoming_message, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case VIEW_TYPE_AGENT_STATUS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revechatsdk_row_chat_agent_status, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case VIEW_TYPE_IMAGE_SENDING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revechatsdk_row_chat_image_message, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case VIEW_TYPE_DOC_SENDING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revechatsdk_row_chat_doc_message, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case VIEW_TYPE_AGENT_LOCATION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revechatsdk_row_chat_location_message, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case VIEW_TYPE_IMAGE_RECEIVE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revechatsdk_row_chat_image_receive, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case VIEW_TYPE_DOC_RECEIVE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revechatsdk_row_chat_doc_receive, parent, false);
                viewHolder = new ViewHolder(view);
                break;

            default:
                break;

        }

        return viewHolder;
    }

    /**
     * Replaces the data cursor and returns the previous one to the caller, which owns it from then
     * on; nothing is closed here. Passing the current cursor again returns null and changes
     * nothing, and passing null empties the list without a change notification.
     */
    public Cursor swapCursor(Cursor c) {
        if (dataCursor == c) {
            return null;
        }
        Cursor oldCursor = dataCursor;
        this.dataCursor = c;
        if (c != null) {
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }

    /**
     * Fills a holder from the row at position. The row's fields are read first because
     * getItemViewType, called next, may move the cursor to the previous row.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Logger.logDebug(TAG, "onBindViewHolder: "+ position);

        if (dataCursor == null) return;

        dataCursor.moveToPosition(position);
        final String message = dataCursor.getString(dataCursor.getColumnIndex("message"));
        int messageType = dataCursor.getInt(dataCursor.getColumnIndex("message_type"));
        long time = dataCursor.getLong(dataCursor.getColumnIndex("time"));
        final String pearName = dataCursor.getString(dataCursor.getColumnIndex("pear_name"));

        Logger.logDebug(TAG, "pearName:" +pearName);
        Logger.logDebug(TAG, "messageType:" +messageType);

        final long messageId = dataCursor.getLong(dataCursor.getColumnIndex("_id"));

        // Set before the switch for every view type, so each row layout has to contain a timeView.
        holder.timeView.setText(ChatUtils.millisecondtoTime(time));


        // The view type is recomputed from the cursor rather than taken from the holder, so the
        // compact or full choice reflects the current data.
        int viewType = getItemViewType(position);

        switch (viewType){
            case VIEW_TYPE_SEND:
            case VIEW_TYPE_RECEIVE:

                // Full text layouts show a name: "Me" for outgoing and the peer name for incoming.
                // Compact layouts reach the default branch instead, which hides nameView.
                holder.nameView.setVisibility(View.VISIBLE);
                if (viewType == VIEW_TYPE_SEND){
                    holder.nameView.setText("Me");
                }
                else {
                    holder.nameView.setText(pearName);
                }
                break;
            case VIEW_TYPE_AGENT_STATUS:
                break;
            case VIEW_TYPE_IMAGE_SENDING:

                // For an outgoing image the message column holds a local file path; a path that no
                // longer exists gets the missing-image placeholder and no tap action.
                File imageFile = new File(message);
                if (imageFile.exists()){
                    Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    holder.imageView.setImageBitmap(myBitmap);
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    final long imageToTransitionIdentifier = messageId;
                    // The transition name is unique per message id and goes to onImageClicked
                    // together with the view, so a shared-element transition can match this exact
                    // image.
                    ViewCompat.setTransitionName(holder.imageView, "myImage_" + imageToTransitionIdentifier);

                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            chatFragment.onImageClicked(imageToTransitionIdentifier, message, holder.imageView);
                        }
                    });

                } else {
                    // Holders are recycled, so the drawable and listener are cleared here;
                    // otherwise a reused view would keep an earlier row's image and tap action.
                    holder.imageView.setImageDrawable(null);
                    holder.imageView.setOnClickListener(null);
                    holder.imageView.setBackgroundResource(R.drawable.revechatsdk_ic_support_img_missing);
                }

                break;
            case VIEW_TYPE_IMAGE_RECEIVE:

                Logger.logDebug(TAG, "VIEW_TYPE_IMAGE_RECEIVE");

                // The message is JSON with thumb, image and size keys. If parsing fails, the
                // defaults remain (size 0, names null) and the steps below run with them.
                int fileSize=0;
                String image = null;
                String thumb = null;
                try {
                    JSONObject jsonObj = new JSONObject(message);

                    thumb = jsonObj.getString("thumb");

                    image = jsonObj.getString("image");
                    fileSize = jsonObj.getInt("size");

                }catch (Exception e){
                    Logger.logStackTrace(TAG, e);
                }

                String imageFolder = FileUtils.getReceivedImagePath(activity);
                String receivedFilePath = imageFolder +"/"+image;
                // isInsideFolder checks that the name from the message still resolves inside the
                // image folder once joined to it. A name such as "../x.jpg" fails, so the full
                // image is not shown from that path and a tap will not download to it.
                final boolean imageInFolder = isInsideFolder(imageFolder, receivedFilePath);

                Logger.logDebug(TAG, "receive image path:" +receivedFilePath);

                File receivedFile = new File(receivedFilePath);

                // Three outcomes: the full image on disk is shown and opens on tap; failing that,
                // a thumbnail on disk is shown with a download control; failing both, the
                // placeholder.
                if (imageInFolder && receivedFile.exists()){

                    Bitmap myBitmap = BitmapFactory.decodeFile(receivedFilePath);
                    holder.imageView.setImageBitmap(myBitmap);
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    final long imageToTransitionIdentifier = messageId;

                    ViewCompat.setTransitionName(holder.imageView, "myImage_" + imageToTransitionIdentifier);

                    final String imageFilePath = receivedFilePath;

                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            chatFragment.onImageClicked(imageToTransitionIdentifier, imageFilePath, holder.imageView);
                        }
                    });

                    // The download controls are hidden because the holder may have last shown a
                    // row that was still waiting for its file.
                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);

                } else {

                    String thumbFolder = FileUtils.getReceivedThumbPath(activity);
                    String thumbPath = thumbFolder +"/"+thumb;

                    File tFile = new File(thumbPath);

                    if (isInsideFolder(thumbFolder, thumbPath) && tFile.exists()){

                        Bitmap thumbBitmap = BitmapFactory.decodeFile(thumbPath);
                        holder.imageView.setImageBitmap(thumbBitmap);
                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                        final long filedownlodId = messageId;

                        // The URL is a fixed base with the image name appended. The file is saved
                        // to the same path checked above, so the next bind finds it and takes the
                        // first branch.
                        final String downloadUrl = "https://dashboard.chatservice.example:8090/files//" +image;

                        final String imageDownloadPath = receivedFilePath;

                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // A tap is ignored when the target path lies outside the image
                                // folder or this message is already downloading, so repeated taps
                                // start one task and the id is held only once.
                                if (!imageInFolder || downloadingIds.contains(filedownlodId)) {
                                    return;
                                }

                                // The id is recorded only when a connection is reported, but the
                                // task starts either way. Its callback removes the id, which
                                // changes nothing if it is absent, and refreshes the rows.
                                if (Utils.isInternetAvailable(activity)) downloadingIds.add(filedownlodId);

                                DownloadFileTask.executeTask(activity, downloadUrl, imageDownloadPath, new DownloadFileTask.DownloadFileCallback() {
                                    @Override
                                    public void onPostExecute(boolean isNetworkError, String outputFilePath) {
                                        removeDownloadId(filedownlodId);
                                        notifyDataSetChanged();
                                    }
                                });

                                // Refreshing at once makes this row rebind with the progress bar
                                // in place of the download button.
                                notifyDataSetChanged();
                            }
                        });

                        // A pending id shows the progress bar. Otherwise the download button
                        // shows, with the size in kb when the message gave a non-zero size; a size
                        // of 0 leaves the view's earlier text untouched.
                        if(downloadingIds.contains(filedownlodId)){
                            holder.downloadLayout.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            if (fileSize != 0){
                                holder.fileSizeView.setText(fileSize+" kb");
                            }
                            holder.downloadLayout.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        holder.imageView.setImageDrawable(null);
                        holder.imageView.setOnClickListener(null);
                        holder.imageView.setBackgroundResource(R.drawable.revechatsdk_ic_support_img_missing);
                    }
                }
                break;
            case VIEW_TYPE_DOC_RECEIVE:

                Logger.logDebug(TAG, "VIEW_TYPE_DOC_RECEIVE");

                // Document JSON carries the file name under "image" and its size under "size"; a
                // parse failure leaves the name null and the size 0.
                int docfilesize=0;
                String docFilename = null;
                try {
                    JSONObject jsonObj = new JSONObject(message);
                    docFilename = jsonObj.getString("image");
                    docfilesize = jsonObj.getInt("size");
                }catch (Exception e){
                    Logger.logStackTrace(TAG, e);
                }

                // The document icon is set as the background. For a downloaded file a bitmap is
                // also decoded over it below; decodeFile returns null for files that are not
                // images, and then only the icon shows.
                holder.imageView.setBackgroundResource(R.drawable.revechatsdk_document);

                String docFolder = FileUtils.getReceivedDocPath(activity);
                String docReceivedFile = docFolder +"/"+docFilename;
                final boolean docInFolder = isInsideFolder(docFolder, docReceivedFile);

                Logger.logDebug(TAG, "receive doc path:" +docReceivedFile);

                File docFile = new File(docReceivedFile);

                // A downloaded document opens through onDocumentClicked with its local path.
                // Otherwise a tap downloads it into the document folder under the same rules as
                // received images.
                if (docInFolder && docFile.exists()){

                    Bitmap myBitmap = BitmapFactory.decodeFile(docReceivedFile);
                    holder.imageView.setImageBitmap(myBitmap);
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    ViewCompat.setTransitionName(holder.imageView, "myImage_" + messageId);

                    final String filePath = docReceivedFile;
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            chatFragment.onDocumentClicked(messageId, filePath);
                        }
                    });

                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);

                } else {

                    final long filedownlodId = messageId;

                    final String downloadUrl = "https://dashboard.chatservice.example:8090/files//" +docFilename;

                    final String docDownloadPath = docReceivedFile;

                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Same guard as for images: a tap is ignored outside the document
                            // folder or while this id is already downloading.
                            if (!docInFolder || downloadingIds.contains(filedownlodId)) {
                                return;
                            }

                            if (Utils.isInternetAvailable(activity)) downloadingIds.add(filedownlodId);

                            DownloadFileTask.executeTask(activity, downloadUrl, docDownloadPath, new DownloadFileTask.DownloadFileCallback() {
                                @Override
                                public void onPostExecute(boolean isNetworkError, String outputFilePath) {
                                    removeDownloadId(filedownlodId);
                                    notifyDataSetChanged();
                                }
                            });

                            notifyDataSetChanged();
                        }
                    });

                    if(downloadingIds.contains(filedownlodId)){
                        Logger.logDebug(TAG, "showing loader");
                        holder.downloadLayout.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        if (docfilesize != 0){
                            holder.fileSizeView.setText(docfilesize+" kb");
                        }
                        holder.downloadLayout.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                    }

                }
                break;
            // For an outgoing document the message column is the local path, passed unchanged to
            // onDocumentClicked.
            case VIEW_TYPE_DOC_SENDING:
                holder.imageView.setBackgroundResource(R.drawable.revechatsdk_document);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chatFragment.onDocumentClicked(messageId, message);
                    }
                });
                break;
            case VIEW_TYPE_AGENT_LOCATION:
                String location = dataCursor.getString(dataCursor.getColumnIndex("message"));
                // Location JSON holds lat and lon as strings. A JSON error clears the map view and
                // its listener and leaves the switch through the break inside the catch.
                String latString = null;
                String lonString = null;
                try {
                    JSONObject locJson = new JSONObject(location);
                    latString = locJson.getString("lat");
                    lonString = locJson.getString("lon");
                }catch (Exception e){
                    Logger.logStackTrace(TAG, e);
                    holder.mapView.setImageDrawable(null);
                    holder.mapView.setOnClickListener(null);
                    break;
                }

                final double locLat = Double.parseDouble(latString);
                final double locLong = Double.parseDouble(lonString);

                // The cached map image is named from the coordinates as Double.toString prints
                // them. For example, lat 23.5 and lon 90.25 give "Loc_23.5_90.25.jpg". When no
                // such file exists, the map view is cleared.
                String locFilepath = Utils.createAppDir(activity) +"/"+activity.getString(R.string.revechatsdk_location_folder) +"/Loc_"
                        +locLat+"_"+locLong +".jpg";

                File locFile = new File(locFilepath);


                Logger.logError(TAG, "location in bind view is "+locFilepath);
                // The map image is only read here, never created.
                if(locFile.exists()){
                    Bitmap myBitmap = BitmapFactory.decodeFile(locFile.getAbsolutePath());
                    holder.mapView.setImageBitmap(myBitmap);
                } else {
                    holder.mapView.setImageDrawable(null);
                }
                // The tap handler is set even when no cached map exists, so the coordinates and
                // peer name still reach onLocationClicked.
                holder.mapView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chatFragment.onLocationClicked(locLat, locLong, pearName);
                    }
                });
                break;
            // Compact text rows and view type 0 end here. nameView is null-checked because not
            // every layout has one.
            default:
                if(holder.nameView != null){
                    holder.nameView.setVisibility(View.GONE);
                }
        }

        // Text is set only for plain text rows, full and compact, and for agent status rows. Media
        // and location rows hold JSON or a file path in this column, which is not shown.
        if(messageType != ChatModel.TYPE_IMAGE_SENDING && messageType != ChatModel.TYPE_DOC_SENDING
                && messageType != ChatModel.TYPE_AGENT_LOCATION && messageType != ChatModel.TYPE_IMAGE_RECEIVE
                && messageType != ChatModel.TYPE_DOC_RECEIVE){
            holder.messageView.setText(message);
        }

        // Rows other than agent status show a date header when this row starts a new day relative
        // to the previous one. At position 0, -1 is passed to compareDate in place of a previous
        // time.
        if (viewType != VIEW_TYPE_AGENT_STATUS){

            long previousTime = -1;

            if (position != 0) {
                // Moves the shared cursor to the previous row; it is put back at the end of this
                // method.
                dataCursor.moveToPosition(position - 1);
                previousTime = dataCursor.getLong(dataCursor.getColumnIndex("time"));
            }

            if (!ChatUtils.compareDate(previousTime, time)) {

                Logger.logDebug(TAG, "different time");

                String currentDate = ChatUtils.getFormatedDate(time);
                holder.dateView.setText(ChatUtils.getDay(activity, currentDate));
                holder.dateView.setVisibility(View.VISIBLE);
            } else {
                Logger.logDebug(TAG, "same time");
                holder.dateView.setVisibility(View.GONE);
            }
        }
        else {
            // On a status row the welcome line appears only when the message is the join-chat text
            // and the welcome string resource differs from "Welcome", both compared ignoring case.
            // Otherwise it is hidden, which also resets recycled holders.
            if (message.equalsIgnoreCase(activity.getString(R.string.revechatsdk_agent_join_chat))
                    && !activity.getString(R.string.revechatsdk_welcome_message).equalsIgnoreCase("Welcome")) {

                holder.welcomeMessageView.setText(activity.getString(R.string.revechatsdk_welcome_message));
                holder.welcomeMessageView.setVisibility(View.VISIBLE);
            }
            else {
                holder.welcomeMessageView.setVisibility(View.GONE);
            }
        }

        // Leaves the cursor on the bound row, since getItemViewType and the date check may have
        // left it on position - 1.
        dataCursor.moveToPosition(position);
    }

    /**
     * The row count comes straight from the cursor, and a null cursor gives an empty list.
     */
    @Override
    public int getItemCount() {
        return dataCursor == null ? 0 : dataCursor.getCount();
    }

    /**
     * Holds every view any row layout might contain. findViewById returns null for ids the
     * inflated layout lacks, so each field is set only for the layouts that include it, and bind
     * code must touch only the views its view type has.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        View view;
        public TextView nameView;
        public TextView messageView;
        public TextView dateView;
        public TextView timeView;
        public TextView fileSizeView;
        public ImageView imageView;
        public ImageView mapView;
        public ProgressBar progressBar;
        public LinearLayout downloadLayout;
        public TextView welcomeMessageView;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            nameView = (TextView) view.findViewById(R.id.nameView);
            messageView = (TextView) view.findViewById(R.id.messageView);
            timeView = (TextView) view.findViewById(R.id.timeView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            dateView = (TextView) view.findViewById(R.id.dateView);
            mapView = (ImageView) view.findViewById(R.id.mapView);

            downloadLayout  = (LinearLayout) view.findViewById(R.id.downloadLayout);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            fileSizeView = (TextView) view.findViewById(R.id.size);
            welcomeMessageView = (TextView) view.findViewById(R.id.welcomeMessage);
        }

    }

    /**
     * Called from the download callbacks. The long argument is boxed to Long, because a long does
     * not convert to int implicitly, so ArrayList.remove(Object) runs and removes the id by value,
     * first match only. An absent id leaves the list unchanged.
     */
    public void removeDownloadId(long id) {
        Logger.logDebug(TAG, "Removing download id:" + id);
        downloadingIds.remove(id);

    }

    /**
     * Resolves both paths canonically, collapsing ".", ".." and symbolic links, and requires the
     * target to lie below the folder. For example, "/data/img/../x.jpg" resolves to "/data/x.jpg",
     * which lacks the prefix "/data/img/" and so fails. A separator is appended before comparing
     * so that /data/img does not accept /data/img2/a.jpg, and the folder itself also fails. An
     * IOException during resolution counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
