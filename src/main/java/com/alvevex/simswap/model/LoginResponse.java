/*
 * Login reply whose nextUrl carries a PID parameter.
 */
package com.alvevex.simswap.model;

public class LoginResponse extends BaseResponse {
    String nextUrl;

    public LoginResponse(Boolean success, String error, String nextUrl) {
        super(success,error);
        this.nextUrl = nextUrl;
    }

    public String getPid(){
        // For example "a?PID=42&x=1" gives "42&x=1", and a URL without "PID=" gives "".
        String[] array = nextUrl.split("PID=");
        return array.length > 1 ? array[1] : "";
    }
}
