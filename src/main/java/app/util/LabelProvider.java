/*
 * One method returning a label String for a given Android Context.
 */
package app.util;

import android.content.Context;

public interface LabelProvider {

	String resolveLabel(Context context);

}
