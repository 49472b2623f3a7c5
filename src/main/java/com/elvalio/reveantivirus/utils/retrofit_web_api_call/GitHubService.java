/*
 * Declares one Retrofit endpoint that posts a string as form field q to purchase and returns the
 * raw reply body.
 */
package com.elvalio.reveantivirus.utils.retrofit_web_api_call;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GitHubService {

    @FormUrlEncoded
    @POST("purchase")
    Call<String> getInAppPurchaseResponse(@Field("q") String q);
}
