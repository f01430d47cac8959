/*
 * Shows a paged, pull-to-refresh list of merchants, filtered by a category id and an optional sort
 * order, and lets the user change both through two drop-down popups. Most reload paths clear the
 * list, reset the offset and call load. load builds the query and hands it to postShop, which
 * appends the results and, when it finishes, reopens the busy flag. The sort popup builds the same
 * query inline instead of calling load. The category popup has two columns: postAddStyle fetches
 * either top-level or child categories, and isLeft decides which column gets them.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantMainAdt;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantMainClassifyAllAdt;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantMainClassifyCompositeAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainClassifyInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.solbelor.pullref.xlistview.XListView.IXListViewListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantMainClassifyAct extends BaseXListAct{
	/**
	 * Header labels for the two popups. txRightDraw gives each a down arrow while its popup is
	 * open and an up arrow once it is dismissed.
	 */
	private TextView composite;
	private TextView allitem;
	private PopupWindow popupWindow;
	private PopupWindow popupWindowComposited;
	/**
	 * Anchor view that both popups drop down beneath.
	 */
	private View view;
	private View contentView;
	private ListView listViewLeft;
	private ListView listViewRight;
	private ListView listViewComposited;
	/**
	 * The same list object is given to the adapter. Refreshes and filter changes clear it, and
	 * postShop appends each page to it.
	 */
	List<MerchantMainInfo> mainInfos = new ArrayList<MerchantMainInfo>();
	private MerchantMainAdt adapter;
	/**
	 * True means the next category response fills the left column and opens the popup. False means
	 * it fills the right column with the children of a tapped left item.
	 */
	private boolean isLeft = true;
	/**
	 * Category that filters the merchant list. It starts at the root type and is replaced by a
	 * left or right pick.
	 */
	private String allTypeId = YHConstant.merchantStyle;
	/**
	 * Row index of the last chosen sort option, passed to the sort adapter each time that popup is
	 * rebuilt.
	 */
	private int centerPosition = 0;
	/**
	 * Busy flag for merchant requests, where true means idle. Being static, it is shared by every
	 * instance of this activity. It is set false before a request and back to true in postShop's
	 * onAfter.
	 */
	private static boolean onRefreshBoolean = true;
	private String leftTypeId;
	private int limit = 30;
	private int offset = 0;
	/**
	 * Null until a sort option is picked. After that, load sends it as orderBy on every later
	 * page.
	 */
	private String sortOrder;
	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.activity_merchant_classify);
	}

	@Override
	protected void initView() {
		findViewById(R.id.toback).setOnClickListener(this);
		findViewById(R.id.merchant_search).setOnClickListener(this);
		TextView classTitle = (TextView) findViewById(R.id.classTitle);
		classTitle.setText(YHConstant.merchantTitle);
		xListView = (XListView) findViewById(R.id.merchant_classlist);
		adapter = new MerchantMainAdt(context, mainInfos);
		XListViewUtil.initXListView(context, xListView, adapter, iXListViewListener, itemClickListener);
		view = findViewById(R.id.diadeal);
		composite = (TextView) findViewById(R.id.tx_composite);
		allitem = (TextView) findViewById(R.id.tx_allitem);
		findViewById(R.id.ll_allitem).setOnClickListener(this);
		findViewById(R.id.ll_composite).setOnClickListener(this);
		findViewById(R.id.ll_select).setOnClickListener(this);
	}

	/**
	 * Notifies the adapter first, so a list its caller just cleared is redrawn empty before
	 * results arrive. The limit sent is offset plus page size: with offset 30 it sends limit "60"
	 * and offset "30".
	 */
	public void load() {
		adapter.notifyDataSetChanged();
		mapParam.clear();
		mapParam.put("limit", (offset+limit)+"");
		mapParam.put("offset", offset+"");
		mapParam.put("typeId", allTypeId);
		if (sortOrder != null) {
			mapParam.put("orderBy", sortOrder);
		}
		postShop(mapParam);
	}

	@Override
	protected void setViewOper() {

	}

	@Override
	protected void setOtherOper() {
		// Because the flag is static, this first load is skipped if a request started elsewhere
		// has not finished yet.
		if (onRefreshBoolean) {
			mainInfos.clear();
			offset = 0;
			onRefreshBoolean = false;
			load();
		}
	}

	IXListViewListener iXListViewListener = new IXListViewListener() {
		@Override
		public void onRefresh() {
			if (onRefreshBoolean) {
				mainInfos.clear();
				offset = 0;
				onRefreshBoolean = false;
				load();
			} else {
				YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
			}
		}

		@Override
		public void onLoadMore() {
			// Load-more keeps the current rows, and postShop appends the new page. The offset
			// moves by the page size: 0, then 30, then 60.
			if (onRefreshBoolean) {
				onRefreshBoolean = false;
				offset = offset + limit;
				load();
			} else {
				YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
			}
		}
	};

	private void initPopWin() {
		// Builds a fresh popup on every tap of ll_allitem. It is not shown here; postAddStyle
		// shows it once the left-column data has arrived.
		contentView = LayoutInflater.from(context).inflate(R.layout.activity_merchant_classify_alldialog, null);
		listViewLeft = (ListView) contentView.findViewById(R.id.merchant_class_left);
		listViewRight = (ListView) contentView.findViewById(R.id.merchant_class_right);
		listViewLeft.setOnItemClickListener(leftClickListener);
		listViewRight.setOnItemClickListener(rightClickListener);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A background drawable lets the focusable popup close on an outside touch or a back press
		// on older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		View pop_botton = contentView.findViewById(R.id.pop_botton);
		pop_botton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				isLeft = true;
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Resets the column choice, so the next opening fills the left column again.
				isLeft = true;
				txRightDraw(allitem, R.drawable.merchant_up);
			}
		});
	}

	OnItemClickListener leftClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Set before the request, so the postAddStyle response fills the right column instead
			// of reopening the popup.
			isLeft = false;
			MerchantMainClassifyInfo classifyInfo = (MerchantMainClassifyInfo) parent.getAdapter().getItem(position);
			leftTypeId = classifyInfo.getTypeId();
			allTypeId = leftTypeId;
			String shopCount = classifyInfo.getShopCount();
			// "0".equals is null-tolerant. Only the exact string "0" closes the popup and reloads
			// the list with this category. Any other value, null included, fetches the category's
			// children.
			if ("0".equals(shopCount)) {
				popupWindow.dismiss();
				if (onRefreshBoolean) {
					mainInfos.clear();
					offset = 0;
					onRefreshBoolean = false;
					load();
				} else {
					YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
				}
			} else {
				mapParam.clear();
				// The literal string "null" is sent as the value.
				mapParam.put("isShowShopCount", "null");
				mapParam.put("parentTypeId", classifyInfo.getTypeId());
				postAddStyle(mapParam); // 请求右面的数据
			}
		}
	};

	OnItemClickListener rightClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A right-column pick ends the selection: the column flag is restored, the popup
			// closes and the list reloads filtered by that category.
			isLeft = true;
			MerchantMainClassifyInfo classifyInfo = (MerchantMainClassifyInfo) parent.getAdapter().getItem(position);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			String rightTypeId = classifyInfo.getTypeId();
			allTypeId = rightTypeId;
			if (onRefreshBoolean) {
				mainInfos.clear();
				offset = 0;
				onRefreshBoolean = false;
				load();
			} else {
				YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
			}
		}

	};

	/**
	 * Parses the reply into MerchantMainInfo. On success its rows are appended to mainInfos and
	 * the adapter is refreshed; a failure result goes to toastShow. A parse exception is printed
	 * and the list is left as it was.
	 */
	public void postShop(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://merchant.example/api/shop/query_list.htm", mapParam, new YHResultCallback<String>(context) {
			MerchantMainInfo mainInfo;

			@Override
			public void onBefore(Request request) {
			}

			@Override
			public void onResponse(String response) {
				try {
					mainInfo = YHResponse.getResult(context, response, MerchantMainInfo.class);
					if (mainInfo.isSuccess()) {
						mainInfos.addAll(mainInfo.getRows());
						adapter.setMainInfos(mainInfos);
						adapter.notifyDataSetChanged();
					} else {
						mainInfo.toastShow(context, "操作失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onAfter() {
				// Ends the list's refresh or load-more animation and reopens the busy flag.
				// Without this the flag would stay false, and every later request would only show
				// the busy toast.
				xListView.stop();
				onRefreshBoolean = true;
			}
		});
	}

	private void initPopWinCenter() {
		// The local contentView hides the field of the same name. Only the list and the popup are
		// kept, and onClick sets the adapter after this returns.
		View contentView = LayoutInflater.from(context).inflate(R.layout.activity_merchant_classify_compositedialog,
				null);
		listViewComposited = (ListView) contentView.findViewById(R.id.merchant_class_composited);
		listViewComposited.setOnItemClickListener(compositedClickListener);
		popupWindowComposited = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindowComposited.setBackgroundDrawable(new BitmapDrawable());
		popupWindowComposited.setTouchable(true);
		View pop_botton = contentView.findViewById(R.id.pop_botton);
		pop_botton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowComposited.dismiss();
			}
		});
		popupWindowComposited.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				txRightDraw(composite, R.drawable.merchant_up);
			}
		});
	}

	OnItemClickListener compositedClickListener = new OnItemClickListener() {
		private String orderBy;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (popupWindowComposited != null) {
				popupWindowComposited.dismiss();
			}
			centerPosition = position;
			// The sort value is the adapter's item at that row, cast to a String.
			orderBy = (String) parent.getAdapter().getItem(position);
			sortOrder = orderBy;
			// Same query as load, but with orderBy taken from this pick. The adapter is notified
			// right after clearing, so the list empties at once.
			if (onRefreshBoolean) {
				mainInfos.clear();
				adapter.notifyDataSetChanged();
				offset = 0;
				onRefreshBoolean = false;
				mapParam.clear();
				mapParam.put("limit", (offset+limit)+"");
				mapParam.put("offset", offset+"");
				mapParam.put("typeId", allTypeId);
				mapParam.put("orderBy", orderBy);
				postShop(mapParam);
			} else {
				YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.merchant_search:
			startAct(MerchantMainSearchAct.class);
			break;
		case R.id.ll_allitem:
			// The category popup appears only when the root category response arrives, inside
			// postAddStyle.
			txRightDraw(allitem, R.drawable.merchant_down);
			initPopWin();
			mapParam.clear();
			mapParam.put("isShowShopCount", "null");
			mapParam.put("parentTypeId", YHConstant.merchantStyle);
			postAddStyle(mapParam);
			break;
		case R.id.ll_composite:
			txRightDraw(composite, R.drawable.merchant_down);
			// The sort popup is shown immediately: its rows come from the adapter, not from a
			// request.
			initPopWinCenter();
			MerchantMainClassifyCompositeAdt compositeAdt = new MerchantMainClassifyCompositeAdt(context, centerPosition);
			listViewComposited.setAdapter(compositeAdt);
			popupWindowComposited.showAsDropDown(view, 0, 0);
			break;
		case R.id.ll_select:
			YHToastUtil.YIHOMEToast(context, "暂未开通");
			break;
		default:
			break;
		}
	}

	/**
	 * setBounds is required because setCompoundDrawables draws a drawable at its own bounds.
	 * Without it the icon would not appear.
	 */
	private void txRightDraw(TextView textView, int id) {
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * The response is routed by isLeft as it stands when the reply arrives. This request does not
	 * touch the busy flag, so category requests are not gated.
	 */
	public void postAddStyle(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://merchant.example/api/shop/type/query_simple_list.htm", mapParam,
				new YHResultCallback<String>(context) {
					MerchantMainClassifyInfo classifyInfo;

					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onResponse(String response) {
						try {
							classifyInfo = YHResponse.getResult(context, response, MerchantMainClassifyInfo.class);
							if (classifyInfo.isSuccess()) {
								if (isLeft) {
									MerchantMainClassifyAllAdt adapterLeft = new MerchantMainClassifyAllAdt(context,
											classifyInfo.getRows(), isLeft);
									listViewLeft.setAdapter(adapterLeft);
									popupWindow.showAsDropDown(view, 0, 0);
								} else {
									List<MerchantMainClassifyInfo> mainClassifyInfos = classifyInfo.getRows();
									// A null or empty child list means the tapped left category
									// has no subcategories. It is then used as the filter: the
									// popup closes and the merchant list reloads.
									if (mainClassifyInfos != null && mainClassifyInfos.size() > 0) {
										MerchantMainClassifyAllAdt adapterRight = new MerchantMainClassifyAllAdt(context,
												classifyInfo.getRows(), isLeft);
										listViewRight.setAdapter(adapterRight);
									} else {
										popupWindow.dismiss();
										if (onRefreshBoolean) {
											mainInfos.clear();
											offset = 0;
											onRefreshBoolean = false;
											load();
										} else {
											YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
										}
									}
								}
							} else {
								classifyInfo.toastShow(context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// The shop id reaches the shop screen through the global YHAppConfig.hashMap rather than
		// an Intent extra.
		MerchantMainInfo mainInfo = (MerchantMainInfo) parent.getAdapter().getItem(position);
		YHAppConfig.hashMap.put("shopId", mainInfo.getShopId());
		startAct(MerchantMainShopAct.class);
	}
}
