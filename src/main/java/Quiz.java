/*
 * Runs a multiple-choice quiz MIDlet. It builds the screens, plays one round of questions while
 * keeping score, stores the sound and difficulty settings, and turns softkey events from the
 * option canvases into screen changes. Start-up runs through run() in phases chosen by
 * launchAction: LS_INIT loads images and settings and shows the splash, the splash event switches
 * to LS_START to build every form and the menu, and exitApplication switches to LS_EXIT to show
 * the closing screen. A round starts when a QuestionLoader is launched, then moves through
 * displayQuizForm, ontoNextQuestion and the answerForm branch of optionCanvasAction, which share
 * currentQuestionNum, roundScore and helperState. startApp and screenCleared hand control to
 * VservManager with a configuration table before and after the main app.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Quiz extends MIDlet implements CanvasEventListener, HandyxScreenListener, OptionCanvasListener, Runnable{
    // Loading state actions
    public int LS_INIT;
    public int LS_START;
    public int LS_EXIT;

    // Interface elements
    public Display display;
    public AnimatedImageCanvas loadingScreen;
    public AnimatedImageCanvas splashScreen;
    public ScoresCanvas finalScoreCanvas;
    public HelperCanvas helperCanvas;
    public Image scoreHeaderImage;
    public Image questionHeaderImage;
    public Image instructionsImage;
    public Image settingsImage;
    public Image menuImage;
    public Image aboutImage;
    public OptionCanvas questionForm;
    public OptionCanvas answerForm;
    public OptionCanvas soundForm;
    public OptionCanvas difficultyForm;
    public OptionCanvas resetForm;
    public OptionCanvas aboutForm;
    public MenuCanvas menu;
    public HandyxScreen closingScreen;
    public OptionCanvas helpForm;

    // Display objects
    public Questions theQuestions;
    public Question currentQuestionObj;
    public int currentQuestionNum;
    public int roundScore;
    public QuestionLoader qloader;

    // Options
    public int difficulty;

    // Launch action
    private int launchAction;

    // Sound
    public SoundManager soundManager;
    /**
     * Checked before every playSound call in this class. loadOptions sets it from the stored
     * record and setOptions changes it.
     */
    public boolean sound_enabled;

    /**
     * Indexes into snds and snds_mime, assigned in constructorMainApp. SOUND_SPLASH reuses index
     * 0, so the splash plays the same clip as a perfect round.
     */
    public int SOUND_ALLGOOD;
    public int SOUND_ALLBAD;
    public int SOUND_WRONG;
    public int SOUND_CORRECT;
    public int SOUND_START;
    public int SOUND_SPLASH;

    /**
     * Parallel to snds_mime: the same index gives a sound resource path here and its MIME type
     * there.
     */
    public String snds[];

    public String snds_mime[];

    // State tracking
    private int helperState;

    public SettingsMenuCanvas settingsMenu;

    /**
     * Rebuilt from scratch in both startApp and screenCleared before each VservManager is created.
     */
    static Hashtable configHashTable; //Configuration table
    static MIDlet vservMidlet; //Start-MIDlet-Instance
    /**
     * Static guards so that a repeated startApp or screenCleared call returns early instead of
     * creating a second VservManager.
     */
    static boolean isStartInstanceRunning = false; //static indicator for start-advertisement
    static boolean isEndInstanceRunning = false; //static indicator for end-advertisement

    /**
     * soundFlag is soundForm's selected index, where Yes is 0 and No is 1. Index 0 turns sound on
     * and stores 1; any other index turns it off and stores 0, so loadOptions can test sm == 1. If
     * the save fails, only a message is printed and the in-memory setting still changes.
     */
    public void setOptions(int soundFlag) {
        if(soundFlag == 0) {
            this.sound_enabled = true;
            soundFlag = 1;
        } else {
            this.sound_enabled = false;
            soundFlag = 0;
        }
        try {
            RecordManager.save( soundFlag, "quizsound");
        } catch(Exception rse) {
            System.out.println("sound saving exception");
        }
    }

    public void setDifficulty(int diff) {
        try {
            // The field is assigned before the save, so a failed save still changes difficulty for
            // the current session. Values follow difficultyForm's option order: 0 novice, 1
            // expert, 2 time limit.
            this.difficulty = diff;
            RecordManager.save( diff, "quizdiff");
        } catch(Exception rse) {
            System.out.println("difficulty saving exception");
        }
    }

    public void loadOptions() {
         // Defaults are sound on (1) and difficulty 0, used when a record is missing or cannot be
         // read. Each record has its own try, so one failure does not lose the other value.
         int sm = 1;
         int diff = 0;
         try {
           if(RecordManager.exists("quizsound"))
                sm = RecordManager.byteArrayToInt(RecordManager.load("quizsound"));
         } catch(Exception e) {
            e.printStackTrace();
         }
         try {
           if(RecordManager.exists("quizdiff"))
                diff = RecordManager.byteArrayToInt(RecordManager.load("quizdiff"));
         } catch(Exception e) {
            e.printStackTrace();
         }
         this.sound_enabled = (sm == 1 );
         this.difficulty = diff;
    }

    public void run() {
      try {
        // Each phase runs on its own Thread started by constructorMainApp, triggeredEvent or
        // exitApplication, and each phase ends by calling display.setCurrent.
        if (this.launchAction == this.LS_INIT) {
            soundManager = new SoundManager();
            Common.loadResources();
            try {
                // All six images share one try. If one fails, the ones after it are not loaded and
                // stay null, and the forms built in LS_START receive those nulls.
                scoreHeaderImage = Image.createImage("/score.png");
                questionHeaderImage = Image.createImage("/question.png");
                instructionsImage = Image.createImage("/help.png");
                settingsImage = Image.createImage("/settings.png");
                menuImage = Image.createImage("/menu.png");
                aboutImage = Image.createImage("/about.png");
            } catch(Exception ei) {}
            // Loaded before the splash so the stored sound setting decides whether the splash
            // sound plays.
            loadOptions();
            splashScreen = new AnimatedImageCanvas("/splash.png");
            splashScreen.setFullScreenMode(true);
            // Registering this as the listener means the splash event reaches triggeredEvent,
            // which starts the LS_START phase.
            splashScreen.setEventListener(this);
            if(sound_enabled) {
                soundManager.playSound(snds[SOUND_SPLASH], snds_mime[SOUND_SPLASH]);
            }
            display.setCurrent(splashScreen);
            return;
        } else if( this.launchAction == this.LS_EXIT) {
            // The closing screen uses the loading screen's dimensions. This class implements
            // HandyxScreenListener and passes itself, and its screenCleared handles the end of the
            // app.
            closingScreen = new HandyxScreen(this, 5000, loadingScreen.getWidth(), loadingScreen.getHeight());
            closingScreen.loadResources();
            display.setCurrent(closingScreen);
            return;
        } else if( this.launchAction == this.LS_START ) {
            // Clean up before the real app starts
            if(splashScreen != null) {
                splashScreen.purge();
                splashScreen = null;
                System.gc();
            }
            resetForm = new OptionCanvas(this.settingsImage);
            resetForm.setPageTitle(Strings.RESET_QUIZ_TITLE);
            resetForm.setText(Strings.RESET_QUIZ_PROMPT);
            // Option order matters: No is index 0 and Yes is index 1, which is what the
            // getSelectedIndex() == 1 check in optionCanvasAction expects.
            resetForm.addOption(Strings.CMD_NO);
            resetForm.addOption(Strings.CMD_YES);
            resetForm.setCommands(Strings.CMD_CANCEL, Strings.CMD_CONTINUE);
            resetForm.setParent(this);
            resetForm.setOptionCanvasListener(this);

            soundForm = new OptionCanvas(this.settingsImage);
            soundForm.setPageTitle(Strings.SOUND_TITLE);
            soundForm.setText(Strings.SOUND_PROMPT);
            // Yes at 0 and No at 1 match both setOptions and the index chosen from sound_enabled
            // in settingsMenuSelect.
            soundForm.addOption(Strings.CMD_YES);
            soundForm.addOption(Strings.CMD_NO);
            if(sound_enabled) {
                soundForm.setSelectedIndex(0);
            } else {
                soundForm.setSelectedIndex(1);
            }
            soundForm.setCommands(Strings.CMD_BACK, Strings.CMD_SAVE);
            soundForm.setParent(this);
            soundForm.setOptionCanvasListener(this);

            difficultyForm = new OptionCanvas(this.settingsImage);
            difficultyForm.setPageTitle(Strings.DIFFICULTY_TITLE);
            difficultyForm.setText(Strings.DIFFICULTY_TEXT);
            // Index order defines the difficulty values: createQuestionForm shows a countdown only
            // when difficulty is 2 and applies novice behaviour only when it is 0.
            difficultyForm.addOption(Strings.NOVICE_LABEL);
            difficultyForm.addOption(Strings.EXPERT_LABEL);
            difficultyForm.addOption(Strings.TIME_LIMIT_LABEL);
            difficultyForm.setSelectedIndex(this.difficulty);
            difficultyForm.setCommands(Strings.CMD_BACK, Strings.CMD_SAVE);
            difficultyForm.setParent(this);
            difficultyForm.setOptionCanvasListener(this);
            finalScoreCanvas = new ScoresCanvas();
            finalScoreCanvas.setImage(this.scoreHeaderImage);
            // 0x00ffffff is a white background; the helper canvas below uses the same value.
            finalScoreCanvas.setBackgroundColour(0x00ffffff);
            finalScoreCanvas.setParent(this);

            helperCanvas = new HelperCanvas();
            helperCanvas.setImage(this.questionHeaderImage);
            helperCanvas.setBackgroundColour(0x00ffffff);
            helperCanvas.setParent(this);

            helpForm = new OptionCanvas(this.instructionsImage);
            helpForm.setPageTitle(Strings.HELP_TITLE);
            helpForm.setText(Strings.HELP_CONTENTS);
            helpForm.setCommands(Strings.CMD_BACK, null);
            helpForm.setOptionCanvasListener(this);

            aboutForm = new OptionCanvas(this.aboutImage);
            aboutForm.setPageTitle(Strings.ABOUT_TITLE);
            aboutForm.setText("This quiz is brought to you by Quizmaker Studio.\n\nFor more information visit www.quizmaker.example or contact us on contact@quizmaker.example");
            aboutForm.setCommands(Strings.CMD_BACK, null);
            aboutForm.setOptionCanvasListener(this);


            // Questions are shown on questionForm and the reveal after each answer on answerForm.
            // Both use the menu command on the left softkey and next question on the right.
            questionForm = new OptionCanvas(questionHeaderImage);
            questionForm.setCommands(Strings.CMD_MENU, Strings.CMD_NEXT_QUESTION);
            questionForm.setParent(this);
            questionForm.setOptionCanvasListener(this);

            answerForm =  new OptionCanvas(questionHeaderImage);
            answerForm.setCommands(Strings.CMD_MENU, Strings.CMD_NEXT_QUESTION);
            answerForm.setParent(this);
            answerForm.setOptionCanvasListener(this);

            menu =  new MenuCanvas(this.menuImage, this);

            settingsMenu = new SettingsMenuCanvas(this.settingsImage, this);

            // Display questions
            theQuestions = new Questions(this);
            display.setCurrent(menu);
            // The next time we load a question we'll load it to another screen
            loadingScreen.setTopImage(questionHeaderImage);
        }
      } catch(Exception e) {

    }

    }

    // Methods called when app switches to and from foreground
    public void startMainApp() {}
    public void pauseMainApp() {}

    public void displayList() {
        // Stops the question timer so the countdown does not keep running behind the menu.
        if(questionForm != null)
          questionForm.stopCountdown();
        display.setCurrent(menu);
    }

    /**
     * selectedFunction is the menu index: 0 starts a round, 1 shows the overall score, 2 help, 3
     * settings, 5 about and 6 exit. Unknown indexes do nothing.
     */
    public void mainMenuSelect(int selectedFunction) {
        switch(selectedFunction) {
            case 0: // Get questions
                roundScore = 0;
                currentQuestionNum = 0;
                // helperState 3 means no helper prompt has been shown yet this round. The
                // answerForm branch offers the first helper only in that state.
                helperState = 3;
                if(sound_enabled) {
                    soundManager.playSound(snds[SOUND_START], snds_mime[SOUND_START]);
                }
                // Once every question in the set has been answered, no new round is loaded and the
                // game-complete text is shown with only a menu command.
                if(theQuestions.answeredAllQuestions()) {
                    // Game over
                    finalScoreCanvas.setText(Strings.GAME_COMPLETE_TEXT);
					finalScoreCanvas.smallFont(false);
                    finalScoreCanvas.setCommands(Strings.CMD_MENU, null);
                    display.setCurrent(finalScoreCanvas);
                    return;
                }
                display.setCurrent(loadingScreen);
                // Clean up old questions
                qloader = null;
                System.gc();
                qloader = new QuestionLoader(this, theQuestions);
                qloader.start();
                break;
            case 1: // High scores
                // Reports the score across the whole question set against
                // Questions.NUMBER_OF_QUESTIONS, not the current round's roundScore.
                finalScoreCanvas.setText(Strings.fill(Strings.FINAL_SCORE_TEXT, Integer.toString(theQuestions.getScore()), Integer.toString(Questions.NUMBER_OF_QUESTIONS)));
				finalScoreCanvas.smallFont(false);
                finalScoreCanvas.setCommands(Strings.CMD_BACK, null);
                display.setCurrent(finalScoreCanvas);
                break;
            case 2: // Help
                helpForm.resetScrolling();
                display.setCurrent(helpForm);
                break;
            case 3: // Sound settings, reset scores
                display.setCurrent(settingsMenu);
                break;
            case 4:
                GMG.doGMG(this, display);
                break;
            case 5: // App details
                aboutForm.resetScrolling();
                display.setCurrent(aboutForm);
                break;
            case 6: // Close app
                exitApplication();
                break;
        }
    }

    public void exitApplication()
    {
        // The loading screen is shown at once. The closing screen is built later on a new thread
        // through the LS_EXIT branch of run().
        display.setCurrent(loadingScreen);
        this.launchAction = LS_EXIT;
        new Thread(this).start();
    }

    public void destroyApp(boolean unconditional) { // When finished
		// Only the question countdown is stopped here; nothing else is released.
		if(questionForm != null) {
			questionForm.stopCountdown();
		}
	}

    public void pauseApp() {
        // Pauses are ignored until VservManager.startMainApp is true.
        if (!VservManager.startMainApp) {
            return;
        }
        this.pauseMainApp();
    }

    /**
     * Sets every constant and index, obtains the Display, shows the animated loading screen and
     * then starts the LS_INIT thread. display must be set before run() uses it.
     */
    public void constructorMainApp() {
        LS_INIT = 0;
        LS_START = 1;
        LS_EXIT = 2;
        difficulty = 0;
        launchAction = LS_INIT;
        sound_enabled = false;
        SOUND_ALLGOOD = 0;
        SOUND_ALLBAD = 1;
        SOUND_WRONG = 2;
        SOUND_CORRECT = 3;
        SOUND_START = 4;
        SOUND_SPLASH = SOUND_ALLGOOD;
        snds = new String[] {"/sound/applause.mp3",
                             "/sound/jeers.mp3",
                             "/sound/wrong.mp3",
                             "/sound/correct.mp3",
                             "/sound/whistle.mp3",
                            };
        snds_mime = new String[] {
            "audio/mpeg",
            "audio/mpeg",
            "audio/mpeg",
            "audio/mpeg",
            "audio/mpeg"
        };
        helperState = 3;
        display = Display.getDisplay(this);
        GMG.getJadParameters(this);
        loadingScreen = new AnimatedImageCanvas("/loading.png", 35, 5, 0x00ffffff, 1);
        loadingScreen.setFullScreenMode(true);
        loadingScreen.animate();
        display.setCurrent(loadingScreen);
        launchAction = LS_INIT;
        new Thread(this).start();
    }

    protected void startApp()
    {
        // When VservManager reports the main app has started, this call is a resume and goes
        // straight to startMainApp. Otherwise the first call creates a VservManager and later
        // calls return at the isStartInstanceRunning check.
        if (VservManager.startMainApp) {
            startMainApp();
            return;
        }
        if(isStartInstanceRunning) return; // If instance is already running do not execute further.
        isStartInstanceRunning = true; // Set the start-advertisement indicator as true.
        /*configuring hashtable*/
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("staticAdTemplate", "staticAd_start.txt");
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("showAds", "true");
        /*creating object of VservManager class */
        new VservManager(this, configHashTable).showAtStart();
    }

    public void screenCleared(HandyxScreen screen) {
        // destroyApp(false) stops any running countdown first. The static vservMidlet then keeps
        // this instance for the end sequence, which runs at most once because of
        // isEndInstanceRunning.
        this.destroyApp(false);
        System.gc();
        vservMidlet = this; //Set the instance to be displayed for end-advertisement

        if(isEndInstanceRunning) return; // If instance is already running do not execute further.
        isEndInstanceRunning = true; // Set the end-advertisement indicator as true.
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("zoneId", "YOUR_ZONE_ID"); // Replace this with your zone-Id
        configHashTable.put("viewMandatory", "true"); // Indicates if the ad is mandatory to be shown to user or not.
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("staticAdPosition", "0");

        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        configHashTable.put("showAds", "true");

        new VservManager(vservMidlet, configHashTable).showAtEnd();

    }

    public void displayQuizForm() {
        // createQuestionForm resets the countdown, so it has to run before startCountdown, or the
        // timer would continue from the previous question.
        createQuestionForm(this.currentQuestionNum);
        questionForm.startCountdown();
        display.setCurrent(questionForm);
    }

    /**
     * i is the index of the question just answered, which ontoNextQuestion passes as
     * currentQuestionNum - 1. The question is fetched again and reset, and only its correct answer
     * is listed, as the single option at index 0.
     */
    public void displayAnswerForm(int i, int correctAnswer, boolean correct) {
        String score;
        String message = Strings.WRONG_LABEL;
        if(correct) {
            message = Strings.RIGHT_LABEL;
        }
        this.currentQuestionObj = theQuestions.get(i);
        this.currentQuestionObj.reset();
        // Builds the score label, ": " and roundScore, placed on the line below the right or wrong
        // label. For example, after a third right answer in a row the second line ends in ": 3".
        score = new StringBuffer().append(Strings.SCORE_LABEL)
                   .append(": ")
                   .append(this.roundScore)
                   .toString();
        answerForm.reset();
        answerForm.setPageTitle(new StringBuffer().append(message)
                                      .append("\n")
                                      .append(score)
                                      .toString());
        answerForm.setText(this.currentQuestionObj.getQuestion());
        answerForm.addOption(this.currentQuestionObj.getAnswer(this.currentQuestionObj.getCorrectAnswer()));
        answerForm.setSelectedIndex(0);
        display.setCurrent(answerForm);
    }

    public void displayGMGError() {
        // Shows the alert over the menu canvas, which is assumed to be the current screen.
        menu.displayAlert("Network Error", GMG.GMG_CONNECTION_TEXT);
    }

    public void settingsMenuSelect(int selectedMenu) {
       // With sound disabled, the settings menu has no sound entry, so the index is shifted up by
       // one: a choice of 0 opens difficulty and 1 opens reset.
       if(Common.DISABLE_SOUND)
       /* If sound has been totally removed, fake
          a value so that the sound menu isn't displayed
        */
          selectedMenu++;
       switch(selectedMenu) {
          case 0:
             soundForm.setSelectedIndex(sound_enabled ? 0 : 1);
             display.setCurrent(soundForm);
             break;
          case 1:
             difficultyForm.setSelectedIndex(difficulty);
             display.setCurrent(difficultyForm);
             break;
          case 2:
             resetForm.setSelectedIndex(0);
             display.setCurrent(resetForm);
             break;
       }
    }

    public void displaySettingsMenu() {
       display.setCurrent(settingsMenu);
    }

    // Methods called when interface elements need to communicate
    public void triggeredEvent(Canvas source) {
        // Only an event from the splash screen is acted on. It switches to the loading screen and
        // starts the LS_START phase on a new thread.
        if(source == splashScreen){
            launchAction = LS_START;
            display.setCurrent(loadingScreen);
            new Thread(this).start();
        }
    }

    public void optionCanvasAction(OptionCanvas source, int command) {
        // The action is chosen by which form sent the event, compared by reference, and then by
        // which softkey was pressed.
        if(source == questionForm) {
            if(command == OptionCanvas.LEFT_SOFTKEY) {
                this.displayList();
            } else if(command == OptionCanvas.RIGHT_SOFTKEY) {
                // The confirm softkey first dismisses an alert that is showing, so the "choose an
                // answer" alert is closed without submitting.
                if(this.questionForm.alertOnDisplay()) {
                    this.questionForm.hideAlert();
                    return;
                }
                // A negative checked option means no answer is ticked. The start sound and an
                // alert prompt the player instead of scoring.
                if(this.questionForm.getCheckedOption() < 0) {
                    // Nothing selected
                    if(sound_enabled) {
                        soundManager.playSound(snds[SOUND_START], snds_mime[SOUND_START]);
                    }
                    this.questionForm.displayAlert(Strings.ANSWER_TITLE, Strings.ANSWER_PROMPT);
                    return;
                }
                this.ontoNextQuestion();
            }
        } else if(source == helpForm || source == aboutForm) {
            if(command == OptionCanvas.LEFT_SOFTKEY || command == OptionCanvas.BACK_SOFTKEY) {
                this.displayList();
                return;
            }
        } else if(source == soundForm) {
           if(command == OptionCanvas.LEFT_SOFTKEY || command == OptionCanvas.BACK_SOFTKEY) {
              this.displaySettingsMenu();
              return;
           } else if(command == OptionCanvas.RIGHT_SOFTKEY) {
              setOptions(soundForm.getSelectedIndex());
              this.displaySettingsMenu();
              return;
           }
        } else if(source == answerForm) {
            if(command == OptionCanvas.LEFT_SOFTKEY || command == OptionCanvas.BACK_SOFTKEY) {
                this.displayList();
                return;
            }
            if(command == OptionCanvas.RIGHT_SOFTKEY) {
                // answerForm is only shown from ontoNextQuestion when difficulty is 0, so the
                // round-end check and the helper prompts below apply to novice play.
                if(this.currentQuestionNum >= Questions.QUESTIONS_PER_SET) {
                    // Round complete
                    if(this.roundScore == Questions.QUESTIONS_PER_SET) {
                        // All questions correct, store results
                        this.theQuestions.saveScores();
                    }
                    this.displayResultsForm();
                    return;
                }
                // The number of wrong answers is currentQuestionNum - roundScore, so 5 questions
                // with 1 right gives 4 wrong. The helper sets helperState to 2, which limits later
                // questions to two options. Because the state is no longer 3, this prompt appears
                // at most once per round.
                if(this.helperState == 3 && this.currentQuestionNum - this.roundScore == 4) {
                    // Player has 4 wrong answers
                    this.displayHelperForm(Strings.HELPER_TITLE_1, Strings.HELPER_TEXT_1, 2);
                    return;
                }
                // Shown after 9 questions with none right. It sets helperState to 1, which
                // createQuestionForm does not treat specially, so later questions return to three
                // shuffled options.
                if(this.roundScore == 0 && this.currentQuestionNum == 9) {
                    // Player has not answered any questions right on this round
                    this.displayHelperForm(Strings.HELPER_TITLE_2, Strings.HELPER_TEXT_2, 1);
                    return;
                }
                this.displayQuizForm();

            }
        } else if(source == resetForm) {
            if(command == OptionCanvas.LEFT_SOFTKEY || command == OptionCanvas.BACK_SOFTKEY) {
                this.displaySettingsMenu();
                return;
            }
            if(command == OptionCanvas.RIGHT_SOFTKEY) {
                // After a confirmed reset the completion alert is showing. The next confirm
                // returns to the settings menu and hides the alert.
                if(resetForm.alertOnDisplay()) {
                    this.displaySettingsMenu();
                    resetForm.hideAlert();
                    return;
                } else if(resetForm.getSelectedIndex() == 1) {
                    theQuestions.resetScores();
                    resetForm.displayAlert(Strings.RESET_QUIZ_TITLE, Strings.RESET_QUIZ_COMPLETE);
                    return;
                } else {
                    this.displaySettingsMenu();
                    return;
                }
            }
        } else if(source == difficultyForm) {
            if(command == OptionCanvas.LEFT_SOFTKEY || command == OptionCanvas.BACK_SOFTKEY) {
                this.displaySettingsMenu();
                return;
            } else if(command == OptionCanvas.RIGHT_SOFTKEY) {
                this.setDifficulty(difficultyForm.getSelectedIndex());
                this.displaySettingsMenu();
            }

        }
    }

    /**
     * A perfect round plays applause and offers a next round unless the whole set is done. Any
     * other round plays jeers for 5 or fewer right and applause for 6 or more, so 5 gives jeers
     * and 6 gives applause.
     */
    public void displayResultsForm() {
        String displayText;
        finalScoreCanvas.smallFont(false);
        if(roundScore == Questions.QUESTIONS_PER_SET) {
            if(sound_enabled) {
                soundManager.playSound(snds[SOUND_ALLGOOD], snds_mime[SOUND_ALLGOOD]);
            }
            if(this.theQuestions.answeredAllQuestions()) {
                finalScoreCanvas.setText(Strings.GAME_COMPLETE_TEXT);
                finalScoreCanvas.setCommands(Strings.CMD_MENU, null);
            } else {
                finalScoreCanvas.setText(Strings.NEXT_ROUND_TEXT);
                finalScoreCanvas.setCommands(Strings.CMD_MENU, Strings.CMD_NEXT_ROUND);
            }
        } else {
            if(roundScore <= 5) {
                if(sound_enabled) {
                    soundManager.playSound(snds[SOUND_ALLBAD], snds_mime[SOUND_ALLBAD]);
                }
            } else {
                if(sound_enabled) {
                    soundManager.playSound(snds[SOUND_ALLGOOD], snds_mime[SOUND_ALLGOOD]);
                }
            }
            displayText = Strings.fill(Strings.ROUND_SCORE_TEXT, Integer.toString(roundScore));
            finalScoreCanvas.setText(displayText);
            finalScoreCanvas.setCommands(Strings.CMD_MENU, Strings.CMD_NEXT_ROUND);
        }
        display.setCurrent(finalScoreCanvas);
    }

    // Method to populate question form with next question
    public void createQuestionForm(int qnum) {
        // Fetches and resets question qnum, then rebuilds questionForm: the countdown is shown
        // only at difficulty 2 and reset for every question.
        String score;
        this.currentQuestionObj = theQuestions.get(qnum);
        this.currentQuestionObj.reset();
        score = new StringBuffer().append(Strings.SCORE_LABEL)
                   .append(": ")
                   .append(this.roundScore)
                   .toString();
        questionForm.reset();
        questionForm.displayCountdown(this.difficulty == 2);
        questionForm.resetCountdown();
        // The title fills QUESTION_TITLE with the one-based number, so qnum 0 shows as 1. The
        // score text is appended directly after it with no separator.
        questionForm.setPageTitle(new StringBuffer().append(Strings.fill(Strings.QUESTION_TITLE, Integer.toString(qnum + 1)))
                                      .append(score)
                                      .toString());
        questionForm.setText(this.currentQuestionObj.getQuestion());
        if(this.difficulty == 0) {
            // Helper state 2 offers only two of the three answers
            if(this.helperState == 2) {
                // Math.abs(r.nextInt() % 100) falls in 0..99, so each "< 50" test is roughly even.
                // The first draw picks wrong answer 1 or 2 and the second decides whether the
                // correct answer comes first or second.
                Random r = new Random(System.currentTimeMillis());
                // Two out of three options
                int wrongAnswer = 1;
                if(Math.abs(r.nextInt() % 100) < 50) {
                    wrongAnswer = 2;
                }
                if(Math.abs(r.nextInt() % 100) < 50) {
                    System.out.println(this.currentQuestionObj.toString());
                    // The code treats answer 0 of the reset question as correct. In this branch it
                    // stays at option 0, so the correct index is not changed.
                    questionForm.addOption(this.currentQuestionObj.getAnswer(0));
                    questionForm.addOption(this.currentQuestionObj.getAnswer(wrongAnswer));
                    // Correct answer is first position
                } else {
                    questionForm.addOption(this.currentQuestionObj.getAnswer(wrongAnswer));
                    questionForm.addOption(this.currentQuestionObj.getAnswer(0));
                    // The correct answer now sits second, so the correct index is set to 1 to
                    // match the selected index that ontoNextQuestion compares against.
                    this.currentQuestionObj.setCorrectAnswer(1);
                    System.out.println(this.currentQuestionObj.toString());
                }
            } else {
                // Every other case shuffles all three answers. ontoNextQuestion then reads the
                // correct index from the question object rather than assuming a position.
                this.currentQuestionObj.shuffle();
                questionForm.addOption(this.currentQuestionObj.getAnswer(0));
                questionForm.addOption(this.currentQuestionObj.getAnswer(1));
                questionForm.addOption(this.currentQuestionObj.getAnswer(2));
            }
        } else {
            this.currentQuestionObj.shuffle();
            questionForm.addOption(this.currentQuestionObj.getAnswer(0));
            questionForm.addOption(this.currentQuestionObj.getAnswer(1));
            questionForm.addOption(this.currentQuestionObj.getAnswer(2));
        }
    }

    // Called after each question is answered
    public void ontoNextQuestion() {
        // The timer is stopped first so it does not keep running once the answer is taken. A call
        // after the set is already complete changes nothing.
        if(this.questionForm != null) {
          this.questionForm.stopCountdown();
        }
        if(this.currentQuestionNum >= Questions.QUESTIONS_PER_SET) {
            return;
        }
        boolean correct = false;
        int correctAnswer = this.currentQuestionObj.getCorrectAnswer();
        // The comparison uses getSelectedIndex, the highlighted option, against the correct index
        // recorded for this question, including the value set in the two-option helper case.
        if(correctAnswer == questionForm.getSelectedIndex()) {
            // The right answer was chosen
            roundScore++;
            if(sound_enabled) {
                soundManager.playSound(snds[SOUND_CORRECT], snds_mime[SOUND_CORRECT]);
            }
            correct = true;
        } else {
            if(sound_enabled) {
                soundManager.playSound(snds[SOUND_WRONG], snds_mime[SOUND_WRONG]);
            }
        }
        // The counter is incremented before the branch, so the answer form receives
        // currentQuestionNum - 1, the question just answered. Other difficulties skip the reveal
        // and go straight to the next question or the results.
        currentQuestionNum++;
        if(this.difficulty == 0) {
            // Show answer form
            displayAnswerForm(currentQuestionNum - 1, correctAnswer, correct);
        } else {
            // Move onto next question
            if(currentQuestionNum >= Questions.QUESTIONS_PER_SET) {
                // Round complete
                if(roundScore == Questions.QUESTIONS_PER_SET) {
                    // All questions correct, store results
                    this.theQuestions.saveScores();
                }
                displayResultsForm();
                return;
            }
            this.displayQuizForm();
        }
    }

    // Prepare new round
    public void ontoNextRound() {
        // Resets the same round state as menu option 0. When every question is already answered it
        // returns to the menu instead of showing the game-complete screen.
        roundScore = 0;
        currentQuestionNum = 0;
        this.helperState = 3;
        if(theQuestions.answeredAllQuestions()) {
            displayList();
            return;
        }
        display.setCurrent(loadingScreen);
        // Clean up old questions
        qloader = null;
        System.gc();
        qloader = new QuestionLoader(this, theQuestions);
        qloader.start();
    }

    // Show helper prompt and switch to the given helper state
    public void displayHelperForm(String title, String text, int commandAction) {
        // commandAction becomes the new helperState: 2 turns on two-option questions and 1 only
        // marks that the second helper was shown. The title and text are joined with no separator.
        if(sound_enabled) {
            soundManager.playSound(snds[SOUND_START], snds_mime[SOUND_START]);
        }
		helperCanvas.smallFont(false);
        this.helperState = commandAction;
        helperCanvas.setText(new StringBuffer().append(title)
                                            .append(text)
                                            .toString());
        helperCanvas.setCommands(Strings.CMD_OK, null);
        display.setCurrent(helperCanvas);
    }

}
