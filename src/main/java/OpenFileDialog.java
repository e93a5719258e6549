/*
 * Browses the device file systems as an implicit list: roots first, then a folder's subfolders,
 * marked with a leading " + ", and the files whose lowercase name ends with the extension.
 * Selecting an entry opens it through a URL built from rootUrl and the folder path on top of a
 * stack. A folder replaces the list contents, and a file is passed to the listener. The parent
 * entry pops the stack and reloads the folder below it, or the roots once the stack is empty.
 * Commands other than selection or OK go to the listener.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

/**
 *  File browser list showing directories and the files that end with the given extension
 *
 **/
public final class OpenFileDialog extends List implements CommandListener {
    private static String parentEntry = "[ .. ]";
    public static String rootUrl = "file:///";

    /**
     * Holds folder paths relative to rootUrl, with the open folder on top; each pushed path
     * already includes its parents because it is built from the previous top.
     */
    private Stack pathStack = new Stack();
    private FileCallback listener;
    private String extension;

    public OpenFileDialog(FileCallback listener, String title, String extension)  {
        super(title, List.IMPLICIT);
        super.setCommandListener(this);
        this.listener = listener;
        this.extension = extension;
        loadRoots();
    }

    public final void commandAction(Command command, Displayable d) {
        System.out.println("OpenFileDialog.commandAction " + command.getLabel());
        if (command == List.SELECT_COMMAND || command.getCommandType() == Command.OK) {
            openSelected();
        } else
            listener.commandAction(command, d);
    }
    
    private void openSelected() {
        FileConnection file = null;
        boolean restorePath = false;
        String pathName = null;
        String fileName;
        int index = getSelectedIndex();
        if (index < 0 || index >= size())
            fileName = "";
        else
            fileName = getString(index);
        if (parentEntry.equals(fileName)) { // up one directory
            //file is a directory at this point, remove the last folder name from the stack
            restorePath = true;
            // Popping leaves the parent folder on top, and that folder is reopened with
            // restorePath set so it is not pushed a second time.
            pathStack.pop();
            if (pathStack.isEmpty()) { // Back up to device list
                this.deleteAll();
                loadRoots();
                this.setTicker(null);
                return;
            } else {
                fileName = (String) pathStack.peek();
            }
        } else {
            if (!pathStack.isEmpty()) pathName = pathStack.peek().toString();
        }

        try {
            // Removes the three-character folder marker before the path is built, so " + docs/"
            // becomes "docs/".
            if (fileName.startsWith(" + "))
                fileName = fileName.substring(3);
            if (pathName != null) fileName = pathName + fileName;
            this.setTicker(new Ticker(fileName));
            file = (FileConnection) Connector.open(rootUrl + fileName, Connector.READ);
            if (file.isDirectory()) {
                this.deleteAll();
                if (!restorePath) pathStack.push(fileName);
                this.append(parentEntry, null);
                for (Enumeration e = file.list(); e.hasMoreElements();) {
                    String child = (String) e.nextElement();
                    // Each child is opened only to test whether it is a directory, and it is
                    // closed again before the next one.
                    FileConnection childFile = (FileConnection) Connector.open(rootUrl + fileName + child, Connector.READ);
                    if (childFile.isDirectory()) {
                        this.append(" + " + child, null);
                    } 
                    else if (child.toLowerCase().endsWith(extension)) {
                        this.append(child, null);
                    }
                    childFile.close();
                }
                file.close();
            } else {
                // For a file, the connection is left open and handed to the listener.
                listener.fileSelected(file);
            }
        } catch (IOException ex) {
            listener.showException(ex, "FileConnection");
        }
    }

  private void loadRoots() {
    Enumeration e = FileSystemRegistry.listRoots();
      while (e.hasMoreElements()) {
        this.append(" + " + e.nextElement().toString(), null);
      }
  }
}
