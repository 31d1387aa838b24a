/*
 * Startup display step that first calls setAllLeds with its default delay, then sends a sky-blue
 * colour at half brightness to a fixed set of numbers. It then calls setAllLeds again with a delay
 * taken from the rate limiter, and reserves a further 100 ms. The companion's
 * setBrightnessAndColour sends one short message per listed number.
 */
package app.midi2;

import midi.LedController;

import midi.LightMode;

import midi.Palette;

import midi.ValviVel;

import app.util.RateLimiter;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

/**
 * Startup displayer that sets a single brightness and palette colour.
 */
public final class SkyBlueAction extends StartUpDisplayer {
    public static final SkyBlueCompanion companion = new SkyBlueCompanion(null);

    @Override
    public void start(RateLimiter timeDelayer, ValviVel valviVel) {
        Intrinsics.checkNotNullParameter(timeDelayer, "timeDelayer");
        Intrinsics.checkNotNullParameter(valviVel, "valviVel");
        LedController ledController = LedController.instance;
        // Mask 2 leaves the delay argument at its default
        LedController.setAllLeds$default(ledController, valviVel, 0L, 2, null);
        companion.setBrightnessAndColour(valviVel, LightMode.BRIGHTNESS_50, Palette.SKY_BLUE);
        // The value that reserve returns for 2000 ms is passed as the delay of the second
        // setAllLeds call.
        ledController.setAllLeds(valviVel, timeDelayer.reserve(2000L));
        // The return value is unused, so this call is made only for its effect on timeDelayer.
        timeDelayer.reserve(100L);
    }

    public static final class SkyBlueCompanion {
        private SkyBlueCompanion() {
        }

        public /* synthetic */ SkyBlueCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Mask 8 leaves each message's delay argument at its default
        public final void setBrightnessAndColour(ValviVel valviVel, LightMode brightness, Palette colour) {
            Intrinsics.checkNotNullParameter(valviVel, "valviVel");
            Intrinsics.checkNotNullParameter(brightness, "brightness");
            Intrinsics.checkNotNullParameter(colour, "colour");
            int brightnessValue = brightness.getValue();
            int colourValue = colour.getValue();
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 8, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 9, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 10, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 12, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 15, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 16, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 20, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 23, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 24, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 28, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 29, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 30, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 32, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 36, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 39, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 40, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 44, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 47, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 48, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 52, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 53, colourValue, 0L, 8, null);
            ValviVel.sendShortMessage$default(valviVel, brightnessValue, 54, colourValue, 0L, 8, null);
        }
    }
}
