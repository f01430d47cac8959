/*
 * Sends a one-off usage report: the single payload string is AES-encrypted and POSTed as
 * "postdata" with a fixed sdk_version value. The reply counts as success only when its code is 0
 * and a context was given.
 */
package com.dalretec.miaodou.sdk.core.task;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.AESHelper;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FirstUseTask extends BaseRequestTask<String, Integer> {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Fixed endpoint returned by getRequestURL; the base URL is not used here.
     */
    private final String firstUseUri="http://develop.wx.doorkey.example/pservice/sdkService.aspx";

    public FirstUseTask(Context context, MDActionListener actionListener) {
        super(context, actionListener);
    }

    @Override
    public String getRequestURL() {
        return firstUseUri;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public List<NameValuePair> getParams(String... params) {
        List<NameValuePair> nameValuePairs = getDefaultParams();
        // Exactly one parameter, the plain payload, is read.
        String res = params[0];
        Logger.LOGI(TAG, res);
        // If encryption throws, the exception is dropped and the plain payload is sent instead.
        try {
            res = AESHelper.Encrypt(res);
        }catch (Exception e){
        }
        nameValuePairs.add(new BasicNameValuePair("postdata", res));
        nameValuePairs.add(new BasicNameValuePair("sdk_version", "1.1.4.160810_1"));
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
        if (response == null) {
            return false;
        }
        Logger.LOGI(TAG, "Response: " + response.toString());
        if (isSuccess(response) && mContext != null) {
            return true;
        }

        return super.parseResponse(response);
    }

}
