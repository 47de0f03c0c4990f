/*
 * Gives typed access to the views of the history_status_layout layout: a LinearLayout root,
 * TextViews for the history date, msisdn and status, and an inner LinearLayout named
 * wrapperLayout. inflate builds the tree and passes it to bind, which resolves the four children
 * by ID and throws at the first one absent, so every returned binding has all four set. bind casts
 * the root to LinearLayout, so a root of any other type throws ClassCastException.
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

public final class HistoryStatusLayoutBinding {

  @Nullable
  private final LinearLayout rootView;

  @NonNull
  public final TextView historyDateTextView;

  @NonNull
  public final TextView historyMsisdn;

  @NonNull
  public final TextView historyStatus;

  @NonNull
  public final LinearLayout wrapperLayout;

  private HistoryStatusLayoutBinding(@Nullable LinearLayout rootView,
      @NonNull TextView historyDateTextView, @NonNull TextView historyMsisdn,
      @NonNull TextView historyStatus, @NonNull LinearLayout wrapperLayout) {
    this.rootView = rootView;
    this.historyDateTextView = historyDateTextView;
    this.historyMsisdn = historyMsisdn;
    this.historyStatus = historyStatus;
    this.wrapperLayout = wrapperLayout;
  }

  @Nullable
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryStatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryStatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and adding to the parent happens on the next
    // lines. With attachToParent true, a null parent throws at addView.
    View root = inflater.inflate(R.layout.history_status_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryStatusLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.history_date_text_view;
      TextView historyDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyDateTextView == null) {
        break missingId;
      }

      id = R.id.history_msisdn;
      TextView historyMsisdn = ViewBindings.findChildViewById(rootView, id);
      if (historyMsisdn == null) {
        break missingId;
      }

      id = R.id.history_status;
      TextView historyStatus = ViewBindings.findChildViewById(rootView, id);
      if (historyStatus == null) {
        break missingId;
      }

      id = R.id.wrapper_layout;
      LinearLayout wrapperLayout = ViewBindings.findChildViewById(rootView, id);
      if (wrapperLayout == null) {
        break missingId;
      }

      return new HistoryStatusLayoutBinding((LinearLayout) rootView, historyDateTextView,
          historyMsisdn, historyStatus, wrapperLayout);
    }
    // Maps the ID of the first absent view to its full resource name for the exception message,
    // such as "com.alvevex.simswap:id/history_msisdn" when that TextView is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
