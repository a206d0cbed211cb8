/*
 * Gives typed access to a text row layout whose only view is its TextView root. tvText and getRoot
 * return the same object. Inflating from the layout or binding an existing view both end in bind,
 * which rejects null and casts the view.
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

public final class ReadidViewResultTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvText;

  private ReadidViewResultTextBinding(@NonNull TextView rootView, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadidViewResultTextBinding bind(@NonNull View rootView) {
    // Enforces the @NonNull contract at runtime, throwing a NullPointerException whose message is
    // decoded from StringDecoder.
    if (rootView == null) {
      throw new NullPointerException(StringDecoder.decode(31833));
    }

    // The text view is the root, so a cast replaces any id lookup. A view of another class fails
    // here.
    TextView tvText = (TextView) rootView;

    return new ReadidViewResultTextBinding((TextView) rootView, tvText);
  }

  @NonNull
  public static ReadidViewResultTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadidViewResultTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root can be bound directly. addView happens only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.readid_view_result_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
