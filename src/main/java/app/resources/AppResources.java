package app.resources;

import com.gartaro.alratro2.R;

// String ids of the cloud settings (CloudAuthUrls): the fallbacks when a string is looked up by name.
public abstract class AppResources {
   public static final int UNDEFINED_STRING = R.string.mobileappkit_undefined_string;
   public static final int PREFERENCES_FILE_NAME = R.string.mobileappkit_cloud_preferences_file_name;
   public static final int REDIRECT_SCHEME = R.string.mobileappkit_cloud_redirect_scheme;
   public static final int REDIRECT_HOST = R.string.mobileappkit_cloud_redirect_host;
}
