/**
 * Keeps all on-screen text as constants: menu labels, prompts, softkey labels, help, level hints,
 * credits, sound options, stage names, the ending and story passages. Nothing is computed here.
 * The long passages are written in the form TextLayout.setText reads: "/n" ends a line and "/p"
 * ends a page, and the two-character marker is not drawn. A "/" before any other character is
 * drawn as an ordinary glyph.
 */
public final class Strings {
    /**
     * Six entries. The pause menu below keeps Continue, Help, Sound and Exit in the same order,
     * and leaves out New Game and About.
     */
    public static final String[] menuMain = {
        "New Game",
        "Continue",
        "Help",
        "About",
        "Sound",
        "Exit"

    };
    public static final String[] menuPause = {"Continue",
        "Help",
        "Sound",
        "Exit"};
    public static final String loadingText = "Loading";
    public static final String exitPrompt = "Exit game?";
    public static final String yesLabel = "Yes";
    public static final String noLabel = "No";
    public static final String publisherName = "NORTHWIND GAMES";
    public static final String emptyString = "";
    public static final String pressAnyKeyText = "Press Any Key";
    /**
     * This string ends with a space and the next begins with one, so text placed between them
     * keeps its spacing when the three are joined.
     */
    public static final String resumePrefix = "Press right softkey ";
    public static final String resumeSuffix = " to resume!";
    /**
     * Three labels, in the order Select, Back, Menu.
     */
    public static final String[] softkeyLabels = {"Select", "Back", "Menu"};
    /**
     * In TextLayout, "Left/4" keeps its slash: '/' followed by '4' is neither "/n" nor "/p", so
     * the slash takes one glyph width and '4' is then read as text. The "/p" after the story puts
     * the instructions on a new page. The closing "Return/n" fills the last two characters, and
     * there setText stops without opening an empty last line.
     */
    public static final String gameDescription = "Game Description :/n"
            + "Romeo and Juliet, two people from disputing households in fair Verona, fell in love against their parents' will.  To prevent his daughter from getting married with his enemy's son, Juliet's father takes her away from Romeo by using demonic power. Now, our fair Romeo needs to begin his quest to find and rescue his Juliet./p"
            + "Game Instruction: /n Walk: Left/4 or Right/6. /n Run: double press Left/4 or Right /6 /n Jump or Climb: Up/2 /n Duck: Down/8 (Duck_Toggle: Keep press Down/8 then press Left/4 or Right/6) /n Attack (Triple once): 5 /n Stop Time:* (Only player can keep moving.) /n Hide (player be invisilbe,but traps still work):# /n Right Softkey: OK /n Left SoftKey: Return/n";
    /**
     * Entry 0 is the empty string. The dialogue entries use "/n" to put each speaker name and
     * speech on separate lines, and one uses "/p" so Romeo's reply starts on a new page.
     */
    public static final String[] levelHints =
    {

        "",
        "Press Up or 2 to jump over",
        "Press Up or 2 to go up",
        "Press 'OK' or 5 to open the machinery, and open the gate to find the key. Remember, you only have 10 seconds!",
        "This is an important tool to pass this level.",
        "Press # to use 'Hiding'  from enemies and to avoid attacks. It lasts 10 seconds!",
        "Health bottle to add 1 HP when health is lower than 3.",
        "You don't have the key to pass this level.",
        "Watch out for the lamp! It will hit you! Find the right moment to rush out of here!",
        "Watch out for those spikes randomly coming from the ground! It's important to find out when and where they appear!",
        "Look at the gushing venom, there is no escape for Romeo unless he runs up.",
        "Juliet:/n Help me,Romeo!/n "
        + " Romeo:/n Oh, my god! Don't be afraid, I am coming! Wait for me, Juliet!/n Juliet:/n The machinery to open the jail gate is above me. Seek carefully and watch the time!",
        "I haven't succeeded in rescuing Juliet",
        "Juliet:/nFinally you are here, Romeo! I was so scared!/pRomeo:/nI am here, don't be scared! Follow me, let's go. I will take you out of here!",
        "Watch out for the bees in front of you, they are very aggressive! Attack and separate them.",
        "Press * to  'Stop time'. All traps and enemies are stopped except for the player.",
        "To rescue Juliet, Romeo pursues the carriage that took her away at full speed.",
        "Facing complicated traps and fierce enemies, Romeo shows great courage in continuing the rescue.",
        "Romeo crossed the outpostand arrived in the jungle. It's the only way that leads to the castle where Juliet is kept in prison.",
        "Finally arriving in the hall of the castle, Romeo continues searching for Juliet.",
        "Romeo has succeeded in rescuing Juliet from the castle, the only thing left to do now is to get out of there immediately.",
    };
    
        /*
         * Credits lines.
         */
    public static final String[] creditsLines =
    {
        "Romeo and Juliet",
        "Version 1.0.10",
        "",
        "Copyright:",
        "NORTHWIND STUDIOS",
        "",
        "Information and ",
        "Support:",
        "NORTHWIND STUDIOS",
        "Website:",
        "www.northwind.example",
        "Email:",
        "info@northwind.example",
        "",
        "NORTHWIND GAMES",
		"",
		"",
    };
    /**
     * Five strings: a question, two labels, then the values On and Off.
     */
    public static final String[] soundOptions = {
        "Do you want sound?",
        "Volume:",
        "Sound:",
        "On",
        "Off"};
    /**
     * Seven names, the same count as the seven storyTexts passages.
     */
    public static final String[] stageNames = {
        "Chase",
        "Attack",
        "Traversing",
        "Arrive",
        "Rescue",
        "Escape",
        "Get out",};

    /**
     * This line and the next form one sentence split over two strings.
     */
    public static final String endingLine1 = "Romeo and Juliet are living";
    public static final String endingLine2 = "happily ever after.";
    public static final String spacer = "  ";
    /**
     * Some lines, such as " is now not fair.", start with a space after "/n". TextLayout moves the
     * start of a line past a space met while the line is still empty, so that line is drawn from
     * 'i'. The final "/n" is the last two characters, so it adds no empty line.
     */
    public static final String sonnetText = "Now old desire doth in his death bed lie,/n"
            + "And young affection gapes to be his heir;/n"
            + "That fair for which love groan'd for and would die,/n"
            + "With tender Juliet match'd,/n"
            + " is now not fair./n"
            + "Now Romeo is beloved and loves again,/n"
            + "Alike betwitched by the charm of looks,/n"
            + "But to his foe supposed he must complain,/n"
            + "And she steal love's sweet bait from fearful hooks:/n"
            + "Being held a foe,/n he may not have access To breathe such vows as lovers use to swear;/n"
            + "And she as much in love,/n her means much lessTo meet her new_beloved any where:/n"
            + "But passion lends them power,/n time means,/n to meetTempering extremities with extreme sweet./n";
    /**
     * Seven passages, marked 0 to 6 by the comments. Each uses "/n" to put speaker names on their
     * own lines. Once a page's line count is reached, TextLayout carries the rest onto further
     * pages, so a long passage can fill more than one screen.
     */
    public static final String[] storyTexts = {
        //0

        "Romeo and Juliet just decided to elope, but they were caught by her father who took her back./n"
        + " Romeo couldn't help but pursue the carriage and swore to rescue her./n"
        + "Juliet: /nRomeo, Oh No, Romeo, I don't want to leave you. Please, don't let me leave you./n"
        + "Romeo: /nI will fly and cross the garden wall by Loved_Wing and try to do whatever can be overcome by the power of love to rescue you from the castle. Because the garden wall built of brick can¡¯t obstruct our love. So please wait for me.",
        //1

        "Having passed the first level, Romeo knows it¡¯s a very hard job to rescue Juliet./n"
        + " So he goes and finds Priest Laurence to discuss the countermeasures./n"
        + "¡°Romeo, wait please Romeo.¡±/n"
        + "Romeo: /nYes, Father. /nI don't fear any traps since I love her. Without her love, I'd prefer to die because of a trap than living and suffering.",
        //2

        "Arriving outside of the castle, Romeo isn¡¯t attracted by the beautiful scene but runs to the castle without any hesitation./n"
        + "Romeo: /nJuliet, here I am. /nOur love directed me to this place. With its idea and my eyes, I was brave enough to face any risk to find where you are.",
        //3

        "Romeo is arriving at the castle where Juliet has been held captive and rushes inside, but Priest Laurence stops him at the gate:/n"
        + "¡°Romeo, wait please Romeo.¡±/n"
        + "Priest Laurence: /nRomeo, the castle is more dangerous than before so be careful and use your tools wisely!/n"
        + "Romeo: /nYes, Father. Nothing can stop me and my love now.",
        //4

        "Finally, Romeo overcame all difficulties and arrived where Juliet is./n"
        + "Juliet: /nOh, Romeo, my love, finally you are here./n"
        + " I have missed you like crazy and can¡¯t live without you, not even for a moment./n"
        + "Romeo: /nJuliet, wait for me. I will take you out of here as soon as possible.",
        //5

        "After escaping from the castle, it's time to test their love./n"
        + "Romeo:/n  Dear, let's leave this place then we will find everlasting happiness./n"
        + "Juliet:/n  I am only happy if I can stay with you.",
        //6

        "Thinking they have escaped;/n"
        + " Juliet¡¯s father Capulet opens the last machinery./n"
        + "Capulet: /nMy foe¡¯s son! /n"
        + "I won¡¯t simply let you take my daughter away./n"
        + " Come on, here is your grave./n"
        + "Romeo: /nJuliet, for our love,/n"
        + "for our happiness in the time coming,/n let's beat this last challenge together./n"
        + "Juliet: /nOk, Romeo. My life will be hopeful as long as you stay with me."
    };
}
