/**
 * Resource names and tables shared by the screens.
 */
public final class GameConfig {
    // [0] the title's bottom banner, [1] its top banner
    public static final String[] titleImageNames = {"title_bottom", "title_top"};
    // Rows of the Hud's menu strip shown by the in-game menu: Continue, Help, Sound, Exit.
    public static final int[] menuItems = {1, 2, 4, 5};
    // The glyphs of the font sheet "word2", in cell order.
    public static final String charMap = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
}
