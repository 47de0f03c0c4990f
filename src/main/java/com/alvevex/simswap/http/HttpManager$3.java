package com.alvevex.simswap.http;

import com.alvevex.simswap.model.ConfirmationResponse;

/**
 * Delivers one endpoint's results to its CallBack; the http/ runnables call these on the main
 * thread.
 */
final class HttpManager$3 extends HttpManagerPosts {

    static void postConfirmationSuccess(HttpManager.CallBack callBack, ConfirmationResponse response) {
        callBack.onResponse(response);
    }
}
