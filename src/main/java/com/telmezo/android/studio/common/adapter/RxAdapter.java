package com.telmezo.android.studio.common.adapter;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.common.BaseActivity;

import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter fed by pages of items (onNext, onComplete, onError), following the
 * lifecycle of the presenter that holds it. A refresh replaces the items with the first page that
 * arrives after it; a load appends.
 */
public abstract class RxAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Marker for the objects that receive the actions of an adapter's rows.
     */
    public interface AdapterListener {
    }

    /**
     * True from startRefreshing until the first page (or the end) of the refresh arrives.
     */
    protected boolean _refreshing = false;

    private boolean _loading = false;

    private AdapterListener _listener;

    private BaseActivity _activity;

    protected abstract void _onCompleted();

    protected abstract void _onError(Throwable e);

    protected abstract void _onNext(List nextItems);

    public abstract void add(int position, Object item);

    public abstract void clear();

    public abstract List getItems();

    public abstract boolean isEmpty();

    public abstract void remove(Object item);

    public abstract void update(Object item);

    public abstract void update(Collection items);

    /*
     * Loading
     */

    public void startLoading() {
        _loading = true;
    }

    public void startRefreshing() {
        _loading = true;
        _refreshing = true;
    }

    public boolean isLoading() {
        return _loading;
    }

    public void onNext(List nextItems) {
        _onNext(nextItems);
    }

    public void onComplete() {
        _loading = false;
        _onCompleted();
    }

    public void onError(Throwable e) {
        _loading = false;
        _onError(e);
    }

    /*
     * Lifecycle
     */

    public void onCreate(BaseActivity activity) {
        _activity = activity;
    }

    public void onViewCreated(BaseActivity activity, Bundle savedInstanceState) {
        _activity = activity;
    }

    public void onSaveInstanceState(BaseActivity activity, Bundle savedInstanceState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onDestroyView(BaseActivity activity) {
    }

    public void onDestroy() {
        _activity = null;
    }

    /*
     * Accessors
     */

    public void setListener(AdapterListener listener) {
        _listener = listener;
    }

    public AdapterListener getListener() {
        return _listener;
    }

    public BaseActivity getActivity() {
        return _activity;
    }

    public Resources getResources() {
        return _activity.getResources();
    }
}
