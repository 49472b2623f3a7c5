// Stand-in for Facebook Account Kit (discontinued, not served by any registry): the outcome of the
// sign-in page, which always carries an error since the service is gone.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountKitLoginResult implements Parcelable {

    private final AccountKitError error;

    public AccountKitLoginResult(AccountKitError error) {
        this.error = error;
    }

    public AccountKitError getError() {
        return error;
    }

    public boolean wasCancelled() {
        return false;
    }

    public AccessToken getAccessToken() {
        return null;
    }

    public String getAuthorizationCode() {
        return null;
    }

    @Override
    public String toString() {
        return "AccountKitLoginResult{error=" + error + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error == null ? null : error.getErrorType().name());
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            String type = in.readString();
            return new AccountKitLoginResult(type == null ? null : new AccountKitError(AccountKitError.Type.valueOf(type)));
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
