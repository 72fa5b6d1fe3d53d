/*
 * Builds a Retrofit client for one country's backend, whose base URL is the configured server root
 * followed by the country code, with Gson decoding the JSON answers.
 */
package com.pelmetia.hunter.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    //Servidor del backend, uno por país ("ec" o "pe") bajo la misma base
    public static final String BASE_URL_SETTING = "hunter.api.url";

    public static Retrofit getClient(String pais) {
        String baseUrl = System.getProperty(BASE_URL_SETTING, "http://127.0.0.1:8080/");
        return new Retrofit.Builder()
                .baseUrl(baseUrl + pais + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
