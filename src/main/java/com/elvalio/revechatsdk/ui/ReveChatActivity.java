/*
 * Hosts the chat screen: one container whose content is swapped between a start screen, the chat
 * view and the offline message form. Events arrive as Messages on the static uiHandler, and
 * handleMessage turns each one into a fragment switch, an action bar change, a chat entry or a
 * reconnect. Fragment swaps go through a PauseHandler subclass, which is paused and resumed along
 * with the activity. A connectivity receiver and socketFailureCounter drive reconnection: the
 * first failure reconnects at once, later ones after ten seconds, and SOCKET_OPEN resets the
 * count.
 */
package com.elvalio.revechatsdk.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.PauseHandler;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.connection.ConnectionState;
import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.storage.AppSharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class ReveChatActivity extends AppCompatActivity implements Handler.Callback {
    private static final String TAG = "ReveChatActivity";
    /**
     * Static so code outside the activity can post events. It is set in onCreate and cleared in
     * onDestroy, so it is null while no activity exists.
     */
    public static Handler uiHandler;
    /**
     * True only between onResume and onPause.
     */
    public static boolean IS_VISIBLE;
    /**
     * Cleared by the network receiver when connectivity is lost. While it is false, each broadcast
     * that finds the network up calls connect.
     */
    public boolean isOnline = true;

    private Snackbar snackbar;
    private RelativeLayout parentLayout;
    private FrameLayout containerLayout;

    /**
     * Set once the screen reaches an offline form or the agent ends the chat. After that, a back
     * press closes the socket and marks the close as manual.
     */
    private boolean closeSocketOnBackPress = false;
    /**
     * Set on a flagged back press. It makes a later SOCKET_CLOSED skip reconnection and makes
     * FEEDBACK_FORM finish the activity.
     */
    boolean isChatClosedManually = false;

    /**
     * Set true in onResume, and in onPause to whether the device is interactive. While false,
     * SOCKET_CLOSED does not reconnect, so a pause with the screen off leaves the socket down.
     */
    boolean isScreenOn;

    /**
     * Counts reconnect attempts since the last SOCKET_OPEN. OfflineMessageFragment reads it to
     * block sending while it is nonzero.
     */
    public int socketFailureCounter = 0;

    private NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

    private FragmentTransactionHandler fragmentTransactionHandler = new FragmentTransactionHandler();

    /**
     * Values of Message.what that handleMessage acts on; any other value makes it return false.
     */
    public class MSG_TYPE {
        public static final int PRECHAT_FORM = 1;
        public static final int CHAT_INITIATE_INTERFACE = 2;
        public static final int CHATTING_INTERFACE = 3;
        public static final int FEEDBACK_FORM = 4;
        public static final int QUEUE_INTERFACE = 5;
        public static final int CHAT_REQUEST_DECLINED = 6;
        public static final int VISITOR_MESSAGE = 7;
        public static final int AGENT_MESSAGE = 8;
        public static final int OFFLINE_INTERFACE = 9;
        public static final int SHOW_AGENT_TYPING = 10;
        public static final int HIDE_AGENT_TYPING = 11;
        public static final int CHAT_TRANSFERRED = 12;
        public static final int SOCKET_CLOSED = 13;
        public static final int CHAT_REQUEST_ACCEPTED = 14;
        public static final int SOCKET_OPEN = 15;
    }

    /**
     * Set in onDestroy, so a connect still pending on the reconnect timer does nothing after the
     * activity is gone.
     */
    boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.logDebug(TAG, "onCreate");
        setContentView(R.layout.revechatsdk_activity_chat);

        parentLayout = findViewById(R.id.parentLayout);
        containerLayout = (FrameLayout) findViewById(R.id.container);
        containerLayout.setVisibility(View.VISIBLE);

        Logger.logDebug(TAG, "Application_id:com.elvalio.revechatsdk");

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setTitle(getString(R.string.revechatsdk_title_chat_window));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The activity is the callback, and the handler takes the looper of the creating thread.
        // So handleMessage runs on the main thread.
        uiHandler = new Handler(ReveChatActivity.this);
        startFragment();

        // Registered here and unregistered in onDestroy; both must stay paired.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, filter);

        // startFragment has already queued its message before the handler receives the activity
        // here; the handler is released in onDestroy.
        fragmentTransactionHandler.onCreate(this);

        isOnline = true;
    }

    /**
     * Queues the start screen with fragment_message 1 when online and 2 when offline. MainFragment
     * also receives code 3 with queue_no for a queue position, and code 4 after a socket closes.
     */
    private void startFragment()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(FragmentTransactionHandler.FRAGMENT_TYPE , FragmentTransactionHandler.FRAGMENT_START_FRAGMENT);
        if (Utils.isInternetAvailable(this)) {
            bundle.putInt("fragment_message", 1);
        } else {
            bundle.putInt("fragment_message", 2);
        }
        Message message = new Message();
        message.setData(bundle);

        fragmentTransactionHandler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {

        Logger.logDebug(TAG, "handleMessage:");

        switch (msg.what) {
            case MSG_TYPE.PRECHAT_FORM: {
                Logger.logDebug(TAG, "PRECHAT_FORM");
                // The visitor id is saved only when none is stored, so later prechat events keep
                // the first saved id.
                if(AppSharedPreferences.getVisitorId(this) == null)
                {
                    AppSharedPreferences.saveVisitorId(this,ReveChat.getVisitorInfo().getVisitorId());
                }

                // No chat is requested while the offline form is shown, so a visitor writing an
                // offline message stays on that form.
                if (!(getVisibleFragment() instanceof OfflineMessageFragment)) {
                    ChatApi.proceedToRequestChat();
                }
                break;
            }
            case MSG_TYPE.CHATTING_INTERFACE: {
                Logger.logDebug(TAG, "CHATTING_INTERFACE");
                Bundle bundle = new Bundle();
                Message msgForFragment = new Message();
                bundle.putInt(FragmentTransactionHandler.FRAGMENT_TYPE , FragmentTransactionHandler.FRAGMENT_CHAT);
                msgForFragment.setData(bundle);
                fragmentTransactionHandler.sendMessage(msgForFragment);
                break;
            }
            // Handled the same as CHATTING_INTERFACE: each posts a new ChatFragment that replaces
            // whatever is in the container.
            case MSG_TYPE.CHAT_INITIATE_INTERFACE: {
                Logger.logDebug(TAG, "CHAT_INITIATE_INTERFACE");

                Bundle bundle = new Bundle();
                Message msgForFragment = new Message();
                bundle.putInt(FragmentTransactionHandler.FRAGMENT_TYPE , FragmentTransactionHandler.FRAGMENT_CHAT);
                msgForFragment.setData(bundle);
                fragmentTransactionHandler.sendMessage(msgForFragment);
                break;
            }

            case MSG_TYPE.OFFLINE_INTERFACE: {
                Logger.logDebug(TAG, "OFFLINE_INTERFACE");
                Bundle bundle = new Bundle();
                bundle.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_OFFLINE_MESSAGE);
                bundle.putString(OfflineMessageFragment.TITLE_MESSAGE, getString(R.string.revechatsdk_header_offline_window));
                Message msgForFragment = new Message();
                msgForFragment.setData(bundle);
                fragmentTransactionHandler.sendMessage(msgForFragment);
                // From now on a back press closes the socket.
                closeSocketOnBackPress = true;
                break;
            }

            case MSG_TYPE.SHOW_AGENT_TYPING: {
                Logger.logDebug(TAG, "SHOW_AGENT_TYPING");
                getSupportActionBar().setSubtitle(getString(R.string.revechatsdk_agent_typing));
                break;
            }

            case MSG_TYPE.HIDE_AGENT_TYPING: {
                Logger.logDebug(TAG, "HIDE_AGENT_TYPING");
                getSupportActionBar().setSubtitle("");
                break;
            }

            case MSG_TYPE.QUEUE_INTERFACE: {
                Logger.logDebug(TAG, "QUEUE_INTERFACE");
                int queueNo = ChatSession.INSTANCE.getQueueNo();
                // A positive number shows the start screen with code 3 and the position. Zero or
                // less shows the offline form with the decline header, but unlike
                // CHAT_REQUEST_DECLINED it leaves closeSocketOnBackPress unchanged.
                if (queueNo > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(FragmentTransactionHandler.FRAGMENT_TYPE , FragmentTransactionHandler.FRAGMENT_START_FRAGMENT);
                    bundle.putInt("fragment_message", 3);
                    bundle.putInt("queue_no", queueNo);

                    Message msgForFragment = new Message();
                    msgForFragment.setData(bundle);
                    fragmentTransactionHandler.sendMessage(msgForFragment);
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_OFFLINE_MESSAGE);
                    bundle.putString(OfflineMessageFragment.TITLE_MESSAGE, getString(R.string.revechatsdk_header_offline_window_decline));
                    Message msgOfflineMessageFragment = new Message();
                    msgOfflineMessageFragment.setData(bundle);
                    fragmentTransactionHandler.sendMessage(msgOfflineMessageFragment);
                }
                break;
            }

            case MSG_TYPE.CHAT_REQUEST_DECLINED: {
                Logger.logDebug(TAG, "CHAT_REQUEST_DECLINED");

                Bundle bundle = new Bundle();
                bundle.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_OFFLINE_MESSAGE);
                bundle.putString(OfflineMessageFragment.TITLE_MESSAGE, getString(R.string.revechatsdk_header_offline_window_decline));

                Message msgForFragment = new Message();
                msgForFragment.setData(bundle);
                fragmentTransactionHandler.sendMessage(msgForFragment);

                closeSocketOnBackPress = true;
                break;
            }

            case MSG_TYPE.SOCKET_CLOSED: {
                Logger.logDebug(TAG, "SOCKET_CLOSED");

                Logger.logDebug(TAG, "isChatClosedManually:" + isChatClosedManually);
                // After a manual close, or when the screen was off at the last pause, it only
                // hides the chat input and returns without reconnecting.
                if (isChatClosedManually || !isScreenOn) {
                    Logger.logDebug(TAG, "chat closed manually or screen is off");
                    Fragment fragment = getVisibleFragment();
                    if (fragment != null) {
                        if(fragment instanceof ChatFragment) {
                            ChatFragment chatFragment = ((ChatFragment) fragment);
                            chatFragment.hideSendMessageLayout();
                        }
                    }

                    return true;
                }

                // Otherwise the user sees the failure before the retry: the start screen gets code
                // 4, and any other screen gets a persistent snack bar.
                Fragment fragment = getVisibleFragment();
                if (fragment instanceof MainFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragment_message", 4);
                    MainFragment mainFragment = ((MainFragment) fragment);
                    mainFragment.onNewData(bundle);
                }

                else
                {
                    displaySnackBar(getString(R.string.revechatsdk_connection_problem));
                }

                reconnect();
                break;
            }

            case MSG_TYPE.CHAT_TRANSFERRED: {
                Logger.logDebug(TAG, "CHAT_TRANSFERRED");
                break;
            }

            case MSG_TYPE.CHAT_REQUEST_ACCEPTED: {
                Logger.logDebug(TAG, "CHAT_REQUEST_ACCEPTED");
                ChatModel chatModel = new ChatModel(getString(R.string.revechatsdk_agent_join_chat), System.currentTimeMillis(), ChatModel.TYPE_AGENT_STATUS);
                // scrollListToBottom is a static flag shared with ChatFragment; it is set around
                // the insert of the agent-joined status entry.
                ChatFragment.scrollListToBottom = true;
                ChatUtils.insertMessage(this, chatModel);
                ChatFragment.scrollListToBottom = true;
                break;
            }

            case MSG_TYPE.SOCKET_OPEN: {
                Logger.logDebug(TAG, "SOCKET_OPEN");
                // Resetting lets the next closed socket reconnect at once and lets the offline
                // form send again.
                socketFailureCounter = 0;
                // The snack bar exists only if one was ever shown. When it is dismissed on the
                // chat screen, the input regains the focusability that displaySnackBar removed.
                if(snackbar != null)
                {
                    snackbar.dismiss();
                    if (getVisibleFragment() instanceof ChatFragment) {
                        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                        chatFragment.editTextMessage.setFocusable(true);
                    }
                }
                break;
            }

            case MSG_TYPE.AGENT_MESSAGE: {
                Logger.logDebug(TAG, "AGENT_MESSAGE");
                supportInvalidateOptionsMenu();
                ChatUtils.playSound(this);
                break;
            }

            case MSG_TYPE.VISITOR_MESSAGE: {
                Logger.logDebug(TAG, "VISITOR_MESSAGE");
                // msg.obj must be a ChatMessage; it is converted into a sending entry and stored.
                ChatUtils.insertMessage(this, ChatUtils.createSendingMessage((ChatMessage) msg.obj));
                ChatFragment.scrollListToBottom = true;
                supportInvalidateOptionsMenu();
                break;
            }

            case MSG_TYPE.FEEDBACK_FORM: {
                Logger.logDebug(TAG, "FEEDBACK_FORM");

                // After a manual close the activity finishes and the socket is closed. Otherwise
                // the agent ended the chat, so a status entry is added, the input is hidden, and a
                // back press will close the socket.
                if(isChatClosedManually)
                {
                    finish();
                    Logger.logDebug(TAG, "Closing socket");
                    ChatApi.close();
                }

                else {
                    Logger.logDebug(TAG, "CHAT CLOSED BY AGENT ");
                    closeSocketOnBackPress = true;
                    ChatModel chatModel = new ChatModel(getString(R.string.revechatsdk_agent_left_chat), System.currentTimeMillis(), ChatModel.TYPE_AGENT_STATUS);
                    ChatUtils.insertMessage(this, chatModel);
                    supportInvalidateOptionsMenu();

                    Fragment fragment = getVisibleFragment();
                    if(fragment != null && fragment instanceof ChatFragment)
                    {
                        ChatFragment chatFragment = ((ChatFragment) fragment);
                        chatFragment.hideSendMessageLayout();
                    }
                }

                ChatFragment.scrollListToBottom = true;
                break;
            }

            default:
                return false;
        }

        return true;
    }




    /**
     * Does nothing, not even counting, while offline; the network receiver calls connect once
     * connectivity returns. Example: on the first closure the counter goes from 0 to 1 and connect
     * runs at once. On the second closure it becomes 2 and connect runs after 10000 ms.
     */
    private void reconnect() {
        if (!Utils.isInternetAvailable(this)) {
            Logger.logDebug(TAG, "Internet not available");
            return;
        }

        socketFailureCounter++;

        if(socketFailureCounter == 1)
            connect();
        else {
            Logger.logDebug(TAG, "Will Reconnect after 10 second");
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    // The timer is cancelled inside its only task, so its thread ends after this
                    // run. connect is moved to the UI thread because Timer tasks run on the
                    // timer's own thread.
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            connect();
                        }
                    });
                }
            };
            timer.schedule(task, 10000);
        }
    }

    /**
     * Returns if the activity is destroyed, the network is down, or the socket is not
     * DISCONNECTED, so overlapping triggers from the timer and the receiver don't start a second
     * connection. On the start screen it only passes code 1 to MainFragment and does not call
     * ChatApi.init. On other screens it shows a reconnecting bar and calls ChatApi.init.
     */
    private void connect() {
        if (isDestroyed || !Utils.isInternetAvailable(this) ||
                ConnectionManager.INSTANCE.getCurrentWebSocketConnectionState() != ConnectionState.DISCONNECTED)
            return;

        Logger.logDebug(TAG, "Reconnecting");
        Fragment fragment = getVisibleFragment();
        if(fragment instanceof MainFragment)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("fragment_message", 1);
            MainFragment mainFragment = ((MainFragment) fragment);
            mainFragment.onNewData(bundle);
        }
        else {
            displaySnackBar(getString(R.string.revechatsdk_reconnecting));
            ChatApi.init(this);
        }
    }


    /**
     * Returns the fragment now in the container, or null before the first transaction is
     * committed.
     */
    private Fragment getVisibleFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);

    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentTransactionHandler.resume();
        IS_VISIBLE = true;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears all notifications posted by the app once the chat is on screen.
        notificationManager.cancelAll();
        isScreenOn = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        fragmentTransactionHandler.pause();
        IS_VISIBLE = false;

        // isInteractive exists from API 20; older devices fall back to isScreenOn.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            isScreenOn = powerManager.isInteractive();
        }
        else
        {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            isScreenOn = powerManager.isScreenOn();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logDebug(TAG, "onDestroy");
        isDestroyed = true;
        unregisterReceiver(networkChangeReceiver);
        // Clearing the static handler means any code posting to uiHandler must check it for null.
        uiHandler = null;
        fragmentTransactionHandler.destroy();
    }

    @Override
    public void onBackPressed() {
        // super runs first and may finish the activity. The socket close then follows only when
        // the flag was set.
        super.onBackPressed();
        Logger.logDebug(TAG, "onBackPressed");

        if (closeSocketOnBackPress) {
            isChatClosedManually = true;
            ChatApi.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug(TAG, "OnActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static nested, so it holds no implicit reference to the activity; the activity is passed
     * into processMessage. It maps FRAGMENT_TYPE to a new fragment and replaces the container
     * content. A missing or unknown type reads as 0 or falls through, and nothing is replaced.
     */
    private static class FragmentTransactionHandler extends PauseHandler {

        public static final int FRAGMENT_CHAT = 1;
        public static final int FRAGMENT_OFFLINE_MESSAGE = 2;
        public static final int FRAGMENT_START_FRAGMENT = 3;

        public static final String FRAGMENT_TYPE = "fragment_type";


        @Override
        protected final void processMessage(FragmentActivity activity, Message msg) {
            Fragment fragment = null;
            Bundle bundle = msg.getData();

            int fragmentType = bundle.getInt(FRAGMENT_TYPE);

            switch (fragmentType) {
                case FRAGMENT_CHAT:
                    fragment = new ChatFragment();
                    break;

                case FRAGMENT_OFFLINE_MESSAGE:
                    fragment = new OfflineMessageFragment();
                    // FRAGMENT_TYPE is removed before the bundle becomes the arguments, leaving
                    // only TITLE_MESSAGE. The start screen instead receives the bundle with all
                    // its keys.
                    bundle.remove(FRAGMENT_TYPE);
                    Logger.logDebug(TAG,"titleMessage:"+bundle.getString(OfflineMessageFragment.TITLE_MESSAGE));
                    fragment.setArguments(bundle);
                    break;

                case FRAGMENT_START_FRAGMENT:
                    Logger.logDebug(TAG,"FRAGMENT_START_FRAGMENT");
                    fragment = new MainFragment();
                    fragment.setArguments(bundle);
                    break;
            }


            // Fragments are replaced without adding to the back stack, so a back press leaves the
            // activity rather than returning to the previous screen.
            if (fragment != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Inner class so it can use the activity's state and methods. Any exception is logged rather
     * than rethrown, so a failure here doesn't crash the receiver.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug(TAG, "onReceive");
            try {
                if (Utils.isInternetAvailable(ReveChatActivity.this)) {
                    Logger.logDebug(TAG, "online true");
                    // isOnline is not set back to true here, so each later online broadcast calls
                    // connect again; connect returns early unless the socket is DISCONNECTED.
                    if (!isOnline) {
                        connect();
                    }
                } else {
                    Logger.logDebug(TAG, "online false");
                    isOnline = false;
                    Fragment fragment = getVisibleFragment();
                    Logger.logDebug(TAG,"fragment:"+fragment);
                    if(fragment instanceof MainFragment)
                    {
                        Logger.logDebug(TAG, "main fragment visible");
                        Bundle bundle = new Bundle();
                        bundle.putInt("fragment_message", 2);
                        MainFragment mainFragment = ((MainFragment) fragment);
                        mainFragment.onNewData(bundle);

                    }
                    else if(fragment != null){
                        Logger.logDebug(TAG, "main fragment not visible");
                        displaySnackBar(getString(R.string.revechatsdk_no_internet));
                    }
                }
            } catch (Exception e) {
                Logger.logError(TAG, e.getMessage());
            }
        }
    }

    /**
     * Reuses a single indefinite Snackbar and replaces its text on later calls; parentLayout must
     * already be set by onCreate. On the chat screen the input is made unfocusable while the bar
     * shows, and SOCKET_OPEN restores it.
     */
    public void displaySnackBar(String message)
    {
        Logger.logDebug(TAG, "displaySnackBar");
        if(snackbar == null)
            snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_INDEFINITE);
        else
            snackbar.setText(message);

        if(getVisibleFragment() instanceof  ChatFragment) {
            ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            chatFragment.editTextMessage.setFocusable(false);
        }
        snackbar.show();
    }
}
