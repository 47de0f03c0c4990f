/*
 * Registration reply that adds a numeric response code to the base success flag and error text.
 */
package com.alvevex.simswap.model;

public class RegistrationResponse extends BaseResponse {

    public int responseCode;

    public RegistrationResponse(Boolean success, String error, int responseCode) {
        super(success, error);
        this.responseCode = responseCode;
    }
}
