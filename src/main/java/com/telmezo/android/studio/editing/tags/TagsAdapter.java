/*
 * Supplies tag suggestions to a filterable list. getFilter returns a Filter that asks the
 * TagRepository for tags matching the typed text. Its publishResults step then replaces the
 * adapter's inherited _data with the matches and notifies the view. Each row shows the capitalized
 * tag name in the platform dropdown layout, and the row id is the tag id.
 */
package com.telmezo.android.studio.editing.tags;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telmezo.lib.lists.ListViewAdapter;
import com.telmezo.lib.util.StringUtil;
import com.telmezo.recording.models.Tag;
import com.telmezo.recording.repositories.TagRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagsAdapter extends ListViewAdapter<Tag> implements Filterable {
    private static final Logger LOGGER  = LoggerFactory.getLogger(TagsAdapter.class);

    private TagRepository _tagRepository;

    //--------------------------------------------------------------
    //
    //  Constructor
    //
    //--------------------------------------------------------------

    public TagsAdapter(TagRepository tagRepository) {
        this._tagRepository = tagRepository;
    }

    //--------------------------------------------------------------
    //
    //  Public API
    //
    //--------------------------------------------------------------


    /* (non-Javadoc) @see android.widget.Filterable#getFilter() */
    public Filter getFilter() {
        Filter tagsFilter = new Filter() {
            // When a suggestion is chosen, the text used for it is the tag's raw name, not the
            // capitalized one shown in the row.
            public CharSequence convertResultToString(Object resultValue) {
                return ((Tag)resultValue).getName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence searchQuery) {
                FilterResults filterResults = new FilterResults();

                // A null query leaves values null and count 0, which publishResults treats as no
                // matches.
                if (searchQuery != null) {
                    List<Tag> suggestions = TagsAdapter.this._searchTags(searchQuery.toString());

                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // The old list is always cleared, so a failed or empty search empties the list
                // instead of keeping stale tags.
                TagsAdapter.this._data.clear();

                if (results != null && results.values != null) {
                    TagsAdapter.this._data.addAll((List<Tag>)results.values);
                }

                // Example: two matching tags give count 2 and a normal refresh, while zero matches
                // invalidate the data set instead.
                if (results != null && results.count > 0) {
                    TagsAdapter.this.notifyDataSetChanged();
                }
                else {
                    TagsAdapter.this.notifyDataSetInvalidated();
                }
            }
        };

        return tagsFilter;
    }

    /* (non-Javadoc) @see com.telmezo.lib.lists.ListViewAdapter#_getItemId(java.lang.Object) */
    protected long _getItemId(Tag tag) {
        return tag.getTagId();
    }

    /* (non-Javadoc) @see com.telmezo.lib.lists.ListViewAdapter#_getResource(java.lang.Object) */
    protected int _getResource(Tag tag) {
        return android.R.layout.simple_spinner_dropdown_item;
    }

    /* (non-Javadoc) @see com.telmezo.lib.lists.ListViewAdapter#_hydrateView(java.lang.Object, android.view.View) */
    protected void _hydrateView(Tag tag, View view) {
        ((TextView)view).setText(StringUtil.capitalize(tag.getName()));
    }

    //--------------------------------------------------------------
    //
    //  Internal API
    //
    //--------------------------------------------------------------

    protected List<Tag> _searchTags(String query) {
        try {
            // Blocks until the repository stream emits its first list. Filter runs
            // performFiltering on a worker thread, so this wait stays off the UI thread.
            return _tagRepository.searchTag(query).blockingFirst();

        } catch (Exception e) {
            // Any error, including a stream that ends without emitting, is logged and turned into
            // an empty list, so the filter reports zero results.
            LOGGER.warn(e.getMessage());

            return new ArrayList<>();
        }
    }
}
