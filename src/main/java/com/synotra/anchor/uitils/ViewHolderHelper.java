/*
 * Replaces a view-holder class with a per-row cache keyed by view id, kept in the row's own tag.
 */
package com.synotra.anchor.uitils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a row's child views once and keeps them in a SparseArray stored as the row view's tag,
 * so a recycled row looks each id up only on its first bind.
 */
public class ViewHolderHelper {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's plain tag must hold nothing else, since any other tag object makes this cast
        // throw ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // A missing id stores null, which SparseArray.get cannot tell apart from an absent
            // key, so that id is searched again on every call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
