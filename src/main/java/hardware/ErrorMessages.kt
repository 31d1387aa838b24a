package hardware

import android.content.Context
import com.gartaro.alratro2.R
import xhl.XhlErrorType

/**
 * The text shown for an XHL error.
 */
object ErrorMessages {
	/** The error's name and code, then the library's description of it when there is one. */
	@JvmStatic
	fun format(context: Context, errorType: XhlErrorType, description: String?): String {
		val message = context.getString(R.string.xhl_error_message, errorType.name, errorType.code)
		return if (description.isNullOrBlank()) message else message + "\n" + description
	}
}
