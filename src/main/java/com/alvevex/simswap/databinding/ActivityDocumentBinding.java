/*
 * Binds the activity_document layout: a CoordinatorLayout root with a required floating action
 * button and toolbar. inflate creates the layout and delegates to bind. bind throws a
 * NullPointerException naming the first of these it cannot find.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityDocumentBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final FloatingActionButton fab;

    public final Toolbar toolbar;

    private ActivityDocumentBinding(CoordinatorLayout rootView, FloatingActionButton fab,
            Toolbar toolbar) {
        this.rootView = rootView;
        this.fab = fab;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityDocumentBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    public static ActivityDocumentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching happens by hand below, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_document, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityDocumentBinding bind(View rootView) {
        int id;
        // The fab is checked before the toolbar, so when both are missing only fab is named.
        missingId: {
            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, R.id.fab);
            if (fab == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires a CoordinatorLayout root.
            return new ActivityDocumentBinding((CoordinatorLayout) rootView, fab, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
