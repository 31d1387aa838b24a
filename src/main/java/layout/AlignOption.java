package layout;

/**
 * The arrangement actions the fixtures screen offers for the selected fixtures.
 */
public enum AlignOption {
    SET_ORDER,
    VERTICAL_LINE,
    HORIZONTAL_LINE,
    DISTRIBUTE_VERTICALLY,
    DISTRIBUTE_HORIZONTALLY,
    ROTATE_45,
    ROTATE_90
}
