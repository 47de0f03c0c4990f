package com.alvevex.simswap.http;

import com.alvevex.simswap.model.RegistrationResponse;

/**
 * Delivers one endpoint's results to its CallBack; the http/ runnables call these on the main
 * thread.
 */
final class HttpManager$12 extends HttpManagerPosts {

    static void postRegistrationSuccess(HttpManager.CallBack callBack, RegistrationResponse response) {
        callBack.onResponse(response);
    }
}
