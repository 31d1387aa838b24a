package app.util

import android.app.Application
import android.os.Build

object ProcessNames {

    fun currentProcessName(): String? {

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            Application.getProcessName()

        } else {

            // Older releases expose the process name only through the hidden ActivityThread API
            try {
                Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentProcessName")
                    .invoke(null) as String

            } catch (e: Throwable) {
                // Any failure in the reflective lookup or the cast returns null instead of
                // throwing.
                null
            }
        }
    }
}
