/*
 * Wraps a section header layout whose root is one TextView, so tvTitle and the root are the same
 * object. The inflate overloads inflate the layout, optionally attach it to a parent, and hand the
 * view to bind. bind checks for null and casts.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmelin.core.R;

import strings.StringDecoder;

public final class ReadidViewResultSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTitle;

  private ReadidViewResultSectionHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadidViewResultSectionHeaderBinding bind(@NonNull View rootView) {
    // Runtime guard despite @NonNull. A null view produces a NullPointerException with a decoded
    // message instead of a later failure.
    if (rootView == null) {
      throw new NullPointerException(StringDecoder.decode(2620));
    }

    // No child search is made. The root must itself be a TextView, otherwise this cast throws
    // ClassCastException.
    TextView tvTitle = (TextView) rootView;

    return new ReadidViewResultSectionHeaderBinding((TextView) rootView, tvTitle);
  }

  @NonNull
  public static ReadidViewResultSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadidViewResultSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout parameters to the detached root. addView then runs only
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.readid_view_result_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
