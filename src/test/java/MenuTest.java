/*
 * Drives the real game from its start through the main menu with handset keys, waiting each time
 * on GameCanvas.currentState. State -14 is the sound prompt, -9 the title and -4 the main menu,
 * and the entries for help, about, sound, continue and exit open -11, -8, -10, -15 and -7. Tests
 * that seed a record store write it after start and before toMenu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The jobs from the start to the main menu and the screens it opens, driven by the handset's keys.
 */
public class MenuTest extends GameDriver {

    @Test
    public void startShowsLogosLoadingPromptTitleThenMenu() throws Exception {
        // The clock starts before start, so the 2.5 to 6 s window covers the logos and the loading
        // that end at the sound prompt.
        long started = System.currentTimeMillis();
        this.start();
        assertEquals(-2, GameCanvas.nextState);
        this.await(-14);
        long logos = System.currentTimeMillis() - started;
        assertTrue("logos took " + logos, logos > 2500 && logos < 6000);
        assertEquals(100, this.canvas.loadPercent);
        this.press("SOFT2");
        this.await(-9);
        assertEquals(0, this.canvas.phase);
        this.press("5");
        this.await(-4);
    }

    @Test
    public void soundPromptNoTurnsSoundOff() throws Exception {
        this.startToMenu(false);
        assertFalse(this.canvas.soundOn);
    }

    /** A volume stored before the start is read back: 0 keeps sound off whatever the answer. */
    @Test
    public void storedVolumeIsReadBackAtStart() throws Exception {
        this.start();
        new RecordStore("Game").write(1, new byte[] {0});
        this.toMenu(true);
        assertEquals(0, this.canvas.savedVolume);
        assertFalse(this.canvas.soundOn);
    }

    @Test
    public void menuCursorStopsAtEntriesAndRightSoftkeyPicks() throws Exception {
        this.startToMenu(true);
        // The first UP and the extra DOWNs do nothing at the ends of the list: the exit test
        // reaches exit with five DOWNs, so seven still stop on it.
        this.press("UP", "DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "DOWN");
        this.press("SOFT2");
        this.await(-7);
    }

    @Test
    public void helpPagesWrapAndBackCloses() throws Exception {
        this.startToMenu(true);
        this.press("DOWN", "DOWN", "SOFT2");
        this.await(-11);
        this.awaitPanel();
        int pages = this.canvas.dialogue.getPageCount();
        assertTrue(pages > 1);
        // Paging wraps both ways: UP from page 0 goes to the last page, and DOWN from there goes
        // back to 0.
        this.press("UP");
        assertEquals(pages - 1, this.canvas.dialoguePage);
        this.press("DOWN");
        assertEquals(0, this.canvas.dialoguePage);
        this.press("SOFT1");
        this.await(-4);
    }

    @Test
    public void aboutScrollsCreditsAndBackCloses() throws Exception {
        this.startToMenu(true);
        this.press("DOWN", "DOWN", "DOWN", "SOFT2");
        this.await(-8);
        this.awaitPanel();
        int first = this.canvas.creditsOffsets[0];
        Thread.sleep(500);
        // The first credit line's offset shrinks over 500 ms, so the credits move up with no key
        // pressed.
        assertTrue(this.canvas.creditsOffsets[0] < first);
        this.press("SOFT1");
        this.await(-4);
    }

    @Test
    public void soundPanelStoresVolumeInRecordOne() throws Exception {
        this.startToMenu(true);
        this.press("DOWN", "DOWN", "DOWN", "DOWN", "SOFT2");
        this.await(-10);
        this.awaitPanel();
        this.press("RIGHT", "DOWN", "RIGHT", "SOFT2");
        this.await(-4);
        // The first byte of record 1 holds the volume; after these keys it is 3 and sound is off.
        assertEquals(3, GameCanvas.settingsStore.read(1)[0]);
        assertFalse(this.canvas.soundOn);
    }

    @Test
    public void continueAllowsLevelsUpToTheSavedOne() throws Exception {
        this.start();
        new RecordStore("SaveGame").write(3, new byte[] {0, 0, 0, 2});
        this.toMenu(true);
        this.press("DOWN", "SOFT2");
        this.await(-15);
        this.awaitPanel();
        // Four RIGHTs from level 0 stop at the saved level 2, and picking it starts level 2.
        this.press("RIGHT", "RIGHT", "RIGHT", "RIGHT");
        assertEquals(2, this.canvas.levelCursor);
        this.press("SOFT2");
        this.await(-5);
        assertEquals(2, this.canvas.level);
    }

    @Test
    public void exitAsksThenShowsPublisherAndEnds() throws Exception {
        this.startToMenu(true);
        this.press("DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "SOFT2");
        this.await(-7);
        // SOFT1 in the exit prompt returns to the menu and SOFT2 confirms; the loop still runs
        // after 1 s but has stopped 2 s later, and another MIDlet is current.
        this.press("SOFT1");
        this.await(-4);
        this.press("SOFT2");
        this.await(-7);
        this.press("SOFT2");
        Thread.sleep(1000);
        assertTrue(this.canvas.running);
        Thread.sleep(2000);
        assertFalse(this.canvas.running);
        assertNotSame(this.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void hiddenAndShownGamePausesUntilRightSoftkey() throws Exception {
        this.startToMenu(true);
        Display display = Display.getDisplay(this.midlet);
        // Showing another screen and then the canvas again puts the game in pause state -16, where
        // 5 does nothing and only SOFT2 returns to the menu.
        display.setCurrent(new Form("other"));
        Thread.sleep(300);
        display.setCurrent(this.canvas);
        this.await(-16);
        this.press("5");
        assertEquals(-16, GameCanvas.currentState);
        this.press("SOFT2");
        this.await(-4);
    }

    @Test
    public void recordStoreReadsMissingRecordsAsNullAndWritesById() throws Exception {
        this.start();
        RecordStore store = new RecordStore("Test");
        // A missing record reads as null; a second RecordStore of the same name sees the write,
        // and a rewrite replaces the whole record.
        assertNull(store.read(3));
        store.write(3, new byte[] {7, 8});
        assertArrayEquals(new byte[] {7, 8}, new RecordStore("Test").read(3));
        store.write(3, new byte[] {9});
        assertArrayEquals(new byte[] {9}, store.read(3));
        assertNull(store.read(4));
    }
}
