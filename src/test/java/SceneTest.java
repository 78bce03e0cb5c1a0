/*
 * Enters a level through GameDriver.enterLevel, sets fields of the returned Scene such as x, hp or
 * tool counts to put Romeo at a spot, and watches the scene, the GameCanvas state and the record
 * stores. State -5 is a running level, -12 the game-over or ending screen, -13 the in-game menu
 * and -6 its quit prompt.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The jobs of the levels and the rules they rest on, driven by the handset's keys.
 */
public class SceneTest extends GameDriver {

    @Test
    public void newGameStartsChaseWithItsStory() throws Exception {
        this.newGame();
        assertEquals(0, this.canvas.level);
        assertEquals(Strings.storyTexts[0], GameCanvas.scene.dialogueText);
        // The story panel pages with DOWN; once it closes, levelHints[16] opens.
        this.awaitPanel();
        this.press("DOWN");
        assertEquals(1, this.canvas.dialoguePage);
        this.closePanel();
        this.awaitPanel();
        assertEquals(Strings.levelHints[16], GameCanvas.scene.dialogueText);
    }

    @Test
    public void romeoWalksRunsJumpsClimbsAndDucks() throws Exception {
        Scene scene = this.enterLevel(0);
        // Holding RIGHT walks without running; a tap followed at once by a hold starts a run.
        this.down("RIGHT");
        Thread.sleep(300);
        this.up("RIGHT");
        assertTrue(scene.x > 10);
        assertFalse(scene.running);
        this.press("RIGHT");
        this.down("RIGHT");
        assertTrue(scene.running);
        this.up("RIGHT");
        this.press("UP");
        assertTrue(scene.inAir);
        Thread.sleep(1500);
        assertEquals(130, scene.y);
        // Once the jump has landed at y 130, UP at x 210 climbs to y 100 at once instead of
        // jumping.
        scene.x = 210;
        this.press("UP");
        assertEquals(100, scene.y);
        int x = scene.x;
        this.down("DOWN");
        this.down("LEFT");
        Thread.sleep(300);
        assertTrue(scene.ducking);
        assertEquals(x, scene.x);
        assertEquals(-1, scene.facing);
        this.up("LEFT");
        this.up("DOWN");
    }

    @Test
    public void levelEndStartsTheNextLevelAndSavesIt() throws Exception {
        Scene scene = this.enterLevel(0);
        // From x 430, holding RIGHT reaches the level's end: level 1 starts, its number goes into
        // byte 3 of record 3, and unlockedLevel becomes 1.
        scene.x = 430;
        this.down("RIGHT");
        this.awaitLevel(1);
        this.up("RIGHT");
        assertArrayEquals(new byte[] {0, 0, 0, 1}, GameCanvas.progressStore.read(3));
        assertEquals(1, this.canvas.unlockedLevel);
    }

    @Test
    public void noHpLeftShowsGameOverThenMenuAndNewGameStartsAtChase() throws Exception {
        Scene scene = this.enterLevel(1);
        // With 1 hp, a hazard at x 334 ends the game; back in the menu, UP then SOFT2 starts a new
        // game at level 0 with gameOver cleared.
        scene.hp = 1;
        scene.x = 334;
        this.await(-12);
        assertTrue(this.canvas.gameOver);
        this.press("5");
        this.await(-4);
        this.press("UP", "SOFT2");
        this.await(-17);
        assertEquals(0, this.canvas.level);
        assertFalse(this.canvas.gameOver);
    }

    @Test
    public void lastLevelEndsWithTheEndingThenMenu() throws Exception {
        Scene scene = this.enterLevel(6);
        // Holding the key, reaching x 356 in level 6 shows the ending as level 7 with a negative
        // timer; the first 5 sets the timer into 0 to 49, and the second leaves to the menu.
        scene.hasKey = true;
        scene.x = 356;
        this.await(-12);
        assertEquals(7, this.canvas.level);
        assertTrue(GameCanvas.timer < 0);
        this.press("5");
        assertTrue(GameCanvas.timer >= 0 && GameCanvas.timer < 50);
        this.press("5");
        this.await(-4);
    }

    @Test
    public void inGameMenuFreezesTheLevelAndLeadsBackOrOut() throws Exception {
        Scene scene = this.enterLevel(0);
        this.press("SOFT1");
        this.await(-13);
        this.down("RIGHT");
        Thread.sleep(300);
        this.up("RIGHT");
        assertEquals(10, scene.x);
        this.press("DOWN", "SOFT2");
        this.await(-11);
        this.awaitPanel();
        this.press("SOFT1");
        this.await(-13);
        // The menu keeps its cursor across help and sound: one more DOWN reaches sound, two UPs
        // reach the first entry, which resumes the level, and three DOWNs reach the quit prompt.
        this.press("DOWN", "SOFT2");
        this.await(-10);
        this.awaitPanel();
        this.press("SOFT1");
        this.await(-13);
        this.press("UP", "UP", "SOFT2");
        this.await(-5);
        this.press("SOFT1");
        this.await(-13);
        this.press("DOWN", "DOWN", "DOWN", "SOFT2");
        this.await(-6);
        // In the quit prompt SOFT2 goes back to the menu, while LEFT then SOFT2 leaves to the main
        // menu and drops the scene.
        this.press("SOFT2");
        this.await(-13);
        this.press("SOFT2");
        this.await(-6);
        this.press("LEFT", "SOFT2");
        this.await(-4);
        assertNull(GameCanvas.scene);
    }

    @Test
    public void backFromTheMenuRestoresAPanelThatWasOpen() throws Exception {
        this.newGame();
        this.awaitPanel();
        // The loop is held while a key goes in, so that the left softkey comes while the panel
        // closes.
        this.canvas.paused = true;
        this.down("SOFT2");
        this.canvas.paused = false;
        for (int i = 0; i < 1000 && this.canvas.panelSize == 30; i++) {
            Thread.sleep(2);
        }
        this.canvas.paused = true;
        this.down("SOFT1");
        this.canvas.paused = false;
        this.up("SOFT2");
        this.up("SOFT1");
        this.await(-13);
        // The menu keeps the size of the part-closed panel; going back reopens the story panel,
        // which then finishes closing with no further key.
        int saved = this.canvas.savedPanelSize;
        assertTrue(saved > 0);
        this.press("SOFT1");
        this.await(-5);
        assertEquals(Strings.storyTexts[0], GameCanvas.scene.dialogueText);
        assertTrue(Flags.state != 0);
        this.awaitNoPanel();
    }

    @Test
    public void aHitDuringGraceCostsNothing() throws Exception {
        Scene scene = this.enterLevel(3);
        scene.x = 210;
        // At x 210 in level 3 one hit takes hp from 3 to 2, and the grace time after it stops the
        // hazard from taking more within 1 s.
        this.waitFor(() -> scene.hp < 3);
        assertEquals(2, scene.hp);
        Thread.sleep(1000);
        assertEquals(2, scene.hp);
    }

    @Test
    public void beesFlyAtRomeoAndDieToOneAttack() throws Exception {
        Scene scene = this.enterLevel(1);
        scene.x = 140;
        Thread.sleep(300);
        // Bee 1 starts at x 170 and moves toward Romeo at x 140; one attack with 5 removes it but
        // not entry 2.
        assertTrue(scene.beeX[1] < 170);
        this.press("5");
        assertTrue(scene.gone[1]);
        assertFalse(scene.gone[2]);
    }

    @Test
    public void hidingFoolsBeesButNotTraps() throws Exception {
        Scene scene = this.enterLevel(1);
        scene.hideTools = 1;
        // Pressing # uses the hide tool and starts its timer: bee 1 stays at 170 and hp stays at
        // 3, but the trap at x 256 still hits.
        this.press("POUND");
        assertEquals(0, scene.hideTools);
        assertTrue(scene.hideTimer > 0);
        scene.x = 150;
        Thread.sleep(1000);
        assertEquals(170, scene.beeX[1]);
        assertEquals(3, scene.hp);
        scene.x = 256;
        this.waitFor(() -> scene.hp < 3);
        assertEquals(2, scene.hp);
    }

    @Test
    public void stoppedTimeFreezesTrapsAndBees() throws Exception {
        Scene scene = this.enterLevel(1);
        scene.stopTools = 1;
        // Pressing * uses the stop tool: timers[3], bee 1 and hp all stay unchanged for 1 s.
        this.press("ASTERISK");
        assertTrue(scene.stopTimer > 0);
        int lamp = scene.timers[3];
        scene.x = 150;
        Thread.sleep(1000);
        assertEquals(lamp, scene.timers[3]);
        assertEquals(170, scene.beeX[1]);
        assertEquals(3, scene.hp);
    }

    @Test
    public void bottleHealsOnlyBelowFullHp() throws Exception {
        Scene scene = this.enterLevel(0);
        scene.x = 214;
        this.press("UP");
        Thread.sleep(300);
        assertEquals(3, scene.hp);
        assertFalse(scene.gone[2]);
        scene.hp = 2;
        Thread.sleep(300);
        assertEquals(3, scene.hp);
        assertTrue(scene.gone[2]);
    }

    @Test
    public void theExitWantsTheKey() throws Exception {
        Scene scene = this.enterLevel(2);
        // enterLevel marks every hint shown, so this one is cleared first: without the key, the
        // exit at x 326 shows hint 7 and the level stays 2, and once the key is taken the exit
        // starts level 3.
        scene.hintShown[7] = false;
        scene.x = 326;
        this.awaitHint(7);
        this.closePanel();
        assertEquals(2, this.canvas.level);
        scene.x = 245;
        this.press("5");
        scene.x = 396;
        this.waitFor(() -> scene.hasKey);
        assertTrue(scene.hasKey);
        scene.x = 326;
        this.awaitLevel(3);
    }

    @Test
    public void julietWaitsInHerJailUntilTheMachineAboveOpensIt() throws Exception {
        Scene scene = this.enterLevel(4);
        // Hints 11 and 12 show at x 244 and x 436; after UP and 5 at x 262, hint 13 shows at x 244
        // and Juliet is free.
        scene.hintShown[11] = scene.hintShown[12] = scene.hintShown[13] = false;
        scene.x = 244;
        this.awaitHint(11);
        this.closePanel();
        scene.x = 436;
        this.awaitHint(12);
        this.closePanel();
        scene.x = 262;
        this.press("UP", "5");
        scene.x = 244;
        scene.y = 130;
        this.awaitHint(13);
        assertTrue(scene.julietFree);
    }

    @Test
    public void aPitCostsOneHpAndPutsRomeoBackAtItsEdge() throws Exception {
        Scene scene = this.enterLevel(0);
        // Falling into the pit at x 125 costs one hp and puts Romeo back at x 108.
        scene.x = 125;
        this.waitFor(() -> scene.hp < 3);
        assertEquals(2, scene.hp);
        assertEquals(108, scene.x);
    }
}
