/*
 * Checks the key and direction maps against fixed tables; mapKeyCode reads the static
 * GameCanvas.currentState, so resetState puts it back to 0 after each test.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/**
 * The key map that every screen reads through GameCanvas.keyPressed.
 */
public class GameConstantsTest {

    @After
    public void resetState() {
        GameCanvas.currentState = 0;
    }

    @Test
    public void motorolaCodesAndKeypadDigitsMapToGameKeys() {
        // Each pair is {key code, expected game key}: a code and its negative map alike, as -6 and
        // 6 both give 8, while 42, 35 and 55 come back unchanged.
        int[][] pairs = {{-1, 2}, {1, 2}, {-6, 8}, {6, 8}, {-2, 4}, {2, 4}, {-5, 6}, {5, 6},
            {-21, 3}, {21, 3}, {-22, 10}, {22, 10}, {50, 2}, {52, 4}, {54, 6}, {56, 8}, {53, 5},
            {42, 42}, {35, 35}, {55, 55}};
        for (int[] pair : pairs) {
            assertEquals("code " + pair[0], pair[1], GameConstants.mapKeyCode(pair[0]));
        }
    }

    @Test
    public void selectIsFiveOnlyInALevelAndThePause() {
        // Code -20 or 20 gives 5 in states -5 and -16, but in state -4 it gives 10 like -22.
        GameCanvas.currentState = -5;
        assertEquals(5, GameConstants.mapKeyCode(-20));
        GameCanvas.currentState = -16;
        assertEquals(5, GameConstants.mapKeyCode(20));
        GameCanvas.currentState = -4;
        assertEquals(10, GameConstants.mapKeyCode(-20));
    }

    @Test
    public void onlyCodesOneAndTwoGiveADirection() {
        assertEquals(1, GameConstants.toDirection(1));
        assertEquals(0, GameConstants.toDirection(2));
        assertEquals(100, GameConstants.toDirection(0));
        assertEquals(100, GameConstants.toDirection(3));
    }
}
