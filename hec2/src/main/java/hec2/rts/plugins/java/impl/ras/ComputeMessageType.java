package hec2.rts.plugins.java.impl.ras;

/**
 * Hold the various compute message types.
 *
 */
public enum ComputeMessageType
{
    /**
     * These names must match the callback's command attribute exactly, case included.
     */
    Normal,
    Warning,
    Error,
    Progress,
    Status,
    Log
}
