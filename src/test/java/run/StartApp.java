package run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start command (README): runs the app from its launcher under Robolectric with the cloud
 * replacement server, printing what the screen shows as it goes. Not a test: surefire runs it only by
 * name, `mvn test -Dtest=StartApp [-Dseconds=N]`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun run = new AppRun(true);
        try {
            run.launch(null);
            run.run(1000L * Long.getLong("seconds", 20));
        } finally {
            run.stop();
        }
    }
}
