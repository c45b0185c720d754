/*
 * Lets the user pick subcategories and returns them to the caller. A list of top-level categories
 * is copied from FragmentLearn.caList, with the first one preselected. A grid shows the
 * subcategories the server returns for the selected top-level category. Tapping a grid cell
 * toggles it in selectedLists, which is kept when the user switches top-level categories and is
 * reapplied when each new grid arrives. Confirming joins the chosen names and IDs into
 * comma-separated strings and finishes with result code 1.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.ClassifySubCategoryAdapter;
import com.ixsario.daieducation.adapter.ClassifyTitleAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.ClassifyTitle;
import com.ixsario.daieducation.entity.SelectCategory;
import com.ixsario.daieducation.entity.SubjectCategory;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多
 * 
 */
public class MoreActivity extends Activity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback {
	@ViewInject(R.id.lv_classify)
	private ListView lv_classify;
	@ViewInject(R.id.grid_classify)
	private GridView grid_classify;
	
	@ViewInject(R.id.tv_title_bar_title)
	private TextView title;
	@ViewInject(R.id.btn_title_bar_right)
	private Button btn_right;

	private List<ClassifyTitle> titleLists = new ArrayList<ClassifyTitle>();
	private List<SubjectCategory> subCategoryLists = new ArrayList<SubjectCategory>();
	/**
	 * Selections are matched by category name, not ID, both when toggling and when reapplying
	 * marks.
	 */
	private List<SelectCategory> selectedLists = new ArrayList<SelectCategory>();

	private ClassifyTitleAdapter titleAdapter;
	private ClassifySubCategoryAdapter categoryAdapter;

	private ClassifyTitle classifyTitle;
	private SubjectCategory subjectCategory;
	private SelectCategory selectCategory;

	private HttpUtilHelper utilHelper;
	private LoadingDialog dialog;

	private final static int GET_CATEGORY_INFO = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		YunFengAppliction.addActivity(this);
		initView();
	}

	private void initView() {
		ViewUtils.inject(this);
		title.setText("分类");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("确定");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		// isSelect on each title mirrors the highlighted row; exactly one is true after this loop
		// when caList is non-empty.
		for (int i = 0; i < FragmentLearn.caList.size(); i++) {
			classifyTitle = new ClassifyTitle();

			if (i == 0) {
				classifyTitle.isSelect = true;
			} else {
				classifyTitle.isSelect = false;
			}
			classifyTitle.ID = FragmentLearn.caList.get(i).ID;
			classifyTitle.title = FragmentLearn.caList.get(i).sCategoryName;
			titleLists.add(classifyTitle);
		}

		titleAdapter = new ClassifyTitleAdapter(this, titleLists);
		lv_classify.setAdapter(titleAdapter);
		lv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks only the tapped row, empties the grid and requests that title's
				// subcategories.
				for (int i = 0; i < titleLists.size(); i++) {
					if (i == position) {
						titleLists.get(i).isSelect = true;
						subCategoryLists.clear();

						getCategoryList(titleLists.get(position).ID);

					} else {
						titleLists.get(i).isSelect = false;
					}
				}
				titleAdapter.notifyDataSetChanged();
				// Notifying right after the clear leaves the grid empty until the reply arrives.
				categoryAdapter.notifyDataSetChanged();
			}
		});

		categoryAdapter = new ClassifySubCategoryAdapter(this, subCategoryLists);
		grid_classify.setAdapter(categoryAdapter);
		grid_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggle rule: a name already in selectedLists is removed and unmarked, otherwise
				// a new entry is added and the cell is marked.
				if (selectedLists.size() > 0) {

					for (int i = 0; i < selectedLists.size(); i++) {
						if (subCategoryLists.get(position).sCategoryName
								.equals(selectedLists.get(i).categoryName)) {
							// Returns at once after removing by index, so the loop never continues
							// over shifted indices.
							selectedLists.remove(i);
							subCategoryLists.get(position).isSelect = false;

							categoryAdapter.notifyDataSetChanged();
							return;
						}
					}

					selectCategory = new SelectCategory();
					selectCategory.categoryName = subCategoryLists
							.get(position).sCategoryName;
					selectCategory.sPublishCategories = subCategoryLists
							.get(position).ID;
					selectedLists.add(selectCategory);

					subCategoryLists.get(position).isSelect = true;
				} else {
					selectCategory = new SelectCategory();
					selectCategory.categoryName = subCategoryLists
							.get(position).sCategoryName;
					selectCategory.sPublishCategories = subCategoryLists
							.get(position).ID;
					selectedLists.add(selectCategory);
					subCategoryLists.get(position).isSelect = true;
				}
				categoryAdapter.notifyDataSetChanged();
			}
		});
		
		// titleLists must hold at least one entry here, or get(0) throws.
		getCategoryList(titleLists.get(0).ID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_title_bar_right:
			// With two selections named A and B with IDs 7 and 9, the loop builds "A,B," and
			// "7,9,", and the trailing comma is cut below.
			String result = "";
			String sPublishCategories="";
			for (int i = 0; i < selectedLists.size(); i++) {
				result += selectedLists.get(i).categoryName + ",";
				sPublishCategories += selectedLists.get(i).sPublishCategories + ",";
			}

			// An empty result means nothing is selected, so a toast is shown and the activity
			// stays open.
			if (!result.equals("")) {
				result = result.substring(0, result.length() - 1);
				sPublishCategories = sPublishCategories.substring(0, sPublishCategories.length() - 1);
				
				Intent intent = new Intent();
				intent.putExtra("classify", result);
				intent.putExtra("sPublishCategories", sPublishCategories);
				// Both joined strings go back to the caller under the extras "classify" and
				// "sPublishCategories".
				setResult(1, intent);
				finish();
			} else {
				Utils.showToast(MoreActivity.this, "请选择至少一个类容");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		Utils.closeDialog(dialog);
		switch (tab) {
		case GET_CATEGORY_INFO:
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject object = new JSONObject(result);
					JSONArray dataArray = new JSONArray(
							object.getString("Data"));
					if (dataArray.length() == 0) {
						Utils.showToast(MoreActivity.this, "没有获取到相关分类数据");
					} else {
						// Only the selected title's reply fills the grid, and it replaces the rows:
						// a reply for a title tapped before it adds nothing.
						for (int i = 0; i < titleLists.size(); i++) {
							// The first row's PID stands for the whole reply: tap titles 3 then 5,
							// and a late reply whose PID is 3 returns here while 5 is selected.
							if (titleLists.get(i).isSelect && !titleLists.get(i).ID
									.equals(dataArray.getJSONObject(0).getString("PID"))) {
								return;
							}
						}
						subCategoryLists.clear();
						for (int i = 0; i < dataArray.length(); i++) {
							subjectCategory = new SubjectCategory();
							subjectCategory.ID = dataArray.getJSONObject(i)
									.getString("ID");
							subjectCategory.sCategoryName = dataArray
									.getJSONObject(i).getString("sCategoryName");
							subjectCategory.PID = dataArray.getJSONObject(i)
									.getString("PID");

							// Rows are appended to the list cleared above.
							subCategoryLists.add(subjectCategory);
						}
						
						// Re-marks cells whose names were picked earlier, so after switching
						// titles away and back, earlier picks still show as selected.
						if(selectedLists.size()>0){
							for(int i=0;i<selectedLists.size();i++){
								for(int j=0;j<subCategoryLists.size();j++){
									if(subCategoryLists.get(j).sCategoryName.equals(selectedLists.get(i).categoryName)){
										subCategoryLists.get(j).isSelect = true;
									}
								}
							}
						}
						categoryAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			} else {
				// A reply that is not a success shows a toast and leaves the grid as it was.
				Utils.showToast(MoreActivity.this, "获取分类数据失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		Utils.closeDialog(dialog);
		Utils.showToast(MoreActivity.this, "服务器连接失败");
	}

	/**
	 * Answered through successCallback under GET_CATEGORY_INFO; the reply's PID must match the
	 * selected title's ID, or the rows are dropped.
	 */
	private void getCategoryList(String sCategoryPID) {
		String sInput = "{\"DataCount\":\"1000\",\"sCategoryPID\":\""
				+ sCategoryPID + "\"}";
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_CATEGORYS_LIST,
				GET_CATEGORY_INFO);
	}
}
