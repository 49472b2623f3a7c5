// Stand-in for Facebook Account Kit (discontinued, not served by any registry): the answer to a request.
package com.facebook.accountkit;

public interface AccountKitCallback<T> {

    void onSuccess(T result);

    void onError(AccountKitError error);
}
