/*
 * Finishes a successful login and starts the session that follows it.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.client.ClientInfo;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.form.PreChatForm;
import com.elvalio.revechatsdk.message.LoginResponseMessage;
import com.elvalio.revechatsdk.message.VCARDMessage;
import com.elvalio.revechatsdk.message.factory.MessageFactory;
import com.elvalio.revechatsdk.message.sender.MessageSender;
import com.elvalio.revechatsdk.state.LoginState;
import com.elvalio.revechatsdk.ui.ChatApi;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public enum LoginResponseProcessor
{
    INSTANCE;

    /**
     * Acts only when the response code is 200, and any other code is ignored. The visitor id comes
     * from the message's sender field. The visitor is marked logged in, and the package id is
     * stored. A ping timer is started with ChatApi.TIME_PING in seconds. Finally, a VCARD built
     * from the stored visitor email, name and contact is sent.
     */
    public void processLoginResponse(LoginResponseMessage message) throws JSONException
    {
        if(message.getResponse() == 200)
        {
            System.out.println("Received login response");

            ReveChat.getVisitorInfo().setVisitorId(message.getFrom());

            ReveChat.getVisitorInfo().setLoginState(LoginState.LOGGED_IN);

            ClientInfo.INSTANCE.setPackageId(message.getPkgid());

            ConnectionManager.INSTANCE.createPingTimer(ChatApi.TIME_PING, TimeUnit.SECONDS);

            // The pre-chat form is filled from visitor info already held, not from the login
            // message, so those fields must be set before login.
            PreChatForm preChatForm = new PreChatForm();
            preChatForm.setEmail(ReveChat.getVisitorInfo().getEmail());
            preChatForm.setName(ReveChat.getVisitorInfo().getName());
            preChatForm.setPhone(ReveChat.getVisitorInfo().getContact());

            VCARDMessage vcardMessage = MessageFactory.INSTANCE.createVCARDMessage(preChatForm);
            MessageSender.INSTANCE.send(vcardMessage);

            System.out.println("sent vcard message");
        }
    }
}
