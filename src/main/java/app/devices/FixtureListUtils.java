package app.devices;

/**
 * The actions of the project menu (ProjectMenuDialogFragment). A pick travels in a Bundle as a
 * Serializable, which every enum is.
 */
public enum FixtureListUtils {
    DUPLICATE,
    RENAME,
    DELETE
}
