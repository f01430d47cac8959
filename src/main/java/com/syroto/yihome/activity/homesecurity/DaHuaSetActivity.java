/*
 * Camera settings screen: it reads the device record from the launching intent and offers
 * deletion, WiFi reset, renaming, password change, alarm settings, the share list and, for DAHUA
 * devices, a cloud storage switch, each checked against a "1" flag on that record. Server changes
 * go through asynchronous HTTP posts built from the shared parameter map. TUTK device work runs on
 * a worker thread against the MonitorManager connection at index position, behind a loading dialog
 * whose dismiss callback evaluates the password result, while alarm results return through
 * myHandler. Every click handler reads info, which setOtherOper stores.
 */
package com.syroto.yihome.activity.homesecurity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.homesecurity.business.Business;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.activity.homesecurity.model.DaHuaResult;
import com.syroto.yihome.activity.homesecurity.widget.LoadingDailog;
import com.syroto.yihome.activity.homesecurity.widget.MonitorManager;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.LogMgr;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

/**
 * 摄像头设置
 *
 */
public class DaHuaSetActivity extends BaseActivity implements
		DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
	@SuppressWarnings("unused")
	private LinearLayout ll_pwd, ll_name, ll_szbjjh,ll_share,ll_default_car;
	private TextView tx_delete;
	/**
	 * Cloud storage strategy sent to setStorageStartegy: "on" when the switch is checked, "off"
	 * otherwise; it is also set from the queried cloudStatus.
	 */
	private String ifdefault="on";
	private CheckBox cb_default_car;//云存储开关
	/**
	 * Set while a failed cloud storage change is being rolled back, so the listener ignores that
	 * programmatic setChecked and sends no second request.
	 */
	private boolean revertingCheck = false;
	private Dialog dialog;
	private LinearLayout ll_czwifi;
	private DaHuaInfo info;
	private AlertDialog myDialog3;
	/**
	 * True once the user cancels the loading dialog, so onDismiss skips the unfinished result;
	 * reset to false before each new loading dialog.
	 */
	private boolean cancelFlag = false;
	/**
	 * Index into MonitorManager's video list for this camera: 0 when that list has at least one
	 * entry, -1 when it is null or empty, and -1 for non-TUTK devices; TUTK operations are refused
	 * while it is negative.
	 */
	private int position = -1;
	/**
	 * onDismiss evaluates the password result only when this is 1, so the password click sets it
	 * before opening the dialog.
	 */
	private int operationType = 0;// 0设备名称 1设备密码
	private boolean hasChange = false;
	/**
	 * Two-slot result of the device password call; starts as {-1, -100} so a call that never
	 * completes or throws is reported as a failed send in onDismiss.
	 */
	private int[] pwdResult;
	/**
	 * Alarm state read by getAlarm: starts at -1; zero or more is success, with a positive value
	 * meaning alarm on, and negative values are error codes mapped to messages in myHandler.
	 */
	private int result;
	private int wifiResult[];
	String[] items;
	/**
	 * Passed to TUTKAlarmSetActivity; getAlarm resets it and myHandler sets it from result.
	 */
	boolean alarm = false;
	private final int REGISTER_CODE = 2;
	/**
	 * Name and password are both sent by getUpdate; only the one matching the update type is
	 * copied into info on success.
	 */
	private String DeviceName="", Pwd="";
	
    /**
     * Kept after validation so onDismiss can cache it on the MonitorManager connection once the
     * device accepts it.
     */
    String newpassword = "";

	@Override
	protected void setLayoutAndInit() {
		this.setAbContentView(R.layout.homesecurity_dahua_set);
		this.getTitleBar().setTitleText("设置");
		setToBack();
	}
	@Override
	protected void initView() {
		tx_delete = (TextView) findViewById(R.id.tx_delete);
		ll_czwifi = (LinearLayout) findViewById(R.id.ll_czwifi);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		ll_szbjjh = (LinearLayout) findViewById(R.id.ll_szbjjh);
		ll_default_car = (LinearLayout) findViewById(R.id.ll_default_car);
		cb_default_car = (CheckBox) findViewById(R.id.cb_default_car);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		this.ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
	}
	@Override
	protected void setViewOper() {
		tx_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popDeleteDialog("是否删除摄像头!");
			}
		});

		ll_czwifi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// WiFi reset opens its screen with request code 3; onActivityResult handles only
				// 10009, so nothing returned from that screen is read here.
				if ("1".equals(info.getWifiAcl())) {
					Intent intent = new Intent(DaHuaSetActivity.this,
							DaHuaWIFIActivity.class);
					intent.putExtra("info", info);
					startActivityForResult(intent, 3);
				} else {
					YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "您没有权限重置该设备的WIFI");

				}
			}
		});
		// 修改密码
		ll_pwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only TUTK devices with a found connection (position 0) reach the password
				// dialog; the DAHUA branch does nothing, and a missing connection gives a toast.
				if ("1".equals(info.getPasswordAcl())) {

					if ("DAHUA".equals(info.getMonitorType())) {

					} else if ("TUTK".equals(info.getMonitorType()) && position < 0) {
						// 没有这台摄像头的连接
						YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "设备连接失败！");
					} else if ("TUTK".equals(info.getMonitorType())) {
						operationType = 1;
						showModifyPasswordDialog(); // 显示修改密码层
					}

				} else {
					YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "您没有权限修改该设备的密码");

				}
			}
		});
		ll_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Renaming is gated by the first-user flag rather than an ACL field; the same flag
				// picks the delete path in popDeleteDialog.
				if ("1".equals(info.getFirstUser())) {
					operationType = 0;
					showNameDialog();
				} else {
					YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "您没有权限修改该设备的名称");
				}
			}
		});
		ll_szbjjh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 报警设置
				if ("1".equals(info.getAlarmPlanAcl())) {

					// DAHUA devices open the alarm screen directly with the values in info, while
					// TUTK devices first read the alarm state from the camera in getAlarm, which
					// then opens the same screen.
					if ("DAHUA".equals(info.getMonitorType())) {

						getMonitorNotice();
					} else if ("TUTK".equals(info.getMonitorType()) && position < 0) {
						// 没有这台摄像头的连接
						YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "设备连接失败！");
					} else if ("TUTK".equals(info.getMonitorType())) {
						getAlarm();
					}

				} else {
					YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "您没有权限修改该设备的报警设置");

				}
			}
		});
		ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享列表
				if ("1".equals(info.getShareAcl())) {
					Intent intent = new Intent(
							DaHuaSetActivity.this,
							ShareListActivity.class);
					intent.putExtra("id", info.getMonitorId());
					startActivity(intent);

				} else {
					YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "您没有权限查看邀请列表");

				}

			}
		});
		
	}
	@Override
	protected void setOtherOper() {
		// Without a device record the screen closes at once, since every handler reads info.
		if (getIntent().getSerializableExtra("info") != null) {
			info = (DaHuaInfo) getIntent().getSerializableExtra("info");
			if ("DAHUA".equals(info.getMonitorType())) {//大华
				// DAHUA devices have no password row but get the cloud storage switch, whose
				// initial state is queried through Business before its listener is attached.
				ll_pwd.setVisibility(View.GONE);
				ll_default_car.setVisibility(View.VISIBLE);
				//查询云存储状态
				Business.getInstance().getDeviceInfo(info.getMonitorCuid(), new Handler(){

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						Bundle bundle =  (Bundle) msg.obj;
						if (msg.what == 0) {
							// cloudStatus 1 means on; any other value shows the switch unchecked
							// and sets ifdefault to "off". On a failed query the switch keeps its
							// layout state.
							int mCloudMealStates = bundle.getInt("cloudStatus");
		                    if (mCloudMealStates == 1) {
		                    	ifdefault = "on";
		                    	cb_default_car.setChecked(true);
		    				}
		                    else{
		                    	ifdefault = "off";
		                    	cb_default_car.setChecked(false);
		                    }
						}
						else{
							YHToastUtil.YIHOMEToast(context, "获取初始状态信息失败");
						}
						
						//设置监听
						cb_default_car.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									final boolean isChecked) {
								// The listener is attached only after the initial setChecked calls
								// above, so loading the state sends no request; this guard also
								// drops the rollback below.
								if (revertingCheck) {
									return;
								}
								// Without the cloud storage permission only a toast is shown and
								// no request is sent, while the switch keeps its new on-screen
								// state.
								if ("1".equals(info.getCloudStorageAcl())) {

									if ("DAHUA".equals(info.getMonitorType())) {

										// Clicks are blocked until the strategy request answers,
										// so the user cannot start a second change before this one
										// returns.
										cb_default_car.setClickable(false);
										if (isChecked) {
											ifdefault = "on";
										}
										else {
											ifdefault = "off";
										}
								        Business.getInstance().setStorageStartegy(ifdefault, info.getMonitorCuid(), new Handler(){

											@Override
											public void handleMessage(Message msg) {
												if (msg.what == 0 ) {
													Toast.makeText(DaHuaSetActivity.this, "云套餐更改成功", Toast.LENGTH_SHORT).show();
												}
												else{
													Toast.makeText(DaHuaSetActivity.this, "云套餐更改失败", Toast.LENGTH_SHORT).show();
													// On failure the switch returns to its state before
													// the click, e.g. a failed turn-on (isChecked true)
													// sets it unchecked again; the flag keeps that call
													// from sending another request.
													revertingCheck = true;
													cb_default_car.setChecked(isChecked ? false:true);
													revertingCheck = false;
												}
												// Clickable again after both success and failure.
												cb_default_car.setClickable(true);
											}
								        	
								        });
										
									} else {
										YHToastUtil.YIHOMEToast(DaHuaSetActivity.this,
												"您没有TUTK设备还在测试");
									}

								} else {
									YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "您没有权限修改该设备的云存储状态");

								}
							}
						});
					}
					
				});
			
			} else if ("TUTK".equals(info.getMonitorType())) {
				ll_default_car.setVisibility(View.GONE);
                // Only the first entry of the camera's video list is used; position falls back to
                // -1 when that list is null or has no element at index 0.
                position = 0;
				if (MonitorManager.getInstance().getVideoList(
						info.getMonitorCuid()) == null
						|| MonitorManager.getInstance()
						.getVideoList(info.getMonitorCuid()).size() <= position) {
					position = -1;
				}
			}

		} else {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10009:
			// Alarm screen results come back with result code 10009; each non-null extra
			// overwrites the matching field in info, so the next getMonitorNotice starts from the
			// edited values.
			if (resultCode == 10009) {
				if (data.getStringExtra("ifSms") != null) {
					info.setIfSms(data.getStringExtra("ifSms"));
				}
				if (data.getStringExtra("ifMms") != null) {
					info.setIfMms(data.getStringExtra("ifMms"));
				}
				if (data.getStringExtra("ifIvr") != null) {
					info.setIfIvr(data.getStringExtra("ifIvr"));
				}
				if (data.getStringExtra("ifSon") != null) {
					info.setIfSon(data.getStringExtra("ifSon"));
				}
				if (data.getStringExtra("sonBeginTime") != null) {
					info.setSonBeginTime(data.getStringExtra("sonBeginTime"));
				}
				if (data.getStringExtra("sonEndTime") != null) {
					info.setSonEndTime(data.getStringExtra("sonEndTime"));
				}
			}
			break;
		}
	}
	/**
	 * 设备删除
	 */
	private void popDeleteDialog(String str) {
		// The dialog is shown first, then its window content is replaced with the custom layout
		// and sized to wrap content.
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		myDialog3.getWindow().setContentView(R.layout.homesecurity_activity_dahua_add_dialog1);
		WindowManager.LayoutParams layoutParams = myDialog3.getWindow().getAttributes();
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		myDialog3.getWindow().setAttributes(layoutParams);
		myDialog3.getWindow().setGravity(Gravity.CENTER);
		myDialog3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		myDialog3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		myDialog3.setCancelable(true);
		myDialog3.setCanceledOnTouchOutside(true);
		TextView dia_tx1 = (TextView) myDialog3.getWindow().findViewById(R.id.dia_tx1);
		dia_tx1.setText(str);
		TextView sure = (TextView) myDialog3.getWindow().findViewById(R.id.dia_sure);
		TextView dia_cancel = (TextView) myDialog3.getWindow().findViewById(R.id.dia_cancel);
		dia_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
				// First users unbind the device through Business and then delete the server
				// record; other users only remove the server record.
				if ("1".equals(info.getFirstUser())) {
				delDevice();
				} else {
					getdelete();
					}
				
			}
		});
	}
	/**
	 * 修改名称
	 */
	public void showNameDialog() {
		final Dialog dlg = new Dialog(this, R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater
				.inflate(R.layout.homesecurity_app_alertdialog_popup5, null); // 加载自定义的布局文件
		// A minimum width wider than any screen makes the layout stretch to the full width the
		// dialog window allows.
		layout.setMinimumWidth(10000);
		final EditText et_content1 = (EditText) layout
				.findViewById(R.id.et_content1);
		EditText et_content = (EditText) layout.findViewById(R.id.et_content);
		
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		
		et_content.setVisibility(View.GONE);
		et_content1.setVisibility(View.VISIBLE);
		tv_ok.setText("确定");
		TextView patchName=(TextView) layout.findViewById(R.id.iv_popup_title);
		patchName.setText("修改名称");
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});


		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The name is taken as typed, without trimming, and sent with update type "1".
				DeviceName = et_content1.getText().toString();
				getUpdate("1");
				
			}
		});

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
	}
	private void popTitleDialog(String str, final boolean closeActivty) {
		// Message dialog with one confirm button; when closeActivty is true, confirming also calls
		// closeAct, as after a successful delete.
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		myDialog3.getWindow().setContentView(R.layout.homesecurity_activity_dahua_add_dialog);
		WindowManager.LayoutParams layoutParams = myDialog3.getWindow().getAttributes();
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		myDialog3.getWindow().setAttributes(layoutParams);
		myDialog3.getWindow().setGravity(Gravity.CENTER);
		myDialog3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		myDialog3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		myDialog3.setCancelable(true);
		myDialog3.setCanceledOnTouchOutside(true);
		TextView dia_tx1 = (TextView) myDialog3.getWindow().findViewById(R.id.dia_tx1);
		dia_tx1.setText(str);
		TextView sure = (TextView) myDialog3.getWindow().findViewById(R.id.dia_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog3.dismiss();
				if (closeActivty) {
					closeAct();
				}
			}
		});
	}
	
	/**
	 * 删除
	 */
	
	private void getdelete() {
		// The shared parameter map is cleared first so values left by an earlier request are not
		// sent with this one.
		mapParam.clear();
		mapParam.put("monitorId", info.getMonitorId());
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/monitor/delete.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				if (null != response) {
					try {
						// Success opens the closing message dialog; a failed result is passed to
						// toastShow with a default text; parse errors are only printed.
						DaHuaResult result = YHResponse.getResult(context, response, DaHuaResult.class);
						if (result.isSuccess()) {
							popTitleDialog("删除成功", true);
						} else {
							result.toastShow(context, "操作失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}

			@Override
			public void onAfter() {
				super.onAfter();
			}
		});

	}
	
	/**
     * 解绑设备
     */
    private void delDevice(){

        // Unbinding must succeed before the server record is deleted; on failure the message from
        // the returned RetObject is toasted and nothing is deleted.
        Business.getInstance().unBindDevice(info.getMonitorCuid(), new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObject = (Business.RetObject)msg.obj;
                if(msg.what==0){
                	getdelete();
                }
                else{
                	YHToastUtil.YIHOMEToast(context, retObject.mMsg);
                }
            }
        });
    }
    //修改设备名称或密码
    private void getUpdate(final String type) {
    	// Both newName and newPwd are always sent; type "1" (name) or "2" (password) tells which
    	// one applies, and only that one is written back to info on success.
    	mapParam.clear();
        mapParam.put("monitorId", info.getMonitorId());
    	mapParam.put("updateType", type);
		mapParam.put("newName", DeviceName);
		mapParam.put("newPwd", Pwd);
    	YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/monitor/update.htm", mapParam, new YHResultCallback<String>(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    if (null != response) {
                    	DaHuaResult result = YHResponse.getResult(context, response, DaHuaResult.class);
                        if (result.isSuccess()) { 
                        	if ("1".equals(type)) {
                        		info.setMonitorName(DeviceName);
							} else if ("2".equals(type)){
								info.setMonitorPassword(Pwd);
							}
                        	popTitleDialog("修改成功", false);
                        } else {
                            result.toastShow(context, "操作失败");
                        }
                    }
                } catch (Exception e) {
                	
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
            });
        
	}
    private void showModifyPasswordDialog() {
		// Kept in a field so the OK handler can dismiss it; unlike the name dialog, it does not
		// close on an outside touch.
		dialog = new Dialog(this, R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.homesecurity_app_alertdialog_popup6, null); // 加载自定义的布局文件
		layout.setMinimumWidth(10000);
		final EditText et_oldpwd = (EditText) layout.findViewById(R.id.et_oldpwd);
		final EditText et_newpwd = (EditText) layout.findViewById(R.id.et_newpwd);
		final EditText et_newpwd2 = (EditText) layout.findViewById(R.id.et_newpwd2);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		tv_ok.setText("确定");
		TextView patchName=(TextView) layout.findViewById(R.id.iv_popup_title);
		patchName.setText("修改密码");
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order: old password present, equal to the password cached on the
				// camera connection, new password present, confirmation present, both new entries
				// equal; the first failure toasts and leaves the dialog open.
				if (TextUtils.isEmpty(et_oldpwd.getText().toString())) {
					YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "您还没输入原密码");

				} else if (!et_oldpwd.getText().toString().equals(MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getPassword())) {
					YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "您输入的原密码不正确");

				} else if (TextUtils.isEmpty(et_newpwd.getText().toString())) {

					YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "您还没输入新密码");
				} else if (TextUtils.isEmpty(et_newpwd2.getText().toString())) {
					YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "请您再次输入新密码");
				} else if (!et_newpwd2.getText().toString().equals(
						et_newpwd.getText().toString())) {
					YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "您两次输入的新密码不一致");
				}
				else {
					if (dialog != null) {
						dialog.dismiss();
					}
					// The new password goes to Pwd for the later server update and to newpassword
					// for caching on the connection; the device call comes first.
					newpassword = et_newpwd.getText().toString();
					Pwd = et_newpwd.getText().toString();
					setMonitorPassword(et_newpwd.getText().toString());
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		dialog.show();
	}

	private void setMonitorPassword(final String newpassword) {
		cancelFlag = false;
		// This activity is passed as both cancel and dismiss listener; onDismiss is where
		// pwdResult is evaluated.
		LoadingDailog.showLoading2(this, "修改中...", this, this);
		// Default result: -1 in the first slot makes onDismiss report failure, and -100 is not the
		// wrong-password code, so a thread that throws ends with "请求发送失败".
		pwdResult = new int[] { -1, -100 };

		// A negative AV index means no open channel, so a connection is started before the worker
		// thread waits on it.
		if (MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getAvIndex() < 0) {
			MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).startMonitorConnect();
		}

		new Thread() {
			@Override
			public void run() {
				try {
					// After a one-second pause the thread polls the connection state once a second
					// and goes on only when it is zero or less; any exception is swallowed and
					// leaves the default result.
					sleep(1000);
					while (true) {
						if (MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).getConnectState() <= 0) {
							break;
						} else {
							sleep(1000);
						}
					}

					pwdResult = MonitorManager.getInstance().getVideoList(info.getMonitorCuid()).get(position).setMonitorPassword(newpassword);
				} catch (Exception e) {
				} finally {
					// Hidden in finally so the loading dialog closes whether the device call
					// succeeded or threw.
					LoadingDailog.hideLoading();
				}
			}

		}.start();
	}
	/**
	 * 报警设置
	 */
	private void getMonitorNotice()

	{

		// Six alarm fields in fixed order: start time, end time, then the SMS, MMS, IVR and son
		// flags; missing values default to "07", "20" and "N", and present ones are trimmed.
		items = new String[6];

		if (this.info != null) {

			items[0] = (this.info.getSonBeginTime() != null) ? this.info.getSonBeginTime().trim() : "07";
			items[1] = (this.info.getSonEndTime() != null) ? this.info.getSonEndTime().trim() : "20";

			items[2] = ((this.info.getIfSms() != null) ? this.info.getIfSms().trim() : "N");
			items[3] = ((this.info.getIfMms() != null) ? this.info.getIfMms().trim() : "N");
			items[4] = ((this.info.getIfIvr() != null) ? this.info.getIfIvr().trim() : "N");
			items[5] = ((this.info.getIfSon() != null) ? this.info.getIfSon().trim() : "N");
		}

		if (this.items != null) {
			// Request code 10009 matches the case in onActivityResult that copies the edited
			// values back into info.
			Intent intent = new Intent(this, TUTKAlarmSetActivity.class);
			intent.putExtra("alarm", alarm);
			intent.putExtra("position", position);
			intent.putExtra("items", items);
			intent.putExtra("info", info);
			startActivityForResult(intent, 10009);
		}

	}

	private void getAlarm() {
		// Same connect-and-poll pattern as setMonitorPassword, but the outcome goes through
		// myHandler message 0 instead of onDismiss; result is reset to -1 so an exception reports
		// a generic failure.
		cancelFlag = false;
		LoadingDailog.showLoading2(this, "玩命加载中...", this, this);
		result = -1;
		alarm = false;

		if (MonitorManager.getInstance().getVideoList(info.getMonitorCuid()) .get(position).getAvIndex() < 0) {

			MonitorManager.getInstance().getVideoList(info.getMonitorCuid()) .get(position).startMonitorConnect();

		}
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(1000);
					while (true) {
						if (MonitorManager.getInstance().getVideoList(info.getMonitorCuid())
								.get(position).getConnectState() <= 0) {
							break;
						} else {
							sleep(1000);
						}
					}
					result = MonitorManager.getInstance().getVideoList(info.getMonitorCuid())
							.get(position).getMonitorAlarmState();
				} catch (Exception e) {
				} finally {
					LoadingDailog.hideLoading();
					// Sent from finally so the UI thread always gets a message, even when reading
					// the state threw.
					myHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can show toasts and start
	 * activities for the worker thread's result.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// Example: result 2 means alarm on and 0 means off, and either opens the alarm
				// screen; -20009 shows the device password error, -20015 or -20016 a connection
				// failure, and other negatives a generic failure.
				if (result >= 0) {
					LogMgr.showLog("移动侦测获取成功！-----》" + result);
					if (result > 0) {
						alarm = true;
					} else {
						alarm = false;
					}
					getMonitorNotice();
				} else {
					if (result == -20009) {
						LogMgr.showLog("设备密码错误！");
						YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "设备密码错误！");
					} else if (result == -20016 || result == -20015) {
						LogMgr.showLog("设备连接失败！");
						YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "设备连接失败！");
					} else {
						LogMgr.showLog("获取报警信息失败！");
						YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "获取报警信息失败！");
					}
				}
				break;
			default:
				// Only message 0 is sent in this class; any other value shows a generic failure
				// toast.
				YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "修改失败");
				break;
			}
		}
	};

	@Override
	public void onCancel(DialogInterface dialog) {
		// Marks a user cancel so the dismiss callback that follows ignores the unfinished result.
		cancelFlag = true;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs for any loading dialog using this listener, but acts only when operationType is 1
		// and the dialog was not cancelled.
		if (dialog != null && !this.cancelFlag) {
			if (operationType == 1) {// 修改密码
				LogMgr.showLog("pwdResult[0]---->" + pwdResult[0]);
				LogMgr.showLog("pwdResult[1]---->" + pwdResult[1]);
				if (pwdResult[0] >= 0) {
					// Success needs both slots: first non-negative and second exactly 0; then the
					// server record is updated with type "2" and the cached connection password is
					// replaced, so later old-password checks use the new one.
					if (pwdResult[1] == 0) {
						LogMgr.showLog("设备密码修改成功！");
						getUpdate("2");
						hasChange = true;
						MonitorManager.getInstance()
								.getVideoList(info.getMonitorCuid())
								.get(position)
								.setPassword(newpassword);
						YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "设备密码修改成功，摄像机重启中，请耐心等待10秒左右");
					} else {
						YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "设备密码修改失败！");
					}
				} else {
					// With a failed call, -20009 in the second slot means the device rejected its
					// password; any other value, including the default -100, is shown as a failed
					// send.
					if (pwdResult[1] == -20009) {
						LogMgr.showLog("设备密码错误！");
						YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "设备密码错误！");
					} else {
						LogMgr.showLog("请求发送失败！");
						YHToastUtil.YIHOMEToast(DaHuaSetActivity.this, "请求发送失败！");
					}
				}
			}
		}
	}
}
