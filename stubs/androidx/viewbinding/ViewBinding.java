/*
 * Stand-in for androidx.viewbinding:viewbinding (not served): the interface the view binding
 * classes under databinding/ implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
