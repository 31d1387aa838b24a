/*
 * Keeps a device's local projects and a cloud file store in step by comparing each project with a
 * stored record of the last sync. startSync fetches the cloud file list and converts it to
 * records. It merges them with the delegate's items and the stored sync records
 * (collectLocalProjects, mergeRemoteIntoLocal, then mergeLocalIntoCloud), and syncProjects walks
 * the combined list, choosing upload, download, update, delete or a conflict for each project. The
 * outcome collects in one shared Sync object, which handleSyncResult hands to one-shot listeners
 * and the delegate before it reschedules or raises an alert. The public entry points
 * requestImmediateSync, enableAutoSync, onCloudAvailabilityChanged and attachDelegate all go
 * through startSyncIf, which checks delegate, permission and cloud before starting or deferring;
 * the syncing flag, pendingPostSyncFunction and the resolutions map are shared between callers and
 * the background cycle.
 */
package app.sync2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.res.SyncStrings
import app.sync2.SyncResult as SyncResultType
import app.util.AppLog
import app.util.CalendarUtils
import com.gartaro.mobileappkit.cloud.CloudAgent
import com.gartaro.mobileappkit.cloud.model.api.APIFileData
import com.gartaro.mobileappkit.cloud.model.api.APIFileResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Response
import java.util.ArrayList
import java.util.HashMap

/**
 * Runs at most one sync cycle at a time; context is used only to open the lazily created
 * ProjectDatabase, and every network call goes through cloudAgent.
 */
class ProjectSyncer(private val context: Context, private val cloudAgent: CloudAgent) {

    /**
     * One-shot progress listeners: added by requestImmediateSync and cleared in handleSyncResult,
     * so a listener sees at most one cycle.
     */
    private val progressListeners = ArrayList<(Float) -> Unit>()
    /**
     * One-shot finished listeners: each receives only the SyncResultType and the list is then
     * cleared; they also fire when startSyncIf refuses to start for lack of a delegate, permission
     * or cloud.
     */
    private val finishedListeners = ArrayList<(SyncResultType) -> Unit>()

    /**
     * Main-looper handler: runs the auto-sync timer and delivers progress callbacks on the main
     * thread, although syncProjects itself runs inside a background coroutine.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * 30 000 ms between automatic cycles after a success, and also the window that postponeSync
     * adds.
     */
    private val syncIntervalMillis = 30000L
    /**
     * The runnable reads autoSyncEnabled when it fires rather than when it was posted, so a timer
     * left over after auto sync was turned off reports UNABLE_NOT_ALLOWED instead of syncing.
     */
    private val syncRunnable = Runnable { startSyncIf(autoSyncEnabled) }
    /**
     * Measured on SystemClock.elapsedRealtime(), not wall-clock time; 0 lets a sync start at once.
     * postponeSync moves it 30 s ahead, and requestImmediateSync resets it to 0.
     */
    private var nextSyncTime: Long = 0

    private val localStore: ProjectDatabase by lazy {
        ProjectDatabase(context)
    }

    private var autoSyncEnabled: Boolean = false

    /**
     * Set by startSync before the coroutine is launched and reset only on the main thread when the
     * cycle ends; it blocks overlapping cycles and decides whether stopSync runs its function now
     * or later.
     */
    private var syncing: Boolean = false
    /**
     * Written only by onCloudAvailabilityChanged, so no sync starts before the first availability
     * report.
     */
    private var cloudAvailable: Boolean = false
    /**
     * Wall-clock time at which the last throttled cloud call returned; 0 lets the first call go
     * without a pause.
     */
    private var lastSyncTime = 0L
    /**
     * Supplies local items and project text, and receives results and alerts; while null, every
     * start attempt reports UNABLE_NO_DELEGATE.
     */
    private var delegate: UserAlertListener? = null
    /**
     * Volatile because stopSync writes it on the caller's thread while syncProjects reads it on
     * the coroutine thread to abandon the loop.
     */
    @Volatile
    private var pendingPostSyncFunction: (() -> Unit)? = null
    /**
     * Keyed by sync UID (the Sync.projectId of the alert); each entry is removed when a pass reads
     * it, so a choice applies to one pass of that project only.
     */
    private val resolutions = HashMap<String, ConflictChoice>()

    companion object {
        // Fixed at false, so every branch guarded by debugEnabled or isDebug is skipped.
        private val debugEnabled: Boolean = false

        private val logger: (String, String) -> Unit = AppLog::debug

        val isDebug: Boolean
            get() {
                return debugEnabled
            }

        // Upload of a new local project (UploadResponseHandler)
        @JvmStatic
        fun onUploadResponse(syncer: ProjectSyncer, localUID: String, localUpdatedDate: Long, syncResult: Sync, apiFileResponse: APIFileResponse) {
            // Errors are only logged; the insert below uses whatever data the response carries.
            syncer.logResponseErrors(apiFileResponse)
            val data = apiFileResponse.data
            val cloudUID = data.uid
            val cloudName = data.name
            val cloudUpdatedDate = data.updatedDate
            val cloudVersion = data.version
            val cloudChecksum = data.checksum
            // Links the local UID to the new cloud UID and stores the cloud fingerprint just
            // returned, so on the next pass neither updatedLocally nor updatedInCloud is true
            // until one side changes again.
            syncer.localStore.insert(
                localUID,
                cloudUID,
                localUpdatedDate,
                cloudName,
                cloudUpdatedDate,
                cloudVersion,
                cloudChecksum
            )
            // success means this cycle changed at least one project; handleSyncResult passes it to
            // delegate.onSyncResult.
            syncResult.success = true
        }

        // Cloud update of a locally updated project (DownloadResponseHandler)
        @JvmStatic
        fun onCloudUpdateResponse(syncer: ProjectSyncer, syncCloudUID: String, localUpdatedDate: Long, syncResult: Sync, apiFileResponse: APIFileResponse) {
            syncer.logResponseErrors(apiFileResponse)
            // The stored local timestamp and cloud fingerprint are refreshed only when the
            // response has no errors; otherwise the record keeps its old values, so the next pass
            // sees the project as updated locally again and sends it again.
            if (syncer.isSuccessful(apiFileResponse)) {
                syncer.localStore.updateProject(
                    syncCloudUID, null, null,
                    localUpdatedDate,
                    apiFileResponse.data.name,
                    apiFileResponse.data.updatedDate,
                    apiFileResponse.data.version,
                    apiFileResponse.data.checksum
                )
            }
            // Set whether or not the update succeeded.
            syncResult.success = true
        }

        // Joins stored sync records onto the delegate's items by localUID, copying the sync fields
        // into each matching item. A sync record with a null or unmatched localUID, for example
        // one whose project was deleted locally, is appended as a record of its own so
        // syncProjects still meets it. Example: local items A and B with sync records for A and X
        // give [A+sync, B, X].
        fun mergeRemoteIntoLocal(
            localProjectMetadataList: List<ProjectSyncRecord>,
            syncProjectMetadataList: List<ProjectSyncRecord>
        ): ArrayList<ProjectSyncRecord> {

            // update records looking at last meta data we had stored
            val workingList = ArrayList<ProjectSyncRecord>(localProjectMetadataList) // to avoid mutation

            // Iterate over the sync records to find the updates
            for (syncProjectMetadata in syncProjectMetadataList) {
                // A sync record without a local UID can never match, so it always falls through to
                // the add below.
                val matchingProjectMetadata = if (syncProjectMetadata.localUID != null) {
                    workingList.find { localProjectMetadata ->
                        localProjectMetadata.localUID == syncProjectMetadata.localUID
                    }
                } else {
                    null
                }

                // also returns its non-null receiver, so the run block after the elvis runs only
                // when find returned null.
                matchingProjectMetadata?.also {
                    it.syncUID = syncProjectMetadata.syncUID
                    it.syncLastLocalUpdatedUTCMillis = syncProjectMetadata.syncLastLocalUpdatedUTCMillis
                    it.syncLastCloudName = syncProjectMetadata.syncLastCloudName
                    it.syncLastCloudUpdatedDate = syncProjectMetadata.syncLastCloudUpdatedDate
                    it.syncLastCloudVersion = syncProjectMetadata.syncLastCloudVersion
                    it.syncLastCloudChecksum = syncProjectMetadata.syncLastCloudChecksum
                    it.cloudUID = syncProjectMetadata.cloudUID
                } ?: run {
                    workingList.add(
                        ProjectSyncRecord(
                            null,
                            syncProjectMetadata.syncUID,
                            syncProjectMetadata.cloudUID,
                            syncProjectMetadata.syncLastLocalUpdatedUTCMillis,
                            syncProjectMetadata.syncLastCloudName,
                            syncProjectMetadata.syncLastCloudUpdatedDate,
                            syncProjectMetadata.syncLastCloudVersion,
                            syncProjectMetadata.syncLastCloudChecksum
                        )
                    )
                }
            }
            return workingList
        }

        // Starts from the cloud records and joins the merged local records onto them by cloudUID.
        // Matches gain the local and sync fields; the rest are appended. Example: local A linked
        // to c1 and unlinked local B, against cloud files c1 and c2, give [c1+A, c2, B].
        fun mergeLocalIntoCloud(
            localSyncProjectMetadataList: ArrayList<ProjectSyncRecord>,
            cloudProjectMetadataList: List<ProjectSyncRecord>
        ): ArrayList<ProjectSyncRecord> {
            // merged record list of current stored records merged with new records to add
            val workingList = ArrayList<ProjectSyncRecord>(cloudProjectMetadataList)

            // add any new records from the local list
            for (syncProjectMetaData in localSyncProjectMetadataList) {
                // A local record whose cloudUID is null, such as a project never uploaded, cannot
                // match and is appended.
                val record = if (syncProjectMetaData.cloudUID != null) {
                    workingList.find {
                        it.cloudUID == syncProjectMetaData.cloudUID
                    }
                } else {
                    null
                }
                // cloudUID is not copied, because the match already carries the same value.
                record?.also {
                    it.localUID = syncProjectMetaData.localUID
                    it.localName = syncProjectMetaData.localName
                    it.localLastUpdatedUTCMillis = syncProjectMetaData.localLastUpdatedUTCMillis
                    it.syncUID = syncProjectMetaData.syncUID
                    it.syncLastLocalUpdatedUTCMillis = syncProjectMetaData.syncLastLocalUpdatedUTCMillis
                    it.syncLastCloudName = syncProjectMetaData.syncLastCloudName
                    it.syncLastCloudUpdatedDate = syncProjectMetaData.syncLastCloudUpdatedDate
                    it.syncLastCloudVersion = syncProjectMetaData.syncLastCloudVersion
                    it.syncLastCloudChecksum = syncProjectMetaData.syncLastCloudChecksum
                } ?: run {
                    // didn't exist so we'll add it
                    workingList.add(
                        ProjectSyncRecord(
                            syncProjectMetaData.localUID,
                            syncProjectMetaData.localName,
                            syncProjectMetaData.localLastUpdatedUTCMillis,
                            syncProjectMetaData.syncUID,
                            syncProjectMetaData.syncLastLocalUpdatedUTCMillis,
                            syncProjectMetaData.syncLastCloudName,
                            syncProjectMetaData.syncLastCloudUpdatedDate,
                            syncProjectMetaData.syncLastCloudVersion,
                            syncProjectMetaData.syncLastCloudChecksum,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                        )
                    )
                }
            }
            return workingList
        }
    }

    /**
     * Mutable outcome of one cycle, shared by syncProjects, the response handlers and
     * handleSyncResult. type starts as SUCCESS, and the loop stops at the next project once
     * anything changes it. projectId and message are overwritten for each project only after that
     * check, so after a failure they still name the project that caused it.
     */
    class Sync(
        var type: SyncResultType = SyncResultType.SUCCESS,
        var throwable: Throwable? = null,
        var success: Boolean = false,
        var projectId: String? = null,
        var message: String? = null
    )

    /**
     * True only for a non-null response whose errors list is non-null and empty; a null response
     * or null errors give false.
     */
    private fun isSuccessful(response: APIFileResponse?): Boolean {
        return response?.errors?.isEmpty() ?: false
    }

    private fun logProjects(list: List<ProjectSyncRecord>, label: String) {
        AppLog.debug("ProjectSyncer", "$label Projects")
        AppLog.debug("ProjectSyncer", "------------------")
        for (record in list) {
            AppLog.debug("ProjectSyncer", record.toString())
        }
    }

    // Local projects of the delegate combined with the stored sync records
    private fun collectLocalProjects(): ArrayList<ProjectSyncRecord> {
        val delegate = this.delegate
        if (delegate != null) {
            val localList = delegate.getItems() as List<ProjectSyncRecord>?
            if (localList != null) {
                val syncList = localStore.loadProjectsFromDatabase() as List<ProjectSyncRecord>
                if (debugEnabled) {
                    logProjects(localList, "Local")
                    logProjects(syncList, "Sync")
                }
                return mergeRemoteIntoLocal(localList, syncList)
            }
        }
        return ArrayList()
    }

    private fun logResponseErrors(response: APIFileResponse?) {
        if (response != null && !response.errors.isEmpty()) {
            AppLog.warn("ProjectSyncer", "File response error(s):")
            // The index in each log line is the error's position in response.errors, starting at
            // 0.
            response.errors.forEachIndexed { index, error ->
                AppLog.warn(
                    "ProjectSyncer",
                    "  #$index : code = ${error.code}, statusCode = ${error.statusCode}, name = ${error.name}"
                )
            }
        }
    }

    /**
     * Reports a finished or refused cycle. It cancels the timer, drops progress listeners, fires
     * and clears the finished listeners, then tells the delegate. It is also called directly from
     * startSyncIf, so it runs on whatever thread made that call.
     */
    private fun handleSyncResult(syncResult: Sync) {
        // Cancelling first leaves the SUCCESS reschedule below as the only timer a finished cycle
        // can set.
        cancelScheduledSync()
        progressListeners.clear()
        if (finishedListeners.isNotEmpty()) {
            for (listener in finishedListeners) {
                listener(syncResult.type)
            }
            finishedListeners.clear()
        }
        // Without a delegate only the listeners hear the result, and a pending post-sync function
        // is left in place.
        val delegate = this.delegate ?: return
        val postSyncFunction = pendingPostSyncFunction
        // A stop requested during the cycle takes precedence: no alert and no reschedule, the
        // delegate is told STOPPED whatever the real type was, and then the stored function runs.
        if (postSyncFunction != null) {
            // Cleared before enableAutoSync(false), which goes through startSyncIf into a nested
            // handleSyncResult(UNABLE_NOT_ALLOWED); if it were still set, that nested call would
            // take this branch and run the function too. The delegate therefore sees
            // UNABLE_NOT_ALLOWED first and STOPPED second.
            pendingPostSyncFunction = null
            enableAutoSync(false)
            delegate.onSyncResult(SyncResultType.STOPPED, syncResult.success)
            postSyncFunction()
            return
        }
        // The delegate hears the real type before any alert; in the failure branches below,
        // enableAutoSync(false) then adds a nested UNABLE_NOT_ALLOWED report before the alert
        // appears.
        delegate.onSyncResult(syncResult.type, syncResult.success)
        when (syncResult.type) {
            // SUCCESS includes cycles that changed nothing, since Sync() starts as SUCCESS; only
            // these cycles reschedule, 30 s later.
            SyncResultType.SUCCESS -> {
                if (autoSyncEnabled) {
                    scheduleSync(syncIntervalMillis)
                }
            }
            // Set only by the catch in startSync; the alert has a single button that does nothing,
            // and auto sync stays off until it is enabled again.
            SyncResultType.THROWABLE -> {
                enableAutoSync(false)
                delegate.onUserAlert(
                    SyncStrings.syncErrorTitle,
                    SyncStrings.syncErrorMessage,
                    syncResult.throwable?.message,
                    SyncStrings.ok,
                    { }, null, { }
                )
            }
            // Each button stores its choice under the conflicting sync UID and calls startSync
            // directly, which skips startSyncIf's cloud and timing checks. Auto sync stays off, so
            // the retry does not reschedule when it succeeds.
            SyncResultType.UPDATE_CONFLICT -> {
                enableAutoSync(false)
                delegate.onUserAlert(
                    SyncStrings.conflictTitle,
                    SyncStrings.conflictMessage,
                    syncResult.message,
                    SyncStrings.useLocal,
                    {
                        setConflictResolution(syncResult.projectId, ConflictChoice.USE_LOCAL)
                        startSync()
                    },
                    SyncStrings.useCloud,
                    {
                        setConflictResolution(syncResult.projectId, ConflictChoice.USE_CLOUD)
                        startSync()
                    }
                )
            }
            // Confirming stores RESTORE_LOCAL and retries; if the delete on that pass again fails
            // with 4xx or 5xx, the cloud copy is downloaded back instead of raising this alert
            // again.
            SyncResultType.CLOUD_DELETE_FAILURE -> {
                enableAutoSync(false)
                delegate.onUserAlert(
                    SyncStrings.deleteFailureTitle,
                    SyncStrings.deleteFailureMessage,
                    syncResult.message,
                    SyncStrings.ok,
                    {
                        setConflictResolution(syncResult.projectId, ConflictChoice.RESTORE_LOCAL)
                        startSync()
                    }, null, { }
                )
            }
            else -> {}
        }
    }

    /**
     * Runs on the coroutine thread and handles each combined record in turn. It derives four flags
     * and takes exactly one branch per record. Uploads, updates and deletes pass through throttle;
     * downloads do not. Any exception is logged and rethrown, ending the loop, and startSync turns
     * it into THROWABLE.
     */
    private fun syncProjects(projectMetadataList: List<ProjectSyncRecord>, syncResult: Sync) {
        val delegate = this.delegate ?: return
        var index = 0
        for (projectMetadata in projectMetadataList) {
            if (debugEnabled) {
                logger("ProjectSyncer", "Checking project ${projectMetadata.localName} / ${projectMetadata.cloudName}")
            }
            index++
            try {
                // Checked at the top of each iteration, so a stop, or a failure type set by the
                // previous project's callback, ends the pass before the next project; return
                // leaves syncProjects rather than entering the catch.
                if (pendingPostSyncFunction != null || syncResult.type != SyncResultType.SUCCESS) {
                    AppLog.info(
                        "ProjectSyncer",
                        "Abandoning sync : pendingPostSyncFunction = $pendingPostSyncFunction, syncResult.type = ${syncResult.type}"
                    )
                    return
                }
                if (progressListeners.isNotEmpty()) {
                    // index is incremented first, so 4 records report 0.25, 0.5, 0.75 and 1.0;
                    // each post captures its own value.
                    val progress = index.toFloat() / projectMetadataList.size
                    handler.post {
                        for (listener in progressListeners) {
                            listener(progress)
                        }
                    }
                }

                var localUID = projectMetadata.localUID
                val localName = projectMetadata.localName
                // Missing values fall back to 0 or "", so two missing timestamps compare equal: 0
                // > 0 is false and the project counts as not updated locally.
                val localUpdatedDate = projectMetadata.localLastUpdatedUTCMillis ?: 0L
                val syncCloudUID = projectMetadata.syncUID
                val syncLastLocalUpdatedDate = projectMetadata.syncLastLocalUpdatedUTCMillis ?: 0L
                val syncLastCloudName = projectMetadata.syncLastCloudName ?: ""
                val syncLastCloudUpdatedDate = projectMetadata.syncLastCloudUpdatedDate ?: ""
                val syncLastCloudVersion = projectMetadata.syncLastCloudVersion ?: 0L
                val syncLastCloudChecksum = projectMetadata.syncLastCloudChecksum ?: ""
                var cloudUID = projectMetadata.cloudUID
                val cloudPublicUrl = projectMetadata.cloudURL
                var cloudName = projectMetadata.cloudName ?: ""
                var cloudUpdatedDate = projectMetadata.cloudLastUpdatedDate ?: ""
                var cloudVersion = projectMetadata.cloudLastVersion ?: 0L
                var cloudChecksum = projectMetadata.cloudLastChecksum ?: ""

                val existsLocally = localUID != null
                val hasNoSyncRecord = syncCloudUID == null
                val existsInCloud = cloudUID != null
                // Strictly greater, so a local time equal to the one stored at the last sync
                // counts as unchanged. Example: 1500 against a stored 1200 is an update.
                val updatedLocally = localUpdatedDate > syncLastLocalUpdatedDate
                // Any difference in name, updatedDate, version or checksum from the fingerprint
                // stored at the last sync counts as a cloud change; for example version 3 against
                // a stored 2 is enough.
                val updatedInCloud = !(cloudName == syncLastCloudName &&
                        cloudUpdatedDate == syncLastCloudUpdatedDate &&
                        cloudVersion == syncLastCloudVersion &&
                        cloudChecksum == syncLastCloudChecksum)

                // Recorded before branching so that the alerts in handleSyncResult can name this
                // project.
                syncResult.projectId = syncCloudUID
                syncResult.message = localName ?: cloudName

                // Without a sync record only two cases act, a new local project (upload) and a new
                // cloud project (download); a project present on both sides, or on neither, is
                // left untouched.
                if (hasNoSyncRecord) {
                    if (existsLocally && !existsInCloud) {
                        if (debugEnabled) {
                            logger("ProjectSyncer", "$localName : New local project")
                        }
                        val projectString = delegate.resolveText(localUID!!)
                        // If resolveText gives null, nothing is uploaded and no record is written,
                        // so the project is tried again on the next cycle.
                        if (projectString != null) {
                            throttle {
                                cloudAgent.uploadFileSync(
                                    projectMetadata.localName!!,
                                    delegate.getDescription(),
                                    delegate.getTitle(),
                                    projectString,
                                    60000L,
                                    UploadResponseHandler(this, localUID!!, localUpdatedDate, syncResult)
                                )
                            }
                        }
                        if (debugEnabled) {
                            logger("ProjectSyncer", (System.currentTimeMillis() / 1000).toString())
                        }
                    } else if (!existsLocally && existsInCloud) {
                        if (debugEnabled) {
                            logger("ProjectSyncer", "$cloudName : New cloud project")
                        }
                        // The delegate builds a local project from the cloud text and returns its
                        // UID, which is linked to the cloud UID together with the time of download
                        // and the cloud fingerprint.
                        cloudAgent.getFileAsStringSync(cloudPublicUrl!!, 60000L) { projectString -> projectString as String
                            localUID = delegate.buildMessage(cloudName, projectString)
                            localStore.insert(
                                localUID!!,
                                cloudUID!!,
                                CalendarUtils.INSTANCE.currentTimestamp(),
                                cloudName,
                                cloudUpdatedDate,
                                cloudVersion,
                                cloudChecksum
                            )
                            syncResult.success = true
                        }
                    }
                } else if (existsLocally && existsInCloud && updatedLocally && !updatedInCloud) {
                    if (debugEnabled) {
                        logger("ProjectSyncer", "$localName / $cloudName: Updated locally")
                    }
                    val projectString = delegate.resolveText(localUID!!)
                    if (projectString != null) {
                        throttle {
                            cloudAgent.updateFileSync(
                                cloudUID!!,
                                localName!!,
                                delegate.getDescription(),
                                delegate.getTitle(),
                                projectString,
                                60000L,
                                DownloadResponseHandler(this, syncCloudUID!!, localUpdatedDate, syncResult)
                            )
                        }
                    }
                } else if (existsLocally && existsInCloud && !updatedLocally && updatedInCloud) {
                    if (debugEnabled) {
                        logger("ProjectSyncer", "$localName / $cloudName : Updated in cloud")
                    }
                    cloudAgent.getFileAsStringSync(cloudPublicUrl!!, 60000L) { projectString -> projectString as String
                        val updatedLocalUID = delegate.formatMessage(localUID!!, cloudName, projectString)
                        localStore.updateProject(
                            syncCloudUID!!,
                            updatedLocalUID,
                            null,
                            CalendarUtils.INSTANCE.currentTimestamp(),
                            cloudName,
                            cloudUpdatedDate,
                            cloudVersion,
                            cloudChecksum
                        )
                        syncResult.success = true
                    }
                } else if (existsLocally && existsInCloud && updatedLocally && updatedInCloud) {
                    if (debugEnabled) {
                        logger("ProjectSyncer", "$localName / $cloudName : Updated locally and in cloud")
                    }
                    // remove gives null when no choice is stored, which leads to the else branch.
                    when (resolutions.remove(syncCloudUID!!)) {
                        ConflictChoice.USE_LOCAL -> {
                            if (debugEnabled) {
                                logger("ProjectSyncer", "  --> Use local update")
                            }
                            val projectString = delegate.resolveText(localUID!!)
                            if (projectString != null) {
                                throttle {
                                    cloudAgent.updateFileSync(
                                        cloudUID!!,
                                        localName!!,
                                        delegate.getDescription(),
                                        delegate.getTitle(),
                                        projectString,
                                        60000L
                                    ) { apiFileResponse -> apiFileResponse as APIFileResponse
                                        logResponseErrors(apiFileResponse)
                                        // Here success is set only when the response has no
                                        // errors, and the record refresh happens under the same
                                        // condition.
                                        if (isSuccessful(apiFileResponse)) {
                                            localStore.updateProject(
                                                syncCloudUID,
                                                null,
                                                null,
                                                localUpdatedDate,
                                                apiFileResponse.data.name,
                                                apiFileResponse.data.updatedDate,
                                                apiFileResponse.data.version,
                                                apiFileResponse.data.checksum
                                            )
                                            syncResult.success = true
                                        }
                                    }
                                }
                            }
                        }
                        ConflictChoice.USE_CLOUD -> {
                            if (debugEnabled) {
                                logger("ProjectSyncer", "  --> Use cloud update")
                            }
                            cloudAgent.getFileAsStringSync(cloudPublicUrl!!, 60000L) { projectString -> projectString as String
                                val updatedLocalUID = delegate.formatMessage(localUID!!, cloudName, projectString)
                                localStore.updateProject(
                                    syncCloudUID,
                                    updatedLocalUID,
                                    null,
                                    CalendarUtils.INSTANCE.currentTimestamp(),
                                    cloudName,
                                    cloudUpdatedDate,
                                    cloudVersion,
                                    cloudChecksum
                                )
                                syncResult.success = true
                            }
                        }
                        else -> {
                            if (debugEnabled) {
                                logger("ProjectSyncer", "  --> No resolution - refer to user")
                            }
                            syncResult.type = SyncResultType.UPDATE_CONFLICT
                            return
                        }
                    }
                } else if (!existsLocally && existsInCloud && !updatedInCloud) {
                    if (debugEnabled) {
                        logger("ProjectSyncer", "$localName / $cloudName : Deleted locally")
                    }
                    throttle {
                        cloudAgent.deleteFileSync(cloudUID!!, false, 60000L) { response -> response as Response<APIFileResponse>
                            if (debugEnabled) {
                                logger("ProjectSyncer", "Delete file response = |$response")
                            }
                            val code = response.code()
                            // On 200 the sync record is dropped only when the body is present and
                            // has no errors; in any other case it stays, and the delete is tried
                            // again on the next cycle.
                            if (code == 200) {
                                val apiFileResponse = response.body()
                                if (apiFileResponse != null) {
                                    logResponseErrors(apiFileResponse)
                                    if (isSuccessful(apiFileResponse)) {
                                        localStore.deleteProject(syncCloudUID!!)
                                        syncResult.success = true
                                    }
                                }
                            } else if (code in 400..599) {
                                when (resolutions.remove(syncCloudUID!!)) {
                                    ConflictChoice.RESTORE_LOCAL -> {
                                        cloudAgent.getFileAsStringSync(cloudPublicUrl!!, 60000L) { projectString -> projectString as String
                                            localUID = delegate.buildMessage(cloudName, projectString)
                                            localStore.updateProject(
                                                syncCloudUID,
                                                localUID!!,
                                                null,
                                                CalendarUtils.INSTANCE.currentTimestamp(),
                                                null,
                                                null,
                                                null,
                                                null
                                            )
                                            syncResult.success = true
                                        }
                                    }
                                    else -> {
                                        if (debugEnabled) {
                                            logger("ProjectSyncer", "  --> No resolution - refer to user")
                                        }
                                        syncResult.type = SyncResultType.CLOUD_DELETE_FAILURE
                                    }
                                }
                            }
                        }
                    }
                } else if (existsLocally && !existsInCloud && !updatedLocally) {
                    if (debugEnabled) {
                        logger("ProjectSyncer", "$localName / $cloudName : Deleted in cloud")
                    }
                    delegate.notifyUpdate(localUID!!)
                    localStore.deleteProject(syncCloudUID!!)
                    syncResult.success = true
                } else if (!existsLocally && existsInCloud && updatedInCloud) {
                    if (debugEnabled) {
                        logger("ProjectSyncer", "$localName / $cloudName : Deleted locally, updated in cloud")
                    }
                    cloudAgent.getFileAsStringSync(cloudPublicUrl!!, 60000L) { projectString -> projectString as String
                        localUID = delegate.buildMessage(cloudName, projectString)
                        localStore.updateProject(
                            syncCloudUID!!,
                            localUID,
                            null,
                            CalendarUtils.INSTANCE.currentTimestamp(),
                            cloudName,
                            cloudUpdatedDate,
                            cloudVersion,
                            cloudChecksum
                        )
                        syncResult.success = true
                    }
                } else if (existsLocally && !existsInCloud && updatedLocally) {
                    if (debugEnabled) {
                        logger("ProjectSyncer", "$localName / $cloudName : Updated locally, deleted in cloud")
                    }
                    val projectString = delegate.resolveText(localUID!!) ?: continue
                    throttle {
                        cloudAgent.uploadFileSync(
                            projectMetadata.localName!!,
                            delegate.getDescription(),
                            delegate.getTitle(),
                            projectString,
                            60000L
                        ) { apiFileResponse -> apiFileResponse as APIFileResponse
                            logResponseErrors(apiFileResponse)
                            val data = apiFileResponse.data
                            // The captured variables are replaced by the response values before
                            // being written, so the record describes the newly created file.
                            cloudUID = data.uid
                            cloudName = data.name
                            cloudUpdatedDate = data.updatedDate
                            cloudVersion = data.version
                            cloudChecksum = data.checksum
                            localStore.updateProject(
                                syncCloudUID!!,
                                null,
                                cloudUID!!,
                                localUpdatedDate,
                                cloudName,
                                cloudUpdatedDate,
                                cloudVersion,
                                cloudChecksum
                            )
                            syncResult.success = true
                        }
                    }
                } else if (!existsLocally && !existsInCloud) {
                    if (debugEnabled) {
                        logger("ProjectSyncer", "$localName / $cloudName : Deleted locally and in cloud")
                    }
                    localStore.deleteProject(syncCloudUID!!)
                    syncResult.success = true
                } else {
                    if (debugEnabled) {
                        logger("ProjectSyncer", "$localName / $cloudName : Unchanged")
                    }
                }
            } catch (e: Throwable) {
                AppLog.error("ProjectSyncer", "Caught error during sync", e)
                throw RuntimeException(
                    "Unable to sync project '${projectMetadata.localName} / ${projectMetadata.cloudName}' : ${e.localizedMessage}"
                )
            }
        }
    }

    private fun cancelScheduledSync() {
        // Removes every pending post of syncRunnable, not just the most recent one.
        handler.removeCallbacks(syncRunnable)
    }

    // Keeps consecutive cloud calls at least one second apart
    private fun throttle(function: () -> Unit) {
        val elapsed = System.currentTimeMillis() - lastSyncTime
        if (elapsed < 1000L) {
            Thread.sleep((1000L - elapsed).coerceAtLeast(0L))
        }
        function()
        // Taken after the call returns, so a slow call does not shorten the next gap.
        lastSyncTime = System.currentTimeMillis()
    }

    private fun scheduleSync(delay: Long) {
        // Each caller cancels pending runs earlier in the same method, so at most one timer is
        // pending.
        handler.postDelayed(syncRunnable, delay)
    }

    /**
     * Does nothing if a cycle is running or no delegate is set, and checks neither cloud
     * availability nor nextSyncTime; the conflict buttons rely on this to retry at once. syncing
     * is set before launch, so a second call made before the coroutine starts is still refused.
     */
    private fun startSync() {
        if (!syncing) {
            val delegate = this.delegate
            if (delegate != null) {
                syncing = true
                GlobalScope.launch {
                    // A child coroutine on Main; the fetch below does not wait for it.
                    launch(Dispatchers.Main) {
                        delegate.dismiss()
                    }
                    val syncResult = Sync()
                    try {
                        cloudAgent.getFilesSync(delegate.getTitle(), true, false, -1, 60000L) { cloudFiles -> cloudFiles as List<APIFileData>
                            val cloudProjectMetadataList = toProjectMetadataList(cloudFiles)
                            if (isDebug) {
                                logProjects(cloudProjectMetadataList, "Cloud")
                            }
                            // Local items and sync records are read inside the callback, after the
                            // cloud list has arrived.
                            val combinedList = mergeLocalIntoCloud(collectLocalProjects(), cloudProjectMetadataList)
                            if (isDebug) {
                                logProjects(combinedList, "Combined")
                            }
                            syncProjects(combinedList, syncResult)
                        }
                    } catch (e: Throwable) {
                        // Any error from the fetch, the merge or syncProjects ends the cycle as
                        // THROWABLE, which turns auto sync off and alerts the user.
                        AppLog.error("ProjectSyncer", "Unable to perform full project sync", e)
                        syncResult.type = SyncResultType.THROWABLE
                        syncResult.throwable = e
                    }
                    // Launched after the try block, so it runs once getFilesSync has returned or
                    // thrown; syncing is reset before the result is handled.
                    launch(Dispatchers.Main) {
                        syncing = false
                        handleSyncResult(syncResult)
                    }
                }
            }
        }
    }

    /**
     * Gatekeeper for every non-direct start. The three checks run in order (delegate, permission,
     * cloud), and the first failure is the one reported. With no cycle running, it cancels the
     * timer and either starts now or waits out the remainder. Example: postponed at
     * elapsedRealtime 100 000 gives nextSyncTime 130 000; a call at 112 000 schedules a run in 18
     * 000 ms.
     */
    private fun startSyncIf(syncIsAllowed: Boolean) {
        if (debugEnabled) {
            logger("ProjectSyncer", "startSyncIf( syncIsAllowed = $syncIsAllowed )")
        }
        if (debugEnabled) {
            logger(
                "ProjectSyncer",
                "  delegate = $delegate, syncIsAllowed = $syncIsAllowed, cloudIsAvailable = $cloudAvailable"
            )
        }
        // These checks run even while a sync is in progress. Each failure goes through
        // handleSyncResult, which clears the listener lists and fires the finished listeners with
        // that reason; a running sync keeps syncing set until it finishes.
        if (delegate == null) {
            handleSyncResult(Sync(SyncResultType.UNABLE_NO_DELEGATE))
            return
        }
        if (!syncIsAllowed) {
            handleSyncResult(Sync(SyncResultType.UNABLE_NOT_ALLOWED))
            return
        }
        if (!cloudAvailable) {
            handleSyncResult(Sync(SyncResultType.UNABLE_NO_CLOUD))
            return
        }
        // While a cycle runs, a passing call does nothing, and the timer is left to that cycle's
        // end.
        if (!syncing) {
            cancelScheduledSync()
            val elapsedRealtime = SystemClock.elapsedRealtime()
            if (elapsedRealtime >= nextSyncTime) {
                startSync()
                return
            }
            scheduleSync(nextSyncTime - elapsedRealtime)
        }
    }

    /**
     * Builds one record per cloud file from its uid, name, publicUrl, updatedDate, version and
     * checksum, keeping the API's order; an empty list gives an empty result.
     */
    private fun toProjectMetadataList(list: List<APIFileData>): List<ProjectSyncRecord> {
        val result = ArrayList<ProjectSyncRecord>()
        for (data in list) {
            result.add(
                ProjectSyncRecord(
                    data.uid,
                    data.name,
                    data.publicUrl,
                    data.updatedDate,
                    data.version,
                    data.checksum
                )
            )
        }
        return result
    }

    /**
     * Removes the links between local and cloud projects; on the next cycle, local items carrying
     * no cloudUID of their own are uploaded as new, and each cloud file is downloaded as new.
     */
    fun clearSyncRecords() {
        localStore.deleteAllProjects()
    }

    /**
     * Does not check autoSyncEnabled; the runnable checks it when it fires. Until then, any
     * startSyncIf call reschedules for the time left instead of starting.
     */
    fun postponeSync() {
        cancelScheduledSync()
        nextSyncTime = SystemClock.elapsedRealtime() + syncIntervalMillis
        scheduleSync(syncIntervalMillis)
    }

    /**
     * Resets the postpone so startSyncIf may start at once, and registers the listeners before
     * that final check, so even a refusal reaches onSyncFinishedListener. If a cycle is already
     * running, the listeners join it and no new cycle starts.
     */
    fun requestImmediateSync(
        enableAutoSync: Boolean = false,
        onSyncProgressListener: ((Float) -> Unit)? = null,
        onSyncFinishedListener: ((SyncResultType) -> Unit)? = null
    ) {
        if (debugEnabled) {
            logger(
                "ProjectSyncer",
                "requestImmediateSync( enableAutoSync = $enableAutoSync, onSyncProgressListener, onSyncFinishedListener )"
            )
        }
        nextSyncTime = 0L
        // enableAutoSync(true) runs its own startSyncIf before the listeners are added; if that
        // starts a cycle, the final call below finds syncing set and the listeners join that
        // cycle.
        if (enableAutoSync) {
            enableAutoSync(true)
        }
        if (onSyncProgressListener != null) {
            progressListeners.add(onSyncProgressListener)
        }
        if (onSyncFinishedListener != null) {
            finishedListeners.add(onSyncFinishedListener)
        }
        startSyncIf(true)
    }

    /**
     * Turning it off reports UNABLE_NOT_ALLOWED at once through startSyncIf; turning it on starts
     * a cycle, or schedules one if a postpone is in force.
     */
    fun enableAutoSync(enabled: Boolean) {
        autoSyncEnabled = enabled
        startSyncIf(enabled)
    }

    /**
     * Because of the check order, losing the cloud with auto sync on reports UNABLE_NO_CLOUD,
     * while with auto sync off it reports UNABLE_NOT_ALLOWED.
     */
    fun onCloudAvailabilityChanged(available: Boolean) {
        cloudAvailable = available
        startSyncIf(autoSyncEnabled)
    }

    /**
     * Passing null reports UNABLE_NO_DELEGATE, and later start attempts report the same until a
     * delegate is set again.
     */
    fun attachDelegate(delegate: UserAlertListener?) {
        this.delegate = delegate
        startSyncIf(autoSyncEnabled)
    }

    /**
     * A null projectId is ignored, and a later choice for the same sync UID replaces the earlier
     * one.
     */
    fun setConflictResolution(projectId: String?, resolution: ConflictChoice) {
        if (projectId != null) {
            resolutions[projectId] = resolution
        }
    }

    /**
     * Auto sync is turned off first; its startSyncIf reports UNABLE_NOT_ALLOWED to listeners and
     * delegate at once, even while a cycle runs. The function then either runs now or waits for
     * handleSyncResult, which runs it after the delegate has been told STOPPED.
     */
    fun stopSync(postSyncFunction: () -> Unit = {}) {
        cancelScheduledSync()
        enableAutoSync(false)
        if (syncing) {
            // run once the running sync has finished
            pendingPostSyncFunction = postSyncFunction
            return
        }
        // Nothing is running, so any function stored earlier is dropped and only this one runs.
        pendingPostSyncFunction = null
        postSyncFunction()
    }

    fun cancelSync() {
        // The same as stopSync with a function that does nothing.
        stopSync()
    }

    /**
     * True if any merged local or sync record lacks a sync UID or local UID, or has a local time
     * different from the one stored at the last sync; locally deleted projects that still have a
     * record count too. Cloud changes are not considered, since the cloud list is not fetched
     * here.
     */
    fun hasUnsyncedChanges(): Boolean {
        var result = false
        for (record in collectLocalProjects()) {
            if (record.syncUID != null && record.localUID != null &&
                record.localLastUpdatedUTCMillis == record.syncLastLocalUpdatedUTCMillis
            ) {
                continue
            }
            result = true
        }
        return result
    }

}
