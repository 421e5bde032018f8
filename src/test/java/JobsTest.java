/*
 * Plays each main menu item on one game started for the class, pressing keys through Handset and
 * reading screen fields by reflection. Before each test the menu is shown again, sound is set off
 * and saved scores are reset, so tests don't depend on one another's progress or order.
 * saveAnswered writes a 900-byte results record and rebuilds Questions so that record loads as at
 * a start, and answerNextWrong steps from the answer screen through more wrong answers.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

// The main menu and the screens it opens, played on one started game
public class JobsTest
{
    static Quiz quiz;

    @BeforeClass
    public static void startGame() throws Exception
    {
        quiz = Handset.startToMenu();
    }

    @Before
    public void backToMenu() throws Exception
    {
        quiz.displayList();
        Handset.waitFor("menu");
        // Option 1 keeps sound off, so the sound test starts from silence.
        quiz.setOptions(1);
        // resetScores clears the saved record too, so progress one test saves is not seen by the
        // next.
        quiz.theQuestions.resetScores();
    }

    // Main menu
    @Test
    public void menuMovesWrapsAndSelects() throws Exception
    {
        MenuCanvas menu = quiz.menu;
        menu.selectedIndex = 0;
        // From index 0, UP wraps to the last item, 6, and DOWN from 6 wraps back to 0.
        Handset.press(menu, Canvas.UP);
        assertEquals(6, menu.getSelectedIndex());
        Handset.press(menu, Canvas.DOWN);
        assertEquals(0, menu.getSelectedIndex());
        // Key 8 moves down and key 2 moves up: 0 → 1 → 2 → 1, and index 1 opens the score screen.
        menu.keyPressed(Canvas.KEY_NUM8);
        menu.keyPressed(Canvas.KEY_NUM8);
        menu.keyPressed(Canvas.KEY_NUM2);
        assertEquals(1, menu.getSelectedIndex());
        menu.keyPressed(Handset.LSK);
        Handset.waitFor("finalScoreCanvas");

        quiz.displayList();
        Handset.waitFor("menu");
        // The menu keeps index 1 after displayList, so DOWN reaches 2, the help item.
        Handset.press(menu, Canvas.DOWN);
        Handset.press(menu, Canvas.FIRE);
        Handset.waitFor("helpForm");
    }

    // Play a round
    @Test
    public void roundAsksForAnAnswerThenScoresIt() throws Exception
    {
        quiz.setDifficulty(0);
        Handset.startRound();
        // Novice shows three answer options, and the title shows a round is ten questions.
        assertEquals(3, quiz.questionForm.getCheckedOptions().length);
        assertTrue(Handset.text(quiz.questionForm, "titleLines").startsWith("Question 1 of 10"));
        // The shown question must be a whole line of the set's file, QA<set>.txt.
        String set = Handset.readResource("/QA" + quiz.theQuestions.getQuestionSet() + ".txt");
        assertTrue(set.indexOf(quiz.currentQuestionObj.getQuestion() + "\n") >= 0);

        // Next Question with nothing checked raises an alert and leaves the question number at 0;
        // a second RSK closes the alert.
        quiz.questionForm.keyPressed(Handset.RSK);
        assertTrue(quiz.questionForm.alertOnDisplay());
        assertEquals("Select An Answer", quiz.questionForm.alertTitle);
        assertEquals(0, quiz.currentQuestionNum);
        quiz.questionForm.keyPressed(Handset.RSK);
        assertFalse(quiz.questionForm.alertOnDisplay());

        Handset.answer(true);
        Handset.waitFor("answerForm");
        assertEquals(1, quiz.roundScore);
        assertEquals(1, quiz.currentQuestionNum);
        // On the answer screen LSK leaves the round for the menu.
        quiz.answerForm.keyPressed(Handset.LSK);
        Handset.waitFor("menu");
    }

    // Saves questions first to last - 1 as answered and loads the progress as a start does
    static void saveAnswered(int first, int last)
    {
        // One flag per question, 1 meaning answered; the new Questions reads this record back.
        byte[] results = new byte[900];
        for(int loop = first; loop < last; loop++)
            results[loop] = 1;
        RecordManager.save(results, "quiz_results");
        quiz.theQuestions = new Questions(quiz);
    }

    // From the answer screen, goes on to the next questions and answers them wrong
    static void answerNextWrong(int questions) throws Exception
    {
        for(int loop = 0; loop < questions; loop++)
        {
            // RSK on the answer screen moves on to the next question.
            quiz.answerForm.keyPressed(Handset.RSK);
            Handset.waitFor("questionForm");
            Handset.answer(false);
            Handset.waitFor("answerForm");
        }
    }

    // Novice
    @Test
    public void noviceShowsEachAnswerAndHelpsAfterFourAndNineWrong() throws Exception
    {
        quiz.setDifficulty(0);
        Handset.startRound();
        // The right answer's text is read before answering because the answer screen shows it in
        // brackets after a wrong pick.
        String right = quiz.currentQuestionObj.getAnswer(quiz.currentQuestionObj.getCorrectAnswer());
        Handset.answer(false);
        Handset.waitFor("answerForm");
        assertEquals("Wrong!\nScore: 0\n", Handset.text(quiz.answerForm, "titleLines"));
        assertEquals("[" + right + "]\n", Handset.text(quiz.answerForm, "optionLines"));
        // One wrong plus three more makes four; the next RSK opens the helper rather than question
        // 5.
        answerNextWrong(3);
        quiz.answerForm.keyPressed(Handset.RSK);
        Handset.waitFor("helperCanvas");
        assertTrue(Handset.text(quiz.helperCanvas, "lines").startsWith("Need a hand?"));

        quiz.helperCanvas.keyPressed(Handset.LSK);
        Handset.waitFor("questionForm");
        // After the first helper, LSK returns to a question showing two options instead of three.
        assertEquals(2, quiz.questionForm.getCheckedOptions().length);
        Handset.answer(false);
        Handset.waitFor("answerForm");
        // Question 5 wrong plus four more makes nine wrong, which brings the second helper.
        answerNextWrong(4);
        quiz.answerForm.keyPressed(Handset.RSK);
        Handset.waitFor("helperCanvas");
        assertTrue(Handset.text(quiz.helperCanvas, "lines").startsWith("Oh Dear"));

        // A new HelperCanvas given an OK command also returns to the question screen on LSK.
        HelperCanvas helper = new HelperCanvas("/question.png", quiz);
        helper.setCommands(Strings.CMD_OK, null);
        helper.keyPressed(Handset.LSK);
        Handset.waitFor("questionForm");
    }

    // Expert
    @Test
    public void expertGoesStraightOnToTheNextQuestion() throws Exception
    {
        // Expert scores the answer and shows question 2 with no answer screen between.
        quiz.setDifficulty(1);
        Handset.startRound();
        Handset.answer(true);
        Handset.waitFor("questionForm");
        assertEquals(1, quiz.roundScore);
        assertTrue(Handset.text(quiz.questionForm, "titleLines").startsWith("Question 2 of 10"));
    }

    // Time Limit
    @Test
    public void timeLimitScoresTheQuestionAsItStandsAfterTwelveSeconds() throws Exception
    {
        quiz.setDifficulty(2);
        Handset.startRound();
        long start = System.currentTimeMillis();
        // The right option is checked but Next Question is never pressed, so only the timer can
        // move the round on.
        int correct = quiz.currentQuestionObj.getCorrectAnswer();
        for(int loop = 0; loop < correct; loop++)
            Handset.press(quiz.questionForm, Canvas.DOWN);
        Handset.press(quiz.questionForm, Canvas.FIRE);
        while(quiz.currentQuestionNum == 0 && System.currentTimeMillis() - start < 20000)
            Thread.sleep(50);
        // At least 11 s allows for timer slack around the 12 s limit; the 20 s cap keeps a stuck
        // timer from hanging the test.
        assertTrue(System.currentTimeMillis() - start >= 11000);
        assertEquals(1, quiz.currentQuestionNum);
        assertEquals(1, quiz.roundScore);
        Handset.waitFor("questionForm");
        assertTrue(Handset.text(quiz.questionForm, "titleLines").startsWith("Question 2 of 10"));
    }

    // Round result
    @Test
    public void tenRightAreSavedAndNextRoundStartsAnother() throws Exception
    {
        quiz.setDifficulty(1);
        Handset.startRound();
        for(int question = 1; question <= 10; question++)
            Handset.answer(true);
        Handset.waitFor("finalScoreCanvas");
        assertTrue(Handset.text(quiz.finalScoreCanvas, "lines").indexOf("Well Done!") >= 0);
        assertEquals(10, quiz.theQuestions.getScore());
        // Each saved byte is 0 or 1, so their sum counts answered questions: all 10 of a perfect
        // round.
        byte[] saved = RecordManager.load("quiz_results");
        int answered = 0;
        for(int loop = 0; loop < saved.length; loop++)
            answered += saved[loop];
        assertEquals(10, answered);

        // RSK on the final score starts a new round at question 0 with score 0.
        quiz.finalScoreCanvas.keyPressed(Handset.RSK);
        Handset.waitFor("questionForm");
        assertEquals(0, quiz.currentQuestionNum);
        assertEquals(0, quiz.roundScore);
    }

    @Test
    public void roundWithAWrongAnswerSavesNothing() throws Exception
    {
        quiz.setDifficulty(1);
        Handset.startRound();
        for(int question = 1; question <= 10; question++)
            Handset.answer(question != 3);
        Handset.waitFor("finalScoreCanvas");
        assertTrue(Handset.text(quiz.finalScoreCanvas, "lines").startsWith("You Have Scored 9 out of 10\n"));
        // One wrong answer gives 9 of 10 and saves nothing, so getScore stays at the 0 left by
        // backToMenu.
        assertEquals(0, quiz.theQuestions.getScore());
    }

    @Test
    public void lastTenRightCompleteTheGame() throws Exception
    {
        // Marks 10 to 899 answered, leaving 0 to 9, the first ten of set 0, as the only questions
        // a round can pick.
        saveAnswered(10, 900);
        quiz.setDifficulty(1);
        Handset.startRound();
        for(int question = 1; question <= 10; question++)
            Handset.answer(true);
        Handset.waitFor("finalScoreCanvas");
        assertTrue(Handset.text(quiz.finalScoreCanvas, "lines").indexOf("Congratulations") >= 0);
        assertTrue(quiz.theQuestions.answeredAllQuestions());

        quiz.displayList();
        // Once all are answered, the Play item opens the score screen with Congratulations instead
        // of a round.
        Handset.select(0, "finalScoreCanvas");
        assertTrue(Handset.text(quiz.finalScoreCanvas, "lines").indexOf("Congratulations") >= 0);
    }

    // Score
    @Test
    public void scoreShowsTheSavedProgress() throws Exception
    {
        saveAnswered(300, 330);
        Handset.select(1, "finalScoreCanvas");
        // Questions 300 to 329 make 30 answered out of 900.
        assertEquals("\nYou Have Scored\n\n 30 out of 900\n", Handset.text(quiz.finalScoreCanvas, "lines"));
        quiz.finalScoreCanvas.keyPressed(Handset.LSK);
        Handset.waitFor("menu");
        Handset.select(1, "finalScoreCanvas");
        // A new ScoresCanvas also returns to the menu on LSK.
        new ScoresCanvas("/score.png", quiz).keyPressed(Handset.LSK);
        Handset.waitFor("menu");
    }

    // Instructions
    @Test
    public void instructionsScrollAndGoBack() throws Exception
    {
        Handset.select(2, "helpForm");
        assertTrue(Handset.text(quiz.helpForm, "textLines").indexOf("Novice") >= 0);
        Handset.press(quiz.helpForm, Canvas.DOWN);
        // DOWN scrolls the text up, so the offset turns negative, and UP brings it back to exactly
        // 0.
        assertTrue(((Integer) Handset.field(quiz.helpForm, "scrollOffset").get(quiz.helpForm)).intValue() < 0);
        Handset.press(quiz.helpForm, Canvas.UP);
        assertEquals(0, ((Integer) Handset.field(quiz.helpForm, "scrollOffset").get(quiz.helpForm)).intValue());
        quiz.helpForm.keyPressed(Handset.LSK);
        Handset.waitFor("menu");
    }

    // Settings
    @Test
    public void settingsSaveSoundAndDifficultyAndResetProgress() throws Exception
    {
        quiz.setOptions(0);
        quiz.setDifficulty(0);
        Handset.select(3, "settingsMenu");
        SettingsMenuCanvas settings = quiz.settingsMenu;
        // A release with no press leaves the settings menu in place; Handset.tap sends a press
        // before the release.
        settings.keyReleased(Handset.LSK);
        Handset.stays("settingsMenu");
        settings.selectedIndex = 0;
        Handset.tap(settings, Handset.LSK);
        Handset.waitFor("soundForm");
        // DOWN and FIRE check option 1, sound off, and RSK saves it; the quizsound record then
        // holds 0, not the option index.
        Handset.press(quiz.soundForm, Canvas.DOWN);
        Handset.press(quiz.soundForm, Canvas.FIRE);
        quiz.soundForm.keyPressed(Handset.RSK);
        Handset.waitFor("settingsMenu");
        settings.keyReleased(Handset.RSK);
        Handset.stays("settingsMenu");
        assertFalse(quiz.sound_enabled);
        assertEquals(0, RecordManager.byteArrayToInt(RecordManager.load("quizsound")));

        Handset.press(settings, Canvas.DOWN);
        Handset.tap(settings, Handset.LSK);
        Handset.waitFor("difficultyForm");
        // Two DOWNs from option 0 reach option 2, Time Limit, saved as 2 in quizdiff.
        Handset.press(quiz.difficultyForm, Canvas.DOWN);
        Handset.press(quiz.difficultyForm, Canvas.DOWN);
        Handset.press(quiz.difficultyForm, Canvas.FIRE);
        quiz.difficultyForm.keyPressed(Handset.RSK);
        Handset.waitFor("settingsMenu");
        assertEquals(2, quiz.difficulty);
        assertEquals(2, RecordManager.byteArrayToInt(RecordManager.load("quizdiff")));

        // One answered question gives the reset something to clear.
        saveAnswered(0, 1);
        assertEquals(1, quiz.theQuestions.getScore());
        Handset.press(settings, Canvas.DOWN);
        Handset.press(settings, Canvas.FIRE);
        Handset.waitFor("resetForm");
        // Option 1 confirms the reset; the alert then reports it, and both the score and the first
        // saved flag are back to 0.
        Handset.press(quiz.resetForm, Canvas.DOWN);
        Handset.press(quiz.resetForm, Canvas.FIRE);
        quiz.resetForm.keyPressed(Handset.RSK);
        assertTrue(quiz.resetForm.alertOnDisplay());
        assertEquals("Your quiz progress has been reset.", quiz.resetForm.alertText);
        assertEquals(0, quiz.theQuestions.getScore());
        assertEquals(0, RecordManager.load("quiz_results")[0]);
        quiz.resetForm.keyPressed(Handset.RSK);
        Handset.waitFor("settingsMenu");
        Handset.tap(settings, Handset.RSK);
        Handset.waitFor("menu");
    }

    // About
    @Test
    public void aboutShowsTheAboutTextAndGoesBack() throws Exception
    {
        Handset.select(5, "aboutForm");
        assertEquals("About Ultimate Casino Quiz\n", Handset.text(quiz.aboutForm, "titleLines"));
        assertTrue(Handset.text(quiz.aboutForm, "textLines").indexOf("Quizmaker") >= 0);
        quiz.aboutForm.keyPressed(Handset.LSK);
        Handset.waitFor("menu");
    }

    // Sound effects
    @Test
    public void soundPlaysOnlyWhileSoundIsOn() throws Exception
    {
        final Vector played = new Vector();
        // The real SoundManager is kept and put back at the end; the subclass records each
        // resource before playing it.
        SoundManager host = quiz.soundManager;
        quiz.soundManager = new SoundManager()
        {
            public boolean playSound(String resource, String mime)
            {
                played.addElement(resource);
                return super.playSound(resource, mime);
            }
        };
        quiz.setDifficulty(1);
        Handset.startRound();
        Handset.answer(true);
        // Nothing plays while sound is off from backToMenu.
        assertEquals(0, played.size());

        quiz.displayList();
        quiz.setOptions(0);
        Handset.startRound();
        Handset.answer(true);
        Handset.answer(false);
        // With sound on, starting a round plays the whistle, then a right and a wrong answer play
        // their own sounds, in that order.
        assertEquals("[/sound/whistle.mp3, /sound/correct.mp3, /sound/wrong.mp3]", played.toString());
        quiz.soundManager = host;
    }
}
