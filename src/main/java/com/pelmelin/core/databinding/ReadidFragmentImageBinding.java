/*
 * Wraps the readid_fragment_image layout, whose whole content is one TouchImageView that is both
 * root and tivImage. inflate creates that view, optionally adds it to a parent, and bind wraps it.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmelin.core.R;
import com.pelmelin.core.components.TouchImageView;

import strings.StringDecoder;

public final class ReadidFragmentImageBinding implements ViewBinding {

	@NonNull
	private final TouchImageView rootView;

	@NonNull
	public final TouchImageView tivImage;

	private ReadidFragmentImageBinding(@NonNull final TouchImageView rootView, @NonNull final TouchImageView tivImage) {
		this.rootView = rootView;
		this.tivImage = tivImage;
	}

	@NonNull
	public static ReadidFragmentImageBinding bind(@NonNull final View view) {
		// A null view throws a NullPointerException with a decoded message instead of failing in
		// the cast.
		if (view == null) {
			throw new NullPointerException(StringDecoder.decode(34077));
		}
		// Any view that is not a TouchImageView throws ClassCastException here; no child lookup
		// takes place.
		final TouchImageView tivImage = (TouchImageView) view;
		return new ReadidFragmentImageBinding((TouchImageView) view, tivImage);
	}

	@NonNull
	public static ReadidFragmentImageBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ReadidFragmentImageBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.readid_fragment_image, parent, false);
		// attachToParent true needs a non-null parent, otherwise addView throws
		// NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@Override
	public TouchImageView getRoot() {
		return rootView;
	}

}
