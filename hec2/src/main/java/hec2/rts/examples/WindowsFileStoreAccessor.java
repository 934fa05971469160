/*
 * Reads the root string and volume type number from Windows file store objects through reflection
 * on their private fields, which are looked up once in the constructor and made accessible.
 * getPath turns the root into a Path of the default file system. getType returns the DriveType
 * whose ordinal equals the number, falling back to Unknown0. A missing field or denied access
 * becomes an IllegalStateException.
 */
package hec2.rts.examples;

import java.lang.reflect.Field;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Path;

import hec2.rts.examples.DriveInformation.DriveType;

/**
 * Implementation of the FileStoreAccessor for windows file stores
 * Uses reflection to access private members of the windows file store
 * object
 * 
 */
class WindowsFileStoreAccessor implements FileStoreAccessor {
    
  private final Field rootField;
  private final Field typeField;
  
  public WindowsFileStoreAccessor(Class<?> fileStore) {
    try {
      this.rootField = fileStore.getDeclaredField("root");
      this.rootField.setAccessible(true);
    }
    catch (NoSuchFieldException ex) {
        throw new IllegalStateException("root field not found", ex);
    }
    try {
      this.typeField = fileStore.getDeclaredField("volType");
      this.typeField.setAccessible(true);
    }
    catch (NoSuchFieldException ex) {
        throw new IllegalStateException("type field not found", ex);
    }
  }

// -------------------------------------------------------------------------
// IMPLEMENTATION
// -------------------------------------------------------------------------  
  @Override
  public Path getPath(FileStore fileStore) {
    try {
      String rootDir = (String) this.rootField.get(fileStore);      
      return FileSystems.getDefault().getPath(rootDir);
    }catch (IllegalAccessException ex) {
        throw new IllegalStateException("Denied access", ex);
    }    
  }

  @Override
  public DriveType getType(FileStore fileStore) {
    try {
      // Example: a volType of 3 matches Local, since Unknown0 is 0, Unknown1 is 1, Removable is 2
      // and Local is 3; any value outside 0 to 5 finds no match and ends in Unknown0.
      int typeOrdinal = (Integer) this.typeField.get(fileStore);
      DriveType[] types = DriveType.values();
      for(int index = 0; index < types.length; index++){
        if(types[index].ordinal() == typeOrdinal){
          return types[index];
        }
      }
    } catch (IllegalAccessException ex) {
      throw new IllegalStateException("Denied access", ex);
    }
    return DriveType.Unknown0;
  }
}
