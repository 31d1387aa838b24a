package app.agent;

import app.dialogs2.PresenterContract;

import app.database.AgentHub;

public abstract class AppPresenter extends PresenterContract {
    public AppPresenter(AgentPresenter agentPresenter) {
        super(agentPresenter);
    }

    @Override
    public void reload(boolean z) {
        reloadAgents(z, true);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        ((AgentPresenter) getPresenter()).getRegistry().update(getPresenter());
        ((AgentPresenter) getPresenter()).getConnection().register((AgentPresenter) getPresenter());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        ((AgentPresenter) getPresenter()).getRegistry().update(getPresenter());
    }

    /**
     * The base reload runs first, then APP_AGENTS. SERVICE_CONNECTION is requested only when z2 is
     * true.
     */
    public final void reloadAgents(boolean z, boolean z2) {
        super.reload(z);
        ((AgentPresenter) getPresenter()).request(AgentHub.Component.APP_AGENTS);
        if (z2) {
            ((AgentPresenter) getPresenter()).request(AgentHub.Component.SERVICE_CONNECTION);
        }
    }
}
