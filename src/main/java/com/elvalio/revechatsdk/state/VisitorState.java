/*
 * Five visitor states; all but QUEUE also appear in ChatState.
 */
package com.elvalio.revechatsdk.state;

public enum VisitorState {

    IDLE, INITIATE,CHATTING,QUEUE,FEEDBACK;


}
