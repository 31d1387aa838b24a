/*
 * Keeps each project consistent across the database, the in-memory Project, the shared
 * DataExchange store and the app service. Most edits write to the database through the task
 * runner, change the Project object, then call notifyProjectChanged. That method publishes the
 * project, and when asked a rebuilt fixture index, then hands the project to the app service.
 * Frequent fixture and channel-limit saves postpone sync and run as tagged background tasks with
 * REPLACE_PENDING. Project choice flows through getProjects and loadProjectList, which cache the
 * list under PROJECTS, and loadProject, which stores the choice in preferences. An inner listener
 * connects the ProjectSyncer to local storage through string UIDs built from database ids.
 */
package app.database

import android.content.Context
import android.os.Message
import android.util.Base64
import android.widget.Toast
import androidx.core.os.bundleOf
import dmx.pipeline.CompositeColour
import app.export.ProjectExporter
import app.export.ProjectJSONImporter
import app.alratro.utils.HashMapCopies
import app.alratro.utils.SparseArrayCopies
import app.ext.CollectionExtKt
import app.ext.SparseArrayKt
import app.fixture.ChannelConfig
import app.fixture.ChannelName
import app.fixture.FixtureConfig
import app.fixture.FixtureIndex
import app.fixture.FixtureTypeInfo
import app.fixture.GroupingMode
import app.fixture.Profile
import app.fixture.Project
import app.fixture.ProjectList
import app.fixture.HasFixtureType
import app.fixture.LabeledValue
import app.live.messages.LiveMessageFactory
import app.live.messages.Preset
import app.project.ProjectType
import app.sync2.ProjectSyncRecord
import app.sync2.ProjectSyncer
import app.sync2.SyncResult as SyncResultType
import app.sync2.UserAlertListener
import app.util.ActivityTimer
import app.util.AppLog
import app.util.AssetReader
import com.gartaro.mobileappkit.task.ATaskRunner
import com.gartaro.mobileappkit.task.KotlinTaskRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Constructing an instance has side effects: the init block registers a new SyncCallbacks with the
 * syncer and turns auto sync on.
 */
class ProjectManager(
    applicationContext: Context,
    taskRunner: KotlinTaskRunner,
    preferencesAgent: PreferencesAgent,
    databaseAgent: ProjectDatabase,
    appServiceAgent: AppServiceAgent,
    projectSyncer: ProjectSyncer,
    dataExchange: DataExchange
) {
    private val appContext = applicationContext
    private val taskRunner = taskRunner
    private val preferences = preferencesAgent
    private val database = databaseAgent
    private val appService = appServiceAgent
    private val projectSyncer = projectSyncer
    private val dataExchange = dataExchange
    /**
     * Each lazy tag is created on first use and then reused. Every later save of the same kind
     * therefore runs under one tag, which is what lets the REPLACE_PENDING policy act on a pending
     * save of that kind.
     */
    private val paletteColourTask = lazy { ATaskRunner.createNamedTag("Update Palette Colour") }
    private val fixturePositionsTask = lazy { ATaskRunner.createNamedTag("Update Fixture Positions") }
    private val fixtureRotationsTask = lazy { ATaskRunner.createNamedTag("Update Fixture Rotations") }
    private val fixtureOrderTask = lazy { ATaskRunner.createNamedTag("Update Fixture Order") }
    private val fixturePatchesTask = lazy { ATaskRunner.createNamedTag("Update Fixture Patches") }
    private val channelLimitsTask = lazy { ATaskRunner.createNamedTag("Update Channel Limits") }

    init {
        projectSyncer.attachDelegate(SyncCallbacks())
        projectSyncer.enableAutoSync(true)
    }

    /**
     * The database insert runs as the task. The in-memory add, publishing and onSuccessFunction
     * run only in resultFunction, so if the insert fails the Project is left unchanged and
     * onErrorFunction gets the Throwable. The Boolean result is whatever runTask returns.
     */
    fun addFixturesToProject(
        project: Project,
        fixtures: Collection<Profile>,
        onSuccessFunction: () -> Unit,
        onErrorFunction: (Throwable) -> Unit
    ): Boolean {
        return taskRunner.runTask(
            task = {
                val activityTimer = ActivityTimer()
                activityTimer.logTransition(null, "Insert fixtures into database")
                database.insertFixtures(project, fixtures)
                activityTimer.logTransition("Insert fixtures into database", "Add fixture to project")
            },
            resultFunction = {
                val activityTimer = ActivityTimer()
                activityTimer.logTransition(null, "Add fixture to project")
                project.addFixtures(fixtures)
                activityTimer.logTransition("Add fixture to project", "Publish project")
                notifyProjectChanged(project, announceChanges = true, projectWasLoaded = false, isSilentUpdate = true)
                activityTimer.logTransition("Publish project", null)
                onSuccessFunction()
            },
            errorFunction = onErrorFunction
        )
    }

    /**
     * The Project object is not modified here, so whatever fixture state the caller already holds
     * in memory is what gets published.
     */
    fun saveFixtureOrder(project: Project, fixtures: Collection<Profile>) {
        projectSyncer.postponeSync()
        taskRunner.runTask(
            task = { database.saveFixtureList(project, fixtures) },
            tag = getFixtureOrderTask(),
            policy = ATaskRunner.ReplacePolicy.REPLACE_PENDING
        )
        // Runs as soon as the write is queued, without waiting for it to finish. isSilentUpdate is
        // false, so the syncer's availability callback is not fired.
        notifyProjectChanged(project, announceChanges = true, projectWasLoaded = false, isSilentUpdate = false)
    }

    /**
     * Same pattern as saveFixtureOrder, but the whole fixture set is written with replaceFixtures
     * under its own task tag.
     */
    fun saveFixturePositions(
        project: Project,
        fixtures: Collection<Profile>
    ) {
        projectSyncer.postponeSync()
        taskRunner.runTask(
            task = { database.replaceFixtures(project, fixtures) },
            tag = getFixturePositionsTask(),
            policy = ATaskRunner.ReplacePolicy.REPLACE_PENDING
        )
        notifyProjectChanged(project, announceChanges = true, projectWasLoaded = false, isSilentUpdate = false)
    }

    fun saveFixtureRotations(project: Project, fixtures: Collection<Profile>) {
        projectSyncer.postponeSync()
        taskRunner.runTask(
            task = { database.updateFixtureRotations(project, fixtures) },
            tag = getFixtureRotationsTask(),
            policy = ATaskRunner.ReplacePolicy.REPLACE_PENDING
        )
        notifyProjectChanged(project, announceChanges = true, projectWasLoaded = false, isSilentUpdate = false)
    }

    fun saveFixturePatches(project: Project, fixtures: Collection<Profile>) {
        projectSyncer.postponeSync()
        taskRunner.runTask(
            task = { database.updateFixturePatches(project, fixtures) },
            tag = getFixturePatchesTask(),
            policy = ATaskRunner.ReplacePolicy.REPLACE_PENDING
        )
        notifyProjectChanged(project, announceChanges = true, projectWasLoaded = false, isSilentUpdate = false)
    }

    /**
     * Unlike the fixture saves above, this publishes with isSilentUpdate true, so
     * notifyProjectChanged also calls onCloudAvailabilityChanged(true).
     */
    fun setProjectChannelLimits(project: Project, channels: Collection<*>) {
        projectSyncer.postponeSync()
        taskRunner.runTask(
            task = { database.replaceLimits(project, channels) },
            tag = getChannelLimitsTask(),
            policy = ATaskRunner.ReplacePolicy.REPLACE_PENDING
        )
        notifyProjectChanged(project, announceChanges = true, projectWasLoaded = false, isSilentUpdate = true)
    }

    /**
     * Runs synchronously under the default lock, in this order: database delete, in-memory
     * removal, then publishing. The result is the Boolean from runWithDefaultLock.
     */
    fun removeFixtures(project: Project, fixtures: Collection<Profile>): Boolean {
        return taskRunner.runWithDefaultLock {
            database.deleteFixtures(project, fixtures)
            project.removeFixtures(fixtures)
            notifyProjectChanged(project, announceChanges = true, projectWasLoaded = false, isSilentUpdate = true)
        }
    }

    // Note: the fifth parameter gates the colour block, the sixth the primary-mode block.
    fun applyFixtureUpdate(
        fixtureIndex: Int,
        name: String,
        displayMode: Int,
        channelOffset: Int,
        updatePresetColours: Boolean,
        updatePrimaryMode: Boolean,
        updatePresetDimmer: Boolean,
        updatePresetGroupSize: Boolean,
        updateIntensities: Boolean,
        updatePresetFadeTime: Boolean,
        updatePresetFadeOutTime: Boolean,
        updateOverrideSettings: Boolean
    ) {
        dataExchange.runWithProjectParams(null) { project, liveParameters ->
            project as Project
            liveParameters as Preset
            val existingConfig = project.findPreset(fixtureIndex)
            // Null when no preset exists at fixtureIndex; the null is passed on to replacePreset.
            val groupId = existingConfig?.getGroupId()
            val presetConfig = FixtureConfig.Companion.createEmpty(appContext, fixtureIndex)
            presetConfig.setName(name)
            presetConfig.setAddress(displayMode)
            presetConfig.setChannelOffset(channelOffset)
            if (updatePrimaryMode) {
                presetConfig.setDisplayMode(liveParameters.getMoveEffectSyncMode())
                presetConfig.setPresetId(liveParameters.getMoveEffectId())
                presetConfig.setMoveEffects(SparseArrayCopies.copyEntryArray(liveParameters.getMoveEffectParameters()))
            }
            if (updatePresetColours) {
                presetConfig.setPrimaryMode(liveParameters.getColourEffectSyncMode())
                presetConfig.setPresetSize(liveParameters.getColourEffectId())
                presetConfig.setColourPresets(CollectionExtKt.mapToList(liveParameters.getStaticPresetColours(), null))
                presetConfig.setDirection(liveParameters.getStaticColourPattern())
                presetConfig.setPositionPresets(CollectionExtKt.mapToList(liveParameters.getDynamicPresetColours(), null))
                presetConfig.setColourEffects(SparseArrayCopies.copyValueArray(liveParameters.getColourEffectParameters()))
            }
            if (updatePresetDimmer) {
                presetConfig.setSecondaryMode(liveParameters.getBeamEffectSyncMode())
                presetConfig.setDimmer(liveParameters.getBeamEffectId())
                presetConfig.setBeamEffects(SparseArrayCopies.copyAttributeArray(liveParameters.getBeamEffectParameters()))
            }
            if (updatePresetGroupSize) {
                presetConfig.setGroupSize(liveParameters.getFlags())
            }
            if (updateIntensities) {
                presetConfig.setIntensities(HashMapCopies.copyFloatMap(liveParameters.getFixtureTypeDimmers()))
            }
            // These two maps are copied from the live parameters every time, whatever the flags
            // are.
            presetConfig.setChannelMaps(HashMapCopies.copySparseIntMap(liveParameters.getFixtureTypeGobos()))
            presetConfig.setStepMaps(HashMapCopies.copySparseMap(liveParameters.getFixtureTypeColourWheels()))

            if (updatePresetFadeTime) {
                presetConfig.setFadeIn(liveParameters.getMasterFader())
            }
            if (updatePresetFadeOutTime) {
                presetConfig.setFadeOut(liveParameters.getIntensity())
                presetConfig.setSpeed(liveParameters.getFocus())
                presetConfig.setModeParams(HashMapCopies.copyLightMap(liveParameters.getDialControlFractions()))
                presetConfig.setFixtureStates(SparseArrayKt.copyMapped(liveParameters.getFixtureGroupStates(), null))
            }
            if (updateOverrideSettings) {
                presetConfig.setChannelOverrides(FixtureConfig.Companion.mergeOverrides(liveParameters.getChannelOverrides(), null))
            }
            val updatedGroupId = groupId
            val fixtureConfig = presetConfig
            // The database replace finishes under the lock before the in-memory putPreset, so both
            // hold the same config afterwards.
            taskRunner.runWithDefaultLock { database.replacePreset(project, updatedGroupId, fixtureIndex, fixtureConfig) }
            project.putPreset(fixtureIndex, fixtureConfig)
            // announceChanges is false because the fixture set is unchanged, so FIXTURE_LOOKUPS is
            // not rebuilt.
            notifyProjectChanged(project, announceChanges = false, projectWasLoaded = false, isSilentUpdate = true)
            // Reloads the live parameters for this index, publishes them, and sends the
            // selected-preset message to all views.
            refreshFixtureSelection(fixtureIndex, true, true)
        }
    }

    /**
     * The in-memory palette changes at once and the database write is queued. Nothing is published
     * through notifyProjectChanged. A failed write shows a confirmation dialog that contains the
     * throwable's text.
     */
    fun setPaletteColour(
        project: Project,
        slot: Int,
        newCompositeColour: CompositeColour
    ) {
        project.putPaletteColour(slot, newCompositeColour)
        taskRunner.runTask(
            name = "Update Palette Colour",
            task = { database.addFixture(project, slot, newCompositeColour) },
            tag = getPaletteColourTask(),
            policy = ATaskRunner.ReplacePolicy.REPLACE_PENDING,
            errorFunction = { throwable: Throwable ->
                DataExchange.showConfirmationDefault(dataExchange, 2131755113, 2131755096, throwable.toString(), 0, null, null, null, 0x78, null)
            }
        )
    }

    /**
     * The database rename finishes under the lock first. The channel entry fetched from the
     * project is then renamed and stored back at the same index before publishing.
     */
    fun renameChannel(project: Project, channel: Int, newName: String) {
        taskRunner.runWithDefaultLock {
            database.renameChannel(project, channel, newName)
        }
        val channelName = getChannelName(project, channel)
        channelName.setName(newName)
        project.putPresetBank(channel, channelName)
        notifyProjectChanged(project, announceChanges = false, projectWasLoaded = false, isSilentUpdate = true)
    }

    /**
     * The old snapshot's last-update time is passed to the database along with the slot.
     * removeSnapshot passes the same value to deleteSnapshotRow. It is null when the slot was
     * empty.
     */
    fun replaceSnapshot(slot: Int, replacementSnapshot: ChannelConfig) {
        dataExchange.runWithProject(null) { project ->
            project as Project
            val previous = project.getSnapshot(slot)
            val previousRevision = previous?.getLastUpdateTime()
            taskRunner.runWithDefaultLock { database.replaceFixtureProfile(project, previousRevision, slot, replacementSnapshot) }
            project.getSnapshots().put(slot, replacementSnapshot)
            notifyProjectChanged(project, announceChanges = false, projectWasLoaded = false, isSilentUpdate = true)
        }
    }

    fun removeSnapshot(slot: Int) {
        dataExchange.runWithProject(null) { project ->
            project as Project
            val snapshot = project.getSnapshot(slot)
            val revisionId = snapshot?.getLastUpdateTime()
            // With an empty slot there is no row to delete. The in-memory delete then does
            // nothing, and the project is still republished.
            if (revisionId != null) {
                taskRunner.runWithDefaultLock { database.deleteSnapshotRow(project, revisionId) }
            }
            project.getSnapshots().delete(slot)
            notifyProjectChanged(project, announceChanges = false, projectWasLoaded = false, isSilentUpdate = true)
        }
    }

    /**
     * The in-memory Project is not renamed here. Instead the list is reloaded from the database
     * and republished under PROJECTS, with a default project created if the list comes back empty.
     */
    fun renameProject(project: Project, newName: String) {
        taskRunner.runWithDefaultLock { database.renameProject(project, newName) }
        loadProjectList(true)
    }

    /**
     * The database write happens under the lock before any in-memory Profile is renamed, so a
     * failing write leaves the objects unchanged.
     */
    fun renameFixtures(project: Project, fixtureSet: Set<Profile>, newName: String) {
        taskRunner.runWithDefaultLock { database.renameFixtureSet(project, fixtureSet, newName) }
        for (fixture in fixtureSet) {
            fixture.setName(newName)
        }
        notifyProjectChanged(project, announceChanges = true, projectWasLoaded = false, isSilentUpdate = true)
    }

    /**
     * Same order as renameFixtures, applied to the fixture index.
     */
    fun setFixtureIndex(project: Project, fixtureSet: Set<Profile>, fixtureIndex: Int) {
        taskRunner.runWithDefaultLock { database.assignFixtureSet(project, fixtureSet, fixtureIndex) }
        for (fixture in fixtureSet) {
            fixture.setIndex(fixtureIndex)
        }
        notifyProjectChanged(project, announceChanges = true, projectWasLoaded = false, isSilentUpdate = true)
    }

    /**
     * Existing live parameters are reloaded in place for fixtureIndex. If there are none, a new
     * Preset is built using the grouping mode named in the "fixtureAggregationTypeName"
     * preference, or the default GroupingMode key when the preference is unset.
     */
    fun refreshFixtureSelection(fixtureIndex: Int, publishLiveParameters: Boolean, notifyAllViews: Boolean) {
        dataExchange.runWithProject(null) { project ->
            project as Project
            var liveParameters = dataExchange.getLiveParameters()
            if (liveParameters != null) {
                liveParameters.loadFromProject(appContext, project, fixtureIndex)
            } else {
                liveParameters = Preset(
                    appContext,
                    project,
                    EffectTypes.INSTANCE.defaultAggregationType(
                        GroupingMode.Companion(null).fromName(
                            preferences.getString("fixtureAggregationTypeName", GroupingMode.getDefault().getKey())
                        )
                    )
                )
            }
            if (publishLiveParameters) {
                dataExchange.setValue(DataKey.LIVE_PARAMETERS, liveParameters, null, 0)
            }
        }
        // Sent outside the runWithProject block, so views get the selection message whether or not
        // that block ran.
        if (notifyAllViews) {
            appService.sendMessage(LiveMessageFactory.INSTANCE.createSelectedPresetMessage(fixtureIndex))
        }
    }

    /**
     * The message is applied first to the local project and live parameters, using the current
     * fixture lookups and type-info list, and only then forwarded to the app service.
     */
    fun sendLiveMessage(message: Message) {
        dataExchange.runWithProjectParams(null) { project, liveParameters ->
            LiveMessageFactory.INSTANCE.applyMessage(
                appContext,
                project as Project,
                dataExchange.getValue(DataKey.FIXTURE_LOOKUPS, null) as FixtureIndex?,
                message,
                liveParameters as Preset,
                dataExchange.getValue(DataKey.FIXTURE_TYPE_INFO_LIST, null) as List<HasFixtureType>?
            )
            appService.sendMessage(message)
        }
    }

    /**
     * Appends one entry per type info, in list order, to the caller's list without clearing it. A
     * type with no dimmer entry gets 1.0f, and one with no name gets an empty name. For example, a
     * type with dimmer 0.5 and name "Par" adds ("Par", 0.5), and an unknown type adds an empty
     * name with 1.0.
     */
    fun buildSubdimmerDetails(
        fixtureTypeInfoList: List<FixtureTypeInfo>,
        fixtureTypeNamesByType: Map<*, *>,
        liveParameters: Preset,
        returnSubdimmerDetailArrayList: ArrayList<LabeledValue>
    ) {
        for (fixtureTypeInfo in fixtureTypeInfoList) {
            val intensity = (liveParameters.getFixtureTypeDimmers()[fixtureTypeInfo.getFixtureType()] as Float?) ?: 1.0f
            val typeName = (fixtureTypeNamesByType[fixtureTypeInfo.getFixtureType()] as String?) ?: ""
            returnSubdimmerDetailArrayList.add(LabeledValue(typeName, intensity))
        }
    }

    private fun getPaletteColourTask(): ATaskRunner.TaskTag {
        return paletteColourTask.value
    }

    private fun getFixturePositionsTask(): ATaskRunner.TaskTag {
        return fixturePositionsTask.value
    }

    private fun getFixtureRotationsTask(): ATaskRunner.TaskTag {
        return fixtureRotationsTask.value
    }

    private fun getFixtureOrderTask(): ATaskRunner.TaskTag {
        return fixtureOrderTask.value
    }

    private fun getFixturePatchesTask(): ATaskRunner.TaskTag {
        return fixturePatchesTask.value
    }

    private fun getChannelLimitsTask(): ATaskRunner.TaskTag {
        return channelLimitsTask.value
    }

    /**
     * Applied to projects that are created from the default asset, loaded by id, or parsed from
     * sync text.
     */
    private fun initProject(project: Project) {
        project.hasPresetReferences()
    }

    private fun deleteProjectAsync(projectId: Long) {
        taskRunner.runWithDefaultLock { database.deleteProjectRow(projectId) }
    }

    /**
     * If the deleted project was the current one, loadProject(true, true) picks a replacement. The
     * remembered last-loaded id is no longer in the reloaded list, so the first project is chosen,
     * and a default one is created if none remain.
     */
    fun deleteProject(projectId: Long) {
        deleteProjectAsync(projectId)
        val current = dataExchange.getValue(DataKey.PROJECT, null) as Project?
        if (current != null) {
            val currentId = current.getId()
            if (currentId != null && currentId == projectId) {
                loadProject(true, true)
                return
            }
        }
        loadProjectList(true)
    }

    /**
     * Formats one string resource with the numbers 1 to 4, producing four names.
     */
    fun defaultProjectNames(): ArrayList<String> {
        val result = ArrayList<String>(4)
        for (index in 0..3) {
            val name = appContext.getString(2131755221, index + 1)
            result.add(name)
        }
        return result
    }

    /**
     * The project is saved, then loaded from the database as the current project. The object
     * returned is the one built by createProject.
     */
    fun createNamedProject(newProjectName: String): Project {
        val project = createProject(newProjectName)
        loadProject(true, false, project.getId())
        return project
    }

    fun addProject(newProject: Project) {
        assignDatabaseId(newProject)
        loadProject(true, false, newProject.getId())
    }

    /**
     * Makes sure a project list is cached, then publishes the given object as loaded. It neither
     * reloads it from the database nor updates the last-loaded preference.
     */
    fun openProject(project: Project) {
        getProjects(false, false)
        notifyProjectChanged(project, announceChanges = true, projectWasLoaded = true, isSilentUpdate = false)
    }

    fun getChannelName(project: Project, index: Int): ChannelName {
        return project.getPresetBank(appContext, index)
    }

    fun getPreset(project: Project, index: Int): FixtureConfig {
        return project.getPreset(appContext, index)
    }

    /**
     * Parses the bundled "DefaultProject.lr" asset under the given name. Any Throwable while
     * reading or parsing falls back to a bare Project constructor. Either way the project is then
     * saved so it gets a database id.
     */
    private fun createProject(name: String): Project {
        val editableProject: Boolean = EffectTypes.INSTANCE.identityFlag(false)
        val project: Project = try {
            val defaultProjectJson: String = AssetReader.INSTANCE.readText(appContext, "DefaultProject.lr")
            val p = ProjectJSONImporter.INSTANCE.parseProject(defaultProjectJson, name, editableProject)
            initProject(p)
            p
        } catch (e: Throwable) {
            Project(null, name, 0L, editableProject, null, null, null, null, null, null, null, null, null, null, 16373, null)
        }
        assignDatabaseId(project)
        return project
    }

    /**
     * The id comes from saveProjectAndGetId and is cast as Long?, so a null result clears the id.
     */
    private fun assignDatabaseId(project: Project) {
        project.setId(taskRunner.callWithDefaultLock { database.saveProjectAndGetId(project) } as Long?)
    }

    fun loadProjectById(projectId: Long): Project {
        return taskRunner.callWithDefaultLock {
            val project = database.loadProject(projectId)
            initProject(project)
            project
        } as Project
    }

    /**
     * Selection order: the requested id if it is in the list, else the last-loaded id from
     * preferences (which defaults to -1), else the first project. With ids [3, 7], a requested id
     * of 9 and a stored 7, the project with id 7 is loaded.
     */
    fun loadProject(
        reloadProjectList: Boolean,
        createDefaultProject: Boolean,
        projectId: Long? = null
    ): Project {
        val projectList = getProjects(reloadProjectList, createDefaultProject)
        val lastLoadedDatabaseId = preferences.getLong("lastLoadedProjectDatabaseId", -1L)
        val selectedProjectId: Long =
            if (projectId != null && ProjectList.containsId(projectList, projectId)) projectId
            else if (ProjectList.containsId(projectList, lastLoadedDatabaseId)) lastLoadedDatabaseId
            else projectList[0].getId()!!
        // The preference is written only when the selection differs from the stored value.
        if (selectedProjectId != lastLoadedDatabaseId) {
            preferences.putLong("lastLoadedProjectDatabaseId", selectedProjectId)
        }
        val activityTimer = ActivityTimer()
        val selectedProject = loadProjectById(selectedProjectId)
        activityTimer.logTransition("Load " + selectedProject.getName() + " project", null)
        notifyProjectChanged(selectedProject, announceChanges = true, projectWasLoaded = true, isSilentUpdate = false)
        return selectedProject
    }

    /**
     * A null result from the database becomes an empty list without creating anything. An empty
     * result becomes a single new default project only when createDefaultProject is true.
     * createProject also saves that project to the database. The final list is always published
     * under PROJECTS.
     */
    private fun loadProjectList(createDefaultProject: Boolean): List<Project> {
        var projects = taskRunner.callWithDefaultLock { database.loadPresetList() } as List<Project>?
        if (projects != null && projects.isEmpty()) {
            projects = if (createDefaultProject) {
                mutableListOf(createProject(appContext.getString(2131755491)))
            } else {
                null
            }
        }
        val result: List<Project> = projects ?: ArrayList()
        dataExchange.setValue(DataKey.PROJECTS, result, null, 0)
        return result
    }

    /**
     * The cached list is used unless a reload is requested or the cache is missing or empty.
     */
    fun getProjects(reloadProjectList: Boolean, createDefaultProject: Boolean): List<Project> {
        val cachedList = dataExchange.getValue(DataKey.PROJECTS, null) as List<Project>?
        if (!reloadProjectList && cachedList != null && !cachedList.isEmpty()) {
            return cachedList
        }
        return loadProjectList(createDefaultProject)
    }

    /**
     * Always publishes the project and finally hands it to the app service with the current live
     * parameters. announceChanges adds a rebuilt fixture index. A load also shows the name, clears
     * the fixture selection and reselects index 0. When the project is not a load, isSilentUpdate
     * tells the syncer the cloud is available.
     */
    fun notifyProjectChanged(project: Project, announceChanges: Boolean, projectWasLoaded: Boolean, isSilentUpdate: Boolean) {
        // The subscribers are called inside setValue, so the flame warning flag goes in before it.
        val bundle = bundleOf("projectWasLoaded" to projectWasLoaded, "projectFlameWarningWasDisplayed" to (projectWasLoaded && EffectTypes.INSTANCE.canOpenProject(project)))
        dataExchange.setValue(DataKey.PROJECT, project, bundle, 0)
        if (announceChanges) {
            dataExchange.setValue(DataKey.FIXTURE_LOOKUPS, project.buildFixtureIndex(), null, 0)
        }
        if (projectWasLoaded) {
            Toast.makeText(appContext, project.getName(), Toast.LENGTH_SHORT).show()
            // A new project starts with an empty selection. The selected fixture map is then
            // published as null and the live parameters are reset to fixture index 0.
            dataExchange.runWithSelectedFixtureSet { selectedFixtureSet -> (selectedFixtureSet as LinkedHashSet<*>).clear() }
            dataExchange.publishValue(DataKey.SELECTED_FIXTURE_MAP, null, 0)
            refreshFixtureSelection(0, true, false)
            // This is the same condition that set the bundle flag. The dialog's positive action
            // fires EVENT_FLAME_WARNING_DISMISSED.
            if (EffectTypes.INSTANCE.canOpenProject(project)) {
                DataExchange.showConfirmationDefault(dataExchange, 2131755104, 2131755090, null, 0, {
                    dataExchange.trigger(DataKey.EVENT_FLAME_WARNING_DISMISSED, 0)
                }, null, null, 0x6C, null)
                bundle.putBoolean("projectFlameWarningWasDisplayed", true)
            }
        } else if (isSilentUpdate) {
            projectSyncer.onCloudAvailabilityChanged(true)
        }
        appService.loadProject(project, announceChanges, dataExchange.getLiveParameters())
    }

    companion object {
        /**
         * Returns the highest group id. A null group counts as 0, and a null or empty collection
         * gives 0. Because the maximum starts at 0, negative ids never win; for example, group ids
         * [null, 3, 5] give 5.
         */
        fun maxFixtureId(profiles: Collection<Profile>?): Int {
            if (profiles != null) {
                var maxId = 0
                val iterator = profiles.iterator()
                while (iterator.hasNext()) {
                    val profile = iterator.next()
                    val fixtureId = profile.getGroupId() ?: 0
                    if (fixtureId > maxId) {
                        maxId = fixtureId
                    }
                }
                return maxId
            }
            return 0
        }

        /**
         * Round trip with fromProjectUid: id 42 gives "AlraTro2LocalProjectUID-42", which
         * parses back to 42. A null id gives a string ending in "null".
         */
        fun toProjectUid(id: Long?): String {
            return "AlraTro2LocalProjectUID-$id"
        }

        /**
         * If the prefix is missing, substringAfter returns the whole string. toLong throws
         * NumberFormatException for any non-numeric remainder, such as the "null" suffix that
         * toProjectUid produces for a null id.
         */
        fun fromProjectUid(localProjectUID: String): Long {
            return localProjectUID.substringAfter("AlraTro2LocalProjectUID-").toLong()
        }
    }

    /**
     * Sync listener that maps the syncer's string UIDs onto local database rows, using
     * toProjectUid and fromProjectUid.
     */
    inner class SyncCallbacks : UserAlertListener {
        override fun getTitle(): String {
            return ProjectType.LIGHT_RIDER.getProjectName()
        }

        override fun getDescription(): String {
            return ProjectType.LIGHT_RIDER.getEncoding()
        }

        override fun onUserAlert(
            titleRes: Int,
            messageRes: Int,
            messageText: String?,
            countdown: Int,
            positiveAction: Function0<*>,
            negativeRes: Int?,
            negativeAction: Function0<*>
        ) {
            dataExchange.showConfirmation(titleRes, messageRes, messageText, countdown, positiveAction, negativeRes, negativeAction)
        }

        /**
         * Sets PROJECT_SYNCING_IS_RUNNING to true; onSyncResult sets it back to false.
         */
        override fun dismiss() {
            dataExchange.setValue(DataKey.PROJECT_SYNCING_IS_RUNNING, true, null, 0)
        }

        /**
         * Builds one record per stored project, made of its UID, name and timestamp, read
         * synchronously under the default lock.
         */
        override fun getItems(): ArrayList<ProjectSyncRecord> {
            val records = ArrayList<ProjectSyncRecord>()
            val projects = taskRunner.callWithDefaultLock { database.loadPresetList() } as List<Project>
            for (project in projects) {
                records.add(ProjectSyncRecord(toProjectUid(project.getId()), project.getName(), project.getTimestamp()))
            }
            return records
        }

        /**
         * The list is reloaded only when the sync reports that it changed, and a default project
         * is created if it ends up empty.
         */
        override fun onSyncResult(resultType: SyncResultType, projectListUpdated: Boolean) {
            AppLog.info("ProjectHelper", "Project syncing finished: result = ${resultType}")
            dataExchange.setValue(DataKey.PROJECT_SYNCING_IS_RUNNING, false, null, 0)
            if (projectListUpdated) {
                loadProjectList(true)
            }
        }

        /**
         * Loads the row named by the UID, exports it, and returns the bytes as Base64 on a single
         * line (NO_WRAP).
         */
        override fun resolveText(localProjectUID: String): String {
            val project = taskRunner.callWithDefaultLock {
                database.loadProject(fromProjectUid(localProjectUID))
            } as Project?
            val bytes = ProjectExporter.INSTANCE.exportProject(project!!).toByteArray()
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        }

        /**
         * Decodes the Base64 project text, parses it under the given name, and saves it as a local
         * project before returning its UID.
         */
        override fun buildMessage(name: String, projectString: String): String {
            // The cloud hands back the base64 text resolveText uploaded.
            val project = ProjectJSONImporter.INSTANCE.parseProject(String(Base64.decode(projectString, Base64.DEFAULT)), name, null)
            initProject(project)
            taskRunner.runWithDefaultLock { database.saveProjectAndGetId(project) }
            return toProjectUid(project.getId())
        }

        /**
         * Deletion is posted to the main thread because deleteProject can reach
         * notifyProjectChanged, which shows a Toast.
         */
        override fun notifyUpdate(localProjectUID: String) {
            GlobalScope.launch(Dispatchers.Main) {
                deleteProject(fromProjectUid(localProjectUID))
            }
        }

        /**
         * Decodes and parses the project text, then saves it over the row named by the UID. If the
         * saved id is the current project's, that project is reloaded on the main thread so the
         * visible copy matches the database.
         */
        override fun formatMessage(localProjectUID: String, updatedName: String, projectString: String): String {
            val project = ProjectJSONImporter.INSTANCE.parseProject(String(Base64.decode(projectString, Base64.DEFAULT)), updatedName, null)
            initProject(project)
            val id = taskRunner.callWithDefaultLock {
                database.saveProject(fromProjectUid(localProjectUID), project)
            } as Long?
            GlobalScope.launch(Dispatchers.Main) {
                val current = dataExchange.getValue(DataKey.PROJECT, null) as Project?
                if (current != null && current.getId() == id) {
                    loadProject(true, true, id)
                }
            }
            return toProjectUid(project.getId())
        }
    }
}
