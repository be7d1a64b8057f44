/*
 * Item operations, page callbacks and lifecycle calls all pass through to the wrapped adapter,
 * which owns every item. This class adds only the footer, at the position just after the wrapped
 * rows. The wrapped rows keep positions 0 to count-1, so its change notifications can be relayed
 * without any shift. Wrapped view holders are boxed on creation and unboxed on binding. This
 * adapter is the wrapped one's listener between onCreate and onDestroy.
 */
package com.telmezo.android.studio.common.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.common.BaseActivity;

import java.util.Collection;
import java.util.List;

/**
 * Wraps another adapter and shows one footer row, inflated from a layout, after its items while a
 * footer item is set (setFooterItem(null) removes it). A tap on the footer goes to the given click
 * listener.
 */
public class FooterAdapter extends RxAdapter implements RxAdapter.AdapterListener {

    /**
     * This adapter keeps no list of its own; it holds only the footer state on top of the wrapped
     * adapter.
     */
    private final RxAdapter _original;

    /**
     * Serves as both the layout that is inflated and the footer's view type, so one value keys
     * both.
     */
    private final int _footerLayout;

    /**
     * May be null, and then the footer gets no click handler.
     */
    private final View.OnClickListener _footerClickListener;

    /**
     * Only whether this is non-null matters: the value is never bound to the footer view.
     */
    private Object _footerItem;

    public FooterAdapter(RxAdapter adapter, int footerLayout, View.OnClickListener footerClickListener) {
        super();

        _original = adapter;
        _footerLayout = footerLayout;
        _footerClickListener = footerClickListener;

        // The footer always sits after the wrapped rows, so their positions are relayed unchanged.
        _original.registerAdapterDataObserver(new WrapObserver());
    }

    public RxAdapter getOriginalAdapter() {
        return _original;
    }

    public Object getFooterItem() {
        return _footerItem;
    }

    /**
     * Notifications target the footer position, which equals the wrapped count. With 5 wrapped
     * rows, going from null to an item inserts at 5 and going from an item to null removes 5.
     * Replacing one item with another changes 5, and null to null notifies nothing.
     */
    public void setFooterItem(Object footerItem) {
        boolean had = _footerItem != null;
        boolean has = footerItem != null;

        _footerItem = footerItem;

        if (!had && has) {
            notifyItemInserted(_original.getItemCount());
        } else if (had && !has) {
            notifyItemRemoved(_original.getItemCount());
        } else if (has) {
            notifyItemChanged(_original.getItemCount());
        }
    }

    /**
     * With 3 wrapped rows and a footer item set, only position 3 is the footer; with no footer
     * item, no position is.
     */
    private boolean _isFooter(int position) {
        return _footerItem != null && position == _original.getItemCount();
    }

    /*
     * Items
     */

    @Override
    protected void _onCompleted() {
        // Only this adapter's own flag is reset here. The wrapped adapter was also put into
        // refresh by startRefreshing and decides itself what completion means for its items.
        _refreshing = false;
        _original.onComplete();
    }

    @Override
    protected void _onError(Throwable e) {
        _refreshing = false;
        _original.onError(e);
    }

    @Override
    protected void _onNext(List nextItems) {
        // The page goes straight to the wrapped adapter, and WrapObserver relays its insert
        // notifications to the list.
        _original.onNext(nextItems);
    }

    @Override
    public void startLoading() {
        // Both adapters mark the load, so isLoading on either one reports it until onComplete or
        // onError reaches both.
        super.startLoading();
        _original.startLoading();
    }

    @Override
    public void startRefreshing() {
        super.startRefreshing();
        _original.startRefreshing();
    }

    @Override
    public void add(int position, Object item) {
        _original.add(position, item);
    }

    @Override
    public void clear() {
        _original.clear();
    }

    @Override
    public List getItems() {
        return _original.getItems();
    }

    @Override
    public boolean isEmpty() {
        // The footer is no content.
        return _original.isEmpty();
    }

    @Override
    public void remove(Object item) {
        _original.remove(item);
    }

    @Override
    public void update(Object item) {
        _original.update(item);
    }

    @Override
    public void update(Collection items) {
        _original.update(items);
    }

    /*
     * Rows
     */

    @Override
    public int getItemCount() {
        // For example, 4 wrapped rows plus a footer item give 5.
        return _original.getItemCount() + (_footerItem != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer's view type is its layout id, which the wrapped adapter must not use.
        return _isFooter(position) ? _footerLayout : _original.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The footer has no stable id.
        return _isFooter(position) ? RecyclerView.NO_ID : _original.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type equal to the layout id is treated as the footer, so the wrapped adapter's
        // own types must differ from it.
        if (viewType == _footerLayout) {
            View view = LayoutInflater.from(parent.getContext()).inflate(_footerLayout, parent, false);

            if (_footerClickListener != null) {
                view.setOnClickListener(_footerClickListener);
            }

            return new BaseViewHolder(view);
        }

        // Wrapped holders are boxed so onBindViewHolder can tell them from the footer and hand the
        // inner holder back to the adapter that created it.
        return new WrapperViewHolder(_original.onCreateViewHolder(parent, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is never bound.
        if (holder instanceof WrapperViewHolder) {
            _original.onBindViewHolder(((WrapperViewHolder) holder).originalHolder, position);
        }
    }

    /*
     * Lifecycle
     */

    @Override
    public void onCreate(BaseActivity activity) {
        super.onCreate(activity);

        // Set before the wrapped adapter's onCreate, so the actions of its rows reach this
        // adapter; onDestroy clears it.
        _original.setListener(this);
        _original.onCreate(activity);
    }

    @Override
    public void onViewCreated(BaseActivity activity, Bundle savedInstanceState) {
        super.onViewCreated(activity, savedInstanceState);
        _original.onViewCreated(activity, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(BaseActivity activity, Bundle savedInstanceState) {
        super.onSaveInstanceState(activity, savedInstanceState);
        _original.onSaveInstanceState(activity, savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        _original.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // Teardown runs the other way round from setup: first the wrapped adapter, then this one.
        _original.onDestroyView(activity);
        super.onDestroyView(activity);
    }

    @Override
    public void onDestroy() {
        // The listener is detached before the wrapped adapter is destroyed, so it cannot call back
        // into this one during its teardown.
        _original.setListener(null);
        _original.onDestroy();
        super.onDestroy();
    }

    /**
     * Relays each change at the same positions, because the wrapped rows start at 0 here as well.
     */
    private class WrapObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is passed on as a single-item move from fromPosition to toPosition; itemCount
            // is not used.
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }
}
