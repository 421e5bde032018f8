/*
 * Checks the rules under the screens, one at a time, on a game started once for the class: which
 * questions a round picks and how progress is saved, how a question tracks its right answer after
 * shuffling, the record store helpers, placeholder filling, text wrapping, single-choice options
 * and the menu's hidden slot. Several tests write the shared quiz_results record directly and then
 * build a new Questions, which loads it as a start does.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

// The rules the game rests on
public class RulesTest
{
    static Quiz quiz;

    @BeforeClass
    public static void startGame() throws Exception
    {
        quiz = Handset.startToMenu();
    }

    static Questions questionsWithUnanswered(int set, int count)
    {
        // Marks all 900 answered, then clears count flags from set*100 on; for set 3 and count 10
        // that is 300 to 309.
        byte[] results = new byte[900];
        for(int loop = 0; loop < 900; loop++)
            results[loop] = 1;
        for(int loop = 0; loop < count; loop++)
            results[set * 100 + loop] = 0;
        RecordManager.save(results, "quiz_results");
        return new Questions(quiz);
    }

    @Test
    public void questionsPickTenUnansweredOfOneSetSaveThemAndReset() throws Exception
    {
        Questions questions = questionsWithUnanswered(3, 10);
        // 890 of 900 are answered, so getScore counts saved flags.
        assertEquals(890, questions.getScore());
        assertTrue(questions.getQandAs());
        assertEquals(3, questions.getQuestionSet());
        Vector file = FontRenderer.splitString("\n", Handset.readResource("/QA3.txt"));
        Vector picked = new Vector();
        for(int loop = 0; loop < 10; loop++)
        {
            String question = questions.get(loop).getQuestion();
            assertFalse(picked.contains(question));
            picked.addElement(question);
            // Each question takes four lines, a question then three answers, so its line index is
            // a multiple of 4; below 40 means one of the set's first ten, the only unanswered
            // ones.
            assertTrue(file.indexOf(question) < 40);
            assertEquals(0, file.indexOf(question) % 4);
        }

        // Saving the picked ten makes all 900 answered, and a fresh Questions reads 900 back;
        // resetScores then clears both the live and the saved score.
        questions.saveScores();
        assertTrue(questions.answeredAllQuestions());
        assertEquals(900, new Questions(quiz).getScore());
        questions.resetScores();
        assertEquals(0, questions.getScore());
        assertEquals(0, new Questions(quiz).getScore());

        // Five unanswered are fewer than a round's ten, so getQandAs returns false.
        assertFalse(questionsWithUnanswered(5, 5).getQandAs());
    }

    @Test
    public void questionsReadAFileWithCarriageReturnLineFeeds() throws Exception
    {
        String set = Handset.readResource("/QA0.txt");
        // The copy is written as QA9.txt next to the test classes so loadQuestions(9) can load it;
        // deleteOnExit removes it when the JVM ends.
        java.io.File file = new java.io.File(new java.io.File(RulesTest.class.getResource("RulesTest.class").toURI()).getParentFile(), "QA9.txt");
        file.deleteOnExit();
        java.io.Writer out = new java.io.FileWriter(file);
        out.write(set.replace("\n", "\r\n"));
        out.close();
        Questions questions = new Questions(quiz);
        questions.loadQuestions(9);
        Vector lines = FontRenderer.splitString("\n", set);
        // Lines must match the LF file's, so no carriage return may stay in the question or answer
        // text.
        assertEquals(lines.elementAt(0), questions.get(0).getQuestion());
        assertEquals(lines.elementAt(1), questions.get(0).getAnswer(0));
        assertEquals(lines.elementAt(3), questions.get(0).getAnswer(2));
    }

    @Test
    public void questionKeepsTrackOfItsRightAnswer()
    {
        Question question = new Question("Q", "right", "wrong1", "wrong2");
        for(int loop = 0; loop < 20; loop++)
        {
            question.shuffle();
            // After each shuffle the correct index still points at the right text, and the three
            // answers stay distinct.
            assertEquals("right", question.getAnswer(question.getCorrectAnswer()));
            assertEquals(3, new java.util.HashSet(java.util.Arrays.asList(new String[] {
                    question.getAnswer(0), question.getAnswer(1), question.getAnswer(2)})).size());
        }
        // After reset the answers are back in given order; setCorrectAnswer(1) moves the right
        // text to slot 1 and the first wrong one to slot 0.
        question.reset();
        question.setCorrectAnswer(1);
        assertEquals(1, question.getCorrectAnswer());
        assertEquals("right", question.getAnswer(1));
        assertEquals("wrong1", question.getAnswer(0));
    }

    @Test
    public void recordManagerSavesLoadsAndReplaces()
    {
        assertFalse(RecordManager.exists("rules_test"));
        // An int record reads back as 7; a 2-byte record read through byteArrayToInt gives 0.
        RecordManager.save(7, "rules_test");
        assertTrue(RecordManager.exists("rules_test"));
        assertEquals(7, RecordManager.byteArrayToInt(RecordManager.load("rules_test")));
        RecordManager.save(new byte[] {1, 2}, "rules_test");
        assertArrayEquals(new byte[] {1, 2}, RecordManager.load("rules_test"));
        assertEquals(0, RecordManager.byteArrayToInt(RecordManager.load("rules_test")));
    }

    @Test
    public void stringsFillReplacesPlaceholders()
    {
        // Placeholders fill in order, and text with none comes back unchanged.
        assertEquals("\nYou Have Scored\n\n 12 out of 900", Strings.fill(Strings.FINAL_SCORE_TEXT, "12", "900"));
        assertEquals("Question 3 of 10\n", Strings.fill(Strings.QUESTION_TITLE, "3"));
        assertEquals("no place", Strings.fill("no place", "1"));
    }

    @Test
    public void fontRendererWrapsAndSplits() throws Exception
    {
        FontRenderer font = Common.fontRenderer;
        // Every wrapped line must fit under 60 px, and the words must survive in order once
        // newlines become spaces.
        String wrapped = font.wrapString("The quick brown fox jumps over the lazy dog again and again", 60);
        Vector lines = FontRenderer.splitString("\n", wrapped);
        assertTrue(lines.size() > 2);
        for(int loop = 0; loop < lines.size(); loop++)
            assertTrue(font.stringWidth((String) lines.elementAt(loop)) < 60);
        assertEquals("The quick brown fox jumps over the lazy dog again and again", wrapped.replace('\n', ' ').trim());

        // A word wider than 30 px is broken with a hyphen before the newline.
        String broken = font.wrapString("Supercalifragilistic", 30);
        assertTrue(broken.indexOf("-\n") > 0);
        assertEquals("Supercalifragilistic", broken.replace("-\n", "").trim());

        assertEquals("[1, 2, 3]", FontRenderer.splitString(",", "1,2,3").toString());

        // The extra 3 given to the constructor shows between the first two upper-case glyphs:
        // offsets[1] equals widths[0] + 3.
        FontRenderer spaced = new FontRenderer("/fonts/mrpixel", 3);
        int[] widths = (int[]) Handset.field(spaced, "upperWidths").get(spaced);
        int[] offsets = (int[]) Handset.field(spaced, "upperOffsets").get(spaced);
        assertEquals(widths[0] + 3, offsets[1]);
    }

    @Test
    public void optionCanvasChecksOneOptionAtATime()
    {
        OptionCanvas options = new OptionCanvas();
        options.addOption("a");
        options.addOption("b");
        options.addOption("c");
        // No option is checked at first, so -1 comes back; each new check clears the previous one.
        assertEquals(-1, options.getCheckedOption());
        options.setSelectedIndex(0);
        options.setSelectedIndex(2);
        assertEquals(2, options.getCheckedOption());
        assertFalse(options.getCheckedOptions()[0]);
        Handset.press(options, Canvas.DOWN);
        Handset.press(options, Canvas.FIRE);
        assertEquals(1, options.getCheckedOption());
        assertFalse(options.getCheckedOptions()[2]);
    }

    @Test
    public void menuSkipsTheHiddenGetMoreGamesSlot()
    {
        // With the link hidden, DOWN from 3 skips 4 and lands on 5, and UP goes back to 3; the
        // flag is set back for the other tests.
        GMG.DISPLAY_GET_MORE_GAMES_LINK = false;
        quiz.menu.selectedIndex = 3;
        Handset.press(quiz.menu, Canvas.DOWN);
        assertEquals(5, quiz.menu.getSelectedIndex());
        Handset.press(quiz.menu, Canvas.UP);
        assertEquals(3, quiz.menu.getSelectedIndex());
        GMG.DISPLAY_GET_MORE_GAMES_LINK = true;
    }
}
