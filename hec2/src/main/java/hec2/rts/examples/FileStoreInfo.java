package hec2.rts.examples;

import java.nio.file.FileStore;
import java.nio.file.Path;
import java.util.Map;

import org.python.google.common.collect.ImmutableMap;

import hec2.rts.examples.DriveInformation.DriveType;

/**
 * Reads platform specific details (root path, drive type) from file stores.
 */
public class FileStoreInfo 
{
  /**
   * Accessors keyed by the platform file store class
   */
  private static final Map<Class<? extends FileStore>, FileStoreAccessor> ACCESSORS;
  
  static{
    // Map of accessors
    ImmutableMap.Builder<Class<? extends FileStore>, FileStoreAccessor> builder = ImmutableMap.builder();
    // Only store classes present in the running JVM get an accessor; a missing class is skipped.
    Class<? extends FileStore> fileStoreClass;
    // MS Windows
    try{
      fileStoreClass = Class.forName("sun.nio.fs.WindowsFileStore").asSubclass(FileStore.class);
      // An IllegalStateException from an accessor constructor is not caught here, so it makes
      // initialization of this class fail.
      builder.put(fileStoreClass, new WindowsFileStoreAccessor(fileStoreClass));
    }catch (ClassNotFoundException ex) {
      // Do Nothing
    }
    // Unix (and GNU/Linux)
    try{
      fileStoreClass = Class.forName("sun.nio.fs.UnixFileStore").asSubclass(FileStore.class);
      builder.put(fileStoreClass, new UnixFileStoreAccessor(fileStoreClass));
    }catch (ClassNotFoundException ex) {
      // Do Nothing
    }    
    
    // Lookups below use the exact runtime class, so a subclass of a registered store class finds
    // no accessor.
    ACCESSORS = builder.build();
  }

  /**
   * Flagged private so that no one can construct this type; it only
   * holds static functions.
   */
  private FileStoreInfo(){
  }
  
  /**
   * Not implemented; always returns false.
   */
  public static boolean isNetworkDrive(String dirPath){
    return false;
  
  }
  /**
   * Returns the path of the given file store as a java nio path
   * @param store file store to be examined 
   * @return path as java nio path, or null for an unsupported file store
   */
  public static Path getPath(FileStore store){
    FileStoreAccessor accessor = ACCESSORS.get(store.getClass());
    if(accessor == null)
      return null;
    return accessor.getPath(store);
  }
  
  /** 
   * Returns the type of drive indicated by this file store. 
   * @param store file store to be examined 
   * @return Returns the type of drive indicated by this file store. 
   */
  public static DriveType getType(FileStore store){
    FileStoreAccessor accessor = ACCESSORS.get(store.getClass());
    // An unsupported store reports Unknown0 rather than null.
    if(accessor == null)
      return DriveType.Unknown0;
    return accessor.getType(store);
  }
  

}
