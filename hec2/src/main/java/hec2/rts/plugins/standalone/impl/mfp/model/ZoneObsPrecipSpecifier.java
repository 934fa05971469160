/*
 * Precipitation specifier that changes only the XML element name used when saving, reusing every
 * constructor and all data handling of ZonePrecipSpecifier.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public class ZoneObsPrecipSpecifier extends ZonePrecipSpecifier {

    private static final String SAVE_NAME = "ObsPrecipSpecifier";

    public ZoneObsPrecipSpecifier(MfpAlternative alt) {
        super(alt);
    }

    public ZoneObsPrecipSpecifier(ZoneObsPrecipSpecifier spc, MfpAlternative alt) {
        super(spc, alt);
    }

    public ZoneObsPrecipSpecifier(String name, MfpAlternative alt) {
        super(name, alt);
    }

    @Override
    public String getSaveName() {
        return SAVE_NAME;
    }
}
