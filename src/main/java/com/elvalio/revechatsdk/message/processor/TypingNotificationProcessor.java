/*
 * Shows or hides the agent typing indicator based on the typing message status.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.message.TypingMessage;
import com.elvalio.revechatsdk.ui.UIManager;

public enum TypingNotificationProcessor
{
    INSTANCE;

    public static final String TRUE = "true";
    public static final String FALSE = "false";


    /**
     * Only the exact strings "true" and "false" are acted on, and other values are ignored. A null
     * status throws NullPointerException.
     */
    public void processTypingNotification(TypingMessage message)
    {
        switch (message.getStatus())
        {
        case TRUE:
        {
            UIManager.INSTANCE.showAgentTypingNotification();
            break;
        }
        case FALSE:
        {
            UIManager.INSTANCE.hideAgentTypingNotification();
            break;
        }
        }
    }
}
