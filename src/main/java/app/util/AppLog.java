/*
 * Sends tagged messages to android.util.Log at debug, info, warn and error priority through one
 * private log method. Each public entry point checks its non-null arguments, then hands log a
 * priority (3 to 6, Log.DEBUG to Log.ERROR) and two function-reference singletons: a two-argument
 * printer and a printer that also takes a Throwable. log shortens the tag and asks isLoggable. It
 * then prints with the Throwable printer when a throwable is given, or else with the plain printer
 * followed by an optional stack dump through logStackTrace. The $default methods fill omitted
 * trailing arguments from mask bits, and no state is kept between calls.
 */
package app.util;

import android.os.Build;
import android.util.Log;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class AppLog {
    /**
     * Shared instance the static entry points call log on; the class has no instance fields, so
     * calls need no particular order.
     */
    public static final AppLog INSTANCE = new AppLog();

    private AppLog() {
    }

    /**
     * Priority 3 with the Debug_PlainAlt pair; throwable is null and logStack is false, so only
     * the plain printer can run, and only if Log.isLoggable passes for DEBUG.
     */
    public static final void debug(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        INSTANCE.log(3, tag, message, null, false, Debug_PlainAlt.INSTANCE, Debug_ThrowableAlt.INSTANCE);
    }

    public static final void warn(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        INSTANCE.log(5, tag, message, null, false, Warn_PlainAlt.INSTANCE, Warn_ThrowableAlt.INSTANCE);
    }

    /**
     * Priority 6 passes the priority test in isLoggable without consulting Log.isLoggable, so the
     * message reaches Log.e through Error_Plain.
     */
    public static final void error(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        INSTANCE.log(6, tag, message, null, false, Error_Plain.INSTANCE, Error_Throwable.INSTANCE);
    }

    /**
     * Unlike the warn and debug overloads, the throwable is checked non-null here, so this path
     * always ends in Error_ThrowableAlt, which calls Log.e with the throwable; no stack dump is
     * added.
     */
    public static final void error(String tag, String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        INSTANCE.log(6, tag, message, throwable, false, Error_PlainAlt.INSTANCE, Error_ThrowableAlt.INSTANCE);
    }

    /**
     * throwable may be null here. When it is, the message goes through Warn_Plain and, if logStack
     * is true, a synthetic stack trace follows through Warn_Throwable. A non-null throwable skips
     * the stack dump whatever logStack says.
     */
    public static final void warn(String tag, String message, Throwable throwable, boolean logStack) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        INSTANCE.log(5, tag, message, throwable, logStack, Warn_Plain.INSTANCE, Warn_Throwable.INSTANCE);
    }

    /**
     * Fills omitted trailing arguments from mask: bit 4 clears throwable and bit 8 sets logStack
     * to false. For example, mask 12 turns any call into warn(tag, message, null, false); the last
     * parameter is not read.
     */
    public static void warn$default(String tag, String message, Throwable throwable, boolean logStack, int mask, Object ignored) {
        if ((mask & 4) != 0) {
            throwable = null;
        }
        if ((mask & 8) != 0) {
            logStack = false;
        }
        warn(tag, message, throwable, logStack);
    }

    public static final void info(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        INSTANCE.log(4, tag, message, null, false, Info_Plain.INSTANCE, Info_Throwable.INSTANCE);
    }

    /**
     * Same flow as the four-argument warn but at priority 3, so output also depends on
     * Log.isLoggable(tag, 3) for the shortened tag.
     */
    public static final void debug(String tag, String message, Throwable throwable, boolean logStack) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        INSTANCE.log(3, tag, message, throwable, logStack, Debug_Plain.INSTANCE, Debug_Throwable.INSTANCE);
    }

    /**
     * Same mask rules as warn$default: bit 4 drops the throwable and bit 8 drops the stack dump.
     */
    public static void debug$default(String tag, String message, Throwable throwable, boolean logStack, int mask, Object ignored) {
        if ((mask & 4) != 0) {
            throwable = null;
        }
        if ((mask & 8) != 0) {
            logStack = false;
        }
        debug(tag, message, throwable, logStack);
    }

    /**
     * Example: a 30-character tag keeps its first 23 characters, while a 10-character tag or an
     * empty tag comes back unchanged.
     */
    private String truncateTag(String tag) {
        // The substring end comes from RangesKt.coerceAtMost over the length and 23. It must not exceed
        // tag.length(), or substring throws.
        String shortTag = tag.substring(0, RangesKt.coerceAtMost(tag.length(), 23));
        Intrinsics.checkNotNullExpressionValue(shortTag, "substring(...)");
        return shortTag;
    }

    /**
     * The priority argument only feeds isLoggable; the Log method actually used comes from printer
     * and printerWithThrowable, so a caller must pass a pair that matches the priority. The
     * Integer results of the printers are discarded.
     */
    private void log(int priority, String tag, String message, Throwable throwable, boolean logStack, Function2 printer, Function3 printerWithThrowable) {
        String safeTag = truncateTag(tag);
        if (isLoggable(safeTag, priority)) {
            // With a throwable, only the three-argument printer runs and the method returns, so
            // logStack has no effect on this path.
            if (throwable != null) {
                printerWithThrowable.invoke(safeTag, message, throwable);
                return;
            }
            printer.invoke(safeTag, message);
            if (logStack) {
                // The stack dump is given safeTag, so it is written under the same tag as the
                // message above.
                logStackTrace(safeTag, message, printerWithThrowable);
            }
        }
    }

    // Before API 26 tags longer than 23 characters are not accepted
    private boolean isLoggable(String tag, int priority) {
        // Tags reaching here from log come through truncateTag, so the length clause holds and the
        // result turns on priority. Priorities 4 and above always pass, while debug (3) passes
        // only when Log.isLoggable(tag, 3) is true.
        return (Build.VERSION.SDK_INT >= 26 || tag.length() <= 23) && (priority >= 4 || Log.isLoggable(tag, priority));
    }

    private void logStackTrace(String tag, String message, Function3 logger) {
        // The caller's message is embedded in this marker text, which serves both as the exception
        // message and as the logged message.
        String text = "=== This is not an error. Stack trace for " + message + " : ===";
        // Throw and catch to capture the current stack trace
        try {
            throw new RuntimeException(text);
        } catch (Exception e) {
            // The caught exception's stack begins inside logStackTrace and runs back through log
            // and the public entry point to the caller. Handing it to logger, the Throwable
            // printer of the same priority, makes Log print those frames under that tag.
            logger.invoke(tag, text, e);
        }
    }

    /**
     * Function reference to Log.e(String, String). The super call records arity 2, the owner
     * class, the method name and its JVM signature, and invoke casts its Object arguments and
     * forwards them. The other nested classes follow the same pattern for Log.e, w, d and i with
     * two or three arguments; each keeps one INSTANCE, so no printer objects are created per log
     * call.
     */
    static final class Error_Plain extends FunctionReferenceImpl implements Function2 {
        public static final Error_Plain INSTANCE = new Error_Plain();

        Error_Plain() {
            super(2, Log.class, "e", "e(Ljava/lang/String;Ljava/lang/String;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message) {
            return logError((String) tag, (String) message);
        }

        /**
         * Only the message goes through Intrinsics.checkNotNullParameter; the tag is handed to Log as given. The returned
         * Integer is the int that Log.e returns.
         */
        public final Integer logError(String p0, String p1) {
            Intrinsics.checkNotNullParameter(p1, "p1");
            return Log.e(p0, p1);
        }
    }

    /**
     * Three-argument counterpart for Log.e; none of its parameters are null-checked, so tag,
     * message and throwable reach Log as given.
     */
    static final class Error_Throwable extends FunctionReferenceImpl implements Function3 {
        public static final Error_Throwable INSTANCE = new Error_Throwable();

        Error_Throwable() {
            super(3, Log.class, "e", "e(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message, Object throwable) {
            return logError((String) tag, (String) message, (Throwable) throwable);
        }

        public final Integer logError(String p0, String p1, Throwable p2) {
            return Log.e(p0, p1, p2);
        }
    }

    /**
     * Same target and behaviour as Error_Plain; it is the plain printer handed to log by
     * error(tag, message, throwable).
     */
    static final class Error_PlainAlt extends FunctionReferenceImpl implements Function2 {
        public static final Error_PlainAlt INSTANCE = new Error_PlainAlt();

        Error_PlainAlt() {
            super(2, Log.class, "e", "e(Ljava/lang/String;Ljava/lang/String;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message) {
            return logError((String) tag, (String) message);
        }

        public final Integer logError(String p0, String p1) {
            Intrinsics.checkNotNullParameter(p1, "p1");
            return Log.e(p0, p1);
        }
    }

    static final class Error_ThrowableAlt extends FunctionReferenceImpl implements Function3 {
        public static final Error_ThrowableAlt INSTANCE = new Error_ThrowableAlt();

        Error_ThrowableAlt() {
            super(3, Log.class, "e", "e(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message, Object throwable) {
            return logError((String) tag, (String) message, (Throwable) throwable);
        }

        public final Integer logError(String p0, String p1, Throwable p2) {
            return Log.e(p0, p1, p2);
        }
    }

    static final class Warn_Plain extends FunctionReferenceImpl implements Function2 {
        public static final Warn_Plain INSTANCE = new Warn_Plain();

        Warn_Plain() {
            super(2, Log.class, "w", "w(Ljava/lang/String;Ljava/lang/String;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message) {
            return logWarn((String) tag, (String) message);
        }

        public final Integer logWarn(String p0, String p1) {
            Intrinsics.checkNotNullParameter(p1, "p1");
            return Log.w(p0, p1);
        }
    }

    /**
     * Log.w with a Throwable; on the four-argument warn path it prints either the caller's
     * throwable or the synthetic stack from logStackTrace.
     */
    static final class Warn_Throwable extends FunctionReferenceImpl implements Function3 {
        public static final Warn_Throwable INSTANCE = new Warn_Throwable();

        Warn_Throwable() {
            super(3, Log.class, "w", "w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message, Object throwable) {
            return logWarn((String) tag, (String) message, (Throwable) throwable);
        }

        public final Integer logWarn(String p0, String p1, Throwable p2) {
            return Log.w(p0, p1, p2);
        }
    }

    /**
     * Log.d pair for debug(tag, message, throwable, logStack); Debug_Throwable also prints that
     * overload's stack dump.
     */
    static final class Debug_Plain extends FunctionReferenceImpl implements Function2 {
        public static final Debug_Plain INSTANCE = new Debug_Plain();

        Debug_Plain() {
            super(2, Log.class, "d", "d(Ljava/lang/String;Ljava/lang/String;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message) {
            return logDebug((String) tag, (String) message);
        }

        public final Integer logDebug(String p0, String p1) {
            Intrinsics.checkNotNullParameter(p1, "p1");
            return Log.d(p0, p1);
        }
    }

    static final class Debug_Throwable extends FunctionReferenceImpl implements Function3 {
        public static final Debug_Throwable INSTANCE = new Debug_Throwable();

        Debug_Throwable() {
            super(3, Log.class, "d", "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message, Object throwable) {
            return logDebug((String) tag, (String) message, (Throwable) throwable);
        }

        public final Integer logDebug(String p0, String p1, Throwable p2) {
            return Log.d(p0, p1, p2);
        }
    }

    /**
     * Log.i pair handed to log by info, which passes no throwable and no stack dump, so info
     * output goes through Info_Plain.
     */
    static final class Info_Plain extends FunctionReferenceImpl implements Function2 {
        public static final Info_Plain INSTANCE = new Info_Plain();

        Info_Plain() {
            super(2, Log.class, "i", "i(Ljava/lang/String;Ljava/lang/String;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message) {
            return logInfo((String) tag, (String) message);
        }

        public final Integer logInfo(String p0, String p1) {
            Intrinsics.checkNotNullParameter(p1, "p1");
            return Log.i(p0, p1);
        }
    }

    static final class Info_Throwable extends FunctionReferenceImpl implements Function3 {
        public static final Info_Throwable INSTANCE = new Info_Throwable();

        Info_Throwable() {
            super(3, Log.class, "i", "i(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message, Object throwable) {
            return logInfo((String) tag, (String) message, (Throwable) throwable);
        }

        public final Integer logInfo(String p0, String p1, Throwable p2) {
            return Log.i(p0, p1, p2);
        }
    }

    /**
     * Log.d pair with the same targets as Debug_Plain and Debug_Throwable, handed over by
     * debug(tag, message).
     */
    static final class Debug_PlainAlt extends FunctionReferenceImpl implements Function2 {
        public static final Debug_PlainAlt INSTANCE = new Debug_PlainAlt();

        Debug_PlainAlt() {
            super(2, Log.class, "d", "d(Ljava/lang/String;Ljava/lang/String;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message) {
            return logDebug((String) tag, (String) message);
        }

        public final Integer logDebug(String p0, String p1) {
            Intrinsics.checkNotNullParameter(p1, "p1");
            return Log.d(p0, p1);
        }
    }

    static final class Debug_ThrowableAlt extends FunctionReferenceImpl implements Function3 {
        public static final Debug_ThrowableAlt INSTANCE = new Debug_ThrowableAlt();

        Debug_ThrowableAlt() {
            super(3, Log.class, "d", "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message, Object throwable) {
            return logDebug((String) tag, (String) message, (Throwable) throwable);
        }

        public final Integer logDebug(String p0, String p1, Throwable p2) {
            return Log.d(p0, p1, p2);
        }
    }

    /**
     * Log.w pair with the same targets as Warn_Plain and Warn_Throwable, handed over by warn(tag,
     * message).
     */
    static final class Warn_PlainAlt extends FunctionReferenceImpl implements Function2 {
        public static final Warn_PlainAlt INSTANCE = new Warn_PlainAlt();

        Warn_PlainAlt() {
            super(2, Log.class, "w", "w(Ljava/lang/String;Ljava/lang/String;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message) {
            return logWarn((String) tag, (String) message);
        }

        public final Integer logWarn(String p0, String p1) {
            Intrinsics.checkNotNullParameter(p1, "p1");
            return Log.w(p0, p1);
        }
    }

    static final class Warn_ThrowableAlt extends FunctionReferenceImpl implements Function3 {
        public static final Warn_ThrowableAlt INSTANCE = new Warn_ThrowableAlt();

        Warn_ThrowableAlt() {
            super(3, Log.class, "w", "w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I", 0);
        }

        @Override
        public Object invoke(Object tag, Object message, Object throwable) {
            return logWarn((String) tag, (String) message, (Throwable) throwable);
        }

        public final Integer logWarn(String p0, String p1, Throwable p2) {
            return Log.w(p0, p1, p2);
        }
    }
}
