/*
 * Stages of an ensemble compute in run order, from Initializing to Complete; toString returns each
 * stage's spaced display label.
 */
package hec2.rts.model;

public enum EnsembleComputeState {

    Initializing("Initializing"),
    CopyingFiles("Copying Files"),
    CopyingDss("Copying DSS"),
    Computing("Computing"),
    CopyingResults("Copying Results"),
    Complete("Complete");

    private String _name;

    private EnsembleComputeState(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

}
