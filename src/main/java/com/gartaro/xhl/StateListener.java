/*
 * Receives a connexion's close reason and named property changes, as int or String.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

@Keep
public interface StateListener {
    void onConnexionClosed(int closeReason);

    void onPropertyChange(String propertyName, int value);

    void onPropertyChange(String propertyName, String value);
}
