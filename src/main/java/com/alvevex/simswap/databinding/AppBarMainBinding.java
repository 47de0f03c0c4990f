/*
 * Binds the main app bar layout, a CoordinatorLayout whose only required child is an androidx
 * Toolbar. bind performs that single lookup and throws NullPointerException with the toolbar's
 * resource name if it is absent.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;

public final class AppBarMainBinding {
    private final CoordinatorLayout rootView;
    public final Toolbar toolbar;

    public CoordinatorLayout getRootLayout() {
        return this.rootView;
    }

    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public static AppBarMainBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AppBarMainBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // viewGroup only supplies layout params during inflation. attachToParent true needs a
        // non-null viewGroup for the addView call.
        View root = layoutInflater.inflate(R.layout.app_bar_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarMainBinding bind(@NonNull View view) {
        String resourceName;
        int id = R.id.toolbar;
        // The result is cast to the androidx Toolbar, so a layout using the framework Toolbar
        // class under this id would throw ClassCastException here.
        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            // The root is cast to CoordinatorLayout only after the toolbar is found.
            return new AppBarMainBinding((CoordinatorLayout) view, toolbar);
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private AppBarMainBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }
}
