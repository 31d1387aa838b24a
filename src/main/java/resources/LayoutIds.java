package resources;

import com.gartaro.alratro2.R;

// Layout ids of the cloud account screen (CloudAccountActivity).
public abstract class LayoutIds {
    public static final int insetLayout = R.layout.activity_cloud_account_inset;
    public static final int fullScreenLayout = R.layout.activity_cloud_account;
}
