/*
 * Binds the document content layout: a RelativeLayout root holding the RecyclerView imagegallery.
 * bind casts the root, looks up the RecyclerView and fails with NullPointerException naming it if
 * it is absent. The root is exposed both as contentDocument and through getRoot and getRootLayout.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;

public final class ContentDocumentBinding {
    public final RelativeLayout contentDocument;
    /**
     * Only the view is bound here. Its adapter and layout manager are not set by this class.
     */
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
        // Inflates without attaching, then attaches only when asked. attachToParent true requires
        // a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.content_document, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentDocumentBinding bind(@NonNull View view) {
        String resourceName;
        // The cast precedes the lookup, so a root of another type fails with ClassCastException
        // before imagegallery is checked.
        RelativeLayout contentDocument = (RelativeLayout) view;
        int id = R.id.imagegallery;
        RecyclerView imagegallery = ViewBindings.findChildViewById(view, id);
        if (imagegallery != null) {
            // The same root object fills both rootView and contentDocument.
            return new ContentDocumentBinding(contentDocument, contentDocument, imagegallery);
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private ContentDocumentBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout contentDocument, @NonNull RecyclerView imagegallery) {
        this.rootView = rootView;
        this.contentDocument = contentDocument;
        this.imagegallery = imagegallery;
    }
}
