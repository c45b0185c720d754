/*
 * Shows the user's conversation list by merging the server's list with conversations cached in the
 * local xUtils database, and lets each row be swiped to delete or tapped to open the chat. Each
 * onResume reloads the cached Message and MessageDetail rows, clears the shown list and requests
 * up to 150 entries. successCallback appends the server entries, then drops each cached entry
 * whose friendID the server also returned (deleting it from the database) and appends the rest. A
 * swipe deletes a conversation with no unread count locally, and one with unread messages on the
 * server.
 */
package com.ixsario.daieducation.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.MsgAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.Message;
import com.ixsario.daieducation.entity.MessageDetail;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.SwipeMenu;
import com.ixsario.daieducation.weight.SwipeMenuCreator;
import com.ixsario.daieducation.weight.SwipeMenuItem;
import com.ixsario.daieducation.weight.SwipeMenuListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMessage extends Fragment implements HttpUtilHelper.HttpUtilHelperCallback {
    private View viewCustom;
    private SwipeMenuListView smlv;
    private MsgAdapter msgAdapter;
    /**
     * Backs msgAdapter; the swipe and click listeners use their position directly as an index into
     * it.
     */
    private List<Message> msgLists = new ArrayList<Message>();
    /**
     * Cached conversations read in the last onResume. It can be null, so every use checks for that
     * first.
     */
    private List<Message> localMsgLists;
    private HttpUtilHelper utilHelper;
    private static final int GET_MESSAGE_LIST = 0;
    private static final int DELETE_MSG_BOX = 1;
    private DbUtils dbUtils;
    private LoadingDialog dialog;
    private Message message;
    private List<MessageDetail> searchMsgDetaiLists = new ArrayList<MessageDetail>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated and initialised once, then detached from any previous parent before
        // being returned again.
        if (viewCustom == null) {
            viewCustom = inflater.inflate(R.layout.fragment_message, null);
            smlv = (SwipeMenuListView) viewCustom.findViewById(R.id.smlv_fragment_msg);
            initView(viewCustom);
        }
        ViewGroup vg = (ViewGroup) viewCustom.getParent();
        if (vg != null) {
            vg.removeView(viewCustom);
        }
        return viewCustom;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            localMsgLists = new ArrayList<Message>();
            localMsgLists.clear();
            // If a read throws, localMsgLists stays the empty list made above, and
            // searchMsgDetaiLists keeps its previous snapshot.
            localMsgLists = dbUtils.findAll(Message.class);
            searchMsgDetaiLists = dbUtils.findAll(MessageDetail.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        // The list is emptied before each request so the merge starts fresh; the adapter is
        // refreshed only once the reply is handled.
        msgLists.clear();
        getMessageList(1, 150);
    }

    private void initView(View view) {
        utilHelper = new HttpUtilHelper(getActivity(), this);
        dbUtils = DbUtils.create(getActivity());
        dialog = new LoadingDialog(getActivity());

        smlv = (SwipeMenuListView) view.findViewById(R.id.smlv_fragment_msg);
        msgAdapter = new MsgAdapter(getActivity(), msgLists);
        smlv.setAdapter(msgAdapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets one red delete item, 90dp wide.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(255,
                        0, 0)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        smlv.setMenuCreator(creator);
        // step 2. listener item click event
        smlv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // 没有未读消息，删本地DB
                if (msgLists.get(position).iReadCount.equals("0")) {
                    try {
                        // Removes the cached conversation row for this friend from the database.
                        dbUtils.delete(
                                Message.class,
                                WhereBuilder.b("friendID", "=",
                                        msgLists.get(position).friendID));
                        // Detail rows exchanged with this friend are removed, whether the friend
                        // sent them or the current user sent them to the friend.
                        // searchMsgDetaiLists is the snapshot taken in the last onResume, null while
                        // no chat is cached.
                        for (int i = 0; searchMsgDetaiLists != null && i < searchMsgDetaiLists.size(); i++) {
                            if (searchMsgDetaiLists.get(i).sSenderClientID
                                    .equals(msgLists.get(position).friendID)
                                    || (searchMsgDetaiLists.get(i).sSenderClientID
                                            .equals(YunFengAppliction.userEntity.ID) && searchMsgDetaiLists
                                            .get(i).sReceviedClientID
                                            .equals(msgLists.get(position).friendID))) {
                                dbUtils.delete(
                                        MessageDetail.class,
                                        WhereBuilder.b("id", "=",
                                                searchMsgDetaiLists.get(i).id));
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else { // 有未读消息，删服务器
                    // Only the server is asked to delete here; no local rows are removed in this
                    // branch.
                    deleteMsgBox(msgLists.get(position).friendID);
                }

                // The row leaves the list in both branches without waiting for any reply, so a
                // failed server delete only shows a toast.
                msgLists.remove(msgLists.get(position));
                msgAdapter.notifyDataSetChanged();
            }
        });
        smlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),
                        MessageDetailActivity.class);
                intent.putExtra("friendID", msgLists.get(position).friendID);
                intent.putExtra("sNickName", msgLists.get(position).sNickName);
                startActivity(intent);
                // After opening the chat, an unread row is marked read and saved to the local
                // database, where later loads treat it as a cached conversation.
                if (!msgLists.get(position).iReadCount.equals("0")) {
                    try {
                        msgLists.get(position).iReadCount = "0";
                        dbUtils.save(msgLists.get(position));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public void successCallback(int tab, String result) {
        // Closes the dialog for either tab, although only getMessageList shows one.
        Utils.closeDialog(dialog);
        switch (tab) {
        case GET_MESSAGE_LIST:
            if (UtilJSONHelper.isSuccess(result)) {
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    JSONArray dataArray = new JSONArray(object.getString("Data"));
                    // When the server returns no entries, the cached conversations are shown on
                    // their own, or a toast appears if there are none.
                    if (dataArray.length() == 0) {
                        if (localMsgLists == null || localMsgLists.size() == 0) {
                            Utils.showToast(getActivity(), "您还没有消息记录!");
                        } else {
                            msgLists.addAll(localMsgLists);
                            msgAdapter.notifyDataSetChanged();
                        }
                    } else {
                        for (int i = 0; i < dataArray.length(); i++) {
                            message = new Message();
                            message.message = dataArray.getJSONObject(i)
                                    .getString("message");
                            message.sNickName = dataArray.getJSONObject(i)
                                    .getString("sNickName");
                            message.friendID = dataArray.getJSONObject(i).getString(
                                    "ID");
                            message.sHeadImg = dataArray.getJSONObject(i)
                                    .getString("sHeadImg");
                            message.iReadCount = dataArray.getJSONObject(i)
                                    .getString("iReadCount");
                            msgLists.add(message);
                        }
                        // Example: the server returns friends A and B, and the cache holds B and
                        // C. Cached B is deleted from the database and from localMsgLists, so the
                        // list ends as A, B (from the server), C.
                        if (localMsgLists != null && localMsgLists.size() > 0) {
                            for (int i = 0; i < localMsgLists.size(); i++) {
                                for (int j = 0; j < msgLists.size(); j++) {
                                    if (localMsgLists.get(i).friendID.equals(msgLists
                                            .get(j).friendID)) {
                                        dbUtils.delete(
                                                Message.class,
                                                WhereBuilder.b("friendID", "=",
                                                        localMsgLists
                                                                .get(i).friendID));
                                        localMsgLists.remove(i);
                                        // re-check the element that moved into index i
                                        i--;
                                        break;
                                    }
                                }
                            }
                            msgLists.addAll(localMsgLists);
                        }
                        msgAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    // A malformed reply or a failed local delete leaves what was merged so far.
                    msgAdapter.notifyDataSetChanged();
                    Utils.showToast(getActivity(), "获取数据失败");
                }
            } else {
                Utils.showToast(getActivity(), "获取数据失败");
            }
            break;
        case DELETE_MSG_BOX:
            if (UtilJSONHelper.isSuccess(result)) {
                Utils.showToast(getActivity(), "消息已删除");
            } else {
                Utils.showToast(getActivity(), "消息删除失败，请稍后重试");
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void errorCallback(int tab) {
        Utils.closeDialog(dialog);
        Utils.showToast(getActivity(), "服务器连接失败");
    }

    /**
     * Requests page pageIndex of the user's conversations. The user ID is both the "ID" field and
     * the token, and the loading dialog stays up until either callback closes it.
     */
    private void getMessageList(int pageIndex, int pageSize) {
        String sInput = "{\"ID\":\"" + YunFengAppliction.userID
                + "\",\"pageIndex\":\"" + pageIndex + "\",\"pageSize\":\"" + pageSize + "\"}";
        Utils.showDialog(dialog);
        utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_MESSAGE_LIST
                + "?token=" + YunFengAppliction.userID, GET_MESSAGE_LIST);
    }

    /**
     * Asks the server to delete the conversation with this friend; the reply only decides which
     * toast is shown.
     */
    private void deleteMsgBox(String friendId) {
        String sInput = "{\"ID\":\"" + friendId + "\"}";
        utilHelper.doCommandHttpJson(sInput, AppConfig.URL_DELETE_MSG_BOX
                + "?token=" + YunFengAppliction.userID, DELETE_MSG_BOX);
    }

    /**
     * Converts dp to pixels for the current display and truncates the result; at density 2.0, 90dp
     * gives 180px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
