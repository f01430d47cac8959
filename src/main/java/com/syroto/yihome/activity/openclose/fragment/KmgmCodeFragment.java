/*
 * Shows a door-opening QR code for the door the user picks. setOtherOper posts the user and garden
 * ids to fetch the QR-capable doors into lockList. showKey then fills a child KeyFetcherFragment
 * with that door's community, building, floor and room numbers and a one-day validity window, and
 * asks it for the key. The child reports back through onSuccess or onError, which set or clear the
 * image. Tapping the door label opens a dialog over lockList, and picking a row runs showKey for
 * that row.
 */
package com.syroto.yihome.activity.openclose.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.activity.KmgmCodeRecordAct;
import com.syroto.yihome.activity.openclose.adapter.KmgmDialogAdapter2;
import com.syroto.yihome.activity.openclose.bean.KmgmLockList;
import com.syroto.yihome.activity.openclose.tool.Config;
import com.syroto.yihome.activity.openclose.tool.KeyFetcherFragment;
import com.syroto.yihome.activity.openclose.tool.KeyFetcherViewListener;
import com.syroto.yihome.base.BaseFragment;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;

/**
 * 开门关门：二维码开门。选择门禁后向二维码平台取本人的开门二维码（有效一天）
 */
public class KmgmCodeFragment extends BaseFragment implements KeyFetcherViewListener, AdapterView.OnItemClickListener {

	private TextView fkmgm_code_lock;// 当前门禁
	private ImageView fkmgm_code_img;// 开门二维码
	private KeyFetcherFragment keyFragment;
	private KmgmLockList lockList;
	private AlertDialog dialog;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.openclose_fragment_tab_kmgm_code, null);
	}

	@Override
	protected void initView(View view) {
		fkmgm_code_lock = (TextView) view.findViewById(R.id.fkmgm_code_lock);
		fkmgm_code_img = (ImageView) view.findViewById(R.id.fkmgm_code_img);
		// The child is given the platform id and token once here; the per-door fields are set in
		// showKey before each request.
		keyFragment = new KeyFetcherFragment().setId(Config.BELTABEX_SID).setToken(Config.BELTABEX_TOKEN).setListener(this);
		// The child goes into the fkmgm_code_key container through the fragment manager;
		// onDestroyView removes it again.
		getFragmentManager().beginTransaction().replace(R.id.fkmgm_code_key, keyFragment).commit();
	}

	@Override
	protected void setViewOper() {
		fkmgm_code_lock.setOnClickListener(this);
		getView().findViewById(R.id.fkmgm_code_record).setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
		// mapParam is shared through the base class, so it is cleared to drop keys left from an
		// earlier request.
		mapParam.clear();
		mapParam.put("uid", AppCom.getId(context));
		mapParam.put("gid", AppCom.getGid(context));
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/gt/sp_door_qrcode_list.flow", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							lockList = YHResponse.getResult(context, response, KmgmLockList.class);
							if (!lockList.isSuccess()) {
								YHToastUtil.YIHOMEToast(context, lockList.getMsg());
							} else if (lockList.getRows().size() > 0) {
								showKey(0);
							} else {
								fkmgm_code_lock.setText("没有可用的二维码门禁");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 取所选门禁的开门二维码 */
	private void showKey(int position) {
		// position indexes lockList rows directly, so it must come from the same list the dialog
		// adapter was built on.
		KmgmLockList.RowsEntity row = lockList.getRows().get(position);
		fkmgm_code_lock.setText(row.getF_qrcode_name());
		// Times are sent as Unix seconds in strings, and the end is the start plus 86400 seconds:
		// a start of 1000 gives an end of 87400.
		long now = System.currentTimeMillis() / 1000;
		keyFragment.setMobile(AppCom.getName(context)).setCommunityNo(row.getF_communityno())
				.setBuildNo(row.getF_buildno()).setFloorNo(row.getF_floorno()).setRoomNo(row.getF_roomno())
				.setStartTime("" + now).setEndTime("" + (now + 24 * 3600));
		keyFragment.requestKey();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fkmgm_code_lock:// 选择门禁
				// Keeps the dialog from opening over a list that never arrived or has no rows.
				if (lockList == null || lockList.getRows().size() == 0) {
					YHToastUtil.YIHOMEToast(context, "没有可用的二维码门禁。");
					break;
				}
				dialog = new AlertDialog.Builder(context).create();
				// The dialog is shown first and then its window content is replaced with the list
				// layout, so the list is looked up in that window, not in the fragment view.
				dialog.show();
				dialog.getWindow().setContentView(R.layout.openclose_dialog_kmgm_code_v_bt);
				ListView listView = (ListView) dialog.getWindow().findViewById(R.id.kmgm_dialog_list);
				listView.setAdapter(new KmgmDialogAdapter2(context, lockList));
				listView.setOnItemClickListener(this);
				break;
			case R.id.fkmgm_code_record:// 邀请记录
				startAct(KmgmCodeRecordAct.class);
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog field holds the most recently opened dialog, which is the one whose list
		// raised this click.
		dialog.dismiss();
		showKey(position);
	}

	@Override
	public void onSuccess(Bitmap key) {
		fkmgm_code_img.setImageBitmap(key);
	}

	@Override
	public void onError(String message, int code) {
		// A failed fetch clears the previous image, so an earlier door's code is not left on
		// screen.
		fkmgm_code_img.setImageDrawable(null);
		YHToastUtil.YIHOMEToast(context, message);
	}

	@Override
	public void onDestroyView() {
		// The child is removed only while the activity keeps running; commitAllowingStateLoss lets
		// the removal go through even after the state has been saved.
		if (keyFragment != null && !getActivity().isFinishing()) {
			getFragmentManager().beginTransaction().remove(keyFragment).commitAllowingStateLoss();
		}
		super.onDestroyView();
	}
}
