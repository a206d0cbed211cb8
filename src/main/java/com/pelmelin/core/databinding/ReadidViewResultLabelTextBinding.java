/*
 * Exposes six views from a LinearLayout root: an image, a separator, and two label/value TextView
 * pairs. bind looks up every id in turn and returns a holder only when all are present and typed
 * as expected. The inflate overloads create the tree from the label-text layout and delegate to
 * bind, optionally adding the root to a parent first.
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

public final class ReadidViewResultLabelTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final TextView tvValue2;

  private ReadidViewResultLabelTextBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivImage, @NonNull View separator, @NonNull TextView tvLabel,
      @NonNull TextView tvLabel2, @NonNull TextView tvValue, @NonNull TextView tvValue2) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.separator = separator;
    this.tvLabel = tvLabel;
    this.tvLabel2 = tvLabel2;
    this.tvValue = tvValue;
    this.tvValue2 = tvValue2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadidViewResultLabelTextBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found.
    int id;
    // Six lookups run in declaration order. If ivImage and separator exist but tvLabel does not,
    // id holds R.id.tvLabel when the block exits, and tvLabel2, tvValue and tvValue2 are skipped.
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.separator;
      // Typed as plain View, so this lookup accepts a separator of any view class and can only
      // fail by being absent.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvLabel2;
      TextView tvLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.tvValue2;
      TextView tvValue2 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue2 == null) {
        break missingId;
      }

      // The six children satisfy the @NonNull fields. Only the root cast to LinearLayout can still
      // fail at this point.
      return new ReadidViewResultLabelTextBinding((LinearLayout) rootView, ivImage, separator,
          tvLabel, tvLabel2, tvValue, tvValue2);
    }
    // getResourceName yields the readable name of the first absent id, which is appended to the
    // decoded message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(10233).concat(missingId));
  }

  @NonNull
  public static ReadidViewResultLabelTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadidViewResultLabelTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached, with parent used only for layout parameters, then added with
    // addView when attachToParent is true.
    View root = inflater.inflate(R.layout.readid_view_result_label_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
