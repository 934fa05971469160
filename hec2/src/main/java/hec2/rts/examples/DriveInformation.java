package hec2.rts.examples;

public class DriveInformation {

/**
 * Drive types; the ordinals line up with the volume type codes
 * read from the Windows file store.
 */
public enum DriveType {

    /**
     * Ordinals are matched to the Windows volume type code, so inserting or reordering constants
     * changes the mapping. For example, code 3 maps to Local only while Local is the fourth
     * constant.
     */
    Unknown0("Unknown 0"),

    Unknown1("Unknown 1"),

    /**
     * Removable drive (floppy, zip, thumb)
     */
    Removable("Removable"),

    /**
     * Hard drive
     */
    Local("Local"),

    /**
     * Network drive
     */
    Network("Network"),

    /**
     * CD Rom drive
     */
    Cdrom("CdRom");
    private String _name;

    private DriveType(String name){
        _name = name;
    }

    @Override
    public String toString(){
        return _name;
    }

};
}
