/*
 * Binds an instruction layout whose views are inflated straight into a caller-supplied parent, so
 * the parent itself becomes the binding's root. The holder exposes an InstructionViewCanvas and
 * two tip TextViews. Unlike the other bindings here, it offers a single inflate overload, which
 * demands a parent and binds that parent after inflating into it.
 */
package com.pelmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmelin.core.R;
import com.pelmelin.core.animations.InstructionViewCanvas;

import java.util.Objects;

import strings.StringDecoder;

public final class ReadidViewInstructionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final InstructionViewCanvas instructionCanvas;

  @NonNull
  public final TextView tvBottomTip;

  @NonNull
  public final TextView tvTopTip;

  private ReadidViewInstructionBinding(@NonNull View rootView,
      @NonNull InstructionViewCanvas instructionCanvas, @NonNull TextView tvBottomTip,
      @NonNull TextView tvTopTip) {
    this.rootView = rootView;
    this.instructionCanvas = instructionCanvas;
    this.tvBottomTip = tvBottomTip;
    this.tvTopTip = tvTopTip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadidViewInstructionBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found.
    int id;
    missingId: {
      id = R.id.instructionCanvas;
      // The lookup yields a custom InstructionViewCanvas, so the view with this id must be of that
      // class, or the assignment fails with ClassCastException.
      InstructionViewCanvas instructionCanvas = ViewBindings.findChildViewById(rootView, id);
      if (instructionCanvas == null) {
        break missingId;
      }

      id = R.id.tvBottomTip;
      TextView tvBottomTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTip == null) {
        break missingId;
      }

      id = R.id.tvTopTip;
      TextView tvTopTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTip == null) {
        break missingId;
      }

      // rootView is stored without a cast, so bind accepts any View that contains the three ids.
      return new ReadidViewInstructionBinding(rootView, instructionCanvas, tvBottomTip, tvTopTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(24024).concat(missingId));
  }

  @NonNull
  public static ReadidViewInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails at once with a NullPointerException carrying a decoded message, before
    // any inflation happens.
    Objects.requireNonNull(parent, StringDecoder.decode(24025));
    // This inflate form attaches the layout's views to parent and returns parent, so no separate
    // addView step is needed.
    inflater.inflate(R.layout.readid_view_instruction, parent);
    // Binding parent rather than an inflated child means the three ids are searched among all of
    // parent's children, and getRoot later returns parent itself.
    return bind(parent);
  }
}
