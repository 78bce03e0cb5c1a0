import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas-driven state machine. Each state is a negative int; run() calls exitState, dispatchKeys,
 * changeState and updateState once per frame, and paint() draws whatever currentState is. A state
 * handler asks for a transition either by returning a non -1 value from its update method or by
 * writing nextState directly.
 */
public class GameCanvas extends Canvas implements Runnable {
    private Main midlet;


    Display display;
    public static Random random;
    public boolean running;

    public volatile boolean paused;
    public static int frameTick;

    public static int timer;
    public Image logo;
    public Image bottomBanner;
    public Image topBanner;
    public Image hudImage;
    public int scrollOffset;
    public byte phase;
    public static int nextState;
    public static int currentState;

    public int resumeState;
    public static ResourceLoader loader;
    public static Scene scene;
    public static Hud hud;
    public static MusicPlayer music;
    public static RecordStore settingsStore;
    public static RecordStore progressStore;
    public int totalLoad;

    public int loadedCount;
    public int loadPercent;
    private int keyIndex;
    private int keyCount;


    // each entry holds {1 = pressed / 2 = released, mapped key}
    private int[][] keyQueue;
    public boolean exitSelected;
    public boolean soundOn;

    public static byte musicState;
    public byte savedVolume;
    public byte selectedVolume;
    public static boolean sceneLoaded;

    private static long frameStart;
    private static long lastTime;
    public int[] creditsOffsets;
    public int dialoguePage;
    public int savedDialoguePage;
    public int level;
    public int levelCursor;
    public int[] buffer;
    public Image introImage;
    public int cursorX;
    public int counter;
    public TextLayout dialogue;
    public boolean fadeIn;
    public boolean fadingOut;
    public int barWidth;
    public int panelSize;
    public boolean savedFadeIn;
    public boolean savedFadingOut;
    public int savedBarWidth;
    public int savedPanelSize;
    public Image tileImage;
    public int tileCols;
    public int tileRows;
    public int menuCursor;
    public boolean yesSelected;
    public boolean levelChosen;
    public boolean gameOver;
    public boolean wonGame;
    public int unlockedLevel;
    public byte panelChoice;
    public boolean musicEnabled;
    public Image endImage;
    public int lastKey;
    public boolean introRunning;
    public TextRenderer textRenderer;
    private boolean exitReady;

    public GameCanvas(Main game, Display display) {
        this.creditsOffsets = new int[Strings.creditsLines.length];
        this.buffer = new int[6];
        this.display = display;
        this.midlet = game;
        this.level = 0;
        currentState = -1;
        nextState = -2;
        this.keyCount = 0;
        this.keyQueue = new int[5][2];
        loader = new ResourceLoader();
        dialogue = new TextLayout();
        dialogue.setSize(118, 55);
        music = new MusicPlayer(1, 1);
        GameCanvas.sceneLoaded = false;
        this.setFullScreenMode(true);
        GameCanvas.musicState = 0;
        this.textRenderer = new TextRenderer();
        this.textRenderer.setFont(GameCanvas.loader.loadImage("word2"), 7, 10);
        this.textRenderer.mapChars(0, 26, 36, GameConfig.charMap);
        this.resume();
    }

    public void releaseScene() {
        if (!GameCanvas.sceneLoaded && GameCanvas.scene != null) {
            GameCanvas.scene.destroy();
            GameCanvas.scene = null;
        }
    }

    public void resume() {
        this.running = true;
        this.paused = false;
    }

    public void stopLoop() {
        this.running = false;
    }

    protected void hideNotify() {
        this.paused = true;
        if (this.soundOn) {
            if (GameCanvas.music != null) {
                GameCanvas.music.pause();
            }
            GameCanvas.musicState = 2;
        }
        if (GameCanvas.sceneLoaded && GameCanvas.scene != null) {
             Scene.heldKeys = 0;
        }
    }

    protected void showNotify() {
        // If the canvas was hidden, showNotify remembers the target state and forces the pause
        // screen (-16). The pause screen's select key sends the game back to resumeState. The
        // check against -16 keeps a second showNotify from storing the pause screen itself as the
        // resume target.
        if (GameCanvas.nextState != -16) {
            this.resumeState = GameCanvas.nextState;
        }
        // nextState is -2 only before the first transition, so the logo sequence at startup is
        // never turned into a pause.
        if (GameCanvas.nextState != -2) {
            GameCanvas.nextState = -16;
        }
        this.paused = false;
    }

    public void run() {
        while (this.running) {
            // While paused the loop spins without yielding. It only returns to frame work once
            // showNotify or resume clears paused.
            if (this.paused) continue;
            GameCanvas.frameStart = System.currentTimeMillis();
            // exitState must run before changeState. It compares nextState with currentState, and
            // changeState overwrites currentState with nextState.
            this.exitState();
            this.dispatchKeys();
            this.changeState();
            this.updateState();
            // keep frames at least 100 ms apart
            while (System.currentTimeMillis() - GameCanvas.frameStart < 100) {
                Thread.yield();
            }
        }
    }

    public void changeState() {
        // A -5 request reactivates the scene on every frame, even when -5 is already current and
        // the switch below is skipped.
        if (GameCanvas.nextState == -5 && GameCanvas.scene != null) {
            GameCanvas.scene.activate();
        }
        if (GameCanvas.nextState == GameCanvas.currentState) {
            return;
        }
        // frameTick restarts at 0 on every real state change. updateState then counts it up to
        // 2520 and wraps it back to 0.
        GameCanvas.frameTick = 0;
        switch (GameCanvas.nextState) {
            case -17: {
                this.enterIntro();
                break;
            }
            case -16: {
                this.enterPause();
                break;
            }
            case -15: {
                this.enterLevelSelect();
                break;
            }
            case -14: {
                this.enterSoundPrompt();
                break;
            }
            case -13: {
                this.enterInGameMenu();
                break;
            }
            case -12: {
                this.enterLevelEnd();
                break;
            }
            case -11: {
                this.enterHelp();
                break;
            }
            case -10: {
                this.enterSettings();
                break;
            }
            case -9: {
                this.enterTitle();
                break;
            }
            case -8: {
                this.enterCredits();
                break;
            }
            case -7: {
                this.enterQuit();
                break;
            }
            case -6: {
                this.enterExitConfirm();
                break;
            }
            case -5: {
                this.enterScene();
                break;
            }
            case -4: {
                GameCanvas.hud.enter();
                break;
            }
            case -3: {
                this.enterLoading();
                break;
            }
            case -2: {
                this.enterLogo();
                break;
            }
        }
        GameCanvas.currentState = GameCanvas.nextState;
    }

    public void updateState() {
        int state = -1;
        // 2520 is the least common multiple of 1 through 10, so any frameTick % n with n ≤ 10
        // stays in step across the wrap.
        if (GameCanvas.frameTick < 2520) {
            ++GameCanvas.frameTick;
        } else {
            GameCanvas.frameTick = 0;
        }
        switch (GameCanvas.currentState) {
            case -17: {
                state = this.updateIntro();
                break;
            }
            case -16: {
                state = this.updatePause();
                break;
            }
            case -15: {
                state = this.updateLevelSelect();
                break;
            }
            case -14: {
                state = this.updateSoundPrompt();
                break;
            }
            case -13: {
                state = this.updateInGameMenu();
                break;
            }
            case -12: {
                state = this.updateLevelEnd();
                break;
            }
            case -11: {
                state = this.updateHelp();
                break;
            }
            case -10: {
                state = this.updateSettings();
                break;
            }
            case -9: {
                state = this.updateTitle();
                break;
            }
            case -8: {
                state = this.updateCredits();
                break;
            }
            case -7: {
                state = this.updateQuit();
                break;
            }
            case -6: {
                state = this.updateExitConfirm();
                break;
            }
            case -5: {
                state = this.updateScene();
                break;
            }
            case -4: {
                state = GameCanvas.hud.update();
                break;
            }
            case -3: {
                state = this.updateLoading();
                break;
            }
            case -2: {
                state = this.updateLogo();
                break;
            }
        }
        // A return of -1 means stay in the current state. Any other value becomes the next state,
        // which is applied on the following frame.
        if (state != -1) {
            GameCanvas.nextState = state;
        }
        this.repaint();
    }

    protected void paint(Graphics g) {
        // All drawing assumes a fixed 128x150 screen, whatever the device size.
        g.setClip(0, 0, 128, 150);
        switch (GameCanvas.currentState) {
            case -17: {
                this.drawIntro(g);
                break;
            }
            case -16: {
                this.drawPause(g);
                break;
            }
            case -15: {
                this.drawLevelSelect(g);
                break;
            }
            case -14: {
                this.drawSoundPrompt(g);
                break;
            }
            case -13: {
                this.drawInGameMenu(g);
                break;
            }
            case -12: {
                this.drawLevelEnd(g);
                break;
            }
            case -11: {
                this.drawHelp(g);
                break;
            }
            case -10: {
                this.drawSettings(g);
                break;
            }
            case -9: {
                this.drawTitle(g);
                break;
            }
            case -8: {
                this.drawCredits(g);
                break;
            }
            case -7: {
                this.drawQuit(g);
                break;
            }
            case -6: {
                this.drawExitConfirm(g);
                break;
            }
            case -5: {
                this.drawScene(g);
                break;
            }
            case -4: {
                GameCanvas.hud.paint(g);
                break;
            }
            case -3: {
                this.drawLoading(g);
                break;
            }
            case -2: {
                this.drawLogo(g);
                break;
            }
        }
    }

    public void exitState() {
        if (GameCanvas.nextState == GameCanvas.currentState) {
            return;
        }
        // Only states that hold resources have leave actions. Leaving -12 releases the HUD
        // background and layers.
        switch (GameCanvas.currentState) {
            case -12: {
                this.releaseHud();
                break;
            }
            case -7: {
                this.leaveQuit();
                break;
            }
            case -6: {
                this.leaveExitConfirm();
                break;
            }
            case -5: {
                this.exitScene();
                break;
            }
            case -4: {
                GameCanvas.hud.leave();
                break;
            }
            case -3: {
                this.leaveLoading();
                break;
            }
            case -2: {
                this.leaveLogo();
                break;
            }
        }
    }

    /**
     * Up to 5 events are buffered between frames, and any beyond that are dropped. Each entry
     * stores 1 or 2 and the mapped key, and dispatchKeys empties the queue once per frame. The
     * three methods hold the canvas's lock, as key events and the game loop run on two threads.
     */
    public synchronized void keyPressed(int keyCode) {
        // lastKey keeps the raw key code, recorded before the queue-full check, so it updates even
        // when the event itself is dropped.
        this.lastKey = keyCode;
        if (this.keyCount < 5) {
            this.keyQueue[this.keyCount][0] = 1;
            this.keyQueue[this.keyCount++][1] = GameConstants.mapKeyCode(keyCode);
        }
    }

    public synchronized void keyReleased(int keyCode) {
        if (this.keyCount < 5) {
            this.keyQueue[this.keyCount][0] = 2;
            this.keyQueue[this.keyCount++][1] = GameConstants.mapKeyCode(keyCode);
        }
    }

    /**
     * Queued events go to the current state's press or release handler in arrival order. States
     * with no case here (-3 loading) drop their keys, because keyCount is reset anyway.
     */
    public synchronized void dispatchKeys() {
        this.keyIndex = 0;
        switch (GameCanvas.currentState) {
            case -17: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onIntroKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onIntroKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -16: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onPauseKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onPauseKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -15: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onLevelSelectKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onLevelSelectKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -14: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onSoundPromptKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onSoundPromptKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -13: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onInGameMenuKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onInGameMenuKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -12: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onLevelEndKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onLevelEndKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -11: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onHelpKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onHelpKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -10: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onSettingsKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onSettingsKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -9: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onTitleKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onTitleKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -8: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onCreditsKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onCreditsKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -7: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onQuitKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onQuitKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -6: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onExitConfirmKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onExitConfirmKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -5: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onSceneKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onSceneKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -4: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        GameCanvas.hud.onKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    GameCanvas.hud.onKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -2: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.onLogoKeyPress(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.onLogoKeyRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
        }
        // Clearing here also discards keys that arrived while the state had no handler.
        this.keyCount = 0;
    }

    private void enterLogo() {
        timer = 0;
    }

    /**
     * Logo frames load at timer 0, 10 and 20. The state moves to loading (-3) once timer passes
     * 30, roughly 3 seconds. It also moves on at once if an image comes back null.
     */
    private int updateLogo() {
        if (timer == 0) {
            this.logo = GameCanvas.loader.loadImage("Logo1");
        } else if (timer == 10) {
            this.logo = GameCanvas.loader.loadImage("Logo2");
        } else if (timer == 20) {
            this.logo = GameCanvas.loader.loadImage("Logo3");
        }
        if (this.logo != null && timer <= 30) {
            ++GameCanvas.timer;
            return -1;
        }
        return -3;
    }

    private void drawLogo(Graphics g) {
        if (this.logo == null) {
            return;
        }
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 128, 150);
        // Centers the image on the 128x150 screen. The subtraction is done before the shift,
        // because - binds tighter than >>.
        g.drawImage(this.logo, 128 - this.logo.getWidth() >> 1, 150 - this.logo.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
    }

    private void leaveLogo() {
    }

    private void onLogoKeyPress(int key) {
    }

    private void onLogoKeyRelease(int key) {
    }

    /**
     * totalLoad is 4 because loadResources calls advanceLoading exactly four times, so loadPercent
     * reaches 25, 50, 75 and then 100.
     */
    private void enterLoading() {
        this.totalLoad = 4;
        this.loadedCount = 0;
        this.loadPercent = 0;
    }

    private int updateLoading() {
        // Loading happens synchronously within a single update, and the state then always moves to
        // the sound prompt (-14).
        this.loadResources();
        return -14;
    }

    private void drawLoading(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 128, 150);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL));
        g.setColor(12303291);
        this.textRenderer.drawString(g, Strings.loadingText, 64, 73, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0xFFFFFF);
        g.drawRect(12, 77, 104, 12);
        for (int i = 0; i < this.loadPercent; ++i) {
            // Shade runs as a triangle wave over each 64-pixel span, from 192 at i=0 down to 64 at
            // i=32 and back up. With loadPercent ≤ 100, the bar covers x 14..113, which fits
            // inside the 104-wide outline.
            int shade = 64 + (Math.abs(32 - (i & 0x3F)) << 2);
            g.setColor(shade, shade, shade);
            g.fillRect(14 + i, 79, 1, 9);
        }
    }

    private void leaveLoading() {
    }

    public void advanceLoading() {
        ++this.loadedCount;
        // Integer division gives 1*100/4 = 25. totalLoad must be nonzero, which enterLoading
        // guarantees by setting it to 4.
        this.loadPercent = this.loadedCount * 100 / this.totalLoad;
        this.repaint();
    }

    public void loadResources() {
        this.advanceLoading();
        GameCanvas.hud = new Hud(this);
        GameCanvas.settingsStore = new RecordStore("Game");
        GameCanvas.progressStore = new RecordStore("SaveGame");
        this.hudImage = GameCanvas.loader.loadImage("aj");
        this.loadProgress();
        // unlockedLevel starts at the saved level, so level select allows every level up to and
        // including it.
        this.unlockedLevel = this.level;
        this.advanceLoading();
        byte[] stored = GameCanvas.settingsStore.read(1);
        // With no settings record on first run, sound defaults to on at volume 2, and that default
        // is written to record 1.
        if (stored == null) {
            byte[] settings = new byte[1];
            this.soundOn = true;
            this.savedVolume = 2;
            settings[0] = this.savedVolume;
            GameCanvas.settingsStore.write(1, settings);
        } else {
            // A stored value of 0 means sound off. Values above 0 turn sound on and are used as
            // the music volume, in the range 0..5 set in settings.
            this.savedVolume = stored[0];
            if (this.savedVolume > 0) {
                this.soundOn = true;
                GameCanvas.music.setVolume(this.savedVolume);
            } else {
                this.soundOn = false;
            }
        }
        int i = 0;
        while (i < 2) {
            this.advanceLoading();
            ++i;
        }
    }

    private void enterScene() {
        // sceneLoaded means a scene already exists, for example when coming back from the in-game
        // menu. Returning here keeps that scene instead of building a new one.
        if (GameCanvas.sceneLoaded) {
            return;
        }
        // A fresh Random is created for each new scene.
        GameCanvas.random = new Random();
        if (GameCanvas.scene != null) {
            GameCanvas.scene.destroy();
            GameCanvas.scene = null;
        }
        GameCanvas.scene = new Scene(this);
        GameCanvas.scene.activate();
        GameCanvas.sceneLoaded = true;
    }

    private int updateScene() {
        return GameCanvas.scene.update();
    }

    private void drawScene(Graphics g) {
        GameCanvas.scene.paint(g);
    }

    /**
     * A scene is kept alive across menu visits while sceneLoaded is true. It is only destroyed
     * here once the flag has been cleared.
     */
    private void exitScene() {
        if (GameCanvas.sceneLoaded) {
            return;
        }
        GameCanvas.scene.destroy();
        GameCanvas.scene = null;
    }

    private void onSceneKeyPress(int key) {
        GameCanvas.scene.onKeyPress(key);
    }

    private void onSceneKeyRelease(int key) {
        GameCanvas.scene.onKeyRelease(key);
    }

    public void enterExitConfirm() {
        this.exitSelected = false;
        if (this.soundOn) {
            GameCanvas.music.stop();
            GameCanvas.musicState = 0;
        }
    }

    public int updateExitConfirm() {
        return -1;
    }

    public void leaveExitConfirm() {
    }

    public void drawExitConfirm(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 128, 150);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(15920323);
        if (this.exitSelected) {
            this.textRenderer.drawString(g, Strings.noLabel, 85, 92, Graphics.TOP | Graphics.HCENTER);
            this.drawOutlinedText(g, Strings.yesLabel, 42, 90, 65280, 30804, Graphics.TOP | Graphics.HCENTER);
        } else {
            this.textRenderer.drawString(g, Strings.yesLabel, 42, 92, Graphics.TOP | Graphics.HCENTER);
            this.drawOutlinedText(g, Strings.noLabel, 85, 90, 65280, 30804, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(15920323);
        this.textRenderer.drawString(g, Strings.exitPrompt, 64, 42, Graphics.TOP | Graphics.HCENTER);
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[0], 1);
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[1], 2);
    }

    public void onExitConfirmKeyPress(int key) {
        switch (key) {
            case 10: {
                if (this.exitSelected) {
                    // Confirming exit throws away the running scene and clears sceneLoaded, so the
                    // next -5 entry builds a new one. Control then goes to the HUD state (-4).
                    GameCanvas.scene.destroy();
                    GameCanvas.scene = null;
                    GameCanvas.sceneLoaded = false;
                    GameCanvas.nextState = -4;
                    break;
                }
                GameCanvas.nextState = -13;
                break;
            }
            case 3: {
                GameCanvas.nextState = -13;
                break;
            }
            // Left and right toggle between Yes and No.
            case 6: 
            case 4: {
                if (this.exitSelected) {
                    this.exitSelected = false;
                    break;
                }
                this.exitSelected = true;
                break;
            }
        }
    }

    public void onExitConfirmKeyRelease(int key) {
    }

    private void enterQuit() {
        timer = 20;
    }

    private int updateQuit() {
        // Nothing counts down until the select key sets exitReady. After that, 20 frames (about 2
        // seconds) pass before the midlet is destroyed.
        if (this.exitReady && timer > 0) {
            --GameCanvas.timer;
            if (timer == 0) {
                // Order matters here: release the scene, end the run loop, then ask the midlet to
                // shut down.
                this.releaseScene();
                this.stopLoop();
                this.midlet.destroyApp(true);
            }
        }
        return -1;
    }

    private void drawQuit(Graphics g) {
        if (!this.exitReady) {
            g.setColor(0);
            g.fillRect(0, 0, 128, 150);
            this.textRenderer.drawString(g, Strings.exitPrompt, 64, 50, Graphics.TOP | Graphics.HCENTER);
            this.textRenderer.drawString(g, Strings.noLabel, 3, 130, Graphics.TOP | Graphics.LEFT);
            this.textRenderer.drawString(g, Strings.yesLabel, 125, 130, Graphics.TOP | Graphics.RIGHT);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 128, 150);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setColor(15920323);
            this.textRenderer.drawString(g, "SOCO SOFT", 64, 67, Graphics.BOTTOM | Graphics.HCENTER);
            this.textRenderer.drawString(g, Strings.emptyString, 64, 83, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void leaveQuit() {
    }

    private void onQuitKeyPress(int key) {
        switch (key) {
            case 10: {
                this.exitReady = true;
                break;
            }
            case 3: {
                GameCanvas.nextState = -4;
                break;
            }
        }
    }

    private void onQuitKeyRelease(int key) {
    }

    private void enterCredits() {
        this.fadingOut = false;
        this.fadeIn = true;
        this.barWidth = 0;
        this.panelSize = 0;
        int i = 0;
        // Only the first length-1 credit lines are scrolled and drawn. Each starts 20 px below the
        // one before it, with the first at 142 - 53 = 89.
        while (i < this.creditsOffsets.length - 1) {
            this.creditsOffsets[i] = 142 + 20 * i - 53;
            ++i;
        }
    }

    private int updateCredits() {
        if (this.soundOn && GameCanvas.musicState != 1 && !GameCanvas.sceneLoaded) {
            GameCanvas.music.play(100);
            GameCanvas.musicState = 1;
        }
        GameCanvas.hud.update();
        int i = 0;
        while (i < this.creditsOffsets.length - 1) {
            // Each line moves up 1 px per frame. Once it has gone past -16 it wraps to 390 and
            // starts its way down the list again.
            if (this.creditsOffsets[i] > -16) {
                --this.creditsOffsets[i];
            } else {
                this.creditsOffsets[i] = 390;
            }
            ++i;
        }
        return -1;
    }

    private void drawCredits(Graphics g) {
        g.setClip(0, 0, 128, 150);
        g.setColor(0);
        g.fillRect(0, 0, 128, 150);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        GameCanvas.hud.paint(g);
        this.drawFadeTransition(g, this.fadeIn, 0);
        g.setColor(7506840);
        // Credit text is clipped to a 52 px band starting at y 54, which lies inside the opened
        // panel.
        g.setClip(0, 54, 128, 52);
        if (!this.fadingOut && this.barWidth > 0) {
            int i = 0;
            while (i < this.creditsOffsets.length - 1) {
                this.textRenderer.drawString(g, Strings.creditsLines[i], 64, this.creditsOffsets[i] + 23, Graphics.TOP | Graphics.HCENTER);
                ++i;
            }
        }
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[0], 1);
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[1], 2);
    }

    private void onCreditsKeyPress(int key) {
        switch (key) {
            case 10: 
            case 3: {
                // Back and select are ignored until the panel has fully opened (panelSize 30). The
                // close animation then triggers the move to the next state.
                if (this.panelSize >= 30) {
                    this.fadingOut = true;
                }
                break;
            }
        }
    }

    private void onCreditsKeyRelease(int key) {
    }

    private void enterTitle() {
        timer = 0;
        this.scrollOffset = 0;
        this.phase = 0;
        this.logo = null;
        // The title art is loaded on every entry into the title state. The intro and level-end
        // states clear topBanner again later.
        this.logo = GameCanvas.loader.loadImage("title");
        this.bottomBanner = GameCanvas.loader.loadImage(GameConfig.titleImageNames[0]);
        this.topBanner = GameCanvas.loader.loadImage(GameConfig.titleImageNames[1]);
        this.dialogue.setSize(118, 55);
    }

    private int updateTitle() {
        if (this.soundOn && GameCanvas.musicState != 1) {
            GameCanvas.music.play(100);
            GameCanvas.musicState = 1;
        }
        if (this.phase == 2) {
            return -4;
        }
        // In phase 0 timer cycles 0..10. drawTitle shows the prompt for timer < 5, which gives a
        // blink of about half a second.
        if (this.phase == 0) {
            if (timer < 10) {
                ++GameCanvas.timer;
            } else {
                timer = 0;
            }
        }
        return -1;
    }

    private void drawTitle(Graphics g) {
        g.setClip(0, 0, 128, 150);
        if (this.phase == 0) {
            // This is centered like drawLogo but sits 5 px higher.
            g.drawImage(this.logo, 128 - this.logo.getWidth() >> 1, (150 - this.logo.getHeight() >> 1) - 5, Graphics.TOP | Graphics.LEFT);
            if (timer < 5) {
                g.setColor(255);
                g.drawString(Strings.pressAnyKeyText, 64, 70, Graphics.TOP | Graphics.HCENTER);
            }
        } else if (this.phase == 1) {
            g.drawImage(this.topBanner, 0, 0, Graphics.TOP | Graphics.LEFT);
            // Phase 1 opens the screen like a curtain. The logo is clipped to the rows above 150 -
            // scrollOffset, and the bottom banner rises from below that line.
            g.setClip(0, 0, 128, 150 - this.scrollOffset);
            g.drawImage(this.logo, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 150 - this.scrollOffset, 128, 150);
            g.drawImage(this.bottomBanner, 128 - this.bottomBanner.getWidth() >> 1, 150 - this.scrollOffset, Graphics.TOP | Graphics.LEFT);
            // The scroll steps 40 px per paint, clamped at 300. The phase advance happens inside
            // paint, so it depends on repaints actually running.
            if (this.scrollOffset < 300) {
                if (300 - this.scrollOffset >= 40) {
                    this.scrollOffset += 40;
                } else {
                    this.scrollOffset = 300;
                }
            } else {
                // Phase 2 is picked up by updateTitle, which moves to the HUD state (-4).
                ++this.phase;
            }
        }
    }

    private void onTitleKeyPress(int key) {
        // Any mapped key other than -1 starts the curtain animation.
        if (key != -1) {
            this.phase = 1;
        }
    }

    private void onTitleKeyRelease(int key) {
    }

    public void enterHelp() {
        this.fadingOut = false;
        this.fadeIn = true;
        this.barWidth = 0;
        this.panelSize = 0;
        this.dialoguePage = 0;
        this.dialogue.setSize(118, 55);
        // In the dialogue text, /n marks a line break and /p a page break, going by how they
        // appear here. dialoguePage selects which page is drawn.
        this.dialogue.setText("Game Description :/nRomeo and Juliet, two people from disputing households in fair Verona, fell in love against their parents' will.  To prevent his daughter from getting married with his enemy's son, Juliet's father takes her away from Romeo by using demonic power. Now, our fair Romeo needs to begin his quest to find and rescue his Juliet./pGame Instruction: /n Walk: Left/4 or Right/6. /n Run: double press Left/4 or Right /6 /n Jump or Climb: Up/2 /n Duck: Down/8 ( Duck_Toggle: Keep press Down/8 then press Left/4 or Right/6) /n Attack (Triple once): 5 /n Stop Time:* (Only player can keep moving.) /n Hide (player be invisilbe,but traps still work):# /n Right SoftKey: OK /n Left Softkey: Return/n");
    }

    public int updateHelp() {
        if (this.soundOn && GameCanvas.musicState != 1 && !GameCanvas.sceneLoaded) {
            GameCanvas.music.play(100);
            GameCanvas.musicState = 1;
        }
        if (!GameCanvas.sceneLoaded) {
            GameCanvas.hud.update();
        }
        return -1;
    }

    public void drawHelp(Graphics g) {
        if (!GameCanvas.sceneLoaded) {
            GameCanvas.hud.paint(g);
        } else {
            this.drawInGameMenu(g);
        }
        g.setClip(0, 0, 128, 150);
        this.drawFadeTransition(g, this.fadeIn, 0);
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[0], 1);
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[1], 2);
    }

    public void onHelpKeyPress(int key) {
        switch (key) {
            case 10: 
            case 3: {
                if (this.panelSize >= 30) {
                    this.fadingOut = true;
                }
                break;
            }
            case 2: {
                if (this.fadingOut) break;
                if (this.dialogue == null) break;
                if (this.panelSize < 30) break;
                // Adding count - 1 and taking the modulus steps back one page with wrap-around,
                // without producing a negative index. For example, page 0 of 3 goes to 2.
                this.dialoguePage = (this.dialoguePage + (this.dialogue.getPageCount() - 1)) % this.dialogue.getPageCount();
                break;
            }
            case 8: {
                if (this.fadingOut) break;
                if (this.dialogue == null) break;
                if (this.panelSize < 30) break;
                this.dialoguePage = (this.dialoguePage + 1) % this.dialogue.getPageCount();
                break;
            }
        }
    }

    public void onHelpKeyRelease(int key) {
    }

    public void enterSettings() {
        this.fadingOut = false;
        this.fadeIn = true;
        this.barWidth = 0;
        this.panelSize = 0;
        this.panelChoice = 0;
        this.musicEnabled = this.soundOn;
        this.selectedVolume = this.savedVolume;
    }

    public int updateSettings() {
        // Music is paused while settings are open and resumes from whichever state next calls
        // play.
        if (this.soundOn && GameCanvas.musicState == 1) {
            GameCanvas.music.pause();
            GameCanvas.musicState = 2;
        }
        if (!GameCanvas.sceneLoaded) {
            GameCanvas.hud.update();
        }
        return -1;
    }

    public void drawSettings(Graphics g) {
        g.setClip(0, 0, 128, 150);
        g.setColor(0);
        g.fillRect(0, 0, 128, 150);
        if (!GameCanvas.sceneLoaded) {
            GameCanvas.hud.paint(g);
        } else {
            this.drawInGameMenu(g);
        }
        g.setClip(0, 0, 128, 150);
        this.drawFadeTransition(g, this.fadeIn, 0);
        if (this.panelSize >= 30) {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            if (this.panelChoice == 0) {
                SpriteDrawer.drawCursor(g, 7, 77 - (this.panelSize >> 1) - 10 , 1);
            } else {
                SpriteDrawer.drawCursor(g, 7, 77 - (this.panelSize >> 1) + 20, 1);
            }
            g.setColor(30804);
            this.textRenderer.drawString(g, Strings.soundOptions[1], 22, 77 - (this.panelSize >> 1) - 10, 0);
            this.textRenderer.drawString(g, Strings.soundOptions[2], 22, 77 - (this.panelSize >> 1) + 20, 0);
            if (this.musicEnabled) {
                this.drawOutlinedText(g, Strings.soundOptions[3], 74, 77 - (this.panelSize >> 1) + 20, 65280, 30804, 0);
                g.setColor(30804);
                this.textRenderer.drawString(g, Strings.soundOptions[4], 99, 77 - (this.panelSize >> 1) + 20, 0);
            } else {
                g.setColor(30804);
                this.textRenderer.drawString(g, Strings.soundOptions[3], 74, 77 - (this.panelSize >> 1) + 20, 0);
                this.drawOutlinedText(g, Strings.soundOptions[4], 99, 77 - (this.panelSize >> 1) + 20, 65280, 30804, 0);
            }
            int i = 0;
            while (i < 5) {
                g.setColor(6035026);
                g.drawRect(29 + 10 * i + 20 + 30, 77 - (this.panelSize >> 1) - 15 + 5, 7, 15);
                // selectedVolume (0..5) is the volume level. It fills that many of the 5 boxes.
                if (i < this.selectedVolume) {
                    g.setColor(10692498);
                    g.fillRect(31 + 10 * i + 20 + 30, 79 - (this.panelSize >> 1) - 15 + 5, 4, 12);
                }
                ++i;
            }
        }
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[0], 1);
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[1], 2);
    }

    public void drawOutlinedText(Graphics g, String str, int x, int y, int outlineColor, int fillColor, int anchor) {
        g.setColor(outlineColor);
        // The text is drawn at the 8 surrounding one-pixel offsets in outlineColor, and then the
        // center is drawn in fillColor.
        g.drawString(str, x - 1, y - 1, anchor);
        g.drawString(str, x, y - 1, anchor);
        g.drawString(str, x + 1, y - 1, anchor);
        g.drawString(str, x - 1, y, anchor);
        g.drawString(str, x + 1, y, anchor);
        g.drawString(str, x - 1, y + 1, anchor);
        g.drawString(str, x, y + 1, anchor);
        g.drawString(str, x + 1, y + 1, anchor);
        g.setColor(fillColor);
        g.drawString(str, x, y, anchor);
    }

    public void onSettingsKeyPress(int key) {
        switch (key) {
            case 10: {
                if (this.panelSize >= 30) {
                    this.savedVolume = this.selectedVolume;
                    // A volume of 0 forces sound off whatever the on/off choice. Only the volume
                    // byte is stored, so a nonzero volume with music disabled is saved as sound
                    // on.
                    if (this.savedVolume > 0) {
                        this.soundOn = this.musicEnabled;
                        GameCanvas.music.setVolume(this.savedVolume);
                    } else {
                        this.soundOn = false;
                        GameCanvas.musicState = 0;
                    }
                    byte[] settings = new byte[1];
                    settings[0] = this.savedVolume;
                    GameCanvas.settingsStore.write(1, settings);
                    this.fadingOut = true;
                }
                break;
            }
            case 3: {
                if (this.panelSize >= 30) {
                    this.fadingOut = true;
                }
                break;
            }
            case 2: {
                if (this.panelSize >= 30) {
                    if (this.panelChoice == 1) {
                        this.panelChoice = 0;
                        break;
                    }
                }
                break;
            }
            case 8: {
                if (this.panelSize >= 30) {
                    if (this.panelChoice == 0) {
                        this.panelChoice = 1;
                        break;
                    }
                }
                break;
            }
            // On the music row, left turns music on and right turns it off. On the volume row,
            // they step selectedVolume within 0..5.
            case 4: {
                if (this.panelSize >= 30) {
                    if (this.panelChoice == 1) {
                        if (!this.musicEnabled) {
                            this.musicEnabled = true;
                            break;
                        }
                        break;
                    }
                    if (this.selectedVolume > 0) {
                        --this.selectedVolume;
                    }
                }
                break;
            }
            case 6: {
                if (this.panelSize >= 30) {
                    if (this.panelChoice == 1) {
                        if (this.musicEnabled) {
                            this.musicEnabled = false;
                            break;
                        }
                        break;
                    }
                    if (this.selectedVolume < 5) {
                        ++this.selectedVolume;
                    }
                }
                break;
            }
        }
    }

    public void onSettingsKeyRelease(int key) {
    }

    private void enterLevelEnd() {
        // Level-end entry ends the current scene. Progress is saved only when the level is higher
        // than anything unlocked so far and below 7.
        if (GameCanvas.sceneLoaded) {
            GameCanvas.scene.destroy();
            GameCanvas.scene = null;
            GameCanvas.sceneLoaded = false;
            if (this.unlockedLevel < this.level && this.level < 7) {
                this.saveProgress();
                this.unlockedLevel = this.level;
            }
        }
        if (this.level <= 6 && !this.gameOver) {
            if (this.topBanner == null && this.level == 0 && !this.gameOver) {
                this.topBanner = GameCanvas.loader.loadImage(GameConfig.titleImageNames[1]);
            }
        } else if (this.level > 6 && !this.gameOver) {
            this.endImage = GameCanvas.loader.loadImage("jieju");
            this.topBanner = GameCanvas.loader.loadImage("gameover");
            this.dialoguePage = 0;
            timer = -50;
            this.dialogue.setSize(98, 110);
            this.dialogue.setText("Romeo and Juliet are living happily ever after.");
        } else if (this.gameOver) {
            timer = 0;
            if (this.wonGame) {
                this.topBanner = GameCanvas.loader.loadImage("gameover1");
            } else {
                this.topBanner = GameCanvas.loader.loadImage("gameover");
            }
        }
    }

    /**
     * Record 3 of the progress store holds a single big-endian int, the reached level. If the
     * stream throws, whatever bytes were written before the failure are still stored.
     */
    public void saveProgress() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(this.level);
            dos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        byte[] data = bos.toByteArray();
        GameCanvas.progressStore.write(3, data);
    }

    public void loadProgress() {
        // If there is no record, progress starts at level 0. A read error leaves level at its
        // current value.
        byte[] data = GameCanvas.progressStore.read(3);
        if (data != null) {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            try {
                this.level = dis.readInt();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.level = 0;
        }
    }

    /**
     * Guarded by background, so calling this twice does nothing. The code assumes layers holds at
     * least 2 entries whenever background is set.
     */
    public void releaseHud() {
        if (Hud.background != null) {
            Hud.background.release();
            int i = 0;
            while (i < 2) {
                Hud.layers[i].dispose();
                ++i;
            }
            Hud.background = null;
            Hud.layers = null;
        }
    }

    private int updateLevelEnd() {
        if (this.soundOn && GameCanvas.musicState == 1) {
            GameCanvas.music.pause();
            GameCanvas.musicState = 2;
        }
        // A normal level end moves straight on to the next scene, or to the intro text while
        // introRunning is set. End-of-game screens run the timer up to 50 first.
        if (this.level <= 6 && !this.gameOver) {
            if (this.introRunning) {
                GameCanvas.nextState = -17;
            } else {
                GameCanvas.nextState = -5;
            }
        } else if (timer < 50) {
            ++GameCanvas.timer;
        } else {
            this.topBanner = null;
            this.dialogue.setSize(98, 55);
            GameCanvas.nextState = -4;
        }
        return -1;
    }

    private void drawLevelEnd(Graphics g) {
        g.setClip(0, 0, 128, 150);
        g.setColor(0);
        g.fillRect(0, 0, 128, 150);
        if (timer >= 0) {
            if (this.topBanner != null) {
                g.drawImage(this.topBanner, 128 - this.topBanner.getWidth() >> 1, 150 - this.topBanner.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            if (this.endImage != null) {
                g.drawImage(this.endImage, 128 - this.endImage.getWidth() >> 1, 150 - this.endImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
            }
            this.dialogue.drawLines(g, 15, 10, 0xFFFFFF, this.dialoguePage);
        }
    }

    private void onLevelEndKeyPress(int key) {
        if (key != -1) {
            // On ending screens, a key skips ahead one step. Negative timer (the ending text)
            // jumps to 0, the banner phase, and from there it jumps to 50, which leaves on the
            // next update.
            if (this.level > 6 || this.gameOver) {
                if (timer < 0) {
                    timer = 0;
                } else {
                    timer = 50;
                }
            }
        }
    }

    private void onLevelEndKeyRelease(int key) {
    }

    /**
     * This is an open/close animation. The bars widen by 20 up to 64, and then the panel grows by
     * 10 up to 30, about 7 frames to open. Closing runs in reverse and then picks the next state.
     * Because these fields change inside paint, the timing depends on repaints.
     */
    public void drawFadeTransition(Graphics g, boolean active, int mode) {
        g.setClip(0, 0, 128, 150);
        if (active) {
            if (!this.fadingOut) {
                if (this.barWidth < 64) {
                    this.barWidth += 20;
                    if (this.barWidth > 64) {
                        this.barWidth = 64;
                    }
                } else if (this.panelSize < 30) {
                    this.panelSize += 10;
                }
            } else if (this.panelSize > 0) {
                this.panelSize -= 10;
            } else if (this.barWidth > 0) {
                this.barWidth -= 20;
                if (this.barWidth < 0) {
                    this.barWidth = 0;
                }
            } else {
                this.fadeIn = false;
                this.fadingOut = false;
                // Mode 0 goes back to the HUD when no scene exists, or to the in-game menu (-13)
                // when one does. Other modes only clear Flags.state.
                if (mode == 0) {
                    if (!GameCanvas.sceneLoaded) {
                        GameCanvas.nextState = -4;
                    } else {
                        GameCanvas.nextState = -13;
                    }
                } else {
                    Flags.state = 0;
                }
            }
            g.setColor(30804);
            g.fillRect(60 - this.barWidth, 75 - this.panelSize, 5 + this.barWidth, 2);
            g.fillRect(60 - this.barWidth, 77 + this.panelSize, 5 + this.barWidth, 2);
            g.fillRect(64, 75 - this.panelSize, 5 + this.barWidth, 2);
            g.fillRect(64, 77 + this.panelSize, 5 + this.barWidth, 2);
            if (this.barWidth >= 30) {
                g.setColor(0);
                // The black panel is drawn only after the bars are at least 30 wide. It covers the
                // 2*panelSize rows between the two bar lines.
                g.fillRect(60 - this.barWidth, 77 - this.panelSize, (this.barWidth << 1) + 8, this.panelSize << 1);
            }
            // Dialogue text appears only once the panel is fully open, and only when the pending
            // state is the scene or the help menu.
            if (this.panelSize >= 30 && (GameCanvas.nextState == -5 || GameCanvas.nextState == -11)) {
                this.dialogue.setSize(118, 55);
                this.dialogue.drawLines(g, 64 - this.barWidth, 81 - this.panelSize, 6123626, this.dialoguePage);
                if (mode == 0) {
                    SpriteDrawer.drawArrow(g, 118, 50, 0);
                    SpriteDrawer.drawArrow(g, 118, 98, 1);
                } else if (mode == 2) {
                    SpriteDrawer.drawArrow(g, 118, 98, 1);
                }
            }
        }
    }

    private void enterInGameMenu() {
        // This saves any open dialogue panel from the scene so that resuming can restore it. A
        // panelSize of 0 means there was nothing to save.
        if (this.panelSize > 0) {
            this.savedFadingOut = this.fadingOut;
            this.savedFadeIn = this.fadeIn;
            this.savedBarWidth = this.barWidth;
            this.savedPanelSize = this.panelSize;
            this.savedDialoguePage = this.dialoguePage;
        }
        if (this.tileImage == null) {
            this.tileImage = GameCanvas.loader.loadImage("caidan2");
        }
        // Tile counts come from the tile image size, using integer division. The draw loop adds
        // one extra row to cover the remainder.
        this.tileCols = 128 / this.tileImage.getWidth();
        this.tileRows = 150 / this.tileImage.getHeight();
    }

    private int updateInGameMenu() {
        if (this.soundOn && GameCanvas.musicState == 1) {
            GameCanvas.music.pause();
            GameCanvas.musicState = 2;
        }
        return -1;
    }

    public void drawInGameMenu(Graphics g) {
        if (GameCanvas.scene != null) {
            GameCanvas.scene.paint(g);
        }
        g.setClip(0, 0, 128, 150);
        int i = 0;
        while (i < 4) {
            int j = 0;
            while (j < this.tileRows + 1) {
                g.drawImage(this.tileImage, i * this.tileImage.getWidth(), j * this.tileImage.getHeight(), 0);
                ++j;
            }
            ++i;
        }
        g.setColor(0xFFFFFF);
        // The highlight row uses the same 20 px spacing as the menu items. Its height is one
        // seventh of the strip.
        g.fillRect(0, 35 + 20 * this.menuCursor, 128, Hud.menuImage.getHeight() / 7);
        int k = 0;
        while (k < GameConfig.menuItems.length) {
            int x = 128 - Hud.menuImage.getWidth() >> 1;
            g.setClip(x, 35 + 20 * k, Hud.menuImage.getWidth(), Hud.menuImage.getHeight() / 7);
            // menuItems[k] picks which seventh of the strip image is shifted into the clip window
            // for row k.
            g.drawImage(Hud.menuImage, x, 35 + 20 * k - GameConfig.menuItems[k] * Hud.menuImage.getHeight() / 7, 0);
            ++k;
        }
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[0], 1);
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[1], 2);
    }

    private void onInGameMenuKeyPress(int key) {
        switch (key) {
            case 10: {
                switch (this.menuCursor) {
                    case 0: {
                        Scene.resumed = true;
                        Scene.heldKeys = 0;
                        // A savedBarWidth above 0 means enterInGameMenu stored a panel state. It is
                        // restored once and then cleared, so later resumes do not restore it
                        // again.
                        if (this.savedBarWidth > 0) {
                            this.fadingOut = this.savedFadingOut;
                            this.fadeIn = this.savedFadeIn;
                            this.barWidth = this.savedBarWidth;
                            this.panelSize = this.savedPanelSize;
                            this.dialoguePage = this.savedDialoguePage;
                            this.dialogue.setText(GameCanvas.scene.dialogueText);
                            this.savedBarWidth = 0;
                        }
                        GameCanvas.nextState = -5;
                        break;
                    }
                    case 1: {
                        GameCanvas.nextState = -11;
                        break;
                    }
                    case 2: {
                        GameCanvas.nextState = -10;
                        break;
                    }
                    case 3: {
                        GameCanvas.nextState = -6;
                        break;
                    }
                }
                break;
            }
            // Back behaves like choosing resume.
            case 3: {
                Scene.resumed = true;
                Scene.heldKeys = 0;
                if (this.savedBarWidth > 0) {
                    this.fadingOut = this.savedFadingOut;
                    this.fadeIn = this.savedFadeIn;
                    this.barWidth = this.savedBarWidth;
                    this.panelSize = this.savedPanelSize;
                    this.dialoguePage = this.savedDialoguePage;
                    this.dialogue.setText(GameCanvas.scene.dialogueText);
                    this.savedBarWidth = 0;
                }
                GameCanvas.nextState = -5;
                break;
            }
            case 2: {
                if (this.menuCursor > 0) {
                    --this.menuCursor;
                }
                break;
            }
            case 8: {
                // menuCursor is limited to 0..3, one value for each case in the select switch.
                if (this.menuCursor < 3) {
                    ++this.menuCursor;
                }
                break;
            }
        }
    }

    private void onInGameMenuKeyRelease(int key) {
    }

    private void enterPause() {
    }

    private int updatePause() {
        return -1;
    }

    public void drawPause(Graphics g) {
        g.setClip(0, 0, 128, 150);
        g.setColor(0);
        g.fillRect(0, 0, 128, 150);
        this.textRenderer.drawString(g, "Press right", 64, 55, Graphics.TOP | Graphics.HCENTER);
        this.textRenderer.drawString(g, "softkey", 64, 75, Graphics.TOP | Graphics.HCENTER);
        this.textRenderer.drawString(g, "to resume!", 64, 95, Graphics.TOP | Graphics.HCENTER);
    }

    private void onPauseKeyPress(int key) {
        switch (key) {
            case 10: {
                GameCanvas.nextState = this.resumeState;
                break;
            }
        }
    }

    private void onPauseKeyRelease(int key) {
    }

    /**
     * Busy-waits with no yield until the loader reports ready.
     */
    public static void waitForLoader() {
        while (!GameCanvas.loader.isReady()) {
        }
    }

    private void enterIntro() {
        this.topBanner = null;
        this.introImage = null;
        timer = 0;
        if (this.introRunning) {
            this.dialogue.setText("Now old desire doth in his death_bed lie,/nAnd young affection gapes to be his heir;/nThat fair for which love groan'd for and would die,/nWith tender Juliet match'd,/n is now not fair./nNow Romeo is beloved and loves again,/nAlike betwitched by the charm of looks,/nBut to his foe supposed he must complain,/nAnd she steal love's sweet bait from fearful hooks:/nBeing held a foe,/n he may not have access To breathe such vows as lovers use to swear;/nAnd she as much in love,/n her means much lessTo meet her new-beloved any where:/nBut passion lends them power,/n time means,/n to meetTempering extremities with extreme sweet./n");
        }
        this.dialogue.setSize(108, this.dialogue.getTextHeight());
    }

    private int updateIntro() {
        if (this.introRunning) {
            // Text scrolls up 1 px per frame, from the bottom edge until it has fully passed the
            // top. That takes text height plus 150 frames.
            if (timer < this.dialogue.getTextHeight() + 150) {
                ++GameCanvas.timer;
            } else {
                this.dialogue.setSize(98, 55);
                GameCanvas.nextState = -5;
                this.introRunning = false;
                timer = 0;
            }
        }
        return -1;
    }

    public void drawIntro(Graphics g) {
        g.setClip(0, 0, 128, 150);
        g.setColor(0);
        g.fillRect(0, 0, 128, 150);
        if (this.introRunning) {
            if (this.dialogue != null) {
                this.dialogue.drawPageClipped(g, 10, 150 - timer, 6123626, 0, 0);
            }
            g.setColor(0);
            // The 10 px black bands at top and bottom hide text scrolling into the margins.
            g.fillRect(0, 0, 128, 10);
            g.fillRect(0, 140, 128, 10);
        }
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[0], 1);
    }

    private void onIntroKeyPress(int key) {
        switch (key) {
            case 10: {
                if (this.introRunning) {
                    this.introRunning = false;
                    this.dialogue.setSize(98, 55);
                    GameCanvas.nextState = -5;
                    timer = 0;
                }
                break;
            }
        }
    }

    private void onIntroKeyRelease(int key) {
    }

    private void enterSoundPrompt() {
        this.yesSelected = true;
        // The size is set from the previous text's height, before the prompt text is assigned.
        this.dialogue.setSize(108, this.dialogue.getTextHeight());
        this.dialogue.setText(Strings.soundOptions[0]);
    }

    private int updateSoundPrompt() {
        return -1;
    }

    public void drawSoundPrompt(Graphics g) {
        g.setClip(0, 0, 128, 150);
        g.setColor(0);
        g.fillRect(0, 0, 128, 150);
        this.dialogue.drawLines(g, 10, 55, 0xFFFFFF, 0);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xFFFFFF);
        this.textRenderer.drawString(g, Strings.yesLabel, 64, 75, Graphics.TOP | Graphics.HCENTER);
        this.textRenderer.drawString(g, Strings.noLabel, 64, 95, Graphics.TOP | Graphics.HCENTER);
        if (!this.yesSelected) {
            SpriteDrawer.drawCursor(g, 34, 97, 1);
        } else {
            SpriteDrawer.drawCursor(g, 34, 77, 1);
        }
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[0], 1);
    }

    private void onSoundPromptKeyPress(int key) {
        switch (key) {
            case 10: {
                // With a stored volume of 0, the prompt answer cannot turn sound on.
                if (this.savedVolume > 0) {
                    this.soundOn = this.yesSelected;
                }
                GameCanvas.nextState = -9;
                break;
            }
            case 8: {
                if (this.yesSelected) {
                    this.yesSelected = false;
                    break;
                }
                break;
            }
            case 2: {
                if (!this.yesSelected) {
                    this.yesSelected = true;
                    break;
                }
                break;
            }
        }
    }

    private void onSoundPromptKeyRelease(int key) {
    }

    private void enterLevelSelect() {
        this.fadingOut = false;
        this.fadeIn = true;
        this.barWidth = 0;
        this.panelSize = 0;
        this.levelCursor = 0;
    }

    private int updateLevelSelect() {
        if (this.soundOn && GameCanvas.musicState != 1 && !GameCanvas.sceneLoaded) {
            GameCanvas.music.play(100);
            GameCanvas.musicState = 1;
        }
        if (!GameCanvas.sceneLoaded) {
            GameCanvas.hud.update();
        }
        return -1;
    }

    public void drawLevelSelect(Graphics g) {
        g.setClip(0, 0, 128, 150);
        g.setColor(0);
        g.fillRect(0, 0, 128, 150);
        if (!GameCanvas.sceneLoaded) {
            GameCanvas.hud.paint(g);
        } else {
            this.drawInGameMenu(g);
        }
        g.setClip(0, 0, 128, 150);
        this.drawFadeTransition(g, this.fadeIn, 0);
        if (this.panelSize >= 30) {
            int i = 0;
            while (i < 7) {
                g.setColor(6035026);
                g.drawRect(14 + 15 * i, 77 - (this.panelSize >> 1) - 10 + 5, 8, 8);
                // Unlocked levels show a filled box. The cursor box is drawn in the highlight
                // color instead.
                if (i <= this.unlockedLevel && i != this.levelCursor) {
                    g.fillRect(16 + 15 * i, 79 - (this.panelSize >> 1) - 10 + 5, 5, 5);
                }
                if (i == this.levelCursor) {
                    g.setColor(10692498);
                    g.fillRect(16 + 15 * i, 79 - (this.panelSize >> 1) - 10 + 5, 5, 5);
                }
                ++i;
            }
            g.setColor(30804);
            this.textRenderer.drawString(g, Strings.stageNames[this.levelCursor], 64, 80, Graphics.TOP | Graphics.HCENTER);
        }
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[0], 1);
        SpriteDrawer.drawSoftKey(g, this.hudImage, Strings.softkeyLabels[1], 2);
    }

    private void onLevelSelectKeyPress(int key) {
        switch (key) {
            case 10: {
                // Levels above unlockedLevel cannot be picked. Choosing one goes through level end
                // (-12), which then starts the scene.
                if (this.panelSize >= 30 && this.levelCursor <= this.unlockedLevel) {
                    this.levelChosen = false;
                    this.level = this.levelCursor;
                    GameCanvas.nextState = -12;
                }
                break;
            }
            case 3: {
                if (this.panelSize >= 30) {
                    this.fadingOut = true;
                }
                break;
            }
            case 4: {
                if (this.panelSize >= 30 && this.levelCursor > 0) {
                    --this.levelCursor;
                }
                break;
            }
            case 6: {
                if (this.panelSize < 30) break;
                // The cursor can move no further right than unlockedLevel.
                if (this.levelCursor >= this.unlockedLevel) break;
                ++this.levelCursor;
                break;
            }
        }
    }

    private void onLevelSelectKeyRelease(int key) {
    }
}
