/*
 * Turns an agent status report into agent, visitor, chat session and screen state.
 * processAgentStatusMessage first stores the agent availability and the visitor status from the
 * message in the shared ChatAgent and visitor info singletons. It then branches on the stored
 * agent state into one of two private handlers. Each handler reads the visitor state back and
 * picks the matching ChatSession state and UIManager screen, so the visitor state must be written
 * before either handler runs.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.message.AgentStatusMessage;
import com.elvalio.revechatsdk.state.AgentState;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.state.VisitorState;
import com.elvalio.revechatsdk.ui.UIManager;

public enum  AgentStatusMessageProcessor
{
    INSTANCE;

    public static final String AGENT_STATUS_YES = "yes";
    public static final String AGENT_STATUS_NO = "no";

    public static final String VISITOR_STATUS_INITIATE = "initiate";
    public static final String VISITOR_STATUS_CHATTING = "chatting";
    public static final String VISITOR_STATUS_QUEUE = "queue";
    public static final String VISITOR_STATUS_IDLE = "idle";


    /**
     * Switches on the two raw strings, so a null agent status or status throws
     * NullPointerException before anything is stored. An unknown agent status counts as
     * unavailable, and an unknown visitor status counts as idle.
     */
    public void processAgentStatusMessage(AgentStatusMessage message)
    {
        System.out.println("received agent status response");

        switch ( message.getAgentStatus())
        {
            case AGENT_STATUS_YES:
            {
                ChatAgent.INSTANCE.setAgentState(AgentState.YES);
                break;
            }
            case AGENT_STATUS_NO:
            {
                ChatAgent.INSTANCE.setAgentState(AgentState.NO);
                break;
            }
            // Any agent status other than "yes" or "no", such as "busy", is stored as NO. It is
            // then handled like an unavailable agent below.
            default:
            {
                ChatAgent.INSTANCE.setAgentState(AgentState.NO);
            }
        }

        switch (message.getStatus())
        {
            case VISITOR_STATUS_INITIATE:
            {
                ReveChat.getVisitorInfo().setVisitorState(VisitorState.INITIATE);
                break;
            }
            case VISITOR_STATUS_CHATTING:
            {
                ReveChat.getVisitorInfo().setVisitorState(VisitorState.CHATTING);
                break;
            }
            case VISITOR_STATUS_QUEUE:
            {
                ReveChat.getVisitorInfo().setVisitorState(VisitorState.QUEUE);
                break;
            }
            case VISITOR_STATUS_IDLE:
            {
                ReveChat.getVisitorInfo().setVisitorState(VisitorState.IDLE);
                break;
            }
            // Unrecognised visitor statuses fall back to IDLE. With an available agent, that leads
            // to the pre-chat form.
            default:
            {
                ReveChat.getVisitorInfo().setVisitorState(VisitorState.IDLE);
            }
        }

        // Reads the agent state back from ChatAgent rather than the message, so the branch follows
        // the value stored in the first switch.
        if( ChatAgent.INSTANCE.getAgentState() == AgentState.YES )
        {
            processAgentAvailableStatus(message);
        }
        else if( ChatAgent.INSTANCE.getAgentState() == AgentState.NO )
        {
            processAgentUnavailableStatus(message);
        }

    }

    /**
     * Maps each visitor state to a matching chat state and screen while an agent is online. Any
     * visitor state without a case leaves the session and the UI unchanged.
     */
    private void processAgentAvailableStatus(AgentStatusMessage message)
    {
        System.out.println("processing agent available status");
        System.out.println(ReveChat.getVisitorInfo().getVisitorState());

        switch (ReveChat. getVisitorInfo().getVisitorState())
        {
        case IDLE:
        {
            ChatSession.INSTANCE.setChatState(ChatState.IDLE);
            UIManager.INSTANCE.showPreChatForm();
            break;
        }
        case INITIATE:
        {
            ChatSession.INSTANCE.setChatState(ChatState.INITIATE);
            UIManager.INSTANCE.showChatInitiateInterface();
            break;
        }
        case CHATTING:
        {
            ChatSession.INSTANCE.setChatState(ChatState.CHATTING);
            UIManager.INSTANCE.showChattingInterface();
            break;
        }
        // A queue number of -1 resets the session to IDLE, and any other value marks it BUSY. For
        // example, queueNo 3 gives BUSY and a queue screen showing 3. The number is stored and
        // shown in both cases.
        case QUEUE:
        {
            int queueNo = message.getQueueNo();
            if(queueNo == -1)
                ChatSession.INSTANCE.setChatState(ChatState.IDLE);
            else
                ChatSession.INSTANCE.setChatState(ChatState.BUSY);

            ChatSession.INSTANCE.setQueueNo(queueNo);
            UIManager.INSTANCE.showQueueInterface(queueNo);
            break;
        }
        case FEEDBACK:
        {
            ChatSession.INSTANCE.setChatState(ChatState.FEEDBACK);

            UIManager.INSTANCE.showFeedBackForm();
            break;
        }

    }
}
    /**
     * With no agent online, every visitor state leads to the offline screen with an IDLE session,
     * except FEEDBACK, which keeps the feedback form.
     */
    private void processAgentUnavailableStatus(AgentStatusMessage message)
    {
        System.out.println("processing agent not available status");

        switch (ReveChat.getVisitorInfo().getVisitorState())
        {
            case CHATTING:
            {
                ChatSession.INSTANCE.setChatState(ChatState.IDLE);
                UIManager.INSTANCE.showOfflineInterface();
                break;
            }
            case FEEDBACK:
            {
                ChatSession.INSTANCE.setChatState(ChatState.FEEDBACK);

                UIManager.INSTANCE.showFeedBackForm();
                break;
            }
            default:
            {
                ChatSession.INSTANCE.setChatState(ChatState.IDLE);
                UIManager.INSTANCE.showOfflineInterface();
            }
        }
    }


}
