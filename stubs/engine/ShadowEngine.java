package engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A stand-in for the engine's native library (lrfengine), for runs and tests: a Robolectric
 * shadow of com.gartaro.alratro2.engine.Engine that implements each native method the Engine
 * declares with the smallest behaviour the app's Kotlin/Java engine logic needs.
 *
 * - nativeSetFixtureData / nativeSetPipelineParameters keep what they are given (read back with
 *   lastFixtureData / lastPipelineParameters).
 * - nativeTick writes a DMX frame (4 universes of 512 channels) into the buffer it gets: each
 *   fixture channel slot (fixture base + main channel) gets a value from its attribute and the
 *   pipeline parameters (intensity for dimmers, the first static colour for colour channels,
 *   the pan/tilt centre for pan/tilt; dimmers at full with the blinder flag (1024)), then the
 *   pipeline's DMX channel map overrides slots.
 * - The beat detector reports a beat when a block's energy rises well above its running
 *   average, and a BPM from the spacing of the last beats.
 * - Recording returns one 40 ms step per tick of the fade time (at least one), each step being
 *   the frame the recorded parameters give; frames are kept (recordedFrames).
 */
@Implements(className = "com.gartaro.alratro2.engine.Engine")
public class ShadowEngine {
    public static final int FRAME_SIZE = 2048;
    private static final int SPECIAL_BREAK = 255556890;

    private static byte[] fixtureData;
    private static byte[] pipelineParameters;
    private static byte[] lastOutput = new byte[FRAME_SIZE];
    private static long tickCount;
    private static final List<Long> syncPulses = new ArrayList<>();
    private static byte[] recordingParameters;
    private static int recordingSteps;
    private static int recordingStep;
    private static final List<byte[]> recordedFrames = new ArrayList<>();
    private static double energyAverage;
    private static long lastBeatMicros;
    private static float bpm;

    // Read back -------------------------------------------------------------------------------

    public static synchronized byte[] lastFixtureData() {
        return fixtureData;
    }

    public static synchronized byte[] lastPipelineParameters() {
        return pipelineParameters;
    }

    /** The last pipeline parameters as the frame reads them, or null before any. */
    public static synchronized Params lastParams() {
        return pipelineParameters != null ? Params.read(pipelineParameters) : null;
    }

    public static synchronized byte[] lastOutput() {
        return lastOutput.clone();
    }

    public static synchronized long tickCount() {
        return tickCount;
    }

    public static synchronized List<byte[]> recordedFrames() {
        return new ArrayList<>(recordedFrames);
    }

    // Natives ---------------------------------------------------------------------------------

    @Implementation
    protected static synchronized void nativeInitialiseEngine(long nowMicros) {
        fixtureData = null;
        pipelineParameters = null;
        tickCount = 0;
        syncPulses.clear();
        recordedFrames.clear();
        energyAverage = 0;
        lastBeatMicros = 0;
        bpm = 0;
    }

    @Implementation
    protected static synchronized int nativeTick(long nowMicros, byte[] sceneBuffer) {
        byte[] frame = render(pipelineParameters);
        System.arraycopy(frame, 0, sceneBuffer, 0, Math.min(frame.length, sceneBuffer.length));
        lastOutput = frame;
        tickCount++;
        return 0;
    }

    @Implementation
    protected static synchronized int nativeSetFixtureData(byte[] data) {
        try {
            parseFixtures(data);
        } catch (RuntimeException e) {
            return -2; // ERROR_INVALID_PACKED_DATA
        }
        fixtureData = data.clone();
        return 0;
    }

    @Implementation
    protected static synchronized int nativeSetPipelineParameters(byte[] packed, long nowMicros, long pulseMicros, int pulseCount) {
        pipelineParameters = packed.clone();
        return 0;
    }

    @Implementation
    protected static synchronized void nativeOnAveragedSyncPulse(long nowMicros, long[] resultArray) {
        syncPulses.add(nowMicros);
        while (syncPulses.size() > 8) {
            syncPulses.remove(0);
        }
        int n = syncPulses.size();
        long last = n >= 2 ? syncPulses.get(n - 1) - syncPulses.get(n - 2) : 0L;
        long average = n >= 2 ? (syncPulses.get(n - 1) - syncPulses.get(0)) / (n - 1) : 0L;
        resultArray[0] = last;
        resultArray[1] = average;
    }

    @Implementation
    protected static int nativeRecordingCompressorSize() {
        return 64;
    }

    @Implementation
    protected static synchronized long nativeRecordingStart(byte[] compressor, byte[] parameters, int sceneLength, byte[] selectedFlags, float fadeTime) {
        recordingParameters = parameters.clone();
        recordingSteps = Math.max(1, Math.round(fadeTime * 25f));
        recordingStep = 0;
        recordedFrames.clear();
        return recordingSteps * 40000L;
    }

    @Implementation
    protected static synchronized long nativeRecordingStep(byte[] compressor, byte[] dest) {
        if (recordingParameters == null || recordingStep >= recordingSteps) {
            return 0L;
        }
        byte[] frame = render(recordingParameters);
        System.arraycopy(frame, 0, dest, 0, Math.min(frame.length, dest.length));
        recordedFrames.add(frame);
        recordingStep++;
        // High 32 bits: this step's duration (ms); low 32 bits: the time before it (ms).
        return (40L << 32) | (40L * (recordingStep - 1));
    }

    @Implementation
    protected static synchronized void nativeRecordingStop() {
        recordingParameters = null;
        recordingSteps = 0;
        recordingStep = 0;
    }

    @Implementation
    protected static synchronized void nativeGetParametersString(byte[] dest) {
        writeString(dest, "{\"pipelineParametersSize\":" + (pipelineParameters != null ? pipelineParameters.length : 0)
                + ",\"ticks\":" + tickCount + "}");
    }

    @Implementation
    protected static synchronized void nativeGetFeaturesString(byte[] dest) {
        int fixtures = fixtureData != null ? parseFixtures(fixtureData).size() : 0;
        writeString(dest, "{\"engine\":\"stand-in\",\"fixtures\":" + fixtures + ",\"universes\":4}");
    }

    @Implementation
    protected static synchronized void nativeBeatDetectorInitialise(long nowMicros, int windowSizeInMs) {
        energyAverage = 0;
        lastBeatMicros = 0;
        bpm = 0;
    }

    @Implementation
    protected static synchronized long nativeBeatDetectorOnAudioData(long nowMicros, float[] sourceFrames, int sampleRate, float[] outBeat, float[] outFeatures) {
        double energy = 0;
        for (float sample : sourceFrames) {
            energy += sample * sample;
        }
        energy = sourceFrames.length > 0 ? energy / sourceFrames.length : 0;
        boolean beat = energyAverage > 0 && energy > 1.5 * energyAverage && nowMicros - lastBeatMicros > 250000L;
        energyAverage = energyAverage == 0 ? energy : energyAverage * 0.9 + energy * 0.1;
        long result = 0L;
        if (beat) {
            if (lastBeatMicros > 0) {
                float instant = 60000000f / (nowMicros - lastBeatMicros);
                bpm = bpm == 0 ? instant : bpm * 0.7f + instant * 0.3f;
            }
            lastBeatMicros = nowMicros;
            result = nowMicros;
        }
        outBeat[0] = bpm;
        if (outFeatures != null && outFeatures.length > 0) {
            outFeatures[0] = (float) Math.sqrt(energy);
        }
        return result;
    }

    // The frame -------------------------------------------------------------------------------

    /** One composite channel of the fixture data: its slot and its attribute code. */
    static final class Slot {
        final int slot;
        final int attribute;

        Slot(int slot, int attribute) {
            this.slot = slot;
            this.attribute = attribute;
        }
    }

    private static byte[] render(byte[] parameters) {
        byte[] frame = new byte[FRAME_SIZE];
        Params p = parameters != null ? Params.read(parameters) : new Params();
        if (fixtureData != null) {
            for (Slot s : parseFixtures(fixtureData)) {
                if (s.slot >= 0 && s.slot < FRAME_SIZE) {
                    frame[s.slot] = (byte) Math.round(255f * valueFor(s.attribute, p));
                }
            }
        }
        for (int[] entry : p.channelMap) {
            if (entry[0] >= 0 && entry[0] < FRAME_SIZE) {
                frame[entry[0]] = (byte) entry[1];
            }
        }
        return frame;
    }

    private static float valueFor(int attribute, Params p) {
        float[] colour = p.staticColour;
        switch (attribute) {
            case 52: // BRIGHTNESS
            case 53: // DIMMER
                return (p.flags & 1024) != 0 ? 1f : p.intensity;
            case 10: return colour[0]; // RED
            case 11: return colour[1]; // GREEN
            case 12: return colour[2]; // BLUE
            case 13: return colour[3]; // AMBER
            case 14: return colour[4]; // UV
            case 30: case 31: case 32: return colour[5]; // WHITE
            case 70: return p.panCenter; // PAN
            case 71: return p.tiltCenter; // TILT
            default:
                return 0f;
        }
    }

    /** Reads the fixture records FixtureDataBuilder.toByteArray writes. */
    static List<Slot> parseFixtures(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        List<Slot> slots = new ArrayList<>();
        int fixtures = b.getInt();
        for (int f = 0; f < fixtures; f++) {
            b.get(); // fixture id
            int base = b.getShort() & 0xffff; // channel count: the fixture's base slot
            b.getShort(); // beam count
            b.get(); // start address
            b.position(b.position() + 8); // x, y
            b.getShort(); // mode
            int composites = b.getInt();
            for (int c = 0; c < composites; c++) {
                int attribute = b.getShort() & 0xffff;
                int main = b.getShort();
                b.getShort(); // micro
                b.getLong(); // beam flags
                b.position(b.position() + 12 + 2 + 2 + 2 + 8); // index, range, pan value, scale, active preset, pan, tilt
                int presets = b.getInt();
                b.position(b.position() + presets * (2 + 2 + 2 + 4 + 16 + 32 + 4 + 4 + 4 + 1 + 1));
                if (main >= 0) {
                    slots.add(new Slot(base + main, attribute));
                }
            }
        }
        return slots;
    }

    /** The fields of PipelineParameters.serialize the frame uses. */
    public static final class Params {
        public int flags;
        public int direction;
        public int chaseMode;
        public final float[] headLevels = new float[32];
        public float intensity = 1f;
        float panCenter = 0.5f;
        float tiltCenter = 0.5f;
        float[] staticColour = {1f, 1f, 1f, 0f, 0f, 1f};
        final List<int[]> channelMap = new ArrayList<>();

        static Params read(byte[] data) {
            Params p = new Params();
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            b.getInt(); // max cycle length
            p.flags = b.getInt();
            p.intensity = fraction(b);
            b.getInt(); // mode
            b.getInt(); // colour index
            for (int head = 0; head < 32; head++) {
                p.headLevels[head] = fraction(b);
                b.position(b.position() + 12);
                for (int list = 0; list < 3; list++) {
                    int n = b.getInt();
                    b.position(b.position() + 4 * n);
                }
            }
            b.position(b.position() + 5 + 8);
            expectBreak(b);
            p.panCenter = fraction(b);
            p.tiltCenter = fraction(b);
            b.position(b.position() + 2 + 4 + 6);
            expectBreak(b);
            int left = b.get() & 0xff;
            for (int i = 0; i < left; i++) {
                float[] colour = new float[6];
                for (int k = 0; k < 6; k++) {
                    colour[k] = fraction(b);
                }
                if (i == 0) {
                    p.staticColour = colour;
                }
            }
            p.direction = b.get();
            b.position(b.position() + 2 + 4 + 6);
            int right = b.get() & 0xff;
            b.position(b.position() + 12 * right);
            expectBreak(b);
            p.chaseMode = b.get();
            b.position(b.position() + 1 + 4 + 6);
            expectBreak(b);
            b.position(b.position() + 9 * 2);
            expectBreak(b);
            int n = b.getShort() & 0xffff;
            for (int i = 0; i < n; i++) {
                int key = b.getShort() & 0xffff;
                int value = b.get() & 0xff;
                p.channelMap.add(new int[] {key, value});
            }
            return p;
        }

        private static float fraction(ByteBuffer b) {
            return (b.getShort() & 0xffff) / 1024f;
        }

        private static void expectBreak(ByteBuffer b) {
            if (b.getInt() != SPECIAL_BREAK) {
                throw new IllegalArgumentException("Pipeline parameters out of step");
            }
        }
    }

    private static void writeString(byte[] dest, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(bytes.length, dest.length - 1);
        System.arraycopy(bytes, 0, dest, 0, n);
        Arrays.fill(dest, n, Math.min(n + 1, dest.length), (byte) 0);
    }
}
