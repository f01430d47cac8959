/*
 * Shared base for the app's screens. onCreate registers the activity with the activity manager,
 * styles the title bar, then runs the four abstract hooks in a fixed order, so a subclass sets its
 * layout before it looks up and wires views. Every resume ensures one process-wide background
 * thread exists; while logged in, it posts the stored login token every three seconds. A 423 or
 * 403 reply goes to a main-thread Handler that resets the saved user, broadcasts, unbinds the push
 * alias and shows an offline dialog. The class also offers navigation helpers, list and notice
 * dialogs, and payment requests that report back through ONClick.
 */
package com.syroto.yihome.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.syroto.yihome.activity.index.merchant.http.moble.IsHavePwdInfo;
import com.syroto.yihome.activity.index.witpark.adapter.WitparkSortAdapter;
import com.syroto.yihome.activity.main.LoginAct;
import com.syroto.yihome.activity.neighbour.SideBarAZ;
import com.syroto.yihome.activity.personal.PersonalPaymentMMAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.base.BActivity;
import com.solbelor.util.DpUtil;
import com.solbelor.util.ObjectSaveUtil;
import com.solbelor.util.SharedPreferencesUtil;
import com.solbelor.util.manager.ActManager;
import com.solbelor.view.AbTitleBar;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseActivity extends BActivity implements View.OnClickListener {
	protected Context context;
	/**
	 * Reusable request parameters; postIsLogin clears this map before filling it, so entries a
	 * subclass left here are gone after a token check.
	 */
	protected ConcurrentHashMap<String, String> mapParam;
	/**
	 * Starts with a single placeholder entry whose key and value are both "mapParamNo".
	 */
	protected ConcurrentHashMap<String, String> mapParamNo;
	/**
	 * Offline dialog; popOffline builds a new one only when none is showing, and onPause dismisses
	 * it.
	 */
	private AlertDialog myDialog;
	/**
	 * List-picker dialog, replaced by a new instance on every popCarNum or popCarNum2 call.
	 */
	public AlertDialog myDialog3;
	//被强制下线就弹出对话框提示
	private final String forceOfflineCode = "423";
	/**
	 * Message from the last forced-offline reply, shown by popOffline when non-empty; null until
	 * such a reply arrives.
	 */
	private String forceOfflineMsg = null;
	private boolean Orientation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before initTitleBar, which converts dp sizes with it. Any exception
        // from a hook is only printed, so the activity still opens with whatever UI was built up
        // to that point.
        try {
            context = this;
            mapParam = new ConcurrentHashMap<String, String>();
            mapParamNo = new ConcurrentHashMap<String, String>();
            mapParamNo.put("mapParamNo", "mapParamNo");
            // Registration lets closeAct and the finishAllActivity helpers close this screen
            // through the manager.
            ActManager.getAppManager().addActivity(this);
            initTitleBar(context);
            setLayoutAndInit();
            initView();
            setViewOper();
            setOtherOper();
            hideSysBord();

	}catch (Exception e){
		e.printStackTrace();
	}
}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 隐藏系统键盘
	protected void hideSysBord() {
		// Keeps the soft keyboard hidden when the window first gains focus, even if the layout
		// starts with an editable field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, but Token starts the polling thread only once per process.
		Token();
	}

	@Override
	public void onClick(View v) {
		// Only the shared back view id is handled here; subclasses that override onClick call
		// super to keep it.
		switch (v.getId()) {
			case R.id.toback :
				closeAct();
				break;
			default :
				break;
		}
	}

	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar(Context context) {
		// Sizes go through dp2px, so the 48dp logo and bar height become 96px on a 2x-density
		// screen.
		AbTitleBar mAbTitleBar = this.getTitleBar();

		mAbTitleBar.getLogoView().setLayoutParams(
				new LinearLayout.LayoutParams(DpUtil.dp2px(context, 48), DpUtil
						.dp2px(context, 48)));
		mAbTitleBar.getLogoView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mAbTitleBar.getLogoView().setImageResource(R.drawable.icon_return);
		mAbTitleBar.setLogo(android.R.color.transparent);
		mAbTitleBar.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DpUtil.dp2px(context, 48)));
		mAbTitleBar.setTitleBarBackground(R.color.orage_common);
		mAbTitleBar.setTitleTextSize(20);
		mAbTitleBar.getTitleTextButton().setTextColor(getResources().getColor(R.color.white));
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

	}

	/**
	 * 跳转Activity
	 *
	 * @param cls
	 *            将要打开的activity类
	 */
	protected void startAct(Class<?> cls) {
		Intent intent = new Intent(context, cls);
		startActivity(intent);
	}

	/**
	 * 跳转Activity
	 *
	 * @param cls
	 *            将要打开的activity类
	 * @param requestCode
	 *            请求码
	 */
	protected void startAct(Class<?> cls, int requestCode) {
		Intent intent = new Intent(context, cls);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 关闭Activity
	 */
	protected void closeAct() {
		// Closes through the activity manager instead of calling finish() directly, so the
		// manager's list stays in step.
		ActManager.getAppManager().finishActivity();
	}

	/**
	 * 关闭到指定Activity
	 *
	 * @param cls
	 *            指定Activity类
	 */
	protected void finishAllActivity(Class<?> cls) {
		ActManager.getAppManager().finishAllActivity(cls);
	}

	/**
	 * 关闭全部Activity
	 */
	protected void finishAllActivity() {
		ActManager.getAppManager().finishAllActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a press (repeat count 0) closes the screen, so holding the back
		// key does not close several screens.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			closeAct();
			return false;
		}
		return false;
	}

	/**
	 * 为titlebar上面的返回键添加返回功能
	 */
	public void setToBack() {
		// onCreate does not call this; a subclass calls it to make the title-bar logo act as a
		// back button.
		this.getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeAct();
					}
				});
	}
	public static Dialog showSheetOk(final Context context, String text,
									 String title) {
		// Passing "" for the button text keeps the layout's own OK label.
		return showSheetOk(context, text, title, "");
	}

	/**
	 * Builds, shows and returns a centered notice dialog. An empty title or button text keeps the
	 * layout's text; the OK button and a tap outside both dismiss it.
	 */
	public static Dialog showSheetOk(final Context context, String text,
									 String title, String ok) {

		final Dialog dlg = new Dialog(context, R.style.loadingdialog);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.homesecurity_app_alertdialog_popup2, null);
		// A minimum width far beyond any screen stretches the content to the full width the dialog
		// window allows.
		layout.setMinimumWidth(10000);
		TextView iv_popup_title = (TextView) layout
				.findViewById(R.id.iv_popup_title);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		if (!"".equals(title)) {
			iv_popup_title.setText(title);
		}
		if (!"".equals(ok)) {
			tv_ok.setText(ok);
		}
		tv_content.setText(text);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Applies the centered gravity to the dialog's window before the content is set.
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	/**
	 * 弹出车辆选取对话框
	 */
    public void popCarNum(AdapterView.OnItemClickListener itemClickListener,AdapterView.OnItemLongClickListener longClickListener, ListAdapter adapter,String title) {
        // Shows the dialog before setting window content because AlertDialog installs its own
        // content when shown; content set afterwards replaces it.
        myDialog3 = new AlertDialog.Builder(context).create();
        myDialog3.show();
        myDialog3.getWindow().setContentView(
                R.layout.activity_witpark_manager_car_location_dia);
        WindowManager.LayoutParams layoutParams = myDialog3.getWindow()
                .getAttributes();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        myDialog3.getWindow().setAttributes(layoutParams);
        myDialog3.getWindow().setGravity(Gravity.CENTER);
        // Clearing these flags lets views inside the dialog take focus and the soft keyboard.
        myDialog3.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        myDialog3.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        myDialog3.setCancelable(true);
        myDialog3.setCanceledOnTouchOutside(true);
        TextView tv_title = (TextView) myDialog3.getWindow().findViewById(R.id.tv_title);
        TextView cancle = (TextView) myDialog3.getWindow().findViewById(R.id.dia_cancle);
        ListView listView = (ListView) myDialog3.getWindow().findViewById(R.id.car_list);
		// An empty title falls back to the fixed "温馨提示" text.
		if(!"".equals(title)){
			tv_title.setText(title);
		}else{
			tv_title.setText("温馨提示");
		}
        // Null listeners leave the list without that handler; the adapter is always set.
        if(itemClickListener!=null){
            listView.setOnItemClickListener(itemClickListener);
        }
		if(longClickListener!=null){
            listView.setOnItemLongClickListener(longClickListener);
        }
        listView.setAdapter(adapter);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog3.dismiss();
            }
        });
    }
    /**
     * Same list dialog as popCarNum, plus a visible letter index bar that scrolls the list to the
     * first item of a touched letter, using the adapter's section positions.
     */
    public void popCarNum2(AdapterView.OnItemClickListener itemClickListener,AdapterView.OnItemLongClickListener longClickListener, final WitparkSortAdapter adapter,String title) {
        myDialog3 = new AlertDialog.Builder(context).create();
        myDialog3.show();
        myDialog3.getWindow().setContentView(
                R.layout.activity_witpark_manager_car_location_dia);
        WindowManager.LayoutParams layoutParams = myDialog3.getWindow()
                .getAttributes();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        myDialog3.getWindow().setAttributes(layoutParams);
        myDialog3.getWindow().setGravity(Gravity.CENTER);
        myDialog3.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        myDialog3.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        myDialog3.setCancelable(true);
        myDialog3.setCanceledOnTouchOutside(true);
        TextView tv_title = (TextView) myDialog3.getWindow().findViewById(R.id.tv_title);
        TextView cancle = (TextView) myDialog3.getWindow().findViewById(R.id.dia_cancle);
        final ListView listView = (ListView) myDialog3.getWindow().findViewById(R.id.car_list);
        if(!"".equals(title)){
            tv_title.setText(title);
        }else{
            tv_title.setText("温馨提示");
        }
        if(itemClickListener!=null){
            listView.setOnItemClickListener(itemClickListener);
        }
        if(longClickListener!=null){
            listView.setOnItemLongClickListener(longClickListener);
        }
        listView.setAdapter(adapter);
        // 字母索引栏，触摸时跳到对应首字母的位置
        SideBarAZ sideBar = (SideBarAZ) myDialog3.getWindow().findViewById(R.id.sidrbar);
        sideBar.setVisibility(View.VISIBLE);
        // The text size is set through the class name, so it applies to the class as a whole
        // rather than to this bar alone.
        SideBarAZ.textSize = 28.0f;
        TextView dialog = (TextView) myDialog3.getWindow().findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBarAZ.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Uses the first character of the touched letter. A result of -1 means no item
                // starts with it, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        sideBar.setClickable(true);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog3.dismiss();
            }
        });
    }


	/**
	 * Handler() binds to the looper of the thread building the activity, the main thread, so this
	 * cleanup and the dialog run there whatever thread sends message 1.
	 */
	private Handler handlerToken=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
				{
					// The stored username is read here so the push alias bound to it can be
					// removed below.
					String fileName = "logindata";
					String userStr = SharedPreferencesUtil.readUserName(context,fileName, "username");
					// Clearing the flag stops the polling thread from posting further token
					// checks.
					YHConstant.isLogin = false;
					//清除登录数据
					UserInfo baseInfo = new UserInfo();
					ObjectSaveUtil.saveObject(context, baseInfo);
					Intent intent = new Intent(YHConstant.LOGONSUCCESS);
					//发广播
					sendBroadcast(intent);
					//取消个推，防止被推送
					PushManager.getInstance().unBindAlias(context, userStr, true);
					// The dialog is attached to the manager's current activity, which may be a
					// different screen from the one that received the reply.
					popOffline(ActManager.getAppManager().currentActivity());

				}
				break;
			}
		}
	};
	public void postIsLogin() {
		UserInfo userInfo = AppCom.getUserData(context);
		// No request is made when the stored user has no token.
		if(userInfo.getLoginToken()!=null) {
			mapParam.clear();
			mapParam.put("loginToken", userInfo.getLoginToken());
			YHHttpFrameExtend.okHttpPostAsyn(context,
					"https://yhserver.example/guantong/user/check_login_token.htm",
					mapParam, new YHResultCallback<String>(context) {
						@Override
						public void onBefore(Request request) {
						}

						@Override
						public void onResponse(String response) {
							try {
								UserInfo baseInfo = new Gson().fromJson(response, UserInfo.class);
								// Only codes 423 and 403 trigger the offline flow. Other codes,
								// network errors and JSON parse failures are ignored without any
								// message.
								if (forceOfflineCode.equals(baseInfo.getCode())||"403".equals(baseInfo.getCode())) {
									//强制下线
									YHConstant.isForceOffline = false;
									forceOfflineMsg = baseInfo.getMsg();
									Message msg_listData = new Message();
									msg_listData.what = 1;
									handlerToken.sendMessage(msg_listData);

								}
							}catch (Exception e){

							}
						}

						@Override
						public void onError(Request request, Exception e) {

						}

						@Override
						public void onAfter() {

						}
					});
		}
	}
	/**
	 * The thread reference is static, so only the first call in the process creates the thread,
	 * and it keeps using that first activity for postIsLogin. The inner loop sets isFinished after
	 * one post, so each pass posts at most one check, and only while isLogin holds; when logged
	 * in, checks go out at about 0, 3, 6 seconds and so on. An exception, such as an interrupt
	 * during sleep, ends the loop; the static reference stays set, so later calls do not start
	 * another.
	 */
	public void Token() {
		if (YHConstant.forceOfflinethread == null) {
			// 登录状态下每3秒检查一次是否被强制下线
			YHConstant.forceOfflinethread = new Thread() {
				public void run() {
					try {
						while (true) {
							boolean isFinished = false;
							while (!isFinished
									&& YHConstant.isLogin) {
								postIsLogin();
								isFinished = true;
							}
							Thread.sleep(3000);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			};
			YHConstant.forceOfflinethread.start();
		}

	}
	private void popOffline(Context context){
		// Skips creation while an offline dialog is already showing, so repeated 423 replies every
		// three seconds do not stack dialogs.
		if(myDialog == null||!myDialog.isShowing()) {
			myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			myDialog.getWindow().setContentView(
					R.layout.dlg_offline);
			WindowManager.LayoutParams layoutParams = myDialog.getWindow()
					.getAttributes();
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			// Full height with 0.9 alpha keeps the offline notice slightly translucent over the
			// screen.
			layoutParams.height = LayoutParams.FILL_PARENT;
			layoutParams.alpha = 0.9f;
			myDialog.getWindow().setAttributes(layoutParams);
			myDialog.getWindow().setGravity(Gravity.CENTER);
			myDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			myDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(true);
			TextView sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_dlg_offline_sure);
			TextView login = (TextView) myDialog.getWindow().findViewById(R.id.tv_dlg_offline_login);
			TextView msg = (TextView) myDialog.getWindow().findViewById(R.id.tv_force_offline_msg);
			// Without a server message, the layout's default text stays in place.
			if(forceOfflineMsg!=null&&!"".equals(forceOfflineMsg)){
				msg.setText(forceOfflineMsg);
			}
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					// Login finishes every managed activity first, then opens the login screen
					// from the context passed to popOffline.
					finishAllActivity();
					Intent intent = new Intent(context,LoginAct.class);
					startActivity(intent);
				}
			});
		}
	}


	/**
	 * Variant with the merchant layout: only the OK button is wired, and every text comes from the
	 * layout.
	 */
	public Dialog showSheetOk() {

		final Dialog dlg = new Dialog(this, R.style.loadingdialog);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.merchant_app_alertdialog_popup2, null);
		layout.setMinimumWidth(10000);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}


	/**
	 * Called once each, in this order, from onCreate: setLayoutAndInit, initView, setViewOper,
	 * setOtherOper.
	 */
	protected abstract void setLayoutAndInit();
	protected abstract void initView();
	protected abstract void setViewOper();
	protected abstract void setOtherOper();

	//关闭当前对话框
	@Override
	protected void onPause() {
		// Dismissing here means a later 423 reply builds a fresh offline dialog on whichever
		// activity is current.
		if (myDialog!=null && myDialog.isShowing()){
			myDialog.dismiss();
		}
		super.onPause();
	}

	// 检查是否有支付密码
	public void postIsHavePwd(ConcurrentHashMap<String, String> mapParam, final ONClick<Boolean> oNClick){
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://yhserver.example/guantong/user/is_has_pay_password.htm",
				mapParam, new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							IsHavePwdInfo isHavePwdInfo = YHResponse.getResult(context, response, IsHavePwdInfo.class);
							if (isHavePwdInfo.isSuccess()){
								if (isHavePwdInfo.getData().isHasPayPassword()){
									oNClick.onClick(true);
								}else {
									YHToastUtil.YIHOMEToast(context, "请先设置支付密码");
									startAct(PersonalPaymentMMAct.class);
								}
							}else {
								isHavePwdInfo.toastShow(context, "操作失败");
							}
						}catch (Exception e){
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

	// 钱包支付
	public void qianbaoPay(ConcurrentHashMap<String, String> mapParams, final ONClick<Boolean> oNClick){
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://yhserver.example/guantong/wallet/pay/execute_pay.htm",
				mapParams, new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							IsHavePwdInfo isHavePwdInfo = YHResponse.getResult(context, response, IsHavePwdInfo.class);
							if (isHavePwdInfo.isSuccess()){
								oNClick.onClick(true);
							}else {
								isHavePwdInfo.toastShow(context, "操作失败");
								oNClick.onClick(false);
							}
						}catch (Exception e){
							e.printStackTrace();
							oNClick.onClick(false);
						}
					}
					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
						oNClick.onClick(false);
					}
					@Override
					public void onAfter() {
						super.onAfter();
					}
				});
	}

	/**
	 * Single-method callback used by the payment requests to return their result.
	 */
	public interface ONClick<T>{
		void onClick(T o);
	}

}
