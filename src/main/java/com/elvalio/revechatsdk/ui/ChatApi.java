/*
 * Static entry points that drive a visitor's chat over one shared websocket, reading and changing
 * the singletons ChatSession, ConnectionManager, ChatAgent and ReveChat's visitor info. init
 * restores or creates the visitor's identifiers and then either opens the socket or, on an
 * existing connection, points the chat screen at the current state and logs in again. Every other
 * call first checks the shared chat state and only sends a factory-built packet through
 * MessageSender when that state allows it. The expected order is init, then proceedToRequestChat,
 * then messages and typing, then proceedToCloseChat and feedback.
 */
package com.elvalio.revechatsdk.ui;

import android.content.Context;
import android.os.Message;

import com.google.gson.JsonObject;
import com.elvalio.revechatsdk.Utility.Constant;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.connection.ConnectionState;
import com.elvalio.revechatsdk.connection.WebSocketEventHandler;
import com.elvalio.revechatsdk.form.OfflineMessageForm;
import com.elvalio.revechatsdk.form.PreChatForm;
import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.message.ChatSessionRequestMessage;
import com.elvalio.revechatsdk.message.FeedbackSubmitRequestMessage;
import com.elvalio.revechatsdk.message.LoginRequestMessage;
import com.elvalio.revechatsdk.message.OfflineMessageRequest;
import com.elvalio.revechatsdk.message.TypingMessage;
import com.elvalio.revechatsdk.message.VCARDMessage;
import com.elvalio.revechatsdk.message.factory.MessageFactory;
import com.elvalio.revechatsdk.message.sender.MessageSender;
import com.elvalio.revechatsdk.message.type.MessageType;
import com.elvalio.revechatsdk.state.AgentState;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.state.LoginState;
import com.elvalio.revechatsdk.storage.AppSharedPreferences;
import com.elvalio.revechatsdk.visitor.VisitorInfo;

import java.util.Scanner;
import java.util.UUID;

public class ChatApi {

	private static final String TAG = "ChatApi";

	public static final long TIME_PING			= 10;
	/**
	 * The retry interval is defined as the ping interval, so changing TIME_PING changes both.
	 */
	public static final long TIME_RETRY			= TIME_PING;

	public static void init(Context context) {

		VisitorInfo visitorInfo = ReveChat.getVisitorInfo();

		// Visitor info must be set on ReveChat before init; without it nothing is restored and no
		// connection is attempted.
		if(visitorInfo == null) {
			Logger.logDebug(TAG, "visitor null");
			return;
		}

		// A stored visitor id replaces the in-memory one, but a missing stored id leaves the
		// in-memory value untouched.
		String visitorId = AppSharedPreferences.getVisitorId(context);
		if(visitorId!=null) {
			visitorInfo.setVisitorId(visitorId);
		}

		// An in-memory tab id wins; otherwise the stored one is reused, and only when both are
		// missing is a new UUID made and saved so later init calls reuse it.
		if(visitorInfo.getTabId() == null) {

			String tabId = AppSharedPreferences.getTabId(context);
			if(tabId == null) {
				tabId	= UUID.randomUUID().toString();
				AppSharedPreferences.saveTabId(context, tabId);
			}

			Logger.logInfo(TAG, "tabId:"+tabId);

			visitorInfo.setTabId(tabId);
		}

		// Same restore-or-create rule as the tab id, kept under its own preference key.
		if(visitorInfo.getVisitorSessionId() == null) {

			String visitorSessionId = AppSharedPreferences.getVisitorSessionId(context);
			if(visitorSessionId == null) {
				visitorSessionId	= UUID.randomUUID().toString();
				AppSharedPreferences.saveVisitorSessionId(context, visitorSessionId);
			}

			Logger.logInfo(TAG, "visitorSessionId:"+visitorSessionId);

			visitorInfo.setVisitorSessionId(visitorSessionId);
		}

		// The socket is opened only from DISCONNECTED and only with internet; when offline, init
		// just logs and nothing retries here.
		if(ConnectionManager.INSTANCE.getCurrentWebSocketConnectionState() == ConnectionState.DISCONNECTED) {

			Logger.logDebug(TAG, "startWebSocketConnection");
			if(Utils.isInternetAvailable(context)) {
				ConnectionManager.INSTANCE.startWebSocketConnection(Constant.getServerUrl(), true, new WebSocketEventHandler(context));
			}
			else {
				Logger.logDebug(TAG, "No internet");
			}
		}
		else {

			// This branch runs for any connection state other than DISCONNECTED; without a known
			// chat state or a live screen handler the switch is skipped and a login is sent
			// directly.
			if(ChatSession.INSTANCE.getChatState() != null && ReveChatActivity.uiHandler != null) {

				// Tell the chat screen which state to show; only idle or other states go on to log in again
				switch (ChatSession.INSTANCE.getChatState()) {

					case	IDLE:
						Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.PRECHAT_FORM).sendToTarget();
						break;

					case	BUSY:
						Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.QUEUE_INTERFACE).sendToTarget();
						return;

					case	CHATTING:
						Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.CHATTING_INTERFACE).sendToTarget();
						return;

					case	INITIATE:
						Message.obtain(ReveChatActivity.uiHandler, ReveChatActivity.MSG_TYPE.CHAT_INITIATE_INTERFACE).sendToTarget();
						return;

					default:
						break;
				}
			}

			LoginRequestMessage message	= MessageFactory.INSTANCE.createLoginMessage();
			MessageSender.INSTANCE.send(message);
		}
	}

	public static void proceedToRequestChat() {

		Logger.logDebug(TAG, "proceedToRequest");
		// All four conditions must hold: a finished or idle chat, a CONNECTED socket, a logged-in
		// visitor and an agent state of YES; if any fails the call does nothing.
		if((ChatSession.INSTANCE.getChatState() == ChatState.IDLE 	|| ChatSession.INSTANCE.getChatState() == ChatState.FEEDBACK || ChatSession.INSTANCE.getChatState() == ChatState.END)
				&& ConnectionManager.INSTANCE.getCurrentWebSocketConnectionState() == ConnectionState.CONNECTED
				&& ReveChat.getVisitorInfo().getLoginState() == LoginState.LOGGED_IN
				&& ChatAgent.INSTANCE.getAgentState() == AgentState.YES) {
			sendChatRequest();
		}
	}

	public static void sendChatRequest() {

		System.out.println("sendChatRequest");
		// The visitor's stored email, name and contact go out as a VCARD before the session
		// request, so the agent side gets the details ahead of the "initiate" request.
		PreChatForm preChatForm	= new PreChatForm();
		preChatForm.setEmail(ReveChat.getVisitorInfo().getEmail());
		preChatForm.setName(ReveChat.getVisitorInfo().getName());
		preChatForm.setPhone(ReveChat.getVisitorInfo().getContact());
		VCARDMessage message = MessageFactory.INSTANCE.createVCARDMessage(preChatForm);
		MessageSender.INSTANCE.send(message);

		ChatSessionRequestMessage requestMessage = MessageFactory.INSTANCE.createChatSessionRequestPacket(
				"initiate");
		MessageSender.INSTANCE.send(requestMessage);

		// The state becomes INITIATE as soon as the packets are sent, without waiting for a reply;
		// this lets messages be sent at once and stops proceedToRequestChat from sending a second
		// request.
		ChatSession.INSTANCE.setChatState(ChatState.INITIATE);
	}

	public static void proceedToSendMessage(String message, int type) {

		Logger.logDebug(TAG, "proceedToSendMessage");
		Logger.logDebug(TAG, "chat state:"+ChatSession.INSTANCE.getChatState());

		// Messages are accepted while the chat is still INITIATE as well as CHATTING, so a visitor
		// can type before an agent joins.
		if (    ChatSession.INSTANCE.getChatState() == ChatState.CHATTING ||
				ChatSession.INSTANCE.getChatState() == ChatState.INITIATE)  {

			Logger.logDebug(TAG, "sending chat message");
			ChatMessage messagePacket = MessageFactory.INSTANCE.createMessagePacket(message, type);
			MessageSender.INSTANCE.send(messagePacket);
			// The visitor's own text is added to the chat area locally after sending; the file
			// path below does not do this.
			UIManager.INSTANCE.appendMessageFromVisitorToChatArea(messagePacket);
		}
	}

	public static void proceedToSendFileMessage(String fileName, long fileSize, String tid, String thumb) {

		Logger.logDebug(TAG, "proceedToSendFileMessage");
		Logger.logDebug(TAG, "chat state:"+ChatSession.INSTANCE.getChatState());

		if (    ChatSession.INSTANCE.getChatState() == ChatState.CHATTING ||
				ChatSession.INSTANCE.getChatState() == ChatState.INITIATE)  {

			Logger.logDebug(TAG, "sending file chat message");
			JsonObject object	= new JsonObject();
			// If adding a property throws, the error is only logged and the packet is still sent
			// with whatever properties were already set.
			try {

				object.addProperty("name", fileName);
				object.addProperty("size", fileSize);
				object.addProperty("image", tid);
				object.addProperty("thumb", thumb);
			}
			catch (Exception e) {
				Logger.logStackTrace(TAG, e);
			}

			// 117 is the file message type
			ChatMessage messagePacket = MessageFactory.INSTANCE.createMessagePacket(object, MessageType.FILE);
			MessageSender.INSTANCE.send(messagePacket);
		}
	}

	public static void proceedToSendFeedback(Scanner scan) {

		if(ChatSession.INSTANCE.getChatState() == ChatState.FEEDBACK) {

			// Two consecutive input lines are read, the rating first and then the comment, and
			// passed on as raw strings.
			String rating	= scan.nextLine();
			String comment					= scan.nextLine();
			FeedbackSubmitRequestMessage message = MessageFactory.INSTANCE.createFeedbackSubmitRequestMessage(rating, comment);
			MessageSender.INSTANCE.send(message);
			System.out.println("feedback message sent");
		}
	}

	public static void proceedToCloseChat() {

		Logger.logDebug(TAG, "proceedToCloseChat");
		// Only a CHATTING session gets a "terminate" request with the socket left open; any other
		// state, INITIATE included, closes the socket through close().
		if(ChatSession.INSTANCE.getChatState() == ChatState.CHATTING) {

			Logger.logDebug(TAG, "ChatState:Chatting");
			ChatSessionRequestMessage requestMessage = MessageFactory.INSTANCE.createChatSessionRequestPacket(
					"terminate");
			MessageSender.INSTANCE.send(requestMessage);
		}
		else {

			close();
		}
	}

	public static void proceedToSendTypingNotification() {

		if(ChatSession.INSTANCE.getChatState() == ChatState.CHATTING) {
			// The typing flag is sent as the string "true", and as "false" in the stop method
			// below, both only while CHATTING.
			TypingMessage typingMessage = MessageFactory.INSTANCE.createTypingMessage("true");
			MessageSender.INSTANCE.send(typingMessage);
		}
	}

	public static void proceedToStopSendingTypingNotification() {

		if(ChatSession.INSTANCE.getChatState() == ChatState.CHATTING) {
			TypingMessage typingMessage = MessageFactory.INSTANCE.createTypingMessage("false");
			MessageSender.INSTANCE.send(typingMessage);
		}
	}

	public static boolean proceedToSendOfflineMessage(OfflineMessageForm offlineMessageForm) {

		// No chat-state or connection check is made here, and the method returns true whatever the
		// send does.
		OfflineMessageRequest message	= MessageFactory.INSTANCE.createOfflineMessageRequest(offlineMessageForm);
		MessageSender.INSTANCE.send(message);
		System.out.println("offline message sent !");
		return true;
	}

	public static void close() {

		// Only a CONNECTED socket is closed; in any other state the call just logs.
		if(ConnectionManager.INSTANCE.getCurrentWebSocketConnectionState()	== ConnectionState.CONNECTED) {
			Logger.logDebug(TAG, "closing chat");
			ConnectionManager.INSTANCE.closeWebSocketConnection();
		}
		else {
			Logger.logDebug(TAG, "socket is not connected");
		}
	}
}
