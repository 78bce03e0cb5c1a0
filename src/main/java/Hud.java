import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main menu (state -4): New Game, Continue, Help, About, Sound and Exit over a backdrop with
 * two moving layers. Help, About, Sound and level select paint and update it behind their panels.
 */
public class Hud {
    // The menu strip: 7 equal rows, shown row by row by the in-game menu.
    public static Image menuImage;
    public static Backdrop background;
    public static Layer[] layers;
    private GameCanvas canvas;
    private int cursor;
    private int choice;

    public Hud(GameCanvas canvas) {
        this.canvas = canvas;
        Hud.menuImage = GameCanvas.loader.loadImage("menu");
    }

    /**
     * The backdrop and layers are built again when a level start released them.
     */
    public void enter() {
        this.choice = -1;
        if (Hud.background == null) {
            Hud.background = new Backdrop();
            Hud.layers = new Layer[2];
            // far clouds drift slowly, near hills pass faster
            Hud.layers[0] = new Layer(0xE8F0FF, 12, 1);
            Hud.layers[1] = new Layer(0x2E6B34, 150, 3);
        }
    }

    public int update() {
        if (Hud.layers != null) {
            int i = 0;
            while (i < 2) {
                Hud.layers[i].offset = (Hud.layers[i].offset + Hud.layers[i].speed) % 128;
                ++i;
            }
        }
        int state = this.choice;
        this.choice = -1;
        return state;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, 128, 150);
        if (Hud.background != null) {
            g.drawImage(Hud.background.image, 0, 0, Graphics.TOP | Graphics.LEFT);
            int i = 0;
            while (i < 2) {
                Hud.layers[i].paint(g);
                ++i;
            }
        }
        int k = 0;
        while (k < Strings.menuMain.length) {
            if (k == this.cursor) {
                SpriteDrawer.drawCursor(g, 22, 30 + 16 * k, 1);
            }
            this.canvas.textRenderer.drawString(g, Strings.menuMain[k], 64, 30 + 16 * k, Graphics.TOP | Graphics.HCENTER);
            ++k;
        }
        SpriteDrawer.drawSoftKey(g, this.canvas.hudImage, Strings.softkeyLabels[0], 1);
    }

    public void leave() {
    }

    public void onKeyPress(int key) {
        switch (key) {
            case 2: {
                if (this.cursor > 0) {
                    --this.cursor;
                }
                break;
            }
            case 8: {
                if (this.cursor < Strings.menuMain.length - 1) {
                    ++this.cursor;
                }
                break;
            }
            case 10: {
                switch (this.cursor) {
                    case 0: {
                        // Level end (-12) starts the intro text, which then opens level 0.
                        this.canvas.level = 0;
                        this.canvas.gameOver = false;
                        this.canvas.introRunning = true;
                        this.choice = -12;
                        break;
                    }
                    case 1: {
                        // a level picked after a game over starts, not the banner again
                        this.canvas.gameOver = false;
                        this.choice = -15;
                        break;
                    }
                    case 2: {
                        this.choice = -11;
                        break;
                    }
                    case 3: {
                        this.choice = -8;
                        break;
                    }
                    case 4: {
                        this.choice = -10;
                        break;
                    }
                    case 5: {
                        this.choice = -7;
                        break;
                    }
                }
                break;
            }
        }
    }

    public void onKeyRelease(int key) {
    }

    /**
     * The sky: plain bands of colour, drawn once into an image.
     */
    public static class Backdrop {
        Image image;

        Backdrop() {
            this.image = Image.createImage(128, 150);
            Graphics g = this.image.getGraphics();
            int i = 0;
            while (i < 10) {
                g.setColor(0x10 + 8 * i, 0x30 + 12 * i, 0x80 + 10 * i);
                g.fillRect(0, 15 * i, 128, 15);
                ++i;
            }
        }

        public void release() {
            this.image = null;
        }
    }

    /**
     * A row of plain humps centred on the line base, scrolling left by speed pixels an update.
     * The 8 humps, 16 pixels apart, repeat every 128 pixels.
     */
    public static class Layer {
        private int color;
        private int base;
        int speed;
        int offset;
        private int[] heights;

        Layer(int color, int base, int speed) {
            this.color = color;
            this.base = base;
            this.speed = speed;
            this.heights = new int[] {10, 18, 8, 22, 14, 6, 16, 12};
        }

        void paint(Graphics g) {
            g.setColor(this.color);
            int i = 0;
            while (i < 9) {
                int h = this.heights[(i + this.offset / 16) % 8];
                g.fillArc(i * 16 - this.offset % 16 - 4, this.base - h, 24, h << 1, 0, 360);
                ++i;
            }
        }

        public void dispose() {
            this.heights = null;
        }
    }
}
