public class QuestionLoader extends Thread {
	
	private Quiz quiz;//parent
	private Questions questions;
	
	/**
	 * 
	 * @param q - Quiz parent.
	 * @param qs - Questions to load
	 */
	public QuestionLoader(Quiz q, Questions qs){
		quiz=q;
		questions=qs;
	}//eof contructor
	
	/**
	 * Load questions and answers and display the current question 
	 * to allow the quizzer to answer.
	 */
	public void run(){
		// Loads on this thread instead of the UI thread; any failure falls back to the list.
		try {
			if(questions.getQandAs())
				quiz.displayQuizForm();
			else
				quiz.displayList();
		} catch (Exception e){
			e.printStackTrace();
			quiz.displayList();
		}
	}//eof run()
	
}//eof QuestionLoader
