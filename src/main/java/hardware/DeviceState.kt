package hardware

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A device's state as events carry it: the values are those of XHL_Device.DeviceState.
 */
@Parcelize
enum class DeviceState(val value: Int) : Parcelable {
	CLOSED(0),
	COMMUNICATION_OPEN_NOT_INITIALISED(1),
	COMMUNICATION_OPEN_NEED_FIRMWARE_UPGRADE(2),
	COMMUNICATION_OPEN_NEED_FIRMWARE_DOWNGRADE(3),
	COMMUNICATION_OPEN_WRONG_DONGLE(4),
	OPEN(5),
	OPEN_PARTIAL(6),
	CLOSED_WRONG_DONGLE(7),
	CLOSED_WRONG_NAP(8),
	ERROR(9),
	ERROR_DISCONNECTED(10),
	RESTARTING(11),
	DESTROYED(12),
	CLOSED_AND_BUSY(13);

	companion object {
		/** Null for a value no state has. */
		fun fromValue(value: Int): DeviceState? = entries.firstOrNull { it.value == value }
	}
}
