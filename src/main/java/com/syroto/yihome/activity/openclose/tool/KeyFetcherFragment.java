/*
 * Fetches a door key and shows it as a QR code. Callers set credentials, community, room and time
 * fields through chained setters, then call requestKey or requestKeyById. The first request builds
 * one KeyFetcher from id, token and community number and reuses it afterwards. The fetcher reports
 * back through onSuccess or onError, which post to the main thread to update the room label and
 * pass a bitmap or error to the registered KeyFetcherViewListener.
 */
package com.syroto.yihome.activity.openclose.tool;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.beltabex.sdk.domain.pojo.QRCode;
import com.beltabex.sdk.fetcher.KeyFetcher;
import com.beltabex.sdk.fetcher.listener.KeyFetcherListener;
import com.beltabex.sdk.util.Precondition;
import com.beltabex.sdk.util.QRCodeUtils;
import com.beltabex.sdk.util.ViewUtil;

public final class KeyFetcherFragment extends Fragment implements com.beltabex.sdk.view.LoadingView, KeyFetcherListener {

    /**
     * Created in onCreateView, so the view must exist before the fetcher can call onSuccess or
     * onError.
     */
    private Handler mHandler;
    /**
     * Side length in pixels used for both the width and height of the QR bitmap.
     */
    private int mQRCodeSize;
    private TextView roomName;

    private KeyFetcherViewListener listener;
    private KeyFetcher keyFetcher;

    private String communityNo;
    private String buildNo;
    private String floorNo;
    private String roomNo;
    private String startTime;
    private String endTime;
    private String id;
    private String token;
    private String mobile;
    private String no;

    /**
     * 获取钥匙的请求方式：true：通过房间号进行获取钥匙；false：通过小区号+编号获取钥匙
     */
    private boolean isRequestByRoom = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_key, container, false);
        roomName = (TextView) view.findViewById(R.id.key_room);
        mHandler = new Handler(Looper.getMainLooper());
        mQRCodeSize = ViewUtil.dpToPx(getResources().getDimensionPixelSize(R.dimen.size_qr_code));

        return view;
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    /**
     * Calls the listener directly on the calling thread, unlike onError, which posts to the main
     * handler first.
     */
    public void showError(String message, int code) {
        listener.onError(message, code);
    }

    /**
     * Requests a key by mobile number, building, floor and room for the start/end time window; the
     * result arrives later through the listener callbacks.
     */
    public void requestKey() {
        // The fetcher is built once, so id and token are read only here and must be set before the
        // first request; setting them later has no effect.
        if (keyFetcher == null) {
            keyFetcher = new KeyFetcher(id, token);
            keyFetcher.setCommunityNo(communityNo);
            keyFetcher.setListener(this);
        }
        isRequestByRoom = true;

        keyFetcher.get(mobile, buildNo, floorNo, roomNo, startTime, endTime);

    }

    /**
     * Requests a key by community number plus the no field instead of room details, through the
     * same shared fetcher.
     */
    public void requestKeyById() {
        if (keyFetcher == null) {
            keyFetcher = new KeyFetcher(id, token);
            keyFetcher.setCommunityNo(communityNo);
            keyFetcher.setListener(this);
        }
        isRequestByRoom = false;
        keyFetcher.getById(communityNo, no);
    }

    public KeyFetcherViewListener getListener() {
        return listener;
    }

    public KeyFetcherFragment setListener(KeyFetcherViewListener listener) {
        // Rejects null because showError, onSuccess and onError all call the listener without
        // checking.
        Precondition.checkNotNull(listener);
        this.listener = listener;

        return this;
    }

    public String getCommunityNo() {
        return communityNo;
    }

    public KeyFetcherFragment setCommunityNo(String communityNo) {
        this.communityNo = communityNo;

        // Keeps an already built fetcher in sync; != compares references, so an equal but distinct
        // string still triggers the call.
        if (keyFetcher != null
                && keyFetcher.getCommunityNo() != communityNo) {

            keyFetcher.setCommunityNo(communityNo);
        }

        return this;
    }

    public String getBuildNo() {
        return buildNo;
    }

    public KeyFetcherFragment setBuildNo(String buildNo) {
        this.buildNo = buildNo;

        return this;
    }

    public String getFloorNo() {
        return floorNo;
    }

    public KeyFetcherFragment setFloorNo(String floorNo) {
        this.floorNo = floorNo;

        return this;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public KeyFetcherFragment setRoomNo(String roomNo) {
        this.roomNo = roomNo;

        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    public KeyFetcherFragment setStartTime(String startTime) {
        this.startTime = startTime;

        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public KeyFetcherFragment setEndTime(String endTime) {
        this.endTime = endTime;

        return this;
    }

    public KeyFetcherFragment setId(String id) {
        this.id = id;

        return this;
    }

    public KeyFetcherFragment setToken(String token) {
        this.token = token;

        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public KeyFetcherFragment setMobile(String mobile) {
        this.mobile = mobile;

        return this;
    }

    public String getNo() {
        return no;
    }

    public KeyFetcherFragment setNo(String no) {
        this.no = no;

        return this;
    }

    /**
     * Posts to the main-thread handler because it updates roomName and hands a bitmap to the
     * listener.
     */
    public void onSuccess(final QRCode key) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Encodes the key's data string as a square QR bitmap, mQRCodeSize pixels per
                // side.
                Bitmap qrCodeBitmap = QRCodeUtils.createBitmapFromStr(key.getData(), mQRCodeSize, mQRCodeSize);
                roomName.setText(key.getAddress());
                getListener().onSuccess(qrCodeBitmap);
            }
        });
    }

    /**
     * Clears the room label before reporting, so a previous key's address is not left next to an
     * error.
     */
    public void onError(final String message, final int code) {
        mHandler.post(new Runnable() {
            public void run() {
                roomName.setText("");
                getListener().onError(message, code);
            }
        });
    }
}
