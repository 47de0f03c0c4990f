/*
 * Binds the main content layout: a RelativeLayout root with one required Button,
 * buttonCollectContract. bind looks up the button, then casts the root and stores it both as
 * rootView and as contentMain2. A missing button throws NullPointerException with its resource
 * name.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;

public final class ContentMainBinding {
    public final Button buttonCollectContract;
    /**
     * This holds the same object as rootView, because bind passes the root for both.
     */
    public final RelativeLayout contentMain2;
    private final RelativeLayout rootView;

    public RelativeLayout getRootLayout() {
        return this.rootView;
    }

    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public static ContentMainBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ContentMainBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // viewGroup only supplies layout params. Attaching is explicit below and needs a non-null
        // viewGroup.
        View root = layoutInflater.inflate(R.layout.content_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentMainBinding bind(@NonNull View view) {
        String resourceName;
        int id = R.id.buttonCollectContract;
        Button buttonCollectContract = ViewBindings.findChildViewById(view, id);
        if (buttonCollectContract != null) {
            // Unlike the document binding, the root is cast only after the button is found, so a
            // missing button is reported before a wrong root type.
            RelativeLayout contentMain2 = (RelativeLayout) view;
            // The argument order is root, button, then root again. This matches the constructor
            // and differs from field declaration order, so a change here must follow the
            // constructor's parameters.
            return new ContentMainBinding(contentMain2, buttonCollectContract, contentMain2);
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private ContentMainBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonCollectContract, @NonNull RelativeLayout contentMain2) {
        this.rootView = rootView;
        this.buttonCollectContract = buttonCollectContract;
        this.contentMain2 = contentMain2;
    }
}
