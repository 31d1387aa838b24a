/*
 * Builds the web addresses and header values for cloud sign-in, sign-out and account deletion, and
 * reads the app's required string resources for the preferences file and the redirect address.
 * Each address builder appends its parameters to a StringBuilder as given, then passes the result
 * through cloudUrl. The scope string is computed once in the static block and shared by the
 * authorize and sign-out addresses. Every resource lookup goes through getStringResource, which
 * fails when a resource still holds the placeholder value.
 */
package app.cloud;

import android.content.Context;
import android.net.Uri;

import app.ext.JoinKt;
import app.resources.AppResources;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class CloudAuthUrls {
   public static final CloudAuthUrls INSTANCE = new CloudAuthUrls();
   private static final String scopes;
   private static final String[] prompts;

   static {
      // Joins the three scope names with JoinKt.join's default arguments. authorizeUrl and
      // signOutUrl both insert this one value after "&scope=".
      scopes = JoinKt.join$default(new String[]{"profile", "ssl", "files"}, false, null, 3, null);
      String[] promptValues = new String[]{"login", "select_account"};
      prompts = promptValues;
   }

   private CloudAuthUrls() {
   }

   /**
    * Returns the shared static array itself, so a change to an element is seen by every caller.
    */
   public final String[] getPrompts() {
      return prompts;
   }

   public final String getScopes() {
      return scopes;
   }

   public final String bearerToken(String accessToken) {
      Intrinsics.checkNotNullParameter(accessToken, "accessToken");
      // Gives an Authorization header value; for example, token "abc" gives "Bearer abc".
      return "Bearer " + accessToken;
   }

   public final String apiKeyHeader(String apiKey) {
      Intrinsics.checkNotNullParameter(apiKey, "apiKey");
      return "Key " + apiKey;
   }

   public final String deleteAccountUrl(String accessToken, String clientId, String redirectUri) {
      Intrinsics.checkNotNullParameter(accessToken, "accessToken");
      Intrinsics.checkNotNullParameter(clientId, "clientId");
      Intrinsics.checkNotNullParameter(redirectUri, "redirectUri");
      StringBuilder url = new StringBuilder();
      url.append("https://account-site.example/delete-account/?token=");
      url.append(accessToken);
      url.append("&client_id=");
      url.append(clientId);
      url.append("&redirect_uri=");
      url.append(redirectUri);
      // Only the query is built here, and cloudUrl may still replace the scheme and host.
      return cloudUrl(url.toString());
   }

   public final String authorizeUrl(String clientId, String redirectUri, String state, boolean bpcClaim) {
      Intrinsics.checkNotNullParameter(clientId, "clientId");
      Intrinsics.checkNotNullParameter(redirectUri, "redirectUri");
      Intrinsics.checkNotNullParameter(state, "state");
      StringBuilder url = new StringBuilder();
      url.append("https://auth-server.example/oauth2/authorize?client_id=");
      url.append(clientId);
      url.append("&redirect_uri=");
      url.append(redirectUri);
      url.append("&response_type=code");
      url.append("&scope=");
      url.append(scopes);
      url.append("&state=");
      url.append(state);
      url.append("&bpc=");
      url.append(bpcClaim);
      return cloudUrl(url.toString());
   }

   public final String signOutUrl(String accessToken, String clientId, String redirectUri, String state) {
      Intrinsics.checkNotNullParameter(accessToken, "accessToken");
      Intrinsics.checkNotNullParameter(clientId, "clientId");
      Intrinsics.checkNotNullParameter(redirectUri, "redirectUri");
      Intrinsics.checkNotNullParameter(state, "state");
      StringBuilder url = new StringBuilder();
      url.append("https://auth-server.example/oauth2/token/signout?token=");
      url.append(accessToken);
      url.append("&client_id=");
      url.append(clientId);
      url.append("&redirect_uri=");
      url.append(redirectUri);
      url.append("&response_type=code");
      url.append("&scope=");
      url.append(scopes);
      url.append("&state=");
      url.append(state);
      url.append("&goto");
      return cloudUrl(url.toString());
   }

   /**
    * With the system property cloud.baseUrl set (e.g. "http://127.0.0.1:8080"), the address keeps
    * its path and query but goes to that server instead of the host written in the code; without
    * it the address is returned unchanged. Every cloud address passes through here.
    */
   public final String cloudUrl(String url) {
      Intrinsics.checkNotNullParameter(url, "url");
      String baseUrl = System.getProperty("cloud.baseUrl");
      if (baseUrl == null || baseUrl.isEmpty()) {
         return url;
      }
      // For an https address, indexOf("://") is 5, so the search starts at 8, past the host's
      // leading slashes, and pathStart is the slash that begins the path. With no "://" at all,
      // the search starts at index 2.
      int pathStart = url.indexOf('/', url.indexOf("://") + 3);
      // Trailing slashes of the base are stripped so that the path's own slash is not doubled. For
      // example, a base ending "8080/" plus "/oauth2/authorize?..." gives
      // "8080/oauth2/authorize?...". With no path slash, only the base is returned.
      return baseUrl.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
   }

   // Reads a required string resource and fails when the app still has the placeholder value
   public final String getStringResource(Context context, String stringResourceName, int defaultValue) {
      try {
         Intrinsics.checkNotNullParameter(context, "context");
         Intrinsics.checkNotNullParameter(stringResourceName, "stringResourceName");
         // The placeholder text comes from the shared UNDEFINED_STRING resource. defaultValue is
         // the resource id actually read, and stringResourceName is used only in the error
         // message.
         String undefinedValue = context.getString(AppResources.UNDEFINED_STRING);
         Intrinsics.checkNotNullExpressionValue(undefinedValue, "getString(...)");
         String value = context.getString(defaultValue);
         Intrinsics.checkNotNullExpressionValue(value, "getString(...)");
         if (Intrinsics.areEqual(value, undefinedValue)) {
            throw new Exception(stringResourceName + " must be defined as a string resource in your app");
         } else {
            return value;
         }
      } catch (Throwable thrown) {
         // Every failure, including the exception above, is rethrown as the same Throwable without
         // wrapping.
         throw sneakyThrow(thrown);
      }
   }

   public final String getPreferencesFileName(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return this.getStringResource(context, "mobileappkit_cloud_preferences_file_name", AppResources.PREFERENCES_FILE_NAME);
   }

   public final Uri getRedirectUri(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return Uri.parse(this.getRedirectUriString(context));
   }

   public final String getRedirectUriString(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      StringBuilder uri = new StringBuilder();
      uri.append(this.getStringResource(context, "mobileappkit_cloud_redirect_scheme", AppResources.REDIRECT_SCHEME));
      uri.append("://");
      uri.append(this.getStringResource(context, "mobileappkit_cloud_redirect_host", AppResources.REDIRECT_HOST));
      return uri.toString();
   }

   // Removes the WebView "wv" marker and the Version/ token from the user agent
   public final String cleanUserAgent(String originalUserAgent) {
      Intrinsics.checkNotNullParameter(originalUserAgent, "originalUserAgent");
      // Only the first match of each pattern changes. For example, "(Linux; Android 13; wv)"
      // becomes "(Linux; Android 13; )".
      String withoutWebViewMarker = Pattern.compile(";\\s*wv\\s*\\)").matcher(originalUserAgent).replaceFirst("; )");
      // For example, "Gecko) Version/4.0 Chrome/" becomes "Gecko) Chrome/".
      String cleaned = Pattern.compile("\\s+Version/\\S+\\s+").matcher(withoutWebViewMarker).replaceFirst(" ");
      Intrinsics.checkNotNull(cleaned);
      return cleaned;
   }

   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast lets any Throwable pass as it is. The RuntimeException return type is
      // never produced; it only lets callers write "throw sneakyThrow(...)".
      throw (T) thrown;
   }
}
