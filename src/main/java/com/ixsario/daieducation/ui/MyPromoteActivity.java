/*
 * Shows the user's own posts in three categories (study, help, custom purchase), each split into
 * an open tab and a finished tab, and lets the user page through them and act on each post. The
 * fields type (2, 3, 4) and statu (1, 2) pick one of six lists. Tab clicks and onResume empty that
 * list and request page 1, pull-up requests the next page, and successCallback appends parsed
 * items to whichever list type and statu name. A row's menu stores clickPosition, may ask for
 * confirmation, then sends a delete or status request; on success the entry at clickPosition is
 * removed locally.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.MyPromoteAdapter;
import com.ixsario.daieducation.adapter.MyPromoteAdapter.editCallback;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.MyPromote;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.HttpUtilHelper.HttpUtilHelperCallback;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.AlertDialog;
import com.ixsario.daieducation.weight.AlertDialog.ConfirmClickListener;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.PullToRefreshBase;
import com.ixsario.daieducation.weight.PullToRefreshBase.Mode;
import com.ixsario.daieducation.weight.PullToRefreshBase.OnRefreshListener2;
import com.ixsario.daieducation.weight.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, HTTP callback and adapter edit callback, so every request reply
 * and row menu routes back into this instance's shared type, statu, page and list state.
 */
public class MyPromoteActivity extends Activity implements OnClickListener, HttpUtilHelperCallback, editCallback {

	// 我的发布-list; a list request adds 10 * type + statu, so an answer for another tab is dropped
	private static final int GET_PROMOTE_LIST = 0;
	// 删除各个发布的信息
	private static final int DELETE_PROMOTE_INFO = 1;
	// 发布信息上架/下架/完成
	private static final int PROMOTE_INFO_UP_AND_DOWN = 2;

	@ViewInject(R.id.tv_title_bar_title)
	private TextView tv_title_bar_title;
	@ViewInject(R.id.btn_title_bar_right)
	private Button btn_title_bar_right;
	@ViewInject(R.id.tv_learn_info)
	private TextView tv_learn_info;
	@ViewInject(R.id.tv_help_info)
	private TextView tv_help_info;
	@ViewInject(R.id.tv_buy_info)
	private TextView tv_buy_info;
	@ViewInject(R.id.tv_promote_already)
	private TextView tv_promote_already;
	@ViewInject(R.id.tv_promote_ok)
	private TextView tv_promote_ok;
	@ViewInject(R.id.pull_lv_my_promote)
	private PullToRefreshListView pull_lv_my_promote;
	@ViewInject(R.id.view_line_one)
	private View view_line_one;
	@ViewInject(R.id.view_line_two)
	private View view_line_two;

	/**
	 * Reused buffer for the anchor view's screen x and y each time a row menu opens.
	 */
	final int[] locations = new int[2];
	private MyPromoteAdapter adapter;
	private HttpUtilHelper httpUtilHelper;
	private LoadingDialog dialog;
	/**
	 * Handles pull-up paging only; kept in a field just to be passed to setOnRefreshListener.
	 */
	private OnRefreshListener2<ListView> onRefreshListener2;
	/**
	 * Holds the item being built inside successCallback; each array element gets a fresh instance,
	 * so afterwards the field refers to the last parsed item.
	 */
	private MyPromote myPromote;
	// 页数,默认第一页
	private int page = 1;
	// 2-学习发布；3-求助发布；4-定制发布
	private int type = 2;
	// 1-已发布/求助中/求购中 ； 2 -已完成/已解决/已完成
	private int statu = 1;
	/**
	 * True after a pull-up; while true, myPromoteList skips the loading dialog. Only the category
	 * and status tab clicks set it back to false, so after any pull-up the reload in onResume also
	 * runs without the dialog.
	 */
	private boolean isLoad = false;
	// 学习--已发布
	private List<MyPromote> learnFabuLists = new ArrayList<MyPromote>();
	// 学习--已完成
	private List<MyPromote> learnWanchenLists = new ArrayList<MyPromote>();
	// 求助--求助中
	private List<MyPromote> helpQiuzhuLists = new ArrayList<MyPromote>();
	// 求助--已解决
	private List<MyPromote> helpWanchenLists = new ArrayList<MyPromote>();
	// 定制--求购中
	private List<MyPromote> customQiugouLists = new ArrayList<MyPromote>();
	// 定制--已完成
	private List<MyPromote> custonWanchenLists = new ArrayList<MyPromote>();
	/**
	 * Index within the current tab's list of the row whose menu opened last; successCallback
	 * removes that index after a delete or status change succeeds.
	 */
	private int clickPosition ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_promote);
		YunFengAppliction.addActivity(this);
		initView();
	}

	private void initView() {

		// Fills the @ViewInject fields from the inflated layout; every view access below depends
		// on this running first.
		ViewUtils.inject(this);
		tv_title_bar_title.setText("我的发布");
		btn_title_bar_right.setVisibility(View.VISIBLE);
		btn_title_bar_right.setText("验证码");
		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		// Only pulling from the end is enabled, so onPullDownToRefresh stays empty and reloading
		// from the top happens only in onResume and the tab clicks.
		pull_lv_my_promote.setMode(Mode.PULL_FROM_END);
		// Starts on the study/published list to match the field defaults type 2 and statu 1;
		// onResume then makes the first request.
		adapter = new MyPromoteAdapter(this, this, learnFabuLists, type, statu);
		pull_lv_my_promote.setAdapter(adapter);

		onRefreshListener2 = new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the following page of 10 for the current tab; e.g. after the
				// first page, page becomes 2 and the reply is appended below the rows already
				// shown.
				isLoad = true;
				page++;
				myPromoteList(page, 10, type, statu);
			}

		};
		pull_lv_my_promote.setOnRefreshListener(onRefreshListener2);
		// 列表子项 点击事件
		pull_lv_my_promote.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped row's list index is position - 1, e.g. position 1 opens the first
				// item; each category opens its own detail screen and passes the ID under its own
				// extra name.
				if (type == 2) {
					// 学习 订单列表
					Intent intent = new Intent(MyPromoteActivity.this, MyPromoteOrderListActivity.class);
					if (statu == 1) {
						intent.putExtra("strEduID", learnFabuLists.get(position - 1).ID);
					} else if (statu == 2) {
						intent.putExtra("strEduID", learnWanchenLists.get(position - 1).ID);
					}

					startActivity(intent);
				} else if (type == 3) {
					// 求助 帮帮详情
					Intent intent = new Intent(MyPromoteActivity.this, HelpDetailActivity.class);
					if (statu == 1) {
						intent.putExtra("strHelpID", helpQiuzhuLists.get(position - 1).ID);
					} else if (statu == 2) {
						intent.putExtra("strHelpID", helpWanchenLists.get(position - 1).ID);
					}
					startActivity(intent);
				} else if (type == 4) {
					// 定制 商品详情页
					Intent intent = new Intent(MyPromoteActivity.this, DingZhiDetialActivity.class);
					if (statu == 1) {
						intent.putExtra("dingZhiID", customQiugouLists.get(position - 1).ID);
					} else if (statu == 2) {
						intent.putExtra("dingZhiID", custonWanchenLists.get(position - 1).ID);
					}
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		// Returning from a detail, edit or badge screen drops the current tab's rows and reloads
		// page 1 so changes made there show up; the other five lists stay as they are until their
		// tab is opened.
		super.onResume();
		// 返回页面时刷新数据
		if (type == 2) {
			if (statu == 1) {
				learnFabuLists.clear();
			} else if (statu == 2) {
				learnWanchenLists.clear();
			}
		} else if (type == 3) {
			if (statu == 1) {
				helpQiuzhuLists.clear();
			} else if (statu == 2) {
				helpWanchenLists.clear();
			}

		} else if (type == 4) {
			if (statu == 1) {
				customQiugouLists.clear();
			} else if (statu == 2) {
				custonWanchenLists.clear();
			}
		}
		// Redraws the emptied list at once so old rows don't stay visible while page 1 loads.
		adapter.notifyDataSetChanged();
		// Passing page 1 also resets the page field inside myPromoteList; this call also makes the
		// first load after onCreate.
		myPromoteList(1, 10, type, statu);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A category tab resets statu to 1, highlights itself and the first status tab, binds a
		// new adapter to that category's open list, empties it and requests page 1 with the
		// loading dialog.
		case R.id.tv_learn_info:
			type = 2;
			statu = 1;
			tv_learn_info.setBackground(getResources().getDrawable(R.drawable.selctor_promote_item_bg));
			tv_help_info.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));
			tv_buy_info.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));

			tv_learn_info.setTextColor(0xffffffff);
			tv_help_info.setTextColor(0xff555555);
			tv_buy_info.setTextColor(0xff555555);

			tv_promote_already.setText("已发布");
			tv_promote_ok.setText("已完成");

			tv_promote_already.setTextColor(0xff4a97ff);
			tv_promote_ok.setTextColor(0xff555555);

			view_line_one.setBackgroundColor(0xff4a97ff);
			view_line_two.setBackgroundColor(0xffeeeeee);

			// type and statu reach the adapter only through its constructor here, so every tab
			// change creates a new adapter.
			adapter = null;

			adapter = new MyPromoteAdapter(this, this, learnFabuLists, type, statu);
			pull_lv_my_promote.setAdapter(adapter);
			isLoad = false;
			// Emptied after binding so page 1's reply starts from an empty list rather than after
			// rows from an earlier visit.
			learnFabuLists.clear();
			myPromoteList(1, 10, type, statu);
			break;
		case R.id.tv_help_info:
			type = 3;
			statu = 1;
			tv_help_info.setBackground(getResources().getDrawable(R.drawable.selctor_promote_item_bg));
			tv_learn_info.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));
			tv_buy_info.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));

			tv_help_info.setTextColor(0xffffffff);
			tv_buy_info.setTextColor(0xff555555);
			tv_learn_info.setTextColor(0xff555555);

			tv_promote_already.setText("求助中");
			tv_promote_ok.setText("已解决");

			tv_promote_already.setTextColor(0xff4a97ff);
			tv_promote_ok.setTextColor(0xff555555);

			view_line_one.setBackgroundColor(0xff4a97ff);
			view_line_two.setBackgroundColor(0xffeeeeee);

			adapter = null;

			adapter = new MyPromoteAdapter(this, this, helpQiuzhuLists, type, statu);
			pull_lv_my_promote.setAdapter(adapter);
			isLoad = false;
			helpQiuzhuLists.clear();
			myPromoteList(1, 10, type, statu);
			break;
		case R.id.tv_buy_info:
			type = 4;
			statu = 1;
			tv_buy_info.setBackground(getResources().getDrawable(R.drawable.selctor_promote_item_bg));
			tv_learn_info.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));
			tv_help_info.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));

			tv_buy_info.setTextColor(0xffffffff);
			tv_help_info.setTextColor(0xff555555);
			tv_learn_info.setTextColor(0xff555555);

			tv_promote_already.setText("求购中");
			tv_promote_ok.setText("已完成");

			tv_promote_already.setTextColor(0xff4a97ff);
			tv_promote_ok.setTextColor(0xff555555);

			view_line_one.setBackgroundColor(0xff4a97ff);
			view_line_two.setBackgroundColor(0xffeeeeee);

			adapter = null;

			adapter = new MyPromoteAdapter(this, this, customQiugouLists, type, statu);
			pull_lv_my_promote.setAdapter(adapter);
			isLoad = false;
			customQiugouLists.clear();
			myPromoteList(1, 10, type, statu);
			break;
		// Status tabs keep the category and switch between its open list (statu 1) and finished
		// list (statu 2), doing the same rebind, clear and page-1 reload.
		case R.id.tv_promote_already:
			statu = 1;
			tv_promote_already.setTextColor(0xff4a97ff);
			tv_promote_ok.setTextColor(0xff555555);

			view_line_one.setBackgroundColor(0xff4a97ff);
			view_line_two.setBackgroundColor(0xffeeeeee);
			if (type == 2) {
				adapter = null;

				adapter = new MyPromoteAdapter(this, this, learnFabuLists, type, statu);
				pull_lv_my_promote.setAdapter(adapter);
				isLoad = false;
				learnFabuLists.clear();
				myPromoteList(1, 10, type, statu);

			} else if (type == 3) {
				adapter = null;

				adapter = new MyPromoteAdapter(this, this, helpQiuzhuLists, type, statu);
				pull_lv_my_promote.setAdapter(adapter);
				isLoad = false;
				helpQiuzhuLists.clear();
				myPromoteList(1, 10, type, statu);

			} else if (type == 4) {

				adapter = null;
				adapter = new MyPromoteAdapter(this, this, customQiugouLists, type, statu);
				pull_lv_my_promote.setAdapter(adapter);
				isLoad = false;
				customQiugouLists.clear();
				myPromoteList(1, 10, type, statu);
			}

			break;
		case R.id.tv_promote_ok:
			statu = 2;
			tv_promote_already.setTextColor(0xff555555);
			tv_promote_ok.setTextColor(0xff4a97ff);

			view_line_one.setBackgroundColor(0xffeeeeee);
			view_line_two.setBackgroundColor(0xff4a97ff);
			if (type == 2) {
				adapter = null;

				adapter = new MyPromoteAdapter(this, this, learnWanchenLists, type, statu);
				pull_lv_my_promote.setAdapter(adapter);
				isLoad = false;
				learnWanchenLists.clear();
				myPromoteList(1, 10, type, statu);

			} else if (type == 3) {
				adapter = null;

				adapter = new MyPromoteAdapter(this, this, helpWanchenLists, type, statu);
				pull_lv_my_promote.setAdapter(adapter);
				isLoad = false;
				helpWanchenLists.clear();
				myPromoteList(1, 10, type, statu);

			} else if (type == 4) {

				adapter = null;
				adapter = new MyPromoteAdapter(this, this, custonWanchenLists, type, statu);
				pull_lv_my_promote.setAdapter(adapter);
				isLoad = false;
				custonWanchenLists.clear();
				myPromoteList(1, 10, type, statu);
			}

			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_title_bar_right:
			startActivity(new Intent(MyPromoteActivity.this,ConsumeCheckActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		// The dialog and the pull-up spinner are stopped before any tag check, so even a reply
		// that is then ignored ends the current spinner.
		Utils.closeDialog(dialog);
		pull_lv_my_promote.onRefreshComplete();
		// List tags are at least 21 (10 * 2 + 1) while the other two tags are 1 and 2, so anything
		// above 2 goes to the list branch; e.g. tag 32 (help, solved) lands in case
		// GET_PROMOTE_LIST.
		switch (tab > PROMOTE_INFO_UP_AND_DOWN ? GET_PROMOTE_LIST : tab) {
		case GET_PROMOTE_LIST:
			// e.g. a reply tagged 42 that arrives after the user switched to study/published,
			// which expects 21, is ignored and cannot fill the wrong list.
			if (tab != GET_PROMOTE_LIST + 10 * type + statu) {
				break;
			}
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Data is read with getString and parsed again into a JSONArray.
					JSONArray dataArray = new JSONArray(jsonObject.getString("Data"));
					// An empty page ends paging; the toast shows for an empty pull-up and for an
					// empty first page alike.
					if (dataArray.length() == 0) {
						Utils.showToast(this, "没有更多数据了!");
						adapter.notifyDataSetChanged();
					} else {
						for (int i = 0; i < dataArray.length(); i++) {
							myPromote = new MyPromote();
							myPromote.iStatus = dataArray.getJSONObject(i).getInt("iStatus");
							myPromote.bIsShelves = dataArray.getJSONObject(i).getBoolean("bIsShelves");
							myPromote.sImgUrl = dataArray.getJSONObject(i).getString("sImgUrl");
							myPromote.ID = dataArray.getJSONObject(i).getString("ID");
							myPromote.dInsertTime = dataArray.getJSONObject(i).getString("dInsertTime");
							myPromote.sTitle = dataArray.getJSONObject(i).getString("sTitle");
							myPromote.iShoppingCartCount = dataArray.getJSONObject(i).getString("iShoppingCartCount");
							myPromote.iRefundCount = dataArray.getJSONObject(i).getString("iRefundCount");
							myPromote.iAmount = dataArray.getJSONObject(i).getString("iAmount");
							myPromote.itype = dataArray.getJSONObject(i).getInt("itype");
							// OrdersNum is optional and defaults to an empty string; every other
							// field is required, so a missing one throws and ends the loop.
							if (dataArray.getJSONObject(i).has("OrdersNum")) {
								myPromote.OrdersNum = dataArray.getJSONObject(i).getString("OrdersNum");
							} else {
								myPromote.OrdersNum = "";
							}
							// The target list is chosen from type and statu, which are still those
							// the request was sent for.
							if (type == 2) {
								if (statu == 1) {
									learnFabuLists.add(myPromote);
								} else if (statu == 2) {
									learnWanchenLists.add(myPromote);
								}
							} else if (type == 3) {
								if (statu == 1) {
									helpQiuzhuLists.add(myPromote);
								} else if (statu == 2) {
									helpWanchenLists.add(myPromote);
								}
							} else if (type == 4) {
								if (statu == 1) {
									customQiugouLists.add(myPromote);

								} else if (statu == 2) {
									custonWanchenLists.add(myPromote);
								}
							}

						}
						// One redraw after the whole page has been appended.
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {

				}
			} else {
				Utils.showToast(this, "获取发布数据失败，请稍后重试");
			}
			break;

		case DELETE_PROMOTE_INFO:
			// Removes clickPosition from the list of whichever tab is current when the reply
			// arrives.
			if (UtilJSONHelper.isSuccess(result)) {
				Utils.showToast(this, "删除成功");
				if (type == 2) {
					if (statu == 1) {
						learnFabuLists.remove(clickPosition);
					} else if (statu == 2) {
						learnWanchenLists.remove(clickPosition);
					}
				} else if (type == 3) {
					if (statu == 1) {
						helpQiuzhuLists.remove(clickPosition);
					} else if (statu == 2) {
						helpWanchenLists.remove(clickPosition);
					}
				} else if (type == 4) {
					if (statu == 1) {
						customQiugouLists.remove(clickPosition);
					} else if (statu == 2) {
						custonWanchenLists.remove(clickPosition);
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				Utils.showToast(this, "删除失败，请稍后重试");
			}
			break;

		case PROMOTE_INFO_UP_AND_DOWN:
			if (UtilJSONHelper.isSuccess(result)) {
				Utils.showToast(this, "操作成功");
				// Every path that sends this request runs with statu == 1 (study take-down, help
				// or custom completion), so the entry is dropped from the category's open list.
				if(type == 2){
					learnFabuLists.remove(clickPosition);
				}else if (type == 3) {
					helpQiuzhuLists.remove(clickPosition);
				}else if (type == 4) {
					customQiugouLists.remove(clickPosition);
				}
				adapter.notifyDataSetChanged();
			} else {
				Utils.showToast(this, "操作失败，请稍后重试");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void errorCallback(int tab) {
		// Any failed request, whatever its tag, ends the dialog and the pull-up spinner; lists and
		// page are left unchanged.
		Utils.closeDialog(dialog);
		Utils.showToast(this, "服务器连接失败");
		pull_lv_my_promote.onRefreshComplete();
	}

	@Override
	public void editClick(final int position, View view) {

		// Open items and solved help items get the three-action menu; finished study and custom
		// items get the two-action menu with re-publish and delete.
		if (statu == 1 || (type == 3 && statu == 2)) {
			twoMenueClick(position, view, R.layout.popuwindow_three);
		} else if (statu == 2) {
			twoMenueClick(position, view, R.layout.popuwindow_two);
		}
	}

	// 操作选项弹框
	private void twoMenueClick(final int position, View view, int layout) {
		// Stored before any action runs so the later success reply knows which row to remove.
		clickPosition = position;
		view.getLocationOnScreen(locations);
		View popView = LayoutInflater.from(this).inflate(layout, null);

		final PopupWindow popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A fully transparent background drawable gives the popup no visible frame while still
		// letting outside touches dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Puts the popup's top-left at the anchor's screen x and at its screen y minus
		// Utils.dip2px(..., 40), so it opens above the anchor.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, locations[0],
				locations[1] - Utils.dip2px(getApplicationContext(), 40));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Focusable and outside-touchable are set after the popup is showing, so update() is
		// needed for them to apply to the visible popup.
		popupWindow.update();

		// Re-publish opens a publish screen carrying the finished item's ID: study uses
		// ZaiXianActivity, help and custom use PromoteInfoActivity, each with its own title.
		if (layout == R.layout.popuwindow_two) {
			TextView tv_added_again = (TextView) popView.findViewById(R.id.tv_added_again);
			tv_added_again.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					if (type == 2) {
						// 学习 ------》已完成 ---->再次发布

						Intent intent = new Intent(MyPromoteActivity.this, ZaiXianActivity.class);
						intent.putExtra("title", "发布学习信息");
						intent.putExtra("ID", learnWanchenLists.get(position).ID);
						startActivity(intent);
					} else if (type == 3) {
						// 求助 ------》已解决---->再次发布

						Intent intent = new Intent(MyPromoteActivity.this, PromoteInfoActivity.class);
						intent.putExtra("title", "发布求助信息");
						intent.putExtra("ID", helpWanchenLists.get(position).ID);
						startActivity(intent);
					} else if (type == 4) {
						// 定制------》已完成---->再次发布
						Intent intent = new Intent(MyPromoteActivity.this, PromoteInfoActivity.class);
						intent.putExtra("title", "发布求购信息");
						intent.putExtra("ID", custonWanchenLists.get(position).ID);
						startActivity(intent);
					}
				}
			});

			TextView tv_delete = (TextView) popView.findViewById(R.id.tv_delete);
			tv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// 删除需要确定操作
					AlertDailog(position, 1);
				}
			});
		} else if (layout == R.layout.popuwindow_three) {
			TextView tv_modify = (TextView) popView.findViewById(R.id.tv_modify);
			TextView tv_shelves = (TextView) popView.findViewById(R.id.tv_shelves);

			// Relabels the layout's buttons for help and custom: while open they read complete and
			// edit, and a solved help item gets give-badge and put-on-shelf; study keeps the
			// layout's own labels.
			if ((type == 3 || type == 4)&& statu == 1) {
				tv_modify.setText("完成");
				tv_shelves.setText("修改");
			}
			if (type == 3 && statu == 2) {
				tv_modify.setText("赠徽章");
				tv_shelves.setText("上架");
			}
			// Study edits the published item in ZaiXianActivity; open help or custom items are
			// marked complete at once without confirmation; a solved help item opens the badge
			// list.
			tv_modify.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();

					if (type == 2) {
						// 学习 -------》已发布-------》修改

						Intent intent = new Intent(MyPromoteActivity.this, ZaiXianActivity.class);
						intent.putExtra("title", "发布学习信息");
						intent.putExtra("ID", learnFabuLists.get(position).ID);
						startActivity(intent);

					} else if (type == 3 && statu == 1) {
						// 求助 ---->求助中----->完成

						promoteIfoDown(helpQiuzhuLists.get(position).ID, 3);


					} else if (type == 4 && statu == 1) {
						// 定制----》求购中----->完成
						promoteIfoDown(customQiugouLists.get(position).ID, 4);
					} else if (type == 3 && statu == 2) {
						// 求助 ---->已解决----->赠徽章
						Intent intent = new Intent(MyPromoteActivity.this, HandselBadgeListActivity.class);
						intent.putExtra("ID", helpWanchenLists.get(position).ID);
						startActivity(intent);

					}

				}
			});
			// For study this is a confirmed take-down (clickStatus 2); for help both statuses open
			// PromoteInfoActivity with that item's ID, and for custom it edits the open item.
			tv_shelves.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					if (type == 2) {
						// 学习 -------》已发布-------》下架
						AlertDailog(position, 2);

					} else if (type == 3) {
						// 求助 ---->修改/上架
						Intent intent = new Intent(MyPromoteActivity.this, PromoteInfoActivity.class);
						intent.putExtra("title", "发布求助信息");
						if (statu == 1) {
							intent.putExtra("ID", helpQiuzhuLists.get(position).ID);
						} else if (statu == 2) {
							intent.putExtra("ID", helpWanchenLists.get(position).ID);
						}

						startActivity(intent);


					} else if (type == 4) {
						// 定制----》求购中----->修改
						Intent intent = new Intent(MyPromoteActivity.this, PromoteInfoActivity.class);
						intent.putExtra("title", "发布求购信息");
						intent.putExtra("ID", customQiugouLists.get(position).ID);
						startActivity(intent);
					}
				}
			});

			// The three-action layout has its own delete id, tv_delete_three.
			TextView tv_delete = (TextView) popView.findViewById(R.id.tv_delete_three);
			tv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// Delete from this menu also goes through the confirmation dialog with
					// clickStatus 1.
					AlertDailog(position, 1);
				}
			});
		}

	}

	// 我的发布列表
	private void myPromoteList(int page, int number, int type, int statu) {
		// 重新加载第一页时页数复位
		if (page == 1) {
			// The parameters shadow the fields; only a page-1 request writes back, so a later
			// pull-up continues from page 2.
			this.page = 1;
		}
		// Builds the JSON body by concatenation with every value quoted as a string, e.g. page 2
		// of help/open gives {"pageNumber":"2","pageSize":"10","itype":"3","iStatus":"1"}.
		String sInput = "{\"pageNumber\":\"" + page + "\",\"pageSize\":\"" + number + "\",\"itype\":\"" + type
				+ "\",\"iStatus\":\"" + statu + "\"}";
		if (!isLoad) {
			Utils.showDialog(dialog);
		}
		// e.g. help/open requests carry tag 31, which successCallback compares with the tab
		// current at reply time.
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.Url_MY_PROMOTE_LIST + "?token=" + YunFengAppliction.userID,
				GET_PROMOTE_LIST + 10 * type + statu);
	}

	// 删除发布的帖子
	private void deletePromoteIfo(String ID, int type) {
		// Sends the ID and category; the reply is handled under DELETE_PROMOTE_INFO, which removes
		// clickPosition.
		String sInput = "{\"ID\":\"" + ID + "\",\"itype\":\"" + type + "\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_DELETE_PROMOTE_INFO + "?token=" + YunFengAppliction.userEntity.ID, DELETE_PROMOTE_INFO);
	}

	// 已发布帖子下架/完成
	private void promoteIfoDown(String id, int type) {
		// Same body shape as delete; used both for the study take-down and for marking help or
		// custom posts complete.
		String sInput = "{\"ID\":\"" + id + "\",\"itype\":\"" + type + "\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_PROMOTE_INFO_UP_AND_DOWN + "?token=" + YunFengAppliction.userEntity.ID,
				PROMOTE_INFO_UP_AND_DOWN);

	}

	// 删除、下架帖子的提示
	private void AlertDailog(final int position, final int clickStatus) {
		// The item ID is looked up only when the user confirms, from the list of the tab current
		// at that moment, using the captured position. clickStatus 1 deletes and any other value
		// sends the take-down/complete request, and the prompt reads delete or take down to match.
		new AlertDialog(MyPromoteActivity.this,new ConfirmClickListener() {

			@Override
			public void comfirm() {
				String id = null;
				if (type == 2) {
					if (statu == 1) {
						id = learnFabuLists.get(position).ID;
					} else if (statu == 2) {
						id = learnWanchenLists.get(position).ID;
					}
				} else if (type == 3) {
					if (statu == 1) {
						id = helpQiuzhuLists.get(position).ID;
					} else if (statu == 2) {
						id = helpWanchenLists.get(position).ID;
					}

				} else if (type == 4) {
					if (statu == 1) {
						id = customQiugouLists.get(position).ID;
					} else if (statu == 2) {
						id = custonWanchenLists.get(position).ID;
					}
				}
				if (clickStatus == 1) {
					deletePromoteIfo(id, type);
				} else {
					promoteIfoDown(id, type);
				}
			}
		}).builder("是否确定" + (clickStatus == 1 ? "删除" : "下架")).setCancelable(true).show();

	}

}
