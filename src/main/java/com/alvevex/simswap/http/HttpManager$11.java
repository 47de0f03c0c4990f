package com.alvevex.simswap.http;

import com.alvevex.simswap.model.BaseResponse;

/**
 * Delivers one endpoint's results to its CallBack; the http/ runnables call these on the main
 * thread.
 */
final class HttpManager$11 extends HttpManagerPosts {

    static void postBaseSuccess(HttpManager.CallBack callBack, BaseResponse response) {
        callBack.onResponse(response);
    }
}
