/*
 * Builds lookup tables that map enum ordinals to small case numbers, one for bushfire incident
 * status and one for recording state. A listed constant gets a value from 1 upward, and any slot
 * left at 0 marks a constant not listed here.
 */
package app.map;

import com.zenletro.app.data.model.BushfireIncident;

public abstract class SwitchMaps {
    public static final int[] BUSHFIRE_STATUS_CASES;
    public static final int[] RECORDING_STATE_CASES;

    static {
        int[] statusMap = new int[BushfireIncident.Status.values().length];
        // Each entry has its own try, so a constant missing at runtime raises NoSuchFieldError
        // only for that entry and leaves its slot 0. The other entries are still filled.
        try {
            statusMap[BushfireIncident.Status.SAFE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[BushfireIncident.Status.UNDER_CONTROL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[BushfireIncident.Status.BEING_CONTROLLED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[BushfireIncident.Status.NOT_YET_UNDER_CONTROL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[BushfireIncident.Status.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        BUSHFIRE_STATUS_CASES = statusMap;
        // Example: RECORDING maps to 2 and IDLE to 1, and any other state stays 0.
        int[] stateMap = new int[RecordingState.values().length];
        try {
            stateMap[RecordingState.IDLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[RecordingState.RECORDING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        RECORDING_STATE_CASES = stateMap;
    }
}
