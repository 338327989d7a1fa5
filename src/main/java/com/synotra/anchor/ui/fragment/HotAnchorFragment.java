/*
 * Lists hot anchors page by page in a pull-to-refresh list that can be pulled both ways. Loading
 * starts once the base frame has added the list: the overlay is shown and the current page is
 * requested from vip/bc/hot. Pulling down resets to page 1 and marks a refresh. Pulling up asks
 * for the next page only while the current page is below the page count the server last reported.
 * Each reply ends any pull in progress, stores the new page count and replaces or appends the
 * list.
 */
package com.synotra.anchor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.HotAnchorListAdapter;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.AnchorInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.ui.acitivity.LoginActivity;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.PreferencesUtils;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class HotAnchorFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mListView;

    private ArrayList<AnchorInfo> mDataList = new ArrayList<AnchorInfo>();

    private HotAnchorListAdapter mAnchorListAdapter;

    private int currentPage = 1;

    private boolean isRefresh = false;

    /**
     * Total pages as the server last reported them; with the start value of 1, pull-up loads
     * nothing until the first reply arrives.
     */
    private int pageCount = 1;

    private final static int REQ_HOT_LIST = 1;

    @Override
    protected View onCreateContentView() {
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list, null);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_lv);
        // BOTH turns on both the pull-down and the pull-up callbacks below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mAnchorListAdapter = new HotAnchorListAdapter(getActivity());
        mListView.setAdapter(mAnchorListAdapter);
        return mView;
    }

    private void getAnchors() {
        async(REQ_HOT_LIST, "vip/bc/hot", mTaskCallBack, String.valueOf(currentPage));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This comes after super, which builds the list and finds the overlay shown here.
        showLoadingView();
        getAnchors();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        isRefresh = true;
        getAnchors();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, with a page count of 3 and page 3 shown, no request is sent and the user is
        // told there is no more data.
        if (currentPage < pageCount) {
            ++currentPage;
            getAnchors();
        } else {
            // No request will end this pull, so it is ended here; posting it makes it run after
            // this callback returns.
            refreshView.post(new Runnable() {

                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                }
            });
            ToastUtils.show(getActivity(), "没有更多数据~");
        }
    }

    private TaskCallBack mTaskCallBack = new TaskCallBack() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(int requestCode, Result mResult) {
            hidenLoadingView();
            // The first load is not a pull, so only a pull that is in progress is ended.
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
            JSONObject mdataObject = mResult.getData();
            String dataArray = mdataObject.optString("results");
            // optInt gives 0 when the field is missing, and a page count of 0 stops any further
            // pull-up loading.
            pageCount = mdataObject.optInt("page");
            ArrayList<AnchorInfo> mList = JsonUtil.parseJson2List(dataArray, AnchorInfo.class);
            if (mList == null || mList.isEmpty()) {
                // An empty pull-down empties the list.
                if (isRefresh) {
                    mAnchorListAdapter.clear();
                    isRefresh = false;
                }
                ToastUtils.show(getActivity(), "没有更多数据~");
            } else {
                if (isRefresh){
                    mAnchorListAdapter.refreshList(mList);
                    isRefresh = false;
                }else {
                    mAnchorListAdapter.appendToList(mList);
                }
            }

        }

        @Override
        public void onError(int requestCode, AnchorException result) {
            hidenLoadingView();
            mListView.onRefreshComplete();
            // A failed next page is asked for again by the next pull-up.
            if (currentPage > 1) {
                --currentPage;
            }
            // "-1" means the session is no longer valid: clear login state and go back to login
            if ("-1".equals(result.getFailMessage())) {
                PreferencesUtils.putString(getActivity(), "cookie", "");
                UserUtils.setOpenIn(getActivity(), "", "", "");
                UserUtils.saveUserInfo(getActivity(), new AnchorDetail());
                Intent i = new Intent();
                i.setClass(getActivity(), LoginActivity.class);
                startActivity(i);
                // Finishing the host removes it, so going back from the login screen does not
                // return here.
                getActivity().finish();
            } else {
                ToastUtils.show(getActivity(), result.getFailMessage());
            }

        }
    };
}
