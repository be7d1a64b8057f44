/*
 * Stand-in for androidx.viewbinding:viewbinding (not served): the lookup the view binding classes
 * under databinding/ use to find their views.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public class ViewBindings {
    private ViewBindings() {
    }

    /**
     * The first view with the id among the root's descendants (the root itself excluded), or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }

        ViewGroup rootViewGroup = (ViewGroup) rootView;

        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            View view = rootViewGroup.getChildAt(i).findViewById(id);

            if (view != null) {
                return (T) view;
            }
        }

        return null;
    }
}
