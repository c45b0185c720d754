/*
 * Shows the user's friends sorted into letter sections, with a side bar for jumping, a search box,
 * a badge counting pending friend requests, and delete on long press. Each onResume requests the
 * request count and the full friend list again. All three requests go through one HttpUtilHelper
 * and come back to successCallback, which uses the tab code to parse the friend list into
 * SortModel rows, update the badge, or drop the deleted row. sortModels is the list the adapter
 * shows, and it is also indexed directly by click, long-click and delete.
 */
package com.ixsario.daieducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.FriendsAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.CharacterParser;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.PinyinComparator;
import com.ixsario.daieducation.util.SortModel;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.AlertDialog;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录页面
 */
public class FragmentFriend extends Fragment implements
		HttpUtilHelper.HttpUtilHelperCallback {

	private View viewCustom;
	private ListView lv;
	private FriendsAdapter adapter;
	private ImageView ivAddFriend;
	/**
	 * Shared with each FriendsAdapter built here, so clearing or removing rows here changes what
	 * the list shows after notifyDataSetChanged.
	 */
	private List<SortModel> sortModels = new ArrayList<SortModel>();

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private RelativeLayout rlNewFriend;
	private ImageView ivSearchFriend;
	private LoadingDialog dialog;
	private EditText etSearchKey;
	private TextView tvAddFriendNum;

	private HttpUtilHelper httpUtilHelper;

	/**
	 * Tab codes that route each reply in successCallback.
	 */
	private final static int BUDDYOPERATION_LOADFRIENDLISTS = 0x00000;// 好友列表
	private final static int BUDDYOPERATION_ACHIEVEFRIENDRQUEST = 0x00001;// 添加好友提示
	private static final int URL_DELETE_REMOVEFRIEND = 0x00002;// 删除好友
	/**
	 * Index chosen on long press; the confirm handler and the delete reply both use it, so the row
	 * removed locally is the one that was sent for deletion.
	 */
	private int deleteFriendItem;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On reuse, the badge is hidden until the request-count reply from onResume shows it
		// again.
		if (viewCustom == null) {
			viewCustom = inflater.inflate(R.layout.fragment_friend, null);
			initView(viewCustom);
		} else {
			tvAddFriendNum.setVisibility(View.GONE);
		}

		ViewGroup parent = (ViewGroup) viewCustom.getParent();

		if (parent != null) {
			parent.removeView(viewCustom);
		}
		return viewCustom;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads YunFengAppliction.userEntity.ID, so a user entity must be set before this fragment
		// resumes.
		getBuddyOperationAchieveFriendRquest(YunFengAppliction.userEntity.ID);
		getFriendList("");
	}

	private void initView(View view) {
		httpUtilHelper = new HttpUtilHelper(getActivity(), this);
		dialog = new LoadingDialog(getActivity());
		dialog.setCancelable(false);
		lv = (ListView) viewCustom.findViewById(R.id.lv_ff_right);
		// An empty adapter until the first load, so the side bar can be touched at once.
		adapter = new FriendsAdapter(sortModels, getActivity());
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						UserDetailActivity.class);
				// The clicked position indexes sortModels directly, with no offset.
				intent.putExtra("ID", sortModels.get(position).getID());
				startActivity(intent);
			}
		});
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false for the row whose nickname is 系统管理员 leaves the long press
				// unconsumed, so that friend gets no delete dialog.
				if (!Utils.isEmpty(sortModels.get(position).getsNickName())&&sortModels.get(position).getsNickName().equals("系统管理员")) {
					return false;
				}
				deleteFriendItem = position;
				new AlertDialog(getActivity(), new AlertDialog.ConfirmClickListener() {

					@Override
					public void comfirm() {
						deleteFriend(sortModels.get(deleteFriendItem).getID());
					}
				}).builder(
						"您确定要删除好友"
								+ (Utils.isEmpty(sortModels.get(deleteFriendItem)
										.getsNickName()) ? "" : sortModels
										.get(deleteFriendItem)
										.getsNickName())).setCancelable(true)
						.show();
				return true;
			}
		});

		sideBar = (SideBar) viewCustom.findViewById(R.id.sidebar);
		tvAddFriendNum = (TextView) viewCustom
				.findViewById(R.id.tv_newfriend_num);
		ivAddFriend = (ImageView) viewCustom
				.findViewById(R.id.iv_fragment_f_add);
		ivAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						TxlFriendsListActivity.class));
			}
		});

		// 新好友
		rlNewFriend = (RelativeLayout) viewCustom
				.findViewById(R.id.rl_newfriend);
		rlNewFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						NewFriendListActivity.class));
				tvAddFriendNum.setVisibility(View.GONE);
			}
		});
		etSearchKey = (EditText) viewCustom.findViewById(R.id.et_fragment_f_search);
		ivSearchFriend = (ImageView) viewCustom.findViewById(R.id.iv_friend_search);
		ivSearchFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the friend list for refreshing; a successful list reply clears the mark.
				// Rows are cleared first, so an empty search result leaves the list empty.
				YunFengAppliction.refreshFriend=true;
				if (Utils.isEmpty(etSearchKey.getText().toString())) {
					sortModels.clear();
					adapter.notifyDataSetChanged();
					getFriendList("");
				}else {
					sortModels.clear();
					adapter.notifyDataSetChanged();
					getFriendList(etSearchKey.getText().toString());
				}
			}
		});

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no row starts with the touched letter, and
				// then the list does not scroll.
				if (position != -1) {
					lv.setSelection(position);
				}

			}
		});

	}

	public void getFriendList(String searchKey) {

		// JSONObject.quote adds the surrounding quotes and escapes the key, so a key containing
		// quotes still gives valid JSON.
		String sInput = "{" + "\"searchKey\":" + JSONObject.quote(searchKey) + "}";
		dialog.show();
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_BUDDYOPERATION_LOADFRIENDLIST + "?token="
						+ YunFengAppliction.userID, BUDDYOPERATION_LOADFRIENDLISTS);

	}

	/**
	 * 通知交友请求数
	 */
	public void getBuddyOperationAchieveFriendRquest(String ID) {

		// Asks for the number of pending friend requests; no dialog is shown for this call.
		String sInput = "{" + "\"ID\":\"" + ID + "\"" + "}";
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_BUDDYOPERATION_ACHIEVEFRIENDRQUEST
						+ "?token=" + YunFengAppliction.userID,
				BUDDYOPERATION_ACHIEVEFRIENDRQUEST);
	}

	public void deleteFriend(String ID) {

		String sInput = "{" + "\"ID\":\"" + ID + "\"" + "}";
		dialog.show();
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_DELETE_REMOVEFRIEND + "?token="
						+ YunFengAppliction.userID, URL_DELETE_REMOVEFRIEND);

	}

	/**
	 * Every reply must carry "Data" and "IsSucceed"; if either is missing, or a row lacks a field,
	 * the exception is printed and the rest of the handling is skipped.
	 */
	@Override
	public void successCallback(int tab, String result) {
		try {
			Utils.closeDialog(dialog);
			JSONObject object = new JSONObject(result);
			String strData = object.getString("Data");
			// A failed delete gets its own message; every other failure shows the generic one.
			if (!object.getBoolean("IsSucceed") && tab == URL_DELETE_REMOVEFRIEND) {
				Utils.showToast(getActivity(), "好友删除失败");
			} else if (!object.getBoolean("IsSucceed")) {
				Utils.showToast(getActivity(), "数据获取失败");
			} else {
				SortModel sortModel = null;
				JSONArray array = null;
				switch (tab) {
				case BUDDYOPERATION_LOADFRIENDLISTS:// 查询好友列表
					YunFengAppliction.refreshFriend = false;
					// The search box is emptied after every successful load, so the key used is
					// not kept.
					etSearchKey.setText("");
					array = new JSONArray(strData);
					// An empty result leaves the previous rows and adapter in place (none after a
					// search, which cleared them).
					if (array.length() > 0) {
						sortModels.clear();
					}

					for (int i = 0; i < array.length(); i++) {
						sortModel = new SortModel();
						sortModel.setID(array.getJSONObject(i).getString("ID"));
						sortModel.setsNickName(array.getJSONObject(i).getString(
								"sNickName"));
						sortModel.setsHeadImg(array.getJSONObject(i).getString(
								"sHeadImg"));
						sortModel.setName(array.getJSONObject(i).getString(
								"sNickName"));
						// The uppercased first letter of the nickname's spelling becomes the
						// section letter. For example, a spelling starting with "li" gives "L";
						// anything outside A–Z, or an empty nickname, gives "#".
						String sortString = (characterParser
								.getSelling(
										array.getJSONObject(i).getString(
												"sNickName")) + "#").substring(0, 1)
								.toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							sortModel.setSortLetters(sortString.toUpperCase());
						} else {
							sortModel.setSortLetters("#");
						}
						sortModels.add(sortModel);
					}
					// The rows are sorted by section letter using the comparator, then a new
					// adapter is set; an empty result keeps the previous adapter and its rows.
					if (sortModels != null && sortModels.size() > 0) {
						Collections.sort(sortModels, pinyinComparator);
						adapter = new FriendsAdapter(sortModels, getActivity());
						lv.setAdapter(adapter);
					}

					break;
				case URL_DELETE_REMOVEFRIEND:
					// The row is removed locally, without reloading the list from the server.
					sortModels.remove(deleteFriendItem);
					adapter.notifyDataSetChanged();
					break;
				case BUDDYOPERATION_ACHIEVEFRIENDRQUEST:// 交友请求
					if (object.getBoolean("IsSucceed")) {
						// The count comes from "Data" as an integer; zero hides the badge, and any
						// other value is shown as its text.
						if (Utils.isEmpty(String.valueOf(object
								.getInt("Data")))||object.getInt("Data")==0) {
							tvAddFriendNum.setVisibility(View.GONE);
							break;
						}
						tvAddFriendNum.setVisibility(View.VISIBLE);
						tvAddFriendNum.setText(object.getString("Data"));
					} else {
						tvAddFriendNum.setVisibility(View.GONE);
					}
					
					break;
				default:
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void errorCallback(int tab) {
		// The same network error message is shown for every tab, including the background
		// request-count call.
		Utils.closeDialog(dialog);
		Utils.showToast(getActivity(), "获取数据失败，请检查网络是否连接正常");
	}

}
