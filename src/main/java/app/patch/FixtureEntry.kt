package app.patch

/**
 * One patched fixture: the DMX start channel it is patched at (its device id) and how many
 * channels it takes.
 */
class FixtureEntry(val deviceId: Int, val channelCount: Int)
