package com.alvevex.simswap.http;

import com.alvevex.simswap.model.CaptchaResponse;

/**
 * Delivers one endpoint's results to its CallBack; the http/ runnables call these on the main
 * thread.
 */
final class HttpManager$1 extends HttpManagerPosts {

    static void postCaptchaSuccess(HttpManager.CallBack callBack, CaptchaResponse response) {
        callBack.onResponse(response);
    }
}
