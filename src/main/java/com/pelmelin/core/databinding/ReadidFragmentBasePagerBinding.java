/*
 * Binds the readid_fragment_base_pager layout: a RelativeLayout root holding a nested header, a
 * ViewPager2, a NestedScrollView, a TabLayout and a title TextView. bind looks these up in a fixed
 * order and turns the header view into its own ReadidHeaderContainerBinding. It builds the holder
 * only once all five are found. The inflate overloads produce the root and delegate to bind.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.pelmelin.core.R;

import strings.StringDecoder;

public final class ReadidFragmentBasePagerBinding implements ViewBinding {

	@NonNull
	private final RelativeLayout rootView;

	/**
	 * Holder for the included header, produced by ReadidHeaderContainerBinding.bind rather than
	 * stored as a raw view.
	 */
	@NonNull
	public final ReadidHeaderContainerBinding header;

	@NonNull
	public final ViewPager2 pager;

	@NonNull
	public final NestedScrollView scrollView;

	@NonNull
	public final TabLayout tabLayout;

	@NonNull
	public final TextView tvTitle;

	private ReadidFragmentBasePagerBinding(@NonNull final RelativeLayout rootView, @NonNull final ReadidHeaderContainerBinding header, @NonNull final ViewPager2 pager, @NonNull final NestedScrollView scrollView, @NonNull final TabLayout tabLayout, @NonNull final TextView tvTitle) {
		this.rootView = rootView;
		this.header = header;
		this.pager = pager;
		this.scrollView = scrollView;
		this.tabLayout = tabLayout;
		this.tvTitle = tvTitle;
	}

	@NonNull
	public static ReadidFragmentBasePagerBinding bind(@NonNull final View view) {
		// Updated before each lookup, so on failure it holds the id of the first child not found;
		// for example, with header and pager present but scrollView absent it ends as
		// R.id.scrollView.
		int id;
		missingId: {
			id = R.id.header;
			final View header = ViewBindings.findChildViewById(view, id);
			if (header == null) {
				break missingId;
			}
			// Binding the header here means a header that is not a FrameLayout throws
			// ClassCastException before the remaining ids are checked.
			final ReadidHeaderContainerBinding headerBinding = ReadidHeaderContainerBinding.bind(header);

			id = R.id.pager;
			final ViewPager2 pager = ViewBindings.findChildViewById(view, id);
			if (pager == null) {
				break missingId;
			}

			id = R.id.scrollView;
			final NestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
			if (scrollView == null) {
				break missingId;
			}

			id = R.id.tabLayout;
			final TabLayout tabLayout = ViewBindings.findChildViewById(view, id);
			if (tabLayout == null) {
				break missingId;
			}

			id = R.id.tvTitle;
			final TextView tvTitle = ViewBindings.findChildViewById(view, id);
			if (tvTitle == null) {
				break missingId;
			}

			// The RelativeLayout cast of the root comes last, so a missing child is reported
			// before a wrong root type.
			return new ReadidFragmentBasePagerBinding((RelativeLayout) view, headerBinding, pager, scrollView, tabLayout, tvTitle);
		}
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException(StringDecoder.decode(26009) + missingId);
	}

	@NonNull
	public static ReadidFragmentBasePagerBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ReadidFragmentBasePagerBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.readid_fragment_base_pager, parent, false);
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
