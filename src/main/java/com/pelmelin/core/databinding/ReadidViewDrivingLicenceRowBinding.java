/*
 * Holds one ImageView and three TextViews found under a LinearLayout root, giving them to callers
 * as final fields. Creation always goes through bind, either directly on an existing view or after
 * one of the inflate overloads builds the tree from the row layout. bind checks the four ids one
 * at a time and throws on the first one it cannot find, so a returned instance never has a null
 * field.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmelin.core.R;

import strings.StringDecoder;

public final class ReadidViewDrivingLicenceRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCategoryImage;

  @NonNull
  public final TextView tvCategoryDOE;

  @NonNull
  public final TextView tvCategoryDOI;

  @NonNull
  public final TextView tvCategoryName;

  private ReadidViewDrivingLicenceRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCategoryImage, @NonNull TextView tvCategoryDOE,
      @NonNull TextView tvCategoryDOI, @NonNull TextView tvCategoryName) {
    this.rootView = rootView;
    this.ivCategoryImage = ivCategoryImage;
    this.tvCategoryDOE = tvCategoryDOE;
    this.tvCategoryDOI = tvCategoryDOI;
    this.tvCategoryName = tvCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadidViewDrivingLicenceRowBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found.
    int id;
    // Lookups run in a fixed order, ivCategoryImage first and tvCategoryName last. When the layout
    // lacks both tvCategoryDOI and tvCategoryName, id stops at R.id.tvCategoryDOI, and only that
    // name appears in the exception.
    missingId: {
      id = R.id.ivCategoryImage;
      // ViewBindings.findChildViewById infers the result type from the assignment, so a view with
      // this id but of another class fails with ClassCastException here rather than returning
      // null.
      ImageView ivCategoryImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryImage == null) {
        break missingId;
      }

      id = R.id.tvCategoryDOE;
      TextView tvCategoryDOE = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryDOE == null) {
        break missingId;
      }

      id = R.id.tvCategoryDOI;
      TextView tvCategoryDOI = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryDOI == null) {
        break missingId;
      }

      id = R.id.tvCategoryName;
      TextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      // Only reached when all four lookups succeeded. The root must also be a LinearLayout, or the
      // cast throws.
      return new ReadidViewDrivingLicenceRowBinding((LinearLayout) rootView, ivCategoryImage,
          tvCategoryDOE, tvCategoryDOI, tvCategoryName);
    }
    // The resource name of the last id tried is joined to a prefix decoded from StringDecoder and
    // thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(5584).concat(missingId));
  }

  @NonNull
  public static ReadidViewDrivingLicenceRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadidViewDrivingLicenceRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so attaching is done separately through addView only when
    // requested. bind therefore always receives the layout's own root, never the parent.
    View root = inflater.inflate(R.layout.readid_view_driving_licence_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
