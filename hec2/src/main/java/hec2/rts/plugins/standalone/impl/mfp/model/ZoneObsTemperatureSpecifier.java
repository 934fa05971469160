/*
 * Temperature specifier that differs from its parent only in the save name; its copy constructor
 * passes false and null as the parent's two extra arguments.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public class ZoneObsTemperatureSpecifier extends ZoneTemperatureSpecifier {

    static final String SAVE_NAME = "ObsTemperatureSpecifier";

    public ZoneObsTemperatureSpecifier(MfpAlternative alt) {
        super(alt);
    }

    public ZoneObsTemperatureSpecifier(ZoneObsTemperatureSpecifier spc, MfpAlternative alt) {
        super(spc, alt, false, null);
    }

    public ZoneObsTemperatureSpecifier(String name, MfpAlternative alt) {
        super(name, alt);
    }

    @Override
    public String getSaveName() {
        return SAVE_NAME;
    }
}
