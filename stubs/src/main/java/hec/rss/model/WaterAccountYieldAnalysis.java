// Stand-in for the reservoir model program: a water-account yield analysis of an alternative.
package hec.rss.model;

public class WaterAccountYieldAnalysis extends ReservoirYieldAnalysis
{
}
