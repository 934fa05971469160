/*
 * Plain holder of the settings a compute can take beyond the run itself: a seeding flag, event and
 * realization seeds, an iteration number, dynamic linkages and an ensemble id.
 */
package hec2.rts.plugins.java.impl.rss;

import hec2.plugin.DynamicLinkage;

import java.util.List;

/**
 * Holds ResSim specific options to be included during a compute.
 *
 */
public class ResSimAdditionalComputeOptions {
    public boolean isSeededCompute;
    public double simulationEventRandomSeed;
    public double simulationRealizationRandomSeed;
    public int seededIterationNumber;
    public List<DynamicLinkage> dynLinkages;
    public int ensembleId = -1;


    public ResSimAdditionalComputeOptions() {
        // Seeding is off until a caller sets this flag, which ResSimPluginRun then reads in place
        // of its inherited value.
        isSeededCompute = false;
    }

}
