// Stand-in for Facebook Account Kit (discontinued, not served by any registry): an account's number.
package com.facebook.accountkit;

public interface PhoneNumber {

    String getPhoneNumber();

    String getCountryCode();
}
