package com.pelmelin.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelmelin.nfc.R;

import java.util.Objects;

/**
 * Binds the instruction carousel layout, whose views are merged straight into the
 * InstructionCarousel that inflates it rather than owning a root of their own.
 */
public final class InstructionCarouselBinding implements ViewBinding {
  /**
   * This is the parent given to inflate or the view given to bind, not a view from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout indicatorContainer;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton previousButton;

  @NonNull
  public final ViewPager2 viewPager;

  private InstructionCarouselBinding(@NonNull View rootView,
      @NonNull LinearLayout indicatorContainer, @NonNull ImageButton nextButton,
      @NonNull ImageButton previousButton, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.indicatorContainer = indicatorContainer;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns that parent, which also holds views that are not part of this layout.
    return rootView;
  }

  @NonNull
  public static InstructionCarouselBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress so a break reports the first missing child by resource
    // name.
    int id;
    missingId: {
      // The order of the lookups only decides which missing id is reported when several are
      // missing.
      id = R.id.indicatorContainer;
      LinearLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.nextButton;
      ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      ImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is the parent passed to inflate, not a view from this layout.
      return new InstructionCarouselBinding(rootView, indicatorContainer, nextButton,
          previousButton, viewPager);
    }
    // The id always comes from R here, so getResourceName can resolve it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static InstructionCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout's views are added directly into it.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent and no attach flag, LayoutInflater adds the inflated views to the
    // parent.
    inflater.inflate(R.layout.instruction_carousel, parent);
    // If the layout is inflated twice into the same parent, bind finds the first copy's views,
    // because lookup by id returns the first match.
    return bind(parent);
  }
}
