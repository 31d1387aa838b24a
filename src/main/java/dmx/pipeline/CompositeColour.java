/*
 * An immutable mix of six light components, red, green, blue, amber, UV and white, stored as
 * floats. Constructors build one from floats as given, from ints scaled by a single factor, or
 * from an Android packed colour that supplies RGB while a template supplies amber, UV and white.
 * Masked constructors pick defaults or template values by bit, and copy uses one of them to
 * duplicate every component. Parcelable support writes the six floats in a fixed order that
 * createFromParcel reads back in the same order.
 */
package dmx.pipeline;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.Copyable;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class CompositeColour implements Parcelable, Copyable {

    private final float red;
    private final float green;
    private final float blue;
    private final float amber;
    private final float uv;
    private final float white;

    /**
     * Android's Parcelable mechanism finds the creator through a public static field named
     * CREATOR.
     */
    public static final Creator<CompositeColour> CREATOR = new CompositeColourCreator();
    public static final Companion Companion = new Companion(null);

    /**
     * Preset instances can be shared because every field is final; of these, only BLACK and RED
     * have getters.
     */
    private static final CompositeColour BLACK = new CompositeColour(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    private static final CompositeColour RED = new CompositeColour(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    private static final CompositeColour YELLOW = new CompositeColour(1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    private static final CompositeColour GREEN = new CompositeColour(0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    private static final CompositeColour CYAN = new CompositeColour(0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
    private static final CompositeColour BLUE = new CompositeColour(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f);
    private static final CompositeColour MAGENTA = new CompositeColour(1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f);

    private static final CompositeColour WHITE = new CompositeColour(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);

    private static final CompositeColour AMBER = new CompositeColour(0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
    private static final CompositeColour UV = new CompositeColour(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    private static final CompositeColour WARM_WHITE = new CompositeColour(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f);

    public static final class CompositeColourCreator implements Creator {
        @Override
        public final CompositeColour createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, so the six reads land in red, green, blue,
            // amber, UV, white order, matching writeToParcel.
            return new CompositeColour(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat());
        }

        @Override
        public final CompositeColour[] newArray(int i) {
            // Returns an array of the requested size with every slot null.
            return new CompositeColour[i];
        }
    }

    public static final CompositeColour getBlackColour() {
        return BLACK;
    }

    public static final CompositeColour getRedColour() {
        return RED;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final CompositeColour getBlackColour() {
            return CompositeColour.getBlackColour();
        }

        public final CompositeColour getRedColour() {
            return CompositeColour.getRedColour();
        }
    }

    public final float getRed() {
        return this.red;
    }

    public final float getGreen() {
        return this.green;
    }

    public final float getBlue() {
        return this.blue;
    }

    public final float getAmber() {
        return this.amber;
    }

    public final float getUv() {
        return this.uv;
    }

    public final float getWhite() {
        return this.white;
    }

    /**
     * Components come only from the float arguments; the template is null-checked but none of its
     * fields are read here.
     */
    public CompositeColour(CompositeColour templateCompositeColour, float red, float green, float blue, float amber, float uv, float white) {
        Intrinsics.checkNotNullParameter(templateCompositeColour, "templateCompositeColour");
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.amber = amber;
        this.uv = uv;
        this.white = white;
    }

    @Override
    public CompositeColour copy(HashMap hashMap) {
        // Mask 126 = 2 + 4 + 8 + 16 + 32 + 64 sets all six component bits, so every value comes
        // from this and the 0.0f arguments are ignored; hashMap is not read.
        return new CompositeColour(this, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 126, null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeFloat(this.red);
        parcel.writeFloat(this.green);
        parcel.writeFloat(this.blue);
        parcel.writeFloat(this.amber);
        parcel.writeFloat(this.uv);
        parcel.writeFloat(this.white);
    }

    // Each set bit of the mask takes that component from the template instead
    public CompositeColour(CompositeColour compositeColour, float f, float f2, float f3, float f4, float f5, float f6, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 is never tested, so component bits start at 2: a mask of 66 takes red and white
        // from the template and the other four from the arguments.
        this(compositeColour, (i & 2) != 0 ? compositeColour.red : f, (i & 4) != 0 ? compositeColour.green : f2, (i & 8) != 0 ? compositeColour.blue : f3, (i & 16) != 0 ? compositeColour.amber : f4, (i & 32) != 0 ? compositeColour.uv : f5, (i & 64) != 0 ? compositeColour.white : f6);
    }

    /**
     * Each int is multiplied by the same constant with no clamping, so an input outside the
     * expected range gives a float outside the matching range.
     */
    public CompositeColour(int red, int green, int blue, int amber, int uv, int white) {
        this(((float) red) * 0.003921569f, ((float) green) * 0.003921569f, ((float) blue) * 0.003921569f, ((float) amber) * 0.003921569f, ((float) uv) * 0.003921569f, ((float) white) * 0.003921569f);
    }

    public CompositeColour(int i, int i2, int i3, int i4, int i5, int i6, int i7, DefaultConstructorMarker defaultConstructorMarker) {
        // Here bits 1 through 32 map to the six arguments in order, and a set bit substitutes 0:
        // i7 = 63 zeroes every component.
        this((i7 & 1) != 0 ? 0 : i, (i7 & 2) != 0 ? 0 : i2, (i7 & 4) != 0 ? 0 : i3, (i7 & 8) != 0 ? 0 : i4, (i7 & 16) != 0 ? 0 : i5, (i7 & 32) != 0 ? 0 : i6);
    }

    /**
     * Stores values exactly as given; no component is range-checked or clamped.
     */
    public CompositeColour(float red, float green, float blue, float amber, float uv, float white) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.amber = amber;
        this.uv = uv;
        this.white = white;
    }

    public CompositeColour(CompositeColour templateCompositeColour, int color) {
        // Color.red, green and blue extract 0–255 channels from the packed int, ignoring alpha,
        // and dividing by 255 maps them to 0–1: 0xFF8000 gives red 1.0, green about 0.502 and blue
        // 0.
        this(((float) Color.red(color)) / 255.0f, ((float) Color.green(color)) / 255.0f, ((float) Color.blue(color)) / 255.0f, templateCompositeColour.amber, templateCompositeColour.uv, templateCompositeColour.white);
        Intrinsics.checkNotNullParameter(templateCompositeColour, "templateCompositeColour");
    }
}
