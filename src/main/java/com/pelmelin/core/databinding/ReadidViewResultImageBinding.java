/*
 * Wraps a layout whose root is a single ImageView, exposing it both as the root and as ivImage.
 * The inflate overloads build the view and pass it to bind. bind does no child lookup, only a null
 * check and a cast.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmelin.core.R;

import strings.StringDecoder;

public final class ReadidViewResultImageBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView ivImage;

  private ReadidViewResultImageBinding(@NonNull ImageView rootView, @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadidViewResultImageBinding bind(@NonNull View rootView) {
    // The parameter is annotated @NonNull, but annotations are not enforced at runtime. This check
    // still raises a NullPointerException with a decoded message.
    if (rootView == null) {
      throw new NullPointerException(StringDecoder.decode(17030));
    }

    // The image is the root itself, so ivImage and rootView end up as the same object. A root of
    // any other class fails here with ClassCastException.
    ImageView ivImage = (ImageView) rootView;

    return new ReadidViewResultImageBinding((ImageView) rootView, ivImage);
  }

  @NonNull
  public static ReadidViewResultImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadidViewResultImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.readid_view_result_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
