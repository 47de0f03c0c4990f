/*
 * Gives typed access to the views of the dialog_layout_detail layout: a LinearLayout root, seven
 * TextViews (date, iccid, msisdn, reason, remark, review date, status) and three LinearLayout
 * wrappers around the reason, remark and review date fields. Both inflate overloads create the
 * view tree and pass its root to bind, which can also be called on a tree inflated elsewhere. bind
 * looks up each child by ID in a fixed order and throws at the first one that is absent, so any
 * instance it returns holds all ten child references. The root is cast to LinearLayout, so binding
 * a view of another type throws ClassCastException.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;

public final class DialogLayoutDetailBinding {

  /**
   * Holds the exact view passed to bind, cast to LinearLayout; getRoot hands back this same
   * object.
   */
  @Nullable
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView iccidTextView;

  @NonNull
  public final TextView msisdnTextView;

  @NonNull
  public final TextView reasonTextView;

  @NonNull
  public final LinearLayout reasonWrapper;

  @NonNull
  public final TextView remarkTextView;

  @NonNull
  public final LinearLayout remarkWrapper;

  @NonNull
  public final TextView reviewDateTextView;

  @NonNull
  public final LinearLayout reviewDateWrapper;

  @NonNull
  public final TextView statusTextView;

  private DialogLayoutDetailBinding(@Nullable LinearLayout rootView,
      @NonNull TextView dateTextView, @NonNull TextView iccidTextView,
      @NonNull TextView msisdnTextView, @NonNull TextView reasonTextView,
      @NonNull LinearLayout reasonWrapper, @NonNull TextView remarkTextView,
      @NonNull LinearLayout remarkWrapper, @NonNull TextView reviewDateTextView,
      @NonNull LinearLayout reviewDateWrapper, @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.iccidTextView = iccidTextView;
    this.msisdnTextView = msisdnTextView;
    this.reasonTextView = reasonTextView;
    this.reasonWrapper = reasonWrapper;
    this.remarkTextView = remarkTextView;
    this.remarkWrapper = remarkWrapper;
    this.reviewDateTextView = reviewDateTextView;
    this.reviewDateWrapper = reviewDateWrapper;
    this.statusTextView = statusTextView;
  }

  @Nullable
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater has no container to build layout params from, and the
    // root's layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so that its layout params are generated for the root, and the root
    // is attached by hand below. With attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_layout_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the failing ID. Success
    // returns from inside the block, so the code after it runs only when a view is missing.
    missingId: {
      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.iccid_text_view;
      TextView iccidTextView = ViewBindings.findChildViewById(rootView, id);
      if (iccidTextView == null) {
        break missingId;
      }

      id = R.id.msisdn_text_view;
      TextView msisdnTextView = ViewBindings.findChildViewById(rootView, id);
      if (msisdnTextView == null) {
        break missingId;
      }

      id = R.id.reason_text_view;
      TextView reasonTextView = ViewBindings.findChildViewById(rootView, id);
      if (reasonTextView == null) {
        break missingId;
      }

      id = R.id.reason_wrapper;
      LinearLayout reasonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (reasonWrapper == null) {
        break missingId;
      }

      id = R.id.remark_text_view;
      TextView remarkTextView = ViewBindings.findChildViewById(rootView, id);
      if (remarkTextView == null) {
        break missingId;
      }

      id = R.id.remark_wrapper;
      LinearLayout remarkWrapper = ViewBindings.findChildViewById(rootView, id);
      if (remarkWrapper == null) {
        break missingId;
      }

      id = R.id.review_date_text_view;
      TextView reviewDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (reviewDateTextView == null) {
        break missingId;
      }

      id = R.id.review_date_wrapper;
      LinearLayout reviewDateWrapper = ViewBindings.findChildViewById(rootView, id);
      if (reviewDateWrapper == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      return new DialogLayoutDetailBinding((LinearLayout) rootView, dateTextView, iccidTextView,
          msisdnTextView, reasonTextView, reasonWrapper, remarkTextView, remarkWrapper,
          reviewDateTextView, reviewDateWrapper, statusTextView);
    }
    // Turns the numeric ID into its resource name, e.g. "com.alvevex.simswap:id/date_text_view",
    // so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing ID is reported, because the lookups stop at the first break and later
    // views are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
