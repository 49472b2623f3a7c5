/*
 * Builds the visitor's outgoing messages from shared session state. Each create method first calls
 * createHeader, which stamps the visitor user type, the account id from ClientInfo and the visitor
 * id as sender, then sets the message type and payload fields. Visitor details come from
 * ReveChat.getVisitorInfo() and the recipient from ChatAgent.INSTANCE at the moment of the call,
 * so both must be set first. Each call returns a new object reflecting the current state.
 */
package com.elvalio.revechatsdk.message.factory;

import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.client.ClientInfo;
import com.elvalio.revechatsdk.form.OfflineMessageForm;
import com.elvalio.revechatsdk.form.PreChatForm;
import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.message.ChatSessionRequestMessage;
import com.elvalio.revechatsdk.message.FeedbackSubmitRequestMessage;
import com.elvalio.revechatsdk.message.LoginRequestMessage;
import com.elvalio.revechatsdk.message.Message;
import com.elvalio.revechatsdk.message.OfflineMessageRequest;
import com.elvalio.revechatsdk.message.PingRequestMessage;
import com.elvalio.revechatsdk.message.Stanza;
import com.elvalio.revechatsdk.message.TypingMessage;
import com.elvalio.revechatsdk.message.VCARDMessage;
import com.elvalio.revechatsdk.message.type.MessageType;
import com.elvalio.revechatsdk.type.ChatType;
import com.elvalio.revechatsdk.type.UserType;

public enum MessageFactory {

    INSTANCE;

    // constants
    public static final String REFERRAL = "direct", URL = "chat-vendor.example", OS = "Android", HOST = "Mobile App";

    /**
     * Dereferences the result of ReveChat.getVisitorInfo() directly, so visitor info must exist
     * before any create method runs; it sets neither type nor recipient, which each caller adds.
     */
    public void createHeader(Message message) {
        message.setUserType(UserType.VISIITOR);
        message.setAccount(ClientInfo.INSTANCE.getAccountId());
        message.setFrom(ReveChat.getVisitorInfo().getVisitorId());
    }

    /**
     * Login request combining the header, tab id, visitor session id and name with the fixed host,
     * OS, URL and referral constants and the device token; it sets no recipient.
     */
    public LoginRequestMessage createLoginMessage() {
        LoginRequestMessage loginRequestMessage = new LoginRequestMessage();
        createHeader(loginRequestMessage);
        loginRequestMessage.setType(MessageType.LOGIN);
        loginRequestMessage.setTab_id(ReveChat.getVisitorInfo().getTabId());
        loginRequestMessage.setVsid(ReveChat.getVisitorInfo().getVisitorSessionId());
        loginRequestMessage.setName(ReveChat.getVisitorInfo().getName());
        loginRequestMessage.setHostname(HOST);
        loginRequestMessage.setOs(OS);
        loginRequestMessage.setUrl(URL);
        loginRequestMessage.setReferral(REFERRAL);
        loginRequestMessage.setDeviceId(ReveChat.getDeviceTokenId());
        return loginRequestMessage;
    }

    /**
     * The header and IQ type go on the inner stanza, not the returned wrapper, so the outer
     * message carries only type SUPPORT and the stanza; the stanza is addressed to the current
     * agent id and marked VISITOR_INITIATED with the caller's session id.
     */
    public ChatSessionRequestMessage createChatSessionRequestPacket(String chatSessionId) {
        Stanza stanza = new Stanza();
        ChatSessionRequestMessage chatSessionRequestMessage = new ChatSessionRequestMessage();
        createHeader(stanza);
        stanza.setType(MessageType.IQ);
        stanza.setChatType(ChatType.VISITOR_INITIATED);
        stanza.setChatSession(chatSessionId);
        stanza.setTab_id(ReveChat.getVisitorInfo().getTabId());
        stanza.setName(ReveChat.getVisitorInfo().getName());
        stanza.setTo(ChatAgent.INSTANCE.getAgentId());
        chatSessionRequestMessage.setType(MessageType.SUPPORT);
        chatSessionRequestMessage.setStanza(stanza);
        return chatSessionRequestMessage;
    }

    /**
     * Sends body to the current agent with the caller's type; ftype and ttype are fixed at 1 and 0
     * for each packet built here.
     */
    public ChatMessage createMessagePacket(Object body, int type) {
        ChatMessage chatMessage = new ChatMessage();
        createHeader(chatMessage);
        chatMessage.setTo(ChatAgent.INSTANCE.getAgentId());
        chatMessage.setBody(body);
        chatMessage.setFtype(1);
        chatMessage.setTtype(0);
        chatMessage.setType(type);
        return chatMessage;
    }

    /**
     * Copies the form into the request, with contact going to phone, subject to sub and message to
     * body; no recipient is set.
     */
    public OfflineMessageRequest createOfflineMessageRequest(OfflineMessageForm messageForm) {
        OfflineMessageRequest offlineMessageRequest = new OfflineMessageRequest();
        createHeader(offlineMessageRequest);
        offlineMessageRequest.setType(MessageType.OFFLINE);
        offlineMessageRequest.setVsid(ReveChat.getVisitorInfo().getVisitorSessionId());
        offlineMessageRequest.setName(messageForm.getVisitorName());
        offlineMessageRequest.setEmail(messageForm.getVisitorEmail());
        offlineMessageRequest.setPhone(messageForm.getContact());
        offlineMessageRequest.setSub(messageForm.getSubject());
        offlineMessageRequest.setBody(messageForm.getMessage());
        return offlineMessageRequest;
    }

    /**
     * Sender and recipient both end up as the visitor's own id, and the recipient is logged at
     * debug level before the type is set.
     */
    public PingRequestMessage createPingMessage() {
        PingRequestMessage pingRequestMessage = new PingRequestMessage();
        createHeader(pingRequestMessage);
        pingRequestMessage.setTo(ReveChat.getVisitorInfo().getVisitorId());
        Logger.logDebug("ContentValues", "To:" + pingRequestMessage.getTo());
        pingRequestMessage.setType(MessageType.PING);
        pingRequestMessage.setTab_id(ReveChat.getVisitorInfo().getTabId());
        pingRequestMessage.setAck(true);
        return pingRequestMessage;
    }

    /**
     * vCard SET update built from the pre-chat form, tagged with the visitor session id and the
     * fixed referral.
     */
    public VCARDMessage createVCARDMessage(PreChatForm form) {
        VCARDMessage vcardMessage = new VCARDMessage();
        createHeader(vcardMessage);
        vcardMessage.setEmail(form.getEmail());
        vcardMessage.setName(form.getName());
        vcardMessage.setPhone(form.getPhone());
        vcardMessage.setReferral(REFERRAL);
        vcardMessage.setType(MessageType.VCARD);
        vcardMessage.setSubType(MessageType.SET);
        vcardMessage.setVsId(ReveChat.getVisitorInfo().getVisitorSessionId());
        return vcardMessage;
    }


    /**
     * The status text is passed through unchanged; the message goes to the current agent with the
     * visitor's tab id.
     */
    public TypingMessage createTypingMessage(String status) {
        TypingMessage typingMessage = new TypingMessage();
        createHeader(typingMessage);
        typingMessage.setTo(ChatAgent.INSTANCE.getAgentId());
        typingMessage.setType(MessageType.TYPING);
        typingMessage.setTabId(ReveChat.getVisitorInfo().getTabId());
        typingMessage.setStatus(status);
        return typingMessage;
    }


    /**
     * Method and value are copied as given, and the request is addressed to the current agent.
     */
    public FeedbackSubmitRequestMessage createFeedbackSubmitRequestMessage(String method, String value) {
        FeedbackSubmitRequestMessage feedbackSubmitRequestMessage = new FeedbackSubmitRequestMessage();
        createHeader(feedbackSubmitRequestMessage);
        feedbackSubmitRequestMessage.setTo(ChatAgent.INSTANCE.getAgentId());
        feedbackSubmitRequestMessage.setType(MessageType.FEEDBACK);
        feedbackSubmitRequestMessage.setMethod(method);
        feedbackSubmitRequestMessage.setValue(value);
        return feedbackSubmitRequestMessage;
    }

}
