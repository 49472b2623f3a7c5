/*
 * Two-valued enum with constants YES and NO, in that order.
 */
package com.elvalio.revechatsdk.state;

public enum AgentState {

    YES,
    NO;

}
