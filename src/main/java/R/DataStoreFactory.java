/*
 * Assembles a j_2 from a serializer, migrations, a scope and a file-producing action, wrapping the
 * serializer and action in an n_2 together with a FileToStore built over the same scope.
 */
package R;

import java.util.List;

import R.D_2;
import R.g_2;
import R.h_2;
import R.j_2;
import R.n_2;
import i3.m_2;
import t3.o_2;

public final class DataStoreFactory {
    public static final DataStoreFactory instance = new DataStoreFactory();

    private DataStoreFactory() {
    }

    public final h_2 create(D_2 serializer, S.b_2 handler, List migrations, E3.K_2 scope, s3.a_2 action) {
        o_2.e(serializer, "serializer");
        o_2.e(migrations, "migrations");
        o_2.e(scope, "scope");
        o_2.e(action, "produceFile");
        // A null handler is replaced by a new S.a_2.
        return new j_2(new n_2(serializer, new FileToStore(scope), action), m_2.b(g_2.a.b(migrations)), handler == null ? new S.a_2() : handler, scope);
    }
}
