/*
 * Pairs one encrypted value with the key that opens it, and decrypts on demand through
 * CloudCredentials.Companion.
 */
package app.cloud;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EncryptedProperty {
   public static final EncryptedProperty.Companion Companion = new EncryptedProperty.Companion((DefaultConstructorMarker)null);
   private final String secret;
   private final String value;

   public EncryptedProperty(String propertyValue, String secretKey) {
      Intrinsics.checkNotNullParameter(propertyValue, "propertyValue");
      Intrinsics.checkNotNullParameter(secretKey, "secretKey");
      this.value = propertyValue;
      this.secret = secretKey;
   }

   /**
    * Each call decrypts again; the plain value is never stored in this object.
    */
   public final String decrypt() {
      return CloudCredentials.Companion.decrypt(this.value, this.secret);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
