package hec2.rts.plugins.com.impl.ras;

import hec.heclib.util.HecTime;
import hec.io.Identifier;

/**
 * 
 * An identifier with a HecTime. The identifier can be for a restart file.
 *
 */
class TimeIdentifier extends Identifier {

    private HecTime _hecTime;

    /**
	 * @param selectRasRestartFileDialog the dialog which owns this identifier.
	 * @param identifier the identifier to copy.
	 * @param hecTime the time to copy.
	 */
	TimeIdentifier(SelectRasRestartFileDialog selectRasRestartFileDialog, Identifier identifier, HecTime hecTime) {
		super(identifier);
		// The time is kept in this identifier's own HecTime, filled with set from the one passed
		// in.
		_hecTime = new HecTime();
		_hecTime.set(hecTime);
	}

	/**
     * get the time from the file that is identified by this Identifier.
     * @return the HecTime.
     */
    public HecTime getHecTime() {
        // Returns the held instance itself, so changes made by the caller change this identifier's
        // time.
        return _hecTime;
    }
}
