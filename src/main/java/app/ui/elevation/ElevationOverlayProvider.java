package app.ui.elevation;

import theming.AttributeResolver;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import attrs.ThemeAttrs;
import colors.ThemeColors;

/**
 * Provider class to handle "color overlay" for surface colors, such as backgrounds. This applies a
 * semi-transparent overlay color (usually the "on surface" color) on top of a surface color to
 * indicate a higher elevation. Hence, higher alpha = higher elevation.
 *
 * <p>Surface colors are only overlaid when {@link ThemeAttrs#THEME_ELEVATION_OVERLAY_ENABLED} is
 * set to {@code true}.
 */
public class ElevationOverlayProvider {
  /** The opacity of the accent overlay color. */
  private static final int OVERLAY_ALPHA = (int) Math.round(5.1000000000000005d);

  private final boolean enabled;
  private final int overlayColor;
  private final int overlayAccentColor;
  private final int surfaceColor;
  private final float displayDensity;

  /**
   * Theme lookups fall back to false and 0, so a theme without these attributes gives a disabled
   * provider whose colors are all 0, which is fully transparent.
   */
  public ElevationOverlayProvider(Context context) {
    this(
        AttributeResolver.resolveBoolean(context, ThemeAttrs.THEME_ELEVATION_OVERLAY_ENABLED, false),
        ThemeColors.getThemeColor(context, ThemeAttrs.THEME_ELEVATION_OVERLAY_COLOR, 0),
        ThemeColors.getThemeColor(context, ThemeAttrs.THEME_ELEVATION_OVERLAY_ACCENT_COLOR, 0),
        ThemeColors.getThemeColor(context, ThemeAttrs.THEME_SURFACE_COLOR, 0),
        context.getResources().getDisplayMetrics().density);
  }

  /**
   * Takes already-resolved values, so a provider can be built without a Context.
   */
  public ElevationOverlayProvider(
      boolean enabled,
      int overlayColor,
      int overlayAccentColor,
      int surfaceColor,
      float displayDensity) {
    this.enabled = enabled;
    this.overlayColor = overlayColor;
    this.overlayAccentColor = overlayAccentColor;
    this.surfaceColor = surfaceColor;
    this.displayDensity = displayDensity;
  }

  /** Returns whether elevation overlay functionality is enabled. */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * If necessary, returns a version of colorSurface that has had an overlay applied to indicate a
   * higher elevation. Else, returns colorSurface without modification.
   *
   * <p>This overlay will only be applied if:
   *
   * <ul>
   *   <li>{@link ThemeAttrs#THEME_ELEVATION_OVERLAY_ENABLED} is true.
   *   <li>The passed in colorSurface matches the surface color.
   * </ul>
   *
   * @param colorSurface Base surface color.
   * @param elevation Elevation value in pixels. Higher values indicate higher elevation and
   *     therefore a stronger overlay.
   * @return A version of colorSurface with an overlay applied to indicate a higher elevation, if
   *     necessary, or, if no modifications are necessary, returns colorSurface as-is
   */
  public int overlayIfSurface(int colorSurface, float elevation) {
    if (enabled && isSurfaceColor(colorSurface)) {
      return compositeOverlay(colorSurface, elevation);
    }
    return colorSurface;
  }

  /**
   * Applies the overlay even when the provider is disabled. Blending happens over an opaque copy
   * of the surface, and the original alpha is put back at the end, so the overlay changes color
   * but never the surface's transparency.
   */
  public int compositeOverlay(int colorSurface, float elevation) {
    float overlayAlphaFraction = calculateOverlayAlpha(elevation);
    int backgroundAlpha = Color.alpha(colorSurface);
    colorSurface = ColorUtils.setAlphaComponent(colorSurface, 255);

    int colorSurfaceWithOverlay =
        ThemeColors.layer(colorSurface, overlayColor, overlayAlphaFraction);

    // The accent layer uses the fixed alpha OVERLAY_ALPHA, which is round(5.1) = 5 of 255. It is
    // added only when there is some elevation and an accent color is set.
    if (overlayAlphaFraction > 0f && overlayAccentColor != Color.TRANSPARENT) {
      colorSurfaceWithOverlay =
          ThemeColors.composite(
              colorSurfaceWithOverlay,
              ColorUtils.setAlphaComponent(overlayAccentColor, OVERLAY_ALPHA));
    }

    return ColorUtils.setAlphaComponent(colorSurfaceWithOverlay, backgroundAlpha);
  }

  /**
   * Returns the surface background alpha factor for {@code elevation}, computed as
   * (4.5 * log1p(elevation / density) + 2) / 100 and capped at 1.
   */
  public float calculateOverlayAlpha(float elevation) {
    // A density of zero or less would divide by zero or flip the sign. No elevation means no
    // overlay.
    if (displayDensity <= 0 || elevation <= 0) {
      return 0f;
    }
    float dp = elevation / displayDensity;
    // Example: density 2 and elevation 8 px give 4 dp, and log1p(4) is about 1.609. Then (4.5 *
    // 1.609 + 2) / 100 is about 0.092. The cap at 1 needs log1p(dp) of at least 21.8.
    return Math.min(((4.5f * (float) Math.log1p(dp)) + 2) / 100, 1f);
  }

  private boolean isSurfaceColor(int color) {
    // Only the input's alpha is forced to opaque. A stored surfaceColor with alpha below 255
    // therefore never matches.
    return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
  }
}
