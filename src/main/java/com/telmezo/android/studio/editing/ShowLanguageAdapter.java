/*
 * Adapts Locale values to the language spinner. The closed view uses a custom layout with a label
 * and a loading indicator, and dropdown rows use the platform's simple dropdown item. Both show
 * the display name passed through StringUtil.capitalize.
 */
package com.telmezo.android.studio.editing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.lib.lists.DropdownListViewAdapter;
import com.telmezo.lib.util.StringUtil;

import java.util.Locale;

public class ShowLanguageAdapter extends DropdownListViewAdapter<Locale>
{
    @Override
    protected int _getDropdownResource(Locale language)
    {
        return android.R.layout.simple_spinner_dropdown_item;
    }
    
    @Override
    protected long _getItemId(Locale language)
    {
        // Every locale gets id 0, so the spinner's selected item id cannot tell languages apart;
        // callers compare the selected Locale instead.
        return 0;
    }
    
    @Override
    protected int _getResource(Locale language)
    {
        return R.layout.form_languages_spinner_item;
    }
    
    @Override
    protected void _hydrateDropdownView(Locale language, View view)
    {
        // The root of the platform dropdown item layout is itself a TextView, which is why this
        // cast holds.
        TextView label = (TextView) view;
        label.setText(StringUtil.capitalize(language.getDisplayName()));
    }

    @Override
    protected void _hydrateView(Locale language, View view)
    {
        TextView label = _getViewElementById(view, R.id.editor_language_item_name, TextView.class);
        ImageView loading = _getViewElementById(view, R.id.editor_language_item_loading, ImageView.class);
        
        // An empty language code shows the loading indicator instead of a name.
        if (language.getLanguage().isEmpty()) {
            loading.setVisibility(View.VISIBLE);
            label.setText(null);
        }
        else {
            loading.setVisibility(View.GONE);
            label.setText(StringUtil.capitalize(language.getDisplayName()));
        }
    }
}
