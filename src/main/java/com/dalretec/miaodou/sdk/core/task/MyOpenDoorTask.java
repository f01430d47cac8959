/*
 * Uploads one open-door log record: the first parameter is the record text, AES-encrypted and
 * POSTed as "postdata", and the second is the record id kept in a field. When the server reports
 * code 0 and a context exists, the local file for that id is deleted through FileHelper.
 */
package com.dalretec.miaodou.sdk.core.task;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.AESHelper;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.dao.FileHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyOpenDoorTask extends BaseRequestTask<String, Integer> {

    private String TAG = this.getClass().getSimpleName();

     private static final String logUploadUri = "http://develop.wx.doorkey.example/pservice/regOpenLogService.aspx";
     private final String logUploadUri_Test="http://wx.lockvendor.example/wxserver/pservice/regOpenLogService.aspx";
    
    /**
     * Set in getParams on the background thread and read in parseResponse afterwards; AsyncTask
     * runs doInBackground before onPostExecute, so the id is in place.
     */
    private String id;

    public MyOpenDoorTask(Context context, MDActionListener actionListener) {
        super(context, actionListener);
    }

    @Override
    public String getRequestURL() {
        return logUploadUri;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public List<NameValuePair> getParams(String... params) {
        List<NameValuePair> nameValuePairs = getDefaultParams();
        Logger.LOGII(TAG, params[0]);
        String res = params[0];
        try {
            res = AESHelper.Encrypt(res);
        }catch (Exception e){
        }
        nameValuePairs.add(new BasicNameValuePair("postdata", res));
        id = params[1];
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
        Logger.LOGII(TAG, "Response: " + response.toString());
        if (isSuccess(response) && mContext != null) {
            // remove this record's local file.
            FileHelper fileHelper = new FileHelper(mContext, id);
            fileHelper.deleteLocalFile();
            Logger.LOGII(TAG, "Record " + id + " deleted.");
            return true;
        }

        return super.parseResponse(response);
    }

}
