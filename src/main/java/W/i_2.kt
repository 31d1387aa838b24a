/*
 * Updates a preferences DataStore by copying the current preferences into a mutable copy, running
 * the block on it, then storing it.
 */
package W

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

suspend fun DataStore<Preferences>.a(transform: suspend MutablePreferences.() -> Unit): Preferences =
    this.updateData { it.toMutablePreferences().apply { transform() } }
