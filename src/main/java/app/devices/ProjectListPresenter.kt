package app.devices

import android.os.Handler
import android.os.Looper
import app.agent.AgentPresenter
import app.agent.AppPresenter
import app.aggregation.AggregationConverter
import dradanix.PortAddress
import app.database.DataKey
import app.extensions.notifyChanged
import app.extensions.showAlert
import app.extensions.subscribe
import app.fixture.Connectable
import app.fixture.ConnectableState
import app.fixture.GroupingMode
import app.fixture.Project
import network.SubnetCalculator
import app.sync2.SyncResult
import xhl.XhlErrorType as XhlError
import com.gartaro.mobileappkit.cloud.model.User

class ProjectListPresenter(viewContract: ProjectListFragment.ViewImpl) : AppPresenter(viewContract) {
	private var _project: Project? = null
	private var _connectable: Connectable? = null
	private val handler = Handler(Looper.getMainLooper())

	inner class ActionHandler : AgentPresenter(this@ProjectListPresenter) {
		val userEmail: String
			get() = cloudAgent.session.user.email

		fun dismissDialog() = view.dismissDialog()

		fun createProject(name: String?, address: String?, port: Int): Boolean {
			// Rejects a blank name, an address that isn't valid IPv4 or a port outside the Art-Net
			// port range, without touching the database.
			if (name.isNullOrBlank() || address == null || !SubnetCalculator.isValidIPv4Address(address) || !PortAddress.isValidPortAddress(port))
				return false

			taskRunner.runAsync {
				database.addManualConnectable(name, address, port)
			}
			reloadProjects()
			return true
		}

		fun signOutCloud() = cloudAgent.signOut()

		fun refreshProjects() = view.refreshProjects()

		fun onSyncRequested(animate: Boolean) {
			if (projectSyncer.isSyncRequired()) {
				// The flag is cleared before syncing, so another request during this sync falls
				// through to setLoading.
				projectSyncer.setSyncRequired(false)
				projectSyncer.sync { result ->
					if (result == SyncResult.SUCCESS) setLoading(false)
					else view.showSyncFailed()
				}
			} else setLoading(animate)
		}

		fun showLoading() = setLoading(true)

		fun onConnectableSelected(connectable: Connectable) {
			view.onConnectableClicked()
			if (isConnectable()) {
				// Clearing it stops a later password prompt from reconnecting the previously
				// applied connectable.
				_connectable = null
				serviceAgent.select(connectable)
			} else applyConnectable(connectable, null)
		}

		fun onConnectableRemoved(connectable: Connectable) {
			if (connectable.type == Connectable.ConnectableType.DRADANIX_MANUAL)
				taskRunner.runAsync {
					database.removeConnectable(connectable.id)
				}
			reloadProjects()
		}

		fun setProjectName(name: String?): Boolean {
			val trimmed = name?.trim()
			if (trimmed.isNullOrBlank()) {
				view.showError(2131755196, true)
				return false
			}
			projectManager.createProject(trimmed)
			startProjectSync()
			return true
		}

		fun showEmptyState() = view.showEmptyState()

		fun deleteCurrentProject(confirmed: Boolean) = deleteProject(confirmed = confirmed)

		// Saves a copy of the current project under the given name.
		fun renameCurrentProject(name: String?): Boolean {
			val trimmed = name?.trim()
			if (trimmed.isNullOrBlank()) {
				view.showError(2131755196, true)
				return false
			}
			_project
				?.id
				?.let { id ->
					_project = null
					projectManager.findProject(id)?.let { found ->
						projectManager.saveProject(found.duplicate(trimmed))
						startProjectSync()
						// Non-local return, since let is inline; any miss falls through to false.
						return true
					}
				}
			return false
		}

		fun selectFixtureType(position: Int, checked: Boolean) {
			if (checked) {
				// Position indexes GroupingMode.entries, so an out-of-range position throws.
				GroupingMode.entries[position].let {
					// Stored by typeName; onStart reads the same key back through fromTypeName.
					preferences.putString("fixtureAggregationTypeName", it.typeName)
					projectManager.setAggregation(AggregationConverter.toAggregation(it))
					dataExchange.notifyChanged(DataKey.LIVE_PARAMETERS)
				}
			}
		}

		fun showFixtureHelp() = view.showFixtureHelp()

		fun createRenameDialog(sparseProject: Project) {
			_project = sparseProject
			view.showRenameDialog(sparseProject.name)
		}

		fun showProjectOpenDialog(sparseProject: Project) {
			_project = sparseProject
			view.showProjectOpenDialog(sparseProject.name)
		}

		fun onProjectMenuClicked(item: FixtureListUtils) {
			// Does nothing unless a project was picked through the rename or open dialog first.
			_project?.let { project ->
				when (item) {
					FixtureListUtils.DUPLICATE -> {
						view.showDuplicateDialog(project.name + " " + resourceReader.getString(2131755323))
					}

					FixtureListUtils.RENAME -> {
						view.showRenameDialog(project.name)
					}

					FixtureListUtils.DELETE -> {
						deleteProject(confirmed = false)
					}
				}
			}
		}

		// Shows the project at once and loads it shortly after, on the main thread.
		fun openProject(project: Project) {
			view.refreshProject(project)
			handler.postDelayed({
				tryCatchAlertByKey(2131755196) {
					projectManager.loadProject(false, true, project.id)
				}
			}, 10L)
		}

		fun syncProjects() = startProjectSync()

		fun onCreateProject() {
			view.setRefreshing(true)
			serviceAgent.refreshConnectables()
		}

		fun renameProjectTo(name: String?) = _project?.let { project ->
			val trimmed = name?.trim()
			if (trimmed.isNullOrBlank()) {
				view.showError(2131755196, true)
				false
			} else if (trimmed == project.name) {
				_project = null
				true
			} else {
				projectManager.renameProject(project, trimmed)
				_project = null
				startProjectSync()
				true
			}
		} ?: false

		fun requestConnectables() = serviceAgent.requestFeatures { showFeatures(it) }

		fun requestConnectableStates() = serviceAgent.requestParameters { showParameters(it) }

		private fun showFeatures(featuresString: String) = view.showMessage(2131755567, featuresString)

		private fun showParameters(parametersString: String) = view.showMessage(2131755568, parametersString)

		override fun onStart() {
			super.onStart()
			view.showVersion(resourceReader.format(2131755116, "2.1.2", 203))
			view.selectAggregation(GroupingMode.fromTypeName(preferences.getString("fixtureAggregationTypeName", GroupingMode.defaultMode.typeName)))

			reloadProjects()
			refreshConnectables()

			dataExchange.subscribe(DataKey.PROJECTS, true, onMainThread = true) { _, value, _ ->
				(value as? Collection<Project>)?.let { view.showProjectList(it) }
				dataExchange.fetchCurrentProject { project ->
					view.refreshProject(project)
				}
			}

			dataExchange.subscribe(DataKey.CLOUD_LOGGED_IN_USER, true) { _, value, _ -> view.showUser(value as? User) }
			dataExchange.subscribe(DataKey.PROJECT_SYNCING_IS_RUNNING, true, onMainThread = true) { _, value, _ -> view.setSyncRunning(value as Boolean) }
			dataExchange.observe(DataKey.XHL_VERSION_STRING, true, onMainThread = false) { _, value, _ ->
				view.setAboutVersion(resourceReader.format(2131755783, value as String))
			}

			dataExchange.observe(DataKey.CONNECTABLES_ARE_REFRESHING, true, onMainThread = true) { _, value, _ -> view.setRefreshing(value as? Boolean ?: false) }
			dataExchange.observe(DataKey.CONNECTABLE_LIST, true, onMainThread = true) { _, value, _ ->
				view.setRefreshing(false)
				view.showConnectables(value as? Collection<Connectable> ?: emptyList())
			}
			dataExchange.observe(DataKey.CONNECTABLE_STATE, true, onMainThread = true) { _, value, _ -> view.showConnectableState(value as? ConnectableState) }
			dataExchange.observe(DataKey.XHL_ERROR, false, onMainThread = true) { _, value, _ ->
				if (value == XhlError.InvalidLoginPassword)
					view.showPasswordDialog { password ->
						_connectable?.let { connectable -> applyConnectable(connectable, password) }
						true
					}
			}
		}
	}

	override fun onProjectLoaded(project: Project, isInDisplay: Boolean, newFixtures: Boolean) {
		view.refreshProject(project)
	}

	// Without a password the stored one is used; a blank password forgets the stored one.
	private fun applyConnectable(connectable: Connectable, password: String?) {
		// When the cloud is unavailable, neither the pending connectable nor the stored password
		// changes.
		if (!cloudAgent.isAvailable()) {
			viewContract.showAlert(2131755203, 2131755189)
			return
		}
		// Kept so the password prompt in onStart can retry this connectable.
		_connectable = connectable
		val usedPassword = when {
			password == null -> passwordStore.getPassword(connectable)
			password.isBlank() -> {
				passwordStore.removePassword(connectable)
				null
			}
			else -> {
				passwordStore.savePassword(connectable, password)
				password
			}
		}
		serviceAgent.connect(connectable, usedPassword)
	}

	// Asks for confirmation first; deletes the project once confirmed.
	private fun deleteProject(project: Project? = _project, confirmed: Boolean) {
		if (project == null) return
		if (confirmed) {
			// A project without an id is never deleted, even once confirmed.
			project.id?.let { id ->
				tryCatchAlertByKey(2131755190) {
					projectManager.deleteProject(id)
					view.refreshAdapter()
					startProjectSync()
				}
			}
		} else view.showDeleteProjectDialog(project.name)
	}

	private fun startProjectSync() = projectSyncer.sync(true)

	private fun reloadProjects() {
		serviceAgent.setProjects(
			taskRunner.runAndWait {
				database.loadProjects()
			} ?: ArrayList()
		)
	}

	fun setLoading(loading: Boolean) {
		// True enables navigation; false closes the view.
		if (loading) view.setNavigationEnabled(true)
		else view.close()
	}

	private val view: ProjectListFragment.ViewImpl get() = viewContract as ProjectListFragment.ViewImpl

	companion object Factory {
		/**
		 * Callers only get the ActionHandler; as an inner class it shares this presenter's state.
		 */
		fun create(viewContract: ProjectListFragment.ViewImpl): ActionHandler = ProjectListPresenter(viewContract).ActionHandler()
	}
}
