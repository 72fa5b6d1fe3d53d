/*
 * Declares the two form-encoded POST calls made to a country's backend; each sends a map of form
 * fields and gets back an ErrorResponse decoded by the client's Gson converter.
 */
package com.pelmetia.hunter.api;

import com.pelmetia.hunter.Clases.ErrorResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    @FormUrlEncoded
    @POST("actualizarInfoUsuario")
    Call<ErrorResponse> actualizarInfoUsuario(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("receivedAlertFCM")
    Call<ErrorResponse> receivedAlertFCM(@FieldMap Map<String, String> params);
}
