/*
 * Provides a plate-entry screen base. A GridPasswordView shows the plate, while input comes from a
 * bottom dialog whose grid keypad changes with the plate length. A full plate is posted to the
 * server to check whether it is already bound. Tapping the grid view opens the dialog; each key
 * press edits strCarNum and writes it back through setPassword, which fires onChanged, and at
 * length 8 onChanged sends the check. The response may show a bound-plate dialog and then calls
 * the subclass hook OnCarcareckNumListener; strCarNum, carNum, isCanAdd and onRefreshBoolean are
 * shared across these callbacks.
 */
package com.syroto.yihome.activity.index.witpark;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordType;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerCarNumAdt;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddCarNumInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.PopupWindowUtil;
import com.syroto.yihome.fragment.model.MyGridView;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

public abstract class WitParkManagerCarImplementsAct extends BaseActivity implements GridPasswordView.OnPasswordChangedListener
{
	/**
	 * 车辆密码框
	 */
	public GridPasswordView gridView;
	
	/**
	 * 车辆选择车牌号
	 */
	public String[] seng = { "京", "津", "冀", "蒙", "辽", "鲁", "晋", "吉", "苏", "皖", "豫", "陕", "黑", "沪", "浙", 
			         		  "赣", "鄂", "湘", "渝", "川", "甘", "宁", "闽", "粤", "桂", "贵", "云", "藏", "青", "新", "琼", "删"};
	public String[] city = { "A","B","C","D","E","F","G","H","I","J","K","L","M",
   		      				  "N","O","P","Q","R","S","T","U","V","W","X","Y","Z","删"};
	/**
	 * The three keypads have 32, 27 and 37 entries, each ending in the "删" delete key.
	 * myClickListener tells which keypad is showing only by comparing the adapter count with these
	 * lengths, so the lengths must stay distinct.
	 */
	public String[] z = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "A", "B",
									    "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
									    "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
									    "删" };
	
	/**车牌输入默认值*/
	public String strCarNum = "A";
	
	/**车牌号*/
	public String carNum;
	
	/**车牌是否已绑定*/
	public boolean isCanAdd = false;
		
	@Override
	protected void setLayoutAndInit()
	{
	}

	@Override
	protected void initView()
	{
		gridView = (GridPasswordView) findViewById(R.id.gv);
		gridView.setPasswordVisibility(true);
		gridView.setPasswordType(PasswordType.TEXTVISIBLE);
		
		// Focus and touch focus are turned off so the view does not take input directly;
		// characters arrive only through setPassword from the keypad dialog.
		gridView.setFocusable(false);
		gridView.setFocusableInTouchMode(false);
		gridView.setClickable(false);
		gridView.setOnPasswordChangedListener(this);
		gridView.setOnClickListener(grClickListener);
	}

	@Override
	protected void setViewOper()
	{
	}

	@Override
	protected void setOtherOper()
	{
	}
	
	public AlertDialog alertDialog;
	public MyGridView myGridViewDialog;
	public WitParkManagerCarNumAdt adapter;
	

	View.OnClickListener grClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Each tap builds a new dialog with the keypad that matches the current plate length:
			// length 1 (only the leading placeholder) shows seng, length 2 shows city, and
			// anything longer shows z.
			alertDialog = PopupWindowUtil.popFriendAndGroup(context,
					R.layout.activity_witpark_manager_car_carnum_dialog,
					Gravity.BOTTOM);
			myGridViewDialog = (MyGridView) alertDialog.getWindow().findViewById(R.id.gridview_gsd);
			TextView sureCancle = (TextView) alertDialog.getWindow().findViewById(R.id.sureCancle);
			myGridViewDialog.setOnItemClickListener(myClickListener);
			sureCancle.setOnClickListener(sureCancleListener);

			int carNumLen = strCarNum.length();
			myGridViewDialog.setSelector(new ColorDrawable(0x00000000));

			if (carNumLen == 1)
			{
				adapter = new WitParkManagerCarNumAdt(context, seng);
				myGridViewDialog.setAdapter(adapter);
			} else if (carNumLen == 2)
			{
				adapter = new WitParkManagerCarNumAdt(context, city);
				myGridViewDialog.setAdapter(adapter);
			} else
			{
				adapter = new WitParkManagerCarNumAdt(context, z);
				myGridViewDialog.setAdapter(adapter);
			}
		}
	};
	
	View.OnClickListener sureCancleListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			alertDialog.cancel();
		}
	};
	
	// 车牌输入键盘监听事件
	AdapterView.OnItemClickListener myClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The pressed key is read from whichever adapter is current, and sizeLen identifies
			// that keypad for the swap check below.
			String content = (String) parent.getAdapter().getItem(position);// 获取click到的内容
			int sizeLen = parent.getAdapter().getCount();

			// Delete never shortens strCarNum below one character, so the leading placeholder
			// stays. Other keys append only while the length is under 8, so at most 7 real
			// characters are entered.
			if ("删".equals(content))
			{
				if (strCarNum.length() > 1)
				{
					strCarNum = strCarNum.substring(0, strCarNum.length() - 1);
				}
			} else
			{
				if (strCarNum.length() < 8)
				{
					strCarNum += content;
				}
			}

			int carNumLen = strCarNum.length();

			// The adapter is replaced only when the new length needs a different keypad from the
			// one showing. For example, from "A", pressing a seng key gives length 2 while sizeLen
			// is 32, so city is loaded; deleting back to length 1 while the 27-key city grid is
			// showing reloads seng.
			if (carNumLen == 1 && sizeLen != seng.length)
			{
				adapter = new WitParkManagerCarNumAdt(context, seng);
				myGridViewDialog.setAdapter(adapter);
			} else if (carNumLen == 2 && sizeLen != city.length)
			{
				adapter = new WitParkManagerCarNumAdt(context, city);
				myGridViewDialog.setAdapter(adapter);
			} else
			{
				if (carNumLen > 2 && sizeLen != z.length)
				{
					adapter = new WitParkManagerCarNumAdt(context, z);
					myGridViewDialog.setAdapter(adapter);
				}
			}

			// 给GrideView显示字符串
			gridView.setPassword(strCarNum);
		}
	};
	
	/**
	 * Blocks a second bind check while one is in flight; onAfter clears it again.
	 */
	private boolean onRefreshBoolean = true;

	@Override
	public void onChanged(String psw)
	{
		// Runs only once the plate is full. carNum drops the placeholder at index 0, so "A"
		// followed by 7 keyed characters yields a 7-character carNum, which is the only request
		// parameter after mapParam is cleared.
		if (strCarNum.length() == 8 && onRefreshBoolean)
		{
			onRefreshBoolean = false;

			hideSysBord();

			mapParam.clear();
			carNum = strCarNum.substring(1, strCarNum.length());
			mapParam.put("carNum", carNum);
			postCarcareckNum(mapParam);
		}
	}

	@Override
	public void onMaxLength(String psw)
	{
	}

	/**
	 * 车辆查重
	 * 
	 * @param mapParam
	 */
	public void postCarcareckNum(ConcurrentHashMap<String, String> mapParam)
	{
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/user/car/check_car_num_is_binded.htm", mapParam, new YHResultCallback<String>(context)
		{
			@Override
			public void onBefore(Request request)
			{
			}

			@Override
			public void onResponse(String response)
			{
				super.onResponse(response);
				try
				{
					WitParkManagerCarAddCarNumInfo carNumInfo = YHResponse.getResult(context, response, WitParkManagerCarAddCarNumInfo.class);

					// Only a successful result reaches the subclass hook, which runs whether or
					// not the plate is bound. A failure just shows a toast, and an exception while
					// parsing is printed and dropped.
					if (carNumInfo.isSuccess())
					{
						// isCanAdd takes the server's bound flag, so true here means the plate is
						// already bound; the dialog is skipped while a previous one is still on
						// screen.
						isCanAdd = carNumInfo.getData().isBinded();// 是否重复，false表示没有重复可以添加

						if (isCanAdd && (!(myDialog3 != null && myDialog3.isShowing())))
						{
							popIsBind(carNumInfo.getData().isBindedSelf());// 是否已被自己绑定
						}

						/**车辆查重回调监听*/
						OnCarcareckNumListener();
					} else
					{
						carNumInfo.toastShow(context, "操作失败");
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e)
			{
				super.onError(request, e);
			}

			@Override
			public void onAfter()
			{
				super.onAfter();
				// Re-arms onChanged so the next full plate can trigger another check.
				onRefreshBoolean = true;
			}
		});
	}

	// 车牌已经被绑定
	private void popIsBind(final boolean isSelf)
	{
		// myDialog3 is kept so the response handler can tell whether a bound-plate dialog is
		// already showing. It is shown first and only then given its content and wrap-content
		// size.
		myDialog3 = new AlertDialog.Builder(context).create();
		myDialog3.show();
		myDialog3.getWindow().setContentView(R.layout.activity_witpark_manager_caredit_dialog);

		WindowManager.LayoutParams layoutParams = myDialog3.getWindow().getAttributes();
		layoutParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

		myDialog3.getWindow().setAttributes(layoutParams);
		myDialog3.getWindow().setGravity(Gravity.CENTER);
		myDialog3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		myDialog3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		myDialog3.setCancelable(true);
		myDialog3.setCanceledOnTouchOutside(true);

		TextView data = (TextView) myDialog3.getWindow().findViewById(R.id.dia_tx1);

		if (isSelf)
		{
			data.setText("车牌已被您绑定，无需再绑定！");
		} else
		{
			data.setText("车牌已被他人绑定，是否需要找回？");
		}

		TextView cancle = (TextView) myDialog3.getWindow().findViewById(R.id.dia_cancle);
		TextView sure = (TextView) myDialog3.getWindow().findViewById(R.id.dia_sure);

		cancle.setOnClickListener(new View.OnClickListener() { // 左边取消按钮

					@Override
					public void onClick(View v)
					{
						myDialog3.dismiss();

					}
				});

		sure.setOnClickListener(new View.OnClickListener()
		{ // 右边确认按钮

			@Override
			public void onClick(View v)
			{
				myDialog3.dismiss();

				// Confirm leaves the screen only for a plate bound by someone else: it opens
				// WitParkManagerCarAddFindAct with carNum and closes this activity. For the user's
				// own plate it just dismisses.
				if (!isSelf)
				{
					Intent intent = new Intent(context, WitParkManagerCarAddFindAct.class);
					intent.putExtra("carNum", carNum);
					startActivity(intent);
					closeAct();
				}
			}
		});

	}
	
	/**
	 * 车辆查重回调监听
	 */
	public abstract void OnCarcareckNumListener();
}
