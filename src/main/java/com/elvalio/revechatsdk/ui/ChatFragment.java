/*
 * Shows one chat conversation and lets the user send text and attach documents, camera photos or
 * gallery images. A CursorLoader reads all stored messages ordered by time and swaps them into a
 * RecyclerView adapter. A broadcast receiver redraws the list when the refresh action arrives.
 * Typing sends a start-typing notification and a one-second timer later sends the stop. An attach
 * request that needs a runtime permission records its intent in permissionActionType, and the
 * permission callback reads it back to open the right picker. Picker results come back through
 * onActivityResult, which checks, compresses or measures the file before handing it to
 * UploadFileTask.
 */
package com.elvalio.revechatsdk.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.DialogYesNo;
import com.elvalio.revechatsdk.Utility.FileUtils;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.httptask.UploadFileTask;
import com.elvalio.revechatsdk.message.type.MessageType;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.storage.TableChat;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own loader callback, text watcher and click listener, so one instance
 * handles list loading, typing state and every button in its layout.
 */
public class ChatFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher, View.OnClickListener{
    private static final String TAG = "ChatFragment";
    /**
     * Static, so it is shared by every instance of the fragment. onCreateView sets it, and the
     * first non-empty load clears it, so the jump to the newest message happens only once.
     */
    public static boolean scrollListToBottom = true;
    /**
     * The request codes here fall into separate groups that share small numbers. Activity results
     * are matched on the REQUEST_ codes, permission requests use the PERMISSIONS_REQUEST_ codes,
     * and the follow-up action after a grant is chosen by the PERMISSION_FOR_ values.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    public static final int PERMISSIONS_REQUEST_ACCESS_CAMERA = 2;
    public static final int PERMISSION_FOR_PICK_DOCUMENTS = 1;
    public static final int PERMISSION_FOR_OPEN_CAMERA = 2;
    public static final int PERMISSION_FOR_LOAD_IMAGE = 3;
    public static final int REQUEST_PICK_FILE = 1;
    public static final int REQUEST_OPEN_CAMERA = 2;
    public static final int REQUEST_LOAD_IMAGE = 3;

    /**
     * The broadcast action this fragment listens for while attached. CHAT_ID is both the extra
     * read from that broadcast and the argument key passed to ImageViewFragment.
     */
    public static final String ACTION_REFRESH_LIST = "refresh_list";
    public static final String CHAT_ID = "chat_id";
    /**
     * Set just before each requestPermissions call and read in onRequestPermissionsResult, which
     * dispatches on this field rather than on the request code.
     */
    private int permissionActionType;

    private View coverView;
    LinearLayout mRevealView;
    private LinearLayout startChatLayout, sendMessageLayout;
    Animator mAnimator;
    /**
     * True while the attachment panel is closed. Opening clears it at once, but on API 21+ closing
     * sets it only when the hide animation ends.
     */
    boolean hidden = true;
    private LinearLayout attachDocument, attachFromCamera, attachFromGallery;
    private ChatListCursorAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private int LOADER_ID = 1;
    private ListUpdateListener listUpdateListener = new ListUpdateListener();
    EditText editTextMessage;
    private Button sendMessage;
    private Button startChatButton;

    /**
     * Both fields are read and written by the UI thread and by timer threads, always inside the
     * fragment's monitor.
     */
    private Date lastTypeTime = null;
    private boolean isTypingStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires every view, starts the loader and may ask for storage permission, in that order,
        // before returning the inflated layout.
        View view = inflater.inflate(R.layout.revechatsdk_fragment_chat, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.revechatsdk_title_chat_window));
//Revealing Layout
        mRevealView = (LinearLayout)view.findViewById(R.id.reveal_items);
        attachDocument = (LinearLayout) view.findViewById(R.id.attachDocument);
        attachFromCamera = (LinearLayout) view.findViewById(R.id.attachFromCamera);
        attachFromGallery = (LinearLayout) view.findViewById(R.id.attachFromGallery);
        sendMessageLayout = (LinearLayout)view.findViewById(R.id.sendLayout);
        startChatLayout = (LinearLayout)view.findViewById(R.id.startChatLayout);
        // The start-chat bar stays hidden until hideSendMessageLayout swaps it in for the message
        // input bar.
        startChatLayout.setVisibility(View.GONE);
        coverView = view.findViewById(R.id.coverView);

        // Starts invisible to match hidden being true, so the first toggle opens the panel.
        mRevealView.setVisibility(View.INVISIBLE);

        attachDocument.setOnClickListener(this);
        attachFromCamera.setOnClickListener(this);
        attachFromGallery.setOnClickListener(this);
        // The cover view is shown behind the open panel, and tapping it closes the panel again.
        coverView.setOnClickListener(this);


//List layout
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);


        editTextMessage  = (EditText) view.findViewById(R.id.enterMessage);
        editTextMessage.addTextChangedListener(this);
        sendMessage = (Button) view.findViewById(R.id.sendMessage);
        sendMessage.setOnClickListener(this);
        startChatButton = (Button) view.findViewById(R.id.startChat);
        startChatButton.setOnClickListener(this);
        // Send stays disabled and half transparent (alpha 128 of 255) until onTextChanged sees
        // non-blank text.
        sendMessage.getBackground().setAlpha(128);
        sendMessage.setEnabled(false);


        // The adapter starts without a cursor; rows appear once onLoadFinished swaps one in.
        adapter = new ChatListCursorAdapter(this,null);
        recyclerView.setAdapter(adapter);
        // Reset on every view creation so the first load after returning to the screen scrolls to
        // the last message.
        scrollListToBottom = true;
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
        // Asks for storage permission up front. With the agent-location action type, the WRITE
        // branch of onRequestPermissionsResult matches neither gallery nor documents, so granting
        // opens nothing.
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionActionType = PERMISSION_FOR_AGENT_LOCATION;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
        return view;
    }

    public static final int PERMISSION_FOR_AGENT_LOCATION = 4;



    /**
     * Replaces the input bar with the start-chat bar and closes the keyboard so it does not cover
     * the new button.
     */
    public void hideSendMessageLayout(){
        sendMessageLayout.setVisibility(View.GONE);
        startChatLayout.setVisibility(View.VISIBLE);
        Utils.hideSoftKeyPad(getActivity());
    }
    @Override
    public void onResume() {
        super.onResume();
        Utils.hideSoftKeyPad(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the framework would not call onPrepareOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on the host activity here and unregistered in onDetach. The two calls must
        // stay paired, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        IntentFilter filter = new IntentFilter(ACTION_REFRESH_LIST);
        getActivity().registerReceiver(listUpdateListener, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(listUpdateListener);
    }

    @Override
    public synchronized void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Logger.logInfo(TAG, "beforeTextChanged");
        lastTypeTime = new Date();
        if(!isTypingStart) {
            ChatApi.proceedToSendTypingNotification();
            isTypingStart = true;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Logger.logInfo(TAG, "onTextChanged");
        // Text made only of whitespace counts as empty, so "   " leaves send disabled.
        if(charSequence.toString().trim().length()==0){
            sendMessage.setEnabled(false);
            sendMessage.getBackground().setAlpha(128);
        }
        else
        {
            sendMessage.setEnabled(true);
            sendMessage.getBackground().setAlpha(255);
        }

        // stop the typing notification once no key was typed for a second
        final Timer timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so it takes the same lock as beforeTextChanged before
                // touching lastTypeTime and isTypingStart.
                synchronized (ChatFragment.this) {
                    Date now = new Date();
                    long expirationTime = lastTypeTime.getTime();
                    expirationTime += 1000;
                    if(expirationTime <= now.getTime()){
                        Logger.logInfo(TAG, "typing finished!!!");

                        ChatApi.proceedToStopSendingTypingNotification();
                        isTypingStart = false;
                    }
                }
                // Cancelling after the single run lets this Timer's background thread end.
                timer.cancel();
            }
        };

        timer.schedule(task, 1000);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Logger.logInfo(TAG, "afterTextChanged");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Queries every row of the chat table in ascending time order, so the newest message sits
        // at position count-1.
        return new CursorLoader(getActivity(),
                TableChat.getContentUri(getActivity()),
                null,
                null,
                null,
                "time asc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Logger.logInfo(TAG, "onLoadFinished");
        // Scrolls before the swap and only while the flag is set, so later reloads caused by new
        // rows keep the user's scroll position.
        if(scrollListToBottom && cursor!=null && cursor.getCount()!=0){
            Logger.logInfo(TAG, "scroll to bottom,data count:"+cursor.getCount());
            mLinearLayoutManager.scrollToPosition(cursor.getCount()-1);
            scrollListToBottom = false;
        }
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter's cursor when the loader resets, so the adapter no longer reads from
        // it.
        adapter.swapCursor(null);
    }

    @Override
    public void onClick(View view) {
        // Independent if blocks test the view id in turn, and each id matches at most one of them.
        int id = view.getId();
        if(id == R.id.sendMessage){
            // Inside ReveChatActivity, a missing connection only shows a snackbar; whether the
            // message is sent depends on socketFailureCounter alone. Example: offline with the
            // counter at 0 shows the snackbar and still sends.
            if(getActivity() instanceof ReveChatActivity){
                ReveChatActivity reveChatActivity = (ReveChatActivity) getActivity();
                if(!Utils.isInternetAvailable(getActivity())) {
                    reveChatActivity.displaySnackBar(getString(R.string.revechatsdk_no_internet));
                }
                // A positive failure count blocks sending and leaves the text in the box so it can
                // be retried.
                if(reveChatActivity.socketFailureCounter>0)
                    reveChatActivity.displaySnackBar(getString(R.string.revechatsdk_connection_problem));
                else{
                    String message = editTextMessage.getText().toString().trim();
                    Logger.logDebug(TAG, "sending message:"+message);
                    ChatApi.proceedToSendMessage(message, MessageType.CHAT);
                    // Clearing the box fires the text watcher again, which disables the send
                    // button and restarts typing detection.
                    editTextMessage.setText("");
                }
            }
            else{
                String message = editTextMessage.getText().toString().trim();
                Logger.logDebug(TAG, "sending message:"+message);
                ChatApi.proceedToSendMessage(message, MessageType.CHAT);
                editTextMessage.setText("");
            }

        }
        if(id==R.id.coverView){
            toggleRevealView();
        }
        // Each attach option closes the panel right after starting the picker or the permission
        // request.
        if(id == R.id.attachDocument){
            //show file chooser
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showFileChooser();
            }
            else{
                permissionActionType = PERMISSION_FOR_PICK_DOCUMENTS;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            toggleRevealView();
        }
        if(id == R.id.attachFromCamera){
            //open camera
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
            else{
                // CAMERA comes first and storage second; the camera branch of
                // onRequestPermissionsResult checks both result slots.
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                permissionActionType = PERMISSION_FOR_OPEN_CAMERA;
                requestPermissions(permissions, PERMISSIONS_REQUEST_ACCESS_CAMERA);
            }
            toggleRevealView();
        }
        if(id == R.id.attachFromGallery){
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //show available gallery apps
                openGallery();
            }
            else{
                permissionActionType = PERMISSION_FOR_LOAD_IMAGE;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            toggleRevealView();
        }
        // Swaps in MainFragment without adding to the back stack, so Back does not return to this
        // chat screen.
        if(id == R.id.startChat){
            MainFragment mainFragment = new MainFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fragment_message", 1);
            mainFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.container, mainFragment).commit();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Logger.logDebug(TAG, "onPrepareOptionsMenu");
        // The menu is rebuilt from scratch each time it is invalidated. In the FEEDBACK state it
        // stays empty. Otherwise the chat menu is shown when at least one message is stored, and
        // only the close menu when none is.
        menu.clear();
        if(ChatSession.INSTANCE.getChatState()!= ChatState.FEEDBACK)
            if(ChatUtils.getChatCount(getActivity())>0)
                getActivity().getMenuInflater().inflate(R.menu.revechatsdk_menu_chat, menu);
            else
                getActivity().getMenuInflater().inflate(R.menu.revechatsdk_menu_close, menu);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The dialog's message and second button depend on whether any messages are stored, with a
        // different final flag for each case.
        if (itemId == R.id.action_clear_all) {
            final DialogYesNo dialogYesNo;
            if(ChatUtils.getChatCount(getActivity())==0)
            {
                dialogYesNo = new DialogYesNo(getActivity(), getString(R.string.revechatsdk_clear_chat)+"?", getString(R.string.revechatsdk_no_text_clear_messages), getString(R.string.revechatsdk_txt_clear),getString(R.string.revechatsdk_btn_ok),false);
            }
            else
            {
                dialogYesNo = new DialogYesNo(getActivity(), getString(R.string.revechatsdk_clear_chat)+"?", getString(R.string.revechatsdk_msg_clear_all_chat), getString(R.string.revechatsdk_txt_clear),getString(R.string.revechatsdk_cancel),true);
            }
            dialogYesNo.setYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Invalidating after the clear makes onPrepareOptionsMenu pick the menu again
                    // from the new message count.
                    ChatUtils.clearAllChat(getActivity());
                    ((AppCompatActivity)getActivity()).supportInvalidateOptionsMenu();
                    dialogYesNo.dismiss();

                }
            });
            dialogYesNo.setNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogYesNo.dismiss();

                }
            });
            dialogYesNo.show();
        } else if (itemId == R.id.action_close) {
            final DialogYesNo dialogYesNo = new DialogYesNo(getActivity(), getString(R.string.revechatsdk_close_chat)+"?", getString(R.string.revechatsdk_msg_close_chat),getString(R.string.revechatsdk_btn_ok),getString(R.string.revechatsdk_cancel), true);
            dialogYesNo.setYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.logDebug(TAG, "yes click,chat state:"+ ChatSession.INSTANCE.getChatState());
                    try {
                        // Stores a local status message before closing. A failed insert is only
                        // logged and does not stop the close.
                        ChatModel chatModel = new ChatModel(getString(R.string.revechatsdk_you_left_chat), System.currentTimeMillis(), ChatModel.TYPE_AGENT_STATUS);
                        ChatUtils.insertMessage(getActivity(), chatModel);
                    } catch (Exception e) {
                        Logger.logStackTrace(TAG, e);
                    }
                    ((ReveChatActivity)getActivity()).isChatClosedManually = true;
                    ChatApi.proceedToCloseChat();
                    dialogYesNo.dismiss();
                    // Finishing the activity ends the whole chat screen, not just this fragment.
                    getActivity().finish();

                }
            });
            dialogYesNo.setNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogYesNo.dismiss();
                }
            });

            dialogYesNo.show();
        } else if (itemId == R.id.action_attach) {
            toggleRevealView();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug(TAG, "onDestroy");

        ((AppCompatActivity)getActivity()).supportInvalidateOptionsMenu();
    }

    /**
     * On API 21 and above the panel opens and closes with a circular reveal; older versions just
     * switch visibility. Both animators are built on every call, but only the one for the current
     * direction is started.
     */
    private void toggleRevealView() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // Centre coordinates are relative to the panel. Example: left 0 and right 1080 give cx
            // 1080, the panel's right edge. The radius is the larger side, so a 1080x300 panel
            // uses 1080.
            final int cx = (mRevealView.getLeft() + mRevealView.getRight());
            final int cy = mRevealView.getTop();
            final int radius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());

            Animator showAnimation = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, radius);
            showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            showAnimation.setDuration(400);

            Animator hideAnimator = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, radius, 0);

            if (hidden) {
                mRevealView.setVisibility(View.VISIBLE);
                showAnimation.start();
                hidden = false;
                coverView.setVisibility(View.VISIBLE);
            } else {
                // The panel must stay visible while the closing reveal plays; the end listener
                // hides it and marks it closed.
                mRevealView.setVisibility(View.VISIBLE);
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mRevealView.setVisibility(View.INVISIBLE);
                        hidden = true;
                    }
                });
                hideAnimator.start();
                // The cover goes away immediately, while the panel finishes its animation.
                coverView.setVisibility(View.GONE);

            }
        }else {
            if(hidden){
                mRevealView.setVisibility(View.VISIBLE);
                hidden = false;
                coverView.setVisibility(View.VISIBLE);
            }else {
                mRevealView.setVisibility(View.INVISIBLE);
                hidden = true;
                coverView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Asks for any type and then narrows it with EXTRA_MIME_TYPES to Word, plain text and PDF.
     * onActivityResult checks the returned type against the same three.
     */
    private void showFileChooser() {

        Intent intent = new Intent();
        intent.setType("*/*");
        String[] mimeTypes = {"application/msword","text/plain","application/pdf"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), REQUEST_PICK_FILE);

    }

    /**
     * Creates a temp file and exposes it through the FileProvider. Read and write access is
     * granted to every activity that can handle the capture intent, so the camera app can write
     * the photo there.
     */
    private void openCamera(){
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The REQUEST_OPEN_CAMERA branch calls createTempFile again and reads that path, so
            // both calls must name the same file.
            File tempFile = ChatUtils.createTempFile(getContext());
            Uri outputPicUri = FileProvider.getUriForFile(getActivity(), FileUtils.getFileProviderAuthority(getActivity()), tempFile);
            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resInfo: resInfoList) {
                String packageName = resInfo.activityInfo.packageName;
                getActivity().grantUriPermission(packageName, outputPicUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputPicUri);
            startActivityForResult(cameraIntent, REQUEST_OPEN_CAMERA);
        }catch (Exception e){
            Logger.logStackTrace(TAG, e);
        }

    }

    private void openGallery(){
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, REQUEST_LOAD_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_FILE:
                    if (data == null) {
                        //no data present
                        return;
                    }

                    Uri selectedFileUri = data.getData();
                    Logger.logDebug(TAG, "File Uri : "+selectedFileUri);

                    String mimeType = FileUtils.getMimeType(getActivity(), selectedFileUri);

                    Logger.logDebug(TAG, "mimeType:"+mimeType);

                    // The MIME type is compared case-insensitively, and a null type is treated as
                    // an invalid file.
                    if(mimeType!=null && (mimeType.equalsIgnoreCase("application/msword") || mimeType.equalsIgnoreCase("text/plain") || mimeType.equalsIgnoreCase("application/pdf")))
                    {
                        try {
                            InputStream inputStream = getActivity().getContentResolver().openInputStream(selectedFileUri);
                            int size;
                            try {
                            // The size comes from the file channel of the opened stream. The
                            // finally block closes the stream even if the cast to FileInputStream
                            // fails.
                            FileInputStream fileInputStream = (FileInputStream) inputStream;
                            // The cast to int applies to the byte count before the division by
                            // 1048576 (bytes per MiB), and the division truncates. Example:
                            // 10,485,759 bytes gives 9, which passes the check below, while
                            // 10,485,760 gives 10 and is rejected.
                            size = (int) fileInputStream.getChannel().size()/1048576;
                            } finally {
                                inputStream.close();
                            }
                            Logger.logDebug(TAG, "File size is "+size+" MB");
                            if(size<10) {
                                UploadFileTask.executeTask(getActivity(), selectedFileUri, "https://upload.chatservice.example:8001/", "datafile");
                            }
                            else
                                Toast.makeText(getActivity(), R.string.revechatsdk_large_file, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                        }
                    }
                    else
                        Toast.makeText(getActivity(), getString(R.string.revechatsdk_invalid_file), Toast.LENGTH_LONG).show();

                    break;
                case REQUEST_OPEN_CAMERA:

                    // Rebuilds the capture path and compresses the photo into a new file. The
                    // uncompressed capture is deleted, and the path that compressImage returns is
                    // what gets uploaded.
                    File imgFile = new File(ChatUtils.createTempFile(getActivity()).getPath());
                    String grabImg = null;
                    if (imgFile.exists()) {
                         grabImg = ChatUtils.compressImage(getActivity(), imgFile.getPath());
                        imgFile.delete();
                    }

                    Logger.logDebug(TAG, "filePath : "+grabImg);

                    UploadFileTask.executeTask(getActivity(), grabImg, "https://upload.chatservice.example:8001/", "datafile");
                    break;

                case REQUEST_LOAD_IMAGE:
                    // A gallery result arrives as a content URI. It is turned into a file path so
                    // compressImage can read it, and the compressed copy is uploaded.
                    Uri imageUri = data.getData();
                    Logger.logDebug(TAG, "gallery image uri: " + imageUri);
                    String absoluteImagePath = ChatUtils.getRealPathFromURI(getActivity(), imageUri);
                    Logger.logDebug(TAG, "Absolute Image Path: " + absoluteImagePath);
                    String compressedImagePath = ChatUtils.compressImage(getActivity(), absoluteImagePath);
                    Logger.logDebug(TAG, "Compressed Image Path: " + compressedImagePath);

                    UploadFileTask.executeTask(getActivity(), compressedImagePath, "https://upload.chatservice.example:8001/", "datafile");
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera request needs both permissions, so both result slots must be granted. Denying
        // either one, or a shorter result array, opens nothing.
        if(permissionActionType == PERMISSION_FOR_OPEN_CAMERA){
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        }
        else{
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // For single-permission requests, the first permission name and the saved action
                // type decide the follow-up. A storage grant opens the gallery or the document
                // chooser, depending on which one was asked for.
                switch (permissions[0]) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if(permissionActionType == PERMISSION_FOR_LOAD_IMAGE){
                            //open gallery
                            openGallery();
                        }else if(permissionActionType == PERMISSION_FOR_PICK_DOCUMENTS){
                            //open file explorer
                            showFileChooser();
                        }
                        break;
                    case Manifest.permission.CAMERA:
                        showFileChooser();
                        break;
                }
            }
        }
    }

    /**
     * Opens the image viewer with the chat id and file path as arguments. The fragment is added to
     * the back stack, so Back returns to the chat.
     */
    public void onImageClicked(long chatId, String filePath, ImageView imageView){
        ImageViewFragment imageViewFragment = new ImageViewFragment();
        Bundle mBundle = new Bundle();
        mBundle.putLong(CHAT_ID, chatId);
        mBundle.putString("file_path", filePath);
        imageViewFragment.setArguments(mBundle);

        // The fade and shared-element transitions need API 21 and above; on older versions the
        // replace happens without them.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            imageViewFragment.setSharedElementEnterTransition(new DetailsTransition());
            Fade enterFade = new Fade();
            Fade exitFade = new Fade();
            imageViewFragment.setEnterTransition(enterFade);
            setExitTransition(exitFade);
            imageViewFragment.setSharedElementReturnTransition(new DetailsTransition());
        }

        // The transition name given to addSharedElement must equal the name the viewer's image
        // uses, or the shared-element animation does not run.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, imageViewFragment)
                .addSharedElement(imageView, "myImage_"+chatId)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens a stored document in an external viewer through a FileProvider URI. Any exception is
     * logged instead of being shown to the user.
     */
    public void onDocumentClicked(long chatId, String filePath){

        Logger.logDebug(TAG, "onDocumentClicked");

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            Logger.logDebug(TAG, "filePath:"+filePath);

            String mimeType = "*/*";

            if(filePath.toString().contains(".doc") || filePath.toString().contains(".docx")) {
                mimeType = "application/msword";
            }
            else if(filePath.toString().contains(".pdf")) {
                mimeType = "application/pdf";
            }
            else if(filePath.toString().contains(".txt")) {
                mimeType = "text/plain";
            }
            File file = new File(filePath);
            Uri outputFileUri = FileProvider.getUriForFile(getActivity(), FileUtils.getFileProviderAuthority(getActivity()), file);

            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resInfo: resInfoList) {
                String packageName = resInfo.activityInfo.packageName;
                // Read and write access to the URI is granted to each activity returned by the
                // query on this intent.
                getActivity().grantUriPermission(packageName, outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(outputFileUri, mimeType);
            // NEW_TASK starts the viewer in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }
    }

    /**
     * Builds a maps query at zoom 12 with the coordinates and the name in parentheses. Example:
     * 23.7, 90.4 and "Office" give "loc:23.7+90.4 (Office)". setPackage then limits the intent to
     * one maps app.
     */
    public void onLocationClicked(double latitude, double longitude, String locationName){
        String uri = "http://maps.google.com/maps?z=12&t=m&q=loc:"+latitude+"+"+longitude+" (" + locationName + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    /**
     * Reacts to the refresh broadcast registered in onAttach. It redraws the current cursor
     * without reloading it from the database.
     */
    private class ListUpdateListener extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug(TAG, "refresh list");
            // An id of 0, including a missing extra, means no download finished, so only the
            // redraw happens. A non-zero id is first removed from the adapter's download tracking.
            long chatId = intent.getLongExtra(CHAT_ID, 0);
            if(chatId!=0) adapter.removeDownloadId(chatId);
            adapter.notifyDataSetChanged();
        }
    }
}
