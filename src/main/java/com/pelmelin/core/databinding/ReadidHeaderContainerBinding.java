/*
 * Wraps the readid_header_container layout, whose root FrameLayout has no bound children, so the
 * holder carries only the root. inflate creates the view and bind checks and casts it.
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

public final class ReadidHeaderContainerBinding implements ViewBinding {

	@NonNull
	private final FrameLayout rootView;

	private ReadidHeaderContainerBinding(@NonNull final FrameLayout rootView) {
		this.rootView = rootView;
	}

	@NonNull
	public static ReadidHeaderContainerBinding bind(@NonNull final View view) {
		// A null view throws a NullPointerException with a decoded message; a view of another type
		// fails in the FrameLayout cast.
		if (view == null) {
			throw new NullPointerException(StringDecoder.decode(18026));
		}
		return new ReadidHeaderContainerBinding((FrameLayout) view);
	}

	@NonNull
	public static ReadidHeaderContainerBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ReadidHeaderContainerBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.readid_header_container, parent, false);
		// attachToParent true requires a non-null parent, or addView throws NullPointerException.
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
