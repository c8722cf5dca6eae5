/*
 * Keeps an expanded flag and an expanded-component id for one widget's view, and saves and
 * restores both through a Bundle. The view is fixed at construction, while the two fields are
 * plain mutable state shared by the getters, setters and the save and restore pair. After a
 * restore that finds the expanded state, removeFromCoordinator runs so that a CoordinatorLayout
 * parent re-runs its dependent-view callbacks.
 */
package app.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandHelper {

    public final View view;

    public boolean expanded = false;

    public int expandedComponentId = 0;

    /**
     * The ExpandableWidget must itself be a View, or this cast throws ClassCastException.
     */
    public ExpandHelper(ExpandableWidget expandable) {
        view = (View)expandable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpandedComponentId(@IdRes int expandedComponentId) {
        this.expandedComponentId = expandedComponentId;
    }

    public int getExpandedComponentId() {
        return expandedComponentId;
    }

    public Bundle onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // These keys must match the ones read in onRestoreInstanceState; if either side changes, a
        // restore quietly falls back to false and 0.
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentId);
        return bundle;
    }

    public void onRestoreInstanceState(@NonNull Bundle state) {
        expanded = state.getBoolean("expanded", false);
        expandedComponentId = state.getInt("expandedComponentIdHint", 0);
        // A view restored as expanded tells its CoordinatorLayout parent, if it has one.
        if (expanded) {
            removeFromCoordinator();
        }
    }

    /**
     * Only notifies the parent and leaves the view attached; nothing happens when the view has no
     * parent or the parent is not a CoordinatorLayout.
     */
    public final void removeFromCoordinator() {
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout)parent).dispatchDependentViewsChanged(view);
        }
    }

}
