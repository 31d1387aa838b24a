/*
 * Interface with two methods, each returning a j_2; one of them takes a boolean.
 */
package X1;

import H0.j_2;

public interface e_2 {
    j_2 a(boolean flag);

    j_2 getId();
}
