/*
 * Binds the readid_view_animation layout into an existing parent, whose children then include an
 * ImageView and two TextViews. Unlike the other bindings, the only inflate here takes a parent. It
 * inflates the layout straight into that parent and binds the parent itself, so getRoot returns
 * the parent.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmelin.core.R;

import strings.StringDecoder;

public final class ReadidViewAnimationBinding implements ViewBinding {

	@NonNull
	private final View rootView;

	@NonNull
	public final ImageView ivAnimation;

	@NonNull
	public final TextView tvText;

	@NonNull
	public final TextView tvTitle;

	private ReadidViewAnimationBinding(@NonNull final View rootView, @NonNull final ImageView ivAnimation, @NonNull final TextView tvText, @NonNull final TextView tvTitle) {
		this.rootView = rootView;
		this.ivAnimation = ivAnimation;
		this.tvText = tvText;
		this.tvTitle = tvTitle;
	}

	@NonNull
	public static ReadidViewAnimationBinding bind(@NonNull final View view) {
		// Set before each lookup, so on a break it names the first missing child; for example, it
		// holds R.id.tvText when ivAnimation was found but tvText was not.
		int id;
		missingId: {
			id = R.id.ivAnimation;
			final ImageView ivAnimation = ViewBindings.findChildViewById(view, id);
			if (ivAnimation == null) {
				break missingId;
			}

			id = R.id.tvText;
			final TextView tvText = ViewBindings.findChildViewById(view, id);
			if (tvText == null) {
				break missingId;
			}

			id = R.id.tvTitle;
			final TextView tvTitle = ViewBindings.findChildViewById(view, id);
			if (tvTitle == null) {
				break missingId;
			}

			// The root is kept as a plain View, so no root cast can fail here.
			return new ReadidViewAnimationBinding(view, ivAnimation, tvText, tvTitle);
		}
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException(StringDecoder.decode(28839) + missingId);
	}

	@NonNull
	public static ReadidViewAnimationBinding inflate(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
		if (parent == null) {
			throw new NullPointerException(StringDecoder.decode(28840));
		}
		// The two-argument inflate attaches the inflated views to the non-null parent, which is
		// why bind then searches the parent for them.
		inflater.inflate(R.layout.readid_view_animation, parent);
		return bind(parent);
	}

	@NonNull
	@Override
	public View getRoot() {
		return rootView;
	}

}
