// Stand-in for Facebook Account Kit (discontinued, not served by any registry): a signed-in account.
package com.facebook.accountkit;

public interface Account {

    String getId();

    PhoneNumber getPhoneNumber();
}
