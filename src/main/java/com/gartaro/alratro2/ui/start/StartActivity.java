package com.gartaro.alratro2.ui.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.agent.AppViewPresenter;
import app.agent.TipsActivity;
import app.dialogs2.AlertView;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.ui.home.HomeActivity;
import com.gartaro.mobileappkit.cloud.CloudAgent;

import kotlin.jvm.internal.Intrinsics;

/**
 * The {@link StartActivity} is the first screen that the user sees at app launch. It shows the start and
 * sync progress while the {@link StartPresenter} logs in to the cloud and syncs the project, and opens
 * the {@link HomeActivity} once that is done.
 * @see StartPresenter
 * @see AppViewPresenter
 */
public final class StartActivity extends TipsActivity implements AlertView {

	/**
	 * Launcher used for starting the StartActivity from another activity.
	 */
	public static final StartActivityLauncher launcher = new StartActivityLauncher();

	/**
	 * Progress bar showing the progress of the project sync.
	 */
	private ProgressBar syncProgressBar;

	/**
	 * Progress bar shown while the app is starting.
	 */
	private ProgressBar startProgressBar;

	/**
	 * View contract handed to the {@link StartPresenter}.
	 */
	private StartViewContract viewContract;

	/**
	 * Provides the ProgressBar associated with the sync progress.
	 *
	 * @param $this - the StartActivity instance
	 * @return {@link ProgressBar} instance for tracking sync progress
	 */
	public static final ProgressBar getSyncProgressBar(StartActivity $this) {
		// Static accessors let StartViewContract reach the bars. Both return null until onCreate
		// has looked them up, and the contract methods allow for that.
		return $this.syncProgressBar;
	}

	/**
	 * Provides the ProgressBar shown while the app is starting.
	 *
	 * @param $this The current instance of the start activity
	 * @return The {@link ProgressBar} instance if it is available
	 */
	public static final ProgressBar getStartProgressBar(StartActivity $this) {
		return $this.startProgressBar;
	}

	/**
	 * Instantiates a new Activity and creates its {@link StartPresenter}.
	 */
	public StartActivity() {
		// The presenter is built in the constructor, before onCreate, so getPresenterView is
		// already set when onCreate hands it the log-out flag.
		viewContract = new StartViewContract();
		setPresenter(StartPresenter.factory.createPresenterView(viewContract));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		((StartPresenter.StartPresenterView) getPresenter()).onActivityResultReceived(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is handed over before super.onCreate, and the presenter reads and clears it in
		// onResume. A missing extra counts as false.
		final Intent intent = getIntent();
		if (intent != null) {
			final boolean logOutRequested = intent.getBooleanExtra("logOut", false);
			((StartPresenter.StartPresenterView) getPresenter()).setLogOutFlag(logOutRequested);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		// Looked up only after setContentView; before this, both fields are null.
		startProgressBar = (ProgressBar) findViewById(R.id.progressBar_start);
		syncProgressBar = (ProgressBar) findViewById(R.id.progressBar_sync);
	}

	public static final class StartActivityLauncher {

		/**
		 * Starts the {@link StartActivity} without an animation.
		 * @param callingActivity {@link Activity} that calls the start
		 * @param logOutRequested true if the presenter will perform a log-out
		 */
		public final void launch(final Activity callingActivity, final boolean logOutRequested) {
			Intrinsics.checkNotNullParameter(callingActivity, "activity");

			final Intent intent = new Intent(callingActivity, StartActivity.class);
			// setFlags replaces any flags already on the intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("logOut", logOutRequested);

			// The calling activity keeps running; this launcher does not finish it.
			callingActivity.startActivity(intent);
		}

		private StartActivityLauncher() {}
	}

	/**
	 * The view contract through which the {@link StartPresenter} drives this activity.
	 */
	public final class StartViewContract extends AppViewPresenter {

		public StartViewContract() {
			// The contract is bound to this activity instance, which is why it is an inner class
			// created in the constructor.
			super(StartActivity.this);
		}

		public final void loginWithCloud(final CloudAgent cloudAgent) {
			Intrinsics.checkNotNullParameter(cloudAgent, "cloudAgent");

			cloudAgent.startLogin(StartActivity.this);
		}

		public final void logoutFromCloud(final CloudAgent cloudAgent) {
			Intrinsics.checkNotNullParameter(cloudAgent, "cloudAgent");

			cloudAgent.startLogout(StartActivity.this);
		}

		/**
		 * Starts the login activity with the listener that receives the authorisation outcome.
		 */
		public final void authorise(final CloudAgent cloudAgent, final CloudAgent.AuthorisationResultListener authorisationResultListener) {
			Intrinsics.checkNotNullParameter(cloudAgent, "cloudAgent");
			Intrinsics.checkNotNullParameter(authorisationResultListener, "authorisationResultListener");

			cloudAgent.startLoginActivity(StartActivity.this, authorisationResultListener);
		}

		/**
		 * Sets the start progress view to be visible
		 * and sets the sync progress view to be invisible.
		 */
		public final void showStartProgress() {
			final ProgressBar startProgressBar = StartActivity.getStartProgressBar(StartActivity.this);
			if (startProgressBar != null) {
				startProgressBar.setVisibility(View.VISIBLE);
			}

			final ProgressBar syncProgressView = StartActivity.getSyncProgressBar(StartActivity.this);
			if (syncProgressView != null) {
				syncProgressView.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Sets the start progress view to be invisible
		 * and sets the sync progress view to be visible.
		 */
		public final void showSyncProgress() {
			final ProgressBar startProgressBar = StartActivity.getStartProgressBar(StartActivity.this);
			if (startProgressBar != null) {
				startProgressBar.setVisibility(View.INVISIBLE);
			}

			final ProgressBar syncProgressBar = StartActivity.getSyncProgressBar(StartActivity.this);
			if (syncProgressBar != null) {
				syncProgressBar.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Hides both the progress bars.
		 */
		public final void hideProgress() {
			final ProgressBar startProgressBar = StartActivity.getStartProgressBar(StartActivity.this);
			if (startProgressBar != null) {
				startProgressBar.setVisibility(View.INVISIBLE);
			}

			final ProgressBar syncProgressBar = StartActivity.getSyncProgressBar(StartActivity.this);
			if (syncProgressBar != null) {
				syncProgressBar.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Shows the sync progress view and sets its progress value.
		 * @param progress 0.0f to 1.0f
		 */
		public final void setProgress(float progress) {
			// Shown first so a progress value always lands on a visible sync bar, even without an
			// earlier showSyncProgress call.
			showSyncProgress();

			final ProgressBar syncProgressBar = StartActivity.getSyncProgressBar(StartActivity.this);
			if (syncProgressBar != null) {
				// Maps 0.0 to 1.0 onto 0 to 1000, e.g. 0.25f gives 250; the cast truncates, so
				// 0.9999f gives 999.
				syncProgressBar.setProgress((int)((float)1000 * progress));
			}
		}

		/**
		 * Opens the {@link HomeActivity} and finishes this activity without an animation.
		 */
		public final void openHome() {
			hideProgress();

			HomeActivity.launcher.launch(StartActivity.this);
			// overridePendingTransition(0, 0) switches off the closing animation, and Android
			// honours it only directly after startActivity or finish, so keep this order.
			StartActivity.this.finish();
			StartActivity.this.overridePendingTransition(0,0);
		}
	}
}
