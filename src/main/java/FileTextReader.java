import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.io.file.FileConnection;

/**
 *  FileTextReader reads lines from a plain-text file.
 *
 **/
public final class FileTextReader extends Thread {
  private int maxWidth;
  private FileCallback callback;

  private char [] readBuffer = new char[1024];
  private int readPos;
  private int readCount;
  private InputStreamReader reader;
  
  /** 
   *  create a FileTextReader for the specified file. call the start() method to read in a separate thread;
   *  run() does nothing when called from another thread. lines wrapped to maxWidth are delivered to the callback.
   **/
  public FileTextReader(FileConnection file, int maxWidth, FileCallback callback) {
    this.maxWidth = maxWidth;
    this.callback = callback;
    try {
      reader = new InputStreamReader(file.openInputStream(), "UTF-8");
      readCount = reader.read(readBuffer);
    } catch (IOException ex) {
      // Nothing to read, so run() only reports that reading stopped.
      readCount = -1;
      this.callback.showException(ex, "file.openInputStream");
    }
  }
  
  /**
   * Calling run() directly from another thread would read on that thread. This guard makes start()
   * the only way in.
   */
  public final void run() {
    if (Thread.currentThread() != this) 
      return;

    try {
        StringBuffer line = new StringBuffer();
        while (readCount != -1) {
            // The character is taken before refilling, so the last one is still handled when read
            // returns -1 and ends the loop.
            char c = readBuffer[readPos++];
            if (readPos >= readCount) {
                readCount = reader.read(readBuffer);
                readPos = 0;
            }
            
            // Width is checked only at these breaks, before c is added. For example, if "the quick
            // brown" is too wide at a space, "the quick" is sent and "brown" stays to continue.
            if (c == ' ' || c=='.' || c==',' || c=='\n') {
              // check if line length is too long to fit on the screen
              String str = line.toString();
              if (MessageCanvas.font.stringWidth(str) > maxWidth) {
                int lastSpace = str.lastIndexOf(' ');
                if (lastSpace > 0)
                  callback.showText(str.substring(0, lastSpace));
                else
                  callback.showText(str);
                line.setLength(0);
                if (lastSpace > 0) {
                  line.append(str.substring(lastSpace+1));
                  // resend any odd line that might be left over attached to an EOL
                  if (c == '\n') {
                    callback.showText(line.toString());
                    line.setLength(0);
                  }
                }
              } else {
                if (c == '\n') {
                  callback.showText(str);
                  line.setLength(0);
                }
              }
            }
            
            // Control characters, including '\n', are dropped from the text.
            if(c >= ' ') 
              line.append(c);
        }
        
        if (line.length() > 0)
          callback.showText(line.toString());
    } catch (IOException ex) {
      callback.showException(ex, "file.read");
    } finally {
        // Runs even after a read error, so the stream is closed and the caller always learns that
        // reading stopped.
        try {
          if (reader != null)
            reader.close();
        } catch (IOException ex) {
        }
        callback.doneReadingLines();
    }
  }
}
