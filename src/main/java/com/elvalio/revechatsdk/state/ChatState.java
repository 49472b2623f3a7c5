/*
 * Seven chat states, declared in order from IDLE to END.
 */
package com.elvalio.revechatsdk.state;

public enum ChatState {

    IDLE,
    INITIATE,
    CHATTING,
    TRANSFER,
    BUSY,
    FEEDBACK,
    END

}
