/*
 * Wraps another preferences DataStore: reads come straight from the delegate, and each update is
 * forwarded to the delegate's updateData.
 */
package W

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

class d_2(private val delegate: DataStore<Preferences>) :
    DataStore<Preferences> {
    override val data: Flow<Preferences>
        get() = delegate.data
    /**
     * A transform that returns preferences that are not MutablePreferences makes the cast throw
     * ClassCastException inside the delegate's update.
     */
    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences) =
        delegate.updateData {
            // The transform must return mutable preferences, which are frozen before being stored
            val transformed = transform(it)
            (transformed as MutablePreferences).freeze()
            // The same instance, now frozen, is what the delegate stores.
            transformed
        }
}
