/*
 * Defines an unchecked exception that can be built with or without a message; its Companion object
 * has constructors only and no behaviour of its own.
 */
package com.gartaro.mobileappkit.utils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InsufficientDataException extends RuntimeException {

    public InsufficientDataException() {
    }

    public InsufficientDataException(String message) {
        super(message);
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

}
