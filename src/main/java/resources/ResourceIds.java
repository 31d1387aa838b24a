/*
 * Holds four integer resource id constants, which a static initializer assigns when the class
 * first loads; the class declares no methods.
 */
package resources;

// Raw resource ids.
public abstract class ResourceIds {
    public static final int ID_7F120005;
    public static final int ID_7F120247;
    public static final int ID_7F120253;
    public static final int ID_7F120254;

    static {
        ID_7F120005 = 2131820549;
        ID_7F120247 = 2131821127;
        ID_7F120253 = 2131821139;
        ID_7F120254 = 2131821140;
    }
}
