/*
 * Fetches a list of BigSurprise items for a user and community by POSTing three fields to a fixed
 * endpoint, and passes the parsed list to a UI callback. A parse failure sends null to the
 * callback instead, so the callback sees a result either way. parseResponse always returns false.
 */
package com.dalretec.miaodou.sdk.core.task;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.BlzxException;
import com.dalretec.miaodou.sdk.common.util.ErrorType;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.BigSurprise;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetBigSurprise extends BaseRequestTask<String, Integer> {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Receives either the parsed list or null; may be null itself, in which case results are only
     * logged.
     */
    private TaskUiCallback mTaskUiCallback;

    private final String surpriseUri="http://203.0.113.10:18080/mdserver/service/advertisement";

    public interface TaskUiCallback {
        void onTaskDone(Object obj);
    }

    public GetBigSurprise(Context context, MDActionListener actionListener,
            TaskUiCallback callback) {
        super(context, actionListener);
        mTaskUiCallback = callback;
    }

    @Override
    public String getRequestURL() {
        return surpriseUri;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public List<NameValuePair> getParams(String... params) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userId", params[0]));
        nameValuePairs.add(new BasicNameValuePair("community", params[1]));
        nameValuePairs.add(new BasicNameValuePair("timestamp", params[2]));
        return nameValuePairs;
    }

    @Override
    public int getAction() {
        return 0;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
    }

    @Override
    protected boolean parseResponse(JSONObject response) {

        // The response may be null here when no action listener was given; it is passed on to
        // BigSurprise.parseList unchecked.
        Logger.LOGI(TAG, "Response : " + response);
        List<BigSurprise> list;
        try {
            list = BigSurprise.parseList(response);

            if (mTaskUiCallback != null) {
                mTaskUiCallback.onTaskDone(list);
            } else {
                Logger.LOGE(TAG, "Null mtaskuicallback ");
            }
        } catch (BlzxException e) {
            // On a parse error the callback still fires, with null, so the UI is not left waiting.
            e.printStackTrace();
            if (mTaskUiCallback != null) {
                mTaskUiCallback.onTaskDone(null);
            }
            new ErrorType(e.getStatusCode(), e.getMessage());
        }
        return false;
    }

}
