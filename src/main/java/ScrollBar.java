/*
 * Draws a five-pixel-wide vertical scroll bar whose thumb length and position are scaled from the
 * page size, the total line count and the public scrollPosition.
 */
import javax.microedition.lcdui.Graphics;

/**
 *  Scroll bar
 **/
public final class ScrollBar {
  public int trackColor = 0xffffff, thumbColor;

  private int x, y, height, pageSize, total;
  private int thumbLength = 5;
  public int scrollPosition;

  public ScrollBar(int x, int height, int pageSize, int total) {
    this.x = x;
    this.y = 1;
    this.height = height;
    this.pageSize = pageSize;
    if (total > 0) setTotal(total);
  }

  public final void setX(int x) {
    this.x = x;
  }
  
  public final void setTotal(int total) {
      this.total = total;
      // No lines leave the thumb as it is, and paint draws nothing.
      if (total <= 0) return;
      // Thumb length is the page's share of the track: pageSize 10, height 200 and total 100 give
      // 20. A page that covers everything gets half the track, and very long lists still get at
      // least 5 pixels.
      thumbLength = pageSize*height/total;
      if (thumbLength >= height)
        thumbLength = height/2;
      else
        if (thumbLength < 5) thumbLength = 5;
  }
  
  public final int getTotal() {
    return total;
  }

  public final void paint(Graphics g) {
    if (total <= 0) return;
    int thumbPos = scrollPosition*height/total;
    // Keeps the thumb inside the track when scrolled near the end.
    if (thumbPos + thumbLength > height) thumbPos = height - thumbLength;
    
    g.setColor(trackColor);
    g.drawLine(x, y+2, x, y+height-2);
    g.drawLine(x+1, y+1, x+1, y+height-1);
    g.drawLine(x+2, y, x+2, y+height);
    g.drawLine(x+3, y+1, x+3, y+height-1);
    g.drawLine(x+4, y+2, x+4, y+height-2);
    
    g.setColor(thumbColor);
    g.drawLine(x+1, thumbPos+1, x+1, thumbPos+thumbLength-2);
    g.drawLine(x+2, thumbPos, x+2, thumbPos+thumbLength-1);
    g.drawLine(x+3, thumbPos+1, x+3, thumbPos+thumbLength-2);
    g.drawLine(x, thumbPos+2, x+4, thumbPos+2);
    g.drawLine(x, thumbPos+thumbLength-3, x+4, thumbPos+thumbLength-3);
  }
}
