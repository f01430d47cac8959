/*
 * Shows a key as a QR code. Setters collect the request data, and requestKey or requestKeyById
 * lazily builds a single KeyFetcher that reports back to this fragment. Its onSuccess or onError
 * callback is replayed on the main looper to update the views and then notify the
 * KeyFetcherViewListener. isRequestByRoom remembers which kind of request ran last, so tapping the
 * key image repeats it. appId and token are read only when the fetcher is first built; of the
 * fetcher settings, only communityNo is forwarded afterwards. setListener must be called before
 * any result arrives, because showError and both callbacks call the listener without a null check.
 */
package com.beltabex.sdk.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.beltabex.sdk.R;
import com.beltabex.sdk.domain.pojo.QRCode;
import com.beltabex.sdk.fetcher.KeyFetcher;
import com.beltabex.sdk.fetcher.listener.KeyFetcherListener;
import com.beltabex.sdk.util.Precondition;
import com.beltabex.sdk.util.QRCodeUtils;
import com.beltabex.sdk.util.ViewUtil;
import com.beltabex.sdk.view.LoadingView;
import com.beltabex.sdk.view.listener.KeyFetcherViewListener;

/**
 * @brief 获取钥匙Fragment
 */
public final class KeyFetcherFragment extends Fragment implements LoadingView, KeyFetcherListener {

    /**
     * Receives the final success or error once the views have been updated.
     */
    private KeyFetcherViewListener listener;

    private ProgressBar progressBar;
    private ImageView keyLogo;
    private ImageView keyDrawable;
    private TextView roomName;
    private ImageView commercial;
    /**
     * Width and height in pixels of the square QR bitmap built in onSuccess, computed once in
     * onCreateView.
     */
    private int mQRCodeSize;

    /**
     * 默认是通过房间请求钥匙
     */
    private boolean isRequestByRoom = true;

    // 请求钥匙所需的元数据
    private String appId;
    private String token;
    private String mobile;

    private String communityNo;
    private String buildNo;
    private String floorNo;
    private String roomNo;
    private String startTime;
    private String endTime;

    /**
     * Identifier sent with communityNo to getById when requesting by id instead of by room.
     */
    private String no;

    /**
     * Bound to the main looper so callback work posted through it can touch views. It is null
     * until onCreateView runs, so results must not arrive earlier.
     */
    private Handler mHandler;

    /**
     * Null until the first request, then reused by every later request.
     */
    private KeyFetcher keyFetcher;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_key, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.key_progress);
        keyDrawable = (ImageView) view.findViewById(R.id.key_drawable);
        // The key image doubles as a retry button for the last kind of request.
        keyDrawable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the image is hidden, as it is after showLoading and after
                // onError.
                if (v.getVisibility() == View.VISIBLE) {
                    if (isRequestByRoom) {
                        requestKey();
                    } else {
                        requestKeyById();
                    }
                }
            }
        });
        keyLogo = (ImageView) view.findViewById(R.id.key_logo);
        roomName = (TextView) view.findViewById(R.id.key_room);
        commercial = (ImageView) view.findViewById(R.id.key_commercial);

        mHandler = new Handler(Looper.getMainLooper());
        mQRCodeSize = ViewUtil.dpToPx(getResources().getDimensionPixelSize(R.dimen.size_qr_code));

        return view;
    }

    @Override
    public void showLoading() {
        // Hiding the key image also disables tap-to-retry while a request is in flight.
        keyDrawable.setVisibility(View.INVISIBLE);
        keyLogo.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        keyDrawable.setVisibility(View.VISIBLE);
        keyLogo.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError(String message, int status) {
        // Unlike onError, this only forwards the error and leaves the views as they are.
        listener.onError(message, status);
    }

    public void requestKey() {
        // The first call fixes appId and token inside the fetcher; calling setId or setToken
        // afterwards does not change it.
        if (keyFetcher == null) {
            keyFetcher = new KeyFetcher(appId, token);
            keyFetcher.setCommunityNo(communityNo);
            keyFetcher.setListener(this);
        }

        // Recorded so a later tap on the key image repeats a room request.
        isRequestByRoom = true;
        // Each field is sent as currently set, so any setter that was never called contributes
        // null.
        keyFetcher.get(mobile, buildNo, floorNo, roomNo, startTime, endTime);
    }

    public void requestKeyById() {
        if (keyFetcher == null) {
            keyFetcher = new KeyFetcher(appId, token);
            keyFetcher.setCommunityNo(communityNo);
            keyFetcher.setListener(this);
        }

        // Recorded so a later tap on the key image repeats the request by id.
        isRequestByRoom = false;
        keyFetcher.getById(communityNo,no);
    }

    public KeyFetcherViewListener getListener() {
        return listener;
    }

    public KeyFetcherFragment setListener(@NonNull KeyFetcherViewListener listener) {
        Precondition.checkNotNull(listener);
        this.listener = listener;
        return this;
    }

    public String getCommunityNo() {
        return communityNo;
    }

    public KeyFetcherFragment setCommunityNo(String communityNo) {
        this.communityNo = communityNo;
        // Keeps an existing fetcher in step, because the request methods only set communityNo when
        // they first create it.
        if (keyFetcher != null && keyFetcher.getCommunityNo() != communityNo) {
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
        // Stored as the app id for the KeyFetcher constructor and used only if no fetcher exists
        // yet.
        this.appId = id;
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

    @Override
    public void onSuccess(final QRCode key) {
        // Posting to the main looper keeps every view change below on the UI thread, whichever
        // thread calls this.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Encodes the key data into a square bitmap with mQRCodeSize pixels on each side.
                Bitmap bitmap = QRCodeUtils.createBitmapFromStr(key.getData(), mQRCodeSize, mQRCodeSize);
                keyDrawable.setImageBitmap(bitmap);
                roomName.setText(key.getAddress());
                // The bundled logo is shown while loading and when the logo URL fails, scaled to
                // fit within size_logo.
                Picasso.with(keyLogo.getContext()).
                        load(key.getLogo()).
                        placeholder(R.mipmap.ic_beltabex_logo).
                        error(R.mipmap.ic_beltabex_logo).
                        resizeDimen(R.dimen.size_logo, R.dimen.size_logo).
                        centerInside().
                        into(keyLogo);
                // A null or empty commercial URL hides the image but keeps its space, because
                // INVISIBLE is used rather than GONE.
                if (TextUtils.isEmpty(key.getCommercial())) {
                    commercial.setVisibility(View.INVISIBLE);
                } else {
                    commercial.setVisibility(View.VISIBLE);
                    Picasso.with(commercial.getContext()).
                            load(key.getCommercial()).
                            placeholder(R.mipmap.ic_beltabex_logo).
                            error(R.mipmap.ic_beltabex_logo).
                            resizeDimen(R.dimen.size_logo, R.dimen.size_logo).
                            centerInside().
                            into(commercial);
                }
                // The listener is notified only after all views are filled in.
                getListener().onSuccess();
            }
        });
    }

    @Override
    public void onError(final String message, final int status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clears the previous address so an old room name does not stay on screen next to
                // an error.
                roomName.setText("");
                keyDrawable.setVisibility(View.INVISIBLE);
                keyLogo.setVisibility(View.INVISIBLE);
                // The progress bar is hidden as well, leaving the key area empty until the next
                // request.
                progressBar.setVisibility(View.INVISIBLE);
                getListener().onError(message, status);
            }
        });
    }
}
