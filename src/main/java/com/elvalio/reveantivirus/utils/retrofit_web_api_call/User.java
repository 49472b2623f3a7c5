/*
 * Gson model for a server reply holding a message, empty by default, and an integer error code.
 */
package com.elvalio.reveantivirus.utils.retrofit_web_api_call;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {


    @Expose
    @SerializedName("message")
    String message = "";

    public String getmessage() {
        return message;
    }
    @Expose
    @SerializedName("error")
    Integer error;

    /**
     * Unboxes error, so it throws NullPointerException when the reply had no error field.
     */
    public int geterror() {
        return error;
    }

}
