package hec2.rts.examples;

import java.nio.file.FileStore;
import java.nio.file.Path;

import hec2.rts.examples.DriveInformation.DriveType;

/**
 * Define the interface that a file store accessor needs to
 * implement.
 */
interface FileStoreAccessor {

  /**
   * Returns the path of the given file store as java nio path
   * @param store store
   * @return path of the given file store
   */
  Path getPath(FileStore store);

  /**
   * Returns the type of drive indicated by this file store. 
   * @param store file store to be examined 
   * @return Returns the type of drive indicated by this file store. 
   */
  DriveType getType(FileStore store);
}
