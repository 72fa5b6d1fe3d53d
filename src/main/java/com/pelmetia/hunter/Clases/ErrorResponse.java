/*
 * Gson model for a server reply whose "Error" flag reports failure.
 */
package com.pelmetia.hunter.Clases;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("Error")
    private Boolean Error;

    public Boolean getError() {
        return Error;
    }

}
