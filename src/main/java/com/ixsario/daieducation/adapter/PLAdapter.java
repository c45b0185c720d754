/*
 * Shows comments (PingLunEntity) in item_pinglun rows with the author's avatar, name, time and
 * text. Any nested replies are laid out as extra item_plz rows inside the comment's own
 * LinearLayout. ID is the client ID whose comments and replies get the "（商家）" (merchant) mark
 * after the author name. Taps on a row's reply text report the comment position through
 * OnPLclickLister. The list is kept by reference, and a null list counts as empty.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.PingLunEntity;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.RoundImageView;

import java.util.List;

public class PLAdapter extends BaseAdapter {
	private OnPLclickLister onPLclickLister;
	private Context context;
	private List<PingLunEntity> pingLunEntities;
	/**
	 * Each entity's sClientID is compared against this value with equals, so entities need a
	 * non-null sClientID. A null ID here simply never matches.
	 */
	private String ID;
	
	public PLAdapter(Context context, OnPLclickLister onPLclickLister, List<PingLunEntity> pingLunEntities ,String ID) {
		this.context = context;
		this.onPLclickLister = onPLclickLister;
		this.pingLunEntities = pingLunEntities;
		this.ID = ID;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return pingLunEntities != null ? pingLunEntities.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pinglun,
					null);
			holder = new ViewHolder();
			holder.riv_pl_icon = (RoundImageView) convertView
					.findViewById(R.id.riv_pl_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_pl_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_pl_time);
			holder.tv_pl_nr = (TextView) convertView.findViewById(R.id.tv_pl_nr);
			holder.tv_pl_hf = (TextView) convertView.findViewById(R.id.tv_pl_hf);
			holder.llLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_pl_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is reset on each bind, so the captured position is that of the comment now
		// in this row.
		holder.tv_pl_hf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPLclickLister.onClickPl(position);
			}
		});
		// There is no null check on sHeadImg. String concatenation turns a null into the text
		// "null" inside the URL.
		YunFengAppliction.loader.displayImage(AppConfig.URL_IP+pingLunEntities.get(position).sHeadImg,
				holder.riv_pl_icon,
				YunFengAppliction
						.inintOptions(R.drawable.pictures_no));
		// For example, with ID "42", a comment from client "42" named "Shop" shows "Shop（商家）",
		// while any other client shows just the plain name.
		if (pingLunEntities.get(position).sClientID.equals(ID)) {
			holder.tv_name.setText(pingLunEntities.get(position).sName+"（商家）");
		} else {
			holder.tv_name.setText(pingLunEntities.get(position).sName); 
		}
		holder.tv_time.setText(Utils.utilData(pingLunEntities.get(position).dInsertTime));		 
		holder.tv_pl_nr.setText(pingLunEntities.get(position).sContent);
		// Old reply views are removed before addView, because addView only appends. Without this,
		// a rebound row would stack the replies of every comment it has shown.
		if (pingLunEntities.get(position).list!=null && pingLunEntities.get(position).list.size()>0) {
			holder.llLayout.setVisibility(View.VISIBLE);
			holder.llLayout.removeAllViews();
			addView(holder.llLayout, pingLunEntities.get(position).list);
		} else {
			// recycled rows must not keep the replies of a previous item
			holder.llLayout.setVisibility(View.GONE);
			holder.llLayout.removeAllViews();
		}
		return convertView;
	}
	
	/**
	 * Inflates one item_plz row per reply and appends it to ll in list order, with " : " after the
	 * author's name, so a merchant reply reads "Shop（商家） : ". It does not clear ll, so callers
	 * must clear it first. Reply rows get no click handling.
	 */
	public void addView(LinearLayout ll, List<PingLunEntity> pingLunEntities){
		for (int i = 0; i < pingLunEntities.size(); i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_plz, null);
			TextView tvName = (TextView) view.findViewById(R.id.tv_item_plz_name);
			TextView tvNr = (TextView) view.findViewById(R.id.tv_item_plz_nr);
			if (pingLunEntities.get(i).sClientID.equals(ID)) {
				tvName.setText(pingLunEntities.get(i).sName+"（商家）"+" : ");
			} else {
				tvName.setText(pingLunEntities.get(i).sName+" : ");
			}
			tvNr.setText(pingLunEntities.get(i).sContent);		
			ll.addView(view);
		}
		
	 }

	/**
	 * Callback for the reply text in a row. The position indexes the top-level comment list, not a
	 * reply.
	 */
	public interface OnPLclickLister {
		public void onClickPl(int position);
	}
	
    class ViewHolder {
    	private LinearLayout llLayout;
		private RoundImageView riv_pl_icon;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_pl_nr;
		private TextView tv_pl_hf;
	}
}
