import static org.junit.Assert.*;

import org.junit.Test;

public class SceneTest extends GameDriver {

    /** New Game from the main menu: intro text, skip, level 0 with its story, paging, closing. */
    @Test
    public void newGameStartsChaseWithItsStory() throws Exception {
        this.startToMenu(true);
        this.press("SOFT2");
        this.await(-17);
        assertTrue(this.canvas.creditsRunning);
        this.press("SOFT2");
        this.await(-5);
        assertEquals(0, this.canvas.level);
        assertEquals(Strings.storyTexts[0], GameCanvas.scene.dialogueText);
        this.awaitPanel();
        this.press("DOWN");
        assertEquals(1, this.canvas.menuIndex);
        this.closePanel();
        Thread.sleep(300);
        System.out.println("state " + Flags.state + " text " + GameCanvas.scene.dialogueText);
        this.awaitPanel();
        assertEquals(Strings.levelHints[16], GameCanvas.scene.dialogueText);
    }
}
