/*
 * A mutable pair of a boolean flag and a float value that can be copied and sent through Android
 * Parcels. The update methods apply only non-null arguments, so a caller can change one field and
 * leave the other. The parcel layout is the flag as an int, 1 or 0, followed by the float.
 * FlaggedFloatCreator reads the two values back in that same order.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FlaggedFloat implements Parcelable, Copyable {
   public static final FlaggedFloat.Companion Companion = new FlaggedFloat.Companion((DefaultConstructorMarker)null);
   public static final Parcelable.Creator<FlaggedFloat> CREATOR = new FlaggedFloatCreator();
   private boolean flag;
   private float value;

   public FlaggedFloat(boolean flag, float value) {
      this.flag = flag;
      this.value = value;
   }

   public FlaggedFloat(boolean flag, float value, int mask, DefaultConstructorMarker marker) {
      // Mask bit 1 sets flag to false and bit 2 sets value to 0 before delegating.
      this((mask & 1) != 0 ? false : flag, (mask & 2) != 0 ? 0.0F : value);
   }

   public final boolean getFlag() {
      return this.flag;
   }

   public final float getValue() {
      return this.value;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public final void setFlag(boolean flag) {
      this.flag = flag;
   }

   public final void updateFlag(Boolean flag) {
      if (flag != null) {
         this.flag = flag;
      }

   }

   public final void setValue(float value) {
      this.value = value;
   }

   @Override
   public FlaggedFloat copy(HashMap map) {
      // Returns a new instance with the same two fields. Both are primitives, so the copy shares
      // no state with the original.
      return new FlaggedFloat(this.flag, this.value);
   }

   public final void updateValue(Float value) {
      if (value != null) {
         this.value = value;
      }

   }

   public final void update(Boolean flag, Float value) {
      this.updateFlag(flag);
      this.updateValue(value);
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // This write order, int then float, must match the read order in createFromParcel.
      dest.writeInt(this.flag ? 1 : 0);
      dest.writeFloat(this.value);
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }

   public static final class FlaggedFloatCreator implements Parcelable.Creator {
      @Override
      public FlaggedFloat createFromParcel(Parcel parcel) {
         boolean flag;
         // Any nonzero int reads as true, so only 0 restores false.
         if (parcel.readInt() != 0) {
            flag = true;
         } else {
            flag = false;
         }

         return new FlaggedFloat(flag, parcel.readFloat());
      }

      @Override
      public FlaggedFloat[] newArray(int size) {
         return new FlaggedFloat[size];
      }
   }
}
