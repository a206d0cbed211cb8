/*
 * Gives typed access to a header layout holding three TextViews under a LinearLayout root, so
 * callers can use final fields instead of repeated findViewById calls. Both inflate overloads
 * build the view tree and pass it to bind. bind resolves each child id once and builds the holder
 * through the private constructor. bind can also be called directly on a view already inflated
 * from this layout.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmelin.core.R;

import strings.StringDecoder;

public final class ReadidViewDrivingLicenceHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvExpiry;

  @NonNull
  public final TextView tvIssue;

  private ReadidViewDrivingLicenceHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCategory, @NonNull TextView tvExpiry, @NonNull TextView tvIssue) {
    this.rootView = rootView;
    this.tvCategory = tvCategory;
    this.tvExpiry = tvExpiry;
    this.tvIssue = tvIssue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadidViewDrivingLicenceHeaderBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found.
    int id;
    // Each step stores its id before the lookup and leaves the block on null, so id always names
    // the first absent view. For example, if tvCategory is found but tvExpiry is not, id is
    // R.id.tvExpiry and tvIssue is never searched.
    missingId: {
      id = R.id.tvCategory;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tvExpiry;
      TextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiry == null) {
        break missingId;
      }

      id = R.id.tvIssue;
      TextView tvIssue = ViewBindings.findChildViewById(rootView, id);
      if (tvIssue == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a LinearLayout, even if all three
      // children were found.
      return new ReadidViewDrivingLicenceHeaderBinding((LinearLayout) rootView, tvCategory, tvExpiry,
          tvIssue);
    }
    // getResourceName turns the numeric id into its package:type/entry name, which is appended to
    // the decoded prefix so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(12752).concat(missingId));
  }

  @NonNull
  public static ReadidViewDrivingLicenceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadidViewDrivingLicenceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the view detached while still letting parent supply layout parameters.
    // It is added only when attachToParent asks for it, and the one-argument overload passes a
    // null parent, so the root gets no parent layout parameters.
    View root = inflater.inflate(R.layout.readid_view_driving_licence_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
