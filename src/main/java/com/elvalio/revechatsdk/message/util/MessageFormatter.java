package com.elvalio.revechatsdk.message.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvalio.revechatsdk.message.Message;

/**
 * Writes packets to JSON and reads them back, with Gson.
 */
public enum MessageFormatter {

    INSTANCE;

    private final Gson gson = new Gson();

    public String toJson(Message message) {
        return gson.toJson(message);
    }

    public <T> T fromJson(String json, Class<T> type) throws JsonSyntaxException {
        return gson.fromJson(json, type);
    }
}
