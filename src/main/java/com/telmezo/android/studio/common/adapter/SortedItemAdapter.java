/*
 * Keeps adapter items in an EnhancedSortedList ordered by the supplied comparator, and turns the
 * list's change callbacks into RecyclerView notifications through the inner Callback. Each
 * mutation first looks an item up with findSameItemLinearSearch, which relies on _areItemsTheSame,
 * so an item matching an existing one replaces it instead of being added twice. Mutations are
 * wrapped in beginBatchedUpdates and endBatchedUpdates so the notifications of one call are
 * dispatched together. The inherited _refreshing flag makes the next batch of results, or a
 * completion with no results, wipe the old items first.
 */
package com.telmezo.android.studio.common.adapter;

import androidx.recyclerview.widget.EnhancedSortedList;
import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.data.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public abstract class SortedItemAdapter<T, VH extends RecyclerView.ViewHolder> extends RxAdapter<VH> {

    /**
     * Holds the items in sorted order; every read and write of the adapter's data goes through it,
     * and its Callback is the only path to the notify calls.
     */
    private final EnhancedSortedList _sortedItems;

    private final Comparator _sorter;

    protected SortedItemAdapter(final Class itemClass,
                                final Comparator sorter) {
        super();

        _sortedItems = new EnhancedSortedList(itemClass, new Callback());
        _sorter = sorter;
    }

    /**
     * Identity test used to find an existing entry for an incoming item; it defaults to
     * null-tolerant equality and can be overridden so that a newer copy of the same record counts
     * as the same item.
     */
    protected boolean _areItemsTheSame(final Object left,
                                       final Object right) {
        return ObjectUtil.safeEquals(left, right);
    }

    protected int _compare(final Object left,
                           final Object right) {
        return _sorter.compare(left, right);
    }

    @Override
    protected void _onCompleted() {

        // When a refresh ends without any next batch, the stale items are cleared here so the list
        // ends empty rather than showing old data.
        _sortedItems.beginBatchedUpdates();
        if (_refreshing) {
            _refreshing = false;
            _sortedItems.clear();
        }
        _sortedItems.endBatchedUpdates();
    }

    @Override
    protected void _onError(final Throwable e) {

        // Resetting the flag without clearing keeps the previous items after a failed refresh.
        if (_refreshing) {
            _refreshing = false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void _onNext(final List nextItems) {

        int index;

        _sortedItems.beginBatchedUpdates();

        // Clearing inside the same batch as the additions lets a refresh report its removals and
        // insertions in one dispatch.
        if (_refreshing) {
            _refreshing = false;
            _sortedItems.clear();
        }

        for (final Object nextItem : nextItems) {

            // Index -1 means no stored item is the same as nextItem, so it is inserted; otherwise
            // the stored item is replaced and may move to a new sorted position.
            index = _sortedItems.findSameItemLinearSearch(nextItem);

            if (index == -1)
                _sortedItems.add(nextItem);
            else
                _sortedItems.updateItemAt(index, nextItem);
        }

        _sortedItems.endBatchedUpdates();
    }

    /**
     * The position is ignored because the comparator alone decides where an item goes.
     */
    @Override
    public void add(final int position,
                    final Object item) {
        add(item);
    }

    public void add(final Object item) {

        // An item already present is routed to update, so add never creates a duplicate.
        if (_sortedItems.findSameItemLinearSearch(item) != -1) {
            update(item);
            return;
        }

        _sortedItems.beginBatchedUpdates();
        _sortedItems.add(item);
        _sortedItems.endBatchedUpdates();
    }

    @Override
    public void clear() {

        _sortedItems.beginBatchedUpdates();
        _sortedItems.clear();
        _sortedItems.endBatchedUpdates();
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        return (T) _sortedItems.get(index);
    }

    @Override
    public int getItemCount() {
        return _sortedItems.size();
    }

    public int getItemIndex(final Object item) {
        return _sortedItems.findSameItemLinearSearch(item);
    }

    @Override
    public List getItems() {
        // Copies the items in sorted order into a new list, so changing the returned list does not
        // touch the adapter.
        final List items = new ArrayList(_sortedItems.size());
        for (int i = 0; i < _sortedItems.size(); i++)
            items.add(_sortedItems.get(i));
        return items;
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public void remove(final Object item) {

        final int index = _sortedItems.findSameItemLinearSearch(item);

        if (index == -1)
            return;

        _sortedItems.beginBatchedUpdates();
        _sortedItems.removeItemAt(index);
        _sortedItems.endBatchedUpdates();
    }

    @Override
    public void update(final Object item) {

        final int index = _sortedItems.findSameItemLinearSearch(item);

        if (index == -1)
            return;

        _sortedItems.beginBatchedUpdates();
        _sortedItems.updateItemAt(index, item);
        _sortedItems.endBatchedUpdates();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(final Collection items) {

        int index;

        _sortedItems.beginBatchedUpdates();

        for (final Object item : items) {

            index = _sortedItems.findSameItemLinearSearch(item);

            // Items not already in the list are skipped; this overload only refreshes existing
            // entries and never inserts.
            if (index == -1)
                continue;

            _sortedItems.updateItemAt(index, item);
        }

        _sortedItems.endBatchedUpdates();
    }

    private class Callback extends EnhancedSortedList.Callback {

        @Override
        public boolean areContentsTheSame(final Object left,
                                          final Object right) {
            // Returning false makes every updateItemAt report a change, so replaced rows are
            // always rebound even when their contents are equal.
            return false;
        }

        @Override
        public boolean areItemsTheSame(final Object left,
                                       final Object right) {
            return SortedItemAdapter.this._areItemsTheSame(left, right);
        }

        @Override
        public int compare(final Object left,
                           final Object right) {
            return SortedItemAdapter.this._compare(left, right);
        }

        @Override
        public void onChanged(final int position,
                              final int count) {
            notifyItemRangeChanged(position, count);
        }

        @Override
        public void onInserted(final int position,
                               final int count) {
            notifyItemRangeInserted(position, count);
        }

        @Override
        public void onMoved(final int fromPosition,
                            final int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onRemoved(final int position,
                              final int count) {
            notifyItemRangeRemoved(position, count);
        }
    }
}
