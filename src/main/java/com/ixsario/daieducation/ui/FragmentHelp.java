/*
 * Shows a paged list of help posts for the current city in a pull-to-refresh list, and lets a
 * logged-in user sign up for a post and dial its phone number. initView builds the adapter over
 * helpLists and requests page 1. A pull-down resets the page to 1 and a pull-up advances it, and
 * both send their request through the shared httpUtilHelper. Replies arrive in successCallback or
 * errorCallback, told apart by the request tab. getHomeListData parses list replies into helpLists
 * and switches to the empty view when nothing comes back. page, helpLists, adapter and
 * httpUtilHelper are static, so the static request methods can use them and they outlive one
 * fragment instance; onResume reloads page 1 when the app-wide refreshHelp flag is set.
 */
package com.ixsario.daieducation.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.HomePageAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.Organization;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.PullToRefreshBase;
import com.ixsario.daieducation.weight.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHelp extends Fragment implements HomePageAdapter.applyCallback,
        HttpUtilHelper.HttpUtilHelperCallback, AdapterView.OnItemClickListener {
    private PullToRefreshListView pull_lv_help;
    /**
     * Request tabs are passed to doCommandHttpJson and handed back to the callbacks, which is how
     * a reply is matched to its request.
     */
    private static final int GET_HELP_LIST = 0;
    private static final int GET_HELP_SING = 3;
    public static HomePageAdapter adapter;
    /**
     * Page numbers start at 1. getHomeListData steps this back by one when a requested page comes
     * back empty, and a failed pull-up steps it back too.
     */
    public static int page = 1;
    /**
     * Set by both pull gestures; getHelpListByDistance skips its loading dialog while this is
     * true.
     */
    public static boolean isRefesh = false;
    private LinearLayout ll_help_no;
    public static LoadingDialog dialog;
    /**
     * Backs the adapter. onItemClick and applyClick index straight into it, so it must hold the
     * same rows the adapter shows.
     */
    public static List<Organization> helpLists = new ArrayList<Organization>();
    private Organization organization;
    public static HttpUtilHelper httpUtilHelper;
    private PullToRefreshBase.OnRefreshListener2<ListView> onListener2;
    private String sCurCity;
    private View viewHelp;
    /**
     * Position of the row from the last applyClick, read again when the sign-up reply arrives in
     * successCallback.
     */
    private int clickedPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated and initialised once per instance and then reused. On later calls
        // it is detached from its old parent first, because a view that still has a parent cannot
        // be added to a new one.
        if (viewHelp == null) {
            viewHelp = inflater.inflate(R.layout.tab_help, null);
            initView(viewHelp);
        }
        ViewGroup parent = (ViewGroup) viewHelp.getParent();
        if (parent != null) {
            parent.removeView(viewHelp);
        }
        return viewHelp;
    }

    private void initView(View view) {
        // Drops the "市" suffix from the located city name, so "成都市" is sent as "成都".
        if (YunFengAppliction.locationCity.contains("市")) {
            sCurCity = YunFengAppliction.locationCity.replace("市", "");
        } else {
            sCurCity = YunFengAppliction.locationCity;
        }
        httpUtilHelper = new HttpUtilHelper(getActivity(), this);
        dialog = new LoadingDialog(getActivity());
        pull_lv_help = (PullToRefreshListView) view.findViewById(R.id.pull_lv_help);
        ll_help_no = (LinearLayout) view.findViewById(R.id.ll_help_no);

        adapter = new HomePageAdapter(getActivity(), this, helpLists);
        pull_lv_help.setAdapter(adapter);
        pull_lv_help.setOnItemClickListener(this);

        onListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefesh = true;
                // getHomeListData lets page 1 replace the old contents, so a failed pull-down
                // keeps them.
                page = 1;
                // Page size 5, empty keyword and order type "0" are the same in every list request
                // in this class.
                getHelpList(page, 5, "", "0", sCurCity);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefesh = true;
                // Example: the list holds pages 1 and 2, so this asks for page 3; if page 3 comes
                // back empty, getHomeListData steps page back to 2.
                page += 1;
                getHelpList(page, 5, "", "0", sCurCity);
            }
        };
        pull_lv_help.setOnRefreshListener(onListener2);
        // helpLists and page are static and may still hold rows and a page from an earlier
        // instance. This first load also serves a pending refreshHelp, so onResume does not
        // append the same page again.
        helpLists.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        YunFengAppliction.refreshHelp = false;
        getHelpList(page, 5, "", "0", sCurCity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (YunFengAppliction.refreshHelp) {
            helpLists.clear();
            adapter.notifyDataSetChanged();
            if (!Utils.isEmpty(YunFengAppliction.locationCity)
                    && YunFengAppliction.locationCity.contains("市")) {
                sCurCity = YunFengAppliction.locationCity.replace("市", "");
            } else if (!Utils.isEmpty(YunFengAppliction.locationCity)) {
                sCurCity = YunFengAppliction.locationCity;
            } else {
                sCurCity = "成都";
            }
            page = 1;
            getHelpList(page, 5, "", "0", sCurCity);
            YunFengAppliction.refreshHelp = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), HelpDetailActivity.class);
        // The list position is treated as one past the helpLists index, so position 1 opens
        // helpLists.get(0).
        intent.putExtra("strHelpID", helpLists.get(position - 1).ID);
        startActivity(intent);
    }

    @Override
    public void successCallback(int tab, String result) {
        switch (tab) {
            case GET_HELP_LIST:
                // The dialog and the pull indicator are ended before parsing, whatever the reply
                // holds.
                Utils.closeDialog(dialog);
                pull_lv_help.onRefreshComplete();
                if (UtilJSONHelper.isSuccess(result)) {
                    getHomeListData(result, "help");
                } else {
                    // A failed pull-up steps back, so the next one asks for the same page again.
                    if (page > 1) {
                        page = page - 1;
                    }
                    Utils.showToast(getActivity(), "获取数据失败");
                }
                break;
            case GET_HELP_SING:
                if (UtilJSONHelper.isSuccess(result)) {
                    // clickedPosition is the position from the last applyClick. The dial only
                    // happens once the server accepts the sign-up. bHasHandler is then set
                    // locally, so later taps dial without another request.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + helpLists.get(clickedPosition).sPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    helpLists.get(clickedPosition).bHasHandler = "true";
                    adapter.notifyDataSetChanged();
                } else {
                    // A refused sign-up shows the server's "Err" text. If the reply is not JSON or
                    // has no "Err", the exception is dropped and nothing is shown.
                    JSONObject object;
                    try {
                        object = new JSONObject(result);
                        Utils.showToast(getActivity(), object.getString("Err"));
                    } catch (Exception e) {
                    }

                }
                break;
        }

    }

    @Override
    public void errorCallback(int tab) {
        // The same handling applies to both request tabs. The pull indicator is ended so the list
        // does not stay in its refreshing state, and a failed pull-up steps the page back.
        if (tab == GET_HELP_LIST && page > 1) {
            page = page - 1;
        }
        Utils.closeDialog(dialog);
        pull_lv_help.onRefreshComplete();
        Utils.showToast(getActivity(), "服务器连接失败");
    }

    @Override
    public void applyClick(int position) {
        // A user who is not logged in is sent to the login screen, and no position is stored.
        if (YunFengAppliction.isLogin) {
            clickedPosition = position;
            // bHasHandler is a string from the server. Only the exact value "false" sends a
            // sign-up request; any other value dials at once.
            if (helpLists.get(position).bHasHandler.equals("false")) {
                // The body is {"sPublishID":"<ID>"}, and the user ID rides along as the token
                // query parameter.
                String sInput = "{\"sPublishID\":\"" + helpLists.get(position).ID + "\"}";
                httpUtilHelper.doCommandHttpJson(
                        sInput,
                        AppConfig.URL_HELP_SING + "?token="
                                + YunFengAppliction.userID, GET_HELP_SING);
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + helpLists.get(clickedPosition).sPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

    }

    /**
     * Builds the JSON body by concatenation, with every value quoted as a string. For page 2 in 成都
     * it sends {"pageIndex":"2","pageSize":"5","sKeyWords":"","iOrderType":"0","sCurCity":"成都"}.
     * The token is appended only when logged in. Needs httpUtilHelper from initView, and its reply
     * comes back on GET_HELP_LIST.
     */
    public static void getHelpList(int pageIndex, int pageSize, String sKeyWords,
            String iOrderType,
            String sCurCity) {
        String sInput = "{\"pageIndex\":\"" + pageIndex + "\",\"pageSize\":\""
                + pageSize + "\",\"sKeyWords\":\"" + sKeyWords + "\",\"iOrderType\":\"" + iOrderType
                + "\",\"sCurCity\":\"" + sCurCity + "\"}";
        if (!YunFengAppliction.isLogin) {
            httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_HELP_LIST,
                    GET_HELP_LIST);
        } else {
            httpUtilHelper.doCommandHttpJson(
                    sInput,
                    AppConfig.URL_GET_HELP_LIST + "?token="
                            + YunFengAppliction.userID, GET_HELP_LIST);
        }
    }

    /**
     * Like getHelpList, but it adds the current longitude and latitude as quoted strings and never
     * sends a token. It uses the same tab, so its reply is parsed by getHomeListData as well.
     */
    public static void getHelpListByDistance(int pageIndex, int pageSize, String sKeyWords,
            String iOrderType,
            String sCurCity, double iCurLng, double iCurLat) {
        String sInput = "{\"pageIndex\":\"" + pageIndex + "\",\"pageSize\":\"" + pageSize
                + "\",\"sKeyWords\":\"" + sKeyWords + "\",\"iOrderType\":\"" + iOrderType
                + "\",\"sCurCity\":\"" + sCurCity + "\",\"iCurLng\":\"" + iCurLng
                + "\",\"iCurLat\":\"" + iCurLat + "\"}";
        if (!isRefesh) {
            Utils.showDialog(dialog);
        }
        httpUtilHelper
                .doCommandHttpJson(sInput, AppConfig.URL_GET_HELP_LIST, GET_HELP_LIST);
    }

    /**
     * Each object in "Data" is appended to helpLists, which page 1 empties first. If a required
     * key is missing, getString throws and parsing stops, but rows added before that point stay
     * in the list.
     */
    private void getHomeListData(String result, String type) {
        try {
            JSONObject object = new JSONObject(result);
            // "Data" holds the array as JSON text, which is parsed again here.
            JSONArray arrayData = new JSONArray(object.getString("Data"));
            // Page 1 replaces the list; later pages append to it.
            if (page == 1) {
                helpLists.clear();
                adapter.notifyDataSetChanged();
            }
            // A non-empty reply shows the list and hides the no-data layout before the rows are
            // added.
            if (arrayData.length() != 0) {
                pull_lv_help.setVisibility(View.VISIBLE);
                ll_help_no.setVisibility(View.GONE);
                for (int i = 0; i < arrayData.length(); i++) {
                    organization = new Organization();
                    organization.type = type;
                    organization.ID = arrayData.getJSONObject(i).getString("ID");
                    organization.sClientID = arrayData.getJSONObject(i)
                            .getString("sClientID");
                    organization.sClientName = arrayData.getJSONObject(i).getString(
                            "sClientName");
                    organization.sClientHeadImg = arrayData.getJSONObject(i).getString(
                            "sClientHeadImg");
                    organization.sPublishCategories = arrayData.getJSONObject(i)
                            .getString("sPublishCategories");
                    organization.sTitle = arrayData.getJSONObject(i).getString("sTitle");
                    organization.sDetailCaption = arrayData.getJSONObject(i).getString(
                            "sDetailCaption");
                    organization.sAdress = arrayData.getJSONObject(i).getString("sAdress");
                    organization.sPhone = arrayData.getJSONObject(i).getString("sPhone");
                    organization.iJoinPerson = arrayData.getJSONObject(i).getString(
                            "iJoinPerson");
                    organization.iCommentCount = arrayData.getJSONObject(i).getString(
                            "iCommentCount");
                    organization.iPointLng = arrayData.getJSONObject(i).getString("iPointLng");
                    organization.iPointLat = arrayData.getJSONObject(i).getString("iPointLat");
                    organization.dInsertTime = arrayData.getJSONObject(i).getString(
                            "dInsertTime");
                    organization.iDistance = arrayData.getJSONObject(i).getString(
                            "iDistance");
                    organization.maxcount = arrayData.getJSONObject(i).getString("maxcount");
                    organization.bHasHandler = arrayData.getJSONObject(i).getString(
                            "bHasHandler");
                    // sThemeImgUrl1 is the only optional key, and it defaults to "" when absent.
                    if (arrayData.getJSONObject(i).has("sThemeImgUrl1")) {
                        organization.sThemeImgUrl1 = arrayData.getJSONObject(i).getString(
                                "sThemeImgUrl1");
                    } else {
                        organization.sThemeImgUrl1 = "";
                    }
                    helpLists.add(organization);
                }
                adapter.notifyDataSetChanged();
            } else {
                // An empty page 1 leaves helpLists cleared, so the no-data layout appears. An
                // empty later page keeps the rows and steps page back. Example: after a pull-up to
                // page 4 returns nothing, page goes back to 3, so the next pull asks for 4 again.
                if (helpLists.size() == 0) {
                    pull_lv_help.setVisibility(View.GONE);
                    ll_help_no.setVisibility(View.VISIBLE);
                } else {
                    Utils.showToast(getActivity(), "没有更多数据了");
                    page = page - 1;
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

}
