package com.gartaro.alratro2.ui.start;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.agent.AgentPresenter;
import app.agent.AppPresenter;
import app.database.AgentHub;
import app.database.DataKey;
import app.database.ProjectDatabase;
import app.fixture.Project;
import app.sync2.SyncResult;
import app.util.AppLog;

import com.gartaro.alratro2.R;
import com.gartaro.mobileappkit.cloud.CloudAgent;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

/**
 * Presenter of the {@link StartActivity}. It logs the user in to the cloud, syncs the project while
 * showing the progress, connects to the service and then shows the home screen, no earlier than
 * 500 ms after connecting.
 *
 * @see AgentPresenter
 */
public final class StartPresenter extends AgentPresenter {

	/**
	 * Factory used for creating the presenter together with its presenter view.
	 */
	public static final StartPresenterFactory factory = new StartPresenterFactory();

	/**
	 * Enables debug logging.
	 */
	private static final boolean DEBUG = false;

	/**
	 * Listener for the results of the cloud login and logout flows.
	 */
	private final CloudAgent.AuthorisationResultListener cloudListener;

	/**
	 * Flag indicating whether a log-out has been requested for the next resume.
	 */
	private boolean logOutRequested;

	/**
	 * {@link SystemClock#elapsedRealtime()} before which the home screen is not shown.
	 */
	private long homeScreenDeadline;

	/**
	 * Called with the value of {@link DataKey#CLOUD_IS_AVAILABLE}. Once the cloud is available,
	 * stops listening, shows the sync progress and starts a project sync.
	 * @param cloudAgentInstance value of the subscribed key
	 */
	private static Unit onCloudAvailable(final StartPresenter presenter, final DataKey key, final Object cloudAgentInstance, final Bundle savedState) {
		Intrinsics.checkNotNullParameter(key, "<unused var>");

		if (DEBUG) AppLog.debug("StartPresenter", "Cloud is available = " + cloudAgentInstance);

		// areEqual accepts null, so a null or non-Boolean value falls through both branches and
		// the subscription stays active until TRUE arrives.
		if (Intrinsics.areEqual(cloudAgentInstance, Boolean.TRUE)) {
			// Unsubscribing first means a later TRUE does not start a second sync.
			presenter.getParameterState().unsubscribeAll(presenter);
			((StartActivity.StartViewContract)presenter.getViewContract()).showSyncProgress();
			// The sync callbacks cast their values, so progress must arrive as a Float and the
			// result as a SyncResult.
			presenter.getPlatform().requestImmediateSync(true, newProgress -> onSyncProgress(presenter, (Float) newProgress), syncResultType -> onSyncFinished(presenter, (SyncResult) syncResultType));
		} else if (Intrinsics.areEqual(cloudAgentInstance, Boolean.FALSE)) {
			// Nothing to do while the cloud is unavailable
		}

		return Unit.INSTANCE;
	}

	/**
	 * Called every time the sync progress changes.
	 * @param presenter {@link StartPresenter} that inits the sync
	 * @param newProgress 0.0f to 1.0f
	 */
	private static Unit onSyncProgress(final StartPresenter presenter, final float newProgress) {
		if (DEBUG) AppLog.debug("StartPresenter", "Sync progress : " + newProgress);

		((StartActivity.StartViewContract) presenter.getViewContract()).setProgress(newProgress);

		return Unit.INSTANCE;
	}

	/**
	 * Called when the sync has finished, whatever its result.
	 * Hides the progress and connects to the service.
	 * @param presenter {@link StartPresenter} that inits the sync
	 * @param syncResultType result of the sync operation
	 */
	private static Unit onSyncFinished(final StartPresenter presenter, final SyncResult syncResultType) {
		Intrinsics.checkNotNullParameter(syncResultType, "syncResultType");

		if (DEBUG) AppLog.debug("StartPresenter", "Project syncing finished : result = " + syncResultType);

		((StartActivity.StartViewContract)presenter.getViewContract()).hideProgress();
		// Subscribing and connecting follow whatever the sync result is, so a failed sync still
		// goes on to connect.
		presenter.subscribeAndConnect2();

		return Unit.INSTANCE;
	}

	/**
	 * Constructs a new {@link StartPresenter} instance for the given view contract.
	 * @param viewContract view contract of the {@link StartActivity}.
	 */
	public StartPresenter(final StartActivity.StartViewContract viewContract) {
		super(viewContract);

		// Java requires super first, so this null check runs after the base class has already
		// received viewContract.
		Intrinsics.checkNotNullParameter(viewContract, "viewContract");

		this.cloudListener = new CloudAgent.AuthorisationResultListener() {

			@Override
			public void onAuthorisationUriReceived() {
				if (DEBUG) AppLog.debug("StartPresenter", "onCloudLoginAuthorisationCodeReceived()");

				viewContract.showStartProgress();
			}

			@Override
			public void onCloudLoginFail(Throwable throwable) {
				if (DEBUG) AppLog.debug("StartPresenter", "onCloudLoginFail( throwable = " + throwable + " )");

				// A failed login closes the start screen.
				viewContract.hideAlert();
			}

			@Override
			public void onAuthorisationSuccess() {
				if (DEBUG) AppLog.debug("StartPresenter", "onCloudLogoutFinished()");

				// After a log-out the login check runs again, so a new login starts when no user
				// is logged in or logging in.
				checkStartLogin2();
			}
		};
	}

	/**
	 * Connects if the user is logged in, waits for the cloud if the login is in progress,
	 * and otherwise starts the cloud login.
	 * @see StartActivity.StartViewContract#loginWithCloud(CloudAgent)
	 */
	private void checkStartLogin2() {
		if (DEBUG) AppLog.debug("StartPresenter", "checkStartLogin()");

		if (DEBUG) {
			AppLog.debug("StartPresenter", "User is logged in  = " + getCloudClient().isLoggedIn());
			AppLog.debug("StartPresenter", "User is logging in = " + getCloudClient().isLoggingIn());
		}

		// Three cases: logged in connects now; a login in progress waits for CLOUD_IS_AVAILABLE
		// instead of starting a second one; otherwise a new login starts.
		if (getCloudClient().isLoggedIn()) {
			subscribeAndConnect2();
		} else {
			if (getCloudClient().isLoggingIn()) {
				if (DEBUG) AppLog.debug("StartPresenter", "Subscribing to CLOUD_IS_AVAILABLE");

				// 4 is the default-argument mask: the third argument is left at its default
				AgentPresenter.subscribe$default(this, getParameterState(), DataKey.CLOUD_IS_AVAILABLE, true, null, true, (key, cloudAgentInstance, savedState) -> onCloudAvailable(StartPresenter.this, (DataKey) key, cloudAgentInstance, (Bundle) savedState), 4, null);
			} else {
				((StartActivity.StartViewContract)getViewContract()).loginWithCloud(getCloudClient());
			}
		}
	}

	/**
	 * Shows the home screen, delayed until the deadline if it is more than 100 ms away.
	 */
	private void waitDisplayHomeScreen2() {
		if (DEBUG) AppLog.debug("StartPresenter", "waitDisplayHomeScreen()");

		// Example: the deadline is set 500 ms after subscribeAndConnect2. If the project loads 150
		// ms later, 350 ms remain and the home screen is posted for then. At 420 ms, 80 ms remain
		// and it opens at once, up to 100 ms early.
		long timeRemaining = homeScreenDeadline - SystemClock.elapsedRealtime();
		if (timeRemaining > 100) {
			final StartPresenter presenter = StartPresenter.this;
			// Posted to the main looper so openHome runs on the main thread, whichever thread
			// called this.
			new Handler(Looper.getMainLooper()).postDelayed(() -> showHomeScreen(presenter), timeRemaining);
		} else {
			if (DEBUG) AppLog.debug("StartPresenter", "Showing home screen...");

			((StartActivity.StartViewContract)getViewContract()).openHome();
		}
	}

	/**
	 * Runs on the main thread to open the home screen
	 * through {@link StartActivity.StartViewContract#openHome()}.
	 * @param presenter {@link StartPresenter} instance that delays the launch
	 */
	private static void showHomeScreen(final StartPresenter presenter) {
		if (DEBUG) AppLog.debug("StartPresenter", "Showing home screen...");

		((StartActivity.StartViewContract)presenter.getViewContract()).openHome();
	}

	/**
	 * Sets the home screen deadline, subscribes to the agents and activates the service connection.
	 */
	private void subscribeAndConnect2() {
		if (DEBUG) AppLog.debug("StartPresenter", "subscribeAndConnect()");

		// elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
		// changing the device time does not move the deadline.
		this.homeScreenDeadline = SystemClock.elapsedRealtime() + 500;

		subscribeToAgents();
		// Subscriptions come first, so the agent callbacks are registered before the service
		// connection is activated.
		activateFeature(AgentHub.Feature.SERVICE_CONNECTION);
	}

	@Override
	public void onFlameWarningDismissed() {
		if (DEBUG) AppLog.debug("StartPresenter", "onProjectFlameWarningDismissed()");

		// Dismissing the flame warning also leads to the home screen, under the same deadline.
		waitDisplayHomeScreen2();
	}

	@Override
	public void onProjectLoaded(Project project, boolean previewMode, boolean startup) {
		Intrinsics.checkNotNullParameter(project, "project");

		if (DEBUG) AppLog.debug("StartPresenter", "onProjectPublished()");

		// Loads flagged as startup do not open the home screen from here.
		if (!startup) {
			waitDisplayHomeScreen2();
		}
	}

	public final CloudAgent.AuthorisationResultListener getCloudListener() {
		return this.cloudListener;
	}

	/**
	 * Receives the lifecycle events of the {@link StartActivity}.
	 */
	public final class StartPresenterView extends AppPresenter {

		public StartPresenterView() {
			super(StartPresenter.this);
		}

		/**
		 * Closes the view once the warning alert is dismissed.
		 */
		private static Unit finishOnWarningDismissed(final StartPresenter presenter) {
			((StartActivity.StartViewContract) presenter.getViewContract()).hideAlert();
			return Unit.INSTANCE;
		}

		@Override
		public void onCreate(boolean firstShown) {
			// Authorisation starts on every create, and cloudListener receives its outcome.
			if (StartPresenter.factory.isDebugEnabled()) AppLog.debug("StartPresenter", "onViewCreate( firstShown = " + firstShown + " ) : isLoggingIn = " + StartPresenter.this.getCloudClient().isLoggingIn());

			super.reloadAgents(firstShown, false);

			((StartActivity.StartViewContract) StartPresenter.this.getViewContract()).authorise(StartPresenter.this.getCloudClient(), StartPresenter.this.getCloudListener());
		}

		@Override
		public void onDestroy() {
			super.onDestroy();

			if (StartPresenter.factory.isDebugEnabled()) AppLog.debug("StartPresenter", "onViewDestroy()");
		}

		@Override
		public void onResume() {
			if (StartPresenter.factory.isDebugEnabled()) AppLog.debug("StartPresenter", "onViewResume() : isLoggingIn = " + StartPresenter.this.getCloudClient().isLoggingIn());

			super.onResume();

			// The flag is one-shot: it is cleared before the log-out steps, so a later resume runs
			// the normal login check instead.
			if (StartPresenter.this.logOutRequested) {
				StartPresenter.this.logOutRequested = false;

				// Local data is cleared and the gateway disconnected before the cloud log-out
				// starts. Its completion arrives in cloudListener.onLogoutFinished, which checks
				// the login again.
				StartPresenter.this.getPlatform().clearSyncRecords();

				// 1 is the default-argument mask: the argument is left at its default
				ProjectDatabase.resetDefault(StartPresenter.this.getUserSession(), null, 1, null);
				StartPresenter.this.getParameterState().resetAll();

				StartPresenter.this.getGateway().sendUserLoggedOut();

				((StartActivity.StartViewContract) StartPresenter.this.getViewContract()).logoutFromCloud(StartPresenter.this.getCloudClient());
			} else {
				StartPresenter.this.checkStartLogin2();
			}
		}

		@Override
		public void onStart() {
			if (StartPresenter.factory.isDebugEnabled()) AppLog.debug("StartPresenter", "onViewStart() : isLoggingIn = " + StartPresenter.this.getCloudClient().isLoggingIn());

			super.onStart();

			final int apiLevel = Build.VERSION.SDK_INT;
			// API level 39 and above gets an alert whose dismissal closes the start screen; level
			// 38 gets a toast; lower levels get neither.
			if (apiLevel >= 39) {
				final StartPresenter presenter = StartPresenter.this;
				((StartActivity.StartViewContract) StartPresenter.this.getViewContract()).showAlertOnDismiss(R.string.alert_title_warning, R.string.alert_dismissed_flame_warning, () -> finishOnWarningDismissed(presenter));
			} else if (apiLevel == 38) {
				((StartActivity.StartViewContract) StartPresenter.this.getViewContract()).showToast(R.string.toast_message_warning, true);
			}
		}

		/**
		 * Passes an activity result on to the cloud agent.
		 */
		public final void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
			if (StartPresenter.factory.isDebugEnabled()) AppLog.debug("StartPresenter", "onActivityResult( requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data + " )");

			// Every activity result is forwarded to the cloud agent, whatever its request code.
			StartPresenter.this.getCloudClient().onActivityResult(requestCode, resultCode, data);
		}

		public final void setLogOutFlag(boolean toLogOut) {
			if (StartPresenter.factory.isDebugEnabled()) AppLog.debug("StartPresenter", "setLogOut( logOut = " + toLogOut + " ) : isLoggingIn = " + StartPresenter.this.getCloudClient().isLoggingIn());

			StartPresenter.this.logOutRequested = toLogOut;
		}
	}

	/**
	 * Factory for creating a StartPresenter together with its presenter view.
	 */
	public static final class StartPresenterFactory {

		/**
		 * Creates a new {@link StartPresenter} for the given view contract and returns its {@link StartPresenterView}.
		 *
		 * @param viewContract The {@link StartActivity.StartViewContract}.
		 */
		public final StartPresenterView createPresenterView(final StartActivity.StartViewContract viewContract) {
			Intrinsics.checkNotNullParameter(viewContract, "viewContract");

			// The presenter is reachable only through the returned view, which holds the outer
			// instance.
			return new StartPresenter(viewContract).new StartPresenterView();
		}

		/**
		 * Checks if the debug mode is currently enabled.
		 *
		 * @return {@code true} if debug mode is enabled; {@code false} otherwise.
		 */
		public final boolean isDebugEnabled() {
			// DEBUG is a compile-time false, so every log call it guards never runs.
			return StartPresenter.DEBUG;
		}

		private StartPresenterFactory() {}
	}
}
