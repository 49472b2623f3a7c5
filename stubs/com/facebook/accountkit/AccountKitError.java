// Stand-in for Facebook Account Kit (discontinued, not served by any registry): why a request failed.
package com.facebook.accountkit;

public final class AccountKitError {

    public enum Type {
        SERVICE_UNAVAILABLE("Phone sign-in through Account Kit is no longer available");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type type;

    public AccountKitError(Type type) {
        this.type = type;
    }

    public Type getErrorType() {
        return type;
    }

    @Override
    public String toString() {
        return "AccountKitError{" + type + "}";
    }
}
