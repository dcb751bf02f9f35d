/*
 * Wraps an Android TextToSpeech engine: startup creates it, onInit marks it ready and attaches the
 * progress listener, and speak queues text only once it is ready. A list of texts is spoken in
 * turn. speak(ArrayList...) splits and stores the items, and speechLoop speaks the next one under
 * the utterance ID "speechLoop". The listener's onDone then either ends the run, waits out the
 * pause through timeFuncs, or speaks the next item. The items, loop position, pause and list
 * listener are fields shared between these calls, so starting a new list resets them.
 */
package com.renvenex.util;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;

public class TTS implements	TextToSpeech.OnInitListener,
							TextToSpeech.OnUtteranceCompletedListener
{
	private static final int INITIALIZING = 1;
	public TextToSpeech mTts = null;
	private TTSInterface callback;
	private static final String LOG_TAG = "TTS";
	
	private static final int STOPPED = 0;
	private static final int STARTED = 2;

	/**
	 * STOPPED before startup or after a failed init, INITIALIZING while the engine connects,
	 * STARTED after a successful onInit; isReady lets speech through only in STARTED.
	 */
	private int state = STOPPED;
	private String startupCallbackId = "";
	private timeFuncs timeFuncs = new timeFuncs();
	private textFuncs textFuncs = new textFuncs();
	
	/**
	 * Passed unchanged to mOnEventListener when an utterance whose ID is not "speechLoop"
	 * finishes.
	 */
	private EventObject e;
	private OnEventListener mOnEventListener;
	
	private speechArrayListener speechArrayListenerItem;
	private ArrayList<String> speechArrayItems;
	/**
	 * Index of the next item speechLoop will speak; by the time onDone runs it already points past
	 * the item just spoken.
	 */
	private Integer currentSpeechItemCount = 0;
	/**
	 * Pause between list items, handed to timeFuncs; a value of 0 or less makes onDone speak the
	 * next item at once.
	 */
	private Integer speechArrayPauseTime = 0;

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs TTS.
	 */
	private Handler myHandler = new Handler();
	
	/**
	 * Returns whether this TTS service is ready
	 * 
	 * @return
	 */
	private boolean isReady() {
		return this.state == STARTED;
	}
	
	/**
	 * startup
	 */
	public void startup(Context ctxt) {
		// Only the first call creates an engine. Until onInit reports back, the state stays
		// INITIALIZING and speak calls are logged and dropped.
		if (mTts == null) {
			this.startupCallbackId = "0";
			this.state = INITIALIZING;
			this.mTts = new TextToSpeech(ctxt, this);
		}
	}
	
	/**
	 * Strips out non-readable characters 
	 * @param original
	 * @return
	 */
	public String stripUnspeakableCharacters(String original) {
		// Keeps only ASCII letters, digits and whitespace, so "It's 5:30!" becomes "Its 530";
		// accented letters are removed as well.
		return original.replaceAll("[^A-Za-z0-9\\s]", "");
	}
	/**
	 * speak
	 * 
	 * @param text
	 * @param utterenceId
	 */
	public void speak (String text, String utterenceId) {
        if (this.isReady()) {
        	try {
	        	HashMap<String,String> params = new HashMap<String,String>();
	        	params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utterenceId);
	            // QUEUE_ADD appends after anything already queued instead of cutting it off; the
	            // utterance ID in params is the value the progress listener later receives.
	            this.mTts.speak(text, TextToSpeech.QUEUE_ADD, params);
        	}catch(Exception e) {
        		logging.output(e);
        	}
        }else { 
        	logging.output("TTS Service is not available");
        }
	}
	
	/**
	 * speak
	 * 
	 * @param text
	 */
	public void speak(String text)
    {
		this.speak(text, "0");
    }
	

	public void speak(ArrayList<String> speechArray, Integer pauseTime, Handler myHandler, speechArrayListener listener) {
		logging.output("Beginning speech loop!");
		this.speechArrayListenerItem = listener;
		// Splitting up front means speechLoop and onDone only ever count and index the stored
		// pieces.
		this.speechArrayItems = this.fixLongSpeechArray(speechArray);
		this.currentSpeechItemCount = 0;
		this.speechArrayPauseTime = pauseTime;
		
		speechArrayListenerItem.onStart();
		
		// A fresh timeFuncs on this class's own handler; clearIntervals and the pause in onDone
		// both use this instance.
		this.timeFuncs = new timeFuncs(this.myHandler);
		// The list must yield at least one piece, because speechLoop reads the current index (0)
		// straight away.
		this.speechLoop();
		
	}
	
	public ArrayList<String> fixLongSpeechArray(ArrayList<String> speechArray) {
		ArrayList<String> splitSpeechArray = new ArrayList<String>();
		for(Integer x=0; x<speechArray.size(); x++) {
			String item = speechArray.get(x);
			// Each item becomes the pieces splitStringByLength returns for a length of 700,
			// appended in order.
			ArrayList<String> itemArr = this.textFuncs.splitStringByLength(item, 700);
			for(Integer y=0; y<itemArr.size(); y++) {
				splitSpeechArray.add(itemArr.get(y));
			}
		}
		logging.output(splitSpeechArray.toString());
		return splitSpeechArray;
	}
	
	public void speechLoop() {
		
		logging.output("RUNNING THE SPEECH LOOP");
		String currentItem = this.speechArrayItems.get(this.currentSpeechItemCount);
		
		this.speak(currentItem, "speechLoop");
		
		// Incremented after queuing, so onDone compares how many pieces have been spoken against
		// the size.
		this.currentSpeechItemCount++;
		
	}
	/**
	 * Completion is handled by utteranceProgressListener
	 */
	public void onUtteranceCompleted(String utterenceId)
	{
	}

	/**
	 * Stop speaking
	 */
	public void stopSpeach() {
		// Stops the pause tracker first, then stops the engine only if it has started.
		this.clearIntervals();
		if(this.isReady()) {
			this.mTts.stop();
        }
	}
	
	/**
	 * Clear all intervals
	 */
	public void clearIntervals()
	{
		this.timeFuncs.stopIntervalTracker();
	}
	
	
	public void onInit (int code) {
		logging.output("ONINIT HAS BEEN CALLED!!");
		// Only on SUCCESS are the listeners attached; any code other than SUCCESS or ERROR leaves
		// the state unchanged.
		if (code == TextToSpeech.SUCCESS) {
			logging.output("AND THE SPEECH IS A SUCCESS");
            this.state = STARTED;
            this.mTts.setOnUtteranceCompletedListener(this);
            
   		 	// List playback advances only through this listener's onDone; without it speechLoop
   		 	// would speak just the first item.
   		 	mTts.setOnUtteranceProgressListener(utteranceProgressListener);
        }
        else if (code == TextToSpeech.ERROR) {
            this.state = STOPPED;
            logging.output("ERROR setting up speech : code:"+code);
        }
	}
	
	
	public void onDestroy()
    {
        if (this.mTts != null)
        {
            this.mTts.shutdown();
        }
    }
	
	 UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
		    @Override
		    public void onStart(String utteranceId) {
		    	logging.output("onStart ( utteranceId :"+utteranceId+" ) ");
		    }

		    @Override
		    public void onDone(String utteranceId) {
		    	logging.output("onDone ( utteranceId :"+utteranceId+" ) ");
		    	// Loop items are recognised by their fixed utterance ID; any other ID goes to the
		    	// event listener instead.
		    	if(utteranceId.equals("speechLoop")) {
		    		logging.output("In the speech loop: count= "+currentSpeechItemCount.toString()+", size = "+speechArrayItems.size());
		    		
		    		// With two pieces, the first onDone sees 1 < 2 and moves on, and the second
		    		// sees 2 >= 2 and reports completion.
		    		if(currentSpeechItemCount >= speechArrayItems.size()) {
						speechArrayListenerItem.onComplete();
		    		}else {
		    			
		    				// wait for the pause time before speaking the next item
		    				if(speechArrayPauseTime > 0) {
		    					speechArrayListenerItem.onPauseStart();
		    					
		    				
		    					// When the pause ends, onTimerComplete reports onPauseEnd and
		    					// calls speechLoop for the next piece.
		    					timeFuncs.addTimeListener(new timeFuncs.timeFuncsInterface() {
			    					public void onInterval() {
			    						logging.output("Should be no interval");
			    					}
			    					public void onTimerComplete() {
			    						logging.output("TIMER IS COMPLETED!!");
			    						speechArrayListenerItem.onPauseEnd();
			    						speechLoop();
			    					}
		    					});
		    					logging.output("TIMER IS STARTED!!");
		    					
		    					timeFuncs.performActionAtInterval(0L, speechArrayPauseTime);
		    				} else {
		    					speechLoop();
		    				}
		    		}
		    	}else {
		    		logging.output("In the regular event doing things!!");
		    		mOnEventListener.onEvent(e);
		    	}
		    }

		    @Override
		    public void onError(String utteranceId) {
		    	logging.output("onError ( utteranceId :"+utteranceId+" ) ");
		    }
		};
		

	public void addOnEventListener(OnEventListener listener) {
		this.mOnEventListener = listener;
	}
	
    public void doEvent() {
        Log.d("renvenex","DOING IT NOW!!!");
    }
    
    void onEvent () {
		this.callback.onUtteranceComplete();
	}
	
    public interface OnEventListener {
        public void onEvent(EventObject ev);
    }
    /**
     * Hooks for a list run: onStart before the first piece, onPauseStart and onPauseEnd around
     * each pause, and onComplete after the last piece.
     */
    public interface speechArrayListener {
    	public void onStart();
    	public void onComplete();
    	public void onPauseStart();
    	public void onPauseEnd();
	}
}
