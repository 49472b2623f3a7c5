/*
 * Phases of the web socket connection that ConnectionManager stores.
 */
package com.elvalio.revechatsdk.connection;

public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    DISCONNECTED
}
