/*
 * Runs all cloud REST calls on one background thread, so callers on any thread never touch the
 * Retrofit service directly. Callers go through the inner CloudAgentApi, which puts either a
 * QueuedCall or a plain lambda on a shared LinkedList. processQueue takes these off in order and
 * runs them one at a time. Each QueuedCall goes through wrapCall2, which supplies the stored
 * access token and runs executeRequest2, and on a 401 refreshes the tokens and retries once. The
 * "Sync" variants block the caller on a private lock until the queued listener fires or the wait
 * times out. Tokens and user live in CloudSession and are mirrored into SharedPreferences on
 * login, refresh and log-out.
 */
package com.gartaro.mobileappkit.cloud

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import app.cloud.CloudAuthUrls.INSTANCE as CloudAuthUrls
import app.cloud.CloudCredentials
import com.google.gson.Gson
import com.gartaro.mobileappkit.cloud.CloudAgent.CloudResult
import com.gartaro.mobileappkit.cloud.CloudAgent.QueryType
import com.gartaro.mobileappkit.cloud.CloudAgent.QueryType.OTHER
import com.gartaro.mobileappkit.cloud.CloudAgent.QueryType.PROTECTED
import com.gartaro.mobileappkit.cloud.CloudAgent.QueryType.REFRESH_TOKENS
import com.gartaro.mobileappkit.cloud.CloudAgent.ResultStatus
import com.gartaro.mobileappkit.cloud.model.User
import com.gartaro.mobileappkit.cloud.model.api.APIDeviceIsRegisteredResponse
import com.gartaro.mobileappkit.cloud.model.api.APIFileArrayResponse
import com.gartaro.mobileappkit.cloud.model.api.APIFileResponse
import com.gartaro.mobileappkit.cloud.model.api.APIPostBody
import com.gartaro.mobileappkit.cloud.model.api.APIPostFileBody
import com.gartaro.mobileappkit.cloud.model.api.APIProfileArrayResponse
import com.gartaro.mobileappkit.cloud.model.api.APIPutFileBody
import com.gartaro.mobileappkit.cloud.model.api.APIResponse
import app.ext.ObjectLocksKt
import app.ext.StringExtKt
import okhttp3.ResponseBody
import app.project.ProjectVisibility
import app.project.ProjectVisibility.PUBLIC
import app.project.ProjectVisibility.USER
import retrofit2.Call
import retrofit2.Response
import app.util.AppLog
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.LinkedList

// The lock and mask helpers of app.ext are Java statics; these let them be called as extensions.
private fun Any.waitWith(timeout: Long, callBefore: (() -> Unit)? = null) = ObjectLocksKt.waitWith(this, timeout, callBefore)
private fun Any.notifyAllWith(callBefore: (() -> Unit)? = null) = ObjectLocksKt.notifyAllWith(this, callBefore)
private fun String?.mask(maxCharLength: Int = 10, hide: Boolean): String = StringExtKt.mask(this, maxCharLength, 10, 10, hide)

/**
 * A thread that waits on a queue for CloudAgentApi requests until it is stopped.
 *
 * Queued requests are executed on this thread, so that other threads can use the CloudAgentApi.
 */
internal class CloudAgentThread private constructor(private val sharedValues: CloudAgent.CloudSession,
                                                    private val agentContract: CloudAgent.ErrorReporter,
                                                    private val cloudSecret: CloudCredentials) : Thread() {

    // The only handle callers receive; as an inner class its methods can reach this thread's
    // private members and its queue.
    private val api = CloudAgentApi()
    // Monitor that launch waits on and that run notifies once the thread is executing.
    private val startLock = Any()
    // Monitor that stopAgentAsync waits on; onThreadExit notifies it after the queue loop ends.
    private val stopLock = Any()
    // Volatile so that a false written by stopAgentAsync on a caller's thread is seen by the queue
    // loop on the next check.
    @Volatile private var running = true
    private val cloudApi = CloudService.FACTORY.createService()
    // Resolved once here and used by loadPreferences for every token read, write and removal. It
    // must stay declared above the init block, because initializers run in textual order and init
    // already calls loadPreferences.
    private val preferencesName = CloudAuthUrls.getPreferencesFileName(sharedValues.context)
    // This is the redirect URI string, distinct from cloudSecret.clientId; it is sent alongside
    // the decrypted credentials in token, file-list and sign-out requests.
    private val clientId = CloudAuthUrls.getRedirectUriString(sharedValues.context)

    // Holds QueuedCall objects and () -> Any? lambdas; any other item type is polled and dropped.
    // Every access is guarded by the list's own monitor.
    private val queue = LinkedList<Any>()

    // Restores the previous session before the thread starts, so hasCredentials reflects an
    // earlier login at once. Missing keys yield null tokens, and Gson returns null for a null JSON
    // string, so the user is null too.
    init {
        val preferences = loadPreferences()
        val accessToken = preferences.getString("access_token", null)
        val refreshToken = preferences.getString("refresh_token", null)
        val json = preferences.getString("user", null)
        val user: User? = Gson().fromJson(json, User::class.java)
        sharedValues.setSession(accessToken, refreshToken, user)
        // Tokens are logged only in this mode, and only in masked form.
        if (CloudAgent.companion.isMockServer) {
            agentContract.logDebug(TAG, "Loaded access token  : '${accessToken.mask(hide = true)}'")
            agentContract.logDebug(TAG, "Loaded refresh token : '${refreshToken.mask(hide = true)}'")
        }
        // Called whether or not any tokens were found in preferences.
        agentContract.notifyLogOut()
    }

    companion object Launcher {
        private const val TAG = "CloudAgentThread"
        /**
         * Field selections passed with file-list and profile-list requests to limit which fields
         * the server returns.
         */
        private val fileFieldNames = arrayOf("version", "checksum")
        private val profileFieldNames = arrayOf("name", "brand", "category", "updatedDate")

        /**
         * The constructor is private, so this is the only way to create the thread. The caller
         * blocks for at most 5_000 ms; if run has not signalled by then, the api is still returned
         * and queued items run once the thread gets going.
         */
        fun launch(sharedValues: CloudAgent.CloudSession, agentContract: CloudAgent.ErrorReporter,
                   cloudSecret: CloudCredentials): CloudAgentApi {
            val thread = CloudAgentThread(sharedValues, agentContract, cloudSecret)
            if (CloudAgent.companion.isOfflineMode) CloudAgent.companion.logDelegate.invoke(TAG, "Starting thread, waiting for acknowledgement ...")
            // Starts the thread and waits until run() signals the start lock
            thread.startLock.waitWith(5_000) { thread.start() }
            if (CloudAgent.companion.isOfflineMode) CloudAgent.companion.logDelegate.invoke(TAG, "Received notification of thread start")
            return thread.api
        }
    }

    // Each pass takes at most one item under the lock and runs it outside the lock, so enqueue on
    // other threads is never blocked by a network call in progress. Queued calls always start with
    // token refresh allowed. Items still queued when running turns false are never run.
    private fun processQueue() {
        while (running) {
            // pollFirst returns null on an empty queue instead of throwing, which covers wake-ups
            // caused by the time-out or by stopAgentAsync.
            val item: Any? = synchronized(queue) { queue.pollFirst() }
            if (item != null) {
                if (item is QueuedCall) {
                    wrapCall2(item, true)
                } else {
                    (item as? () -> Any?)?.invoke()
                }
            }
            // Waits only while running with nothing pending, checked under the queue's monitor so
            // that a notify from enqueue or stopAgentAsync can't fall between the check and the
            // wait; the 10_000 ms bound still rechecks the running flag.
            ObjectLocksKt.waitWhile(queue, 10_000) { running && queue.isEmpty() }
        }
    }

    // Releases the wait in launch. It must run before processQueue, otherwise launch would sit out
    // its full time-out.
    private fun awaitStart() {
        startLock.notifyAllWith()
    }

    // Clears the agent's reference to this thread before waking stopAgentAsync, so by the time
    // that call returns the reference is already gone.
    private fun onThreadExit() {
        agentContract.clearAgentThread()
        stopLock.notifyAllWith()
    }

    // Order matters: signal the start, drain the queue until stopped, then clear the reference and
    // signal the stop.
    override fun run() {
        if (CloudAgent.companion.isOfflineMode) CloudAgent.companion.logDelegate.invoke(TAG, "Thread running")
        awaitStart()
        processQueue()
        onThreadExit()
        if (CloudAgent.companion.isOfflineMode) CloudAgent.companion.logDelegate.invoke(TAG, "Thread exiting")
    }

    // With resetQueue true, every pending item is dropped before the new one is added. Listeners
    // of dropped QueuedCalls never fire, so a Sync caller waiting on one ends only through its own
    // time-out. notifyAll wakes the waitWhile in processQueue.
    private fun enqueue(resetQueue: Boolean, item: Any) {
        synchronized(queue) {
            if (resetQueue) queue.clear()
            queue.addLast(item)
            (queue as java.lang.Object).notifyAll()
        }
    }

    // Always appends behind any pending work; it never clears the queue.
    private fun enqueueCall(callFunction: (String) -> Call<*>, queryDescription: String, onResultListener: (CloudResult, Response<*>?, Any?) -> Unit) {
        enqueue(false, QueuedCall(callFunction, queryDescription, onResultListener))
    }

    // Runs the call synchronously on the calling thread and maps the outcome to a CloudResult.
    // Only an explicit false from getLoggedIn short-circuits, since null is not equal to false.
    // For example, 200 with a body gives RESPONSE_SUCCESS(200); 200 with a null body is reported
    // and gives RESPONSE_ERROR(200); 401 gives RESPONSE_NOT_AUTHORISED(401) without a report here,
    // leaving recovery to wrapCall2; 404 is reported as RESPONSE_ERROR(404). A socket time-out
    // gives RESPONSE_TIMED_OUT with a null code, and any other Throwable is logged and gives
    // RESPONSE_ERROR with a null code.
    private fun <T : Any> executeRequest2(call: Call<T>, queryType: QueryType, queryDescription: String, onResultListener: (result: CloudResult, response: Response<T>?, body: T?) -> Unit) {
        if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "executeRequest( call, queryType = $queryType, queryDescription = '$queryDescription', onResultListener )")
        if (sharedValues.getLoggedIn() == false) {
            AppLog.warn(TAG, "Unable to ${queryDescription.lowercase()} : internet is not available")
            onResultListener.invoke(CloudResult(ResultStatus.INTERNET_NOT_AVAILABLE, null), null, null)
            return
        }
        try {
            if (CloudAgent.companion.isMockServer) AppLog.debug(TAG, "$queryDescription : --> ${call.request().url.toString().mask(50, hide = false)}")
            val response: Response<T> = call.execute()
            val code = response.code()
            val body: T? = response.body()
            if (CloudAgent.companion.isMockServer) AppLog.debug(TAG, "$queryDescription : <-- $code  '${body?.toString()?.mask(50, hide = false)}'")
            val result: CloudResult =
                    if (code == 200 && body != null) CloudResult(ResultStatus.RESPONSE_SUCCESS, code)
                    else if (code == 401) CloudResult(ResultStatus.RESPONSE_NOT_AUTHORISED, code)
                    else {
                        agentContract.reportQueryError(queryType, queryDescription, null, null, null, true)
                        CloudResult(ResultStatus.RESPONSE_ERROR, code)
                    }
            onResultListener.invoke(result, response, body)
        } catch (e: SocketTimeoutException) {
            onResultListener.invoke(CloudResult(ResultStatus.RESPONSE_TIMED_OUT, null), null, null)
        } catch (e: Throwable) {
            AppLog.error(TAG, "Unable to execute call", e)
            onResultListener.invoke(CloudResult(ResultStatus.RESPONSE_ERROR, null), null, null)
        }
    }

    // The call is built from a token-taking function rather than stored as a Call, so wrapCall2
    // can build a new Call with refreshed tokens; a Retrofit Call can be executed only once.
    class QueuedCall(
            val callFunction: (String) -> Call<*>,
            val queryDescription: String,
            val resultListener: (result: CloudResult, response: Response<*>?, body: Any?) -> Unit)

    // With no credentials, the query is reported and the listener gets USER_NOT_LOGGED_IN without
    // any request being sent.
    private fun wrapCall2(queuedCall: QueuedCall, allowTokenRefresh: Boolean) {
        if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "wrapCall( call, allowTokenRefresh = $allowTokenRefresh, withResponse )")
        /**
         * Every queued call is reported under PROTECTED, whatever endpoint it targets.
         */
        val queryType = PROTECTED
        if (!sharedValues.hasCredentials()) {
            agentContract.reportQueryError(queryType, queuedCall.queryDescription, "User is not logged in", null, null, false)
            queuedCall.resultListener.invoke(CloudResult(ResultStatus.USER_NOT_LOGGED_IN, null), null, null)
            return
        }
        val accessToken = sharedValues.getAccessToken()
        if (accessToken != null) {
            // Unchecked cast so that executeRequest2's typed listener can be fed from the untyped
            // QueuedCall.
            val call: Call<Any> = queuedCall.callFunction.invoke(accessToken) as Call<Any>
            if (CloudAgent.companion.isMockServer) AppLog.debug(
                TAG,
                "'${call.request().url.toString().mask(50, hide = false)}' : access token = '${accessToken.mask(hide = true)}"
            )
            // Worked trace: the first attempt returns 401 with allowTokenRefresh true. If
            // refreshTokens2 succeeds, wrapCall2 is re-entered with false and builds a new call
            // from the new token. If that call also returns 401, the failure is reported as "Token
            // refresh failed" and the 401 result is passed on. The recursion is therefore at most
            // two levels deep. If the refresh itself fails, the first 401 goes to the listener,
            // and refreshTokens2 has already reported its own error.
            executeRequest2(call, queryType, queuedCall.queryDescription) { result, response, body ->
                when (result.status) {
                    ResultStatus.AGENT_NOT_STARTED,
                    ResultStatus.INTERNET_NOT_AVAILABLE, ResultStatus.USER_NOT_LOGGED_IN,
                    ResultStatus.RESPONSE_TIMED_OUT, ResultStatus.RESPONSE_ERROR, ResultStatus.RESPONSE_SUCCESS -> {
                        queuedCall.resultListener.invoke(result, response, body)
                    }
                    ResultStatus.RESPONSE_NOT_AUTHORISED -> {
                        if (allowTokenRefresh) {
                            // Retry once with fresh tokens
                            if (refreshTokens2())
                                wrapCall2(queuedCall, false)
                            else queuedCall.resultListener.invoke(result, response, body)
                        } else {
                            agentContract.reportQueryError(
                                queryType, queuedCall.queryDescription,
                                "Token refresh failed", response, body, true
                            )
                            queuedCall.resultListener.invoke(result, response, body)
                        }
                    }
                }
            }
        }
    }

    // Posts the stored refresh token, or an empty string if there is none, together with the
    // client credentials. Returns true only when the refresh endpoint answers 200 with a body. In
    // that case the tokens are stored without fetching user info. Any other outcome, including a
    // 401 from this endpoint, is reported and returns false.
    private fun refreshTokens2(): Boolean {
        if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "refreshTokens()")
        var success = false
        val body = APIPostBody(cloudSecret.clientId.decrypt(), cloudSecret.clientSecret.decrypt(), clientId,
            "authorization_code", refreshToken = sharedValues.getRefreshToken() ?: "")
        val call = cloudApi.refreshToken( sharedValues.getAppVersionName(), body )
        if (CloudAgent.companion.isMockServer) AppLog.debug( TAG, "'${call.request().url.toString().mask(50, hide = false)}' : refresh token = '${sharedValues.getRefreshToken().mask(hide = true)}" )
        // The request runs synchronously, so success is set before returning
        executeRequest2(call, REFRESH_TOKENS, "Refresh tokens") { results, httpResponse, body ->
            val response = body as APIResponse?
            if (results.status == ResultStatus.RESPONSE_SUCCESS && response != null) {
                onTokensReceived2( response.data.accessToken, response.data.refreshToken, false)
                success = true
            } else agentContract.reportQueryError(
                REFRESH_TOKENS, "Refresh tokens", null, httpResponse, body, true
            )
        }
        return success
    }

    // Blocks the caller until the queued call finishes or waitTimeoutMillis passes. The caller
    // holds lock from before enqueueing until wait() releases it, so the agent thread's notify
    // cannot run before the caller is waiting. The mapper runs on the agent thread, so response
    // bodies are read there, but onResultListener runs on the caller's thread. For example, with
    // 3_000 ms and a 1_000 ms reply the mapped result arrives after about a second; with a 5_000
    // ms reply the time-out result is delivered at 3_000 ms and the later result is discarded.
    // Called on the agent thread itself, it waits out the full time-out, because the queued item
    // can only run after this call returns.
    private fun executeSyncRequest(callFunction: (String) -> Call<*>, queryDescription: String,
                                   waitTimeoutMillis: Long,
                                   responseMapper: (response: Response<*>?, body: Any?) -> Any?,
                                   onResultListener: (result: CloudResult, response: Any?) -> Unit) {
        if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "executeSync( getCallFunction )")
        // Reports a time-out unless the queued call completes before the wait ends
        var completionAction: () -> Unit = {
            onResultListener.invoke(CloudResult(ResultStatus.RESPONSE_TIMED_OUT, null), null)
        }
        val lock = Any()
        synchronized( lock ) {
            enqueueCall( callFunction, queryDescription ) { result, response, body ->
                val typedHandler: Any? = responseMapper.invoke(response, body)
                completionAction = {
                    onResultListener.invoke(result, typedHandler)
                }
                synchronized( lock ) {
                    (lock as java.lang.Object).notifyAll()
                }
            }
            (lock as java.lang.Object).wait(waitTimeoutMillis)
        }
        completionAction.invoke()
    }

    // The listener runs on the agent thread, and isRegistered is null unless the result is a
    // success with a body.
    private fun getDeviceIsRegisteredSync2(deviceSerialNumber: String, waitTimeoutMillis: Long,
                                           onResultListener: (result: CloudResult, isRegistered: Boolean?) -> Unit) {
        if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "getDeviceIsRegisteredSync( deviceSerialNumber = $deviceSerialNumber, waitTimeoutMillis = $waitTimeoutMillis, onResultListener )")
        val getCallFunction = { accessToken: String ->
            cloudApi.getDeviceRegistration(CloudAuthUrls.bearerToken(accessToken), deviceSerialNumber)
        }
        // Queued without waiting; the time-out is only logged
        enqueueCall(getCallFunction, "Get device is registered") { result, response, body ->
            notifyRegistered(onResultListener, result, response, body as APIDeviceIsRegisteredResponse?)
        }
    }

    /**
     * Download a file from the Cloud Service, and return the contents
     * @param urlString The URL that will receive the GET request.
     * @param onResultListener the result of this operation.
     */
    private fun getFileAsStringSync2(urlString: String, waitTimeoutMillis: Long, onResultListener: (result: CloudResult, fixtureProfile: String?) -> Unit) {
        if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "getFileAsStringSync( urlString = '$urlString', waitTimeoutMillis = $waitTimeoutMillis, onResultListener )")
        // The URL is requested with the bearer token, app version and both client identifiers.
        val getCallFunction = { accessToken: String -> cloudApi.fetchAuthorizedUrl(urlString, CloudAuthUrls.bearerToken(accessToken), sharedValues.getAppVersionName(),
              cloudSecret.clientId.decrypt(), cloudSecret.clientSecret.decrypt(), clientId) }
        // The body is read into a String here, on the agent thread, before the caller wakes; a
        // null body gives a null String.
        val getFileAsString = { response: Response<*>?, body: Any? ->
            (body as ResponseBody?)?.string()
        }
        executeSyncRequest(getCallFunction, "Get file", waitTimeoutMillis, getFileAsString,
                    { result, string -> onResultListener.invoke(result, string as String?) } )
    }

    // The user's uid is passed only when includeData is true, and it is also null when no user is
    // stored. Results are filtered on the field "type.typeName" matching fileTypeName.
    private fun getFilesSync2(fileTypeName: String, includeData: Boolean, includeDeletedFiles: Boolean, fileLimit: Int,
                              waitTimeoutMillis: Long, onResultListener: (result: CloudResult, files: List<*>?) -> Unit) {
        if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "getFilesSync( fileTypeName = $fileTypeName, includeDeletedFiles = $includeDeletedFiles, " +
                         "fileLimit = $fileLimit, waitTimeoutMillis = $waitTimeoutMillis, onResultListener )")
        val getCallFunction = { accessToken: String -> cloudApi.listFiles(CloudAuthUrls.bearerToken(accessToken), sharedValues.getAppVersionName(), cloudSecret.clientId.decrypt(), cloudSecret.clientSecret.decrypt(),
                                clientId, if (includeData) sharedValues.getUser()?.uid else null, includeDeletedFiles, fileLimit,
                                fileFieldNames, "type.typeName", fileTypeName) }
        val getFiles = { response: Response<*>?, body: Any? -> (body as APIFileArrayResponse?)?.data }
        executeSyncRequest(getCallFunction, "Get files", waitTimeoutMillis, getFiles,
                           { result, files -> onResultListener.invoke(result, files as List<*>?) } )
    }

    // Downloads a profile as raw bytes. Even for PUBLIC, the item goes through wrapCall2, so it
    // still requires stored credentials.
    private fun getProfileSync(fixtureProfileType: ProjectVisibility, uid: String, waitTimeoutMillis: Long, onResultListener: (result: CloudResult, fixtureProfile: ByteArray?) -> Unit) {
        if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "requestProfile( fixtureProfileType = $fixtureProfileType, uid = $uid, waitTimeoutMillis = $waitTimeoutMillis, onResultListener )")
        val getCallFunction = { accessToken: String -> cloudApi.fetchUrl("https://core.cloud.example/V2/ProfileLibraries/$uid/Download/ssl2",
                                                                         resolveKey(fixtureProfileType, accessToken), sharedValues.getAppVersionName()) }
        val getFileAsBytes = { response: Response<*>?, body: Any? -> (body as ResponseBody?)?.bytes() }
        executeSyncRequest(getCallFunction, "Get profile", waitTimeoutMillis, getFileAsBytes,
                    { result, bytes -> onResultListener.invoke(result, bytes as ByteArray?) } )
    }

    // The when is used as an expression, so a new ProjectVisibility value will not compile until
    // it has a branch here. PUBLIC authenticates with the decrypted API key, USER with the bearer
    // token.
    private fun resolveKey( fixtureProfileType: ProjectVisibility, accessToken: String ) : String {
        return when ( fixtureProfileType ) {
          PUBLIC -> CloudAuthUrls.apiKeyHeader( cloudSecret.apiKey.decrypt() )
          USER -> CloudAuthUrls.bearerToken( accessToken )
        }
    }

    // The PUBLIC flag, -1 and "true" are passed positionally to getProfiles, and the profile field
    // names are spread as varargs.
    private fun getProfilesSync3(fixtureProfileType: ProjectVisibility, waitTimeoutMillis: Long,
                                 onResultListener: (result: CloudResult, profiles: List<*>?) -> Unit) {
        if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "getProfilesSync( fixtureProfileType = $fixtureProfileType, waitTimeoutMillis = $waitTimeoutMillis, onResultListener )")
        val getCallFunction = { accessToken: String -> cloudApi.getProfiles(sharedValues.getAppVersionName(),
                       resolveKey(fixtureProfileType, accessToken), fixtureProfileType == PUBLIC,
                       -1, "true", *profileFieldNames) }
        val getProfiles = { response: Response<*>?, body: Any? -> (body as APIProfileArrayResponse?)?.data }
        executeSyncRequest(getCallFunction, "Get profiles", waitTimeoutMillis, getProfiles,
                           { result, profiles -> onResultListener.invoke(result, profiles as List<*>?) } )
    }

    /**
     * Informs the Cloud Agent to log-out the user.
     * @param clearDatastore Whether the log-out query is sent to the server before the session is cleared.
     */
    private fun logOutAsync(clearDatastore: Boolean) {
        // Logging out clears every pending item first, so work queued before it never runs.
        enqueue(true) { logOut(clearDatastore, this@CloudAgentThread) }
    }

    /**
     * Move a device registration.
     * @param deviceSerialNumber The device's serial number.
     */
    private fun moveDeviceRegistrationAsync(deviceSerialNumber: String, waitTimeoutMillis: Long, onResultListener: (result: CloudResult, success: Boolean) -> Unit) {
        if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "moveDeviceRegistrationAsync( deviceSerialNumber = $deviceSerialNumber, waitTimeoutMillis = $waitTimeoutMillis, onResultListener )")
        // Returns at once; the listener runs on the agent thread, and waitTimeoutMillis is used
        // only in the debug log.
        enqueueCall( { accessToken: String -> cloudApi.moveCard( CloudAuthUrls.bearerToken(accessToken), deviceSerialNumber) },
                             "Move device registration") { result, response, body ->
            notifyMoveResult( onResultListener, result, response, body as APIResponse? )
        }
    }

    // Success is derived solely from the status; the response and body are not inspected.
    private fun notifyMoveResult( onResultListener: (CloudResult, Boolean) -> Unit, result: CloudResult, response: Response<*>?, body: APIResponse? ) {
        onResultListener.invoke( result, result.status == ResultStatus.RESPONSE_SUCCESS )
    }

    // For example, a 401 that persists after a token refresh yields a null isRegistered, not
    // false.
    private fun notifyRegistered( onResultListener: (CloudResult, Boolean?) -> Unit, result: CloudResult, response: Response<*>?, body: APIDeviceIsRegisteredResponse? ) {
      onResultListener.invoke( result, if ( result.status == ResultStatus.RESPONSE_SUCCESS && body != null ) body.isRegistered else null )
    }

    // Like log-out, this clears pending work before queuing the token exchange, so the exchange
    // runs next.
    private fun onLoginAuthorisationCodeReceived2(authorisationCode: String) {
        if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "onLoginAuthorisationCodeReceived( authorisationCode = ${authorisationCode.mask(hide = true)} )")
        enqueue(true) { fetchAccessToken( this@CloudAgentThread, authorisationCode ) }
    }

    // Facade for any thread. The Sync, update, upload and delete methods block their caller; the
    // other methods only queue work.
    inner class CloudAgentApi {
        fun getDeviceIsRegisteredSync2(deviceSerialNumber: String, waitTimeoutMillis: Long, onResultListener: (result: CloudResult, isRegistered: Boolean?) -> Unit) {
            this@CloudAgentThread.getDeviceIsRegisteredSync2(deviceSerialNumber, waitTimeoutMillis, onResultListener)
        }
        fun getFileAsStringSync2(urlString: String, waitTimeoutMillis: Long, onResultListener: (result: CloudResult, fixtureProfile: String?) -> Unit) {
            this@CloudAgentThread.getFileAsStringSync2(urlString, waitTimeoutMillis, onResultListener)
        }
        fun getFilesSync2(fileTypeName: String, includeData: Boolean, includeDeletedFiles: Boolean, fileLimit: Int, waitTimeoutMillis: Long, onResultListener: (result: CloudResult, fixtureProfile: List<*>?) -> Unit) {
            this@CloudAgentThread.getFilesSync2(fileTypeName, includeData, includeDeletedFiles, fileLimit, waitTimeoutMillis, onResultListener)
        }
        fun getProfileSync(fixtureProfileType: ProjectVisibility, uid: String, waitTimeoutMillis: Long, onResultListener: (result: CloudResult, fixtureProfile: ByteArray?) -> Unit) {
            this@CloudAgentThread.getProfileSync(fixtureProfileType, uid, waitTimeoutMillis, onResultListener)
        }
        fun getProfilesSync3(fixtureProfileType: ProjectVisibility, waitTimeoutMillis: Long, onResultListener: (result: CloudResult, profiles: List<*>?) -> Unit) {
            this@CloudAgentThread.getProfilesSync3(fixtureProfileType, waitTimeoutMillis, onResultListener)
        }
        fun logOutAsync(clearDatastore: Boolean) {
            this@CloudAgentThread.logOutAsync(clearDatastore)
        }
        fun moveDeviceRegistrationAsync(deviceSerialNumber: String, waitTimeoutMillis: Long, onResultListener: (result: CloudResult, success: Boolean) -> Unit) {
            this@CloudAgentThread.moveDeviceRegistrationAsync(deviceSerialNumber, waitTimeoutMillis, onResultListener)
        }
        fun onLoginAuthorisationCodeReceived2(authorisationCode: String) {
            this@CloudAgentThread.onLoginAuthorisationCodeReceived2(authorisationCode)
        }
        /**
         * The loop finishes the item it is running before it sees the flag; anything still queued
         * is dropped. The caller blocks for up to 5_000 ms.
         */
        fun stopAgentAsync() {
            // Stops the queue loop and waits until the thread signals its exit
            stopLock.waitWith(5_000) {
                running = false
                queue.notifyAllWith()
            }
        }
        /**
         * data may be null, and it is passed into the PUT body as it stands.
         */
        fun updateFileSync2(fileUID: String, name: String, encoding: String, type: String, data: String?, waitTimeoutMillis: Long, onResultListener: (result: CloudResult, unit: APIFileResponse?) -> Unit) {
            if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "updateFileSync( fileUID = $fileUID, name = $name, encoding = $encoding, type = $type, data, waitTimeoutMillis = $waitTimeoutMillis, onResultListener )")
            val getCallFunction = { accessToken: String ->
                val body = APIPutFileBody(data, name, type, encoding)
                cloudApi.updateFile(CloudAuthUrls.bearerToken(accessToken), sharedValues.getAppVersionName(), fileUID, body)
            }
            val getFileResponse = { response: Response<*>?, body: Any? -> body as APIFileResponse? }
            executeSyncRequest(getCallFunction, "Update file", waitTimeoutMillis, getFileResponse,
                               { result, file -> onResultListener.invoke(result, file as APIFileResponse?) } )
        }
        /**
         * The body's third constructor argument is always an empty string.
         */
        fun uploadFileSync2(name: String, encoding: String, type: String, data: String, waitTimeoutMillis: Long, onResultListener: (result: CloudResult, unit: APIFileResponse?) -> Unit) {
            if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "uploadFileSync( name = $name, encoding = $encoding, type = $type, data, waitTimeoutMillis = $waitTimeoutMillis, onResultListener )")
            val getCallFunction = { accessToken: String ->
                val body = APIPostFileBody(name, encoding, "", type, data)
                cloudApi.uploadFile(CloudAuthUrls.bearerToken(accessToken), sharedValues.getAppVersionName(), body)
            }
            val getFileResponse = { response: Response<*>?, body: Any? -> body as APIFileResponse? }
            executeSyncRequest(getCallFunction, "Upload file", waitTimeoutMillis, getFileResponse,
                               { result, file -> onResultListener.invoke(result, file as APIFileResponse?) } )
        }
        /**
         * Despite the name, this blocks through executeSyncRequest just like the Sync methods.
         */
        fun deleteFileAsync2(fileUID: String, deletePermanently: Boolean, waitTimeoutMillis: Long, onResultListener: (result: CloudResult, response: Response<*>?) -> Unit) {
            if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "deleteFileAsync( fileUID = $fileUID, deletePermanently = $deletePermanently )")
            val getCallFunction = { accessToken: String ->
                cloudApi.deleteFile(CloudAuthUrls.bearerToken(accessToken), sharedValues.getAppVersionName(), fileUID, deletePermanently)
            }
            // The listener receives the HTTP response rather than the body
            val getResponse = { response: Response<*>?, body: Any? -> response }
            executeSyncRequest(getCallFunction, "Delete file", waitTimeoutMillis, getResponse,
                               { result, response -> onResultListener.invoke(result, response as Response<*>?) } )
        }
    }

    /**
     * Stores the received Access and Refresh tokens.
     * @param getAllInfo Whether the user info is also requested and stored with the session.
     */
    private fun onTokensReceived2(accessToken: String, refreshToken: String, getAllInfo: Boolean) {
        if (CloudAgent.companion.isDebugLogging) agentContract.logDebug(TAG, "onTokensReceived( accessToken: ${accessToken.mask(hide = true)}, refreshToken: ${refreshToken.mask(hide = true)} )")
        // user stays null when getAllInfo is false or when the info request fails. On the failing
        // login path, setSession stores a null user and Gson writes "null", which init later reads
        // back as null.
        var user: User? = null
        if (getAllInfo) {
            val call = cloudApi.getAllInfo(CloudAuthUrls.bearerToken(accessToken), sharedValues.getAppVersionName())
            // Runs outside any try, so an IOException propagates to the caller; on the login path,
            // fetchAccessToken catches and reports it.
            val response = call.execute()
            val code = response.code()
            val body = response.body()
            if (code == 200 && body != null) {
                val userUid = body.data.user.uid
                val userEmail = body.data.user.email
                val displayName = body.data.user.displayName
                if (CloudAgent.companion.isMockServer) {
                    agentContract.logDebug(TAG, "  User UID          : '$userUid'")
                    agentContract.logDebug(TAG, "  User email        : '$userEmail'")
                    agentContract.logDebug(TAG, "  User display name : '$displayName'")
                }
                user = User(userUid, email = userEmail, displayName = displayName)
            } else {
                agentContract.reportErrorStatus(OTHER, "Unable to get user info : response code = $code, API all info response = $body")
            }
        }
        // Tokens are saved on every call. apply writes asynchronously, while the session in
        // sharedValues is updated right away.
        val preferences = loadPreferences()
        val edit = preferences.edit()
        edit.putString("access_token", accessToken)
        edit.putString("refresh_token", refreshToken)
        // Only the login path replaces the user; a refresh calls setTokens and leaves the stored
        // "user" preference untouched.
        if (getAllInfo) {
            sharedValues.setSession(accessToken, refreshToken, user)
            edit.putString("user", Gson().toJson(user))
        } else {
            sharedValues.setTokens(accessToken, refreshToken)
        }
        edit.apply()
        agentContract.notifyLogOut()
    }

    /**
     * Retrieve and save the Access and Refresh Tokens.
     * @param authorisationCode The Authorisation Code, received after a log-in request,
     * is exchanged for tokens.
     */
    private fun fetchAccessToken(thread: CloudAgentThread, authorisationCode: String) {
        // Exchanges the authorisation code for tokens and, on 200 with a body, stores them and
        // fetches the user info. Non-200 replies and IOExceptions are reported as OTHER.
        val postBody = APIPostBody(thread.cloudSecret.clientId.decrypt(), thread.cloudSecret.clientSecret.decrypt(),
            thread.clientId, "authorization_code", authorisationCode = authorisationCode )
        try {
        val call = thread.cloudApi.requestToken( thread.sharedValues.getAppVersionName(), postBody )
        val response: Response<APIResponse> = call.execute()
        val code = response.code()
        val body = response.body()
        if (code == 200 && body != null) {
            val accessToken = body.data.accessToken
            val refreshToken: String = body.data.refreshToken
            if ( CloudAgent.companion.isMockServer ) {
                agentContract.logDebug( TAG, "  New access token  : '${accessToken.mask(hide = true)}'" )
                agentContract.logDebug( TAG, "  New refresh token : '${refreshToken.mask(hide = true)}'" )
            }
            thread.onTokensReceived2(accessToken, refreshToken, true)
        } else agentContract.reportErrorStatus(OTHER,
            "Unable to get access token : response code = $code, API response = $body")
        } catch (e: IOException) {
            agentContract.reportErrorStatus(OTHER, "Unable to get access token : ${e.message}")
        }
        // Sits outside the try, so the logging-in flag is reset after success, an error reply or
        // an IOException alike.
        thread.sharedValues.setLoggingIn( false )
    }

    // The server sign-out is attempted only when clearDatastore is true, and its IOExceptions are
    // logged and ignored. Local state is cleared either way.
    private fun logOut(clearDatastore: Boolean, thread: CloudAgentThread) {
        if (clearDatastore) {
            try {
                val query = thread.cloudApi.signOut(thread.sharedValues.getAppVersionName(),
                    thread.sharedValues.getAccessToken(), thread.cloudSecret.clientId.decrypt(),
                    thread.clientId, "code", CloudAuthUrls.scopes, System.currentTimeMillis().toString())
                query.execute()
            } catch (e: IOException) {
                AppLog.error(TAG, "Ignoring error executing log-out query", e)
            }
        }

        // Clears the in-memory session first, then removes the three preference keys that init and
        // onTokensReceived2 use.
        thread.sharedValues.setSession( null, null, null )
        val preferences = thread.loadPreferences();
        val edit = preferences.edit();
        edit.remove( "access_token" );
        edit.remove( "refresh_token" );
        edit.remove( "user" );
        edit.apply();
        thread.agentContract.notifyLogOut()

        // Runs after the log-out notification, and only when the session is set to use a cloud
        // account.
        if (thread.sharedValues.useCloudAccount) thread.agentContract.notifyAuthorisationSuccess()
    }

    // Called from init as well, which relies on preferencesName already being initialised above.
    private fun loadPreferences(): SharedPreferences {
        return sharedValues.context.getSharedPreferences(this.preferencesName, MODE_PRIVATE)
    }
}
