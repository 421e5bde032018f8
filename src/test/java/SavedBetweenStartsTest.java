import org.junit.Test;

import static org.junit.Assert.*;

// Sound, difficulty and progress come back at the next start
public class SavedBetweenStartsTest
{
    @Test
    public void nextStartLoadsSoundDifficultyAndProgress() throws Exception
    {
        Quiz quiz = Handset.startToMenu();
        quiz.setOptions(1);
        quiz.setDifficulty(2);
        // Picks a round and saves its ten questions as answered, so the next start should read a
        // score of 10.
        quiz.theQuestions.getQandAs();
        quiz.theQuestions.saveScores();

        // The next start, as the host's start runs it, on the same record stores
        Questions before = quiz.theQuestions;
        // Runs the start again on the same instance, so the new Questions must be built from the
        // stores.
        quiz.constructorMainApp();
        Handset.waitFor("splashScreen");
        quiz.splashScreen.keyPressed(0);
        Handset.waitFor("menu");
        assertNotSame(before, quiz.theQuestions);
        assertFalse(quiz.sound_enabled);
        assertEquals(1, quiz.soundForm.getCheckedOption());
        assertEquals(2, quiz.difficulty);
        assertEquals(2, quiz.difficultyForm.getCheckedOption());
        assertEquals(10, quiz.theQuestions.getScore());
    }
}
