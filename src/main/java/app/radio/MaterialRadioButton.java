/*
 * A radio button that wraps its context in the Material theme overlay and reads an optional button
 * tint and a theme-colour flag from styled attributes. When the flag is set and no tint was given,
 * it tints itself on attach with colours taken from the theme. The list of colours is built once
 * and kept in tintList.
 */
package app.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.smarttool.ioslauncher.R;

public class MaterialRadioButton extends AppCompatRadioButton {
  /**
   * ColorStateList uses the first state set that matches, and the colour array in
   * getMaterialThemeColorsTintList is filled in this same order.
   */
  public static final int[][] ENABLED_STATES =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  public boolean useMaterialThemeColors;

  public ColorStateList tintList;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    super(
        MaterialThemeOverlay.wrap(
            context,
            attrs,
            R.attr.radioButtonStyle,
            R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
        attrs,
        R.attr.radioButtonStyle);

    // getContext returns the themed wrapper given to super, so the attributes below resolve
    // against the overlay.
    context = getContext();

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            context,
            attrs,
            R.styleable.MaterialRadioButton,
            R.attr.radioButtonStyle,
            R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

    if (a.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this,
          MaterialResources.getColorStateList(
              context, a, R.styleable.MaterialRadioButton_buttonTint));
    }

    useMaterialThemeColors = a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

    // The typed array must be recycled after use.
    a.recycle();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    // A tint set in XML or code takes priority; theme colours apply only when no tint is set.
    if (useMaterialThemeColors
        && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Passing false clears the tint entirely, including one that came from XML.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    CompoundButtonCompat.setButtonTintList(
        this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // The list is built from the theme on first use and reused after that, so later theme changes
    // are not picked up.
    if (tintList == null) {
      int[] tintColors = new int[ENABLED_STATES.length];
      int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
      int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
      // Each colour layers the accent or on-surface colour over the surface colour at a given
      // alpha: 1.0 when checked, 0.54 when unchecked, and 0.38 in both disabled states.
      tintColors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
      tintColors[1] =
          MaterialColors.layer(
              colorSurface, colorOnSurface, 0.54f);
      tintColors[2] =
          MaterialColors.layer(
              colorSurface, colorOnSurface, 0.38f);
      tintColors[3] =
          MaterialColors.layer(
              colorSurface, colorOnSurface, 0.38f);
      tintList = new ColorStateList(ENABLED_STATES, tintColors);
    }
    return tintList;
  }
}
