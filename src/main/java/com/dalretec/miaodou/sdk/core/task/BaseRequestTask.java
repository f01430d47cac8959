/*
 * Base for background HTTP calls that return JSON. A subclass supplies the URL, GET or POST, and
 * the parameter list; doInBackground URL-encodes the parameters, sends them through HttpSender and
 * parses the body into a JSONObject. onPostExecute then hands that object to parseResponse on the
 * main thread. executeTask chooses how the task is started by platform level.
 */
package com.dalretec.miaodou.sdk.core.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.dalretec.miaodou.sdk.common.httprequest.HttpResult;
import com.dalretec.miaodou.sdk.common.httprequest.HttpSender;
import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestTask<Params, Progress> extends
        AsyncTask<Params, Progress, JSONObject> {
    private static final String TAG = "BaseRequestTask";

    protected Context mContext;
    /**
     * Here it only decides, in onPostExecute, whether a null result still reaches parseResponse.
     */
    protected MDActionListener mActionListener;

    private static final int DEFAULT_TIMEOUT = 5000;

    /**
     * Values compared with getMethod() in doRequest; any other value sends nothing.
     */
    public interface Method {
        public static final int GET = 0;
        public static final int POST = 1;
    }

    public BaseRequestTask(Context context, MDActionListener actionListener) {
        mContext = context;
        mActionListener = actionListener;
    }

    protected HashMap<String, String> getResultMap() {
        return null;
    }

    public abstract String getRequestURL();

    public abstract int getMethod();

    public abstract List<NameValuePair> getParams(Params... params);

    public abstract int getAction();

    @Override
    protected JSONObject doInBackground(Params... params) {
        JSONObject result = null;
        try {
            String strResult = doRequest(params);
            if (!TextUtils.isEmpty(strResult))
                result = new JSONObject(strResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // With a listener set, a null result skips parseResponse; without one, parseResponse
        // receives null, so subclasses must handle it.
        if (mActionListener != null && result == null) {
            return;
        }
        parseResponse(result);
    }

    protected String getBaseRequestURL() {
        return "http://www.doorkey.example/server/";
    }

    protected List<NameValuePair> getDefaultParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        return nameValuePairs;
    }

    @SafeVarargs
    protected final String doRequest(Params... params) {

        String strResult = null;

        String content = "";
        try {
            // If encoding fails the request is still sent, with empty content.
            content = getParamsMapString(getParams(params));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.LOGII(TAG, "Content: " + content);

        String uri = getRequestURL();

        HttpSender sender = new HttpSender();
        HttpResult httpResult = null;
        try {
            if (getMethod() == Method.GET)
                uri += ("?" + content);
            Map<String, String> mapHrd = new HashMap<String, String>();
            switch (getMethod()) {
            case Method.GET:
                Logger.LOGII(TAG, "Http Get begin");
                mapHrd.put("Content-Type", "application/x-www-form-urlencoded");
                httpResult = sender.request(uri, mapHrd, (Map<String, String>) null);
                break;
            case Method.POST:
                Logger.LOGII(TAG, "Http Post begin");
                httpResult = sender.request(uri, mapHrd, content);
                break;
            }
            if (httpResult != null) {
                strResult = httpResult.getContent();
                Logger.LOGII(TAG, strResult);
            } else {
                String errString = "Network error!";
                Logger.LOGII(TAG, errString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            strResult = null;
        }
        return strResult;
    }

    /**
     * Builds "name=value" pairs joined by "&", both parts UTF-8 URL-encoded; the separator is
     * added before a null value is skipped, so (a,1),(b,null),(c,2) gives "a=1&&c=2".
     */
    private String getParamsMapString(List<NameValuePair> params)
            throws UnsupportedEncodingException {
        boolean first = true;
        StringBuilder sb = new StringBuilder();

        for (NameValuePair pair : params) {
            if (first) {
                first = false;
            } else
                sb.append("&");

            if (pair.getValue() == null)
                continue;

            sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            sb.append("=");
            String value = pair.getValue();
            if (pair.getValue() != null) {
                value = pair.getValue();
            }
            sb.append(URLEncoder.encode(value, "UTF-8"));
            Logger.LOGI(TAG, "Name: " + pair.getName() + " Value: " + value);
        }
        return sb.toString();
    }

    protected int getErrorCode(JSONObject result) {
        // Reads the integer "code" field from the response.
        int errorCode = AppUtil.getJsonIntegerValue(result, "code");
        return errorCode;
    }

    public final boolean isSuccess(JSONObject result) {
        // Success means a non-null response whose code is 0.
        return result != null && getErrorCode(result) == 0;
    }

    protected boolean parseResponse(JSONObject response) {
        return false;
    }

    @SafeVarargs
    public final void executeTask(Params... params) {
        if (Build.VERSION.SDK_INT < 14) {
            execute(params);
        } else {
            execOnExecutor(params);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SafeVarargs
    private final void execOnExecutor(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
