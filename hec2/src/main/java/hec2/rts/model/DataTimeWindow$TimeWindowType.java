package hec2.rts.model;

/**
 * Only these two window kinds exist.
 */
public enum DataTimeWindow$TimeWindowType {

    RELATIVE, SPECIFIC
}
