/*
 * Shows one account's fans as a paged list inside the anchor info screen. The account travels in
 * the fragment arguments. Once the base frame has added the list, page 1 is requested from
 * vip/user/fans with the account and page number; later pages come through loadMore, and refresh
 * restarts at page 1. One callback handles every reply: it hides the overlay, tells the host that
 * refresh is done, and either replaces or appends the adapter contents, with isRefresh carrying
 * that choice from request to reply.
 */
package com.synotra.anchor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.FansListAdapter;
import com.synotra.anchor.bean.FansInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.ui.view.FixHeightListView;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FansListFragment extends BaseScrollFragment {

    private FansListAdapter mFansListAdapter;

    private FixHeightListView mListView;

    private String mUserAccount;

    private final static int REQ_FANS_LIST = 1;

    private int currentPage = 1;

    /**
     * Set by refresh and cleared by the next reply or error, so a reply replaces the list only
     * when it answers a refresh.
     */
    private boolean isRefresh = false;

    /**
     * For the system when it recreates the fragment; the account comes back with the arguments.
     */
    public FansListFragment() {
    }

    public FansListFragment(String useraccount) {
        this.mUserAccount = useraccount;
        Bundle args = new Bundle();
        args.putString("useraccount", useraccount);
        setArguments(args);
    }

    @Override
    protected View onCreateContentView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_fixlist, null);
        mListView = (FixHeightListView) contentView.findViewById(R.id.fragment_fix_lv);
        mFansListAdapter = new FansListAdapter(getActivity());
        mListView.setAdapter(mFansListAdapter);
        // This runs inside BaseFragment.onActivityCreated, so the overlay is showing before the
        // first request goes out.
        showLoadingView();
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment needs the account constructor or arguments set some other way; without
        // them, getArguments returns null.
        mUserAccount = getArguments().getString("useraccount");
        if (!TextUtils.isEmpty(mUserAccount)) {
            async(REQ_FANS_LIST, "vip/user/fans", mTaskCallBack, mUserAccount, String.valueOf(currentPage));
        }
    }

    @Override
    public void loadMore() {
        if (!TextUtils.isEmpty(mUserAccount)) {
            ++currentPage;
            async(REQ_FANS_LIST, "vip/user/fans", mTaskCallBack, mUserAccount, String.valueOf(currentPage));
        }
    }

    public void refresh(){
        currentPage =1;
        isRefresh = true;
        async(REQ_FANS_LIST, "vip/user/fans", mTaskCallBack, mUserAccount, String.valueOf(currentPage));
    }

    private TaskCallBack mTaskCallBack = new TaskCallBack() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(int requestCode, Result mResult) {
            hidenLoadingView();
            completeRefresh();
            JSONObject mdataObject = mResult.getData();
            // The list is in the results field of the reply's data object, and optString gives an
            // empty string when that field is missing.
            String dataArray = mdataObject.optString("results");
            ArrayList<FansInfo> mList = JsonUtil.parseJson2List(dataArray, FansInfo.class);
            if (mList == null || mList.isEmpty()) {
                // An empty refresh empties the list.
                if (isRefresh) {
                    mFansListAdapter.clear();
                    isRefresh = false;
                }
                if (mFansListAdapter.isEmpty()){
                    // The placeholder appears only when nothing at all is listed, not when a later
                    // page comes back empty.
                    showNodataView(R.drawable.list_none);
                }
                ToastUtils.show(getActivity(), "没有更多数据~");
            } else {
                if (null != mFansListAdapter) {
                    if (isRefresh){
                        mFansListAdapter.refreshList(mList);
                        isRefresh = false;
                    }else {
                        mFansListAdapter.appendToList(mList);
                    }
                }
            }

        }

        @Override
        public void onError(int requestCode, AnchorException result) {
            // Cleared so that a later load-more reply is appended rather than taken as a refresh.
            isRefresh =false;
            // A failed next page is asked for again by the next load-more.
            if (currentPage > 1) {
                --currentPage;
            }
            hidenLoadingView();
            completeRefresh();
            ToastUtils.show(getActivity(), "当前网络较差");
        }
    };
}
