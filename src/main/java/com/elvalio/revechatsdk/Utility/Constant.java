package com.elvalio.revechatsdk.Utility;

/**
 * Settings of the chat library.
 */
public class Constant {

    /**
     * The chat websocket's address: the system property chat.server.url, else the stand-in chat
     * server run alone on this machine (stubs/chatserver, port 8025).
     */
    public static String getServerUrl() {
        return System.getProperty("chat.server.url", "ws://127.0.0.1:8025/");
    }
}
