/*
 * Wraps the readid_fragment_result_page layout, a single RecyclerView used as both root and
 * recyclerView. The inflate overloads create it and defer to bind, which checks for null and
 * casts.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelmelin.core.R;

import strings.StringDecoder;

public final class ReadidFragmentResultPageBinding implements ViewBinding {

	@NonNull
	private final RecyclerView rootView;

	/**
	 * The same instance that getRoot returns, so either reference can be used to configure the
	 * list.
	 */
	@NonNull
	public final RecyclerView recyclerView;

	private ReadidFragmentResultPageBinding(@NonNull final RecyclerView rootView, @NonNull final RecyclerView recyclerView) {
		this.rootView = rootView;
		this.recyclerView = recyclerView;
	}

	@NonNull
	public static ReadidFragmentResultPageBinding bind(@NonNull final View view) {
		if (view == null) {
			throw new NullPointerException(StringDecoder.decode(1298));
		}
		// A root that is not a RecyclerView throws ClassCastException.
		final RecyclerView recyclerView = (RecyclerView) view;
		return new ReadidFragmentResultPageBinding((RecyclerView) view, recyclerView);
	}

	@NonNull
	public static ReadidFragmentResultPageBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ReadidFragmentResultPageBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		// attachToRoot is false, so a given parent only supplies layout parameters. The view is
		// added to the parent only when attachToParent is true, and that case needs a non-null
		// parent.
		final View root = inflater.inflate(R.layout.readid_fragment_result_page, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@Override
	public RecyclerView getRoot() {
		return rootView;
	}

}
