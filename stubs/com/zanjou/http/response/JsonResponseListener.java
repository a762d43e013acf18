// Stand-in for zanjou's http library: the reply as JSON.
package com.zanjou.http.response;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonResponseListener {
    void onOkResponse(JSONObject response) throws JSONException;

    void onErrorResponse(JSONObject response);

    void onParseError(JSONException e);
}
