/*
 * Returns a snapshot of SharedPreferences entries, optionally restricted to a set of allowed keys
 * given at construction. Entries are first filtered, in getAll's iteration order, into one map.
 * They are then copied into a second map in which set values are replaced by copies.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SharedPrefsReader {
    private final SharedPreferences prefs;
    /**
     * The allowed keys; null means every key passes the filter.
     */
    private final Set keys;

    public SharedPrefsReader(SharedPreferences prefs, Set set) {
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        this.prefs = prefs;
        this.keys = set;
    }

    public final Map getFilteredPrefs() {
        Map all = this.prefs.getAll();
        Intrinsics.checkNotNullExpressionValue(all, "prefs.all");
        Iterable entries = all.entrySet();
        Map filtered = new LinkedHashMap();

        for (Object next : entries) {
            String key = (String)((Map.Entry)next).getKey();
            Set allowedKeys = this.keys;
            // A key absent from a non-null set is dropped, so an empty set yields an empty map.
            if (allowedKeys != null ? allowedKeys.contains(key) : true) {
                filtered.put(((Map.Entry)next).getKey(), ((Map.Entry)next).getValue());
            }
        }

        Iterable filteredEntries = filtered.entrySet();
        // Presized from the filtered count so copying does not grow the map.
        Map result = new LinkedHashMap(MapsKt.mapCapacity(filtered.size()));
        Iterator iterator = filteredEntries.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            Object newValue = ((Map.Entry)element).getValue();
            // Sets are copied so the caller does not share the preferences' own instance
            result.put(((Map.Entry)element).getKey(), (newValue instanceof Set) ? CollectionsKt.toSet((Iterable)newValue) : newValue);
        }

        return result;
    }
}
