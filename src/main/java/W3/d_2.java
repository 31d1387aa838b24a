/*
 * Holds one b_2, built once at class initialization and returned by a().
 */
package W3;

import i3.D_2;

public abstract class d_2 {
    private static final b_2 a = new a_2(D_2.e(), D_2.e(), D_2.e(), D_2.e(), D_2.e(), false);

    public static final b_2 a() {
        return a;
    }
}
