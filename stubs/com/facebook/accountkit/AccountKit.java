// Stand-in for Facebook Account Kit (discontinued, not served by any registry): the service is
// gone, so there is never a signed-in account.
package com.facebook.accountkit;

public final class AccountKit {

    private AccountKit() {
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        callback.onError(new AccountKitError(AccountKitError.Type.SERVICE_UNAVAILABLE));
    }
}
