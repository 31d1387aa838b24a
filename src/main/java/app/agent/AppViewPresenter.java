/*
 * Abstract alert-delegate base that only passes its view up to AlertDelegate.
 */
package app.agent;

import app.dialogs2.AlertDelegate;

import app.dialogs2.AlertView;

public abstract class AppViewPresenter extends AlertDelegate {
    public AppViewPresenter(AlertView view) {
        super(view);
    }
}
