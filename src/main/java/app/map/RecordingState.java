/*
 * Two recording states, idle and recording, with cached entries.
 */
package app.map;

public enum RecordingState {
    IDLE,
    RECORDING;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
