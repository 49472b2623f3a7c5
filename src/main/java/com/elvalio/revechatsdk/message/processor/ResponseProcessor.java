/*
 * Entry point for raw data received from the server. It accepts either one JSON object or an array
 * of them, reads each object's numeric "type", and hands the object to the matching processor.
 * After each object is handled, the current states are logged.
 */
package com.elvalio.revechatsdk.message.processor;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.StateLogger;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.message.LocationInformationMessage;
import com.elvalio.revechatsdk.message.LoginResponseMessage;
import com.elvalio.revechatsdk.message.TypingMessage;
import com.elvalio.revechatsdk.message.type.MessageType;
import com.elvalio.revechatsdk.message.util.MessageFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public enum ResponseProcessor
{
    INSTANCE;

    /**
     * Peeks at the first JSON value to decide the shape, then parses receivedData again as that
     * type. A top-level value that is neither an object nor an array, such as a bare string or
     * number, is ignored.
     */
    public void processResponse(Context context, String receivedData) throws JSONException
    {
        // First check if its a json object
        Object json = new JSONTokener(receivedData).nextValue();
        if(json instanceof JSONObject)
        {
            // If json, process single message
            process( context,new JSONObject(receivedData) );
        }
        else if(json instanceof JSONArray)
        {
            // If json array, process each message
            JSONArray jsonArray = new JSONArray(receivedData);

            // Objects are processed in array order. A non-object element makes getJSONObject
            // throw, and the elements after it are not processed.
            for(int  index = 0 ; index < jsonArray.length() ; index++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                process( context,jsonObject);
            }
        }

    }


    /**
     * getInt throws JSONException when "type" is missing or not numeric, so nothing is processed
     * or logged for that object.
     */
    private void process(Context context, JSONObject jsonObject) throws JsonSyntaxException, JSONException
    {
        final String jsonAsString = jsonObject.toString();
        int msgType = jsonObject.getInt("type");

        ChatMessage chatMessage;
        switch (msgType) {


            // login response
            case MessageType.LOGIN:
            {
                LoginResponseMessage loginResponseMessage = MessageFormatter.INSTANCE.fromJson(jsonAsString, LoginResponseMessage.class);
                LoginResponseProcessor.INSTANCE.processLoginResponse(loginResponseMessage);
                break;
            }

            // chat messages
            case MessageType.CHAT:
            // Agent chat, agent location and file messages all use the ChatMessage class and are
            // shown in the chat area.
            case MessageType.AGENT_LOCATION:
            case MessageType.FILE:
            {
                chatMessage = MessageFormatter.INSTANCE.fromJson(jsonAsString, ChatMessage.class);
                ChatMessageProcessor.INSTANCE.processChatMessage(context, chatMessage);
                break;
            }


            // typing notification
            case MessageType.TYPING:
            {
                TypingMessage typingMessage = MessageFormatter.INSTANCE.fromJson(jsonAsString, TypingMessage.class);
                TypingNotificationProcessor.INSTANCE.processTypingNotification(typingMessage);
                break;
            }

            // ping ack
            case MessageType.PING_ACK:
            {
                Logger.logDebug("ContentValues", "Ping Ack:" + jsonAsString );
                // Records the time the acknowledgement was received, in epoch milliseconds, on
                // ConnectionManager.
                ConnectionManager.INSTANCE.setLastPingAckTime(System.currentTimeMillis());
                break;
            }

            // IQ
            case MessageType.IQ:
            {
                // IQ objects go to IQProcessor as JSONObject, because it routes on which keys are
                // present.
                IQProcessor.INSTANCE.processIQ(jsonObject);
                break;
            }

            // location response
            case MessageType.LOCATION:
            {
                LocationInformationMessage locationInformationMessage= MessageFormatter.INSTANCE.fromJson(jsonAsString, LocationInformationMessage.class);
                LocationResponseProcessor.INSTANCE.processLocationResponse(locationInformationMessage);
                break;
            }
        }
        // Runs after every handled object, including types with no case.
        StateLogger.INSTANCE.logCurrentStates();
    }

}
