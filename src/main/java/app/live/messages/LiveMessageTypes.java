package app.live.messages;

/**
 * Decodes a live parameter Message code (LiveParameterType ordinal plus 100) back to its type.
 */
public final class LiveMessageTypes {
    private static final LiveParameterType[] TYPES = LiveParameterType.values();

    private LiveMessageTypes() {
    }

    /**
     * Returns null for a code that is no live parameter type (e.g. a ServiceMessageType code).
     */
    public static LiveParameterType parameterTypeOf(int what) {
        int ordinal = what - 100;
        return ordinal >= 0 && ordinal < TYPES.length ? TYPES[ordinal] : null;
    }
}
