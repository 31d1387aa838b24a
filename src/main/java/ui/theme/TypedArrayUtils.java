/*
 * Reads styled attribute values from a TypedArray or an AppCompat TintTypedArray. For color state
 * lists and drawables, a resource id is first loaded through AppCompatResources, and the array's
 * own getter is only the fallback. getDimensionPixelSize also follows a theme-attribute reference
 * through the context's theme. The remaining helpers choose between two attribute indexes, wrap a
 * context in a theme named by an attribute, and compare the font scale against fixed thresholds.
 */
package ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;

public abstract class TypedArrayUtils {

    public static ColorStateList getColorStateList(Context ctx, TypedArray a, int i) {
        if (a.hasValue(i)) {
            // An inline color rather than a resource reference gives id 0 here, so it skips to the
            // array's own getter.
            int id = a.getResourceId(i, 0);

            if (id != 0) {
                ColorStateList cs = AppCompatResources.getColorStateList(ctx, id);

                if (cs != null) {
                    return cs;
                }
            }
        }

        // Also reached when the attribute is absent, in which case TypedArray returns null.
        return a.getColorStateList(i);
    }

    /**
     * Same fallback order as the TypedArray overload: a non-zero id with a non-null ResourceCompat
     * result wins, otherwise a.getColorStateList(i) is returned.
     */
    public static ColorStateList getColorStateList(Context ctx, TintTypedArray a, int i) {
        if (a.hasValue(i)) {
            int id = a.getResourceId(i, 0);

            if (id != 0) {
                ColorStateList cs = AppCompatResources.getColorStateList(ctx, id);

                if (cs != null) {
                    return cs;
                }
            }
        }

        return a.getColorStateList(i);
    }

    public static int getDimensionPixelSize(Context ctx, TypedArray a, int i, int def) {
        TypedValue v = new TypedValue();

        // The value points to a theme attribute: resolve it against the current theme.
        if (a.getValue(i, v) && v.type == TypedValue.TYPE_ATTRIBUTE) {
            // A one-entry attribute array puts the resolved value at index 0, which the next line
            // reads.
            TypedArray remapped = ctx.getTheme().obtainStyledAttributes(new int[] {v.data});
            // def is returned when the theme does not define the referenced attribute.
            int size = remapped.getDimensionPixelSize(0, def);
            // The styled array must be recycled, and only after the size has been read from it.
            remapped.recycle();

            return size;
        }

        // This covers plain dimensions as well as unset attributes, which give def.
        return a.getDimensionPixelSize(i, def);
    }

    public static Drawable getDrawable(Context ctx, TypedArray a, int i) {
        if (a.hasValue(i)) {
            int id = a.getResourceId(i, 0);

            if (id != 0) {
                // A drawable that AppCompatResources cannot load falls through to a.getDrawable
                // instead of returning null.
                Drawable d = AppCompatResources.getDrawable(ctx, id);

                if (d != null) {
                    return d;
                }
            }
        }

        return a.getDrawable(i);
    }

    static int getIndexIfPresent(TypedArray a, int with, int without) {
        // Returns an index, not a value: if with is unset, without is returned even when it is
        // unset too, and reading it then yields the caller's default.
        return a.hasValue(with) ? with : without;
    }

    public static ContextThemeWrapper createThemeWrapper(Context ctx, TypedArray a, int i) {
        if (a.hasValue(i)) {
            int id = a.getResourceId(i, 0);

            if (id != 0) {
                // The attribute's resource id is used as the theme for the wrapper; an unset
                // attribute or id 0 returns null instead.
                return new ContextThemeWrapper(ctx, id);
            }
        }

        return null;
    }

    public static boolean isLargeFont(Context ctx) {
        // The threshold is inclusive, so a fontScale of exactly 1.3 counts as large.
        return ctx.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFont(Context ctx) {
        // Any scale of 2.0 or more is both large and extra large, because both checks use >=.
        return ctx.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
