/*
 * Holds shared app state in an ObservableDataStore under DataKey entries and turns dialog requests
 * into DialogConfig values. Every dialog path ends in postAlert, which logs the title and message
 * and stores the config under USER_ALERT. showThrowable feeds showMessageResId, which resolves the
 * title and calls showMessage, while showConfirmation builds a two-button config itself. The
 * run-with helpers each read one key and run the caller's block only when that value is present.
 * They fall back to a default when the key is empty or the block returns null. The selected
 * fixture set starts as an empty set, and resetAll clears it along with seven other keys.
 */
package app.database;

import app.core.DialogConfig;
import app.core.ResourceReader;

import app.dialogs2.ObservableDataStore;

import app.fixture.Project;
import app.fixture.ProfileCatalog;

import app.live.messages.Preset;

import app.util.AppLog;

import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

public final class DataExchange extends ObservableDataStore {
    public static final Companion Companion = new Companion(null);

    /**
     * Resolves resource ids into the titles, messages and button labels used by the dialog
     * methods.
     */
    private final ResourceReader resources;

    public DataExchange(ResourceReader resourcesAgent) {
        Intrinsics.checkNotNullParameter(resourcesAgent, "resourcesAgent");
        this.resources = resourcesAgent;
        // Seeds the selected fixture set with an empty insertion-ordered set, so
        // withSelectedFixtureSet runs its block from the start; resetAll later sets this key to
        // null.
        setValue(
                this,
                DataKey.SELECTED_FIXTURE_MAP,
                new LinkedHashSet(),
                null,
                0,
                12,
                null
        );
    }

    /**
     * Every dialog method ends here. The log line reads "<title> error : <message>", so
     * confirmations are logged at error level too, and then the config is stored under USER_ALERT
     * for observers.
     */
    private final void postAlert(DialogConfig config) {
        AppLog.error("DataExchange", config.getTitle() + " error : " + config.getMessage());
        ObservableDataStore.setValue(this, DataKey.USER_ALERT, config, null, 1, 4, null);
    }

    // Bits set in the mask select the default for the matching argument.
    public static void showConfirmationDefault(DataExchange dataExchange, int n, int n2, String string2, int n3, Function0 lambda, Integer n4, Function0 lambda2, int n5, Object object) {
        // Bits 0x1 and 0x2 are not checked, so the title and message ids always come from the
        // caller. 0x8 uses the same button resource that showMessage uses for its OK label. 0x10
        // and 0x40 substitute no-op actions that return Unit. 0x20 leaves the negative button id
        // null, which drops the negative label in showConfirmation.
        dataExchange.showConfirmation(
                n,
                n2,
                (n5 & 4) != 0  ? null : string2,
                (n5 & 8) != 0  ? 2131755351  : n3,
                (n5 & 0x10) != 0  ? (() -> defaultPositiveAction()) : lambda,
                (n5 & 0x20) != 0  ? null : n4,
                (n5 & 0x40) != 0  ? (() -> defaultNegativeAction()) : lambda2
        );
    }

    /**
     * No-op action used for the defaulted positive button; the negative default below does the
     * same.
     */
    private static final Unit defaultPositiveAction() {
        return Unit.INSTANCE;
    }

    private static final Unit defaultNegativeAction() {
        return Unit.INSTANCE;
    }

    /**
     * Bit 0x1 of the mask replaces the default with null and the marker is ignored; the two
     * wrappers below follow the same rule.
     */
    public static Object runWithLiveParametersDefault(DataExchange dataExchange, Object defaultValue, Function1<? super Preset, ?> block, int mask, Object marker) {
        return dataExchange.runWithLiveParameters((mask & 1) != 0 ? null : defaultValue, block);
    }

    public static Object runWithProjectDefault(DataExchange dataExchange, Object defaultValue, Function1<? super Project, ?> block, int mask, Object marker) {
        return dataExchange.runWithProject((mask & 1) != 0 ? null : defaultValue, block);
    }

    public static Object runWithProjectParamsDefault(DataExchange dataExchange, Object defaultValue, Function2<? super Project, ? super Preset, ?> block, int mask, Object marker) {
        return dataExchange.runWithProjectParams((mask & 1) != 0 ? null : defaultValue, block);
    }

    /**
     * Builds a two-action dialog where both actions must be non-null but the negative label may be
     * absent. For example, a non-null messageArg formats the message resource with it, while a
     * null messageArg uses the raw message string.
     */
    public final void showConfirmation(int titleResId, int messageResId, String messageArg, int positiveButtonResId, Function0 onPositive, Integer negativeButtonResId, Function0 onNegative) {
        Intrinsics.checkNotNullParameter(onPositive, "positiveAction");
        Intrinsics.checkNotNullParameter(onNegative, "negativeAction");

        String title = this.resources.getString(titleResId);
        String message = null;
        if (messageArg != null) {
            message = this.resources.getFormattedString(messageResId, messageArg);
        }
        // Falls back to the plain string when there is no argument or formatting yields nothing.
        if (message == null) {
            message = this.resources.getString(messageResId);
        }
        String positiveLabel = this.resources.getString(positiveButtonResId);
        // A null negative id gives a null label, so the dialog carries only the positive button
        // label.
        String negativeLabel = negativeButtonResId != null ? this.resources.getString(negativeButtonResId) : null;

        DialogConfig config = new DialogConfig(title, message, positiveLabel, onPositive, negativeLabel, onNegative);
        postAlert(config);
    }

    public final void showMessageResId(int titleResId, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        String title = this.resources.getString(titleResId);
        showMessage(title, message);
    }

    public final void showThrowable(int titleResId, Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        // Uses toString, so the text includes the exception class: an IOException with message
        // "disk full" shows as "java.io.IOException: disk full".
        String errorMessage = throwable.toString();
        showMessageResId(titleResId, errorMessage);
    }

    public final void showMessage(String title, String message) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");

        // Label for the single button; it is the same resource that showConfirmationDefault uses
        // as its default positive label.
        String okText = this.resources.getString(2131755351);
        // No actions and no negative label are passed, so the dialog shows only the message and
        // its one button.
        DialogConfig config = new DialogConfig(title, message, okText, null, null, null, 56, null);
        postAlert(config);
    }

    /**
     * Unlike the other helpers, the fallback is a function that is invoked lazily. It runs only
     * when the fixture profile tree is missing or the block returns null, so a block returning
     * null for a present tree still triggers elseBlock.
     */
    public final <T> T runWithFixtureTree(Function0 elseBlock, Function1 block) {
        Intrinsics.checkNotNullParameter(elseBlock, "elseBlock");
        Intrinsics.checkNotNullParameter(block, "block");

        ProfileCatalog profileCatalog = getFixtureProfileTree();
        if (profileCatalog != null) {
            T result = (T)block.invoke(profileCatalog);
            if (result != null) {
                return result;
            }
        }

        return (T)elseBlock.invoke();
    }

    /**
     * Returns the block's result when live parameters exist and the block returns non-null;
     * otherwise it returns defaultValue, which may itself be null.
     */
    public final Object runWithLiveParameters(Object defaultValue, Function1<? super Preset, ?> block) {
        Intrinsics.checkNotNullParameter(block, "block");

        Preset liveParams = getLiveParameters();
        if (liveParams != null) {
            Object result = block.invoke(liveParams);
            if (result != null) {
                return result;
            }
        }
        return defaultValue;
    }

    public final Object runWithProject(Object defaultValue, Function1<? super Project, ?> block) {
        Intrinsics.checkNotNullParameter(block, "block");

        // Reads the same key as getProject.
        Project project = (Project)getValue(this, DataKey.PROJECT, null, 2, null);
        if (project != null) {
            Object result = block.invoke(project);
            if (result != null) {
                return result;
            }
        }
        return defaultValue;
    }

    /**
     * Nests runWithProject and runWithLiveParameters so the block sees both values. defaultValue
     * comes back when the project is missing, when the live parameters are missing, or when the
     * block returns null.
     */
    public final Object runWithProjectParams(Object defaultValue, Function2<? super Project, ? super Preset, ?> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return runWithProject(defaultValue, project -> {
            return bindProjectLive(this, defaultValue, block, (Project)project);
        });
    }

    /**
     * Inner step of runWithProjectParams: with the project already found, it looks up the live
     * parameters and hands both to invokeLiveBlock.
     */
    private static final Object bindProjectLive(DataExchange dataExchange, Object defaultValue, Function2<? super Project, ? super Preset, ?> block, Project project) {
        Intrinsics.checkNotNullParameter(project, "project");
        return dataExchange.runWithLiveParameters(defaultValue, liveParams -> {
            return invokeLiveBlock(block, project, (Preset)liveParams);
        });
    }

    private static final Object invokeLiveBlock(Function2<? super Project, ? super Preset, ?> block, Project project, Preset liveParams) {
        Intrinsics.checkNotNullParameter(liveParams, "liveParameters");
        return block.invoke(project, liveParams);
    }


    /**
     * Returns defaultValue when the key holds null or when the block returns null. The key holds
     * null after resetAll until a set is stored again.
     */
    public final <T> T withSelectedFixtureSet(T defaultValue, Function1 block) {
        Intrinsics.checkNotNullParameter(block, "withSelectedFixtureSetBlock");
        LinkedHashSet selectedSet = (LinkedHashSet)getValue(this, DataKey.SELECTED_FIXTURE_MAP, null, 2, null);
        if (selectedSet != null) {
            T result = (T)block.invoke(selectedSet);
            if (result != null) {
                return result;
            }
        }
        return defaultValue;
    }

    /**
     * Passes Unit as the default, so the block's result is discarded and the block runs only for
     * its effect on the set.
     */
    public final void runWithSelectedFixtureSet(Function1 block) {
        Intrinsics.checkNotNullParameter(block, "withSelectedFixtureSetBlock");
        withSelectedFixtureSet(Unit.INSTANCE, block);
    }

    public final ProfileCatalog getFixtureProfileTree() {
        return (ProfileCatalog)getValue(this, DataKey.FIXTURE_PROFILE_TREE, null, 2, null);
    }

    public final Preset getLiveParameters() {
        return (Preset)getValue(this, DataKey.LIVE_PARAMETERS, null, 2, null);
    }

    public final Project getProject() {
        return (Project)getValue(this, DataKey.PROJECT, null, 2, null);
    }

    /**
     * Clears eight keys to null. The fixture profile tree and USER_ALERT are left untouched, so an
     * alert posted before the reset stays stored.
     */
    public final void resetAll() {
        ObservableDataStore.setValue(this, DataKey.PROJECTS, null, null, 0, 12, null);
        ObservableDataStore.setValue(this, DataKey.PROJECT, null, null, 0, 12, null);
        ObservableDataStore.setValue(this, DataKey.LIVE_PARAMETERS, null, null, 0, 12, null);
        ObservableDataStore.setValue(this, DataKey.SELECTED_FIXTURE_MAP, null, null, 0, 12, null);
        ObservableDataStore.setValue(this, DataKey.BOUNDARIES_PREFERRED_OPEN, null, null, 0, 12, null);
        ObservableDataStore.setValue(this, DataKey.FIXTURE_LOOKUPS, null, null, 0, 12, null);
        ObservableDataStore.setValue(this, DataKey.FIXTURE_TYPE_INFO_LIST, null, null, 0, 12, null);
        ObservableDataStore.setValue(this, DataKey.CLOUD_LOGGED_IN_USER, null, null, 0, 12, null);
    }

    /**
     * Has no members; the public constructor only delegates to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
