/*
 * Closeable store contract for transport events keyed by TransportContext. It covers per-context
 * timestamps, loading, persisting, retrying and removing events, checking for pending ones,
 * loading stored items, and a cleanup that returns an int.
 */
package app.storage;

import java.io.Closeable;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

public interface EventStore extends Closeable {

    long getTimestamp(TransportContext item);

    void setTimestamp(TransportContext item, long timestamp);

    Iterable loadEvents(TransportContext item);

    PersistedEvent persist(TransportContext item, EventInternal event);

    void retryAll(Iterable events);

    boolean hasPending(TransportContext item);

    Iterable loadItems();

    void removeAll(Iterable events);

    int cleanUp();
}
