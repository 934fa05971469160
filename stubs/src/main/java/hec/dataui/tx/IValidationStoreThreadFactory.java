// Stand-in for the host framework's factory of threads that store validated data.
package hec.dataui.tx;

/** Makes the threads that store validated data. */
public interface IValidationStoreThreadFactory {
    Thread newStoreThread(Runnable store);
}
