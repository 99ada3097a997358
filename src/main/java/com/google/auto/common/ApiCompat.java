/*
 * Static helpers that forward each call unchanged to a method on the view they are given, or to
 * Duration.ofMillis, and return its result as is. They hold no state, so the calls need no
 * particular order.
 */
package com.google.auto.common;

import android.view.ViewStructure;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;

import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;

public final class ApiCompat {
   public static WindowInsets getRootWindowInsets(BaseTransientBottomBar.SnackbarBaseLayout layout) {
      return layout.getRootWindowInsets();
   }
 public static AutofillId getAutofillId(TextInputLayout layout) {
      return layout.getAutofillId();
   }
      public static void setDefaultFocusHighlightEnabled(NavigationBarItemView itemView, boolean defaultFocusHighlightEnabled) {
      itemView.setDefaultFocusHighlightEnabled(defaultFocusHighlightEnabled);
   }
  public static void onProvideAutofillStructure(TextInputLayout layout, ViewStructure structure, int flags) {
      layout.onProvideAutofillStructure(structure, flags);
   }
/**
 * Any long is accepted, so zero or a negative count gives a zero or negative Duration.
 */
public static Duration durationOfMillis(long millis) {
      return Duration.ofMillis(millis);
   }
    /**
     * This calls the virtual-structure variant, not onProvideAutofillStructure, and passes the
     * flags through untouched.
     */
    public static void onProvideAutofillVirtualStructure(TextInputLayout layout, ViewStructure structure, int flags) {
      layout.onProvideAutofillVirtualStructure(structure, flags);
   }
}
