/*
 * Adds a drop-down view path to ListViewAdapter, such as a spinner uses, that mirrors getView.
 * Subclasses choose a layout per item and fill the view.
 */
package com.telmezo.lib.lists;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.lib.R;

import java.util.Comparator;

public abstract class DropdownListViewAdapter<T> extends ListViewAdapter<T> {

    public DropdownListViewAdapter() {
        this(null);
    }

    public DropdownListViewAdapter(Comparator comparator) {
        super(comparator);
    }

    protected abstract int _getDropdownResource(T item);
    protected abstract void _hydrateDropdownView(T item, View view);

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup viewGroup) {
        T item = _getItemAt(position);
        View view = convertView;

        if (view == null) {

            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            // The layout comes from the item only when a new view is inflated. A recycled
            // convertView is reused as it is, without asking _getDropdownResource again.
            view = layoutInflater.inflate(_getDropdownResource(item), viewGroup, false);

            // ListViewAdapter._getViewElementById reads this SparseArray tag to cache child
            // lookups. Every view that _hydrateDropdownView receives must carry it.
            view.setTag(R.id.list_view_references, new SparseArray());
        }


        // Reference the position of this item
        view.setTag(R.id.list_view_position, position);

        _hydrateDropdownView(item, view);

        return view;
    }
}
