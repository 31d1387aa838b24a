package hardware

/**
 * The device types the app treats apart, by the XHL device type id (XHL_Device.XHL_DeviceTypeId).
 */
enum class DeviceType(val value: Int, val typeName: String) {
	UNKNOWN(0, "Unknown"),
	SIUDI10A(0x39, "SIUDI10A");

	companion object {
		/** A null or unknown id gives UNKNOWN. */
		fun fromValue(value: Int?): DeviceType = entries.firstOrNull { it.value == value } ?: UNKNOWN
	}
}
