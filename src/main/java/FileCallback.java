import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.CommandListener;

/**
 *  Receives what FileTextReader reads and what OpenFileDialog selects.
 **/
public interface FileCallback extends CommandListener {
  void showText(String text);

  void doneReadingLines();

  void showException(Exception e, String method);

  void fileSelected(FileConnection file);
}
