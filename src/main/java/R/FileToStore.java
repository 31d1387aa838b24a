/*
 * Maps a File to a new w_2 built from scope.g() and that file; the Object overload casts its
 * argument to File, so any other type throws ClassCastException.
 */
package R;

import java.io.File;

import R.s_2;
import R.w_2;
import t3.o_2;

final class FileToStore extends t3.p_2 implements s3.l_2 {
    final E3.K_2 scope;

    FileToStore(E3.K_2 scope) {
        super(1);
        this.scope = scope;
    }

    public final s_2 invoke(File file) {
        o_2.e(file, "it");
        return new w_2(this.scope.g(), file);
    }

    @Override
    public Object invoke(Object o) {
        return invoke((File) o);
    }
}
