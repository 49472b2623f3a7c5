/*
 * Holds integer codes for message types and related flags, which code such as MessageSender
 * compares with Message.getType(). They are plain int constants, not an enum, so any int can be
 * passed where a type is expected and nothing here checks that it is one of these values.
 */
package com.elvalio.revechatsdk.message.type;

public class MessageType {

    /**
     * HTTP/WEBSOCKET and ONLINE_STATUS/OFFLINE_STATUS reuse the values 0 and 1, so an int alone
     * cannot tell these pairs apart; the field it was read from decides its meaning.
     */
    public static final int HTTP = 0;
    public static final int WEBSOCKET = 1;
    public static final int ONLINE_STATUS = 0;
    public static final int OFFLINE_STATUS = 1;

    /**
     * PING is the one type that MessageSender sends without logging.
     */
    public static final int PING = 100;
    public static final int OFFLINE = 101;
    public static final int FEEDBACK = 102;
    public static final int PUSH_URL = 105;

    public static final int LOGIN = 16;
    public static final int LOGOUT = 17;
    public static final int CHAT = 18;
    public static final int VCARD = 19;
    public static final int PRESENCE = 20;
    public static final int IQ = 21;
    public static final int SUPPORT = 22;
    public static final int PAGE = 23;
    public static final int ARCHIVE = 24;

    public static final int URL = 33;

    public static final int ERROR = 30;
    public static final int AVAILABLE = 48;
    public static final int UNAVAILABLE = 49;
    public static final int ACCEPTED = 50;
    public static final int TRYING = 52;
    public static final int DECLINE = 51;
    public static final int TERMINATE = 53;
    public static final int SET = 54;
    public static final int GET = 55;

    /**
     * These two reuse the HTTP status numbers 404 and 401.
     */
    public static final int NOT_FOUND = 404;
    public static final int UNAUTHORIZED = 401;

    public static final int WIDGET = 768;

    public static final int AUTHENTICATE = 120;
    public static final int AUTHORIZATION = 121;
    public static final int SUMMARY = 122;
    public static final int DETAILS = 123;
    public static final int HISTORY = 124;

    public static final int TYPING = 118;
    public static final int FILE = 117;
    public static final int VOICE_VIDEO = 119;

    public static final int LOCATION = 512;
    public static final int UPDATE_NAME = 513;
    public static final int UPDATE_EMAIL = 514;
    public static final int UPDATE_PHONE = 515;
    public static final int UPDATE = 1536;
    public static final int TRIGGERS = 1024;
    public static final int DEPT_STATUS = 3049;

    public static final int NPS_LIST = 2048;
    public static final int DEPT_LIST = 3048;
    public static final int ACK_RESPONSE = 2304;
    public static final int AGENT_LOCATION = 1919;
    public static final int EMAIL_TRANSCRIPT = 278;
    public static final int PING_ACK = 263;
    public static final int SNEAK_PEEK = 777;
    public static final int WELLCOME_MESSAGE = 615;
}
