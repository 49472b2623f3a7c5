/*
 * Hands each raw server response to the shared ResponseProcessor, together with the context it was
 * received with.
 */
package com.elvalio.revechatsdk.connection;

import android.content.Context;

import com.elvalio.revechatsdk.message.processor.ResponseProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class Connection {
    public void send(JSONObject message) {
    }

    /**
     * A JSON parse failure is printed and swallowed, so a malformed response is dropped and
     * nothing reaches the caller.
     */
    public void receive(Context context, String response) {
        try {
            ResponseProcessor.INSTANCE.processResponse(context, response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
