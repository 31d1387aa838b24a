/*
 * Builds a stand-alone show by running each selected preset through the engine and recording its
 * output as steps. createStandAloneShow builds the show through nested builder callbacks. The show
 * callback adds one channel per engine fixture and a single "Global" zone. The zone callback adds
 * one scene per selected preset index. The scene callback starts an engine recording whose
 * pipeline is set from that preset and whose steps are appended to the scene. The finished show is
 * then handed to xhlAgent.checkShow, and cancellation is polled between presets only.
 */
package app.live.setup;

import android.content.Context;

import app.ext.HexDumpKt;
import app.fixture.FixtureConfig;
import app.fixture.FixtureTypeInfo;
import app.fixture.FixtureIndex;
import app.fixture.Project;
import app.live.messages.Preset;
import app.util.ActivityTimer;
import app.util.AppLog;

import com.gartaro.alratro2.engine.Engine;
import com.gartaro.alratro2.model.xhl.XhlDriver;
import com.gartaro.mobileappkit.task.ATaskRunner;

import dmx.pipeline.ChannelState;
import dmx.pipeline.PipelineBuilder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import bralavel.BralaVel;

/**
 * Singleton that builds a stand-alone BralaVel by recording engine output for each selected
 * preset, one scene per preset.
 */
public final class ShowCreator {
    public static final ShowCreator INSTANCE = new ShowCreator();
    /**
     * When true, each recorded step is logged with the first 128 characters of its hex dump.
     */
    private static final boolean debug = false;

    private ShowCreator() {
    }

    /**
     * list is not null-checked and may be null; it flows unchanged to applyPresetChannels. The
     * timer logs three phase boundaries: start of creation, the switch to checking, and the end of
     * checking.
     */
    public final BralaVel.Fixture createStandAloneShow(Context context, ATaskRunner.CancellationToken taskContext, Project project, FixtureIndex fixtureLookups, List<FixtureTypeInfo> list, int[] selectedPresetIndexArray, boolean analyse, Engine engine, XhlDriver xhlAgent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(taskContext, "taskContext");
        Intrinsics.checkNotNullParameter(project, "project");
        Intrinsics.checkNotNullParameter(fixtureLookups, "fixtureLookups");
        Intrinsics.checkNotNullParameter(selectedPresetIndexArray, "selectedPresetIndexArray");
        Intrinsics.checkNotNullParameter(engine, "engine");
        Intrinsics.checkNotNullParameter(xhlAgent, "xhlAgent");
        ActivityTimer timer = new ActivityTimer();
        ActivityTimer.logTransition$default(timer, null, "Create stand-alone show", 1, null);
        BralaVel show = createShowBuilder(context, taskContext, project, fixtureLookups, list, selectedPresetIndexArray, engine);
        timer.logTransition("Create stand-alone show", "Create and analyse NSA show");
        // analyse is passed straight through, and the show is complete here, including scenes
        // added before any cancellation.
        BralaVel.Fixture result = xhlAgent.checkShow(show, analyse);
        ActivityTimer.logTransition$default(timer, "Create and analyse NSA show", null, 2, null);
        return result;
    }

    private final BralaVel createShowBuilder(final Context context, final ATaskRunner.CancellationToken shouldCancel, final Project project, final FixtureIndex fixtureLookups, final List<FixtureTypeInfo> list, final int[] selectedPresetIndexArray, final com.gartaro.alratro2.engine.Engine engine) {
        BralaVel bralaVel = BralaVel.FACTORY.create(fixtureLookups.getCount() + 1,
                show -> createShowBuilder$lambda$0(engine, selectedPresetIndexArray, shouldCancel, project, context, fixtureLookups, list, (BralaVel) show));
        return bralaVel;
    }

    private static final Unit createShowBuilder$lambda$0(com.gartaro.alratro2.engine.Engine engine, int[] selectedPresetIndexArray, ATaskRunner.CancellationToken shouldCancel, Project project, Context context, FixtureIndex fixtureLookups, List list, BralaVel $this$createShow) {
        Intrinsics.checkNotNullParameter($this$createShow, "$this$createShow");
        // Adds one channel per engine fixture, in engine order, each carrying that fixture's
        // active and selected state.
        for (ChannelState channelState : (List<ChannelState>) engine.getFixtures()) {
            $this$createShow.addChannel(channelState.getActive(), channelState.getSelected());
        }
        $this$createShow.addZone("Global",
                zone -> createShowBuilder$lambda$0$lambda$6(selectedPresetIndexArray, shouldCancel, project, context, engine, fixtureLookups, list, (BralaVel.Zone) zone));
        // Called once after addZone returns, not once per scene; each scene starts its own
        // recording through startRecording.
        engine.stopRecording();
        return Unit.INSTANCE;
    }

    private static final Unit createShowBuilder$lambda$0$lambda$6(int[] selectedPresetIndexArray, ATaskRunner.CancellationToken shouldCancel, Project project, Context context, Engine engine, FixtureIndex fixtureLookups, List list, BralaVel.Zone globalZone) {
        Intrinsics.checkNotNullParameter(globalZone, "$this$globalZone");
        // Presets are recorded in array order, so a repeated index produces a repeated scene.
        for (int it : selectedPresetIndexArray) {
            // Cancellation takes effect only between presets: scenes already added stay in the
            // show, and no further ones are added.
            if (shouldCancel.isCancelled()) {
                break;
            }
            // The loaded config supplies only the name, used for both the scene title and the
            // recording. The pipeline values are loaded again by index in applyParameters.
            FixtureConfig fixtureConfig = project.getPreset(context, it);
            globalZone.addScene(fixtureConfig.getName(),
                    scene -> createShowBuilder$lambda$0$lambda$6$lambda$3(engine, fixtureConfig, context, project, it, fixtureLookups, list, (BralaVel.Zone.Scene) scene));
        }
        return Unit.INSTANCE;
    }

    private static final Unit createShowBuilder$lambda$0$lambda$6$lambda$3(final com.gartaro.alratro2.engine.Engine engine, FixtureConfig preset, final Context context, final Project project, final int it, final FixtureIndex fixtureLookups, final List list, BralaVel.Zone.Scene $this$scene) {
        Intrinsics.checkNotNullParameter($this$scene, "$this$scene");
        // Arguments: the recording name, a callback that sets up the pipeline from preset index
        // it, the fixture count, a fixed 0.04f, a callback for each emitted step, and an index
        // callback whose value is discarded.
        engine.startRecording(preset.getName(),
                builder -> applyParameters(context, project, it, fixtureLookups, list, (PipelineBuilder) builder), engine.getFixtures().size(), 0.04f,
                (fadeTime, holdTime, dmxValues) -> createShowBuilder$lambda$0$lambda$6$lambda$3$lambda$1$lambda$2($this$scene, (Long) fadeTime, (Long) holdTime, (byte[]) dmxValues),
                index -> ignoreIndex((Integer) index));
        return Unit.INSTANCE;
    }

    private static final Unit applyParameters(Context context, Project project, int it, FixtureIndex fixtureLookups, List list, PipelineBuilder mutablePipelineParameters) {
        Intrinsics.checkNotNullParameter(mutablePipelineParameters, "mutablePipelineParameters");
        // A fresh Preset is built for each recording and filled from the project's stored preset
        // at index it; all parameter groups are then applied from it.
        Preset defaults = new Preset(context, project, null, 4, null);
        defaults.loadFromProject(context, project, it);
        ShowParametersKt.applyAllParameters(mutablePipelineParameters, project, defaults, fixtureLookups, list);
        return Unit.INSTANCE;
    }

    private static final Unit createShowBuilder$lambda$0$lambda$6$lambda$3$lambda$1$lambda$2(BralaVel.Zone.Scene scene, long fadeTime, long holdTime, byte[] dmxValues) {
        Intrinsics.checkNotNullParameter(dmxValues, "dmxValues");
        if (debug) {
            String hexDump = HexDumpKt.hexDump$default(dmxValues, false, false, 3, null);
            String key = hexDump.substring(0, 128);
            Intrinsics.checkNotNullExpressionValue(key, "substring(...)");
            AppLog.debug("ShowCreator", "Step : fadeTime = " + fadeTime + " ms, holdTime = " + holdTime + ", dmxValues = " + key);
        }
        // Steps are appended in the order the engine emits them, each with its fade and hold times
        // (milliseconds, per the log text) and the raw DMX bytes.
        scene.addStep(fadeTime, holdTime, dmxValues);
        return Unit.INSTANCE;
    }

    /**
     * Accepts the index reported by the engine and does nothing with it.
     */
    private static final Unit ignoreIndex(int it) {
        return Unit.INSTANCE;
    }
}
