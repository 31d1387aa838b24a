/*
 * Resolves string, plural and colour resources through the application context, or through the
 * given context when that has none. Each method is a single lookup, so an unknown id raises the
 * platform's Resources.NotFoundException.
 */
package app.core;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reads string resources with the application context, so agents that outlive an activity can
 * resolve texts.
 */
public final class ResourceReader {
    private final Context context;

    public ResourceReader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public final String getString(int resId) {
        return this.context.getString(resId);
    }

    public final String getFormattedString(int resId, Object... formatArgs) {
        return this.context.getString(resId, formatArgs);
    }

    public final int getColor(int resId) {
        return androidx.core.content.ContextCompat.getColor(this.context, resId);
    }

    /**
     * Only picks the plural form for quantity; the text is not formatted, so a placeholder such as
     * %d stays in the result.
     */
    public final String getQuantityString(int resId, int quantity) {
        return this.context.getResources().getQuantityString(resId, quantity);
    }
}
