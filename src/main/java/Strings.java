/**
 * Holds the quiz's user-visible text as static fields: command labels, menu items, help, about,
 * reset, sound, difficulty and in-game messages. Some game texts carry $0, $1 or $2 markers that
 * the fill overloads replace in order, each step delegating to replaceFirst, which swaps only the
 * first occurrence of a marker. Fields not declared final can be reassigned at runtime by any
 * class, so every reader shares whatever value was last set.
 */
public class Strings {
    /*** application name ***/
    public static String APP_NAME = "Ultimate Casino Quiz";
    /*** commands ***/
    public static String CMD_MENU = "Menu";
    public static String CMD_USE  = "Use";
    public static String CMD_BACK = "Back";
    public static String CMD_CONTINUE = "Continue";
    public static String CMD_CANCEL = "Cancel";
    public static String CMD_OK = "OK";
    public static String CMD_SELECT = "Select";
    public static String CMD_YES = "Yes";
    public static String CMD_NO  = "No";
    public static String CMD_EXIT = "Exit";
    public static String CMD_DELETE = "Delete";
    public static String CMD_SAVE = "Save";
    public static String CMD_NEXT_QUESTION = "Next Question";
    public static String CMD_NEXT_ROUND = "Next Round";
    /*** main menu items ***/
    public static String MENU_ITEMS[] = { "Start Quiz", "Score", "Instructions", "Settings", "GMG", "About", "Exit" };
    /**
     * Must match the zero-based position of "GMG" in MENU_ITEMS (Start Quiz 0, Score 1,
     * Instructions 2, Settings 3, GMG 4). Reordering the array without updating this index points
     * it at a different item.
     */
    public static int GMG_INDEX = 4;
    /*** help ***/
    public static final String HELP_TITLE    = "Instructions";
	/**
	 * APP_NAME is not final, so this concatenation runs once when the class initializes and keeps
	 * the name held at that moment. Reassigning APP_NAME later does not change this text or
	 * ABOUT_TITLE.
	 */
	public static final String HELP_CONTENTS = 
"The " + APP_NAME + " contains 1,000 questions which appear in groups of 10 which are randomly generated.\n\n"+
"Once a group of ten has been answered correctly the questions are cleared from the database and you then move on to the next 10.\n\n"+
"If you get a question wrong you have to start another group of 10 randomly chosen questions. The aim is to answer all the questions correctly.\n\n"+
"There are 3 difficulty settings that can be set through the 'Difficulty' option on the main menu. The difficulty settings are:\n\n"+
"Novice - You will be given the correct answer after each question.\n\n"+
"Expert - The answers to each question are not given, even if you get one wrong.\n\n"+
"Time Limit - You have 10 seconds to answer each question before the game moves onto the next one.\n\n"+
"You can check your current score in the 'Score' section, and you can reset the game using the 'Reset' option (beware this sets your score back to 0).\n\n"+
"The sound can be turned on or off by selecting the 'Sound' option on the main menu.\n\n"+
"If you exit the game your current score will be saved until you come back.\n\n";

    /*** about ***/
    public static final String ABOUT_TITLE      = "About " + APP_NAME;
    public static final String ABOUT_TEXT       = "This quiz is brought to you by Sample Studio.\n\nFor more information visit www.quizmaker.example or contact us on mobile@quizmaker.example";

    /*** reset quiz ***/
    public static final String RESET_QUIZ_TITLE      = "Reset Quiz";
    public static final String RESET_QUIZ_PROMPT     = "This will clear your current progress, are you sure you want to reset the quiz?";
    public static final String RESET_QUIZ_COMPLETE   = "Your quiz progress has been reset.";

    /*** sound ***/
    public static final String SOUND_TITLE      = "Sound";
    public static final String SOUND_PROMPT     = "Enable sound?";

    /*** difficulty ***/
	public static String DIFFICULTY_TITLE = "Difficulty";
	public static String DIFFICULTY_TEXT  = "Game Difficulty";
	/**
	 * These three labels name the settings described in HELP_CONTENTS.
	 */
	public static String NOVICE_LABEL       = "Novice";
	public static String EXPERT_LABEL       = "Expert";
	public static String TIME_LIMIT_LABEL   = "Time Limit";

    /*** game ***/
	public static String GAME_COMPLETE_TEXT = "\nCongratulations\n\nYou have Completed\n the game!!";
	/**
	 * Filled with the two-argument fill: fill(FINAL_SCORE_TEXT, "7", "10") turns " $0 out of $1"
	 * into " 7 out of $1" and then into " 7 out of 10". The leading space and newlines are kept.
	 */
	public static String FINAL_SCORE_TEXT   = "\nYou Have Scored\n\n $0 out of $1";
	/**
	 * Only the score is a marker; the total of 10 is fixed text, so this suits the one-argument
	 * fill.
	 */
	public static String ROUND_SCORE_TEXT   = "You Have Scored $0 out of 10\n";
	public static String NEXT_ROUND_TEXT    = "\nWell Done!\n\nContinue to the next\n10 questions";
	public static String SCORE_LABEL        = "Score";
	/**
	 * fill(QUESTION_TITLE, "3") yields "Question 3 of 10\n".
	 */
	public static String QUESTION_TITLE     = "Question $0 of 10\n";
	public static String WRONG_LABEL        = "Wrong!";
	public static String RIGHT_LABEL        = "Correct!";
	public static String ANSWER_TITLE       = "Select An Answer";
    public static String ANSWER_PROMPT      = "Please select an answer.";
	public static String HELPER_TITLE_1     = "Need a hand?";
	public static String HELPER_TEXT_1      = "\n\nAs you're not doing so well\nI'll make it a bit easier for you.";
	public static String HELPER_TITLE_2     = "Oh Dear";
	public static String HELPER_TEXT_2      = "\n\nIt's not going very well is it, \nthis'll make it easier.";

    /**
     * Fill in a string with parameters
     * @param string to fill
     * @param value0 to replace '$0'
     * @return filled string
     */
    public static String fill( String string, String value0 )
    {
        // replace $0 with value0
        return replaceFirst( string, "$0", value0 );
    }

    /**
     * Fill in a string with parameters
     * @param string to fill
     * @param value0 to replace '$0'
     * @param value1 to replace '$1'
     * @return filled string
     */
    public static String fill( String string, String value0, String value1 )
    {
        // replace $0 with value0
        string = replaceFirst( string, "$0", value0 );
        // replace $1 with value1
        return replaceFirst( string, "$1", value1 );
    }

    /**
     * Fill in a string with parameters
     * @param string to fill
     * @param value0 to replace '$0'
     * @param value1 to replace '$1'
     * @param value2 to replace '$2'
     * @return filled string
     */
    public static String fill( String string, String value0, String value1, String value2 )
    {
        // replace $0 with value0
        string = replaceFirst( string, "$0", value0 );
        // replace $1 with value1
        string = replaceFirst( string, "$1", value1 );
        // replace $2 with value2
        return replaceFirst( string, "$2", value2 );
    }

    /**
     * Replace first occurrence of sub-string in string
     * @param string to change
     * @param search search for
     * @param replace replace with
     * @return new string
     */
    private static String replaceFirst( String string, String search, String replace )
    {
        // indexOf returns the first match only, so later copies of the marker survive. For
        // example, replacing "$0" in "$0 and $0" with "x" gives "x and $0". Because the fill
        // overloads run in sequence, a value0 containing "$1" is itself matched by the next step.
        int searchPosition = string.indexOf( search );
        // indexOf returns -1 when the marker is absent, which skips straight to returning the
        // input unchanged.
        if ( searchPosition >= 0 )
        {
            StringBuffer buffer = new StringBuffer( string.substring( 0, searchPosition ) );
            // A null replacement drops the marker entirely. Without this check,
            // StringBuffer.append would insert the text "null".
            if ( replace != null )
            {
                buffer.append( replace );
            }
            // Resumes after the marker by skipping search.length() characters, which is two for
            // "$0". This keeps the rest of the string intact.
            buffer.append( string.substring( searchPosition + search.length() ) );
            return buffer.toString();
        }
        return string;
    }
}
