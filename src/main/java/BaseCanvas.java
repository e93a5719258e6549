/*
 * Canvas base that remembers its command listener so subclasses can send commands to it directly,
 * and maps key codes to game actions without ever throwing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

public abstract class BaseCanvas extends Canvas {
    private CommandListener commandListener;

    public void setCommandListener(CommandListener commandListener) {
        super.setCommandListener(commandListener);
        this.commandListener = commandListener;
    }

    protected final CommandListener getCommandListener() {
        return commandListener;
    }

    public int getGameAction(int keyCode) {
        int action = 0;
        try {
            // Any throwable, such as one for an unmapped key code, leaves the result at 0.
            action = super.getGameAction(keyCode);
        } catch (Throwable ex) { }
        return action;
    }
}
