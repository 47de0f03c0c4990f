/*
 * Server reply for a captcha request, carrying a response code and a nested Captcha whose two
 * address parts url() joins into one.
 */
package com.alvevex.simswap.model;

public class CaptchaResponse extends BaseResponse {
    public String responseCode;
    public Captcha captcha;

    public CaptchaResponse(Boolean success, String error, Captcha captcha, String responseCode) {
        super(success, error);
        this.captcha = captcha;
        this.responseCode = responseCode;
    }

    public String url()
    {
        // Plain concatenation with no separator added, so captcha must be non-null and the two
        // parts must already fit together.
        return captcha.originSource + captcha.resourceUrl;
    }

    public class Captcha
    {
        String originSource;
        String resourceUrl;

        private Captcha(String originSource, String resourceUrl)
        {
            this.originSource = originSource;
            this.resourceUrl = resourceUrl;
        }
    }
}
