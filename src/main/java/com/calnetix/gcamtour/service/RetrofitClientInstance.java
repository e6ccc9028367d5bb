/*
 * Builds one Retrofit instance on first use and returns that same instance afterwards. Its Gson
 * maps camelCase Java fields to lower_case_with_underscores JSON keys.
 */
package com.calnetix.gcamtour.service;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {

    private static final String BASE_URL = "https://www.tour-portal.example/";
    private static Retrofit retrofit;

    /** The system property gcamtour.base_url points the app at another portal server. */
    public static Retrofit getRetrofitInstance() {
        // The base URL is read only on this first build, so the system property must be set before
        // the first call. Retrofit rejects a base URL that does not end with a slash.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("gcamtour.base_url", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                    .build();
        }
        return retrofit;
    }
}
