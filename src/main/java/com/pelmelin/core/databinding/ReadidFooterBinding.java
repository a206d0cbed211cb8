/*
 * Binds the readid_footer layout: a LinearLayout root, also exposed as footer, that holds two
 * buttons found by id. The inflate overloads create the view and pass it to bind. bind looks up
 * each button in turn and builds the holder only when both are present.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmelin.core.R;

import strings.StringDecoder;

public final class ReadidFooterBinding implements ViewBinding {

	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final Button btnPrimary;

	@NonNull
	public final Button btnSecondary;

	@NonNull
	public final LinearLayout footer;

	private ReadidFooterBinding(@NonNull final LinearLayout rootView, @NonNull final Button btnPrimary, @NonNull final Button btnSecondary, @NonNull final LinearLayout footer) {
		this.rootView = rootView;
		this.btnPrimary = btnPrimary;
		this.btnSecondary = btnSecondary;
		this.footer = footer;
	}

	@NonNull
	public static ReadidFooterBinding bind(@NonNull final View view) {
		// id always holds the id looked up last, so after a break it names the child that was
		// missing.
		int id;
		missingId: {
			id = R.id.btnPrimary;
			final Button btnPrimary = ViewBindings.findChildViewById(view, id);
			if (btnPrimary == null) {
				break missingId;
			}

			id = R.id.btnSecondary;
			final Button btnSecondary = ViewBindings.findChildViewById(view, id);
			if (btnSecondary == null) {
				break missingId;
			}

			// footer and the root are the same LinearLayout, and any other root type throws
			// ClassCastException.
			final LinearLayout footer = (LinearLayout) view;
			return new ReadidFooterBinding((LinearLayout) view, btnPrimary, btnSecondary, footer);
		}
		// Turns the missing id into its resource name and appends it to the decoded message; for
		// example, when btnPrimary was found but btnSecondary was not, it is the name for
		// btnSecondary.
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException(StringDecoder.decode(25471) + missingId);
	}

	@NonNull
	public static ReadidFooterBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ReadidFooterBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.readid_footer, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@Override
	public LinearLayout getRoot() {
		return rootView;
	}

}
