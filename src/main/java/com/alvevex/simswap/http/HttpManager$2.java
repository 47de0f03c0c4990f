package com.alvevex.simswap.http;

import com.alvevex.simswap.model.LoginResponse;

/**
 * Delivers one endpoint's results to its CallBack; the http/ runnables call these on the main
 * thread.
 */
final class HttpManager$2 extends HttpManagerPosts {

    static void postLoginSuccess(HttpManager.CallBack callBack, LoginResponse response) {
        callBack.onResponse(response);
    }
}
