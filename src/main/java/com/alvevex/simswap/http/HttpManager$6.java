package com.alvevex.simswap.http;

import com.alvevex.simswap.model.ResetPasswordResponse;

/**
 * Delivers one endpoint's results to its CallBack; the http/ runnables call these on the main
 * thread.
 */
final class HttpManager$6 extends HttpManagerPosts {

    static void postResetPasswordSuccess(HttpManager.CallBack callBack, ResetPasswordResponse response) {
        callBack.onResponse(response);
    }
}
