package midi;

import kotlin.jvm.internal.Intrinsics;

/**
 * The pad LEDs of an APC mini: the 8 x 8 grid, notes 0 (bottom left) to 63.
 */
public final class LedController {
    public static final LedController instance = new LedController();
    private static final int PAD_COUNT = 64;

    private LedController() {
    }

    // Turns every pad off, delayMillis ms from now
    public final void setAllLeds(ValviVel valviVel, long delayMillis) {
        Intrinsics.checkNotNullParameter(valviVel, "valviVel");
        for (int pad = 0; pad < PAD_COUNT; pad++) {
            valviVel.sendShortMessage(MidiStatus.NOTE_ON.getValue(), pad, Palette.OFF.getValue(), delayMillis);
        }
    }

    // Bit 2 defaults the delay to 0
    public static void setAllLeds$default(LedController ledController, ValviVel valviVel, long delayMillis, int mask, Object marker) {
        if ((mask & 2) != 0) {
            delayMillis = 0L;
        }
        ledController.setAllLeds(valviVel, delayMillis);
    }
}
