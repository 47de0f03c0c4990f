/*
 * Password reset reply that adds an access token to the base success flag and error text.
 */
package com.alvevex.simswap.model;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordResponse extends BaseResponse {
    /**
     * Maps the JSON key access_token onto the camel-case field.
     */
    @SerializedName("access_token")
    public String accessToken;

    public ResetPasswordResponse(String accessToken, Boolean success, String error, int responseCode) {
        super(success, error);
        this.accessToken = accessToken;
    }
}
