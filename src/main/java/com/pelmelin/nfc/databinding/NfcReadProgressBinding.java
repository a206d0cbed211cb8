package com.pelmelin.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmelin.core.databinding.ReadidFooterBinding;
import com.pelmelin.core.databinding.ReadidHeaderContainerBinding;
import com.pelmelin.core.databinding.ReadidProgressBarBinding;
import com.pelmelin.nfc.R;
import com.pelmelin.nfc.components.InstructionCarousel;

/**
 * Binds the read screen of the NFC read layout (included there as readLayout).
 */
public final class NfcReadProgressBinding implements ViewBinding {

	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final TextView errorText;

	@NonNull
	public final ReadidFooterBinding footer;

	@NonNull
	public final ReadidHeaderContainerBinding header;

	@NonNull
	public final InstructionCarousel instructionCarousel;

	@NonNull
	public final TextView instructionText;

	@NonNull
	public final ProgressBar progressBar;

	@NonNull
	public final TextView progressText;

	@NonNull
	public final Button skipButton;

	@NonNull
	public final ImageView successImage;

	@NonNull
	public final TextView titleText;

	@NonNull
	public final ReadidProgressBarBinding waitProgress;

	/**
	 * Field order here must match the argument order in bind; several arguments share the type
	 * TextView, so a swap would still compile.
	 */
	private NfcReadProgressBinding(@NonNull final LinearLayout rootView, @NonNull final TextView errorText, @NonNull final ReadidFooterBinding footer, @NonNull final ReadidHeaderContainerBinding header, @NonNull final InstructionCarousel instructionCarousel, @NonNull final TextView instructionText, @NonNull final ProgressBar progressBar, @NonNull final TextView progressText, @NonNull final Button skipButton, @NonNull final ImageView successImage, @NonNull final TextView titleText, @NonNull final ReadidProgressBarBinding waitProgress) {
		this.rootView = rootView;
		this.errorText = errorText;
		this.footer = footer;
		this.header = header;
		this.instructionCarousel = instructionCarousel;
		this.instructionText = instructionText;
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.skipButton = skipButton;
		this.successImage = successImage;
		this.titleText = titleText;
		this.waitProgress = waitProgress;
	}

	@NonNull
	public static NfcReadProgressBinding bind(@NonNull final View view) {
		// id holds the lookup in progress so a failure names the first child not found.
		int id;
		missingId: {
			// The lookups run in alphabetical order of id, so the first missing id in that order
			// is the one reported.
			id = R.id.errorText;
			final TextView errorText = ViewBindings.findChildViewById(view, id);
			if (errorText == null) {
				break missingId;
			}

			// R.id.footer and R.id.header also occur in the animation screen. bind only searches
			// under the view it is given, so each screen finds its own footer and header.
			id = R.id.footer;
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

			id = R.id.instructionCarousel;
			// The carousel is bound as a single view. Its inner views are bound by
			// InstructionCarouselBinding when the carousel inflates its own layout.
			final InstructionCarousel instructionCarousel = ViewBindings.findChildViewById(view, id);
			if (instructionCarousel == null) {
				break missingId;
			}

			id = R.id.instructionText;
			final TextView instructionText = ViewBindings.findChildViewById(view, id);
			if (instructionText == null) {
				break missingId;
			}

			id = R.id.progressBar;
			final ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
			if (progressBar == null) {
				break missingId;
			}

			id = R.id.progressText;
			final TextView progressText = ViewBindings.findChildViewById(view, id);
			if (progressText == null) {
				break missingId;
			}

			id = R.id.skipButton;
			final Button skipButton = ViewBindings.findChildViewById(view, id);
			if (skipButton == null) {
				break missingId;
			}

			id = R.id.successImage;
			final ImageView successImage = ViewBindings.findChildViewById(view, id);
			if (successImage == null) {
				break missingId;
			}

			id = R.id.titleText;
			final TextView titleText = ViewBindings.findChildViewById(view, id);
			if (titleText == null) {
				break missingId;
			}

			id = R.id.waitProgress;
			// waitProgress is an include, bound through ReadidProgressBarBinding like the footer
			// and header.
			final View waitProgress = ViewBindings.findChildViewById(view, id);
			if (waitProgress == null) {
				break missingId;
			}
			final ReadidProgressBarBinding waitProgressBinding = ReadidProgressBarBinding.bind(waitProgress);

			// The cast throws ClassCastException unless the view is the layout's LinearLayout
			// root.
			return new NfcReadProgressBinding((LinearLayout) view, errorText, footerBinding, headerBinding, instructionCarousel, instructionText, progressBar, progressText, skipButton, successImage, titleText, waitProgressBinding);
		}
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: " + missingId);
	}

	@NonNull
	public static NfcReadProgressBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static NfcReadProgressBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		// Inflated detached and added manually. attachToParent with a null parent throws.
		final View root = inflater.inflate(R.layout.nfc_read_progress, parent, false);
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
