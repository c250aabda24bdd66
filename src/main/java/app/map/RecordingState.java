package app.map;

/**
 * Entries are built once in declaration order: IDLE, then RECORDING.
 */
public enum RecordingState {
    IDLE,
    RECORDING;

    private static final t4.a_2 $ENTRIES = w1.g_2.L(values());
}
