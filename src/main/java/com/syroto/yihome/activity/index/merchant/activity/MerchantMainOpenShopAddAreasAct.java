/*
 * Lets the user choose several residential compounds for a shop, on top of the inherited
 * plot-picking screen. setOtherOper seeds the selection from the static
 * MerchantMainOpenShopAddAct.list, adds the user's current compound and shows everything in a
 * grid. Tapping a plot in the inherited list adds it unless its id is already selected. Tapping a
 * row's remove mark deletes it unless it is the current compound. The save button writes the
 * selection back to the static field, broadcasts MERCHANTSELECTAREAS and closes the screen.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.Areas;
import com.syroto.yihome.activity.personal.PlotSelectAct;
import com.syroto.yihome.activity.personal.moble.PlotInfo;
import com.syroto.yihome.adapter.CommonAdapter;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.util.YHToastUtil;

import java.util.ArrayList;

public class MerchantMainOpenShopAddAreasAct extends PlotSelectAct{

	/**
	 * The selected areas, read by the grid adapter and changed by item clicks and remove marks.
	 * Save hands this same list object to the static field rather than a copy.
	 */
	private ArrayList <Areas> list = new ArrayList<Areas>();
	private GridView gridView;
	private TextView personal_data_BC;
	private MyGridAdapter listadapter;
	@Override
	protected void setLayoutAndInit() {
		super.setLayoutAndInit();
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void setViewOper() {
		super.setViewOper();
	}
	@Override
	protected void setOtherOper() {
		signed = "1";
		gridView = (GridView) findViewById(R.id.mersonal_select_xq_grid);
		gridView.setVisibility(View.VISIBLE);
		personal_data_BC = (TextView) findViewById(R.id.personal_data_BC);
		personal_data_BC.setVisibility(View.VISIBLE);
		personal_data_BC.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					//通过静态字段传到上一层
					MerchantMainOpenShopAddAct.list = list;
					
					Intent intent = new Intent(YHConstant.MERCHANTSELECTAREAS);
					sendBroadcast(intent);
					closeAct();
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
		// Copies the earlier selection so that reopening the screen shows it again. A null static
		// list leaves the selection starting empty.
		if(MerchantMainOpenShopAddAct.list != null){
			list.addAll(MerchantMainOpenShopAddAct.list);
		}else{
			list = new ArrayList<Areas>();
		}
		// The current compound is appended only when its id is not already in the copied list, so
		// it appears once. Rows with this id never show a remove mark.
		Areas area = new Areas();
		area.setId(AppCom.getUserData(context).getUsingGardenId());
		area.setName(AppCom.getUserData(context).getUsingGardenName());
		boolean bl = isArea(area);
		if(bl)
			list.add(area);
		// The adapter reads the outer list directly, so it is created only after the list is
		// filled.
		listadapter = new MyGridAdapter(this);
		gridView.setAdapter(listadapter);
		listadapter.notifyDataSetChanged();
		super.setOtherOper();
	}
	
	
	/**
	 * 布局Grid
	 * 
	 * @ClassName: MyGridAdapter
	 */
	class MyGridAdapter extends CommonAdapter {
		protected MyGridAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are inflated once and reused through the ViewHolder tag; only the text and the
			// remove mark are refreshed per row.
			final Areas area = (Areas) getItem(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.activity_merchant_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tx_name = (TextView) convertView
						.findViewById(R.id.tx_name);
				viewHolder.tx_x = (TextView) convertView.findViewById(R.id.tx_x);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tx_name.setText(area.getName());
			// INVISIBLE rather than GONE keeps the mark's space, so the current compound's row
			// lines up with the others.
			boolean bl = isDefaultArea(area.getId());
			if(!bl){
				viewHolder.tx_x.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tx_x.setVisibility(View.INVISIBLE);
			}
			viewHolder.tx_x.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The check is repeated at click time. The current compound is refused with a
					// toast and stays in the list.
					boolean bl = isDefaultArea(area.getId());
					if(!bl){
						list.remove(position);
						listadapter.notifyDataSetChanged();
					}else{
						YHToastUtil.YIHOMEToast(context, "当前小区不能取消！");
					}
				}
			});
			return convertView;
		}

	}
	static class ViewHolder {
		TextView tx_name;
		TextView tx_x;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows of the inherited list are PlotInfo objects. A plot with a null id or name is
		// ignored without feedback.
		PlotInfo plot = (PlotInfo) parent.getAdapter().getItem(position);
		if(plot.getId() != null && plot.getName() != null){
			Areas area = new Areas();
			area.setId(plot.getId());
			area.setName(plot.getName());
			// For example, tapping the same plot twice adds it the first time; the second time
			// isArea finds the id and shows the "已添加" toast.
			boolean bl = isArea(area);
			if(bl){
				list.add(area);
				listadapter.notifyDataSetChanged();
			}else{
				YHToastUtil.YIHOMEToast(context, "已添加");
			}
		}
	}
	/**
	 * 判断是否在列表中存在
	 * 
	 * @param area
	 * @return 不存在时为true
	 */
	public boolean isArea(Areas area) {
		// Linear scan by id. Entries where either id is null never match, so an area with a null
		// id always counts as new.
		boolean bl = true;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() != null && area.getId() != null) {
				if (list.get(i).getId().equals(area.getId())) {
					bl = false;
					break;
				}
			}
		}
		return bl;
	}
	/**
	 * 判断是否是默认小区
	 */
	public boolean isDefaultArea(String id){
		// A null argument compares unequal and gives false.
		String id2 = AppCom.getUserData(context).getUsingGardenId();
		if(id2.equals(id)){
			return true;
		}else{
			return false;
		}
	}
}
