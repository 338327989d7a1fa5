/*
 * Extends the base fragment for fragments hosted by the anchor info activity. It adds the anchor
 * being shown, a reach-top flag, touch forwarding to the host activity and an abstract loadMore
 * for subclasses to fill in. It also gives list and grid views a fixed height equal to all their
 * content. The height helpers build every item through the adapter, measure it without limits, add
 * padding and dividers or spacing, and write the sum into the view's layout params.
 */
package com.synotra.anchor.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;

import java.lang.reflect.Field;

public abstract class BaseScrollFragment extends BaseFragment implements  android.view.View.OnTouchListener{
    protected AnchorDetail mAnchorDetail;

    @Override
    protected View onCreateContentView() {
        // This class supplies no content of its own: BaseFragment skips a null view, so the
        // container stays empty unless a subclass overrides this.
        return null;
    }

    /**
     * Starts true and changes only through setReachTop.
     */
    private boolean isReachTop =true;


    public abstract void loadMore();

    public AnchorDetail getAnchorDetail() {
        return mAnchorDetail;
    }

    public void setAnchorDetail(AnchorDetail mAnchorDetail) {
        this.mAnchorDetail = mAnchorDetail;
    }

    protected void completeRefresh(){
        // The host must be an AnchorInfoActivity or the cast fails; when no host is attached,
        // nothing is done.
        if (null != getActivity()) {
            ((AnchorInfoActivity)getActivity()).onCompleteRefresh();
        }
    }

    public boolean isReachTop() {
        return isReachTop;
    }

    public void setReachTop(boolean isReachTop) {
        this.isReachTop = isReachTop;
    }

    /**
     * Sends the list's touches to onTouch, which hands them to the host activity.
     */
    protected void setTouchListener(AbsListView view){
        if (null != view) {
            view.setOnTouchListener(this);
        }
    }

    public void setAbsListHeight(AbsListView mAbsListView){
        if (null != mAbsListView) {
            if (mAbsListView instanceof  ListView) {
                setListViewHeightBasedOnChildren((ListView)mAbsListView);
            }
            if (mAbsListView instanceof  GridView){
                // Grids are always measured here as two columns.
                setGridViewViewHeightBasedOnChildren((GridView)mAbsListView,2);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The host activity's onTouchEvent decides whether the event is consumed.
        return getActivity().onTouchEvent(event);
    }

    public static int getListViewHeightBasedOnChildren(ListView view) {
        // Starts from item heights plus padding; that helper already returns 0 for a null view or
        // adapter, so the early returns below just pass that 0 on.
        int height = getAbsListViewHeightBasedOnChildren(view);
        if (view == null ){
            return  height;
        }
        ListAdapter mAdapter = view.getAdapter();
        if (mAdapter == null)
            return height;

        int dataCount = mAdapter.getCount();
        // Dividers sit only between items, so n items get n - 1 of them: three 50 px items, 10 px
        // of padding and a 2 px divider give 150 + 10 + 4 = 164.
        if (dataCount > 0){
            int divHeight = view.getDividerHeight();
            height += (divHeight * (dataCount - 1))  ;
        }
        return height;
    }

    private static final String CLASS_NAME_GRID_VIEW = "android.widget.GridView";
    private static final String FIELD_NAME_VERTICAL_SPACING = "mVerticalSpacing";
    // Reads GridView's private vertical spacing field via reflection
    public  static int getGridViewVerticalSpacing(GridView view){
        int margin = 0;
        Class clazz = null;
        try {
            clazz = Class.forName(CLASS_NAME_GRID_VIEW);
            Field verticalSpacingField = clazz.getDeclaredField(FIELD_NAME_VERTICAL_SPACING);
            verticalSpacingField.setAccessible(true);
            // Any exception here is printed and the spacing stays 0.
            margin = ((Integer) (verticalSpacingField.get(view))).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return margin;
    }

    public static int getAbsListViewHeightBasedOnChildren(AbsListView view){
        if (view == null ){
            return  0;
        }
        ListAdapter mAdapter = view.getAdapter();
        if (mAdapter == null)
            return 0;
        int listcount = mAdapter.getCount();
        int totalHeight = 0;
        for (int index = 0; index <listcount ; index ++){
            // Each item is built fresh with no recycled view, so measuring costs one item build
            // per adapter entry.
            View item = mAdapter.getView(index, null, view);
            if (item instanceof ViewGroup){
                ViewGroup group = (ViewGroup)item;
                ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Wrap-content params are set so that the item is measured at its natural size.
                group.setLayoutParams(mLayoutParams);
            }

            // A measure spec of 0 is UNSPECIFIED with size 0, so each dimension is what the item
            // wants with no limit.
            item.measure(0,0);
            totalHeight += item.getMeasuredHeight();
        }
        int padding = view.getPaddingTop() + view.getPaddingBottom();
        totalHeight += padding ;
        return totalHeight;
    }

    public static void setViewHeight(View view, int height) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The view must already have layout params, because the result of getLayoutParams is
            // used without a null check.
            params.height = height;
        }
    }

    public static void setListViewHeightBasedOnChildren(ListView view) {
        int height = getListViewHeightBasedOnChildren(view);
        setViewHeight(view, height);
    }

    public static void setAbsListViewHeightBasedOnChildren(AbsListView view) {
        int height = getAbsListViewHeightBasedOnChildren(view);
        setViewHeight(view, height);
    }
    public static void setGridViewViewHeightBasedOnChildren(GridView view, int col){
        int height = getGridViewHeightBasedOnChildren(view, col);
        setViewHeight(view, height);
    }
    // Row count is computed for two columns; every row is measured from the first item
    public static int getGridViewHeightBasedOnChildren(GridView viewgroup ,int numColumn){
        if (viewgroup == null ){
            return  0;
        }
        ListAdapter mAdapter = viewgroup.getAdapter();
        if (mAdapter == null)
            return 0;
        // This takes the ceiling of count over two: 5 items give 5 / 2 = 2, plus 1 for the
        // remainder, so 3 rows.
        int rowCount = mAdapter.getCount() / 2;
        if (mAdapter.getCount() % 2 > 0){
            rowCount ++ ;
        }

        int totalHeight = 0;
        // The spacing is read once and added after every row, including the last: 3 rows of 100 px
        // with 8 px spacing and no padding give 3 × 108 = 324.
        int marginTop = getGridViewVerticalSpacing(viewgroup);
        for (int index = 0; index <rowCount ; index ++){
            View item = mAdapter.getView(0, null, viewgroup);
            if (item instanceof ViewGroup){
                ViewGroup group = (ViewGroup)item;
                ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                group.setLayoutParams(mLayoutParams);
            }

            item.measure(0,0);
            int itemheight = item.getMeasuredHeight();
            totalHeight += itemheight;
            totalHeight += marginTop;
        }
        int padding =  viewgroup.getPaddingBottom() +  viewgroup.getPaddingTop();
        totalHeight += padding;
        return totalHeight;
    }
}
