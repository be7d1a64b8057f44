/*
 * Base list adapter that holds an untyped list of items and a separate set of "dismissed" items.
 * Dismissed items stay in the list and are only flagged. When a comparator is given, the list is
 * re-sorted after every add. Subclasses supply the id, the layout and the filling of the view for
 * each item. getView inflates a view once and attaches a SparseArray cache that
 * _getViewElementById uses to look up each child only once. Every mutating method calls
 * notifyDataSetChanged. getItem returns null for positions out of range, and the position-based
 * methods turn that into a no-op, false or -1.
 */
package com.telmezo.lib.lists;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telmezo.lib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.slf4j.LoggerFactory;

public abstract class ListViewAdapter<T> extends BaseAdapter {

    protected ArrayList _data;
    protected Comparator _comparator;
    private HashSet _dismissedData;

    private OnSwapListener<T> _onSwapListener;

    public ListViewAdapter() {
        this(null);
    }

    public ListViewAdapter(Comparator comparator) {
        _data = new ArrayList(25);
        _dismissedData = new HashSet();

        _comparator = comparator;
    }

    protected T _getItemAt(int position) {
        return (T) this.getItem(position);
    }

    protected abstract long _getItemId(T item);

    protected int _getItemType(T item) { return 1; }

    protected int _getItemTypeCount() { return 1; }

    protected abstract int _getResource(T item);

    /**
     * Precondition: the view must come from getView or getDropDownView, because those attach the
     * references tag this reads. A null result from findViewById is not cached, so a missing id is
     * looked up again on every call.
     */
    protected <V> V _getViewElementById(View view, int resId, Class<V> type) {
        SparseArray references = (SparseArray)view.getTag(R.id.list_view_references);

        // View not found in the cache: lookup and cache it
        if(references.get(resId) == null) {
            references.put(resId, view.findViewById(resId));
        }

        return (V) references.get(resId);
    }

    protected abstract void _hydrateView(T item, View view);

    /**
     * With a comparator, the list is sorted right after the insert, so the item may not stay at
     * the given position. Collections.sort is stable, so equal items keep their relative order.
     */
    public void add(int position, Object item) {
        _data.add(position, item);

        // Sort the items if a comparator has been provided
        if(_comparator != null) {
            Collections.sort(_data, _comparator);
        }

        notifyDataSetChanged();
    }

    public void add(Object item) {
        _data.add(item);

        // Sort the items if a comparator has been provided
        if(_comparator != null) {
            Collections.sort(_data, _comparator);
        }

        notifyDataSetChanged();
    }

    public void add(Collection collection) {
        _data.addAll(collection);

        // Sort the items if a comparator has been provided
        if(_comparator != null) {
            Collections.sort(_data, _comparator);
        }

        notifyDataSetChanged();
    }

    public boolean canDismiss(int position) {
        T item = _getItemAt(position);

        // Out-of-range positions give a null item and are reported as not dismissable.
        if(item == null) {
            return false;
        }

        return !isDismissed(item);
    }

    public void clear() {
        _data.clear();
        // Clearing the dismissed set with the data keeps old flags from matching items that are
        // equal to them and added later.
        _dismissedData.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int position) {
        if(position < 0 || position >= _data.size()) {
            return null;
        }

        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        T item = _getItemAt(position);

        // An out-of-range position yields -1 rather than calling the subclass with null.
        return item != null ? _getItemId(item) : -1;
    }

    @Override
    public int getItemViewType(int position) {
        // For an out-of-range position this passes null to _getItemType. The default
        // implementation ignores the argument.
        return _getItemType(_getItemAt(position));
    }

    public int getPosition(Object item) {
        // Matches by equals and returns -1 when the item is absent.
        return _data.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = _getItemAt(position);
        View view = convertView;

        if (view == null) {

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(_getResource(item), parent, false);

            // The cache is created only for newly inflated views. A recycled view keeps its
            // existing cache of child references.
            view.setTag(R.id.list_view_references, new SparseArray());
        }

        // Reference the position of this item
        view.setTag(R.id.list_view_position, position);

        _hydrateView(item, view);

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return _getItemTypeCount();
    }

    public boolean isDismissed(Object item) {
        // Membership uses the item's equals and hashCode, so equal items share one dismissed flag.
        return _dismissedData.contains(item);
    }

    public void performDismiss(int position) {
        T item = _getItemAt(position);

        if(item == null) {
            return;
        }

        // The item stays in _data. Only the flag changes, and dismissing the same item twice has
        // no further effect.
        _dismissedData.add(item);

        notifyDataSetChanged();
    }

    public void remove(Object item) {
        if(!_data.contains(item)) return;

        // Removes the first equal element. The dismissed flag is cleared even if another equal
        // element remains in the list.
        _data.remove(item);
        _dismissedData.remove(item);

        notifyDataSetChanged();
    }

    public void setOnSwapListener(OnSwapListener<T> onSwapListener) {
        this._onSwapListener = onSwapListener;
    }

    public void swap(int position1, int position2) {
        // Out-of-range positions return silently, and the swap listener is not called.
        if(position1 < 0 || position1 >= _data.size() || position2 < 0 || position2 >= _data.size()) {
            return;
        }

        Object item1 = _data.get(position1),
            item2 = _data.get(position2);

        _data.set(position1, item2);
        _data.set(position2, item1);

        // Swapping does not re-sort, even when a comparator is set. The listener runs after the
        // notify and receives item1, now at position2, and item2, now at position1. Exceptions
        // from the listener are logged and not rethrown.
        notifyDataSetChanged();

        if(_onSwapListener != null) {
            try {
                _onSwapListener.onSwap((T) item1, (T) item2);
            } catch(Exception e) {
                LoggerFactory
                    .getLogger(ListViewAdapter.class)
                    .error("Exception while notifying OnSwapListener. Message: " + e.getMessage(), e);
            }
        }
    }

    public void undoDismiss(int position) {
        T item = _getItemAt(position);

        if(item == null) {
            return;
        }

        _dismissedData.remove(item);

        notifyDataSetChanged();
    }

    public void undoDismissAll() {
        _dismissedData.clear();

        notifyDataSetChanged();
    }

    public void update(Object item) {
        int position = _data.indexOf(item);
        if (position < 0) {
            return;
        }

        // Replaces the stored element that is equal to item with item itself. An object equal by
        // equals but with other field values takes its place. The list is not re-sorted.
        _data.set(position, item);
        notifyDataSetChanged();
    }

    public static interface OnSwapListener<T> {
        void onSwap(T item1, T item2);
    }

}
