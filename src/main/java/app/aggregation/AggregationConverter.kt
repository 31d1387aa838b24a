package app.aggregation

import android.os.Message
import app.fixture.GroupingMode
import app.live.messages.LiveMessageFactory

/**
 * Turns the fixture grouping mode picked in the settings (by group or by type) into the live
 * message that sets it: ProjectManager.sendLiveMessage applies it to the live parameters and
 * passes it on to the service.
 */
object AggregationConverter {
	fun toAggregation(mode: GroupingMode): Message = LiveMessageFactory.INSTANCE.createAggregationTypeMessage(mode)
}
