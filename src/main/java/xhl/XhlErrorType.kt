package xhl

/**
 * The XHL errors the app tells apart, with the library's code (XHL.XHL_ErrorCode values). Fatal ones
 * make an XhlEvent an error; the others are handled where they arise (a wrong password asks again).
 */
enum class XhlErrorType(val code: Int, val isFatal: Boolean) {
	NoError(0, false),
	UnknownError(1, true),
	System_PermissionDenied(10, true),
	XHL_FirmwareTooOld(36, true),
	InvalidLoginPassword(100, false);

	companion object {
		/** Codes the app does not tell apart give UnknownError. */
		fun fromCode(code: Int): XhlErrorType = entries.firstOrNull { it.code == code } ?: UnknownError
	}
}
