/*
 * Base for list adapters: getView leaves row building to getExView and, when the last row is
 * built, hands that row to onReachBottom so subclasses can react to the end of the list. The list
 * methods change mList and then call notifyDataSetChanged so the ListView redraws.
 */
package com.synotra.anchor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：holds the rows in mList; subclasses build each row in getExView. Every change to
 * the list through the methods below redraws the list.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	/**
	 * refreshList swaps in a new list, so a list taken from getList before that call no longer
	 * belongs to the adapter.
	 */
	protected ArrayList<T> mList = new ArrayList<T>();
	//DisplayImageOptions universalimageloader 图片缓存在内存和磁盘
	protected final DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * 生成每一行的View
	 */
	protected abstract View getExView(int position, View convertView, ViewGroup parent);

	/**
	 * Called with the row view when the last row is drawn.
	 */
	protected abstract void onReachBottom(View convertView);

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so an item's id changes when rows are inserted above it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getExView(position, convertView, parent);
		// With 10 rows this fires when position 9 is built, on every redraw of that row; an empty
		// list never fires it.
		if (position == getCount() - 1) {
			onReachBottom(view);
		}
		return view;
	}

	/**
	 * The adapter's own list, so changes to it show at the next notifyDataSetChanged.
	 */
	public List<T> getList() {
		return mList;
	}

	/**
	 * Replaces the rows with a copy of list (a view of the current rows, such as a subList, is
	 * safe to pass).
	 */
	public void refreshList(List<T> list) {
		mList = new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	public void appendToList(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Puts the rows before the current ones, keeping their order.
	 */
	public void appendToTopList(List<T> list) {
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Puts obj in the row at position, replacing the item there (an item handed back after it was
	 * edited on another screen).
	 */
	public void addObjAtPostion(T obj, int position) {
		// position must be from 0 to size - 1, else ArrayList.set throws
		// IndexOutOfBoundsException.
		mList.set(position, obj);
		notifyDataSetChanged();
	}

}
