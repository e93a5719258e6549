/*
 * Runs P in MicroEmulator's headless host: tests write text files into a temporary home's emulated
 * file system, launch the MIDlet, then drive it through DisplayAccess key, pointer and command
 * events. Results are checked on the current screen, on private fields read by reflection, and in
 * the "recent" record store. start must run first because it sets p; restartWith then starts a new
 * P in the same emulator, after adding records that the new instance reads. sync and waitFor keep
 * assertions from racing the event thread and the file reader, and destroy ends P after every
 * test.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Runs P in MicroEmulator's headless host, on MicroEmulator's default 176x220 screen. */
public class PTest {
  /**
   * A fresh folder per test; start makes it user.home, so the emulated file system under
   * .microemulator/filesystem and anything the emulator keeps there disappear after the test.
   */
  @Rule public TemporaryFolder home = new TemporaryFolder();
  /**
   * Set by start and replaced by restartWith; every helper reaches the display and the MIDlet
   * context through it.
   */
  private P p;

  /** Starts P as the host does, with the given files under file:///ROOT/. */
  private void start(String locale, String... pathAndText) throws Exception {
    // The properties are set before Headless.main runs so that the host sees them; the locale
    // decides which labels P shows, as labelsFollowLocale checks.
    System.setProperty("java.awt.headless", "true");
    System.setProperty("user.home", home.getRoot().getPath());
    System.setProperty("microedition.locale", locale);
    // pathAndText holds pairs: ("c/a.txt", "a\n") writes filesystem/c/a.txt with that text, and an
    // odd count fails at pathAndText[i + 1].
    for (int i = 0; i < pathAndText.length; i += 2) {
      File f = new File(home.getRoot(), ".microemulator/filesystem/" + pathAndText[i]);
      // mkdirs creates nested folders such as c/books in one call.
      f.getParentFile().mkdirs();
      // Text is written as UTF-8, which the wrapping test relies on for "ação".
      Files.write(f.toPath(), pathAndText[i + 1].getBytes(StandardCharsets.UTF_8));
    }
    // The options ask for an in-memory record store, the test's own class loader for P, and the
    // file-connection implementation; the manifest serves as the application descriptor.
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
        "--impl", "org.microemu.cldc.file.FileSystem", "P", "--propertiesjad", "src/main/midlet/MANIFEST.MF"});
    p = (P) MIDletBridge.getCurrentMIDlet();
    // Returning only once the splash shows means startApp has set P's first screen.
    waitFor(() -> current() instanceof SplashCanvas);
  }

  /** Ends P as the host does, so that it saves nothing into the next test's emulator. */
  @After
  public void destroy() throws Exception {
    // After the Exit command P has no context any more, so destroyApp is called only while P still
    // runs; true makes the destroy unconditional.
    if (MIDletBridge.getMIDletContext(p) != null) access().destroyApp(true);
  }

  /** Adds records to "recent", then starts P again in the same emulator and dismisses its splash. */
  private void restartWith(String... records) throws Exception {
    // true creates the store when it is missing; records are added in argument order.
    RecordStore store = RecordStore.openRecordStore("recent", true);
    for (String r : records) store.addRecord(r.getBytes(), 0, r.length());
    store.closeRecordStore();
    // A fresh MIDletContext on this thread lets the new P register with MIDletBridge while the
    // emulator, and so its in-memory "recent" store, stays the same.
    MIDletBridge.setThreadMIDletContext(new MIDletContext());
    p = new P();
    access().startApp();
    waitFor(() -> current() instanceof SplashCanvas);
    // Key 5 dismisses the splash, so callers start at the recent list.
    key(Canvas.KEY_NUM5);
  }

  private MIDletAccess access() {
    return MIDletBridge.getMIDletAccess(p);
  }

  private DisplayAccess display() {
    return access().getDisplayAccess();
  }

  private Displayable current() {
    return Display.getDisplay(p).getCurrent();
  }

  /**
   * Polls every 10 ms up to 500 times, about five seconds, then asserts once more so a timeout
   * fails on the final state.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
    assertTrue(condition.getAsBoolean());
  }

  /** Waits until the queued events, and the screen changes that they queue, have been handled. */
  private void sync() throws InterruptedException {
    // One round covers events already queued; later rounds catch serial calls and screen changes
    // queued by those events in turn.
    for (int i = 0; i < 3; i++) {
      CountDownLatch done = new CountDownLatch(1);
      Display.getDisplay(p).callSerially(done::countDown);
      assertTrue(done.await(5, TimeUnit.SECONDS));
    }
  }

  /**
   * A full press and release, so P sees one complete keystroke before sync.
   */
  private void key(int keyCode) throws InterruptedException {
    display().keyPressed(keyCode);
    display().keyReleased(keyCode);
    sync();
  }

  /**
   * Only a press is sent, which is all P needs for its touch handling in these tests.
   */
  private void touch(int x, int y) throws InterruptedException {
    display().pointerPressed(x, y);
    sync();
  }

  /** Presses the soft key of the current screen that carries this label. */
  private void command(String label) throws InterruptedException {
    // The screen is captured first because the command may replace it.
    Displayable shown = current();
    for (Object ui : display().getCurrentUI().getCommandsUI()) {
      Command c = ((CommandUI) ui).getCommand();
      if (c.getLabel().equals(label)) {
        display().commandAction(c, shown);
        // After Exit P has no context, so sync is skipped rather than run against a destroyed
        // MIDlet.
        if (MIDletBridge.getMIDletContext(p) != null) sync();
        return;
      }
    }
    fail("no command " + label + " on " + shown);
  }

  /** Chooses an entry of the current list as the centre key does. */
  private void choose(String entry) throws InterruptedException {
    List list = (List) current();
    // An entry that is not listed gives index -1, and setSelectedIndex then throws
    // IndexOutOfBoundsException, failing the test.
    list.setSelectedIndex(items(list).indexOf(entry), true);
    display().commandAction(List.SELECT_COMMAND, list);
    sync();
  }

  /**
   * Sorted copy for screens whose order depends on the file system; natural String order puts " +
   * books/" (space) before "[ .. ]" before "b.TXT".
   */
  private java.util.List<String> listed() {
    java.util.List<String> items = items(current());
    items.sort(null);
    return items;
  }

  private static java.util.List<String> items(Displayable list) {
    java.util.List<String> items = new ArrayList<>();
    for (int i = 0; i < ((List) list).size(); i++) items.add(((List) list).getString(i));
    return items;
  }

  private static java.util.List<String> records() throws Exception {
    // false makes opening fail when the store does not exist; records are sorted so comparisons
    // ignore enumeration order.
    RecordStore store = RecordStore.openRecordStore("recent", false);
    java.util.List<String> records = new ArrayList<>();
    for (RecordEnumeration e = store.enumerateRecords(null, null, false); e.hasNextElement();) {
      records.add(new String(e.nextRecord()));
    }
    store.closeRecordStore();
    records.sort(null);
    return records;
  }

  /**
   * Reads a private field declared on the object's own class, not an inherited one; a missing
   * field fails the test as an AssertionError.
   */
  private static Object field(Object o, String name) {
    try {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private MessageCanvas canvas() {
    return (MessageCanvas) field(p, "textCanvas");
  }

  /** Opens a file from the recent list and waits until all its lines are read. */
  private MessageCanvas open(String entry, int lines) throws Exception {
    choose(entry);
    MessageCanvas canvas = canvas();
    // Reading is finished only when the scroll bar counts all lines and P has cleared
    // readerThread.
    waitFor(() -> canvas.scrollBar.getTotal() == lines && field(p, "readerThread") == null);
    return canvas;
  }

  private static String lines(int count) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < count; i++) text.append("line ").append(i).append('\n');
    return text.toString();
  }

  private static int pageSize() {
    // The buffer is landscape, so its height is the screen's 176-px width; a 16-px font would give
    // 176 / 16 - 1 = 10 lines per page.
    return 176 / MessageCanvas.font.getHeight() - 1;
  }

  /** The files that this JVM holds open, as Linux lists them. */
  private static java.util.List<String> openFiles() throws IOException {
    java.util.List<String> files = new ArrayList<>();
    // Each entry of /proc/self/fd is a symlink to an open file, so this works only on Linux.
    for (File fd : new File("/proc/self/fd").listFiles()) {
      try {
        files.add(Files.readSymbolicLink(fd.toPath()).toString());
      } catch (IOException e) {
        // The descriptor closed while it was listed.
      }
    }
    return files;
  }

  /**
   * Asserts an Alert is shown before reading its text.
   */
  private String alert() {
    assertTrue(current() instanceof Alert);
    return ((Alert) current()).getString();
  }

  @Test
  public void splashShowsTitleLogoAndDismissesToRecentList() throws Exception {
    start("en");
    SplashCanvas splash = (SplashCanvas) current();
    assertEquals("developer@mail.example", field(splash, "title"));
    assertEquals("Press any key", field(splash, "message"));
    // The default screen's shorter side is 176 px, so the small logo "/l" (48 px) is loaded.
    assertEquals(48, ((Image) field(splash, "logo")).getWidth());
    // A title too wide even for the small font is drawn in the small font, not a smaller one.
    new SplashCanvas("m", "developer@mail.example developer@mail.example")
        .paint(Image.createImage(176, 220).getGraphics());
    // A touch anywhere dismisses the splash, as a key does.
    touch(10, 10);
    assertEquals("Text Reader 1.0", current().getTitle());
  }

  @Test
  public void recentListIsReadBackInStoredOrderAndRestoresPosition() throws Exception {
    start("en", "c/a.txt", lines(30), "c/b#1.txt", "b\n");
    // The second record has a leading slash and a '#' inside its file name, yet the list shows
    // "c/b#1.txt" after "c/a.txt".
    restartWith("c/a.txt#0#12", "/c/b#1.txt#1#0");
    assertEquals(Arrays.asList("c/a.txt", "c/b#1.txt"), items(current()));
    assertEquals(0, ((List) current()).getSelectedIndex());
    MessageCanvas canvas = open("c/a.txt", 30);
    // The last field of the record, 12, is the position restored on opening.
    assertEquals(12, canvas.scrollBar.scrollPosition);
    assertEquals(0, canvas.scrollTotal);
    key(Canvas.KEY_POUND);
    command("Exit");
    // Exit destroys P, so no context remains.
    assertNull(MIDletBridge.getMIDletContext(p));
  }

  @Test
  public void optionsOpenSelectedFileOrBrowserWhenEmptyAndCancelReturns() throws Exception {
    start("en", "c/a.txt", "a\n");
    key(Canvas.KEY_NUM5);
    command("Options");
    assertEquals(Arrays.asList("Open File", "Open New File", "Remove file", "About"), items(current()));
    // With no recent file, Open File falls back to the file browser.
    command("Select");
    assertTrue(current() instanceof OpenFileDialog);
    command("Cancel");
    assertEquals("Text Reader 1.0", current().getTitle());
    restartWith("c/a.txt#0#0");
    command("Options");
    command("Select");
    // With a recent file selected, Open File shows its text instead.
    waitFor(() -> canvas().scrollBar.getTotal() == 1);
    assertSame(canvas(), current());
    key(Canvas.KEY_POUND);
    command("Options");
    command("Cancel");
    assertEquals("Text Reader 1.0", current().getTitle());
  }

  @Test
  public void fileBrowserWalksFoldersAndOpensTextFiles() throws Exception {
    // notes.md is never listed: only folders and files ending in .txt, in either case, appear.
    start("en", "c/books/a.txt", "hello\n", "c/notes.md", "x", "c/b.TXT", "x");
    key(Canvas.KEY_NUM5);
    command("Options");
    choose("Open New File");
    // The root holds just the folder c.
    assertEquals(Arrays.asList(" + c/"), items(current()));
    command("Select");
    assertEquals(Arrays.asList(" + books/", "[ .. ]", "b.TXT"), listed());
    choose(" + books/");
    assertEquals(Arrays.asList("[ .. ]", "a.txt"), items(current()));
    // "[ .. ]" goes one folder up; from c it returns to the root list.
    choose("[ .. ]");
    assertEquals(Arrays.asList(" + books/", "[ .. ]", "b.TXT"), listed());
    choose("[ .. ]");
    assertEquals(Arrays.asList(" + c/"), items(current()));
    choose(" + c/");
    choose(" + books/");
    ((List) current()).setSelectedIndex(1, true);
    command("Select");
    assertSame(canvas(), current());
    waitFor(() -> canvas().scrollBar.getTotal() == 1);
  }

  @Test
  public void readingWrapsUtf8TextAndMovesFileToTopOfSavedList() throws Exception {
    StringBuilder text = new StringBuilder();
    // Forty words "ação i " form one long line that has to wrap, followed by a short line "end".
    for (int i = 0; i < 40; i++) text.append("ação ").append(i).append(' ');
    start("en", "c/a.txt", "a\n", "c/b.txt", text + "\nend");
    // e/b.txt has the same name in another folder: it keeps its place and position.
    restartWith("e/b.txt#0#3", "c/a.txt#1#0", "c/b.txt#2#0");
    choose("c/b.txt");
    MessageCanvas canvas = canvas();
    waitFor(() -> field(p, "readerThread") == null);
    String[] lines = (String[]) field(canvas, "lines");
    StringBuilder joined = new StringBuilder();
    // The lines array ends at its first null; every line must fit the buffer width less a 6-px
    // margin.
    for (int i = 0; lines[i] != null; i++) {
      assertTrue(lines[i], MessageCanvas.font.stringWidth(lines[i]) <= canvas.buffer.getWidth() - 6);
      joined.append(lines[i]).append(' ');
    }
    assertTrue(canvas.scrollBar.getTotal() > 2);
    // Splitting both sides on spaces shows that wrapping dropped no word and UTF-8 decoded intact.
    assertArrayEquals((text + "end").split(" +"), joined.toString().split(" +"));
    // c/b.txt moves to index 0, the others shift down one, and e/b.txt keeps position 3.
    assertEquals(Arrays.asList("c/a.txt#2#0", "c/b.txt#0#0", "e/b.txt#1#3"), records());
    // The file must be closed once reading ends.
    assertFalse(openFiles().contains(new File(home.getRoot(), ".microemulator/filesystem/c/b.txt").getPath()));
  }

  @Test
  public void textCanvasPagesWrapsSpeedsUpAndLeaves() throws Exception {
    start("en", "c/a.txt", lines(200));
    restartWith("c/a.txt#0#0");
    MessageCanvas canvas = open("c/a.txt", 200);
    int page = pageSize();
    key(Canvas.KEY_NUM8);
    assertEquals(page, canvas.scrollBar.scrollPosition);
    key(Canvas.KEY_NUM2);
    assertEquals(0, canvas.scrollBar.scrollPosition);
    // Paging back from the first page wraps to the last full page, 200 - page.
    key(Canvas.KEY_NUM2);
    assertEquals(200 - page, canvas.scrollBar.scrollPosition);
    // Paging forward from the last page wraps to the top.
    key(Canvas.KEY_NUM8);
    assertEquals(0, canvas.scrollBar.scrollPosition);
    // Four repeats of one page each, then a fifth of two pages.
    for (int i = 0; i < 5; i++) display().keyRepeated(Canvas.KEY_NUM8);
    sync();
    assertEquals(6 * page, canvas.scrollBar.scrollPosition);
    // Releasing the key resets the speed, so the next press moves one page.
    display().keyReleased(Canvas.KEY_NUM8);
    key(Canvas.KEY_NUM2);
    assertEquals(5 * page, canvas.scrollBar.scrollPosition);
    // Portrait: the left third of the screen pages forward, the right third back.
    touch(10, 100);
    assertEquals(6 * page, canvas.scrollBar.scrollPosition);
    touch(170, 100);
    assertEquals(5 * page, canvas.scrollBar.scrollPosition);
    // A touch in the middle third leaves the text for the recent list.
    touch(88, 100);
    assertTrue(current() instanceof List);
    // Choosing the file being shown keeps its place.
    choose("c/a.txt");
    assertEquals(5 * page, canvas.scrollBar.scrollPosition);
    // '#' also leaves the text for the list.
    key(Canvas.KEY_POUND);
    assertTrue(current() instanceof List);
  }

  @Test
  public void paintDrawsScrollBarThumbAndPosition() throws Exception {
    start("en", "c/a.txt", lines(40));
    restartWith("c/a.txt#0#0");
    MessageCanvas canvas = open("c/a.txt", 40);
    Image screen = Image.createImage(176, 220);
    // Painting into an offscreen image fills the canvas buffer that is sampled below.
    display().paint(screen.getGraphics());
    int[] pixel = new int[1];
    canvas.buffer.getRGB(pixel, 0, 1, 208, 3, 1, 1);
    // At the top the thumb covers the buffer point (208, 3), which is black.
    assertEquals(0, pixel[0] & 0xffffff);
    key(Canvas.KEY_NUM2);
    display().paint(screen.getGraphics());
    canvas.buffer.getRGB(pixel, 0, 1, 208, 3, 1, 1);
    // After wrapping to the last page, the track at the top shows white.
    assertEquals(0xffffff, pixel[0] & 0xffffff);
    // Thumb top is position × 174 / total, capped at 174 - 5, plus 2; with a ten-line page, 30 ×
    // 174 / 40 = 130, giving 132.
    int thumb = Math.min((40 - pageSize()) * 174 / 40, 174 - 5) + 2;
    canvas.buffer.getRGB(pixel, 0, 1, 208, thumb, 1, 1);
    assertEquals(0, pixel[0] & 0xffffff);
    // The position number is drawn in black at the bottom right corner.
    int[] corner = new int[12 * 12];
    canvas.buffer.getRGB(corner, 0, 12, 200, 164, 12, 12);
    assertTrue(Arrays.stream(corner).anyMatch(c -> (c & 0xffffff) == 0));
    // The sprite turns the buffer onto the portrait screen.
    screen.getRGB(pixel, 0, 1, 175 - thumb, 208, 1, 1);
    assertEquals(0, pixel[0] & 0xffffff);
  }

  @Test
  public void leavingTextCanvasSavesPosition() throws Exception {
    start("en", "c/a.txt", lines(40));
    restartWith("c/a.txt#0#0");
    open("c/a.txt", 40);
    key(Canvas.KEY_NUM8);
    key(Canvas.KEY_POUND);
    // One page forward, then leaving, stores that position in the file's record.
    assertEquals(Arrays.asList("c/a.txt#0#" + pageSize()), records());
  }

  @Test
  public void removeFileRewritesStoreAndAlerts() throws Exception {
    start("en", "c/a.txt", lines(40), "c/b.txt", lines(20));
    key(Canvas.KEY_NUM5);
    command("Options");
    choose("Remove file");
    // With no recent files, removing alerts "No file".
    assertEquals("No file", alert());
    restartWith("c/a.txt#0#5", "c/b.txt#1#7");
    ((List) current()).setSelectedIndex(1, true);
    command("Options");
    choose("Remove file");
    assertEquals("Removed", alert());
    assertEquals(Arrays.asList("c/a.txt#0#5"), records());
    command("OK");
    // After OK the list is rebuilt without the removed file.
    assertEquals(Arrays.asList("c/a.txt"), items(current()));
    // Removing the file shown leaves none shown, so the next one opened shows its own text.
    restartWith("c/b.txt#1#7");
    open("c/a.txt", 40);
    key(Canvas.KEY_POUND);
    command("Options");
    choose("Remove file");
    command("OK");
    // c/b.txt shows its own saved position 7, not the removed file's text.
    assertEquals(7, open("c/b.txt", 20).scrollBar.scrollPosition);
  }

  @Test
  public void aboutShowsDescriptorAndContact() throws Exception {
    start("en");
    key(Canvas.KEY_NUM5);
    command("Options");
    choose("About");
    assertEquals("Application: Text Reader\nVersion: 1.0\nDeveloper: Text Reader developers\n"
        + "Contact: developer@mail.example\n", alert());
  }

  @Test
  public void unreadableFileAlertsAndAnotherCanBeChosen() throws Exception {
    start("en", "c/b.txt", "b\n");
    restartWith("c/gone.txt#0#0", "c/b.txt#1#0");
    choose("c/gone.txt");
    waitFor(() -> current() instanceof Alert);
    // The alert names the exception class and the method that failed.
    assertTrue(alert(), alert().contains(":\njava.io.FileNotFoundException file.openInputStream\n"));
    command("OK");
    // The failed read also clears readerThread before another file is opened.
    waitFor(() -> field(p, "readerThread") == null);
    open("c/b.txt", 1);
  }

  @Test
  public void labelsFollowLocale() throws Exception {
    start("pt");
    assertEquals("Aperte uma tecla", field(current(), "message"));
    key(Canvas.KEY_NUM5);
    command("Opções");
    assertEquals(Arrays.asList("Abrir Arquivo", "Abrir Novo Arquivo", "Remover arquivo", "Sobre"),
        items(current()));
    choose("Remover arquivo");
    // Removing with no file alerts under the localized title.
    assertEquals("Erro", current().getTitle());
    command("OK");
    command("Sair");
  }

  @Test
  public void resumeTakesHighlightColoursForScrollBar() throws Exception {
    start("en");
    // A resume while the splash is still shown keeps the splash.
    access().pauseApp();
    access().startApp();
    assertTrue(current() instanceof SplashCanvas);
    key(Canvas.KEY_NUM5);
    access().pauseApp();
    access().startApp();
    // After the resume the scroll bar holds black track and white thumb colours.
    assertEquals(0x000000, canvas().scrollBar.trackColor);
    assertEquals(0xffffff, canvas().scrollBar.thumbColor);
  }
}
