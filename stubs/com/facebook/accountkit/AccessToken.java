// Stand-in for Facebook Account Kit (discontinued, not served by any registry): a sign-in token.
package com.facebook.accountkit;

public interface AccessToken {

    String getAccountId();

    String getToken();
}
