/*
 * Keeps at most one OS lock on a ".lockFile" inside the given directory, either shared through a
 * cached read stream or exclusive through a cached write stream. Each lock call first releases a
 * still-valid lock, creates the file if it is absent and tries a non-blocking whole-file lock. I/O
 * errors are printed and reported as false.
 */
package hec2.rts.examples;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.file.Files;

import rma.util.RMAIO;

public class LockFile{

  public LockFile(LockingTest owner, String lockPath){
    this.owner = owner;
    this.basePath = lockPath;
    this.lockFilePath = RMAIO.concatPath(this.basePath, ".lockFile");
  }

  public boolean lockExclusive(){
    try {
      if(this.isLocked()){
        this.unlock();
      }

      FileOutputStream stream = this.openWriteStream();
      if(stream != null && stream.getChannel() != null){
        // tryLock does not wait: it returns null when another program holds an overlapping lock,
        // which gives false here, and the range 0 to Long.MAX_VALUE covers the file at any size.
        fileLock = stream.getChannel().tryLock(0, Long.MAX_VALUE, false);
        return (fileLock != null);
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    return false;
  }

  public boolean lockShared(){
    try{
      if(this.isLocked()){
        this.unlock();
      }

      FileInputStream stream = this.openReadStream();
      if(stream != null && stream.getChannel() != null){
        // A shared lock needs a channel opened for reading, which is why the read stream is used
        // here.
        fileLock = stream.getChannel().tryLock(0, Long.MAX_VALUE, true);
        return (fileLock != null);
      }
    }catch(IOException ex){
      ex.printStackTrace();
    }
    return false;
  }

  /**
   * True when nothing is held or the release worked; after an IOException the lock reference is
   * kept and false is returned.
   */
  public boolean unlock(){
    if(this.fileLock != null){
      try {
          this.fileLock.release();
          fileLock = null;
          return true;
      } catch (IOException ex) {
          ex.printStackTrace();
      }
      return false;
    }else{
      return true;
    }
  }

  public boolean isLocked(){
    if(this.fileLock != null){
      return this.fileLock.isValid();
    }
    return false;
  }

  private FileOutputStream openWriteStream(){
    // Opened once and reused, so later lock calls share this stream's channel.
    if(this.writeStream == null){
      try {
        if(!this.ensureLockFileExists()){
          return null;
        }
        this.writeStream = new FileOutputStream(this.lockFilePath);
      } catch (FileNotFoundException ex) {
          ex.printStackTrace();
      }
    }
    return this.writeStream;
  }

  private FileInputStream openReadStream(){
    if(this.readStream == null){
      try {
        if(!this.ensureLockFileExists()){
          return null;
        }
        this.readStream = new FileInputStream(lockFilePath);
      } catch (FileNotFoundException ex) {
        ex.printStackTrace();
      }
    }
    return this.readStream;
  }

  private boolean ensureLockFileExists(){
    File file = new File(lockFilePath);
    if(!file.exists()){
      try{
        Files.createFile(file.toPath());
      }catch(IOException e){
        e.printStackTrace();
        return false;
      }
    }
    return true;
  }

  private String basePath;
  private String lockFilePath;
  
  private final LockingTest owner;

  private FileLock fileLock;
  private FileInputStream readStream;
  private FileOutputStream writeStream;

}
