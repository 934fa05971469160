package hec2.rts.action.watershedsynch;

import hec.appInterface.FileOpener;
import hec.io.Identifier;
import hec.lang.NamedType;

import java.util.Collection;
import java.util.concurrent.ExecutorService;

/**
 * Brings a model program's own (native) model files from a server study into the local one,
 * model by model, where copying the files alone is not enough.
 */
public interface NativeModelSynchronizer
{
	/** The folder of the watershed the model program keeps its files in, or null. */
	String getModelDirectory();

	/** File name patterns (such as "*.prj") of the files this synchronizer looks at. */
	Collection<String> getWildCardFilterPatterns();

	/** The models that can be synchronized from the given files of the server study. */
	Collection<NamedType> getSynchable(Collection<Identifier> filesInStudy);

	/**
	 * Synchronizes one model into the destination study, submitting its work to the executor.
	 * @return false when the work could not be started
	 */
	boolean synch(NamedType model, FileOpener fileOpener, ExecutorService executor, Identifier destStudy);
}
