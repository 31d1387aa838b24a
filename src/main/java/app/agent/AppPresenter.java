/*
 * Presenter base that drives the wrapped AgentPresenter through its lifecycle. Creation reruns the
 * base onCreate and activates the app-agents feature and the service-connection feature. Stopping
 * drops every parameter-state subscription held for the presenter. Destroying drops those
 * subscriptions too and also makes the app component stop using the presenter.
 */
package app.agent;

import app.dialogs2.PresenterContract;

import app.database.AgentHub;

public abstract class AppPresenter extends PresenterContract {
    public AppPresenter(AgentPresenter agentPresenter) {
        super(agentPresenter);
    }

    @Override
    public void onCreate(boolean z) {
        reloadAgents(z, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((AgentPresenter) getPresenter()).getParameterState().unsubscribeAll(getPresenter());
        ((AgentPresenter) getPresenter()).getAppComponent().stopUsingEverything2((AgentPresenter) getPresenter());
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AgentPresenter) getPresenter()).getParameterState().unsubscribeAll(getPresenter());
    }

    /**
     * Runs the base onCreate first and then activates features. With z2 false, only APP_AGENTS is
     * activated.
     */
    public final void reloadAgents(boolean z, boolean z2) {
        super.onCreate(z);
        ((AgentPresenter) getPresenter()).activateFeature(AgentHub.Feature.APP_AGENTS);
        if (z2) {
            ((AgentPresenter) getPresenter()).activateFeature(AgentHub.Feature.SERVICE_CONNECTION);
        }
    }
}
