/*
 * Static helpers that bind an adapter and listeners to an XListView and turn its pull-to-refresh
 * and pull-to-load-more gestures on or off. initXListViewNone turns both off, initXListView turns
 * both on, initXListViewLoad turns on only loading and initXListViewRefresh turns on only
 * refreshing. Each variant sets the adapter first, then changes the gesture flags, then attaches
 * listeners.
 */
package com.syroto.yihome.util;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.solbelor.pullref.xlistview.XListView;

/**
 * XListView公共类
 */
public class XListViewUtil {

    /**
     * Both gestures are switched off explicitly, so the list acts as a plain clickable list
     * whatever its earlier state.
     */
    public static void initXListViewNone(Context mContext, XListView listView, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(listener);
    }


    public static void initXListView(Context mContext, XListView listView, ListAdapter adapter, XListView.IXListViewListener listener, AdapterView.OnItemClickListener listeners) {
        listView.setAdapter(adapter);
        // Runs the listener's refresh once at setup, so the first data load starts without a pull
        // gesture. This is the only helper that does this, and it happens before the gestures and
        // listener are attached to the view.
        listener.onRefresh();
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listener);
        listView.setOnItemClickListener(listeners);
    }

    /**
     * Same as the five-argument overload, but with no initial onRefresh call and no item click
     * listener.
     */
    public static void initXListView(Context mContext, XListView listView, ListAdapter adapter, XListView.IXListViewListener listener) {
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listener);
    }

    /**
     * Only pull-to-load is enabled here; pull-to-refresh is never touched, so it keeps whatever
     * setting the view already had.
     */
    public static void initXListViewLoad(Context mContext, XListView listView, ListAdapter adapter, XListView.IXListViewListener listener, AdapterView.OnItemClickListener listeners) {
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(listener);
        listView.setOnItemClickListener(listeners);
    }

    public static void initXListViewLoad(Context mContext, XListView listView, ListAdapter adapter, XListView.IXListViewListener listener) {
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(listener);
    }

    /**
     * Only pull-to-refresh is enabled; pull-to-load keeps its existing setting.
     */
    public static void initXListViewRefresh(XListView listView, ListAdapter adapter, XListView.IXListViewListener listener, AdapterView.OnItemClickListener listeners) {
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listener);
        listView.setOnItemClickListener(listeners);
    }

    public static void initXListViewRefresh(XListView listView, ListAdapter adapter, XListView.IXListViewListener listener) {
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listener);
    }


}
