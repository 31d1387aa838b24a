package hardware

/**
 * The bus a device is reached on, as the app keeps it: the values are those of XHL_Bus.BusType.
 */
enum class BusType(val value: Int) {
	UNKNOWN(0),
	USB(1),
	NETWORK(2),
	DRADANIX(3);

	companion object {
		/** Unknown values give UNKNOWN. */
		fun fromValue(value: Int): BusType = entries.firstOrNull { it.value == value } ?: UNKNOWN
	}
}
