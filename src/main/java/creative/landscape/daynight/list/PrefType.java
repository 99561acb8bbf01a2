package creative.landscape.daynight.list;

/**
 * Describes what type the internal preferences value is stored as.
 */
public enum PrefType {
    /**
     * Default prefType for every new SettingsItem.
     */
    BOOLEAN,
    FLOAT,
    FLOAT_BOOLEAN,
}
