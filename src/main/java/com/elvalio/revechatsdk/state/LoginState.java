/*
 * Two constants, LOGGED_IN and LOGGED_OUT, declared in that order.
 */
package com.elvalio.revechatsdk.state;

public enum LoginState {
    LOGGED_IN,
    LOGGED_OUT

}
