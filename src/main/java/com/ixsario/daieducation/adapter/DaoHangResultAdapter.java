/*
 * Turns Baidu map transit route lines into list rows, one per route. getView formats each route's
 * duration and distance through Utils. It then walks the route's steps to total the walking
 * distance and chain the bus and subway line titles. The entrance of the first such step becomes
 * the start address.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.util.Utils;

import java.util.List;

public class DaoHangResultAdapter extends BaseAdapter {

	private List<TransitRouteLine> transitRouteLines;

	private Context context;

	public DaoHangResultAdapter(Context context, List<TransitRouteLine> transitRouteLines) {
		super();
		this.context = context;
		this.transitRouteLines = transitRouteLines;
	}

	@Override
	public int getCount() {
		// A null route list counts as zero rows, so the list view asks for no items.
		return transitRouteLines == null ? 0 : transitRouteLines.size();
	}

	@Override
	public Object getItem(int position) {
		return transitRouteLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dhr, null);
			holder = new ViewHolder();
			holder.tv_item_dhr_gj = (TextView) convertView.findViewById(R.id.tv_item_dhr_gj);
			holder.tv_item_dhr_time = (TextView) convertView.findViewById(R.id.tv_item_dhr_time);
			holder.tv_item_dhr_totlem = (TextView) convertView.findViewById(R.id.tv_item_dhr_totlem);
			holder.tv_item_dhr_bxm = (TextView) convertView.findViewById(R.id.tv_item_dhr_bxm);
			holder.tv_item_dhr_startaddress = (TextView) convertView.findViewById(R.id.tv_item_dhr_startaddress);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		List<TransitRouteLine.TransitStep> transitSteps = transitRouteLines.get(position).getAllStep();
		String busline = null;
		String startAddress = null;
		// The line text is cleared first and overwritten after the loop with busline, which stays
		// null when the route has no bus or subway step.
		holder.tv_item_dhr_gj.setText("");
		holder.tv_item_dhr_time.setText(Utils.utilTime(transitRouteLines.get(position).getDuration()));
		holder.tv_item_dhr_totlem.setText(Utils.utilM(transitRouteLines.get(position).getDistance()));
		// Running total of walking step distances, passed to Utils.utilM for the walk label.
		int iWakling = 0;
		
		// Walking steps add up their distances. Each SUBWAY or BUSLINE step appends its vehicle
		// title, so bus A then bus B gives "A>>>B". Step types are matched by enum name.
		for(int i = 0; i < transitSteps.size(); i++){
			TransitRouteLine.TransitStep.TransitRouteStepType stepType = transitSteps.get(i).getStepType();
			
			if (stepType.name().equals("WAKLING")) {
				iWakling += transitSteps.get(i).getDistance();
			}
			
			if (stepType.name().equals("SUBWAY") || stepType.name().equals("BUSLINE")) {
				// The entrance title is re-encoded through getBytes and new String with the
				// platform default charset; only the first transit step's value is kept as
				// startAddress.
				String entranceTitle = new String(transitSteps.get(i).getEntrance().getTitle().getBytes());
				if (busline != null) {
					busline = busline + ">>>" +transitSteps.get(i).getVehicleInfo().getTitle();
				}else {
					busline = transitSteps.get(i).getVehicleInfo().getTitle();
				}
				
				if (startAddress == null) {
					startAddress = entranceTitle;
				}
			}
			
		}
		// The walk label is 步行 followed by the formatted total, which is 0 when no step matched as
		// walking.
		holder.tv_item_dhr_bxm.setText("步行"+Utils.utilM(iWakling));
		// startAddress is null when the route has no SUBWAY or BUSLINE step.
		holder.tv_item_dhr_startaddress.setText(startAddress);
		holder.tv_item_dhr_gj.setText(busline);
	
		convertView.setTag(holder);
		return convertView;
	}
	
	 class ViewHolder{
		 private TextView tv_item_dhr_gj;
		 private TextView tv_item_dhr_time;
		 private TextView tv_item_dhr_totlem;
		 private TextView tv_item_dhr_bxm;
		 private TextView tv_item_dhr_startaddress;
	 }

}
