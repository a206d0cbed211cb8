/*
 * Wraps the readid_progress_bar layout, a single ProgressBar exposed both as root and as
 * pbWaitProgress. inflate builds the view, optionally adds it to a parent, and passes it to bind.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmelin.core.R;

import strings.StringDecoder;

public final class ReadidProgressBarBinding implements ViewBinding {

	@NonNull
	private final ProgressBar rootView;

	@NonNull
	public final ProgressBar pbWaitProgress;

	private ReadidProgressBarBinding(@NonNull final ProgressBar rootView, @NonNull final ProgressBar pbWaitProgress) {
		this.rootView = rootView;
		this.pbWaitProgress = pbWaitProgress;
	}

	@NonNull
	public static ReadidProgressBarBinding bind(@NonNull final View view) {
		// A null view throws a NullPointerException with a decoded message before the cast is
		// tried.
		if (view == null) {
			throw new NullPointerException(StringDecoder.decode(8824));
		}
		// Root and pbWaitProgress are one object, and a view of another type throws
		// ClassCastException.
		final ProgressBar pbWaitProgress = (ProgressBar) view;
		return new ReadidProgressBarBinding((ProgressBar) view, pbWaitProgress);
	}

	@NonNull
	public static ReadidProgressBarBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ReadidProgressBarBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		// attachToRoot is false, so the parent only supplies layout parameters until the addView
		// below.
		final View root = inflater.inflate(R.layout.readid_progress_bar, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@Override
	public ProgressBar getRoot() {
		return rootView;
	}

}
