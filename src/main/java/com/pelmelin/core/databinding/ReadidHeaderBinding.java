/*
 * Binds the readid_header layout: a RelativeLayout root holding the ivLogo ImageView. inflate
 * creates the view, and bind looks up the logo and builds the holder only when it exists.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmelin.core.R;

import strings.StringDecoder;

public final class ReadidHeaderBinding implements ViewBinding {

	@NonNull
	private final RelativeLayout rootView;

	@NonNull
	public final ImageView ivLogo;

	private ReadidHeaderBinding(@NonNull final RelativeLayout rootView, @NonNull final ImageView ivLogo) {
		this.rootView = rootView;
		this.ivLogo = ivLogo;
	}

	@NonNull
	public static ReadidHeaderBinding bind(@NonNull final View view) {
		// Declared final outside the labeled block and assigned just before the break, so it is
		// set exactly once on the only path that reaches the throw.
		final String missingId;
		missingId: {
			final int id = R.id.ivLogo;
			// Looks for ivLogo below the root; if the root has no such child, the result is null.
			final ImageView ivLogoSimple = ViewBindings.findChildViewById(view, id);
			if (ivLogoSimple == null) {
				missingId = view.getResources().getResourceName(id);
				break missingId;
			}
			// A root that is not a RelativeLayout throws ClassCastException here, after the logo
			// was found.
			return new ReadidHeaderBinding((RelativeLayout) view, ivLogoSimple);
		}
		throw new NullPointerException(StringDecoder.decode(5450) + missingId);
	}

	@NonNull
	public static ReadidHeaderBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ReadidHeaderBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.readid_header, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@Override
	public RelativeLayout getRoot() {
		return rootView;
	}

}
