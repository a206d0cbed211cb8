/*
 * Holds only the root view of a row separator layout, with no child fields. Callers reach it
 * through getRoot. bind accepts any non-null View without a cast, and both inflate overloads
 * funnel into bind.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmelin.core.R;

import strings.StringDecoder;

public final class ReadidViewResultRowSeparatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ReadidViewResultRowSeparatorBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadidViewResultRowSeparatorBinding bind(@NonNull View rootView) {
    // Null is the only input rejected. It raises a NullPointerException whose message comes from
    // StringDecoder.
    if (rootView == null) {
      throw new NullPointerException(StringDecoder.decode(27174));
    }

    return new ReadidViewResultRowSeparatorBinding(rootView);
  }

  @NonNull
  public static ReadidViewResultRowSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadidViewResultRowSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added to parent only on request, so the returned binding's root is the
    // separator view itself.
    View root = inflater.inflate(R.layout.readid_view_result_row_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
