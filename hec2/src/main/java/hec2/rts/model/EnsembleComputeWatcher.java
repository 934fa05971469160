package hec2.rts.model;

/**
 * Told how one ensemble member's compute goes: its stage, the model alternative it is computing
 * and its timing messages. Calls come from the compute's worker thread.
 */
public interface EnsembleComputeWatcher {

    /**
     * @param state the stage the compute has reached
     */
    void setComputingState(EnsembleComputeState state);

    /**
     * @param modelName name of the model alternative being computed
     */
    void setComputingModelName(String modelName);

    /**
     * @param msg a message, such as how long a step took
     */
    void addMessage(String msg);
}
