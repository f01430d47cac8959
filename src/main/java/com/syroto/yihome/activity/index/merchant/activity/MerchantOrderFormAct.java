/*
 * Shows the user's orders as a paged, pull-to-refresh list that can be filtered by order status,
 * and handles actions on each order. At start, setOtherOper fetches the status categories through
 * queryReportType (type 1), which builds the filter bean and selects a matching row through
 * popOnclick; that resets paging and calls load, which posts to postOrderList. The static
 * onRefreshBoolean works as a busy flag: callers set it false before a load, and postOrderList
 * sets it true again on every outcome. Refresh, load-more, confirm-receipt and cancel only start a
 * new load while it is true. Returning from the pay or comment screens reloads the first page.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.YhStoreAct;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantOrderFormAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.BankOrderTypeBean;
import com.syroto.yihome.activity.index.merchant.http.moble.BankOrderTypeBeanInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainShopReportTypeInfo;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormInfo;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantMainShopReportTypeAdt;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHCommonUrl;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.XListViewUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantOrderFormAct extends BaseXListAct implements MerchantOrderFormAdt.ShopItemClick {
	private RadioButton myorderform1;
	private MerchantOrderFormAdt adapter;
	/**
	 * Receives the adapter's per-order button callbacks; setLayoutAndInit points it at this
	 * activity.
	 */
	private MerchantOrderFormAdt.ShopItemClick shopItemClick;
	private List<MerchantOrderFormInfo> rows=new ArrayList<MerchantOrderFormInfo>();
	/**
	 * True means no order-list request is pending. Because it is static, every instance of this
	 * activity shares one value.
	 */
	private static boolean onRefreshBoolean=true;
	private Dialog dialog;
	/**
	 * limit is the page size and offset the index of the first row wanted. load sends offset+limit
	 * as "limit": with offset 30 it sends limit 60 and offset 30.
	 */
	private int limit=30,offset=0;
	/**
	 * Status id sent with each load. It starts as "0" and is replaced by the id of the filter row
	 * the user picks.
	 */
	private String orderStatus="0";
	private TextView bank_Dorder_type;
	private LinearLayout ll_screen;
	private ImageView img_san;
	private PopupWindow popupWindow;
	private ImageView img_wu;

	/**
	 * Status categories used by the filter popup. It stays null until the type-1 response of
	 * queryReportType arrives, and until then the filter button does nothing.
	 */
	private BankOrderTypeBean bean;
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_orderform);
		getTitleBar().setTitleText("\u6211\u7684\u8ba2\u5355");
		setToBack();
		// initView passes shopItemClick to the adapter, so this assignment has to happen before
		// that call.
		shopItemClick=this;
	}
	@Override
	protected void initView() {
		myorderform1=(RadioButton) findViewById(R.id.myorderform1);
		myorderform1.setOnClickListener(this);
		findViewById(R.id.myorderform2).setOnClickListener(this);
		xListView=(XListView) findViewById(R.id.myorderformlist);
		adapter=new MerchantOrderFormAdt(context,rows,shopItemClick);
		XListViewUtil.initXListView(context, xListView, adapter, iXListViewListener, itemClickListener);
		img_san = (ImageView) findViewById(R.id.img_san);
		img_wu = (ImageView) findViewById(R.id.img_wu);
		// The list starts hidden behind the empty placeholder; postOrderList swaps them once at
		// least one row has loaded.
		img_wu.setVisibility(View.VISIBLE);
		xListView.setVisibility(View.GONE);

		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		ll_screen.setOnClickListener(this);
		bank_Dorder_type=(TextView) findViewById(R.id.bank_Dorder_type);
		
	}
	@Override
	protected void setViewOper() {
	
		
	}

	@Override
	protected void setOtherOper() {
		mapParam.clear();
		// Asks for the order-status categories. Type 1 turns them into the filter bean; the "0"
		// order id is not used on that path.
		mapParam.put("funId", "orderStatus");
		queryReportType(mapParam, "0",1);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myorderform1:
			// The first tab posts directly rather than through load, asking for incomplete orders
			// with status "0". Resetting offset to 0 makes postOrderList replace the rows instead
			// of appending to them.
			mapParam.clear();
			mapParam.put("offset", "0");
			mapParam.put("limit", "30");
			mapParam.put("isComplete", "0");
			mapParam.put("orderStatus", "0");
			orderStatus="0";
			offset=0;
			postOrderList(mapParam);
			break;
		case R.id.myorderform2:
			// The second tab asks for completed orders with status "6". Like the first tab, it
			// does not set the busy flag before posting.
			mapParam.clear();
			mapParam.put("offset", "0");
			mapParam.put("limit", "30");
			mapParam.put("isComplete", "1");
			mapParam.put("orderStatus", "6");
			orderStatus="6";
			offset=0;
			postOrderList(mapParam);
			break;
			//刷选
			case R.id.ll_screen:
				if (bean==null) break;

				// The popup is built once, on the first click, and reused. Later clicks only
				// toggle whether it is showing.
				if (popupWindow==null){
					img_san.setImageResource(R.drawable.chooseoder_down);
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View vPopWind = inflater.inflate(R.layout.bank_dialog_order, null);

					ListView bank_Dorder_list=(ListView) vPopWind.findViewById(R.id.bank_Dorder_list);
					LinearLayout ll_cancel=(LinearLayout) vPopWind.findViewById(R.id.ll_cancel);//取消

					bank_Dorder_list.setAdapter(new BankOrderDialogAdapter(context, bean));

					// 新建一个PopuWindow的对象，并初始化大小
					popupWindow = new PopupWindow(vPopWind,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
					// A background drawable together with setFocusable(true) lets a touch outside
					// the popup, or the back key, dismiss it.
					popupWindow.setBackgroundDrawable(new BitmapDrawable());

					popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					// Puts the arrow icon back after any dismissal, including by outside touch or
					// by the cancel row.
					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							img_san.setImageResource(R.drawable.chooseorder_up);
						}
					});
					popupWindow.setFocusable(true);

					bank_Dorder_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							// The list's adapter is built from bean, so position i indexes
							// bean.getRows() directly.
							popupWindow.dismiss();

							popOnclick(i);
						}
					});

					ll_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							popupWindow.dismiss();
						}
					});
					// Anchors the popup below ll_screen, moved right by the anchor's width and
					// down by 5 pixels.
					popupWindow.showAsDropDown(ll_screen,ll_screen.getWidth(),5);
				}else{
					if (popupWindow.isShowing()){
						popupWindow.dismiss();
					}else {
						img_san.setImageResource(R.drawable.chooseoder_down);
						popupWindow.showAsDropDown(ll_screen,ll_screen.getWidth(),5);
					}
				}

				break;
		default:
			break;
		}
	}
	/**
	 * Applies the filter row at index i: it shows the row's name, takes its id as the new
	 * orderStatus and restarts from the first page. It does not check onRefreshBoolean, so it can
	 * start a load while another is still pending.
	 */
	public void popOnclick(int i) {
		bank_Dorder_type.setText(bean.getRows().get(i).getName());
		orderStatus=bean.getRows().get(i).getId();
		offset=0;
		rows.clear();
		onRefreshBoolean=false;
		load();
	}
	public void load() {
		// Notifying before the request lets an empty list show right away when the caller has just
		// cleared rows.
		adapter.notifyDataSetChanged();
		mapParam.clear();
		mapParam.put("limit", (offset+limit)+"");
		mapParam.put("offset", offset+"");
		mapParam.put("orderStatus", orderStatus);
		postOrderList(mapParam);
		
	}
	/**
	 * On success, the first page (offset 0) replaces the rows and later pages are appended. The
	 * placeholder shows whenever the combined list is empty. Every path, whether error, server
	 * failure or parse exception, stops the list's refresh and load-more indicators and clears the
	 * busy flag, so another load can start.
	 */
	public void postOrderList(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,"https://backend.example/guantong/order/query_list.htm", mapParam, new YHResultCallback<String>(context) {
			
			@Override
			public void onBefore(Request request) {
				
				
			}
			
			@Override
			public void onError(Request request, Exception e) {
				xListView.stop();
				onRefreshBoolean=true;
			}
			
			@Override
			public void onResponse(String response) {
				try {
					MerchantOrderFormInfo baInfo=YHResponse.getResult(context, response, MerchantOrderFormInfo.class);
					if (baInfo.isSuccess()) {
						img_wu.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						// The tab handlers reset offset without clearing rows, so this check is
						// what keeps an old page from being kept when a new first page arrives.
						if (offset == 0) rows.clear();
						rows.addAll(baInfo.getRows());
						if (rows.size()>0){
							img_wu.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
						}
						adapter.setRows(rows);
						adapter.notifyDataSetChanged();
						xListView.stop();
						onRefreshBoolean=true;
					}else {
						xListView.stop();
						onRefreshBoolean=true;
						baInfo.toastShow(context, "\u64cd\u4f5c\u5931\u8d25");
					}
				}  catch (Exception e) {
					xListView.stop();
					onRefreshBoolean=true;
					e.printStackTrace();
				}
			}
			
			@Override
			public void onAfter() {
	
				
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		MerchantOrderFormInfo orderFormInfo=(MerchantOrderFormInfo) parent.getAdapter().getItem(position);
		// The chosen order reaches the detail screen through YHAppConfig.hashMap under "formInfo",
		// not through the intent. The status check then picks the ongoing or history detail
		// screen.
		YHAppConfig.hashMap.put("formInfo", orderFormInfo);
		if(!"6".equals(orderFormInfo.getOrderStatus())){// status 6 is a completed order
			startAct(MerchantOrderFormDesContinueAct.class);
		}else{
			startAct(MerchantOrderFormDesHistoryAct.class);
		}
		
	}
	
	/**
	 * Fetches the shop detail for an order. It copies the order's shopId onto the result and then
	 * navigates the same way shopItemClick does.
	 */
	public void postShop(ConcurrentHashMap<String, String> mapParam,final MerchantOrderFormInfo orderFormInfo) {
		YHHttpFrameExtend.okHttpPostAsyn(context,"https://backend.example/guantong/shop/query_detail.htm", mapParam, new YHResultCallback<String>(context) {
			
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}
			
			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}
			
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					MerchantMainInfo storeInfo=YHResponse.getResult(context, response, MerchantMainInfo.class);
					if (storeInfo.isSuccess()){
						MerchantMainInfo info=storeInfo.getData();
						info.setShopId(orderFormInfo.getShopId());
						Intent intent;
						// A shop id equal to YHCommonUrl.SHOPID opens YhStoreAct. Any other id is
						// stored under "shopId" for MerchantMainShopAct to read.
						if (YHCommonUrl.SHOPID.equals(info.getShopId())){
							intent = new Intent(context,YhStoreAct.class);
						}else {
							YHAppConfig.hashMap.put("shopId",info.getShopId());
							intent = new Intent(context,MerchantMainShopAct.class);
						}
						startActivity(intent);
					}else {
						storeInfo.toastShow(context, "\u64cd\u4f5c\u5931\u8d25");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onAfter() {
				super.onAfter();
			}
		});
	}
	/**
	 * Pull-to-refresh restarts at offset 0, and load-more advances offset by limit. After two
	 * load-mores, for example, offset is 60 and load sends limit 90, offset 60. While a load is
	 * pending, both only show a toast.
	 */
	XListView.IXListViewListener iXListViewListener=new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			if (onRefreshBoolean) {
				rows.clear();
				offset=0;
				onRefreshBoolean=false;
				load();
			}else {
				YHToastUtil.YIHOMEToast(context, "\u6b63\u5728\u83b7\u53d6\uff0c\u8bf7\u7a0d\u540e...");
			}
		}
		
		@Override
		public void onLoadMore() {
			if (onRefreshBoolean) {
				onRefreshBoolean=false;
				offset+=limit;
				load();
			}else {
				YHToastUtil.YIHOMEToast(context, "\u6b63\u5728\u83b7\u53d6\uff0c\u8bf7\u7a0d\u540e...");
			}
			
		}
	};
	@Override
	public void shopItemClick(MerchantOrderFormInfo orderFormInfo) {

		Intent intent;
		if (YHCommonUrl.SHOPID.equals(orderFormInfo.getShopId())){
			intent = new Intent(context,YhStoreAct.class);
		}else {
			YHAppConfig.hashMap.put("shopId",orderFormInfo.getShopId());
			intent = new Intent(context,MerchantMainShopAct.class);
		}

		startActivity(intent);
	}
	@Override
	public void payItemClick(MerchantOrderFormInfo orderFormInfo) {
		// The total amount is sent under both "realPayAmountStr" and "totalAmt". Request code
		// 10001 makes onActivityResult reload the list when the pay screen returns.
		Intent intent=new Intent(context, MerchantMainShopFormPayAct.class);
		intent.putExtra("logoPic", orderFormInfo.getLogoPic());
		intent.putExtra("realPayAmountStr", orderFormInfo.getTotalAmt());
		intent.putExtra("shopName", orderFormInfo.getShopName());
		intent.putExtra("orderId", orderFormInfo.getOrderId());
		intent.putExtra("totalAmt", orderFormInfo.getTotalAmt());
		startActivityForResult(intent,10001);
		YHAppConfig.hashMap.put("payShopId",orderFormInfo.getShopId());
	}
	@Override
	public void sureItemClick(MerchantOrderFormInfo orderFormInfo) {
		mapParam.clear();
		mapParam.put("orderId", orderFormInfo.getOrderId());
		postSureReceiving(mapParam);
	}
	
	/**
	 * After a successful confirmation, the list reloads from the first page only when no load is
	 * pending. Otherwise a toast is shown and the list stays as it was.
	 */
	public void postSureReceiving(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,"https://backend.example/guantong/order/affirm_order_goods.htm", mapParam, new YHResultCallback<String>(context) {
			
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}
			
			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}
			
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					BaseInfo baInfo=YHResponse.getResult(context, response, BaseInfo.class);
					if (baInfo.isSuccess()) {
						if (onRefreshBoolean) {
							rows.clear();
							offset=0;
							onRefreshBoolean=false;
							load();
						}else {
							YHToastUtil.YIHOMEToast(context, "\u6b63\u5728\u83b7\u53d6\uff0c\u8bf7\u7a0d\u540e...");
						}
						//if true;my order reload list;
					}else {
						baInfo.toastShow(context, "\u64cd\u4f5c\u5931\u8d25");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onAfter() {
				super.onAfter();
			}
		});
	}
	
	@Override
	public void cancelItemClick(MerchantOrderFormInfo orderFormInfo) {
		mapParam.clear();
		mapParam.put("funId", "OrderCancel");
		queryReportType(mapParam, orderFormInfo.getOrderId(),2);
	}
	
	@Override
	public void commentItemClick(MerchantOrderFormInfo orderFormInfo) {
		
		Intent intent=new Intent(this,MerchantOrderFormDesHistoryCommentAct.class);
		intent.putExtra("orderId", orderFormInfo.getOrderId()+"");
		startActivityForResult(intent,10001);
	}
	
	/**
	 * Shared category query. type 1 builds the status filter, and type 2 opens the cancel-reason
	 * dialog for orderId. The response is parsed as MerchantMainShopReportTypeInfo in both cases.
	 */
	public void queryReportType(ConcurrentHashMap<String, String> mapParam,final String orderId,final int type) {
		YHHttpFrameExtend.okHttpPostAsyn(context,"https://backend.example/guantong/catego/query_list.htm", mapParam, new YHResultCallback<String>(context) {
			
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}
			
			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					MerchantMainShopReportTypeInfo info=YHResponse.getResult(context, response, MerchantMainShopReportTypeInfo.class);
					if (info.isSuccess()) {
						if (type==1){
							bean=new BankOrderTypeBean();
							// This local list shadows the activity's rows field, so the order rows
							// are not touched here.
							List<BankOrderTypeBeanInfo> rows=new ArrayList<>();
							for (int i=0;i<info.getRows().size();i++){
								BankOrderTypeBeanInfo b=new BankOrderTypeBeanInfo();
								b.setName(info.getRows().get(i).getCategoName());
								b.setId(info.getRows().get(i).getCategoId());
								rows.add(b);
							}
							bean.setRows(rows);
							// Every row whose name equals the fixed label triggers popOnclick, so
							// two matching rows would start two loads. If none match, setOtherOper
							// leads to no list load at all.
							for (int i=0;i<bean.getRows().size();i++){
								if ("\u5168\u90e8\u8ba2\u5355".equals(bean.getRows().get(i).getName())){
									popOnclick(i);
								}
							}
						}else if (type==2) {
							// A new reason dialog opens only when myDialog3 is null or not
							// showing, which keeps repeated cancel taps from stacking dialogs.
							if(myDialog3 == null || !myDialog3.isShowing()) {
								togo(info.getRows(), orderId);
							}
						}

					}else {
						info.toastShow(context, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Builds a new reason dialog on each call from the given reason rows. Dismissing it through
	 * the close icon or an outside touch cancels nothing.
	 */
	public void togo(List<MerchantMainShopReportTypeInfo> rows,final String orderId) {
		dialog=new Dialog(context,R.style.loadingdialog);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.seller_dialog_order, null);
		layout.setMinimumWidth(10000);
		ImageView iv_order_no=(ImageView) layout.findViewById(R.id.iv_order_no);
		ListView listView=(ListView) layout.findViewById(R.id.lv_report_type);
		MerchantMainShopReportTypeAdt xclassadapter = new MerchantMainShopReportTypeAdt(this,rows);
		listView.setAdapter(xclassadapter);
		
		iv_order_no.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a reason closes the dialog and sends the order id together with the
				// reason's category id and name to the cancel endpoint.
				dialog.dismiss();
				MerchantMainShopReportTypeInfo type=(MerchantMainShopReportTypeInfo) parent.getAdapter().getItem(position);
				mapParam.clear();
				mapParam.put("orderId", orderId);
				mapParam.put("reasonId", type.getCategoId());
				mapParam.put("reason", type.getCategoName());
				postcancelReceiving(mapParam);
				
			}
		});
		Window w = dialog.getWindow();
		// Centers the dialog's window before its content is set and it is shown.
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
	}
	/**
	 * Cancels the order with the chosen reason, then reloads under the same busy-flag rule as
	 * postSureReceiving.
	 */
	public void postcancelReceiving(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,"https://backend.example/guantong/order/cancel_order.htm", mapParam, new YHResultCallback<String>(context) {
			
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}
			
			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}
			
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					BaseInfo baInfo=YHResponse.getResult(context, response, BaseInfo.class);
					if (baInfo.isSuccess()) {
						if (onRefreshBoolean) {
							rows.clear();
							offset=0;
							onRefreshBoolean=false;
							load();
						}else {
							YHToastUtil.YIHOMEToast(context, "\u6b63\u5728\u83b7\u53d6\uff0c\u8bf7\u7a0d\u540e...");
						}
					}else {
						baInfo.toastShow(context, "\u64cd\u4f5c\u5931\u8d25");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onAfter() {
				super.onAfter();
			}
		});
	}
	/**
	 * Lists the status names from the filter bean for the popup; an item's position is its index
	 * in bean.getRows().
	 */
	class BankOrderDialogAdapter extends BaseAdapter {

		private Context context;
		private BankOrderTypeBean typelist;

		public BankOrderDialogAdapter( Context context, BankOrderTypeBean typelist ) {
			super();
			this.context = context;
			this.typelist = typelist;
		}

		@Override
		public int getCount() {
			// Returns 0 when the row list is null as well as when it is empty, so a bean without
			// rows shows an empty popup.
			return (typelist.getRows() != null && typelist.getRows().size() > 0) ? typelist.getRows().size() : 0;
		}

		@Override
		public Object getItem( int position ) {
			return typelist.getRows().get(position);
		}

		@Override
		public long getItemId( int position ) {
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent ) {
			// Views are recycled through the tag holder, so only a newly inflated row does the
			// findViewById lookup.
			Holder_order_dialog holder = null;

			if( convertView == null ) {
				convertView = View.inflate(context, R.layout.bank_item_dialog_order, null);
				holder = new Holder_order_dialog();
				holder.bank_dialog_name=(TextView) convertView.findViewById(R.id.bank_dialog_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder_order_dialog) convertView.getTag();
			}
			holder.bank_dialog_name.setText(typelist.getRows().get(position).getName());
			return convertView;
		}

	}
	/**
	 * Holds the row's views so that recycled rows skip the lookups.
	 */
	static class Holder_order_dialog  {
		ImageView bank_dialog_lin;
		TextView bank_dialog_name;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request code and result, including a cancelled pay or comment screen. It
		// resets paging to the first 30 rows and reloads without checking the busy flag.
		super.onActivityResult(requestCode, resultCode, data);
		rows.clear();
		limit=30;
		offset=0;
		onRefreshBoolean=false;
		load();
	}
}
