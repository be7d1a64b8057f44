// Stand-in for androidx.viewbinding.ViewBindings (the androidx viewbinding library is not served):
// only the member the generated *Binding classes call.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings {

    private ViewBindings() {
    }

    /**
     * Looks the id up under each direct child of rootView, in child order. The root itself is not
     * matched; a root that is not a ViewGroup has no children and gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }

        ViewGroup group = (ViewGroup) rootView;

        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);

            if (view != null) {
                return (T) view;
            }
        }

        return null;
    }
}
