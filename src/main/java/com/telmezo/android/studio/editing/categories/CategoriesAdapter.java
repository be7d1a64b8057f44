/*
 * Lists show categories for a spinner. The collapsed view shows the name plus a loading indicator
 * for the id -1 placeholder, and open-list rows use the platform's simple dropdown item.
 */
package com.telmezo.android.studio.editing.categories;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.data.models.ShowCategory;
import com.telmezo.lib.lists.DropdownListViewAdapter;

public class CategoriesAdapter extends DropdownListViewAdapter<ShowCategory> {
	@Override
	protected long _getItemId(ShowCategory item) {
		return item.getCategoryId();
	}
	
	@Override
	protected int _getResource(ShowCategory item) {
		return R.layout.form_categories_spinner_item;
	}

	@Override
	protected int _getDropdownResource(ShowCategory item) {
		return android.R.layout.simple_spinner_dropdown_item;
	}
	
	@Override
	protected void _hydrateView(ShowCategory category, View view) {
		TextView categoryName = _getViewElementById(view, R.id.editor_category_item_name, TextView.class);
		ImageView categoryLoading = _getViewElementById(view, R.id.editor_category_item_loading, ImageView.class);
		
		categoryName.setText(category.getName());
		// Category id -1 is the "loading" placeholder
		categoryLoading.setVisibility(category.getCategoryId() == -1 ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void _hydrateDropdownView(ShowCategory category, View view) {
		// The direct cast relies on _getDropdownResource returning
		// android.R.layout.simple_spinner_dropdown_item, whose root view is a TextView.
		TextView categoryName = (TextView)view;
		// A null name falls back to a resource string. Levels above 1 get a dash prefix, so a
		// level-2 "Jazz" reads " - Jazz" while a level-1 "Jazz" stays "Jazz".
		String name = category.getName() != null ? category.getName() : view.getResources().getString(R.string.unknown_cateroy);
		
		// Format the category name and add indent if it's a sub-category
		categoryName.setText((category.getLevel() > 1 ? " - " : "") + name);
	}
}
