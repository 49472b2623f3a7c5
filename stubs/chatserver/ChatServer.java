package chatserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the live-chat service that the chat library (com.elvalio.revechatsdk) reaches by
 * websocket (subprotocol "my-protocol"): a support desk with one human agent, who is driven by the
 * caller (a test's calls, or commands typed on standard input by {@link #main}). It answers a
 * login (16) with 200 and the agent's status, a ping (100) with 263, hands chat requests, the
 * visitor's messages, typing and card to the agent's side as events, keeps offline messages, and
 * ends the session when either side closes it. It makes up no replies of the agent's.
 */
public class ChatServer extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);
    /** What reaches the agent's side, one line each: "request ...", "message ...", "typing ...", ... */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final List<JsonObject> offlineMessages = Collections.synchronizedList(new ArrayList<>());
    private final String agentId = "agent1";
    private final String agentName;
    private boolean online;
    private WebSocket visitor;
    private String visitorId;
    private String visitorName;
    private boolean requested;
    private boolean chatting;
    private int visitors;

    public ChatServer(int port, String agentName) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), Collections.<Draft>singletonList(
                new Draft_6455(Collections.emptyList(), Arrays.<IProtocol>asList(new Protocol("my-protocol"), new Protocol("")))));
        this.agentName = agentName;
        setReuseAddr(true);
    }

    /** Starts a server on a free loopback port (0) or the given one and points the library at it. */
    public static ChatServer start(int port, String agentName) throws InterruptedException {
        ChatServer server = new ChatServer(port, agentName);
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("chat server did not start");
        }
        System.setProperty("chat.server.url", "ws://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    // ---- the agent's side ----

    /** The agent goes online or offline; a logged-in visitor who is not chatting is told. */
    public synchronized void setOnline(boolean online) {
        this.online = online;
        if (visitor != null && !chatting) {
            sendStatus(requested ? "initiate" : "idle");
        }
    }

    /** Accepts the visitor's pending chat request; false when there is none. */
    public synchronized boolean accept() {
        if (visitor == null || !requested || chatting) return false;
        chatting = true;
        JsonObject answer = iq("chatSession", "accepted");
        answer.addProperty("name", agentName);
        send(answer.toString());
        return true;
    }

    /** Tells the visitor whether the agent is typing. */
    public synchronized boolean typing(boolean typing) {
        if (visitor == null || !chatting) return false;
        JsonObject notice = new JsonObject();
        notice.addProperty("type", 118);
        notice.addProperty("from", agentId);
        notice.addProperty("to", visitorId);
        notice.addProperty("status", String.valueOf(typing));
        send(notice.toString());
        return true;
    }

    /** Sends the agent's text message into the chat. */
    public synchronized boolean say(String text) {
        if (visitor == null || !chatting) return false;
        JsonObject message = new JsonObject();
        message.addProperty("type", 18);
        message.addProperty("from", agentId);
        message.addProperty("to", visitorId);
        message.addProperty("aname", agentName);
        message.addProperty("body", text);
        message.addProperty("ftype", 1);
        message.addProperty("ttype", 0);
        message.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        send(message.toString());
        return true;
    }

    /** The agent ends the chat. */
    public synchronized boolean end() {
        if (visitor == null || !chatting) return false;
        endSession();
        return true;
    }

    /** The next event for the agent, or null after the wait. */
    public String nextEvent(long millis) throws InterruptedException {
        return events.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** The offline messages left so far (type 101 as received). */
    public List<JsonObject> offlineMessages() {
        synchronized (offlineMessages) {
            return new ArrayList<>(offlineMessages);
        }
    }

    // ---- the visitor's side ----

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        events.add("connected");
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        JsonObject message = new JsonParser().parse(text).getAsJsonObject();
        switch (message.get("type").getAsInt()) {
            case 16: {
                if (visitor != null && visitor != conn) visitor.close();
                visitor = conn;
                visitorId = message.has("from") ? message.get("from").getAsString() : "visitor" + (++visitors);
                visitorName = string(message, "name");
                requested = false;
                chatting = false;
                JsonObject answer = new JsonObject();
                answer.addProperty("type", 16);
                answer.addProperty("response", 200);
                answer.addProperty("from", visitorId);
                answer.addProperty("pkgid", "1");
                conn.send(answer.toString());
                sendStatus("idle");
                events.add("login " + visitorName + " " + string(message, "deviceId"));
                break;
            }
            case 100: {
                JsonObject ack = new JsonObject();
                ack.addProperty("type", 263);
                conn.send(ack.toString());
                break;
            }
            case 19:
                events.add("card " + string(message, "name") + " " + string(message, "email") + " " + string(message, "phone"));
                break;
            case 22: {
                String session = string(message.getAsJsonObject("stanza"), "chatSession");
                if ("initiate".equals(session) && conn == visitor && !chatting) {
                    requested = true;
                    sendStatus("initiate");
                    if (online) events.add("request " + visitorName);
                } else if ("terminate".equals(session) && conn == visitor) {
                    events.add("closed by visitor");
                    endSession();
                }
                break;
            }
            case 18:
                if (conn == visitor && chatting) events.add("message " + (message.get("body").isJsonPrimitive() ? message.get("body").getAsString() : message.get("body")));
                break;
            case 117:
                if (conn == visitor && chatting) events.add("file " + message.get("body"));
                break;
            case 118:
                if (conn == visitor && chatting) events.add("typing " + string(message, "status"));
                break;
            case 101:
                offlineMessages.add(message);
                events.add("offline message from " + string(message, "email") + ": " + string(message, "sub") + ": " + string(message, "body"));
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        if (conn == visitor) {
            if (chatting) events.add("closed");
            visitor = null;
            requested = false;
            chatting = false;
        }
        events.add("disconnected");
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        events.add("error " + ex);
        started.countDown();
    }

    /** The visitor's status as the agent's side sees it: agent online or not, and the visitor's state. */
    private void sendStatus(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("type", 21);
        answer.addProperty("agentStatus", online ? "yes" : "no");
        answer.addProperty("status", status);
        send(answer.toString());
    }

    /** To the visitor, unless its socket has just closed (onClose then follows). */
    private void send(String text) {
        try {
            if (visitor.isOpen()) visitor.send(text);
        } catch (WebsocketNotConnectedException closing) {
        }
    }

    private void endSession() {
        requested = false;
        chatting = false;
        send(iq("chatSession", "end").toString());
    }

    private JsonObject iq(String key, String value) {
        JsonObject iq = new JsonObject();
        iq.addProperty("type", 21);
        iq.addProperty(key, value);
        iq.addProperty("from", agentId);
        iq.addProperty("to", visitorId);
        return iq;
    }

    private static String string(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    /**
     * Runs the desk alone (default port 8025, which the library uses without -Dchat.server.url) and
     * reads the agent's commands from standard input: online, offline, accept, typing, stop,
     * say TEXT, end, quit. Events for the agent are printed as they come.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8025;
        ChatServer server = start(port, args.length > 1 ? args[1] : "Agent");
        System.out.println("chat desk on ws://127.0.0.1:" + server.getPort() + "/; commands: online, offline, accept, typing, stop, say TEXT, end, quit");
        Thread printer = new Thread(() -> {
            try {
                while (true) System.out.println("< " + server.events.take());
            } catch (InterruptedException e) {
                // ends with the server
            }
        });
        printer.setDaemon(true);
        printer.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] command = line.trim().split("\\s+", 2);
            boolean done;
            switch (command[0]) {
                case "online": server.setOnline(true); done = true; break;
                case "offline": server.setOnline(false); done = true; break;
                case "accept": done = server.accept(); break;
                case "typing": done = server.typing(true); break;
                case "stop": done = server.typing(false); break;
                case "say": done = command.length > 1 && server.say(command[1]); break;
                case "end": done = server.end(); break;
                case "quit": server.stop(1000); return;
                case "": continue;
                default: System.out.println("commands: online, offline, accept, typing, stop, say TEXT, end, quit"); continue;
            }
            System.out.println(done ? "ok" : "not now (no visitor, request or chat)");
        }
        server.stop(1000);
    }
}
