import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the images packed in the jar, each as "/<name>.png". Loading is synchronous, so the loader
 * is always ready.
 */
public class ResourceLoader {

    public Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        }
        catch (IOException e) {
            return null;
        }
    }

    public boolean isReady() {
        return true;
    }
}
