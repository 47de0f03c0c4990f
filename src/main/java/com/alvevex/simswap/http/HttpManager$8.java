package com.alvevex.simswap.http;

import com.alvevex.simswap.model.SwapTicketListResponse;

/**
 * Delivers one endpoint's results to its CallBack; the http/ runnables call these on the main
 * thread.
 */
final class HttpManager$8 extends HttpManagerPosts {

    static void postSwapTicketSuccess(HttpManager.CallBack callBack, SwapTicketListResponse response) {
        callBack.onResponse(response);
    }
}
