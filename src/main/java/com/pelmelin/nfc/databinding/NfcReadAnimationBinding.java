package com.pelmelin.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmelin.core.animations.AnimationView;
import com.pelmelin.core.databinding.ReadidFooterBinding;
import com.pelmelin.core.databinding.ReadidHeaderContainerBinding;
import com.pelmelin.nfc.R;

/**
 * Binds the animation screen of the NFC read layout (included there as animationLayout): header
 * container, animation view and footer.
 */
public final class NfcReadAnimationBinding implements ViewBinding {

	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final AnimationView animationView;

	@NonNull
	public final ReadidFooterBinding footer;

	@NonNull
	public final ReadidHeaderContainerBinding header;

	/**
	 * footer and header are bindings of included layouts, not plain views.
	 */
	private NfcReadAnimationBinding(@NonNull final LinearLayout rootView, @NonNull final AnimationView animationView, @NonNull final ReadidFooterBinding footer, @NonNull final ReadidHeaderContainerBinding header) {
		this.rootView = rootView;
		this.animationView = animationView;
		this.footer = footer;
		this.header = header;
	}

	@NonNull
	public static NfcReadAnimationBinding bind(@NonNull final View view) {
		// id holds the lookup in progress so a failure names the first child not found.
		int id;
		missingId: {
			id = R.id.animationView;
			final AnimationView animationView = ViewBindings.findChildViewById(view, id);
			if (animationView == null) {
				break missingId;
			}

			id = R.id.footer;
			// The footer is found as a plain View and then handed to its own binding, which binds
			// the footer's children.
			final View footer = ViewBindings.findChildViewById(view, id);
			if (footer == null) {
				break missingId;
			}
			final ReadidFooterBinding footerBinding = ReadidFooterBinding.bind(footer);

			id = R.id.header;
			final View header = ViewBindings.findChildViewById(view, id);
			if (header == null) {
				break missingId;
			}
			final ReadidHeaderContainerBinding headerBinding = ReadidHeaderContainerBinding.bind(header);

			// The cast throws ClassCastException unless bind is given the layout's LinearLayout
			// root, not its parent.
			return new NfcReadAnimationBinding((LinearLayout) view, animationView, footerBinding, headerBinding);
		}
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: " + missingId);
	}

	@NonNull
	public static NfcReadAnimationBinding inflate(@NonNull final LayoutInflater inflater) {
		// With no parent, the root's layout_ attributes cannot be turned into layout params and
		// are dropped.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static NfcReadAnimationBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		// Inflated detached and added manually. attachToParent with a null parent throws.
		final View root = inflater.inflate(R.layout.nfc_read_animation, parent, false);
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
