import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

/**
 * Tracks 900 questions stored as 9 files of 100, with one byte per question across all files to
 * record whether it has been asked.
 */
public class Questions
{
  public static final int NUMBER_OF_QUESTIONS = 900;         //Total number of questions in all sets.
  public static final int QUESTIONS_PER_FILE = 100;          //Number of Q&As in a questions file.
  public static final int NUMBER_OF_ANSWERS = 3;             //Number of answers per question.
  public static final int QUESTIONS_PER_SET = 10;            //Number of questions per quiz.

  //These are the corresponding questions that have been selected
  //by random, to construct the set.
  private int[] selected;
  /**
   * Index is set * QUESTIONS_PER_FILE + question, so set 3 question 7 is 307; values stay 0 or 1
   * because the score sums them.
   */
  private byte[] results;
  private Vector questions;
  private int currentSet = -1;
  private int score = 0;
  public  boolean debug = false;                 //If true, display debug messages.

  public Questions(Quiz quiz)
  {
    int i;
    results = new byte[NUMBER_OF_QUESTIONS];
    selected = new int[QUESTIONS_PER_SET];

    //If we don't have a "results" file yet, create
    //and save one here with all values set to zero.
    if(!RecordManager.exists("quiz_results"))
    {
      for(i = 0; i < NUMBER_OF_QUESTIONS; i++)
        results[i] = 0;
      RecordManager.save(results, "quiz_results");
    }
    else
    {
      results = RecordManager.load("quiz_results");
      calculateScore();
    }
  }

  public Question get(int index)
  {
    // index is the quiz position 0 to 9; selected holds a question number within the currently
    // loaded file.
    return (Question)questions.elementAt(selected[index]);
  }

  //Load all the questions from a questions file,
  //and store them in a vector. Questions and answers
  //are both stored as strings.
  public void loadQuestions(int questionSet)
  {
    char[] buffer = new char[1024];
    Vector text = new Vector();
    InputStream is = null;
    int i;
    int outCount = 0;
    int last = 0;
    Question q;

    if(debug)
    {
      System.out.println("loadQuestions() Loading question set " + questionSet);
    }
    try
    {
      // Get the file from the resource path.
      if((is = getClass().getResourceAsStream("/QA" + questionSet + ".txt")) != null)
      {
        while((i = is.read()) != -1)
        {
          // CR always ends a line and LF only when not preceded by CR, so CR LF yields one line;
          // any blank line still adds an empty entry and shifts the layout.
          if((i == 0x0D) || (i == 0x0a))
          {
            //Put each question or answer on its own line in the Vector; CR LF ends one line.
            if(i == 0x0D || last != 0x0D)
              text.addElement(new String(buffer, 0, outCount));
            outCount = 0;
          }
          else
            buffer[outCount++] = (char)i;
          last = i;
        }
        //The last line may have no line break after it.
        if(outCount > 0)
          text.addElement(new String(buffer, 0, outCount));
        is.close();
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      try { is.close(); } catch(Exception e2) { }
    }
    currentSet = questionSet;
    questions = new Vector();
    outCount = 0;

    //Each question consists of a string of text with three lines of answer text
    //immediately following the question.
    for(i = 0; i < QUESTIONS_PER_FILE; i++)
    {
      String line = (String)text.elementAt(outCount++);
      q = new Question();
      q.setQuestion(line);
      for(int j = 0; j < NUMBER_OF_ANSWERS; j++)
      {
        q.setAnswer(j, (String)text.elementAt(outCount));
        outCount++;
      }
      questions.addElement(q);
    }
    System.gc();
  }

  public boolean getQandAs()
  {
    Random random = new Random(System.currentTimeMillis());
    int totalUnanswered = 0;
    // Picks are marked in this copy so results changes only when saveScores runs.
    byte[] temp_results = new byte[results.length];

    //See how many questions have not been answered yet.
    for(int i = 0; i < NUMBER_OF_QUESTIONS; i++)
    {
      temp_results[i] = results[i];
      if(temp_results[i] == 0)
        totalUnanswered++;
    }

    if(debug)
    {
      System.out.println("Unanswered Questions: " + totalUnanswered);
    }

    //If we have less than 10 available Q&As, return.
    if(totalUnanswered < QUESTIONS_PER_SET)
      return false;

    //See if one of our 9 question sets has 90% or less
    //questions answered, if so declare that our current
    //question set.
    boolean setFound = false;
    int set = 0;

    while(!setFound)
    {
      //Randomly pick a question set -- 0 to 8 inclusive.
      int testSet = Math.abs(random.nextInt()) % 9;

      if(debug)
      {
        System.out.println("Randomly selected set " + testSet);
      }

      int setAnswered = 0;
      for(int i = 0; i < QUESTIONS_PER_FILE; i++)
        setAnswered += temp_results[testSet * QUESTIONS_PER_FILE + i];

      if(debug)
      {
        System.out.println("Total answered questions in set " + testSet + " is " + setAnswered);
      }
      //If 10% or more of this set has not been answered,
      //we will use it.
      if(setAnswered <= QUESTIONS_PER_FILE * .9)
      {
        setFound = true;
        set = testSet;
      }
    }

    // currentSet starts at -1, so the first call always loads a file.
    if(set != currentSet)
      loadQuestions(set);
    else
      if(debug)
      {
        System.out.println("Using cached question set " + currentSet);
      }

    //Now pick 10 unanswered questions in this set.
    for(int i = 0; i < QUESTIONS_PER_SET; i++)
    {
      boolean unique = false;

      while(!unique)
      {
        //Randomly pick a random question in the set.
        int question = Math.abs(random.nextInt()) % QUESTIONS_PER_FILE;
        if(temp_results[set * QUESTIONS_PER_FILE + question] == 0)
        {
          if(debug)
          {
            System.out.println("Selecting random question " + question);
          }
          //Mark the question as having been asked.
          temp_results[set * QUESTIONS_PER_FILE + question] = 1;
          unique = true;
          selected[i] = question;
        }
      }
    }
    return true;
  }

  public void saveScores()
  {
    //Set the results to reflect the selected questions.

    int index;
    for(int i = 0; i < QUESTIONS_PER_SET; i++)
    {
      // Uses the set and picks from the last getQandAs call; all 10 are flagged whatever was
      // answered.
      index = currentSet * QUESTIONS_PER_FILE + selected[i];
      results[index] = 1;
    }
    RecordManager.save(results, "quiz_results");
  }

  //Reset all of the scores/results so user can start over.
  public void resetScores()
  {
    int i;
    for(i = 0; i < NUMBER_OF_QUESTIONS; i++)
      results[i] = 0;
    RecordManager.save(results, "quiz_results");
  }

  public int getScore()
  {
    //Return the number of questions that have been answered.
    calculateScore();
    return score;
  }

  private void calculateScore()
  {
    score = 0;
    for(int i = 0; i < NUMBER_OF_QUESTIONS; i++)
      score += results[i];
  }

  public boolean answeredAllQuestions()
  {
    if(getScore() < NUMBER_OF_QUESTIONS)
      return false;
    return true;
  }

  public int getQuestionSet()
  {
    return currentSet;
  }
}
