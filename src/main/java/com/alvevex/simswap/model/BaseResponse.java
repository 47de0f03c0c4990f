/*
 * Plain holder for the fields shared by responses. success is a boxed Boolean and may be null.
 */
package com.alvevex.simswap.model;

/**
 * The success flag and message that every API response carries.
 */
public class BaseResponse {
    public Boolean success;
    public String message;

    public BaseResponse(Boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
