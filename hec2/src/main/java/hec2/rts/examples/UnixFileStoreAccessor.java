package hec2.rts.examples;

import java.lang.reflect.Field;
import java.nio.file.FileStore;
import java.nio.file.Path;

import hec2.rts.examples.DriveInformation.DriveType;

/**
 * Implementation of the FileStoreAccessor for unix file stores
 * Uses reflection to access private members of the unix file store
 * object
 * 
 */
class UnixFileStoreAccessor implements FileStoreAccessor {
    
  private final Field fileField;
  
  UnixFileStoreAccessor(Class<?> fileStore) {
    try {
      // The field is looked up once, so a store class without a "file" field fails at
      // construction, not on each call.
      this.fileField = fileStore.getDeclaredField("file");
      this.fileField.setAccessible(true);
    }
    catch (NoSuchFieldException ex) {
        throw new IllegalStateException("file field not found", ex);
    }
  }

// -------------------------------------------------------------------------
// IMPLEMENTATION
// -------------------------------------------------------------------------  
  @Override
  public Path getPath(FileStore fileStore) {
    try {
      // Returns the stored path unchanged.
      return (Path) this.fileField.get(fileStore);
    }catch (IllegalAccessException ex) {
        throw new IllegalStateException("Denied access", ex);
    }    
  }

  /**
   * Drive types are not read for unix file stores
   * @param fileStore
   * @return Unknown0 value
   */
  @Override
  public DriveType getType(FileStore fileStore) {
    return DriveType.Unknown0;
  }
}
