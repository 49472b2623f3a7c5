// Stand-in for Facebook Account Kit (discontinued, not served by any registry): how to sign in.
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
