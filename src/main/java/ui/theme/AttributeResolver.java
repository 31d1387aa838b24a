/*
 * Looks up theme attributes through the context's theme and offers the result in three styles.
 * resolveTypedValue returns a nullable TypedValue. The typed getters fall back to a default when
 * the attribute is missing or has another type. The require methods throw IllegalArgumentException
 * naming the caller and the attribute resource. Every other helper reaches resolveTypedValue,
 * directly or through requireTypedValue.
 */
package ui.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/** Utils for resolving theme attributes. */
public abstract class AttributeResolver {

    public static TypedValue resolveTypedValue(Context context, int attr) {
        TypedValue value = new TypedValue();

        // Passing true follows references, so an attribute that points to another resource yields
        // that resource's final value.
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return null;
        }

        return value;
    }

    public static boolean getBoolean(Context context, int attr, boolean def) {
        TypedValue value = resolveTypedValue(context, attr);

        // A missing attribute and a non-boolean type both fall back to def.
        if (value == null || value.type != TypedValue.TYPE_INT_BOOLEAN) {
            return def;
        }

        // Any non-zero data counts as true.
        return value.data != 0;
    }

    public static int getIntOrDefault(Context context, int attr, int def) {
        TypedValue value = resolveTypedValue(context, attr);

        // Only decimal integers qualify; a hex integer or a dimension returns def even though it
        // carries data.
        if (value == null || value.type != TypedValue.TYPE_INT_DEC) {
            return def;
        }

        return value.data;
    }

    public static int requireIntValue(Context context, int attr, String name) {
        TypedValue value = requireTypedValue(context, attr, name);

        // data is returned with no type check, so for a color or dimension the packed raw value
        // comes back as it is.
        return value.data;
    }

    public static TypedValue requireTypedValue(Context context, int attr, String name) {
        TypedValue value = resolveTypedValue(context, attr);

        if (value == null) {
            // getResourceName turns the attribute id into a readable resource name for the
            // message.
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app"
                                    + " theme. You can either set the attribute in your theme or"
                                    + " update your theme to inherit from Theme.MaterialComponents"
                                    + " (or a descendant).",
                            name, context.getResources().getResourceName(attr)));
        }

        return value;
    }

    public static TypedValue requireViewTypedValue(View view, int attr) {
        // The view's canonical class name becomes the name shown in the exception message.
        return requireTypedValue(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
