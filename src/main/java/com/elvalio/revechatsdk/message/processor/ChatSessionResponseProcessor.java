/*
 * Reacts to a chat session response by changing the shared ChatSession state, updating ChatAgent
 * details where given, and choosing the UIManager screen.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.message.ChatSessionStatusMessage;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.ui.UIManager;

public enum  ChatSessionResponseProcessor
{
    INSTANCE;

    /**
     * Wire values compared against the chatSession field. The declined value is "decline", not
     * "declined".
     */
    private static final String ACCEPTED = "accepted";

    private static final String DECLINED = "decline";
    private static final String BUSY = "busy";
    private static final String FEEDBACK = "feedback";
    private static final String END = "end";

    /**
     * Matches the raw string exactly. An unrecognised value is ignored, and a null value throws
     * NullPointerException.
     */
    public void processChatSessionResponse(ChatSessionStatusMessage message)
    {
        System.out.println("received chat session response message");

        switch (message.getChatSession())
        {
        case ACCEPTED:
        {
           onAcceptedChatRequest(message);
           break;
        }
        case DECLINED:
        {
            onChatRequestDeclined(message);
            break;
        }
        case END:
        {
            onChatFinished(message);
            break;
        }
        case BUSY:
        {
            onAgentsBusy(message);
            break;
        }
        case FEEDBACK:
        {
            onChatInFeedbackState(message);
            break;
        }
        }
    }

    /**
     * Stores the sender id, name and profile picture URL in ChatAgent before telling UIManager the
     * request was accepted.
     */
    private void onAcceptedChatRequest(ChatSessionStatusMessage message)
    {
        ChatSession.INSTANCE.setChatState(ChatState.CHATTING);
        ChatAgent.INSTANCE.setAgentId(message.getFrom());
        ChatAgent.INSTANCE.setAgentName(message.getName());
        ChatAgent.INSTANCE.setAgentProfilePictureUrl(message.getProfilePictureUrl());

        UIManager.INSTANCE.chatRequestAccepted();
    }

    /**
     * A feedback response is handled exactly like an ended chat: FEEDBACK state and the feedback
     * form.
     */
    private void onChatInFeedbackState(ChatSessionStatusMessage message)
    {
         onChatFinished(message);
    }

    /**
     * Uses the same rule as the agent-status queue case. A queue number of -1 means IDLE, and any
     * other number means BUSY. The number is stored and shown in both cases.
     */
    private void  onAgentsBusy(ChatSessionStatusMessage message)
    {
        int queueNo = message.getQueueNo();
        if(queueNo == -1)
            ChatSession.INSTANCE.setChatState(ChatState.IDLE);
        else
            ChatSession.INSTANCE.setChatState(ChatState.BUSY);

        ChatSession.INSTANCE.setQueueNo(queueNo);

        UIManager.INSTANCE.showQueueInterface(queueNo);
    }

    private void onChatRequestDeclined(ChatSessionStatusMessage message)
    {
        ChatSession.INSTANCE.setChatState(ChatState.IDLE);

        UIManager.INSTANCE.showChatRequestDeclinedInterface();
    }

    private void onChatFinished(ChatSessionStatusMessage message)
    {
        ChatSession.INSTANCE.setChatState(ChatState.FEEDBACK);

        UIManager.INSTANCE.showFeedBackForm();
    }
}
