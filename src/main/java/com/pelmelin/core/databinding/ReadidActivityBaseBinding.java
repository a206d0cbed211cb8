/*
 * Wraps the readid_activity_base layout, whose root FrameLayout also serves as fragmentContainer.
 * The inflate overloads create the root, optionally add it to a parent, and pass it to bind;
 * getRoot returns that same FrameLayout.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmelin.core.R;

import strings.StringDecoder;

public final class ReadidActivityBaseBinding implements ViewBinding {

	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public final FrameLayout fragmentContainer;

	private ReadidActivityBaseBinding(@NonNull final FrameLayout rootView, @NonNull final FrameLayout fragmentContainer) {
		this.rootView = rootView;
		this.fragmentContainer = fragmentContainer;
	}

	@NonNull
	public static ReadidActivityBaseBinding bind(@NonNull final View view) {
		// A null view throws a NullPointerException with a decoded message before the cast is
		// tried.
		if (view == null) {
			throw new NullPointerException(StringDecoder.decode(26972));
		}
		// The root and fragmentContainer are one object, and a view that is not a FrameLayout
		// throws ClassCastException here.
		final FrameLayout fragmentContainer = (FrameLayout) view;
		return new ReadidActivityBaseBinding((FrameLayout) view, fragmentContainer);
	}

	@NonNull
	public static ReadidActivityBaseBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ReadidActivityBaseBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		// attachToRoot is false, so a given parent only supplies layout parameters; with
		// attachToParent true the parent must be non-null, or addView throws.
		final View root = inflater.inflate(R.layout.readid_activity_base, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@Override
	public FrameLayout getRoot() {
		return rootView;
	}

}
