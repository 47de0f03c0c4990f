/*
 * Binds the view_button layout, an ImageButton and a TextView label, for a layout that is inflated
 * straight into a required parent. Unlike the other bindings, it keeps the root as a plain View
 * and never casts it, and inflate binds the parent itself rather than a separate root.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;

public final class ViewButtonBinding {

  @NonNull
  public final ImageButton button;

  @NonNull
  public final TextView label;

  @NonNull
  private final View rootView;

  private ViewButtonBinding(@NonNull View rootView, @NonNull ImageButton button,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.button = button;
    this.label = label;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ViewButtonBinding(rootView, button, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Inflation below always attaches to parent, so a null parent is rejected before the inflater
    // sees it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent. bind then searches
    // parent's children, so getRoot returns parent.
    inflater.inflate(R.layout.view_button, parent);
    return bind(parent);
  }
}
