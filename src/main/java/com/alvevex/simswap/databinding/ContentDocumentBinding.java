package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevex.simswap.R;

import j3.ViewFinder;

/**
 * Typed references for R.layout.content_document. contentDocument and rootView are the same
 * RelativeLayout.
 */
public final class ContentDocumentBinding {
    public final RelativeLayout contentDocument;
    public final RecyclerView imagegallery;
    private final RelativeLayout rootView;

    public RelativeLayout getRootLayout() {
        return this.rootView;
    }

    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public static ContentDocumentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ContentDocumentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Always inflated detached. addView on a null viewGroup throws when attachToParent is
        // true.
        View inflate = layoutInflater.inflate(R.layout.content_document, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ContentDocumentBinding bind(@NonNull View view) {
        String resourceName;
        // Cast before the lookup, so a wrong root type fails with ClassCastException even if
        // imagegallery is also missing.
        RelativeLayout relativeLayout = (RelativeLayout) view;
        int id = R.id.imagegallery;
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildView(view, id);
        if (recyclerView != null) {
            // The root is passed for both rootView and contentDocument.
            return new ContentDocumentBinding(relativeLayout, relativeLayout, recyclerView);
        }
        // Only reached when imagegallery was not found under view.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private ContentDocumentBinding(@NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout relativeLayout2, @NonNull RecyclerView recyclerView) {
        this.rootView = relativeLayout;
        this.contentDocument = relativeLayout2;
        this.imagegallery = recyclerView;
    }
}
