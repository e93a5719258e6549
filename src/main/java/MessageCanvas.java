import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 *  Main canvas for displaying user feedback while loading text.
 **/
public final class MessageCanvas extends BaseCanvas {
  /**
   * The static block below replaces this default once the class loads.
   */
  public static Font font = Font.getDefaultFont();             // drawing font
    
  public static Command optionsCommand = new Command("MessageCanvas.OPTIONS", Command.SCREEN, 1);
  public static Command hideCommand = new Command("MessageCanvas.HIDE", Command.SCREEN, 1);

  /**
   * Starts at 1024 slots and grows in addLine. Every slot after the last line stays null, and
   * paint stops at the first null.
   */
  private String [] lines = new String [1024];         // text to draw to screen
  private int lineCount;                               // # of lines stored
  public final ScrollBar scrollBar;                    // scroll position
  /**
   * Zero means normal scrolling. While positive, keys open the options instead of scrolling.
   */
  int scrollTotal;                                     // progress bar is drawn while the scroll position is below this
  Image buffer;                                        // off-screen buffer, drawn through the sprite
  private Sprite bufferSprite;                         // transformable image

  private int pageSize;                                // # of lines that definitely fit on page 
  
  static {
    // pick the taller of the large system and large proportional fonts
    // prefer the proportional font if both produce the same height
    Font systemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    Font proportionalFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
      if (systemFont.getHeight() > proportionalFont.getHeight()) font = systemFont; else font = proportionalFont;
  }

  /**
   * The buffer keeps the size passed in here; updateLayout only changes how the sprite turns it,
   * so a later size change does not resize the buffer.
   */
  public MessageCanvas(int width, int height) {
    super.setFullScreenMode(true);

    // set up image buffer for transforming orientation
    buffer = Image.createImage(width, height);
    bufferSprite = new Sprite(buffer);

    // determine number of lines that definitely fit in the page
    pageSize = height / font.getHeight() - 1; // clean up the lines slightly above the fold
    updateLayout();

    // The track sits 6 px from the right edge and is 5 px wide. lineCount is still 0 here, so
    // ScrollBar skips setTotal and its division by zero.
    scrollBar = new ScrollBar(width-5-1, height-2, pageSize, lineCount);
    scrollBar.setX(width-5-1);
  }

  /**
   *  Rotates the buffer sprite when the canvas is in portrait orientation
   **/
  private void updateLayout() {
      // Portrait canvases draw the buffer turned 90 degrees, so a buffer made in landscape fills a
      // portrait screen.
      System.out.println("MessageCanvas.init w=" + getWidth() + " h=" + getHeight());
      if (super.getWidth() < super.getHeight()) {
        bufferSprite.setTransform(Sprite.TRANS_ROT90);
      } else {
        bufferSprite.setTransform(Sprite.TRANS_NONE);
      }
      bufferSprite.setPosition(0, 0);
  }

  protected final void sizeChanged(int width, int height) {
      System.out.println("MessageCanvas.sizeChanged w=" + width + " h=" + height);
      updateLayout();
  }
  
  /**
   * All slots are nulled, not just lineCount of them, so paint's stop-at-null rule still holds
   * after a clear.
   */
  final void clear() {
    if (lines != null) {
      for (int i=0; i<lines.length; i++)
        lines [i] = null;
    }
    lineCount = 0;
    scrollBar.setTotal(0);
    scrollBar.scrollPosition = 0;
  }

  /**
  *  Adds line to list displayed on the console page, resize to fit additional lines.
  *  While the progress bar is shown, repaint is called only every 11th line.
  *  @param line to add to list
  **/
  public final void addLine(String line) {
    // Storing comes first and growing second, so a free slot always exists for the next call. The
    // copy keeps all lineCount entries.
    lines [lineCount++] = line;
    if (lineCount >= lines.length) {
      String [] oldLines = lines;
      lines = new String[lines.length+128];
      System.arraycopy(oldLines, 0, lines, 0, lineCount);
    }
    
    // lineCount is at least 1 here, so setTotal never divides by zero.
    scrollBar.setTotal(lineCount);
    
    // schedule a repaint, but only every 11th line while the progress bar is shown
    if (scrollBar.scrollPosition < scrollTotal) {
      // The progress position follows the newest line. Once it reaches scrollTotal, the else
      // branch sets scrollTotal to 0 and every later line repaints.
      scrollBar.scrollPosition = lineCount-1;
      if (scrollBar.scrollPosition%11 == 0) {
          repaint(0, 0, super.getWidth(), super.getHeight());
      }
    } else {
      scrollTotal = 0;
      repaint(0, 0, super.getWidth(), super.getHeight());
    }
  }

  /**
  *  Treat each pointer touch like a key: 8 pages forward, 2 pages back, the middle opens the options
  **/
  protected final void pointerPressed(int x, int y) {
    // In portrait the buffer is turned, so thirds are taken across x. In landscape, the top third
    // pages back and the bottom third pages forward.
    if (getWidth() < getHeight()) {
      if (x < getWidth()/3) // treat as page forward
        keyPressed(KEY_NUM8);
      else if (x > 2*getWidth()/3) // treat as page back
        keyPressed(KEY_NUM2);
      else
        getCommandListener().commandAction(optionsCommand, this);
    } else {
      if (y < getHeight()/3) // treat as page back
        keyPressed(KEY_NUM2);
      else if (y > 2*getHeight()/3) // treat as page forward
        keyPressed(KEY_NUM8);
      else
        getCommandListener().commandAction(optionsCommand, this);
    }
  }

  private int keyRepeatCount = 0, keyRepeatSpeed = 1;
  
  /**
   * Every 4 repeats doubles the step, from 1 to 2 to 4 pages, until the key is released.
   */
  protected final void keyRepeated(int keyCode) {
    keyPressed(keyCode);
    if (++keyRepeatCount >= 4) {
      keyRepeatCount = 0;
      if (keyRepeatSpeed < 4) keyRepeatSpeed *= 2;
    }
  }
  
  protected final void keyReleased(int keyCode) {
    resetRepeat();
  }
  
  private void resetRepeat() {
    keyRepeatCount = 0;
    keyRepeatSpeed = 1;
  }
  
  /** returns 0 if the key code cannot be mapped */
  public final int getGameAction(int keyCode) {
    int ret = 0;
    try { ret = super.getGameAction(keyCode); } catch (Exception ex) { }
    return ret;
  }
  
  /**
  *  Scroll key handler, press up and down to scroll through the list of current notifications
  **/
  protected final void keyPressed(int keyCode) { 
    if (scrollTotal > 0) { // progress bar is showing
      getCommandListener().commandAction(optionsCommand, this);
      return;
    }
    
    int gameAction = getGameAction(keyCode); 
    // determine page size in lines
    int pageSize = this.pageSize * keyRepeatSpeed;
        
    if (gameAction == Canvas.DOWN || gameAction == Canvas.LEFT || gameAction == Canvas.FIRE || gameAction == Canvas.GAME_C ||
        keyCode == KEY_NUM5 || keyCode == KEY_NUM8 ||  keyCode == KEY_NUM4 || keyCode == ' ' || keyCode == '\n') {
      // Paging past the end wraps to the top.
      if (scrollBar.scrollPosition+pageSize < lineCount)
        scrollBar.scrollPosition += pageSize;
      else
        scrollBar.scrollPosition = 0;
      repaint(0, 0, super.getWidth(), super.getHeight());
    } else if (gameAction == Canvas.UP || gameAction == Canvas.RIGHT || gameAction == Canvas.GAME_B ||
        keyCode == KEY_NUM2 || keyCode == KEY_NUM6 ||  keyCode == '\b') {
      // Paging back from the top jumps to the last unscaled page, clamped at 0 when fewer lines
      // exist.
      if (scrollBar.scrollPosition == 0) {
        scrollBar.scrollPosition = lineCount - this.pageSize;
        if (scrollBar.scrollPosition < 0)
          scrollBar.scrollPosition = 0;
      } else {
        scrollBar.scrollPosition -= pageSize;
        if (scrollBar.scrollPosition < 0)
          scrollBar.scrollPosition = 0;
      }
      repaint(0, 0, super.getWidth(), super.getHeight());
    } else {
      // any other key opens the options
      resetRepeat();
      getCommandListener().commandAction(optionsCommand, this);
    }

  }

  /**
  *  Paint function draws messages in a scrolling list on the screen. 
  **/
  protected final void paint(Graphics g) {
    Graphics gb = buffer.getGraphics();
    
    gb.setColor(0xffffff);
    gb.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
    gb.setColor(0x000000);
    
    // progress bar is drawn while the scroll position is below scrollTotal
    if (scrollBar.scrollPosition < scrollTotal) {
      int y = buffer.getHeight()/2;
      int width = buffer.getWidth() - 10;
      int position = scrollBar.scrollPosition, total = scrollTotal;
      gb.drawRect(5, y, width, 10);
      // Fill is proportional. With a 240 px buffer the bar is 230 px, so position 115 of 460 fills
      // 57 px.
      gb.fillRect(5, y, position * width / total, 10);
    } else {
      int y = 0;           // drawing y position
      gb.setFont(font);    // set the drawing font

      // Drawing starts at the scroll position and stops at the first null or when the next line
      // would not fully fit.
      for (int i=scrollBar.scrollPosition; (i<lines.length); i++) {
        if(lines[i] == null) {
          i = lines.length;
        } else {
          gb.drawString (lines[i], 3, y, Graphics.TOP | Graphics.LEFT);
        }
        // add 1 line to y position
        y += gb.getFont().getHeight();
        
        // check if the drawn line fits on the screen, leave off partial lines
        if (y + gb.getFont().getHeight() > buffer.getHeight())
          i = lines.length;
      }
      scrollBar.paint(gb);
    }
    
    // display scroll position before updating buffer
    String position = String.valueOf(scrollBar.scrollPosition);
    int x = buffer.getWidth()-5;
    int y = buffer.getHeight();
    gb.setColor(0xffffff);
    // Four white copies offset by one pixel outline the black number, so it stays readable over
    // text.
    gb.drawString(position, x-1, y-1, Graphics.BOTTOM | Graphics.RIGHT);
    gb.drawString(position, x-1, y+1, Graphics.BOTTOM | Graphics.RIGHT);
    gb.drawString(position, x+1, y-1, Graphics.BOTTOM | Graphics.RIGHT);
    gb.drawString(position, x+1, y+1, Graphics.BOTTOM | Graphics.RIGHT);
    gb.setColor(0x000000);
    gb.drawString(position, x, y, Graphics.BOTTOM | Graphics.RIGHT);
    
    // Must run after drawing so the sprite shows the finished buffer with the current transform.
    bufferSprite.setImage(buffer, buffer.getWidth(), buffer.getHeight());
    bufferSprite.paint(g);
  }

  /**
   * Leaving the screen is reported to the listener as hideCommand.
   */
  protected final void hideNotify() {
    getCommandListener().commandAction(hideCommand, this);
  }
}
