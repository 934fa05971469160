package hec2.rts.plugin;

import hec2.plugin.model.ModelAlternative;

import java.io.IOException;

/**
 * A model plug-in that knows ensemble alternatives: those handle their own data, so an ensemble
 * compute neither copies record files for them nor opens their project again for each member.
 */
public interface EnsemblePlugin
{
	/** True when the alternative is an ensemble alternative of this plug-in. */
	boolean isEnsembleAlt(ModelAlternative modelAlt);

	/** True when the plug-in copies an ensemble member's folder itself rather than the program. */
	boolean selfCopiesFolder();

	/** Copies the inputs of the forecast folder into an ensemble member's folder. */
	boolean copyFilesToEnsembleFolder(String forecastDir, String ensembleDir) throws IOException;
}
