package com.telmezo.android.studio.common.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.data.models.Model;
import com.telmezo.data.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a plain list of items, kept in the order the pages and calls give. Items are
 * matched by id when they are models, else by equals, so an update replaces the row of the same item.
 */
public abstract class ItemAdapter<VH extends RecyclerView.ViewHolder> extends RxAdapter<VH> {

    private final List<Object> _items = new ArrayList<>();

    @Override
    protected void _onCompleted() {
        // A refresh that ends without any page empties the list.
        if (_refreshing) {
            _refreshing = false;
            clear();
        }
    }

    @Override
    protected void _onError(Throwable e) {
        _refreshing = false;
    }

    @Override
    protected void _onNext(List nextItems) {
        if (_refreshing) {
            _refreshing = false;
            clear();
        }

        int start = _items.size();
        _items.addAll(nextItems);
        notifyItemRangeInserted(start, nextItems.size());
    }

    public Object get(int position) {
        return _items.get(position);
    }

    public int getItemIndex(Object item) {
        for (int i = 0; i < _items.size(); i++) {
            if (item instanceof Model ? ((Model) item).equalsById(_items.get(i)) : ObjectUtil.safeEquals(_items.get(i), item)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    @Override
    public void add(int position, Object item) {
        _items.add(position, item);
        notifyItemInserted(position);
    }

    public void add(Object item) {
        add(_items.size(), item);
    }

    /** Appends the items in their order (a search's results). */
    public void add(Collection items) {
        int start = _items.size();
        _items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    public void clear() {
        int count = _items.size();

        if (count == 0) {
            return;
        }

        _items.clear();
        notifyItemRangeRemoved(0, count);
    }

    @Override
    public List getItems() {
        return new ArrayList<>(_items);
    }

    @Override
    public boolean isEmpty() {
        return _items.isEmpty();
    }

    @Override
    public void remove(Object item) {
        int index = getItemIndex(item);

        if (index == -1) {
            return;
        }

        _items.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public void update(Object item) {
        int index = getItemIndex(item);

        // Update never inserts: unknown items are ignored.
        if (index == -1) {
            return;
        }

        _items.set(index, item);
        notifyItemChanged(index);
    }

    @Override
    public void update(Collection items) {
        for (Object item : items) {
            update(item);
        }
    }
}
