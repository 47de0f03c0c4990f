/*
 * Gives typed access to the views of the document_layout layout: a RelativeLayout root, a
 * LinearLayout buttons container, delete and retake ImageButtons, and a SquareImageView named img.
 * inflate creates the tree and passes it to bind, which looks up the four children by ID and
 * throws, naming the first one absent, so a returned binding holds all of them. The root must be a
 * RelativeLayout or the cast in bind throws ClassCastException.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;
import com.alvevex.simswap.ui.SquareImageView;

public final class DocumentLayoutBinding {

  @Nullable
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final ImageButton delete;

  @NonNull
  public final SquareImageView img;

  @NonNull
  public final ImageButton retake;

  private DocumentLayoutBinding(@Nullable RelativeLayout rootView,
      @NonNull LinearLayout buttonsContainer, @NonNull ImageButton delete,
      @NonNull SquareImageView img, @NonNull ImageButton retake) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.delete = delete;
    this.img = img;
    this.retake = retake;
  }

  @Nullable
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when asked to, then adds the root to parent itself; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.document_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order below. The first null leaves the block with id set to that
    // view's ID, which the message after the block then names.
    missingId: {
      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.img;
      SquareImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.retake;
      ImageButton retake = ViewBindings.findChildViewById(rootView, id);
      if (retake == null) {
        break missingId;
      }

      return new DocumentLayoutBinding((RelativeLayout) rootView, buttonsContainer, delete, img,
          retake);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
