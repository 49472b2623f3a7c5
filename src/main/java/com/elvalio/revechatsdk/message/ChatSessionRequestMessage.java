/*
 * Wraps a Stanza under the JSON key "stanza"; MessageFactory sets only type SUPPORT here and puts
 * the header on the stanza.
 */
package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

public class ChatSessionRequestMessage extends Message {

    public static final String INITIATE = "initiate", TERMINATE = "terminate";

    @SerializedName("stanza")
    private Stanza stanza;

    public Stanza getStanza() {
        return stanza;
    }

    public void setStanza(Stanza stanza) {
        this.stanza = stanza;
    }
}
