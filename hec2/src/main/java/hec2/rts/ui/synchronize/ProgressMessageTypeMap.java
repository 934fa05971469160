/*
 * Builds a lookup from each message type's ordinal to a case number from 1 to 4, which the
 * progress listener's switch uses to pick text styles.
 */
package hec2.rts.ui.synchronize;

import hec.ui.ProgressListener;

/**
 * Maps message types to switch indices.
 */
class ProgressMessageTypeMap {
    /**
     * Sized to the enum's constant count at load time; any constant not mapped below keeps 0,
     * which falls to the switch's default case.
     */
    static final int[] messageTypeIndex = new int[ProgressListener.MessageType.values().length];

    static {
        try {
            // Each entry has its own try, so a constant missing at runtime is skipped without
            // stopping the other entries.
            messageTypeIndex[ProgressListener.MessageType.IMPORTANT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            messageTypeIndex[ProgressListener.MessageType.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            messageTypeIndex[ProgressListener.MessageType.GENERAL.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            messageTypeIndex[ProgressListener.MessageType.WARNING.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
