/*
 * Holds the fixed 240 by 300 screen size and two state values, and turns raw device key codes into
 * the smaller set of codes the game acts on. For one pair of codes, mapKeyCode reads
 * GameCanvas.currentState, so its answer depends on the canvas state at call time.
 */
import javax.microedition.lcdui.Canvas;

public final class GameConstants {
    public final static int screenWidth = 240;
    public final static int screenHeight = 300;
    public final static int stateIdle = 0;
    public final static int stateActive = 1;

    // Maps raw device key codes to the game's key codes.
    public static int mapKeyCode(int keyCode) {
        // Each listed code from 1 to 6 and 20 to 22 maps the same as its negation, so 6 and -6
        // both give 8. Number-pad 2, 4, 6, 8 and 5 give those digits, star and pound pass through,
        // and any other code is returned unchanged.
        switch(keyCode) {
            case 21:
                return 3;
            case -21:
                return 3;
            case 22:
                return 10;
            case -22:
                return 10;
            case 20:
                // Code 20 gives 5 only while the canvas state is -5 or -16, and 10 otherwise.
                if(GameCanvas.currentState == -5 || GameCanvas.currentState == -16) return 5;
                return 10;
            case -20:
                if(GameCanvas.currentState == -5 || GameCanvas.currentState == -16) return 5;
                return 10;
            case 6:
                return 8;
            case -6:
                return 8;
            case 5:
                return 6;
            case -5:
                return 6;
            case 4:
                return 6;
            case -4:
                return 6;

            case 3:
                return 4;
            case -3:
                return 4;
            case -2:
                return 4;
            case 2:
                return 4;
            case -1:
                return 2;
            case 1:
                return 2;

            case Canvas.KEY_NUM5:
                return 5;

            case Canvas.KEY_POUND:
                return Canvas.KEY_POUND;

            case Canvas.KEY_STAR:
                return Canvas.KEY_STAR;

            case Canvas.KEY_NUM2:
                return 2;

            case Canvas.KEY_NUM4:
                return 4;

            case Canvas.KEY_NUM6:
                return 6;

            case Canvas.KEY_NUM8:
                return 8;
        }
       

        return keyCode;
    }

    /**
     * Gives 1 for code 1, 0 for code 2 and 100 for every other code.
     */
    public static int toDirection(int code) {
        if(code == 1) {
            return 1;
        }
        if(code == 2) {
            return 0;
        }
        return 100;
    }
}
