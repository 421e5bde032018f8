import java.util.Random;

public class Question 
{
	private String question;
	private String[] answers=new String[3];
	private int[] order=new int[3];
	
	Random rand=new Random();
	
	/**
	 * Create a Questin object for manipulation.
	 */
	public Question(){
		question="";
		answers[0]="";
		answers[1]="";
		answers[2]="";
		order[0]=0;
		order[1]=1;
		order[2]=2;
	}//eof constructor
	
	/**
	 * Create a Questin object and initialise it.
	 * @param question
	 * @param ans1
	 * @param ans2
	 * @param ans3
	 */
	public Question(String question, String ans1, String ans2, String ans3){
		this.question=question;
		answers[0]=ans1;
		answers[1]=ans2;
		answers[2]=ans3;
		order[0]=0;
		order[1]=1;
		order[2]=2;
	}//eof constructor
	
	/**
	 * Get the question.
	 * @return the question text.
	 */
	public String getQuestion(){
		return question;
	}//eof getQuestion
	
	/**
	 * Set the Question.
	 * @param q question to use.
	 */
	public void setQuestion(String q){
		question=q;
	}//eof setQuestion
	
	/**
	 * retireived the answer at the specified index.
	 * @param index
	 * @return answer
	 */
	public String getAnswer(int index){
		// order maps a display position to a stored answer; answers[0] is the correct one, so the
		// position whose order is 0 shows it.
		return answers[order[index]];
	}//eof getAnswer
	
	/**
	 * Sets an answer at a specified index.
	 * @param index
	 * @param answer
	 */
	public void setAnswer(int index, String answer){
		// Writes the stored slot directly, not through the shuffled order.
		answers[index]=answer;
	}//eof setAnswer
	
	/**
	 * Get the index of the correct answer.
	 * @return 0-2 for correct answer index; 0 if unknown
	 */
	public int getCorrectAnswer(){
		for (int i=0; i<answers.length; i++){
			if (order[i]==0)return i;
		}
		return 0;
	}//eof getCorrectAnswer
	
	/**
	 * set the correct answer.
	 * @param correctIndex
	 */
	public void setCorrectAnswer(int correctIndex){
		// Swaps display positions 0 and correctIndex, for example 2 gives order {2,1,0}. The index
		// must be 0 to 2.
		order[0]=correctIndex;
		order[1]=1;
		order[2]=2;
		order[correctIndex]=0;
	}//eof setCorrectAnswer
	
	/**
	 * Reset to original order.
	 */
	public void reset(){
		order[0]=0;
		order[1]=1;
		order[2]=2;
	}//eof reset
	
	/**
	 * Print the answers as strings to help debugging.
	 */
	public String toString(){
		String str=question;
		str+="\nOriginal (0:"+answers[0]+" 1:"+answers[1]+" 2:"+answers[2]+")";
		str+="\nShuffled (0:"+answers[order[0]]+" 1:"+answers[order[1]]+" 2:"+answers[order[2]];
		str+="\nCorrect Index:"+getCorrectAnswer();
		return str;
	}//eof toString
	
	/**
	 * Shuffle the answers.
	 */
	public void shuffle(){
		// Reseeds from the clock on each call, so two shuffles in the same millisecond give the
		// same order.
		rand=new Random(System.currentTimeMillis());
		int index0=randomIndex(3);
		int index1=randomIndex(3);
		// Redraws until all three indices differ, giving a permutation of 0..2.
		while (index1==index0){
			index1=randomIndex(3);
		}
		int index2=randomIndex(3);
		while (index2==index0 || index2==index1){
			index2=randomIndex(3);
		}
		order[0]=index0;
		order[1]=index1;
		order[2]=index2;
	}//eof shuffle
	
	/**
	 * Create a random number between 0 and 2
	 * @return number from 0-2
	 */
	private int randomIndex(int mod){
		// nextInt can be negative and % keeps the sign, so abs brings the result into 0..mod-1.
		return Math.abs(rand.nextInt()%mod);
    }//eof randomIndex
	
}//eof Question
