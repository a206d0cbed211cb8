package com.pelmelin.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmelin.nfc.R;

/**
 * Binds the NFC read layout: a switcher whose root is also the screenSwitcher field, with the
 * animation screen (child 0) and the read screen (child 1) bound through their own bindings.
 */
public final class NfcReadBinding implements ViewBinding {

	@NonNull
	private final ViewSwitcher rootView;

	@NonNull
	public final NfcReadAnimationBinding animationLayout;

	@NonNull
	public final NfcReadProgressBinding readLayout;

	@NonNull
	public final ViewSwitcher screenSwitcher;

	private NfcReadBinding(@NonNull final ViewSwitcher rootView, @NonNull final NfcReadAnimationBinding animationLayout, @NonNull final NfcReadProgressBinding readLayout, @NonNull final ViewSwitcher screenSwitcher) {
		this.rootView = rootView;
		this.animationLayout = animationLayout;
		this.readLayout = readLayout;
		this.screenSwitcher = screenSwitcher;
	}

	@NonNull
	public static NfcReadBinding bind(@NonNull final View view) {
		// id holds the lookup in progress so a failure names the first child not found.
		int id;
		missingId: {
			// If a child is missing inside animationLayout, NfcReadAnimationBinding.bind throws
			// and names that child's id, not animationLayout.
			id = R.id.animationLayout;
			final View animationLayout = ViewBindings.findChildViewById(view, id);
			if (animationLayout == null) {
				break missingId;
			}
			final NfcReadAnimationBinding animationLayoutBinding = NfcReadAnimationBinding.bind(animationLayout);

			id = R.id.readLayout;
			final View readLayout = ViewBindings.findChildViewById(view, id);
			if (readLayout == null) {
				break missingId;
			}
			final NfcReadProgressBinding readLayoutBinding = NfcReadProgressBinding.bind(readLayout);

			// screenSwitcher and rootView are the same ViewSwitcher object.
			final ViewSwitcher screenSwitcher = (ViewSwitcher) view;
			// A ViewSwitcher holds at most two children, here the animation screen and the read
			// screen.
			return new NfcReadBinding((ViewSwitcher) view, animationLayoutBinding, readLayoutBinding, screenSwitcher);
		}
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: " + missingId);
	}

	@NonNull
	public static NfcReadBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static NfcReadBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		// Inflated detached and added manually. attachToParent with a null parent throws.
		final View root = inflater.inflate(R.layout.nfc_read, parent, false);
		if (attachToParent) {
			// The root is added only after inflating, so the parent's layout params are still
			// applied during inflation.
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@Override
	public ViewSwitcher getRoot() {
		return rootView;
	}

}
