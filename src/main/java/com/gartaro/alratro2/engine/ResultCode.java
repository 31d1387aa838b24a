/*
 * Maps the integer status codes to named results, with zero for success and negative values for
 * errors. fromCode converts a raw code back to its constant and falls back to ERROR_UNKNOWN for
 * any code not listed.
 */
package com.gartaro.alratro2.engine;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ResultCode {
    SUCCESS(0),
    ERROR_UNKNOWN(-1),
    ERROR_INVALID_PACKED_DATA(-2),
    ERROR_UNABLE_TO_GET_DATA(-3),
    ERROR_FEATURE_GROUP_LIMIT(-4),
    ERROR_FEATURE_VALUE_LIMIT(-5);

    private final int code;
    private static final EnumEntries allCodes = EnumEntriesKt.enumEntries(values());

    public static final Companion Companion = new Companion(null);

    ResultCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Linear search over all constants. fromCode(-2) gives ERROR_INVALID_PACKED_DATA, and
         * fromCode(7) gives ERROR_UNKNOWN, the same result as fromCode(-1).
         */
        public final ResultCode fromCode(int code) {
            for (ResultCode resultCode : ResultCode.values()) {
                if (resultCode.getCode() == code) {
                    return resultCode;
                }
            }

            return ResultCode.ERROR_UNKNOWN;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
