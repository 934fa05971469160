// Stand-in for the host framework's data storage of a model's data.
package hec.io;

public interface DataStorage {
}
