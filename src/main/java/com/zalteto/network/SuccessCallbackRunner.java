/*
 * Passes the response's data object to the task's callback on the main executor. It is posted only
 * when a callback exists, since run does not check for null.
 */
package com.zalteto.network;

import org.json.JSONObject;

class SuccessCallbackRunner implements Runnable {
    final PostRequestTask owner;
    final JSONObject payload;

    SuccessCallbackRunner(PostRequestTask owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        owner.callback.onSuccess(payload);
    }
}
