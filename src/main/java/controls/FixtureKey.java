package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * One key cell of the home screen's fixture key panel; the screen keeps twelve slots for them.
 */
public final class FixtureKey extends View {
    public FixtureKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
