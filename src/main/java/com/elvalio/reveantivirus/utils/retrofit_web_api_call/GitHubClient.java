package com.elvalio.reveantivirus.utils.retrofit_web_api_call;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Singleton REST client for the in-app purchase service.
 */
public class GitHubClient {
    private static final String GITHUB_BASE_URL = System.getProperty("purchase.url", "https://service.vendor.example/phone/rest/inApp/");
    private GitHubService gitHubService;
    private static GitHubClient instance;

    /**
     * Builds a {@link Retrofit} object and uses it to create a {@link GitHubService}.
     */
    private GitHubClient() {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        // Retrofit requires the base URL to end in "/", and the trailing slash keeps the "inApp/"
        // segment when "purchase" is resolved against it. With only the scalars converter
        // registered, calls use String bodies.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(GITHUB_BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        gitHubService = retrofit.create(GitHubService.class);
    }

    /**
     * @return the singleton {@link GitHubClient} instance
     */
    public static GitHubClient getInstance() {
        if (instance == null) {
            instance = new GitHubClient() ;
        }
        return instance;
    }

    /**
     * @return a {@link Call} that responds with the raw server response
     */
    public Call<String> getInAppPurchaseResponse(String s) {
        return gitHubService.getInAppPurchaseResponse(s);
    }

}
