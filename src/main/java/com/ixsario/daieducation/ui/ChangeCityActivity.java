/*
 * Shows a city list loaded from the asset citys.txt and lets the user pick a city either from that
 * list or from a live search list. Typing in the search box rebuilds the search results from citys
 * and swaps which of the two ListViews is visible. Both lists share one click handler, which tells
 * them apart by the parent view. The picked name is either returned to the caller as a result or
 * stored in YunFengAppliction.locationCity, depending on the int extra read at start.
 */
package com.ixsario.daieducation.ui;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 选择城市：按拼音排列的城市列表，输入中文或拼音搜索。
 * 带int参数"city"打开时以String参数"city"返回所选城市，否则设为当前城市。
 */
public class ChangeCityActivity extends Activity implements TextWatcher, AdapterView.OnItemClickListener {
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	@ViewInject(R.id.et_search_change)
	private EditText etSearch;
	@ViewInject(R.id.list_view)
	private ListView lvCity;
	@ViewInject(R.id.lv_search_result)
	private ListView lvResult;

	/** 城市：{拼音, 名称}，按拼音排序 */
	private List<String[]> citys = new ArrayList<String[]>();
	/**
	 * Names matching the current search key. The ArrayAdapter wraps this same list, so it is
	 * cleared and refilled in place and then the adapter is notified.
	 */
	private List<String> results = new ArrayList<String>();
	private ArrayAdapter<String> resultAdapter;
	/**
	 * The "city" int extra, 0 when absent. Any nonzero value makes a selection be returned as an
	 * activity result instead of changing the current city.
	 */
	private int cityType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_city);
		YunFengAppliction.addActivity(this);
		inintView();
	}

	private void inintView() {
		// Fills the @ViewInject fields. It must run before any of them is used, since they stay
		// null until injected.
		ViewUtils.inject(this);
		tvTitle.setText(R.string.str_select_city);
		cityType = getIntent().getIntExtra("city", 0);
		try {
			// Each line containing a comma becomes one entry split on commas, pinyin first and
			// name second; lines without a comma are skipped. If the asset cannot be read, the
			// exception is printed and the list keeps whatever was read before the failure.
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("citys.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.contains(",")) {
					citys.add(line.split(","));
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		lvCity.setAdapter(new CityAdapter());
		lvCity.setOnItemClickListener(this);
		resultAdapter = new ArrayAdapter<String>(this, R.layout.item_change_city_search, R.id.tv_change_city_search, results);
		lvResult.setAdapter(resultAdapter);
		lvResult.setOnItemClickListener(this);
		etSearch.addTextChangedListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same listener serves both lists, so the clicked parent decides whether position
		// indexes citys or the search results.
		String name = parent == lvCity ? citys.get(position)[1] : results.get(position);
		if (cityType != 0) {
			Intent data = new Intent();
			data.putExtra("city", name);
			setResult(RESULT_OK, data);
		} else {
			YunFengAppliction.locationCity = name;
		}
		finish();
	}

	// 搜索：名称包含或拼音以输入开头
	@Override
	public void afterTextChanged(Editable s) {
		// A blank or all-space key leaves results empty and brings back the full list. Otherwise a
		// city matches if its name contains the key or its pinyin starts with the lowercased key,
		// so "Bei" and "bei" both match an entry whose pinyin starts with "bei".
		String key = s.toString().trim();
		results.clear();
		for (String[] city : citys) {
			if (key.length() > 0 && (city[1].contains(key) || city[0].startsWith(key.toLowerCase()))) {
				results.add(city[1]);
			}
		}
		resultAdapter.notifyDataSetChanged();
		lvResult.setVisibility(key.length() > 0 ? View.VISIBLE : View.GONE);
		lvCity.setVisibility(key.length() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/** 城市列表，拼音首字母变化处显示字母 */
	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return citys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item, parent, false);
			}
			// The letter header shows only on the first row of each initial. For pinyin "anqing"
			// followed by "baoding", the second row gets letter B and its previous entry does not
			// start with "b", so B is shown; a following "beijing" hides it. This relies on citys
			// being sorted by pinyin and on every pinyin being non-empty.
			String letter = citys.get(position)[0].substring(0, 1).toUpperCase();
			boolean first = position == 0 || !citys.get(position - 1)[0].startsWith(letter.toLowerCase());
			TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
			alpha.setText(letter);
			alpha.setVisibility(first ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.name)).setText(citys.get(position)[1]);
			return convertView;
		}
	}
}
