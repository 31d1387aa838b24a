package app.storage;

import java.io.Closeable;

import app.events.Event;
import app.events.QueuedItem;

/**
 * Closeable, so holders should release the store with close() or try-with-resources once done.
 */
public interface EventStore extends Closeable {

    long getTimestamp(QueuedItem item);

    void setTimestamp(QueuedItem item, long timestamp);

    Iterable loadEvents(QueuedItem item);

    StoredEvent persist(QueuedItem item, Event event);

    void retryAll(Iterable events);

    boolean hasPending(QueuedItem item);

    Iterable loadItems();

    void removeAll(Iterable events);

    int cleanUp();
}
