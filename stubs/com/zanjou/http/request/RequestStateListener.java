// Stand-in for zanjou's http library: the request's start, end and connection failure.
package com.zanjou.http.request;

public interface RequestStateListener {
    void onStart();

    void onFinish();

    void onConnectionError(Exception e);
}
