/*
 * Shows a start screen with a centred logo, a title at the top and a one- or two-line message at
 * the bottom. Any key or touch releases the logo and sends the dismiss command to the registered
 * listener.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * SplashCanvas is the initial screen: logo in the middle, title at the top and message at the bottom.
 */
public final class SplashCanvas extends BaseCanvas {
    public final static Command dismissCommand = new Command("Splash.DISMISS", Command.SCREEN, 1);
    private Image logo;
    private String message, title;
    
    public SplashCanvas(String message, String title) {
        super.setFullScreenMode(true);
        
        // The logo is chosen by the shorter screen side, so the choice holds in either
        // orientation; a load failure leaves logo null, and paint then skips it.
        int width = Math.min(getWidth(), getHeight());
        
        // load splash screen
        this.message = message;
        this.title = title;
        try {
            if (width >= 240)
                logo = Image.createImage("/o");
            else
                logo = Image.createImage("/l");
        } catch (IOException e) {
        }
    }
    
    protected final void paint(Graphics g) {
        int[] sizes = {Font.SIZE_LARGE, Font.SIZE_MEDIUM, Font.SIZE_SMALL};
        
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (logo != null) {
            g.drawImage(logo, getWidth()/2, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
        }
        
        // pick font size small enough to display text, or the small size when none is
        int size = 0;
        Font f = g.getFont();
        Font font = Font.getFont(f.getFace(), f.getStyle(), sizes[size]);
        // Steps down from large to small until the title fits the width; if even the small size
        // does not fit, small is used anyway.
        while (font.stringWidth(title) > getWidth() && size < sizes.length - 1) {
            size++;
            font = Font.getFont(f.getFace(), f.getStyle(), sizes[size]);
        }
        g.setFont(font);
        g.setColor(0x000000);
        g.drawString(title, getWidth()/2, 0, Graphics.TOP|Graphics.HCENTER);
        int splitPos;
        if ((splitPos = message.indexOf('\n')) < 0)
            g.drawString(message, getWidth()/2, getHeight(), Graphics.BOTTOM|Graphics.HCENTER);
        else {
            // Text after the first newline goes on the bottom line, and the part before it goes
            // one font height above; any further newlines stay in the second part.
            g.drawString(message.substring(0, splitPos), getWidth()/2, getHeight()-font.getHeight(), Graphics.BOTTOM|Graphics.HCENTER);
            g.drawString(message.substring(splitPos+1), getWidth()/2, getHeight(), Graphics.BOTTOM|Graphics.HCENTER);
        }
    }
    
    protected final void keyPressed(int keyCode) {
        // enable image reclaim
        logo = null;
        getCommandListener().commandAction(dismissCommand, this);
    }
    
    protected final void pointerPressed(int x, int y) {
        // A touch anywhere counts as a key press with key code 0.
        keyPressed(0);
    }
}
