/*
 * Keeps three credential values in encrypted form, each paired with the same secret key. Nothing
 * is decrypted when the object is built. EncryptedProperty.decrypt calls Companion.decrypt, which
 * Base64-decodes the key and hands the bytes to Decryptor.
 */
package app.cloud;

import android.util.Base64;

import app.crypto.Decryptor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CloudCredentials {
   public static final CloudCredentials.Companion Companion = new CloudCredentials.Companion((DefaultConstructorMarker)null);
   private final EncryptedProperty apiKey;
   private final EncryptedProperty clientId;
   private final EncryptedProperty clientSecret;

   public CloudCredentials(String secretKey, String apiKey, String clientId, String clientSecret) {
      Intrinsics.checkNotNullParameter(secretKey, "secretKey");
      Intrinsics.checkNotNullParameter(apiKey, "apiKey");
      Intrinsics.checkNotNullParameter(clientId, "clientId");
      Intrinsics.checkNotNullParameter(clientSecret, "clientSecret");
      // A wrong key or a bad value therefore shows up only when decrypt is first called.
      this.apiKey = new EncryptedProperty(apiKey, secretKey);
      this.clientId = new EncryptedProperty(clientId, secretKey);
      this.clientSecret = new EncryptedProperty(clientSecret, secretKey);
   }

   public final EncryptedProperty getApiKey() {
      return this.apiKey;
   }

   public final EncryptedProperty getClientId() {
      return this.clientId;
   }

   public final EncryptedProperty getClientSecret() {
      return this.clientSecret;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      // The secret key is Base64 encoded
      public final String decrypt(String propertyValue, String secretKey) {
         Intrinsics.checkNotNullParameter(propertyValue, "propertyValue");
         Intrinsics.checkNotNullParameter(secretKey, "secretKey");
         // Flag 0 is Base64.DEFAULT. The decoded bytes, not the key text, are what Decryptor
         // receives.
         byte[] key = Base64.decode(secretKey, 0);
         Decryptor decryptor = Decryptor.INSTANCE;
         String decrypted;
         Intrinsics.checkNotNull(key);
         decrypted = decryptor.decrypt(propertyValue, key);
         return decrypted;
      }
   }
}
