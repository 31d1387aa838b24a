package app.alratro.utils;

import app.util.ColorUtils;

import dmx.pipeline.CompositeColour;

public abstract class FixtureDefaults {

    // Mask 48 leaves the fifth and sixth colour components at their default values.
    public static final int withDefaults(CompositeColour compositeColour) {
        // 48 = 16 + 32, so the two 0.0f arguments are placeholders and are not applied.
        return ColorUtils.mixColor$default(ColorUtils.INSTANCE, compositeColour.getRed(), compositeColour.getGreen(), compositeColour.getBlue(), compositeColour.getWhite(), 0.0f, 0.0f, compositeColour.getAmber(), compositeColour.getUv(), 48, null);
    }
}
