import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text with a bitmap font sheet of fixed cells. Letters are drawn upper case from the sheet;
 * a character that the sheet lacks is drawn with the Graphics font in its cell.
 */
public class TextRenderer {
    public static final int CHAR_WIDTH = 7;
    public static final int LINE_HEIGHT = 10;
    private Image font;
    private int cellWidth;
    private int cellHeight;
    private int firstCell;
    private int columns;
    private String chars;

    public void setFont(Image image, int cellWidth, int cellHeight) {
        this.font = image;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    /**
     * The first count characters of chars stand in the sheet from cell firstCell on, columns cells
     * to a row.
     */
    public void mapChars(int firstCell, int columns, int count, String chars) {
        this.firstCell = firstCell;
        this.columns = columns;
        this.chars = chars.substring(0, count);
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= text.length() * CHAR_WIDTH >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= text.length() * CHAR_WIDTH;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= LINE_HEIGHT;
        }
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            int cell = this.chars.indexOf(Character.toUpperCase(c));
            if (cell >= 0 && this.font != null) {
                cell += this.firstCell;
                g.drawRegion(this.font, cell % this.columns * this.cellWidth, cell / this.columns * this.cellHeight, this.cellWidth, this.cellHeight, Sprite.TRANS_NONE, x + i * CHAR_WIDTH, y, Graphics.TOP | Graphics.LEFT);
            } else if (c != ' ') {
                g.drawChar(c, x + i * CHAR_WIDTH, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
