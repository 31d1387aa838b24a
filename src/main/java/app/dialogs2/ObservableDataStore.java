/*
 * Keeps one Slot per enum key. Each slot holds a current value, subscribers keyed by presenter and
 * an optional listener that is told the subscriber count. setValue, trigger and publishValue push
 * values through a slot to its subscribers' callbacks. subscribe and subscribeEvent register a
 * presenter on a slot and also record that slot under the presenter, so unsubscribeAll can detach
 * it from every slot at once. Slots are created lazily by getOrCreateSlot and never removed. Keys
 * passed to setValue or trigger must implement Predicate, because the slot casts its key to it
 * there.
 */
package app.dialogs2;

import android.os.Bundle;

import app.util.AppLog;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.HashSet;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * ObservableDataStore is a key-value store that lets {@link Presenter}s
 * subscribe to changes in the values published for its keys.
 */
public abstract class ObservableDataStore {
    /**
     * Maps each key to its Slot; entries are added only by getOrCreateSlot.
     */
    private final HashMap entries = new HashMap();
    /**
     * Maps a presenter to the HashSet of slots it subscribed to; it is created in the instance
     * initializer.
     */
    private final HashMap subscriptionsByPresenter;

    /** Implemented by the keys; tells whether a key accepts a null value. */
    public interface Predicate {
        boolean allowsNull();
    }

    /**
     * Returns the default both when the key has no slot and when its value is null, so a stored
     * null looks the same as a missing key.
     */
    public final Object getValueOr(Enum key, Object defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Slot entry = (Slot) entries.get(key);
        if (entry != null) {
            Object value = entry.getValue();
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    public static Object getValue(ObservableDataStore store, Enum key, Object defaultValue, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: get");
        }
        // Bit 2 makes the default null; bit 1 is not read, so the key is always required.
        if ((mask & 2) != 0) {
            defaultValue = null;
        }
        return store.getValue(key, defaultValue);
    }

    public final void clearValue(Enum key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Leaves the stored value and subscribers as they are. It only sets the slot's
        // subscriber-count listener to null, creating the slot first if the key has none.
        getOrCreateSlot(key).setChangeListener(null);
    }

    public final Object getValue(Enum key, Object defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Slot entry = (Slot) entries.get(key);
        if (entry != null) {
            Object value = entry.getValue();
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    public static void publishValue(ObservableDataStore store, Enum key, Bundle bundle, int participants, int mask,
    Object marker) {
        if (marker != null){
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: republish");
        }
        // Bit 2 drops the bundle, and bit 4 sets participants to 0, which notifies every
        // subscriber.
        if ((mask & 2) != 0){
            bundle = null;
        }
        if ((mask & 4) != 0){
            participants = 0;
        }

        store.publishValue(key, bundle, participants);
    }

    /**
     * Notifies the subscribers of the given key with its current value.
     *
     * @param key The key whose value is republished. Must not be null.
     * @param participants Optional. The max number of subscribers to be notified.
     * <br>A missing or non-positive value will result in notification sent to ALL subscribers.
     */
    public final void publishValue(Enum key, Bundle data, int participants) {
        Intrinsics.checkNotNullParameter(key, "key");
        // The slot's current value is sent, forced, so subscribers hear it although it is unchanged.
        Slot slot = getOrCreateSlot(key);
        slot.notifySubscribers(slot.getValue(), data, participants, true);
    }

    public static boolean setValue(ObservableDataStore store, Enum key, Object value, Bundle bundle, int notifyParticipants, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: set");
        }
        // Bit 4 drops the bundle, and bit 8 sets notifyParticipants to 0, which notifies every
        // subscriber.
        if ((mask & 4) != 0) {
            bundle = null;
        }
        if ((mask & 8) != 0) {
            notifyParticipants = 0;
        }

        return store.setValue(key, value, bundle, notifyParticipants);
    }

    public final boolean setValue(Enum key, Object value, Bundle data, int notifyParticipants) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Returns false without storing when the key rejects null and the value is null. Otherwise
        // it returns true, even when the value is unchanged.
        return getOrCreateSlot(key).setValue(value, data, notifyParticipants);
    }

    public final void setSubscriberChangedListener(Enum key, Function2 onSubscriberChangedListener) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(onSubscriberChangedListener, "onSubscriberChangedListener");
        // Replaces any earlier count listener, and setChangeListener calls the new one at once
        // with the current count.
        getOrCreateSlot(key).setChangeListener(onSubscriberChangedListener);
    }

    /**
     * includeCurrent reaches the slot as isNewValue and asks for an immediate forced callback with
     * the current value. alwaysNotify becomes the Subscriber's alwaysNotify. Subscribing the same
     * presenter to the same key again replaces its earlier subscriber, and the HashSet keeps the
     * slot recorded once. The returned object is the slot's current value, possibly null.
     */
    public final Object subscribe(Presenter presenter, Enum key, boolean includeCurrent, Bundle data, boolean alwaysNotify, Function3 onChangedListener) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(onChangedListener, "onChangedListener");
        Slot slot = getOrCreateSlot(key);
        HashSet hashSet = (HashSet) subscriptionsByPresenter.get(presenter);
        if (hashSet == null) {
            hashSet = new HashSet();
            subscriptionsByPresenter.put(presenter, hashSet);
        }
        hashSet.add(slot);
        return slot.addSubscriber(presenter, includeCurrent, data, alwaysNotify, onChangedListener);
    }

    public final void subscribeEvent(Presenter presenter, Enum key, final Function1 onEventListener) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(onEventListener, "onEventListener");
        Slot slot = getOrCreateSlot(key);
        HashSet hashSet = (HashSet) subscriptionsByPresenter.get(presenter);
        if (hashSet == null) {
            hashSet = new HashSet();
            subscriptionsByPresenter.put(presenter, hashSet);
        }
        hashSet.add(slot);
        
        // Registered with alwaysNotify true and no immediate call, so every notice that reaches
        // this presenter fires onEventListener. The adapter's second and third arguments carry the
        // value and bundle, and invokeListener drops both and passes only the key.
        slot.addSubscriber(presenter, false, null, true, (key2, includeCurrent, data) -> invokeListener(onEventListener, (Enum) key2, Boolean.TRUE.equals(includeCurrent), (Bundle) data));
    }

    private static final Unit invokeListener(Function1 callback, Enum key,boolean includeCurrent, Bundle data) {
        Intrinsics.checkNotNullParameter(key, "key");
        callback.invoke(key);
        return Unit.INSTANCE;
    }

    public final boolean trigger(Enum key, int notifyParticipants) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Stores Boolean true. A second trigger finds the value unchanged, so only subscribers
        // with alwaysNotify, such as those from subscribeEvent, hear it.
        return setValue(key, true, null, notifyParticipants);
    }

    public static boolean trigger(ObservableDataStore store, Enum key, int maxParticipants, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trigger");
        }

        // Bit 2 sets the limit to 0, which notifies every subscriber.
        if ((mask & 2) != 0){
            maxParticipants = 0;
        }

        return store.trigger(key, maxParticipants);
    }

    public final void unsubscribe(Presenter presenter, Enum key) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        Intrinsics.checkNotNullParameter(key, "key");
        // A key without a slot is ignored; no slot is created here.
        Slot entry = (Slot) entries.get(key);
        if (entry != null) {
            entry.removeSubscriber(presenter);
            HashSet keys = (HashSet) subscriptionsByPresenter.get(presenter);
            if (keys != null) {
                keys.remove(entry);
            }
        }
    }

    public final void unsubscribeAll(Presenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        // Removing the presenter's whole set first means a later unsubscribe finds no record to
        // clear; each slot then drops the presenter and reports its new count.
        HashSet slots = (HashSet) subscriptionsByPresenter.remove(presenter);
        if (slots != null) {
            for (Slot slot : (Iterable<Slot>) slots) {
                slot.removeSubscriber(presenter);
            }
        }
    }

    /**
     * Creates and stores a Slot on first use, so reads after any write, subscribe or listener call
     * find the same instance.
     */
    private final Slot getOrCreateSlot(Enum key) {
        Slot slot = (Slot) entries.get(key);
        if (slot == null) {
            slot = new Slot(key);
            entries.put(key, slot);
        }
        return slot;
    }

    public static final Companion Companion;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    /**
     * An inner class holding one key's value, its subscribers and the count listener.
     */
    private final class Slot {
        public Slot(Enum key) {
            Intrinsics.checkNotNullParameter(key, "key");
            this.key = key;
            subscribers = new HashMap();
        }

        public final Object getValue() {
            return value;
        }

        /**
         * Notifies all subscribers of this {@link Slot} about a change in value.
         * If the notifyParticipants parameter is set, only that many subscribers will
         * be notified and the rest will be skipped. To notify ALL subscribers,
         * set notifyParticipants to zero or a negative value. A forced notice reaches each of
         * them even when the value is unchanged.
         */
        public final void notifySubscribers(Object newValue, Bundle data, int notifyParticipants, boolean force) {
            // HashMap gives no iteration order, so with a positive limit which subscribers are
            // notified is not determined.
            Iterable subscribers = this.subscribers.values();
            Intrinsics.checkNotNullExpressionValue(subscribers, "<get-values>(...)");
            int index = 0;
            for (Object element : subscribers) {
                int elementIndex = index + 1;
                // index turns negative only after Integer.MAX_VALUE elements; the Kotlin helper
                // then throws instead of wrapping.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                Subscriber subscriber = (Subscriber) element;
                // Example: with a limit of 2 and three subscribers, indexes 0 and 1 are notified
                // and 2 is skipped. A limit of 0 or -1 notifies all three. The loop still walks
                // every element.
                if (notifyParticipants < 1 || index < notifyParticipants) {
                    Enum enumValue = key;
                    // Read from the field, so on the setValue path this is already the newly
                    // stored value.
                    Object oldValue = value;
                    subscriber.notifyChanged(enumValue, newValue, oldValue, data, force);
                }
                index = elementIndex;
            }

        }

        public final boolean setValue(Object value, Bundle eventData, int maxParticipants) {
            if (!((Predicate)key).allowsNull() && value == null) {
                AppLog.error( "DataExchange" , "Cannot set NULL value for " + key.name());
                return false;
            }

            Object oldValue = this.value;
            this.value = value;
            // The previous value is passed as newValue, so notifySubscribers pairs it with the
            // field, now the new value, as oldValue. Example: 1 set to 2 calls notifyChanged(key,
            // 1, 2, ...); areEqual is false, and the listener receives 2.
            this.notifySubscribers(oldValue, eventData, maxParticipants, false);
            return true;
        }

        public final void setChangeListener(Function2 currentValue) {
            listener = currentValue;
            // Calls the listener at once with the current count; a null listener means nothing is
            // called.
            this.notifySubscriberCount();
        }

        /**
         * isNewValue asks for an immediate forced callback, and includeCurrent becomes the
         * Subscriber's alwaysNotify. The immediate call passes null as newValue and the current
         * value as oldValue, so the listener receives the current value. When the value is null,
         * the cast to Predicate happens only if isNewValue is true.
         */
        public final Object addSubscriber(Presenter presenter, boolean isNewValue, Bundle eventData,boolean includeCurrent, Function3 onChangedListener) {
            Intrinsics.checkNotNullParameter(presenter, "presenter");
            Intrinsics.checkNotNullParameter(onChangedListener, "onObjectChangedListener");
            // A Kotlin runtime arity check made before the listener is used as a three-argument
            // function.
            Subscriber subscriber = new Subscriber(presenter, includeCurrent, (Function3) TypeIntrinsics.beforeCheckcastToFunctionOfArity(onChangedListener, 3));
            subscribers.put(presenter, subscriber);
            if (isNewValue && (this.value != null || ((Predicate)this.key).allowsNull())) {
                subscriber.notifyChanged(this.key, null, this.value, eventData, true);
            }
            notifySubscriberCount();
            return this.value;
        }

        public final void removeSubscriber(Presenter presenter) {
            Intrinsics.checkNotNullParameter(presenter, "presenter");
            // A presenter that was not subscribed still causes the count listener to be called.
            subscribers.remove(presenter);
            notifySubscriberCount();
        }
        
        private final void notifySubscriberCount() {
            Function2 listener = this.listener;
            if (listener != null) {
                // The listener receives the key and the number of presenters now subscribed.
                listener.invoke(key, subscribers.size());
            }
        }

        /**
         * Keyed by presenter, so a slot holds at most one subscriber per presenter.
         */
        private final HashMap subscribers;
        private Object value;
        private final Enum key;
        private Function2 listener;
           
        private final class Subscriber {

            public Subscriber(Presenter presenter, boolean alwaysNotify, Function3 onChangedListener) {
                Intrinsics.checkNotNullParameter(presenter, "presenter");
                Intrinsics.checkNotNullParameter(onChangedListener, "onChangedListener");
                this.presenter = presenter;
                this.alwaysNotify = alwaysNotify;
                this.listener = onChangedListener;
            }

            public static void notifyChanged(Subscriber subscriber, Enum key, Object newValue, Object oldValue, Bundle bundle, boolean force, int mask, Object marker){
                // Bit 0x10 turns off forcing; no other argument has a default.
                if ((mask & 0x10) != 0){
                    force = false;
                }

                subscriber.notifyChanged(key, newValue, oldValue, bundle, force);
            }

            public final void notifyChanged(Enum key, Object newValue, Object oldValue, Bundle eventData, boolean force) {
                Intrinsics.checkNotNullParameter(key, "key");
                // A callback fires when forced or alwaysNotify is set, and otherwise only when
                // Intrinsics.areEqual(oldValue, newValue) is false. The listener receives oldValue, not
                // newValue.
                if (force || !Intrinsics.areEqual(oldValue, newValue) || this.alwaysNotify) {
                    this.listener.invoke(key, oldValue, eventData);
                }
            }

            private final Presenter presenter;
            private final boolean alwaysNotify;
            private final Function3 listener;
        }
    }

    static {Companion = new Companion(null);}

    {
       
        // The instance initializer runs before any constructor body, so the map exists before
        // subscribe can be called.
        this.subscriptionsByPresenter = new HashMap();
    }
}
