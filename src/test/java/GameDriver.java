import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;
import org.junit.After;

/**
 * Starts the real MIDlet in MicroEmulator's headless runner with the handset of stubs/, and
 * presses the handset's buttons. Each test gets a new MIDlet; the game's loop is stopped after it.
 */
public abstract class GameDriver {
    protected Main midlet;
    protected GameCanvas canvas;

    protected void start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--device", "handset/device.xml", "Main"});
        this.midlet = (Main) MIDletBridge.getCurrentMIDlet();
        for (int i = 0; i < 100 && this.canvas == null; i++) {
            Thread.sleep(20);
            this.canvas = (GameCanvas) Display.getDisplay(this.midlet).getCurrent();
        }
    }

    /** Starts and answers the sound prompt, then waits for the main menu. */
    protected void startToMenu(boolean sound) throws Exception {
        this.start();
        this.toMenu(sound);
    }

    /** Answers the sound prompt of a started game, then waits for the main menu. */
    protected void toMenu(boolean sound) throws Exception {
        this.await(-14);
        if (!sound) {
            this.press("DOWN");
        }
        this.press("SOFT2");
        this.await(-9);
        this.press("5");
        this.await(-4);
    }

    /**
     * Starts level n as Continue does after a save of n and closes its opening panels. Its hints
     * count as shown, so that none stops the level unless a test asks for it again.
     */
    protected Scene enterLevel(int n) throws Exception {
        this.start();
        new RecordStore("SaveGame").write(3, new byte[] {0, 0, 0, (byte) n});
        this.toMenu(true);
        this.press("DOWN", "SOFT2");
        this.await(-15);
        this.awaitPanel();
        for (int i = 0; i < n; i++) {
            this.press("RIGHT");
        }
        this.press("SOFT2");
        this.await(-5);
        this.closePanel();
        Thread.sleep(300);
        if (Flags.state != 0) {
            this.closePanel();
        }
        java.util.Arrays.fill(GameCanvas.scene.hintShown, true);
        return GameCanvas.scene;
    }

    /** Waits for level n to have started. */
    protected void awaitLevel(int n) throws Exception {
        this.waitFor(() -> GameCanvas.scene != null && Strings.storyTexts[n].equals(GameCanvas.scene.dialogueText));
        org.junit.Assert.assertEquals(n, this.canvas.level);
        org.junit.Assert.assertEquals(Strings.storyTexts[n], GameCanvas.scene.dialogueText);
    }

    /** Waits for a level's panel to show hint index. */
    protected void awaitHint(int index) throws Exception {
        this.waitFor(() -> Flags.state != 0 && Strings.levelHints[index].equals(GameCanvas.scene.dialogueText));
        org.junit.Assert.assertEquals(Strings.levelHints[index], GameCanvas.scene.dialogueText);
        org.junit.Assert.assertTrue(Flags.state != 0);
    }

    @After
    public void stop() {
        if (this.canvas != null) {
            this.canvas.stopLoop();
        }
        Scene.heldKeys = 0;
        Flags.state = 0;
    }

    protected J2SEButton button(String name) {
        for (Object o : DeviceFactory.getDevice().getButtons()) {
            if (((J2SEButton) o).getName().equals(name)) {
                return (J2SEButton) o;
            }
        }
        throw new IllegalArgumentException(name);
    }

    protected void down(String name) throws Exception {
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonPressed(this.button(name), '\0');
        Thread.sleep(120);
    }

    protected void up(String name) throws Exception {
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonReleased(this.button(name), '\0');
        Thread.sleep(120);
    }

    protected void press(String... names) throws Exception {
        for (String name : names) {
            this.down(name);
            this.up(name);
        }
    }

    /** Waits up to 10 s for condition to hold. */
    protected void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /** Waits for the canvas to be in state. */
    protected void await(int state) throws Exception {
        this.waitFor(() -> GameCanvas.currentState == state);
        org.junit.Assert.assertEquals(state, GameCanvas.currentState);
    }

    /** Waits until a panel has fully opened. */
    protected void awaitPanel() throws Exception {
        this.waitFor(() -> this.canvas.panelSize == 30);
        org.junit.Assert.assertEquals(30, this.canvas.panelSize);
    }

    /** Waits until a level's panel has gone. */
    protected void awaitNoPanel() throws Exception {
        this.waitFor(() -> Flags.state == 0);
        org.junit.Assert.assertEquals(0, Flags.state);
    }

    /** Closes the open panel of a level with the right softkey and waits until it has gone. */
    protected void closePanel() throws Exception {
        this.awaitPanel();
        this.press("SOFT2");
        this.awaitNoPanel();
    }

    /** Starts a new game from the main menu and skips the intro text. */
    protected void newGame() throws Exception {
        this.startToMenu(true);
        this.press("SOFT2");
        this.await(-17);
        this.press("SOFT2");
        this.await(-5);
    }
}
