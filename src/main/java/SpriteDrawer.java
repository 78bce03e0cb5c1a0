import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Small shapes that the screens share: softkey labels, the cursor and the page arrows.
 */
public final class SpriteDrawer {

    /**
     * Draws a softkey's label on its backdrop image in a bottom corner: side 1 is the right
     * softkey, side 2 the left one.
     */
    public static void drawSoftKey(Graphics g, Image image, String label, int side) {
        g.setClip(0, 0, 128, 150);
        int anchor = side == 1 ? Graphics.BOTTOM | Graphics.RIGHT : Graphics.BOTTOM | Graphics.LEFT;
        int x = side == 1 ? 128 : 0;
        if (image != null) {
            g.drawImage(image, x, 150, anchor);
        }
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xFFFFFF);
        g.drawString(label, side == 1 ? 126 : 2, 149, anchor);
    }

    /**
     * A triangle whose tip points right (dir 1) or left (dir 0), with its tip row at y + 5.
     */
    public static void drawCursor(Graphics g, int x, int y, int dir) {
        g.setColor(0xFFCC00);
        if (dir == 1) {
            g.fillTriangle(x, y, x, y + 10, x + 6, y + 5);
        } else {
            g.fillTriangle(x + 6, y, x + 6, y + 10, x, y + 5);
        }
    }

    /**
     * A triangle centered on x that points up (dir 0) or down (dir 1).
     */
    public static void drawArrow(Graphics g, int x, int y, int dir) {
        g.setColor(0xFFCC00);
        if (dir == 0) {
            g.fillTriangle(x - 4, y + 4, x + 4, y + 4, x, y);
        } else {
            g.fillTriangle(x - 4, y, x + 4, y, x, y + 4);
        }
    }
}
