/*
 * Shows a paged ranking list that the user can reload by pulling down and extend by pulling up.
 * Each request goes through async with extendURL, the role and currentPage, and mTaskCallBack
 * applies the reply. isRefresh decides whether the page replaces or extends the adapter's
 * contents, and the reply's page field becomes pageCount, the limit for pull-up. The first page is
 * fetched in onActivityCreated behind the loading view. URL and role are kept in the arguments and
 * read back in onCreateContentView.
 */
package com.synotra.anchor.ui.fragment;

import android.os.Bundle;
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

import org.json.JSONObject;

public class WealthListMoreFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
    
    private PullToRefreshListView mListView;

    private WealthListAdapter mListAdapter;

    /**
     * Path of the ranking request, passed to async unchanged.
     */
    private String extendURL;

    private static final int REQ_CODE = 1;

    private boolean isRefresh;

    /**
     * Role value sent with each request; "2" also switches the adapter into anchor mode.
     */
    private String mRole = "2";
    
    private int currentPage = 1;
    
    /**
     * Number of pages the server reports, refreshed by every successful reply; pull-up stops once
     * currentPage reaches it.
     */
    private int pageCount = 1;

    private TaskCallBack mTaskCallBack = new TaskCallBack() {
        
        @Override
        public void onPreExecute() {}
        
        @Override
        public void onPostExecute(int requestCode, Result mResult) {
            switch (requestCode) {
                case REQ_CODE:
                    // Both the pull indicator and the first-load view are closed before parsing,
                    // so they end even when the page is empty.
                    mListView.onRefreshComplete();
                    hidenLoadingView();
                    JSONObject mdataObject = mResult.getData();
                    String dataArray = mdataObject.optString("results");
                    pageCount = mdataObject.optInt("page"); 
                    ArrayList<AnchorInfo> mList = JsonUtil.parseJson2List(dataArray,
                            AnchorInfo.class);
                    if (null != mList && !mList.isEmpty()) {
                        // The flag set by pull-down is consumed here, so later pull-ups append
                        // again.
                        if (isRefresh) {
                            mListAdapter.refreshList(mList);
                            isRefresh = false;
                        } else {
                            mListAdapter.appendToList(mList);
                        }
                    }else {
                        // An empty reload empties the list.
                        if (isRefresh) {
                            mListAdapter.clear();
                            isRefresh = false;
                        }
                        ToastUtils.show(getActivity(), "没有更多数据");
                    }
                    break;

                default:
                    break;
            }        
        }
        
        @Override
        public void onError(int requestCode, AnchorException result) {
            mListView.onRefreshComplete();
            hidenLoadingView();
            // A failed next page is asked for again by the next pull-up.
            if (currentPage > 1) {
                currentPage--;
            }
            ToastUtils.show(getActivity(), "当前网路较差");
            
        }
    };
    

    /**
     * For the system when it recreates the fragment; URL and role come back with the arguments.
     */
    public WealthListMoreFragment() {
    }

    public WealthListMoreFragment(String extendurl, String mRole) {
        this.extendURL = extendurl;
        this.mRole = mRole;
        Bundle args = new Bundle();
        args.putString("extendurl", extendurl);
        args.putString("role", mRole);
        setArguments(args);
    }
    
    @Override
    protected View onCreateContentView() {
        extendURL = getArguments().getString("extendurl");
        mRole = getArguments().getString("role");
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list, null);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_lv);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListAdapter = new WealthListAdapter(getActivity());
        mListView.setAdapter(mListAdapter);
        // Role "2" turns on anchor mode in the adapter; any other value, or a missing role, turns
        // it off.
        setAnchor("2".equals(mRole));
        return mView;
    }

    /**
     * @param isAnchor the isAnchor to set
     */
    public void setAnchor(boolean isAnchor) {
        if (null != mListAdapter) {
            mListAdapter.setAnchor(isAnchor);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the first page, currentPage still being at its start value of 1.
        showLoadingView();
        loadDatabyUrl();
    }
    
    public void loadDatabyUrl() {
        async(REQ_CODE, extendURL , mTaskCallBack, mRole, String.valueOf(currentPage));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 and flags the reply to replace, not extend, the shown list.
        isRefresh = true;
        currentPage = 1;
        loadDatabyUrl();        
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with pageCount 3, pulls fetch pages 2 and 3, then stop.
        if (currentPage < pageCount) {
            currentPage++;
            loadDatabyUrl();
        } else {
            // The indicator is closed through post, so it runs after this pull callback has
            // returned rather than inside it.
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                }
            });
            ToastUtils.show(getActivity(), "没有更多数据");

        }
    } 
}
