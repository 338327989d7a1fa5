/*
 * Shows one user's videos in a two-column grid and pages more in on demand. Each loadMore bumps
 * currentPage and sends a REQ_VIDEO_LIST request for the account through async, with mTaskCallBack
 * as the receiver. A successful reply is parsed into MediaInfo items and appended to
 * mVideoListAdapter, while an error rolls the page back. Tapping an item opens MediaDetailActivity
 * under the same request code, and onActivityResult passes the returned item and position back to
 * the adapter. The account travels in the fragment arguments so onCreateContentView can read it
 * again when the fragment is rebuilt.
 */
package com.synotra.anchor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.MediaListAdapter;
import com.synotra.anchor.bean.MediaInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.ui.acitivity.MediaDetailActivity;
import com.synotra.anchor.ui.view.FixHeightGridView;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoListFragment extends BaseScrollFragment implements AdapterView.OnItemClickListener  {

    private FixHeightGridView mGridView;

    private MediaListAdapter mVideoListAdapter;

    private static final int REQ_VIDEO_LIST = 1;

    /**
     * Last page asked for; it starts at 1, so the first loadMore requests page 2.
     */
    private int currentPage = 1;

    /**
     * Writes into the existing arguments bundle as well as the field, so the new account is what
     * onCreateContentView reads on a later rebuild.
     */
    public void setUserAccount(String mUserAccount) {
        this.mUserAccount = mUserAccount;
        getArguments().putString("userAccount", mUserAccount);
    }

    private String mUserAccount;

    /**
     * For the system when it recreates the fragment; the account comes back with the arguments.
     */
    public VideoListFragment() {
    }

    /**
     * Keeps the account both in the field and in a new arguments bundle under the key userAccount,
     * the key read back in onCreateContentView.
     */
    public VideoListFragment(String userAccount) {
        mUserAccount = userAccount;
        Bundle args = new Bundle();
        args.putString("userAccount", userAccount);
        setArguments(args);
    }

    /**
     * Receives the results of the requests sent by loadMore; onPostExecute acts only on
     * REQ_VIDEO_LIST, while onError handles every code the same way.
     */
    private TaskCallBack mTaskCallBack = new TaskCallBack() {
		
        @Override
        public void onError(int requestCode, AnchorException result) {
            completeRefresh();
            // A failed next page is asked for again by the next loadMore.
            if (currentPage > 1) {
                currentPage--;
            }
            ToastUtils.show(getActivity(), "当前网络较差");
        }
        
        @Override
        public void onPreExecute() {
            
        }
        
        @Override
        public void onPostExecute(int requestCode, Result mResult) {

            switch (requestCode) {
                case REQ_VIDEO_LIST:
                    completeRefresh();
                    JSONObject mJsonObject = mResult.getData();
                    String dataArray = mJsonObject.optString("results");
                    mJsonObject.optString("preview");
                    // The reply carries one unlockpay value for the whole page, copied onto every
                    // item as its gold; each item's cover also becomes its preview.
                    int gold = mJsonObject.optInt("unlockpay");
                    ArrayList<MediaInfo> mList = JsonUtil.parseJson2List(dataArray, MediaInfo.class);
                    // A null or empty list appends nothing and shows a no-more-data toast, and
                    // currentPage stays advanced.
                    if (null != mList && !mList.isEmpty()) {
                        for (MediaInfo mediaInfo : mList) {
                            mediaInfo.setGold(gold);
                            mediaInfo.setPreview(mediaInfo.getCover());
                        }
                        setVideoList(mList);
                    }else {
                        ToastUtils.show(getActivity(), "没有更多数据");
                    }
                    break;
            }
            
        }
    };
    
    @Override
    protected View onCreateContentView() {
        // Reloads the account from the arguments, so a fragment rebuilt through the no-argument
        // constructor gets it back.
        mUserAccount = getArguments().getString("userAccount");
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_fixgridview,
                null);
        mGridView = (FixHeightGridView) contentView.findViewById(R.id.fragment_fixgridview);
        mGridView.setNumColumns(2);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);  
        mGridView.setVerticalSpacing(8);  
        mGridView.setHorizontalSpacing(8);  
        mGridView.setOnItemClickListener(this);
        mVideoListAdapter = new MediaListAdapter(getActivity());
        mGridView.setAdapter(mVideoListAdapter);
        return contentView;
    }
    
    /**
     * @param isFemale the isFemale to set
     */
    public void setGender(boolean isFemale) {
        // Before onCreateContentView has built the adapter the call does nothing and the flag is
        // not kept.
        if (null != mVideoListAdapter) {
            mVideoListAdapter.setIsfemale(isFemale);
            mVideoListAdapter.notifyDataSetChanged();
        }
    }

    public void setVideoList(ArrayList<MediaInfo> mDataList) {
        // Guards against a null adapter, as when called before the view exists; empty lists are
        // dropped.
        if ( null != mDataList && !mDataList.isEmpty() && null != mVideoListAdapter) {
            mVideoListAdapter.appendToList(mDataList);
        }
    }

    @Override
    public void loadMore() {
        // Without an account no request is sent and currentPage is left unchanged. Example: from
        // page 2, a call moves to 3 and sends the account and "3" as the request arguments.
        if (!TextUtils.isEmpty(mUserAccount)) {
            currentPage++;
            async(REQ_VIDEO_LIST, "vip/zb/video", mTaskCallBack, mUserAccount,
                    String.valueOf(currentPage));
        }
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Users whose role id is not 2 may open any video; with role id 2, only videos in the
        // viewer's own list open, and others show a members-only toast.
        if (2 != UserUtils.getRoleId(getActivity())) {
            MediaInfo mediaInfo = mVideoListAdapter.getItem(position);
        	Intent intent = new Intent(getActivity(), MediaDetailActivity.class);
        	intent.putExtra("media", mediaInfo);
        	intent.putExtra("mediaType", 1);
        	intent.putExtra("anchordetail", mAnchorDetail);
        	intent.putExtra("position", position);
        	intent.putExtra("isMine", mUserAccount.equals(UserUtils.getUserAccount(getActivity())));
        	startActivityForResult(intent, REQ_VIDEO_LIST);
        }else {
            if (mUserAccount.equals(UserUtils.getUserAccount(getActivity()))) {
            	MediaInfo mediaInfo = mVideoListAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), MediaDetailActivity.class);
                intent.putExtra("media", mediaInfo);
                intent.putExtra("mediaType", 1);
                intent.putExtra("anchordetail", mAnchorDetail);
                intent.putExtra("position", position);
                intent.putExtra("isMine", mUserAccount.equals(UserUtils.getUserAccount(getActivity())));
                startActivityForResult(intent, REQ_VIDEO_LIST);
            }else {
                ToastUtils.show(getActivity(), "亲，主播私密信息，暂时只对会员开放哦！");
            }
        }
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screen are handled; the item is handed back only when both
        // a media extra and a position other than the -1 default are present.
        if (REQ_VIDEO_LIST == requestCode) {
            if (null != data) {
            	MediaInfo mediaInfo = (MediaInfo) data.getSerializableExtra("media");
                int postion = data.getIntExtra("position", -1);
                if (-1 != postion && null != mediaInfo) {
                    mVideoListAdapter.addObjAtPostion(mediaInfo, postion);
                }
            }
        }
    }
}
