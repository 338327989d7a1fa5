/*
 * Lists member search results in a pull-up-to-load list. search(key) posts "search/member" with
 * the key in a parameter map, plus currentPage. isNewSearch decides whether a reply replaces the
 * list or is appended to it. Callers start a fresh search by calling reset first, which sets page
 * 1 and isNewSearch. Pulling up sends the next page for the stored key.
 */
package com.synotra.anchor.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.WealthListAdapter;
import com.synotra.anchor.bean.AnchorInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final int REQ_SEARCH_LIST = 1;
    private PullToRefreshListView mListView;
    private WealthListAdapter mListAdapter;
    private int currentPage = 1;
    /**
     * Last searched key; while it is empty, pull-up does nothing.
     */
    private String key = "";

    /**
     * Set by reset and cleared by pull-up; read by the callback to choose between refreshList and
     * appendToList.
     */
    private boolean isNewSearch = false;

    @Override
    protected View onCreateContentView() {
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list, null);
        mView.setPadding(0, 0, 0, 0);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_lv);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mListAdapter = new WealthListAdapter(getActivity());
        mListView.setAdapter(mListAdapter);
        // Flags the adapter as showing search results.
        mListAdapter.setSearch(true);
        return mView;
    }


    private TaskCallBack mTaskCallBack = new TaskCallBack() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(int requestCode, Result mResult) {
            hidenLoadingView();
            mListView.onRefreshComplete();
            JSONObject mdataObject = mResult.getData();
            String dataArray = mdataObject.optString("results");
            ArrayList<AnchorInfo> mList = JsonUtil.parseJson2List(dataArray,
                    AnchorInfo.class);

            if (mList != null && !mList.isEmpty()) {
                if (isNewSearch) {
                    mListAdapter.refreshList(mList);
                } else {
                    mListAdapter.appendToList(mList);
                }
            } else {
                // An empty response clears the list only for a new search; after a pull-up the
                // results already shown stay.
                if (isNewSearch) {
                    mListAdapter.clear();
                }
                ToastUtils.show(getActivity(), "没有数据");
            }

        }

        @Override
        public void onError(int requestCode, AnchorException result) {
            hidenLoadingView();
            mListView.onRefreshComplete();
            // A failed next page is asked for again by the next pull-up.
            if (currentPage > 1) {
                currentPage--;
            }
            ToastUtils.show(getActivity(), "当前网络较差");
        }
    };

    /**
     * Sends whatever currentPage holds; reset or onPullUpToRefresh set it first. For example,
     * after reset and two pull-ups it sends 3, and if that fails onError puts it back to 2.
     */
    public void search(String key) {
        showLoadingView();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("param", key);
        async(REQ_SEARCH_LIST, "search/member", mTaskCallBack, params, currentPage + "");
        // Stored after the request is sent, so a later pull-up repeats the same key.
        this.key = key;
    }

    /**
     * Clears key as well, so the caller must follow it with search for pull-up to work again.
     */
    public void reset() {
        this.isNewSearch = true;
        this.currentPage = 1;
        this.key = "";
    }

    public void clearData() {
        // The adapter exists only once onCreateContentView has run.
        if (mListAdapter != null)
            mListAdapter.clear();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    // The list only pulls from the end, so loading the next page happens here
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!TextUtils.isEmpty(key)) {
            currentPage++;
            isNewSearch = false;
            search(key);
        }
    }

}
