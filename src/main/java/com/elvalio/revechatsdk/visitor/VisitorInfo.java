/*
 * Holds one visitor's identity and session data. Name, email and contact are fixed once built
 * through Builder. Visitor id, tab id, session id and the two state fields can be set later, and
 * they start as null, VisitorState.IDLE and LoginState.LOGGED_OUT.
 */
package com.elvalio.revechatsdk.visitor;

import com.elvalio.revechatsdk.state.LoginState;
import com.elvalio.revechatsdk.state.VisitorState;

public class VisitorInfo {

    private final String name;
    private final String email;
    private final String contact;
    private String visitorId;
    private String tabId;
    private String visitorSessionId;

    private VisitorState visitorState = VisitorState.IDLE;
    private LoginState loginState = LoginState.LOGGED_OUT;


    private VisitorInfo(Builder builder) {
        name = builder.name;
        email = builder.email;
        contact = builder.contact;
        // tabId and visitorSessionId also stay null until their setters are called.
        visitorId = null;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public void setVisitorState(VisitorState visitorState) {
        this.visitorState = visitorState;
    }

    public void setLoginState(LoginState loginState) {
        this.loginState = loginState;
    }

    public String getContact() {
        return contact;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public String getTabId() {
        return tabId;
    }

    public String getVisitorSessionId() {
        return visitorSessionId;
    }

    public VisitorState getVisitorState() {
        return visitorState;
    }

    public LoginState getLoginState() {
        return loginState;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setVisitorSessionId(String visitorSessionId) {
        this.visitorSessionId = visitorSessionId;
    }

    /**
     * Any field not set stays null; build performs no validation.
     */
    public static class Builder {
        private String name;
        private String email;
        private String contact;


        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        /**
         * The phone number is stored in the contact field, which getContact returns.
         */
        public Builder phoneNumber(String contact) {
            this.contact = contact;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(this);
        }
    }
}
