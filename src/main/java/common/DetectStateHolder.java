package common;

/**
 * Holds the one store that a detection run fills.
 */
public final class DetectStateHolder {
    /**
     * One store shared by the whole process; this field never changes.
     */
    public static final DataStore store = new DataStore();
}
