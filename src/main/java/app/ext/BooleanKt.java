/*
 * Maps a boolean to 1 for true and 0 for false, for callers that need a numeric flag.
 */
package app.ext;

public abstract class BooleanKt
{
    public static final int boolToInt(boolean $this$boolToInt) {
        int n;
        if ($this$boolToInt) {
            n = 1;
        }
        else {
            n = 0;
        }
        return n;
    }
}
