/*
 * Talks to a JSON OpenAPI over HTTP to bind and unbind devices, drive pan-tilt-zoom, read and set
 * frame flip, switch cloud storage and count or list recordings, and reports each outcome to a
 * caller's Handler. Every public call runs request on a new background thread, either through send
 * or through its own Runnable. request builds a signed body around the shared token and blocks on
 * the POST. The message's what is the error code. userLogin has to succeed first, because it
 * stores mToken and every later request sends it. Channels and fetched records are cached in maps
 * guarded by the instance lock, so getChannel and getRecord can resolve ids that earlier calls
 * produced.
 */
package com.syroto.yihome.activity.homesecurity.business;

import android.os.Bundle;
import android.os.Handler;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.syroto.yihome.activity.homesecurity.business.entity.ChannelInfo;
import com.syroto.yihome.activity.homesecurity.business.entity.ChannelPTZInfo;
import com.syroto.yihome.activity.homesecurity.business.entity.RecordInfo;
import com.syroto.yihome.activity.homesecurity.business.util.MD5Helper;
import com.syroto.yihome.http.ServerUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 乐橙开放平台的业务层：通过乐橙 OpenAPI（POST {host}/openapi/{方法}，JSON，签名）操作设备与录像。
 * 结果发给调用者的 Handler：what 为 0 表示成功，否则为错误码。
 */
public class Business {
	/**
	 * Created lazily by getInstance, so all screens share one token and one pair of caches.
	 */
	private static Business instance;
	/**
	 * One HTTP client is shared by all worker threads that request starts.
	 */
	private final OkHttpClient client = new OkHttpClient();
	/**
	 * SimpleDateFormat is not thread-safe, so it is used only inside the synchronized format and
	 * parse. It uses the device's default time zone.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// 乐橙开放平台的地址和申请到的应用
	private static final String HOST = "https://openapi.example";
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	/**
	 * Set only by a successful userLogin. It is read by every request from whichever worker thread
	 * runs it.
	 */
	private String mToken;
	/**
	 * Keyed by ChannelInfo uuid, e.g. "ABC_0". Filled only by getChannel_DeviceCode.
	 */
	private final Map<String, ChannelInfo> mChannels = new HashMap<String, ChannelInfo>();
	/**
	 * Keyed by the random local id that queryList gives each record. The shown code only adds
	 * entries and never removes them.
	 */
	private final Map<String, RecordInfo> mRecords = new HashMap<String, RecordInfo>();

	/**
	 * Synchronized so that two threads calling it for the first time still create a single
	 * instance.
	 */
	public static synchronized Business getInstance() {
		if (instance == null) {
			instance = new Business();
		}
		return instance;
	}

	/** 一次请求的结果 */
	public static class RetObject {
		/**
		 * 0 means success, 1 means the server returned a non-"0" code, and -1 means any exception
		 * was thrown during the request.
		 */
		public int mErrorCode = 0;
		public String mMsg;
		/**
		 * A JSONObject holding result.data on success, an empty JSONObject when data is absent,
		 * and null on failure.
		 */
		public Object resp;
	}

	public String getmToken() {
		return mToken;
	}

	/** 设备的通道（本应用只用 0 号通道） */
	public synchronized ChannelInfo getChannel_DeviceCode(String deviceCode) {
		// Always uses channel 0. If the channel is already cached, the cached instance is
		// returned, so callers holding its uuid keep resolving to the same object.
		ChannelInfo channel = new ChannelInfo(deviceCode, 0);
		if (!mChannels.containsKey(channel.getUuid())) {
			mChannels.put(channel.getUuid(), channel);
		}
		return mChannels.get(channel.getUuid());
	}

	/**
	 * Returns null for a device that has not gone through getChannel_DeviceCode. AsynControlPtz
	 * treats that null as failure.
	 */
	public synchronized ChannelInfo getChannel(String chnlUuid) {
		return mChannels.get(chnlUuid);
	}

	/** 最近查询到的录像 */
	public synchronized RecordInfo getRecord(String id) {
		return mRecords.get(id);
	}

	/**
	 * 调用乐橙 OpenAPI，返回 result.data；失败时 mErrorCode 非 0
	 */
	private RetObject request(String method, Object... params) {
		RetObject ret = new RetObject();
		try {
			JSONObject p = new JSONObject();
			p.put("token", mToken);
			for (int i = 0; i < params.length; i += 2) {
				p.put((String) params[i], params[i + 1]);
			}
			// Time in epoch seconds, not milliseconds.
			long time = System.currentTimeMillis() / 1000;
			// The nonce goes into the signature and is also used as the request id.
			String nonce = UUID.randomUUID().toString();
			// sign is the lowercase MD5 of "time:<t>,nonce:<n>,appSecret:<secret>", built from the
			// same time and nonce placed in system.
			JSONObject system = new JSONObject().put("ver", "1.0").put("appId", APP_ID).put("time", time).put("nonce", nonce)
					.put("sign", MD5Helper.encodeToLowerCase("time:" + time + ",nonce:" + nonce + ",appSecret:" + APP_SECRET));
			String body = new JSONObject().put("system", system).put("params", p).put("id", nonce).toString();
			// The full URL is passed through ServerUrl.map before the request is built.
			Request req = new Request.Builder().url(ServerUrl.map(HOST + "/openapi/" + method))
					.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build();
			// If the response has no "result" object, a JSONException is thrown, and the catch
			// below turns it into error -1.
			JSONObject result = new JSONObject(client.newCall(req).execute().body().string()).getJSONObject("result");
			ret.mMsg = result.optString("msg");
			// optString turns a numeric 0 into "0" as well, so either JSON form counts as success.
			if ("0".equals(result.optString("code"))) {
				ret.resp = result.optJSONObject("data");
				if (ret.resp == null) {
					// Success always yields a non-null JSONObject, so callers can cast resp
					// without a null check.
					ret.resp = new JSONObject();
				}
			} else {
				// The server's msg text is still kept in mMsg for the caller.
				ret.mErrorCode = 1;
			}
		} catch (Exception e) {
			// I/O errors, JSON errors and any other exception all collapse into -1.
			ret.mErrorCode = -1;
			ret.mMsg = "网络请求失败";
		}
		return ret;
	}

	/**
	 * Each call gets a fresh thread with no pool. Concurrent calls can therefore finish in any
	 * order.
	 */
	private void async(Runnable task) {
		new Thread(task).start();
	}

	/**
	 * The message is delivered on the Handler's Looper thread, with what = error code and obj =
	 * RetObject.
	 */
	private void send(final Handler handler, final String method, final Object... params) {
		async(new Runnable() {
			public void run() {
				RetObject ret = request(method, params);
				handler.obtainMessage(ret.mErrorCode, ret).sendToTarget();
			}
		});
	}

	/** 用户（手机号）登录乐橙，取得用户 token */
	public void userLogin(final String phone, final Handler handler) {
		async(new Runnable() {
			public void run() {
				RetObject ret = request("userToken", "phone", phone);
				if (ret.mErrorCode == 0) {
					mToken = ((JSONObject) ret.resp).optString("userToken");
				}
				handler.obtainMessage(ret.mErrorCode, ret).sendToTarget();
			}
		});
	}

	/** 绑定设备 */
	public void bindDevice(String deviceId, Handler handler) {
		send(handler, "bindDevice", "deviceId", deviceId);
	}

	/** 解绑设备，obj 为 RetObject */
	public void unBindDevice(String deviceId, Handler handler) {
		send(handler, "unBindDevice", "deviceId", deviceId);
	}

	/** 云台控制 */
	public void AsynControlPtz(String chnlUuid, ChannelPTZInfo ptz, Handler handler) {
		// The uuid must come from an earlier getChannel_DeviceCode call.
		ChannelInfo channel = getChannel(chnlUuid);
		if (channel == null) {
			// This failure message has what 1 and no obj, unlike the failures from request, which
			// carry a RetObject.
			handler.obtainMessage(1).sendToTarget();
			return;
		}
		// One axis gets ±0.1 and the others stay 0. For example, Left gives h=-0.1, v=0, z=0. A
		// null direction sends all zeros.
		double h = 0, v = 0, z = 0;
		if (ptz.getDirection() != null) {
			switch (ptz.getDirection()) {
				case Up: v = 0.1; break;
				case Down: v = -0.1; break;
				case Left: h = -0.1; break;
				case Right: h = 0.1; break;
				case ZoomIn: z = 0.1; break;
				case ZoomOut: z = -0.1; break;
			}
		}
		// Stop maps to "stop", and any other operation maps to "move". Long maps to "long", and
		// anything else maps to "short".
		send(handler, "controlPTZ", "deviceId", channel.getDeviceCode(), "channelId", String.valueOf(channel.getIndex()),
				"operation", ptz.getOperation() == ChannelPTZInfo.Operation.Stop ? "stop" : "move", "h", h, "v", v, "z", z,
				"duration", ptz.getDuration() == ChannelPTZInfo.Duration.Long ? "long" : "short");
	}

	/** 画面翻转状态，obj 为 "normal" 或 "reverse" */
	public void frameReverseStatus(final String deviceCode, final Handler handler) {
		async(new Runnable() {
			public void run() {
				RetObject ret = request("frameReverseStatus", "deviceId", deviceCode, "channelId", "0");
				// On success obj is the direction String, and on failure it is the RetObject, so
				// the receiver must check what before casting obj.
				handler.obtainMessage(ret.mErrorCode, ret.mErrorCode == 0 ? ((JSONObject) ret.resp).optString("direction") : ret).sendToTarget();
			}
		});
	}

	public void modifyFrameReverseStatus(String deviceCode, String direction, Handler handler) {
		send(handler, "modifyFrameReverseStatus", "deviceId", deviceCode, "channelId", "0", "direction", direction);
	}

	/** 设备信息，obj 为 Bundle：cloudStatus 为云存储状态（1 使用中） */
	public void getDeviceInfo(final String deviceCode, final Handler handler) {
		async(new Runnable() {
			public void run() {
				RetObject ret = request("bindDeviceInfo", "deviceId", deviceCode);
				Bundle bundle = null;
				if (ret.mErrorCode == 0) {
					JSONArray channels = ((JSONObject) ret.resp).optJSONArray("channels");
					bundle = new Bundle();
					// cloudStatus is the first channel's csStatus. It is -1 when channels is
					// missing or empty, or when that field is absent.
					bundle.putInt("cloudStatus", channels != null && channels.length() > 0 ? channels.optJSONObject(0).optInt("csStatus", -1) : -1);
				}
				// On failure obj is null rather than a RetObject.
				handler.obtainMessage(ret.mErrorCode, bundle).sendToTarget();
			}
		});
	}

	/** 云存储开关："on" / "off" */
	public void setStorageStartegy(String status, String deviceCode, Handler handler) {
		send(handler, "setStorageStrategy", "deviceId", deviceCode, "channelId", "0", "status", status);
	}

	public void queryCloudRecordNum(String deviceCode, long startTime, long endTime, Handler handler) {
		queryNum("queryCloudRecordNum", deviceCode, startTime, endTime, handler);
	}

	public void queryRecordNum(String deviceCode, long startTime, long endTime, Handler handler) {
		queryNum("queryLocalRecordNum", deviceCode, startTime, endTime, handler);
	}

	/** 查询录像数，arg1 为数量 */
	private void queryNum(final String method, final String deviceCode, final long startTime, final long endTime, final Handler handler) {
		async(new Runnable() {
			public void run() {
				RetObject ret = request(method, "deviceId", deviceCode, "channelId", "0", "beginTime", format(startTime), "endTime", format(endTime), "type", "All");
				int num = ret.mErrorCode == 0 ? ((JSONObject) ret.resp).optInt("recordNum") : 0;
				handler.obtainMessage(ret.mErrorCode, num, 0, ret).sendToTarget();
			}
		});
	}

	public void queryCloudRecordList(String deviceCode, long startTime, long endTime, int start, int end, Handler handler) {
		queryList("queryCloudRecords", RecordInfo.RecordType.PublicCloud, deviceCode, startTime, endTime, start, end, handler);
	}

	public void queryRecordList(String deviceCode, long startTime, long endTime, int start, int end, Handler handler) {
		queryList("queryLocalRecords", RecordInfo.RecordType.DeviceLocal, deviceCode, startTime, endTime, start, end, handler);
	}

	/** 查询第 start 到 end 条录像，obj 为 List<RecordInfo> */
	private void queryList(final String method, final RecordInfo.RecordType type, final String deviceCode, final long startTime, final long endTime,
			final int start, final int end, final Handler handler) {
		async(new Runnable() {
			public void run() {
				RetObject ret = request(method, "deviceId", deviceCode, "channelId", "0", "beginTime", format(startTime), "endTime", format(endTime),
						"type", "All", "queryRange", start + "-" + end);
				List<RecordInfo> list = new ArrayList<RecordInfo>();
				if (ret.mErrorCode == 0) {
					// This also caches channel 0 for the device, so each RecordInfo's chnlUuid can
					// later be resolved through getChannel.
					String chnlUuid = getChannel_DeviceCode(deviceCode).getUuid();
					JSONArray records = ((JSONObject) ret.resp).optJSONArray("records");
					for (int i = 0; records != null && i < records.length(); i++) {
						JSONObject r = records.optJSONObject(i);
						// Each query creates new random ids. Listing the same recording twice
						// therefore adds two separate map entries.
						RecordInfo info = new RecordInfo(UUID.randomUUID().toString(), type, chnlUuid, deviceCode);
						info.setRecordID(r.optString("recordId"));
						// A time that cannot be parsed becomes 0.
						info.setStartTime(parse(r.optString("beginTime")));
						info.setEndTime(parse(r.optString("endTime")));
						info.setBackgroudImgUrl(r.optString("thumbUrl"));
						list.add(info);
						// Locks the same monitor as the synchronized methods, so map writes do not
						// race with getRecord.
						synchronized (Business.this) {
							mRecords.put(info.getId(), info);
						}
					}
				}
				// obj is always a List, and it is empty on failure.
				handler.obtainMessage(ret.mErrorCode, list).sendToTarget();
			}
		});
	}

	private synchronized String format(long time) {
		return timeFormat.format(new Date(time));
	}

	private synchronized long parse(String time) {
		try {
			return timeFormat.parse(time).getTime();
		} catch (Exception e) {
			// Returns 0 for null or malformed text instead of throwing.
			return 0;
		}
	}
}
