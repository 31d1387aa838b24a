/*
 * Computes the color a surface shows at a given elevation from theme settings. The fraction of
 * backgroundColor blended over the surface grows with the logarithm of elevation in
 * density-independent units, and a faint overlayColor layer is added on top when that fraction is
 * positive. overlayIfEnabled applies this only when enabled and when the color equals the theme
 * surface color ignoring alpha; the original alpha is kept.
 */
package ui.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlay {
    private final boolean enabled;
    private final float displayDensity;
    private final int backgroundColor;
    private final int overlayColor;
    private final int surfaceColor;
    /**
     * round(255 * 0.02) = round(5.1) = 5, the alpha given to overlayColor when it is layered.
     */
    private static final int overlayAlphaMask = (int) Math.round(255 * 0.02);

    /**
     * Each theme attribute falls back to false or transparent when it is not set.
     */
    public ElevationOverlay(Context context) {
        this(
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                MaterialColors.getColor(
                        context,
                        R.attr.elevationOverlayColor, Color.TRANSPARENT),
                MaterialColors.getColor(
                        context,
                        R.attr.elevationOverlayAccentColor, Color.TRANSPARENT),
                MaterialColors.getColor(
                        context,
                        R.attr.colorSurface, Color.TRANSPARENT),
                context.getResources().getDisplayMetrics().density
        );
    }

    private boolean isSurfaceColor(int color) {
        // Alpha is forced to 255 so a translucent version of the surface color still matches.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        float overlayAlphaFraction;
        // Zero or negative density or elevation gives no overlay and avoids dividing by a zero
        // density.
        if (displayDensity <= 0 || elevation <= 0) {
            overlayAlphaFraction = 0;
        } else {
            // Dividing by density gives dp; for 8 px at density 2, log1p(4) is about 1.609, so 4.5
            // * 1.609 + 2 is about 9.24 percent, a fraction of about 0.092.
            float percent = 4.5f * (float) Math.log1p(elevation / displayDensity) + 2f;
            overlayAlphaFraction = Math.min(percent / 100, 1);
        }
        return overlayAlphaFraction;
    }

    public int compositeOverlay(int colorSurface, float elevation) {
        float overlayAlphaFraction = calculateOverlayAlpha(elevation);
        // Saved because the blend below works on an opaque color.
        int alphaLevel = Color.alpha(colorSurface);

        // Blend the opaque surface color with the background color by the overlay fraction.
        colorSurface = ColorUtils.setAlphaComponent(colorSurface, 255);

        int colorComposite = MaterialColors.layer(colorSurface, backgroundColor, overlayAlphaFraction);

        // If the elevation is larger than zero, and the overlay color is set composite the overlay.
        if (overlayAlphaFraction > 0 && overlayColor != Color.TRANSPARENT) {
            // Uses the fixed alpha 5, not the computed fraction.
            colorComposite = MaterialColors.layer(colorComposite, ColorUtils.setAlphaComponent(overlayColor, overlayAlphaMask));
        }

        // Reapply the original surface color alpha.
        return ColorUtils.setAlphaComponent(colorComposite, alphaLevel);
    }

    /**
     * Returns the color unchanged when disabled or when it is not the surface color.
     */
    public int overlayIfEnabled(int colorSurface, float elevation) {

        if (!enabled) {
            return colorSurface;
        }

        // Non-surface colors should not get an overlay.
        if (!isSurfaceColor(colorSurface)) {
            return colorSurface;
        }

        return compositeOverlay(colorSurface, elevation);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ElevationOverlay(boolean enabled, int backgroundColor, int overlayColor, int surfaceColor, float displayDensity) {
        this.enabled = enabled;
        this.backgroundColor = backgroundColor;
        this.overlayColor = overlayColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }
}
