/*
 * Holds one shared zero-length serializer array for callers that need an empty list.
 */
package app.serialization;

import kotlinx.serialization.KSerializer;

public abstract class EmptySerializers {
    public static final KSerializer[] EMPTY = new KSerializer[0];
}
