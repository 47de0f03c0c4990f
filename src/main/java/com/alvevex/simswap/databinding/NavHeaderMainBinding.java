/*
 * Binds the nav_header_main layout, which exposes no child views here, only its LinearLayout root.
 * inflate builds the tree and bind wraps its root, so getRoot is the only accessor on an instance.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevex.simswap.R;

public final class NavHeaderMainBinding {

  @Nullable
  private final LinearLayout rootView;

  private NavHeaderMainBinding(@Nullable LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Nullable
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would dereference rootView, so a null is rejected here
    // explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException.
    return new NavHeaderMainBinding((LinearLayout) rootView);
  }
}
