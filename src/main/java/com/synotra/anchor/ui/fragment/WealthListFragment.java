/*
 * Holds three ranking panels, a total wealth list and two consumption lists, and starts their
 * loading on request. onCreateContentView finds the panels and titles them; loadData marks the
 * fragment as loaded and hands each panel its own ranking path.
 */
package com.synotra.anchor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.synotra.anchor.R;
import com.synotra.anchor.ui.view.WealthListItemView;

public class WealthListFragment extends BaseFragment {
    
    private WealthListItemView mItem1, mItem2, mItem3;

    boolean isLoad;

    @Override
    protected View onCreateContentView() {
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wealthlist, null);
        
        mItem1 = (WealthListItemView) mView.findViewById(R.id.wealth_total);
        
        mItem2 = (WealthListItemView) mView.findViewById(R.id.wealth_total_month);
        
        mItem3 = (WealthListItemView) mView.findViewById(R.id.wealth_total_xiaofei);
        
        mItem1.setItemTitle("总财富榜", false);
        mItem2.setItemTitle("月消费榜", true);
        mItem3.setItemTitle("总消费榜", true);

        // No request is made here, so the fragment's own loading view is hidden at once.
        hidenLoadingView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * @return the isLoad
     */
    public boolean isLoad() {
        return isLoad;
    }

    /**
     * @param isLoad
     *            the isLoad to set
     */
    public void setLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }

    public void loadData() {
        // The flag is set even when the panels are still null, as before onCreateContentView, in
        // which case no request is sent.
        this.isLoad = true;
        if (null != mItem1)
            mItem1.loadDatabyUrl("vip/rank/total");
        if (null != mItem2)
            mItem2.loadDatabyUrl("vip/rank/monthconsume");
        if (null != mItem3)
            mItem3.loadDatabyUrl("vip/rank/consume");
    }
}
