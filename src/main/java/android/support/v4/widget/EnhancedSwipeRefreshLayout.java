package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh around a layout that holds the list somewhere inside it: the pull starts only
 * while the first list found under it is scrolled to the top.
 */
public class EnhancedSwipeRefreshLayout extends SwipeRefreshLayout {

	public EnhancedSwipeRefreshLayout(Context context) {
		super(context);
	}

	public EnhancedSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canChildScrollUp() {
		AbsListView list = _findList(this);
		return list != null ? list.canScrollList(-1) : super.canChildScrollUp();
	}

	private static AbsListView _findList(View view) {
		if (view instanceof AbsListView) {
			return (AbsListView) view;
		}

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			for (int i = 0; i < group.getChildCount(); i++) {
				AbsListView list = _findList(group.getChildAt(i));
				if (list != null) return list;
			}
		}

		return null;
	}
}
