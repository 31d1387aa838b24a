package resources;

import com.gartaro.alratro2.R;

// String ids of the cloud account screen's no-network alert (AccountWebController).
public abstract class AppResources {
    public static final int noNetworkTitle = R.string.no_network_title;
    public static final int noNetworkMessage = R.string.no_network_message;
    public static final int dismissButton = R.string.dismiss;
}
