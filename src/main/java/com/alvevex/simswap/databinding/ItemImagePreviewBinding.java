/*
 * Gives typed access to the views of the item_image_preview layout: a RelativeLayout root, two
 * ImageViews named check and imagePreview, and an inner RelativeLayout named layoutCheck. inflate
 * builds the tree and hands it to bind. bind finds the three children by ID in that order and
 * throws, naming the first absent one, so a returned binding never has a null child field. The
 * root must be a RelativeLayout for the cast in bind to succeed.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;

public final class ItemImagePreviewBinding {

  @Nullable
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView check;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final RelativeLayout layoutCheck;

  private ItemImagePreviewBinding(@Nullable RelativeLayout rootView, @NonNull ImageView check,
      @NonNull ImageView imagePreview, @NonNull RelativeLayout layoutCheck) {
    this.rootView = rootView;
    this.check = check;
    this.imagePreview = imagePreview;
    this.layoutCheck = layoutCheck;
  }

  @Nullable
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false and added by hand afterwards; attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.item_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImagePreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.check;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.imagePreview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.layoutCheck;
      RelativeLayout layoutCheck = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheck == null) {
        break missingId;
      }

      // Reached only after all three lookups found a view. The root is cast here and is not
      // checked earlier.
      return new ItemImagePreviewBinding((RelativeLayout) rootView, check, imagePreview,
          layoutCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
