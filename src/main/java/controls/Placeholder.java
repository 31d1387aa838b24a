package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A reserved slot for an effect parameter readout next to an effect wheel. The home screen looks
 * the readouts up but shows nothing in them.
 */
public final class Placeholder extends View {
    public Placeholder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
