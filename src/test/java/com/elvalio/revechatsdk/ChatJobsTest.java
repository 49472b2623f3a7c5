package com.elvalio.revechatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.elvalio.reveantivirus.AppHost;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.connection.ConnectionState;
import com.elvalio.revechatsdk.message.processor.ResponseProcessor;
import com.elvalio.revechatsdk.reportcrash.AppUncaughtExceptionHandler;
import com.elvalio.revechatsdk.reportcrash.ReveChatCrashActivity;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.state.LoginState;
import com.elvalio.revechatsdk.storage.TableChat;
import com.elvalio.revechatsdk.ui.ChatApi;
import com.elvalio.revechatsdk.ui.ChatFragment;
import com.elvalio.revechatsdk.ui.ChatModel;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.ReveChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import chatserver.ChatServer;

/**
 * The live-chat jobs, each from the home screen's Support item, against the stand-in chat desk.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static ChatServer desk;
    private AppHost host;
    private Thread.UncaughtExceptionHandler crashHandler;

    @Before
    public void setUp() throws Exception {
        if (desk == null) {
            desk = ChatServer.start(0, "Maya");
        }
        while (desk.nextEvent(0) != null) {
            // events of an earlier test
        }
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        host = new AppHost();
        // logged in, as a registration leaves it
        DBHelper db = DBHelper.getInstance(host.app);
        db.insertAccountEntry("session1", "mac", "ann@example.org", "Ann", "secret1", 1, "7700900111", (byte) 1);
        db.insertOTPEntry(1, 44, 1, "7700900111", 1);
        db.insertAppRegisterDetails("push-token-1", 1, 1);
        // Android creates the app's content providers when its process starts; Robolectric only
        // when one is first resolved
        for (ProviderInfo provider : host.app.getPackageManager().getPackageInfo(host.app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            host.app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        ReveChatActivity.uiHandler = null;
        ChatApi.close();
        host.waitUntil(20000, () -> ConnectionManager.INSTANCE.getCurrentWebSocketConnectionState() == ConnectionState.DISCONNECTED);
        ChatSession.INSTANCE.setChatState(ChatState.IDLE);
        desk.setOnline(false);
    }

    /** Home, then the drawer's Support item, which opens the chat window. */
    private ReveChatActivity openSupport(boolean agentOnline) {
        desk.setOnline(agentOnline);
        AppActivity home = (AppActivity) host.show(new Intent(host.app, AppActivity.class));
        home.getNavigationObject().getMenu().performIdentifierAction(R.id.navigation_support_fragment, 0);
        return host.next(ReveChatActivity.class);
    }

    /** The desk's first event starting with the prefix, passing over others, while the app runs. */
    private String event(String prefix) {
        String[] found = new String[1];
        host.waitUntil(20000, () -> {
            try {
                for (String event; found[0] == null && (event = desk.nextEvent(0)) != null; ) {
                    found[0] = event.startsWith(prefix) ? event : null;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return found[0] != null;
        });
        return found[0];
    }

    private boolean shows(String text) {
        return host.waitUntil(20000, () -> AppHost.screen(host.front).contains(text));
    }

    private ReveChatActivity chatAccepted() throws Exception {
        ReveChatActivity chat = openSupport(true);
        assertNotNull(event("request Ann"));
        assertTrue(desk.accept());
        assertTrue(AppHost.screen(chat), shows(chat.getString(R.string.revechatsdk_agent_join_chat)));
        return chat;
    }

    @Test
    public void supportConnectsAndLogsInWithTheAccountsDetails() throws Exception {
        openSupport(true);
        assertEquals("login Ann push-token-1", event("login "));
        String card = event("card Ann ann@example.org ");
        assertTrue(card, card.endsWith("7700900111"));
        assertEquals(LoginState.LOGGED_IN, ReveChat.getVisitorInfo().getLoginState());
    }

    @Test
    public void theAgentAcceptsTheChatRequest() throws Exception {
        ReveChatActivity chat = chatAccepted();
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChatFragment);
        assertEquals(ChatState.CHATTING, ChatSession.INSTANCE.getChatState());
    }

    @Test
    public void anInterruptedPermissionRequestLeavesTheChatOpen() throws Exception {
        ReveChatActivity chat = chatAccepted();
        shadowOf(host.app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click(R.id.attachDocument);
        // an interrupted request answers with no permissions and no results
        chat.getSupportFragmentManager().findFragmentById(R.id.container).onRequestPermissionsResult(
                ChatFragment.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, new String[0], new int[0]);
        assertFalse(chat.isFinishing());
    }

    @Test
    public void messagesBothWaysAreShownAndStored() throws Exception {
        ReveChatActivity chat = chatAccepted();
        host.type(R.id.enterMessage, "My scan is stuck");
        host.click(R.id.sendMessage);
        assertEquals("message My scan is stuck", event("message "));
        assertTrue(desk.say("Which scan, Ann?"));
        assertTrue(shows("Which scan, Ann?"));
        assertTrue(shows("My scan is stuck"));
        ChatModel sent = row("My scan is stuck");
        assertEquals(ChatModel.TYPE_SENDING, sent.getMessageType());
        assertTrue(sent.isSent());
        ChatModel received = row("Which scan, Ann?");
        assertEquals(ChatModel.TYPE_RECEIVING, received.getMessageType());
        assertEquals("Maya", received.getPearName());
        assertFalse(received.isSent());
    }

    /** The stored chat row with this text, through AppContentProvider. */
    private ChatModel row(String message) {
        try (Cursor cursor = host.app.getContentResolver().query(TableChat.getContentUri(host.app), null,
                TableChat.COLUMN_MESSAGE + "=?", new String[]{message}, null)) {
            return ChatModel.fromCursor(cursor);
        }
    }

    @Test
    public void theAgentsTypingShowsUnderTheTitle() throws Exception {
        ReveChatActivity chat = chatAccepted();
        assertTrue(desk.typing(true));
        String typing = chat.getString(R.string.revechatsdk_agent_typing);
        assertTrue(host.waitUntil(20000, () -> typing.equals(String.valueOf(chat.getSupportActionBar().getSubtitle()))));
        assertTrue(desk.typing(false));
        assertTrue(host.waitUntil(20000, () -> TextUtils.isEmpty(chat.getSupportActionBar().getSubtitle())));
    }

    private void confirm(ReveChatActivity chat, int menuItem) {
        shadowOf(chat).clickMenuItem(menuItem);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closingTheChatEndsTheSessionAndTheWindow() throws Exception {
        ReveChatActivity chat = chatAccepted();
        confirm(chat, R.id.action_close);
        assertEquals("closed by visitor", event("closed"));
        assertTrue(chat.isFinishing());
        assertEquals(ChatModel.TYPE_AGENT_STATUS, row(chat.getString(R.string.revechatsdk_you_left_chat)).getMessageType());
        assertTrue(host.waitUntil(20000, () -> ConnectionManager.INSTANCE.getCurrentWebSocketConnectionState() == ConnectionState.DISCONNECTED));
        assertEquals(null, row(chat.getString(R.string.revechatsdk_agent_left_chat)));
    }

    @Test
    public void anAgentsCloseKeepsTheTranscriptWithAgentLeft() throws Exception {
        ReveChatActivity chat = chatAccepted();
        assertTrue(desk.end());
        String left = chat.getString(R.string.revechatsdk_agent_left_chat);
        assertTrue(host.waitUntil(20000, () -> row(left) != null));
        assertFalse(chat.isFinishing());
        assertEquals(ConnectionState.CONNECTED, ConnectionManager.INSTANCE.getCurrentWebSocketConnectionState());
    }

    @Test
    public void clearingTheHistoryEmptiesTheChat() throws Exception {
        ReveChatActivity chat = chatAccepted();
        confirm(chat, R.id.action_clear_all);
        assertEquals(0, ChatUtils.getChatCount(chat));
        assertTrue(host.waitUntil(20000, () -> !AppHost.screen(chat).contains(chat.getString(R.string.revechatsdk_agent_join_chat))));
    }

    @Test
    public void withNoAgentTheOfflineFormSendsAMessageWithAValidEmailOnly() throws Exception {
        ReveChatActivity chat = openSupport(false);
        assertTrue(shows(chat.getString(R.string.revechatsdk_header_offline_window)));
        host.type(R.id.editTextSubject, "Licence");
        host.type(R.id.editTextMessage, "Please call me");
        for (String email : new String[]{"", "ann@"}) {
            host.type(R.id.editTextEmail, email);
            host.click(R.id.buttonSend);
            assertEquals(chat.getString(R.string.revechatsdk_field_email), ShadowToast.getTextOfLatestToast());
        }
        host.type(R.id.editTextEmail, "ann@example.org "); // a keyboard's trailing space is not sent
        host.click(R.id.buttonSend);
        assertEquals(chat.getString(R.string.revechatsdk_msg_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("offline message from ann@example.org: Licence: Please call me", event("offline message"));
        assertEquals(ChatModel.TYPE_SENDING, row("Please call me").getMessageType());
    }

    @Test
    public void theCrashScreenOffersTheReportByMail() throws Exception {
        openSupport(true);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof AppUncaughtExceptionHandler);
        // what the handler starts, less its System.exit
        Activity report = host.show(new Intent(host.app, ReveChatCrashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(ReveChatCrashActivity.EXCEPTION, new IllegalStateException("scan engine stopped")));
        clickText(report.getWindow().getDecorView(), report.getString(R.string.revechatsdk_send_report));
        Intent chooser = shadowOf(report).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("scan engine stopped"));
        Uri trace = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", trace.getScheme()); // a file:// uri would throw when the chooser starts
        try (Cursor file = host.app.getContentResolver().query(trace, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("error.txt", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void aDocumentThatCannotReachTheUploadHostShowsTheError() throws Exception {
        ReveChatActivity chat = chatAccepted();
        File doc = new File(host.app.getFilesDir(), "report.txt");
        Files.write(doc.toPath(), "scan log".getBytes());
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        host.click(R.id.attachDocument);
        Intent picker = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        String noInternet = chat.getString(R.string.revechatsdk_no_internet);
        assertTrue(host.waitUntil(60000, () -> noInternet.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void anAgentsLocationIsKeptWithoutTheStoragePermission() throws Exception {
        ReveChatActivity chat = chatAccepted();
        shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // an agent's location (type 1919), as the desk's socket hands it to the library
        ResponseProcessor.INSTANCE.processResponse(chat,
                "{\"type\":1919,\"from\":\"agent1\",\"aname\":\"Maya\",\"body\":{\"lat\":23.8,\"lon\":90.4}}");
        assertTrue(host.waitUntil(20000, () -> row("{\"lat\":23.8,\"lon\":90.4}") != null));
        assertEquals(ChatModel.TYPE_AGENT_LOCATION, row("{\"lat\":23.8,\"lon\":90.4}").getMessageType());
    }
}
