/*
 * Builds android.os.Message objects whose what, arg1, arg2 and optional Bundle carry small values,
 * and decodes such values again. Floats become fixed-point ints scaled by 1024, booleans become 1
 * or 0, and a long is split into its high and low 32-bit halves. Every builder funnels into
 * createMessage, which sets each argument only when it is non-null. The $default methods fill
 * omitted trailing arguments from mask bits, and fromFixed, intToBoolean and packLongs are the
 * matching decoders.
 */
package app.util;

import android.os.Bundle;
import android.os.Message;

import app.ext.FloatMathKt;

import kotlin.jvm.internal.Intrinsics;

public final class MessageFactory {
    public static final MessageFactory INSTANCE = new MessageFactory();

    private MessageFactory() {
    }

    private final int toFixedArg(float value) {
        return toFixedPoint(value);
    }

    private final int boolToIntArg(boolean value) {
        return boolToInt(value);
    }

    private final int highIntOf(long value) {
        return highWord(value);
    }

    private final int lowIntOf(long value) {
        return lowWord(value);
    }

    public final int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * An arithmetic shift followed by the mask keeps only the upper 32 bits: 0x100000002 gives
     * high 1 and low 2 (lowWord), and -1 gives -1 for both halves.
     */
    public final int highWord(long value) {
        return (int) ((value >> 32) & 4294967295L);
    }

    public final boolean intToBoolean(int value) {
        return value != 0;
    }

    public final int lowWord(long value) {
        return (int) (value & 4294967295L);
    }

    public final Message createFloatMessage(int what, float arg1, Float arg2, Bundle data) {
        // A null arg2 is passed on as null, so createMessage does not write arg2.
        return createMessage(what, Integer.valueOf(toFixedArg(arg1)), arg2 != null ? Integer.valueOf(toFixedArg(arg2.floatValue())) : null, data);
    }

    /**
     * Mask bit 4 drops arg2 and bit 8 drops data; for example, mask 12 builds a message with only
     * arg1 set.
     */
    public static Message createFloatMessage$default(MessageFactory factory, int what, float arg1, Float arg2, Bundle data, int mask, Object ignored) {
        if ((mask & 4) != 0) {
            arg2 = null;
        }
        if ((mask & 8) != 0) {
            data = null;
        }
        return factory.createFloatMessage(what, arg1, arg2, data);
    }

    public final Message createIntFloatMessage(int what, int arg1, float arg2, Bundle data) {
        return createMessage(what, Integer.valueOf(arg1), Integer.valueOf(toFixedArg(arg2)), data);
    }

    public static Message createIntFloatMessage$default(MessageFactory factory, int what, int arg1, float arg2, Bundle data, int mask, Object ignored) {
        if ((mask & 8) != 0) {
            data = null;
        }
        return factory.createIntFloatMessage(what, arg1, arg2, data);
    }

    public final Message createBoolMessage(int what, int arg1, boolean arg2, Bundle data) {
        return createMessage(what, Integer.valueOf(arg1), Integer.valueOf(boolToIntArg(arg2)), data);
    }

    public static Message createBoolMessage$default(MessageFactory factory, int what, int arg1, boolean arg2, Bundle data, int mask, Object ignored) {
        if ((mask & 8) != 0) {
            data = null;
        }
        return factory.createBoolMessage(what, arg1, arg2, data);
    }

    public final Message createLongMessage(int what, long value, Bundle data) {
        return createMessage(what, Integer.valueOf(highIntOf(value)), Integer.valueOf(lowIntOf(value)), data);
    }

    /**
     * Here the Bundle is the third parameter, so bit 4 (not 8) drops data.
     */
    public static Message createLongMessage$default(MessageFactory factory, int what, long value, Bundle data, int mask, Object ignored) {
        if ((mask & 4) != 0) {
            data = null;
        }
        return factory.createLongMessage(what, value, data);
    }

    public final Message createMessage(int what, Integer arg1, Integer arg2, Bundle data) {
        // Message.obtain reuses a pooled Message when one is free; with null as the Handler, the
        // target stays unset until a Handler's send method assigns it.
        Message message = Message.obtain(null, what);
        if (arg1 != null) {
            message.arg1 = arg1.intValue();
        }
        if (arg2 != null) {
            message.arg2 = arg2.intValue();
        }
        if (data != null) {
            message.setData(data);
        }
        Intrinsics.checkNotNullExpressionValue(message, "also(...)");
        return message;
    }

    public static Message createMessage$default(MessageFactory factory, int what, Integer arg1, Integer arg2, Bundle data, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            arg1 = null;
        }
        if ((mask & 4) != 0) {
            arg2 = null;
        }
        if ((mask & 8) != 0) {
            data = null;
        }
        return factory.createMessage(what, arg1, arg2, data);
    }

    public final Message createBoolIntMessage(int what, boolean arg1, int arg2, Bundle data) {
        return createMessage(what, Integer.valueOf(boolToIntArg(arg1)), Integer.valueOf(arg2), data);
    }

    public static Message createBoolIntMessage$default(MessageFactory factory, int what, boolean arg1, int arg2, Bundle data, int mask, Object ignored) {
        if ((mask & 8) != 0) {
            data = null;
        }
        return factory.createBoolIntMessage(what, arg1, arg2, data);
    }

    public final Message createBoolFloatMessage(int what, boolean arg1, Float arg2, Bundle data) {
        return createMessage(what, Integer.valueOf(boolToIntArg(arg1)), arg2 != null ? Integer.valueOf(toFixedArg(arg2.floatValue())) : null, data);
    }

    public static Message createBoolFloatMessage$default(MessageFactory factory, int what, boolean arg1, Float arg2, Bundle data, int mask, Object ignored) {
        if ((mask & 4) != 0) {
            arg2 = null;
        }
        if ((mask & 8) != 0) {
            data = null;
        }
        return factory.createBoolFloatMessage(what, arg1, arg2, data);
    }

    /**
     * Inverse of toFixedPoint: 768 gives 0.75. Fractions finer than 1/1024 are lost in the round
     * trip, so 0.3 encodes to 307 and decodes to about 0.2998.
     */
    public final float fromFixed(int value) {
        return value / 1024.0f;
    }

    public final float fromFixedClamped(int value) {
        return FloatMathKt.clampProbability(fromFixed(value));
    }

    public final Float fromFixedOrNull(int value) {
        // Negative ints decode to null, so a negative arg stands for an absent value, while 0
        // still decodes to 0.0.
        if (value >= 0) {
            return Float.valueOf(value / 1024.0f);
        }
        return null;
    }

    // Fixed-point encoding with a scale of 1024
    public final int toFixedPoint(float value) {
        // The cast truncates toward zero (0.3 gives 307, -0.3 gives -307). Beyond about ±2,097,152
        // it saturates at Integer.MAX_VALUE or MIN_VALUE, and NaN becomes 0.
        return (int) (value * 1024.0f);
    }

    public final long packLongs(int high, int low) {
        // Masking low stops sign extension: packLongs(1, -1) gives 0x1FFFFFFFF, whereas without
        // the mask the high word would be overwritten by ones. The result splits back through
        // highWord and lowWord.
        return ((low) & 4294967295L) | (((long) high) << 32);
    }
}
