/**
 * State shared between the canvas and a level.
 */
public final class Flags {
    // Nonzero while a level shows a text panel.
    public static int state;
}
