package com.telvitor.browser.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over theList_T: rows are created once by newFileItem and rebound by wantUpdateUIS.
 */
public abstract class b_JZBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> theList_T;

    public b_JZBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract View newFileItem(Context context, T t, ViewGroup parent, int position);

    public abstract void wantUpdateUIS(View view, int position, T t);

    public List<T> get_theList_T() {
        return theList_T;
    }

    public void changeListTo(List<T> list) {
        theList_T = list;
        notifyDataSetChanged();
    }

    public void addAllToList(List<T> list) {
        if (theList_T == null) theList_T = new ArrayList<T>();
        theList_T.addAll(list);
        notifyDataSetChanged();
    }

    public void removeFromList(int position) {
        theList_T.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return theList_T == null ? 0 : theList_T.size();
    }

    @Override
    public T getItem(int position) {
        return theList_T.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T t = getItem(position);
        if (convertView == null) convertView = newFileItem(mContext, t, parent, position);
        wantUpdateUIS(convertView, position, t);
        return convertView;
    }
}
