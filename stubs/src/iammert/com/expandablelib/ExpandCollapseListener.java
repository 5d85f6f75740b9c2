/*
 * Stand-in for expandablelib (not served).
 */
package iammert.com.expandablelib;

import android.view.View;

public interface ExpandCollapseListener {
    interface ExpandListener<P> {
        void onExpanded(int parentIndex, P parent, View view);
    }

    interface CollapseListener<P> {
        void onCollapsed(int parentIndex, P parent, View view);
    }
}
