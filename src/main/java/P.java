/*
 * Runs a text-file viewer MIDlet: the constructor fills a recent-files list from the record store,
 * startApp first shows a splash screen, and dismissing the splash creates the text canvas and
 * shows the recent list. Opening a file from the list or the options menu ends in fileSelected.
 * That method starts a FileTextReader thread on the file, moves the file to the top of the list
 * and rewrites the store. recentList and recentPositions are the shared state: the list holds
 * paths without a leading slash, most recent first, and the table maps each path to its saved
 * scroll position. Each store write replaces all records with one per list entry, holding the
 * path, its list index and its position.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * MIDlet that keeps a recent-files list, opens text files into a MessageCanvas and saves each
 * file's scroll position in the record store "recent". Index 0 of recentList is always the current
 * file, while the text canvas holds one.
 */
public class P extends MIDlet implements FileCallback {
	/**
	 * Locale from the platform, defaulting to "en" in the constructor; only a prefix of "pt", "es"
	 * or "fr" changes the labels, and any other value leaves them in English.
	 */
	private String	locale				= System.getProperty("microedition.locale");	// NOI18N
	/**
	 * Non-null while a reader thread is loading a file; fileSelected ignores new files until
	 * doneReadingLines or showException sets it back to null.
	 */
	private Thread	readerThread;
	private List	recentList, optionsList;
	private OpenFileDialog	fileBrowser;
	private MessageCanvas	textCanvas;
	/**
	 * Maps a recent file's path, without leading slash, to its saved scroll position as an
	 * Integer.
	 */
	private Hashtable		recentPositions;

	public P() {
		if (locale==null) locale = "en";
		final String name = getAppProperty("MIDlet-Name")+" "+getAppProperty("MIDlet-Version");	// NOI18N
		recentList = new List(name,List.IMPLICIT);
		recentList.addCommand(new Command(getOptionsLabel(),Command.SCREEN,1));
		recentList.addCommand(new Command(str("Exit"),Command.EXIT,1));
		recentList.setCommandListener(this);
		recentPositions = new Hashtable();
		// Any failure while reading the store, including a malformed record, is printed and
		// swallowed so the MIDlet still starts, possibly with an empty list.
		try {
			readRecentFileRecords();
			if (recentPositions.size()>0) {
				// Select the most recently opened file.
				recentList.setSelectedIndex(0,true);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Loads each stored record of the form name#index#position into recentPositions and places the
	 * names at their stored index before appending them to recentList. The index is stored because
	 * an enumeration with no comparator returns records in no defined order. A record with only
	 * name#position takes the next slot in enumeration order instead.
	 */
	private void readRecentFileRecords() throws RecordStoreException {
		System.out.println("P.readRecentFileRecords");
		final RecordStore recentStore = RecordStore.openRecordStore("recent",true);	// NOI18N
		try {
			System.out.println("  numRecords="+recentStore.getNumRecords());	// NOI18N
			if (recentStore.getNumRecords()>0) {
				final RecordEnumeration rfrEnum = recentStore.enumerateRecords(null,null,false);
				final String names[] = new String[recentStore.getNumRecords()];
				int i=0;
				while (rfrEnum.hasNextElement()) {
					// Read data from the record.
					final byte[] data = rfrEnum.nextRecord();
					String record = new String(data,0,data.length);
					System.out.println(record);
					// For "/docs/a.txt#2#15" the slash is dropped, the name becomes "docs/a.txt",
					// the position 15 and the slot 2.
					if (record.startsWith("/")) record=record.substring(1);	// NOI18N
					final int lastHash = record.lastIndexOf('#');
					// A name may hold '#', an index never does, so the index follows the '#' before
					// the last one.
					int firstHash = record.lastIndexOf('#',lastHash-1);
					if (firstHash<0) firstHash = lastHash;
					final String position = record.substring(lastHash+1);
					final String fileName = record.substring(0,firstHash);
					recentPositions.put(fileName,Integer.valueOf(position));
					if (firstHash!=lastHash) {
						final String indexText=record.substring(firstHash+1,lastHash);
						i = Integer.parseInt(indexText);
						names[i] = fileName;
					} else {
						names[i] = fileName;
						i++;
					}
				}
				// Names are appended in slot order, so slot 0, the most recently opened file,
				// heads the list.
				for (int n=0; n<names.length; n++) recentList.append(names[n],null);
			}
		} finally {
			// Closed in finally even when reading fails, so that writeRecentFileRecords can later
			// delete the store, which needs it closed.
			recentStore.closeRecordStore();
		}
	}

	protected void destroyApp(boolean unconditional) throws
			javax.microedition.midlet.MIDletStateChangeException {
	}

	protected void pauseApp() {
	}

	/**
	 * startApp runs on first start and again after each resume; only the first time, when nothing
	 * is on screen, does it show the splash.
	 */
	protected void startApp() {
		final Display display = Display.getDisplay(this);
		if (display.getCurrent()==null) {
			final SplashCanvas splashCanvas = new SplashCanvas(str("Press any key"),
				"developer@mail.example");	// NOI18N
			splashCanvas.setCommandListener(this);
			Display.getDisplay(this).setCurrent(splashCanvas);
		} else {
			// On a resume, the platform's highlight colours, packed as 0xRRGGBB, become the scroll
			// bar colours if they are far enough apart.
			final int scrollBarTrackColor = display.getColor(Display.COLOR_HIGHLIGHTED_BACKGROUND);
			final int scrollBarThumbColor = display.getColor(Display.COLOR_HIGHLIGHTED_FOREGROUND);
			final int scrollBarTrackRed = scrollBarTrackColor>>16&0xff;
			final int scrollBarTrackGreen = scrollBarTrackColor>>8&0xff; 
			final int scrollBarTrackBlue = scrollBarTrackColor&0xff;
			final int scrollBarThumbRed = scrollBarThumbColor>>16&0xff;
			final int scrollBarThumbGreen = scrollBarThumbColor>>8&0xff;
			final int scrollBarThumbBlue = scrollBarThumbColor&0xff;
			// Example: track 0xFFFFFF and thumb 0x000000 give 3 × 255² = 195075, whose rounded
			// root 442 passes the threshold of 40.
			final int squaredDistance = (scrollBarTrackRed-scrollBarThumbRed)*(scrollBarTrackRed-scrollBarThumbRed)+
				(scrollBarTrackGreen-scrollBarThumbGreen)*(scrollBarTrackGreen-scrollBarThumbGreen)+
				(scrollBarTrackBlue-scrollBarThumbBlue)*(scrollBarTrackBlue-scrollBarThumbBlue);
			final int distance;
			// A sum of squares is never negative, so this only catches identical colours, which
			// the loop below would otherwise round up to 1.
			if (squaredDistance<=0) {
				distance = 0;
			} else {
				// Integer square root of the colour distance, rounded.
				int root = 1;
				int nextRoot = 2;
				while (root * root <= squaredDistance && squaredDistance > nextRoot * nextRoot) {
					++root;
					++nextRoot;
				}
				// Rounds to the nearer root. For 10 the loop stops at root=3, nextRoot=4, and
				// 10-9 < (16-9+1)/2 gives 3.
				distance = (squaredDistance - root * root < (nextRoot * nextRoot - root * root + 1) / 2 ? root : nextRoot);
			}
			// Only use the highlight pair when the colours differ enough to tell thumb from track.
			// Before the splash is dismissed there is no text canvas yet.
			if (distance>40&&textCanvas!=null) {
				textCanvas.scrollBar.trackColor = scrollBarTrackColor;
				textCanvas.scrollBar.thumbColor = scrollBarThumbColor;
			}
		}
	}

	public void commandAction(Command c, Displayable d) {
		System.out.println("P.commandAction "+c.getLabel());	// NOI18N
		if (c==SplashCanvas.dismissCommand) {
			// The canvas takes the longer screen side less 8 as its width and the shorter side as
			// its height; a 240x320 splash gives 312 by 240.
			final int canvasWidth = Math.max(d.getWidth(),d.getHeight())-5-3;
			final int canvasHeight = Math.min(d.getWidth(),d.getHeight());
			textCanvas = new MessageCanvas(canvasWidth,canvasHeight);
			textCanvas.setCommandListener(this);
			Display.getDisplay(this).setCurrent(recentList);
		} else if (d==recentList) {
			// SELECT_COMMAND is the implicit list's selection, so picking an entry opens that
			// file.
			if (c==List.SELECT_COMMAND) {
				openSelectedFile();
			} else if (c.getCommandType()==Command.SCREEN) {	// Options
				System.out.println("P.showOptionsList");	// NOI18N
				// Built once on first use and reused; the switch below depends on the order of
				// these four appends.
				if (optionsList==null) {
					optionsList = new List(getOptionsLabel(),List.IMPLICIT);
					optionsList.append(getOpenFileLabel(),null);
					optionsList.append(str("Open New File"),null);
					optionsList.append(getRemoveLabel(),null);
					optionsList.append(getAboutLabel(),null);
					optionsList.addCommand(new Command(getSelectLabel(),Command.SCREEN,1));
					optionsList.addCommand(new Command(getCancelLabel(),Command.EXIT,1));
					optionsList.setCommandListener(this);
				}
				Display.getDisplay(this).setCurrent(optionsList);
			} else if (c.getCommandType()==Command.EXIT) {
				notifyDestroyed();
			}
		} else if (d==optionsList) {
			if (c==List.SELECT_COMMAND || c.getCommandType()==Command.SCREEN) {
				// Cases follow the append order above: open recent, open new, remove, about.
				switch (optionsList.getSelectedIndex()) {
				case 0:
					// Open Recent File.
					openSelectedFile();
					break;
				case 1:
					// Open New File.
					showOpenFileDialog();
					break;
				case 2:
					// Remove file.
					if (recentList.size()==0) {
						showAlert(getErrorLabel(),"No file",AlertType.ERROR);
					} else {
						try {
							// Removing also rewrites the store, so the stored indices stay
							// contiguous for the next load.
							final int i = recentList.getSelectedIndex();
							if (i>=0) {
								final String filename = recentList.getString(i);
								recentList.delete(i);
								recentPositions.remove(filename);
								writeRecentFileRecords();
								// Index 0 was the file shown, so no file is shown any more.
								if (i==0) textCanvas.clear();
							}
							showAlert(getRemoveLabel(),"Removed",AlertType.INFO);
						} catch (Exception e) {
							showException(e,"removeSelected");	// NOI18N
						}
					}
					break;
				case 3:
					System.out.println("P.showAboutDialog");	// NOI18N
					final StringBuffer sb = new StringBuffer();
					appendProperty(sb,"MIDlet-Name",str("Application")+": ");	// NOI18N
					appendProperty(sb,"MIDlet-Version",str("Version")+": ");	// NOI18N
					appendProperty(sb,"MIDlet-Vendor",str("Developer")+": ");	// NOI18N
					sb.append(str("Contact")+": ").append("developer@mail.example").append('\n');	// NOI18N
					showAlert(getAboutLabel(),sb.toString(),AlertType.INFO);
					break;
				}
			} else if (c.getCommandType()==Command.EXIT) {
				Display.getDisplay(this).setCurrent(recentList);
			}
		} else if (d==fileBrowser) {
			Display.getDisplay(this).setCurrent(recentList);
		} else if (c==MessageCanvas.hideCommand) {
			// Entry 0 is the file on the canvas, so its current scroll position is saved under
			// that name and persisted.
			final String filename = recentList.getString(0);
			recentPositions.put(filename,new Integer(textCanvas.scrollBar.scrollPosition));
			try {
				writeRecentFileRecords();
			} catch (RecordStoreException e) {
				showException(e,"writeRecentFileRecords");	// NOI18N
			}
		} else if (c==MessageCanvas.optionsCommand) {
			Display.getDisplay(this).setCurrent(recentList);
		} else if (c.getCommandType()==Command.BACK) {
			// Any other BACK command returns to the text canvas.
			Display.getDisplay(this).setCurrent(textCanvas);
		}
	}

	/**
	 * Opens the recent entry under the list's selection, or shows the file browser when the list
	 * is empty; stored names lack the leading slash and are appended directly to
	 * OpenFileDialog.rootUrl.
	 */
	private void openSelectedFile() {
		final int i = recentList.getSelectedIndex();
		System.out.println("P.openSelectedFile s="+recentList.size()+" i="+i);	// NOI18N
		if (recentList.size()==0) {
			showOpenFileDialog();
		} else {
			try {
				final String fileName = recentList.getString(i);
				final FileConnection fc = (FileConnection)Connector.open(
					OpenFileDialog.rootUrl+fileName,Connector.READ);
				fileSelected(fc);
			} catch (IOException e) {
				showException(e,"fileSelected");	// NOI18N
			}
		}
	}

	/**
	 * Each call builds a new modal alert with its own OK command.
	 */
	private void showAlert(final String title, final String text,final AlertType alertType) {
		System.out.println("P.showAlert t="+title);	// NOI18N
		final Alert alert = new Alert(title,text,null,alertType);
		alert.setTimeout(Alert.FOREVER);
		alert.addCommand(new Command("OK",Command.SCREEN,1));
		// The alert stays until dismissed, then the display returns to the recent list. It is
		// queued behind the screen changes already asked for, so that a text canvas shown just
		// before does not cover it.
		final Display display = Display.getDisplay(this);
		display.callSerially(new Runnable() {
			public void run() {
				display.setCurrent(alert,recentList);
			}
		});
	}

	/**
	 * The browser is created on first use, with this MIDlet passed as its FileCallback, and is
	 * reused afterwards.
	 */
	private void showOpenFileDialog() {
		System.out.println("P.showOpenFileDialog");	// NOI18N
		if (fileBrowser==null) {
			fileBrowser = new OpenFileDialog(this,getOpenFileLabel(),".txt");
			fileBrowser.addCommand(new Command(getSelectLabel(),Command.OK,1));
			fileBrowser.addCommand(new Command(getCancelLabel(),Command.EXIT,1));
		}
		Display.getDisplay(this).setCurrent(fileBrowser);
	}

	/**
	 * Appends the label, the value and a newline, or nothing when the application descriptor lacks
	 * the property.
	 */
	private void appendProperty(final StringBuffer sb, final String propertyKey,
			final String propertyName) {
		final String property = getAppProperty(propertyKey);
		if (property!=null) sb.append(propertyName).append(property).append('\n');
	}

	/**
	 * Runs on a chosen file: it shows the canvas, starts a reader thread, moves the path to the
	 * top of the recent list and saves the list. The connection is closed and the selection
	 * ignored while a file is still loading, or when the file is already shown.
	 */
	public final void fileSelected(FileConnection file) {
		System.out.println("P.fileSelected "+file);	// NOI18N
		Display.getDisplay(this).setCurrent(textCanvas);
		// The path is joined and stripped of its leading slash so it matches the names kept in
		// recentList and recentPositions.
		String path = file.getPath()+file.getName();
		if (path.startsWith("/")) {	// NOI18N
			path = path.substring(1);
		}
		int i = 0;
		boolean exists = false;
		String filename = "";
		// An entry matches only the same path, so a file of the same name in another directory is
		// another entry.
		while (i<recentList.size()&&!exists) {
			filename = recentList.getString(i);
			if (filename.equals(path)) {
				exists = true;
			} else {
				i++;
			}
		}
		// A current file whose canvas is empty, as after a removal, is read again.
		if (exists&&i==0&&textCanvas.scrollBar.getTotal()>0) {
			// This file is already the current one, so ignore the selection.
			// Do not modify order of recent files list or last opened file name
			// and position.
			closeFile(file);
			return;
		}
		if (readerThread!=null) {
			// Ignore the selection of a new file if current file has not
			// finished reading.
			closeFile(file);
			return;
		}
		// A file not in the recent list has no saved position.
		final Integer position = exists ? (Integer)recentPositions.get(filename) : null;
		textCanvas.clear();
		if (position!=null) {
			// The saved position goes into the canvas after clear and before the reader starts
			// adding lines.
			textCanvas.scrollTotal = position.intValue();
		} else if (exists) {
			// A listed file with no saved position gets 0, so later lookups find an entry.
			recentPositions.put(filename,new Integer(0));
		}
		int width = textCanvas.buffer.getWidth();
		// The wrap width leaves an indent of a tenth of the buffer width, capped at 6: 240 pixels
		// give 24, capped to 6, so lines wrap at 234; 50 pixels give 5, so lines wrap at 45.
		int indent = width/10;
		if (indent>6) indent = 6;
		// The reader gets this MIDlet as its callback; readerThread stays set until
		// doneReadingLines or showException clears it.
		readerThread = new FileTextReader(file,width-indent,this);
		readerThread.start();
		// The reader holds its own stream, which stays open after the connection is closed.
		closeFile(file);
		// From here filename is the new path, not the last entry compared in the search loop.
		filename = path;
		System.out.println("  rfl.size="+recentList.size());	// NOI18N
		// i equals the list size exactly when the path was not found.
		if (i<recentList.size()) {
			// Move to start of recent list because it's most recent opened file.
			recentList.delete(i);
			recentList.insert(0,filename,null);
		} else if (recentList.size()==0) {
			recentList.append(filename,null);
		} else {
			recentList.insert(0,filename,null);
		}
		// Keeps entry 0 selected, so opening or removing from the options acts on the current file
		// until the user picks another.
		recentList.setSelectedIndex(0,true);
		try {
			writeRecentFileRecords();
		} catch (RecordStoreException e) {
			showException(e,"writeRecentFileRecord");	// NOI18N
		}
	}

	/**
	 * Close errors are ignored because the connection is not used again here.
	 */
	private static void closeFile(FileConnection file) {
		try {
			file.close();
		} catch (IOException e) { // Ignore
		}
	}

	/**
	 * Replaces the whole store rather than updating records, so after a successful write its
	 * records match the list one for one. Example: list ["b.txt", "docs/a.txt"] with docs/a.txt at
	 * 37 writes "b.txt#0#0" and "docs/a.txt#1#37".
	 */
	private void writeRecentFileRecords() throws RecordStoreException {
		System.out.println("P.writeRecentFileRecords");	// NOI18N
		try {
			// A missing store, as on first run, is not an error here; other store errors propagate
			// to the caller.
			RecordStore.deleteRecordStore("recent");	// NOI18N
		} catch (RecordStoreNotFoundException e) { // Ignore
		}
		final RecordStore recentStore = RecordStore.openRecordStore("recent",true);	// NOI18N
		try {
			for (int i=0; i<recentList.size(); i++) {
				String fileName = recentList.getString(i);
				// Names are keyed without a leading slash, matching fileSelected and
				// readRecentFileRecords.
				if (fileName.startsWith("/")) fileName=fileName.substring(1);	// NOI18N
				Integer pos = (Integer)recentPositions.get(fileName);
				if (pos==null) pos = new Integer(0);
				String record = fileName+"#"+i+"#"+pos.intValue();
				System.out.println(record);
				// getBytes uses the platform encoding, the same one the String constructor uses
				// when the record is read back.
				byte[] data = record.getBytes();
				recentStore.addRecord(data,0,data.length);
			}
		} finally {
			recentStore.closeRecordStore();
		}
		System.out.println("  closed record store");
	}

	/**
	 * Clears readerThread so fileSelected accepts the next file.
	 */
	public final void doneReadingLines() {
		System.out.println("P.doneReadingLines");	// NOI18N
		readerThread = null;
	}

	public final void showException(final Exception e,final String method) {
		System.out.println("P.lineException e="+e+" d="+method);	// NOI18N
		// Any error also ends the current read as far as fileSelected is concerned, so it clears
		// readerThread too.
		readerThread = null;
		final StringBuffer sb = new StringBuffer(str("Please send email to")+" "+
			"developer@mail.example"+" "+str("informing which cell phone you used and the following information")+":\n");	// NOI18N
		sb.append(e.getClass().getName());
		sb.append(' ').append(method);
		if (e.getMessage()!=null) {
			sb.append("\n").append(e.getMessage());
		}
		showAlert(getErrorLabel(),sb.toString(),AlertType.ERROR);
	}

	/**
	 * Appends one line to the end of the canvas text.
	 */
	public final void showText(final String text) {
		textCanvas.addLine(text);
	}

	/**
	 * Translates a fixed set of English labels for Portuguese, Spanish and French locales,
	 * returning any other text unchanged. The == tests compare identity, which works because every
	 * caller passes a string literal and literals are interned; an equal string built at run time
	 * would stay English.
	 */
	private String str(final String en) {
		String s = en;
		if (locale.startsWith("pt")) {
			if (en=="Press any key") {
				s = "Aperte uma tecla";
			} else if (en=="Please send email to") {
				s = "Por favor, envie um email para";
			} else if (en=="informing which cell phone you used and the following information") {
				s = "informando que telefone celular você usou e as seguintes informações";
			} else if (en=="Application") {
				s = "Aplicação";
			} else if (en=="Version") {
				s = "Versão";
			} else if (en=="Developer") {
				s = "Desenvolvedor";
			} else if (en=="Contact") {
				s = "Contato";
			} else if (en=="Open New File") {
				s = "Abrir Novo Arquivo";
			} else if (en=="Exit") {
				s = "Sair";
			}
		} else if (locale.startsWith("es")) {
			if (en=="Press any key") {
				s = "Pulse cualquier tecla";
			} else if (en=="Please send email to") {
				s = "Por favor, envíe un correo a";
			} else if (en=="informing which cell phone you used and the following information") {
				s = "informando que teléfono celular que utilizó y la siguiente información";
			} else if (en=="Application") {
				s = "Aplicación";
			} else if (en=="Version") {
				s = "Versión";
			} else if (en=="Developer") {
				s = "Desarrollador";
			} else if (en=="Contact") {
				s = "Contacto";
			} else if (en=="Open New File") {
				s = "Abrir archivo nuevo";
			} else if (en=="Exit") {
				s = "Salir";
			}
		} else if (locale.startsWith("fr")) {
			if (en=="Press any key") {
				s = "Appuyez sur\nn'importe quelle touche";
			} else if (en=="Please send email to") {
				s = "S'il vous plaît envoyez un courriel à";
			} else if (en=="informing which cell phone you used and the following information") {
				s = "information qui vous téléphone cellulaire utilisé et les informations suivantes";
			} else if (en=="Application") {
				s = "Application";
			} else if (en=="Version") {
				s = "Version";
			} else if (en=="Developer") {
				s = "Développeur";
			} else if (en=="Contact") {
				s = "Contact";
			} else if (en=="Open New File") {
				s = "Ouvrez un nouveau fichier";
			} else if (en=="Exit") {
				s = "Quitter";
			}
		}
		return s;
	}

	/**
	 * The label getters below use the same locale prefix rule as str, with English for any other
	 * locale.
	 */
	private String getRemoveLabel() {
		String s = "Remove file";
		if (locale.startsWith("pt")) {
			s = "Remover arquivo";
		} else if (locale.startsWith("es")) {
			s = "Eliminar el archivo";
		} else if (locale.startsWith("fr")) {
			s = "Supprimer le fichier";
		}
		return s;
	}

	private String getSelectLabel() {
		String s = "Select";
		if (locale.startsWith("pt")) {
			s = "Selec.";
		} else if (locale.startsWith("es")) {
			s = "Selec.";
		} else if (locale.startsWith("fr")) {
			s = "Sélec";
		}
		return s;
	}

	private String getCancelLabel() {
		String s = "Cancel";
		if (locale.startsWith("pt")) {
			s = "Cancel.";
		} else if (locale.startsWith("es")) {
			s = "Cancel.";
		} else if (locale.startsWith("fr")) {
			s = "Annuler";
		}
		return s;
	}

	private String getErrorLabel() {
		String s = "Error";
		if (locale.startsWith("pt")) {
			s = "Erro";
		} else if (locale.startsWith("es")) {
			s = "Error";
		} else if (locale.startsWith("fr")) {
			s = "Erreur";
		}
		return s;
	}

	private String getOpenFileLabel() {
		String s = "Open File";
		if (locale.startsWith("pt")) {
			s = "Abrir Arquivo";
		} else if (locale.startsWith("es")) {
			s = "Abrir el archivo";
		} else if (locale.startsWith("fr")) {
			s = "Ouvrir Dossier";
		}
		return s;
	}

	private String getAboutLabel() {
		String s = "About";
		if (locale.startsWith("pt")) {
			s = "Sobre";
		} else if (locale.startsWith("es")) {
			s = "Sobre";
		} else if (locale.startsWith("fr")) {
			s = "À propos";
		}
		return s;
	}

	private String getOptionsLabel() {
		String s = "Options";
		if (locale.startsWith("pt")) {
			s = "Opções";
		} else if (locale.startsWith("es")) {
			s = "Opciones";
		} else if (locale.startsWith("fr")) {
			s = "Options";
		}
		return s;
	}
}
