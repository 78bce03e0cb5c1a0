import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. startApp creates the canvas once, shows it and starts its thread; later calls only
 * show it again.
 */
public class Main extends MIDlet {
    private GameCanvas canvas;

    protected void startApp() {
        if (this.canvas == null) {
            this.canvas = new GameCanvas(this, Display.getDisplay(this));
            new Thread(this.canvas).start();
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.notifyDestroyed();
    }
}
