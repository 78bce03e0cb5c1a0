/*
 * Runs one level. The constructor takes the level's row of LEVELS and gives each triple its own
 * slot in the arrays gone, timers and the bee positions, then opens the story panel. Each update
 * either returns -13 to open the in-game menu, stops at -1 while Flags.state marks an open panel,
 * or moves Romeo, runs every object in index order and returns -12 on death or at the exit. The
 * key handlers only set the static heldKeys bits and request flags, and move reads them on the
 * next update. paint draws everything through a camera that follows Romeo.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * One level (state -5): Romeo walks a ground line a few screens wide past the objects of the
 * level's row in LEVELS, to its exit. Story texts and hints open in the canvas's panel, and the
 * level stands still while one shows. One update is one 100 ms frame, so 10 seconds are 100
 * updates.
 */
public class Scene {
    // held direction keys: 1 left, 2 right, 4 down
    public static int heldKeys;
    // set when play comes back from the in-game menu
    public static boolean resumed;
    // the text of the panel now open
    public String dialogueText;

    /**
     * Object kinds, the first value of each triple; each value also indexes NEAR_HINTS, which has
     * one entry for each of the 12 kinds.
     */
    private static final int PIT = 0;
    private static final int LEDGE = 1;
    private static final int MACHINE = 2;
    // a cage that the machine opens for 10 s: param 0 holds the key, 1 holds Juliet
    private static final int GATE = 3;
    private static final int HIDE_TOOL = 4;
    private static final int STOP_TOOL = 5;
    private static final int BOTTLE = 6;
    private static final int LAMP = 7;
    private static final int SPIKES = 8;
    private static final int VENOM = 9;
    private static final int BEE = 10;
    private static final int EXIT = 11;

    /**
     * Each level is a row of {kind, x, param} triples. param is the width of a pit, ledge, spikes
     * or venom, and 1 for a machine or pickup that stands on a ledge.
     */
    private static final int[][] LEVELS = {
        {PIT, 120, 24, LEDGE, 200, 48, BOTTLE, 220, 1, PIT, 300, 24, EXIT, 440, 0},
        {HIDE_TOOL, 90, 0, BEE, 170, 0, BEE, 200, 0, LAMP, 260, 0, PIT, 330, 24, BEE, 400, 0, EXIT, 450, 0},
        {LEDGE, 80, 48, STOP_TOOL, 100, 1, SPIKES, 180, 16, MACHINE, 250, 0, EXIT, 330, 0, GATE, 400, 0},
        {LAMP, 110, 0, VENOM, 200, 48, LEDGE, 196, 56, BEE, 300, 0, BOTTLE, 340, 0, SPIKES, 380, 16, EXIT, 450, 0},
        {STOP_TOOL, 80, 0, SPIKES, 150, 16, LEDGE, 230, 60, MACHINE, 270, 1, GATE, 250, 1, EXIT, 440, 0},
        {VENOM, 120, 40, LEDGE, 116, 48, HIDE_TOOL, 200, 0, BEE, 260, 0, BEE, 290, 0, PIT, 360, 24, EXIT, 450, 0},
        {MACHINE, 200, 0, LAMP, 240, 0, SPIKES, 280, 16, BEE, 320, 0, EXIT, 360, 0, GATE, 420, 0}
    };
    // the hint each kind shows as Romeo comes near it
    private static final int[] NEAR_HINTS = {1, 2, 3, 0, 4, 4, 6, 8, 9, 10, 14, 0};
    // the hint that opens each level after its story
    private static final int[] LEVEL_HINTS = {16, 17, 18, 19, 0, 20, 0};
    /**
     * GROUND and LEDGE_TOP are the y of Romeo's feet on the floor and on a ledge, 30 pixels apart;
     * x is kept within 0..WIDTH-10, because Romeo is 10 pixels wide.
     */
    private static final int GROUND = 130;
    private static final int LEDGE_TOP = 100;
    private static final int WIDTH = 480;

    private GameCanvas canvas;
    /**
     * The level's row of LEVELS itself, so it is only read here.
     */
    private int[] objects;
    // per object: taken, killed or used up
    boolean[] gone;
    // per object: frames left of a lamp strike, a spike rise or a gate opening
    int[] timers;
    /**
     * One slot per object, but only bee slots move; this holds the bee centres in level pixels.
     */
    int[] beeX;
    private int[] beeY;
    /**
     * Indexed by hint number, so it remembers which of Strings.levelHints this level has already
     * shown.
     */
    boolean[] hintShown;
    private int level;
    private int frame;
    /**
     * x is Romeo's left edge in level pixels and y his feet; vy is his fall speed in pixels per
     * frame, with positive values going down.
     */
    int x;
    int y;
    private int vy;
    boolean inAir;
    int facing;
    boolean running;
    boolean ducking;
    /**
     * The key and frame of the last left or right press, used to detect a double tap.
     */
    private int lastTapKey;
    private int lastTapFrame;
    /**
     * hp starts at 3, which is also the cap a bottle heals to; grace counts down the frames in
     * which hit does nothing.
     */
    int hp;
    int grace;
    /**
     * Frames left for the stop and hide tools, each set to 100 (10 s); stop freezes lamps, spikes,
     * venom and bees, while hide only stops bees.
     */
    int stopTimer;
    int hideTimer;
    int hideTools;
    int stopTools;
    boolean hasKey;
    boolean julietFree;
    /**
     * Set by a key press and turned into -13 by the next update, so the switch to the menu happens
     * from update.
     */
    private boolean menuRequested;

    public Scene(GameCanvas canvas) {
        this.canvas = canvas;
        this.level = canvas.level;
        this.objects = Scene.LEVELS[this.level];
        // Level 0 holds 15 values, so it has 5 objects.
        int count = this.objects.length / 3;
        this.gone = new boolean[count];
        this.timers = new int[count];
        this.beeX = new int[count];
        this.beeY = new int[count];
        int i = 0;
        while (i < count) {
            this.beeX[i] = this.objects[i * 3 + 1];
            // Every bee starts 26 pixels above the floor and then moves toward Romeo's head.
            this.beeY[i] = 104;
            ++i;
        }
        this.hintShown = new boolean[Strings.levelHints.length];
        this.x = 10;
        this.y = Scene.GROUND;
        this.facing = 1;
        this.hp = 3;
        // Juliet follows Romeo from the start of the levels after her rescue.
        this.julietFree = this.level > 4;
        Scene.heldKeys = 0;
        // The story panel makes Flags.state nonzero, so the level does not move until the panel
        // closes.
        this.openPanel(Strings.storyTexts[this.level]);
    }

    /**
     * Opens the canvas's panel on text; mode 2 shows the down arrow of a text with more pages.
     */
    private void openPanel(String text) {
        this.dialogueText = text;
        this.canvas.dialogue.setText(text);
        this.canvas.dialoguePage = 0;
        this.canvas.fadeIn = true;
        this.canvas.fadingOut = false;
        this.canvas.barWidth = 0;
        this.canvas.panelSize = 0;
        // Flags.state 1 is a single-page panel and 2 a panel with more pages.
        Flags.state = this.canvas.dialogue.getPageCount() > 1 ? 2 : 1;
        // Clearing held keys and running means a walk or run in progress does not go on once the
        // panel closes.
        Scene.heldKeys = 0;
        this.running = false;
    }

    /**
     * Shows hint index once in this level; false when it was shown before.
     */
    private boolean hint(int index) {
        // Hint 0 means none: gates, exits and levels 4 and 6 show no hint of their own this way.
        if (index == 0 || this.hintShown[index]) {
            return false;
        }
        this.hintShown[index] = true;
        this.openPanel(Strings.levelHints[index]);
        return true;
    }

    public void activate() {
        // Starts the track with 100 loops only when sound is on and musicState shows it is not
        // already playing.
        if (this.canvas.soundOn && GameCanvas.musicState != 1) {
            GameCanvas.music.play(100);
            GameCanvas.musicState = 1;
        }
    }

    public int update() {
        // This check comes before the panel check, so the menu still opens while a panel shows.
        if (this.menuRequested) {
            this.menuRequested = false;
            return -13;
        }
        if (Flags.state != 0) {
            return -1;
        }
        if (Scene.resumed) {
            Scene.resumed = false;
            this.running = false;
        }
        // frame only counts updates that run, and is used for the double-tap timing.
        ++this.frame;
        if (this.grace > 0) {
            --this.grace;
        }
        if (this.stopTimer > 0) {
            --this.stopTimer;
        }
        if (this.hideTimer > 0) {
            --this.hideTimer;
        }
        // The level's hint opens on the first running frame after the story and ends that frame.
        if (this.hint(Scene.LEVEL_HINTS[this.level])) {
            return -1;
        }
        this.move();
        // Objects after one that opened a panel wait for the next frame.
        int i = 0;
        while (i < this.gone.length && Flags.state == 0) {
            if (!this.gone[i]) {
                this.updateObject(i);
            }
            ++i;
        }
        // Death is checked after all objects have run; canvas.level stays the same, so the level
        // is played again.
        if (this.hp <= 0) {
            this.canvas.gameOver = true;
            return -12;
        }
        if (Flags.state != 0) {
            return -1;
        }
        return this.atExit();
    }

    private void move() {
        // The result is -1, 0 or 1; holding left and right together gives 0.
        int dir = ((Scene.heldKeys & 2) != 0 ? 1 : 0) - ((Scene.heldKeys & 1) != 0 ? 1 : 0);
        this.ducking = !this.inAir && (Scene.heldKeys & 4) != 0;
        if (dir != 0) {
            this.facing = dir;
            // Ducking turns Romeo but does not move him; running moves 8 pixels and walking moves
            // 4.
            if (!this.ducking) {
                this.x += dir * (this.running ? 8 : 4);
            }
        }
        this.x = Math.max(0, Math.min(Scene.WIDTH - 10, this.x));
        if (this.inAir) {
            // Gravity adds 2 each frame. A jump from the floor with vy -9 goes to y 123, 118, 115,
            // 114 and back down to 130, peaking 16 pixels up, so it never reaches a ledge.
            this.vy += 2;
            int top = this.y;
            this.y += this.vy;
            // A ledge only catches a fall that began at or above its top, such as a jump from the
            // ledge itself (93 to 100).
            if (this.vy > 0 && top <= Scene.LEDGE_TOP && this.y >= Scene.LEDGE_TOP && this.ledgeAt() >= 0) {
                this.y = Scene.LEDGE_TOP;
                this.inAir = false;
            } else if (this.y >= Scene.GROUND) {
                this.y = Scene.GROUND;
                this.inAir = false;
            }
        } else if (this.onLedge() && this.ledgeAt() < 0) {
            // walked off the end of a ledge
            this.inAir = true;
            this.vy = 0;
        }
    }

    /**
     * The object index of the ledge or pit under Romeo's middle, or -1.
     */
    private int spanAt(int kind) {
        int i = 0;
        while (i < this.gone.length) {
            int k = i * 3;
            // Romeo's middle x+5 must lie in [left, left+width); for a pit at 120 of width 24,
            // that is x from 115 to 138.
            if (this.objects[k] == kind && this.x + 5 >= this.objects[k + 1] && this.x + 5 < this.objects[k + 1] + this.objects[k + 2]) {
                return i;
            }
            ++i;
        }
        return -1;
    }

    private int ledgeAt() {
        return this.spanAt(Scene.LEDGE);
    }

    /**
     * Costs 1 HP unless the grace after the last hit still runs.
     */
    void hit() {
        // Romeo's hp drops by one; the 15 frames of grace that follow make him blink in paint.
        if (this.grace == 0) {
            --this.hp;
            this.grace = 15;
        }
    }

    private boolean onGround() {
        return !this.inAir && this.y == Scene.GROUND;
    }

    private boolean onLedge() {
        return !this.inAir && this.y == Scene.LEDGE_TOP;
    }

    private boolean touches(int left, int width) {
        // Romeo covers x..x+9. With left 200 and width 8, any x from 191 to 207 touches.
        return this.x + 10 > left && this.x < left + width;
    }

    /**
     * Runs object i for one frame.
     */
    private void updateObject(int i) {
        int k = i * 3;
        int kind = this.objects[k];
        int left = this.objects[k + 1];
        int param = this.objects[k + 2];
        // The frozen flag stops lamps, spikes, venom and bees, which all check it below.
        boolean frozen = this.stopTimer > 0;
        // Items with param 1 sit on a ledge and can only be reached from a ledge, and the others
        // only from the floor.
        boolean sameFloor = (param == 1) == this.onLedge();
        // The near hint fires when the object's left lies 0 to 47 pixels to the right of Romeo's
        // left edge. That object then skips its frame. Bees give hint 14 themselves.
        if (kind != Scene.BEE && left - this.x >= 0 && left - this.x < 48 && this.hint(Scene.NEAR_HINTS[kind])) {
            return;
        }
        switch (kind) {
            case PIT: {
                // A pit costs 1 HP even during grace. Romeo is then put back 2 pixels before the
                // edge he was facing; for a pit at 120 while facing right, x becomes 108.
                if (this.onGround() && this.spanAt(Scene.PIT) == i) {
                    --this.hp;
                    this.grace = 15;
                    this.x = this.facing > 0 ? left - 12 : left + param + 2;
                }
                break;
            }
            case HIDE_TOOL:
            case STOP_TOOL:
            case BOTTLE: {
                if (this.touches(left, 8) && sameFloor) {
                    if (kind == Scene.BOTTLE) {
                        // a full bottle stays where it is
                        if (this.hp < 3) {
                            ++this.hp;
                            this.gone[i] = true;
                        }
                        break;
                    }
                    this.gone[i] = true;
                    if (kind == Scene.HIDE_TOOL) {
                        ++this.hideTools;
                        // The first pickup of each tool shows its hint, and hint shows nothing for
                        // later ones.
                        this.hint(5);
                    } else {
                        ++this.stopTools;
                        this.hint(15);
                    }
                }
                break;
            }
            case GATE: {
                // The gate stays open while the timer, which a machine sets to 100, counts down.
                if (this.timers[i] > 0) {
                    --this.timers[i];
                }
                if (this.touches(left, 12) && this.onGround()) {
                    // Touching a closed gate that holds Juliet shows hint 11.
                    if (param == 1 && this.timers[i] == 0) {
                        this.hint(11);
                    }
                    if (this.timers[i] > 0) {
                        this.gone[i] = true;
                        if (param == 1) {
                            this.julietFree = true;
                            this.hint(13);
                        } else {
                            this.hasKey = true;
                        }
                    }
                }
                break;
            }
            case LAMP: {
                // strikes for the last 10 frames of every 30
                if (!frozen) {
                    // The timer cycles from 0 to 29. While frozen it keeps its phase, and the beam
                    // covers left-8 to left+7.
                    this.timers[i] = (this.timers[i] + 1) % 30;
                    if (this.timers[i] >= 20 && this.touches(left - 8, 16) && this.onGround()) {
                        this.hit();
                    }
                }
                break;
            }
            case SPIKES: {
                if (!frozen) {
                    if (this.timers[i] > 0) {
                        --this.timers[i];
                        if (this.touches(left, param) && this.onGround()) {
                            this.hit();
                        }
                    } else if (GameCanvas.random.nextInt(20) == 0) {
                        this.timers[i] = 10;
                    }
                }
                break;
            }
            case VENOM: {
                // gushes for the last 15 frames of every 40
                if (!frozen) {
                    // The timer cycles from 0 to 39, and values 25 to 39 are the gush.
                    this.timers[i] = (this.timers[i] + 1) % 40;
                    if (this.timers[i] >= 25 && this.touches(left, param) && this.onGround()) {
                        this.hit();
                    }
                }
                break;
            }
            case BEE: {
                if (frozen || this.hideTimer > 0) {
                    break;
                }
                // dx runs from the bee to Romeo's middle. Within 100 pixels the bee moves 2 pixels
                // a frame across and 1 down or up toward y-14.
                int dx = this.x + 5 - this.beeX[i];
                if (Math.abs(dx) < 100) {
                    this.hint(14);
                    this.beeX[i] += dx > 0 ? 2 : dx < 0 ? -2 : 0;
                    this.beeY[i] += this.y - 14 > this.beeY[i] ? 1 : this.y - 14 < this.beeY[i] ? -1 : 0;
                    // Romeo's height is 18, or 10 when ducking. Near a bee resting at 116, a
                    // ducking Romeo's top is 120, and 116+4 > 120 is false, so ducking dodges it.
                    if (Math.abs(this.x + 5 - this.beeX[i]) < 8 && this.beeY[i] + 4 > this.y - (this.ducking ? 10 : 18) && this.beeY[i] - 4 < this.y) {
                        this.hit();
                    }
                }
                break;
            }
        }
    }

    private int atExit() {
        int i = 0;
        while (i < this.gone.length) {
            int k = i * 3;
            // The exit is 12 pixels wide and works only from the floor.
            if (this.objects[k] == Scene.EXIT && this.touches(this.objects[k + 1], 12) && this.onGround()) {
                // Level 4 needs Juliet freed, and any level with a key gate needs the key; each
                // check shows its hint and keeps Romeo in the level.
                if (this.level == 4 && !this.julietFree) {
                    this.hint(12);
                    return -1;
                }
                if (this.hasGate(0) && !this.hasKey) {
                    this.hint(7);
                    return -1;
                }
                // The level is raised before -12, so the level end leads to the next level.
                ++this.canvas.level;
                return -12;
            }
            ++i;
        }
        return -1;
    }

    private boolean hasGate(int holds) {
        int i = 0;
        while (i < this.gone.length) {
            // Taken gates count too, since gone is not checked.
            if (this.objects[i * 3] == Scene.GATE && this.objects[i * 3 + 2] == holds) {
                return true;
            }
            ++i;
        }
        return false;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, 128, 150);
        // The camera keeps Romeo 48 pixels from the left, clamped to 0..352; at x 300 the camera
        // is at 252.
        int camX = Math.max(0, Math.min(Scene.WIDTH - 128, this.x - 48));
        // Each level shifts the background tint by a fixed step.
        g.setColor(0x101830 + 0x080400 * this.level);
        g.fillRect(0, 0, 128, 150);
        g.setColor(0x5A3A1A);
        g.fillRect(0, Scene.GROUND, 128, 150 - Scene.GROUND);
        int i = 0;
        while (i < this.gone.length) {
            if (!this.gone[i]) {
                this.paintObject(g, i, this.objects[i * 3 + 1] - camX);
            }
            ++i;
        }
        int px = this.x - camX;
        int h = this.ducking ? 10 : 18;
        if (this.julietFree) {
            g.setColor(0xFF80C0);
            // Juliet is drawn 14 pixels on the side Romeo faces away from.
            g.fillRect(px - 14 * this.facing, this.y - 16, 8, 16);
        }
        // Romeo blinks during the grace after a hit and shows only his outline while hidden.
        if (this.grace % 2 == 0) {
            g.setColor(0x3070FF);
            if (this.hideTimer > 0) {
                g.drawRect(px, this.y - h, 9, h - 1);
            } else {
                g.fillRect(px, this.y - h, 10, h);
            }
            g.setColor(0xFFFFFF);
            g.fillRect(this.facing > 0 ? px + 7 : px + 1, this.y - h + 2, 2, 2);
        }
        this.paintStatus(g);
        SpriteDrawer.drawSoftKey(g, this.canvas.hudImage, Strings.softkeyLabels[2], 2);
        // The panel fades only while this level is the canvas's current state.
        if (Flags.state != 0 && GameCanvas.currentState == -5) {
            this.canvas.drawFadeTransition(g, this.canvas.fadeIn, Flags.state);
        }
    }

    private void paintObject(Graphics g, int i, int left) {
        int k = i * 3;
        int param = this.objects[k + 2];
        // A gate's param 1 means it holds Juliet, not a ledge, so gates always stand on the floor.
        int top = param == 1 && this.objects[k] != Scene.GATE ? Scene.LEDGE_TOP : Scene.GROUND;
        switch (this.objects[k]) {
            case PIT: {
                g.setColor(0);
                g.fillRect(left, Scene.GROUND, param, 150 - Scene.GROUND);
                break;
            }
            case LEDGE: {
                g.setColor(0x7A5A3A);
                g.fillRect(left, Scene.LEDGE_TOP, param, 6);
                break;
            }
            case MACHINE: {
                g.setColor(0x909090);
                g.fillRect(left, top - 14, 12, 14);
                break;
            }
            case GATE: {
                g.setColor(param == 1 ? 0xFF80C0 : 0xFFD700);
                g.fillRect(left + 3, top - (param == 1 ? 16 : 8), 6, param == 1 ? 16 : 6);
                // The cage bars show only while the gate is closed.
                if (this.timers[i] == 0) {
                    g.setColor(0xC0C0C0);
                    g.drawRect(left, top - 20, 12, 20);
                    g.drawLine(left + 6, top - 20, left + 6, top);
                }
                break;
            }
            case HIDE_TOOL:
            case STOP_TOOL:
            case BOTTLE: {
                g.setColor(this.objects[k] == Scene.BOTTLE ? 0xFF3030 : this.objects[k] == Scene.HIDE_TOOL ? 0x30C0C0 : 0xC0C030);
                g.fillRect(left, top - 8, 8, 8);
                break;
            }
            case LAMP: {
                g.setColor(0xFFE080);
                g.fillRect(left - 4, 20, 8, 6);
                if (this.timers[i] >= 20) {
                    // The beam drops from the lamp to the floor during the strike frames.
                    g.fillRect(left - 8, 26, 16, Scene.GROUND - 26);
                }
                break;
            }
            case SPIKES: {
                g.setColor(0xE0E0E0);
                g.fillRect(left, Scene.GROUND - (this.timers[i] > 0 ? 10 : 2), param, this.timers[i] > 0 ? 10 : 2);
                break;
            }
            case VENOM: {
                g.setColor(0x40C040);
                g.fillRect(left, Scene.GROUND - (this.timers[i] >= 25 ? 20 : 2), param, this.timers[i] >= 25 ? 20 : 2);
                break;
            }
            case BEE: {
                g.setColor(0xFFD000);
                // objects[k+1]-left equals the camera x, so this draws the bee at its own position
                // on screen.
                g.fillArc(this.beeX[i] - (this.objects[k + 1] - left) - 4, this.beeY[i] - 4, 8, 8, 0, 360);
                break;
            }
            case EXIT: {
                g.setColor(0x604020);
                g.fillRect(left, Scene.GROUND - 24, 12, 24);
                break;
            }
        }
    }

    /**
     * HP as red squares, the tools and the key, bars for running timers, the stage name.
     */
    private void paintStatus(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 128, 12);
        int i = 0;
        while (i < this.hp) {
            g.setColor(0xFF3030);
            g.fillRect(2 + 6 * i, 3, 4, 4);
            ++i;
        }
        i = 0;
        while (i < this.hideTools + this.stopTools) {
            g.setColor(i < this.hideTools ? 0x30C0C0 : 0xC0C030);
            g.fillRect(22 + 6 * i, 3, 4, 4);
            ++i;
        }
        if (this.hasKey) {
            g.setColor(0xFFD700);
            g.fillRect(46, 3, 6, 4);
        }
        g.setColor(0xC0C030);
        // The timer bars shrink from 25 pixels (100 >> 2) to nothing.
        g.fillRect(2, 9, this.stopTimer >> 2, 2);
        g.setColor(0x30C0C0);
        g.fillRect(30, 9, this.hideTimer >> 2, 2);
        this.canvas.textRenderer.drawString(g, Strings.stageNames[this.level], 126, 1, Graphics.TOP | Graphics.RIGHT);
    }

    public void destroy() {
        this.objects = null;
        this.gone = null;
        this.timers = null;
        // Clearing heldKeys keeps a held key from moving the next level's Romeo.
        Scene.heldKeys = 0;
    }

    public void onKeyPress(int key) {
        if (Flags.state != 0) {
            // While the panel opens or closes, the left softkey reaches the menu, which saves the
            // panel and restores it on Continue. Else the keys page and close it as in Help.
            if (key == 3 && this.canvas.panelSize < 30) {
                // At panel size 0 the press is dropped, and past 30 it goes on to the panel keys
                // below.
                this.menuRequested = this.canvas.panelSize > 0;
            } else {
                this.canvas.onHelpKeyPress(key == 5 ? 10 : key);
            }
            return;
        }
        switch (key) {
            case 4:
            case 6: {
                // Key 4 sets the left bit and key 6 the right bit. Taps at frame 50 and 52 of the
                // same key run, and a different key stops the run.
                Scene.heldKeys |= key == 4 ? 1 : 2;
                // a second press within 3 frames runs
                this.running = key == this.lastTapKey && this.frame - this.lastTapFrame <= 3;
                this.lastTapKey = key;
                this.lastTapFrame = this.frame;
                break;
            }
            case 8: {
                Scene.heldKeys |= 4;
                break;
            }
            case 2: {
                if (this.inAir) {
                    break;
                }
                // Under a ledge, key 2 lifts Romeo straight onto it; anywhere else it jumps.
                if (this.y == Scene.GROUND && this.ledgeAt() >= 0) {
                    this.y = Scene.LEDGE_TOP;
                } else {
                    this.inAir = true;
                    this.vy = -9;
                }
                break;
            }
            case 5: {
                this.attack();
                break;
            }
            case Canvas.KEY_STAR: {
                // A tool can only be used while its timer is idle, so uses never stack.
                if (this.stopTools > 0 && this.stopTimer == 0) {
                    --this.stopTools;
                    this.stopTimer = 100;
                }
                break;
            }
            case Canvas.KEY_POUND: {
                if (this.hideTools > 0 && this.hideTimer == 0) {
                    --this.hideTools;
                    this.hideTimer = 100;
                }
                break;
            }
            case 3: {
                this.menuRequested = true;
                break;
            }
        }
    }

    /**
     * Works a machine beside Romeo on his floor, else strikes the bees within 24 pixels ahead.
     */
    private void attack() {
        // Machines come first: one within 16 pixels on Romeo's floor opens every gate for 100
        // frames, and no bee is struck.
        int i = 0;
        while (i < this.gone.length) {
            int k = i * 3;
            if (this.objects[k] == Scene.MACHINE && Math.abs(this.objects[k + 1] - this.x) < 16 && (this.objects[k + 2] == 1) == this.onLedge()) {
                int j = 0;
                while (j < this.gone.length) {
                    if (this.objects[j * 3] == Scene.GATE) {
                        this.timers[j] = 100;
                    }
                    ++j;
                }
                return;
            }
            ++i;
        }
        i = 0;
        while (i < this.gone.length) {
            // ahead is the bee's distance from Romeo's middle in the direction he faces; facing
            // left with the bee 10 pixels to his left gives 10.
            int ahead = (this.beeX[i] - (this.x + 5)) * this.facing;
            if (this.objects[i * 3] == Scene.BEE && !this.gone[i] && ahead >= 0 && ahead < 24 && Math.abs(this.beeY[i] - (this.y - 10)) < 20) {
                this.gone[i] = true;
            }
            ++i;
        }
    }

    public void onKeyRelease(int key) {
        switch (key) {
            case 4:
            case 6: {
                Scene.heldKeys &= key == 4 ? ~1 : ~2;
                // Running ends only when neither left nor right is held.
                if ((Scene.heldKeys & 3) == 0) {
                    this.running = false;
                }
                break;
            }
            case 8: {
                Scene.heldKeys &= ~4;
                break;
            }
        }
    }
}
