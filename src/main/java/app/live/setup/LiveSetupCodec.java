/*
 * Packs a project and an optional preset into a SETUP service message, and unpacks such messages
 * back into a callback. sendSetup first sends the Project as a Parcelable. If building or
 * delivering that message throws, it logs and reports the error, then exports and gzips the
 * project on the task runner and sends a second message holding the bytes. handleMessage passes
 * only SETUP messages that have a bundle to dispatchSetup. dispatchSetup accepts either form and
 * hands the project, the flag from arg1 and the preset to the block.
 */
package app.live.setup;

import app.callback.Callback;
import app.callback.FixtureTypeBlock;
import app.core.ServiceAgent;
import app.export.ProjectExporter;
import app.export.ProjectJSONImporter;
import app.fixture.Project;
import app.live.messages.Preset;
import app.util.AppLog;
import app.util.GzipCodec;
import app.util.MessageFactory;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.os.BundleKt;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gartaro.alratro2.service.ServiceMessageType;
import com.gartaro.mobileappkit.task.ATaskRunner;
import com.gartaro.mobileappkit.task.KotlinTaskRunner;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LiveSetupCodec {
    /**
     * Created once per codec and passed as the lock to every runTask call this instance makes.
     */
    private final ATaskRunner.TaskKey taskOptions;
    private final KotlinTaskRunner taskRunner;
    public static final Companion Companion = new Companion(null);
    /**
     * These keys are shared by the sending and receiving sides, so changing one string on only one
     * side breaks the exchange.
     */
    private static final String KEY_PROJECT = "project";
    private static final String KEY_COMPRESSED_PROJECT_JSON = "compressedProjectJSON";
    private static final String KEY_LIVE_PARAMETERS = "liveParameters";
    private static final String LOG_SCOPE = "LiveSetupCodec";

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public LiveSetupCodec() {
        this.taskRunner = KotlinTaskRunner.Factory.create();
        this.taskOptions = ATaskRunner.createLock();
    }

    /**
     * fixtureTypeBlock runs only when a project can be read. Otherwise the bundle is ignored
     * without any error.
     */
    private final void dispatchSetup(Bundle bundle, boolean flagged, FixtureTypeBlock fixtureTypeBlock) {
        byte[] byteArray;
        // The loader must be set before getParcelable so the Project class can be resolved while
        // unparcelling.
        bundle.setClassLoader(Project.class.getClassLoader());
        Parcelable project = bundle.getParcelable(KEY_PROJECT);
        // Fall back to the gzip-compressed JSON form of the project
        if (project == null && (byteArray = bundle.getByteArray(KEY_COMPRESSED_PROJECT_JSON)) != null) {
            // The gunzipped bytes go to parseProject with both extra arguments null. If that
            // yields null, the block is never run.
            project = ProjectJSONImporter.INSTANCE.parseProject(GzipCodec.gunzip$default(GzipCodec.INSTANCE, byteArray, false, 2, null), null, null);
        }
        if (project != null) {
            // The loader is switched before reading the preset. The cast fails if that key holds
            // another Parcelable type. sendSetup leaves the preset out when it has none, so a
            // missing one is passed on as null.
            bundle.setClassLoader(Preset.class.getClassLoader());
            Preset preset = (Preset) bundle.getParcelable(KEY_LIVE_PARAMETERS);
            fixtureTypeBlock.invoke(project, flagged, preset);
        }
    }

    /**
     * Background step of the retry: exports the project to JSON and gzips the result; the
     * cancellation token is only null-checked.
     */
    private static final byte[] sendSetup$compressProject(Project project, ATaskRunner.CancellationToken it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return GzipCodec.gzip$default(GzipCodec.INSTANCE, ProjectExporter.INSTANCE.exportProject(project), false, 2, null);
    }

    /**
     * Completion step of the retry: it receives the compressed bytes produced by
     * sendSetup$compressProject.
     */
    private static final Unit sendSetup$sendCompressedProject(Preset preset, Callback callback, boolean flagged, byte[] compressedProjectJSONByteArray) {
        Intrinsics.checkNotNullParameter(compressedProjectJSONByteArray, "compressedProjectJSONByteArray");
        // The compressed bytes replace the project Parcelable under the key dispatchSetup falls
        // back to, so the receiver can still rebuild the project.
        Bundle bundle = BundleKt.bundleOf(new Pair<>(KEY_COMPRESSED_PROJECT_JSON, compressedProjectJSONByteArray));
        if (preset != null) {
            bundle.putParcelable(KEY_LIVE_PARAMETERS, preset);
        }
        // The SETUP code and the flag as arg1 match the first attempt, so the receiver sees the
        // same message apart from the bundle contents.
        callback.invoke(MessageFactory.createMessage$default(MessageFactory.INSTANCE, ServiceMessageType.SETUP.getCode(), ServiceAgent.Companion.booleanToInt(flagged), null, bundle, 4, null));
        return Unit.INSTANCE;
    }

    public final void handleMessage(ServiceMessageType type, int arg1, int arg2, Bundle bundle, FixtureTypeBlock withSetupFunction) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(withSetupFunction, "withSetupFunction");
        // Other message types and messages without a bundle are dropped with no error.
        if (type == ServiceMessageType.SETUP && bundle != null) {
            // arg1 carries the flag that sendSetup stored through booleanToInt, and any nonzero
            // value reads as true.
            dispatchSetup(bundle, arg1 != 0, withSetupFunction);
        }
    }

    public final void sendSetup(Project project, boolean flagged, Preset preset, Callback withMessageFunction) {
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(withMessageFunction, "withMessageFunction");
        // The try covers both building the bundle and invoking withMessageFunction, so an
        // exception thrown by the callback itself also starts the compressed retry.
        try {
            Bundle bundle = BundleKt.bundleOf(new Pair<>(KEY_PROJECT, project));
            if (preset != null) {
                bundle.putParcelable(KEY_LIVE_PARAMETERS, preset);
            }
            withMessageFunction.invoke(MessageFactory.createMessage$default(MessageFactory.INSTANCE, ServiceMessageType.SETUP.getCode(), ServiceAgent.Companion.booleanToInt(flagged), null, bundle, 4, null));
        } catch (Throwable throwable) {
            // The failure is logged and reported before retrying, so each fallback is recorded
            // whether or not the compressed send later succeeds.
            AppLog.error(LOG_SCOPE, "Unable to send set-up as standard message - re-trying with compressed project", throwable);
            // Only the first attempt is guarded. A failure during compression or in the second
            // callback is not caught here.
            FirebaseCrashlytics.getInstance().recordException(throwable);
            // Compress the project in the background, then send it in compressed form
            this.taskRunner.runTask(null, it -> sendSetup$compressProject(project, (ATaskRunner.CancellationToken) it), this.taskOptions, null, null, null, it -> sendSetup$sendCompressedProject(preset, withMessageFunction, flagged, (byte[]) it), null, null);
        }
    }
}
