package com.selvinor.urdukeyboard.Keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvinor.urdukeyboard.Database.DBHandler;
import com.selvinor.urdukeyboard.HTTPClient.HttpClientAdapter;
import com.selvinor.urdukeyboard.Model.FontFitTextView;
import com.selvinor.urdukeyboard.Model.GlobalConstants;
import com.selvinor.urdukeyboard.Model.GlobalScope;
import com.selvinor.urdukeyboard.Model.Preferences;
import com.selvinor.urdukeyboard.Model.ReadTxt;
import com.selvinor.urdukeyboard.R;
import com.selvinor.urdukeyboard.Spellchecker.JazzySpellChecker;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class InputBoard extends InputMethodService implements SpellCheckerSession.SpellCheckerSessionListener {

    public InputBoardView mInputboardView;

    private Map<String, String> dictPredictionWordList;
    private Map<String, String> dictEmojiCorrectionList;
    private ArrayList<String> arrDictionaryKeys;
    private ArrayList<String> arrDictionaryVals;

    private boolean isRepaceMode;

    private ArrayList<FontFitTextView> arrTxvPredictions;
    private ImageView btnDeletePrediction;

    private JazzySpellChecker jazzySpellChecker;
    private SpellCheckerSession session;

    private DBHandler db;

    private String sLastDictionaryChangedTimeStamp;

    public static boolean replaceSpaceWithSpeicalSign;

    private ArrayList<String> savedPredictions;

    private String savedLastWord;

    private  Map<String, JSONArray> mapUrduPredictions;

    private int currentPredictionWordIndex;

    private String[] arrOperatingWords;

    private String postedString;

    public static Handler UIHandler;

    static
    {
        UIHandler = new Handler(Looper.getMainLooper());
    }

    public static void runOnUiThread(Runnable runnable)
    {
        UIHandler.post(runnable);
    }

    @Override
    public View onCreateInputView() {
        GlobalScope.preferences = new Preferences(getApplicationContext());
        InputBoardView inputboardView = null;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            inputboardView = (InputBoardView) getLayoutInflater().inflate(R.layout.input_board_landscape, null);
            inputboardView.isLandscape = true;
        }
        else {
            inputboardView = (InputBoardView) getLayoutInflater().inflate(R.layout.input_board, null);
            inputboardView.isLandscape = false;
        }
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                InputStream iS = null;
                try {
                    iS = getAssets().open("txt/dictionary.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Reader reader = new InputStreamReader(iS);
                jazzySpellChecker = new JazzySpellChecker(reader);
            }
        });
        db = new DBHandler(getApplicationContext());
        inputboardView.touchBegunFromIndex = -1;
        inputboardView.setOnCharacterEnteredListener(new OnCharacterEnteredListener() {
            @Override
            public void characterEntered(String character) {
                if (character.equals("\n"))
                {
                    int imeOptions = getCurrentInputEditorInfo().imeOptions ;
                    switch (imeOptions&(EditorInfo.IME_MASK_ACTION| EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                        case EditorInfo.IME_ACTION_NEXT:
                            getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_NEXT);
                            break;
                        case EditorInfo.IME_ACTION_SEND:
                            getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_SEND);
                            break;
                        case EditorInfo.IME_ACTION_GO:
                            getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_GO);
                            break;
                        case EditorInfo.IME_ACTION_SEARCH:
                            getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                            break;
                        default:
                            insertText("\n");
                            break;
                    }
                }
                else
                    insertText(character);
            }
        });

        inputboardView.setOnBackspacePressedListener(new OnBackspacePressedListener() {
            @Override
            public void backspacePressed(boolean isLongClick) {
                if (isLongClick)
                    delete_last_character();
                else
                    keepDelete();
            }
        });
        // Apply the selected keyboard to the input view.
        mInputboardView = inputboardView;
        arrTxvPredictions = new ArrayList<>();
        arrTxvPredictions.add(mInputboardView.txvPrediction1);
        arrTxvPredictions.add(mInputboardView.txvPrediction2);
        arrTxvPredictions.add(mInputboardView.txvPrediction3);

        initialBannerForStartingSentence();

        sLastDictionaryChangedTimeStamp = GlobalScope.preferences.getStringValue(GlobalConstants.sLastDictionaryChangedTimeStamp, "0");

        setInitialDictionary();

        setTapEventOnPredictionLabels();

        mInputboardView.txvTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    if (currentPredictionWordIndex == arrOperatingWords.length - 1)
                    {
                        mInputboardView.lltPredictionBanner2.setVisibility(View.GONE);
                        mInputboardView.lltPredictionBanner.setVisibility(View.VISIBLE);
                        return true;
                    }
                    currentPredictionWordIndex++;
                    showUrduPredictions();
                }
                return true;
            }
        });

        mInputboardView.switchUrduPrediction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                GlobalScope.preferences.setIntValue(GlobalConstants.sUrduPredictionSaveKey, isChecked ? 0 : 1);
                if (isChecked)
                {
                    mInputboardView.nStartingTransliteration = getAllTextFromInputField().length();
                }
            }
        });

        isRepaceMode = false;

        return  inputboardView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        if (mInputboardView == null || db == null || jazzySpellChecker == null)
            return;
        output("StartInput - " + mInputboardView.touchBegunFromIndex);
        mInputboardView.touchBegunFromIndex = -1;
        updateBanner();

        if (mInputboardView.nQWERTY != 0 || mInputboardView.nShiftStatus != 0)
        {
            mInputboardView.nQWERTY = 0;
            mInputboardView.nShiftStatus = 0;
            mInputboardView.loadQWERTYView();
        }

        int variation = attribute.inputType & EditorInfo.TYPE_MASK_VARIATION;

        Boolean isPassword = variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
                variation == InputType.TYPE_TEXT_VARIATION_URI;
        if(isPassword)
            mInputboardView.keyboardType = 2;
        else
            mInputboardView.keyboardType = 0;


        Boolean isEmail = variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
        if (isEmail)
            mInputboardView.keyboardType = 1;

        mInputboardView.switchSpaceKeySets();

        setKeyboardImeOptions();
        mInputboardView.setReturnKeyProperties();

        if(mInputboardView.lltPredictionBanner2 != null) {
            mInputboardView.lltPredictionBanner2.setVisibility(View.GONE);
            mInputboardView.lltPredictionBanner.setVisibility(View.VISIBLE);
        }
    }

    private void setKeyboardImeOptions()
    {
        EditorInfo ei = getCurrentInputEditorInfo();
        int imeOptions = ei.imeOptions;
        switch (imeOptions&(EditorInfo.IME_MASK_ACTION| EditorInfo.IME_FLAG_NO_ENTER_ACTION))
        {
            case EditorInfo.IME_ACTION_SEARCH:
                mInputboardView.imeOption = EditorInfo.IME_ACTION_SEARCH;
                break;
            case EditorInfo.IME_ACTION_GO:
                mInputboardView.imeOption = EditorInfo.IME_ACTION_GO;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                mInputboardView.imeOption = EditorInfo.IME_ACTION_NEXT;
                break;
            case EditorInfo.IME_ACTION_SEND:
                mInputboardView.imeOption = EditorInfo.IME_ACTION_SEND;
                break;
            default:
                mInputboardView.imeOption = EditorInfo.IME_ACTION_UNSPECIFIED;
                break;
        }
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();

        if (GlobalScope.preferences == null || dictPredictionWordList == null)
            return;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                GlobalScope.preferences.setStringDictionary(GlobalConstants.WORDLIST_KEY, dictPredictionWordList);
            }
        });
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        if (mInputboardView == null || db == null)
            return;
        output("onWindowShown - " + mInputboardView.touchBegunFromIndex);
        mInputboardView.touchBegunFromIndex = -1;

        setKeyboardImeOptions();

        mInputboardView.setReturnKeyProperties();

        addDeletePredictionButton();
        updateBanner();

        String newerTimeStamp = GlobalScope.preferences.getStringValue(GlobalConstants.sLastDictionaryChangedTimeStamp, "0");
        if (!newerTimeStamp.equals(sLastDictionaryChangedTimeStamp)) {
            // dictionary has been changed, needs to reload again from preferences
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    setUpdatedDictionary();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (session != null)
            session.close();
    }

    private void output(String message){
        Log.e("+++++", message);
    }

    private void setTapEventOnPredictionLabels() {
        for (int i = 0; i < arrTxvPredictions.size(); i++) {
            arrTxvPredictions.get(i).setOnTouchListener(touchListenerForPredictionLabels);
        }
    }

    View pressedView;

    Timer timer;
    MyTimerTask myTimerTask;

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            InputBoard.this.longPressedPredictionLabel(pressedView);
            pressedView = null;
        }
    };

    private View.OnTouchListener touchListenerForPredictionLabels = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            FontFitTextView txvPredictionLabel = (FontFitTextView)v;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedView = v;
                startTimer();
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (pressedView != null) {
                    pressedView = null;
                    cancelTimer();
                    tappedOnPredictionLabel(txvPredictionLabel);
                }
            }

            return true;
        }
    };

    private void longPressedPredictionLabel(View view){
        if (view != null)
        {
            FontFitTextView txvPrediction = (FontFitTextView) view;
            String sWord = txvPrediction.getText().toString()
                    .toLowerCase();
            if (sWord.equals(""))
                return;
            else {
                // check where to show the delete button

                String currentTypedString = getAllTextFromInputField().toLowerCase();
                if (currentTypedString.trim().length() == 0)
                    return;
                else if (currentTypedString.substring(currentTypedString.length() - 1).equals(" ")) {
                    ArrayList<String> arrLastThreeWords = getLastThreeWords(currentTypedString);
                    // one word prediction
                    if (arrLastThreeWords.size() >= 1) {

                        String prediction = db.getPredictionFor(arrLastThreeWords.get(0), "onewordprediction");

                        if (prediction.length() > 0) {
                            // if prediction does exist in jsonarray

                            JSONArray jsonArr = null;
                            try {
                                jsonArr = new JSONArray(prediction);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            ArrayList<String> arr = new ArrayList<String>();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                try {
                                    arr.add(jsonArr.getString(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (arr.contains(sWord)) {
                                addDeleteButton(txvPrediction);
                            }
                        }
                    }
                    // two word prediction
                    if (arrLastThreeWords.size() >= 2) {
                        String sLastTwoWord = arrLastThreeWords.get(1) + " " + arrLastThreeWords.get(0);

                        String prediction = db.getPredictionFor(sLastTwoWord, "twowordprediction");

                        if (prediction.length() > 0) {
                            // if prediction does exist in jsonarray

                            JSONArray jsonArr = null;
                            try {
                                jsonArr = new JSONArray(prediction);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            ArrayList<String> arr = new ArrayList<String>();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                try {
                                    arr.add(jsonArr.getString(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (arr.contains(sWord)) {
                                addDeleteButton(txvPrediction);
                            }
                        }
                    }
                } else {
                    // word from the prediction dictionary

                    if (dictPredictionWordList.get(sWord) != null) {
                        addDeleteButton(txvPrediction);
                    }
                }
            }
        }
    }

    private void addDeleteButton(FontFitTextView txvPrediction){

        if (btnDeletePrediction.getParent() != null)
            ((ViewGroup) btnDeletePrediction.getParent()).removeView(btnDeletePrediction);
        btnDeletePrediction.setTag(txvPrediction.getTag().toString());
        ((ViewGroup) txvPrediction.getParent()).addView(btnDeletePrediction);
    }

    private void startTimer() {
        //set a new Timer
        cancelTimer();

        timer = new Timer();

        //initialize the TimerTask's job
        myTimerTask = new MyTimerTask();

        timer.schedule(myTimerTask, 1000, 1000000);
    }

    //Timer is canceled here
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            //sending empty message
            InputBoard.this.mHandler.obtainMessage().sendToTarget();
        }
    }

    private void tappedOnPredictionLabel(FontFitTextView txvPredictionLabel) {
        String sWord = txvPredictionLabel.getText().toString();
        if (sWord.equals(""))
            return;
        if (txvPredictionLabel.getTag().equals("0") && sWord.substring(0, 1).equals("\""))
            sWord = sWord.substring(1, sWord.length() - 1);
        String sTypedString = getAllTextFromInputField();
        int nLength = sTypedString.length();
        if (nLength == 0 || sTypedString.charAt(nLength - 1) == '\n')
            isRepaceMode = false;
        if (isRepaceMode)
            replaceWordsInDocumentProxyWithLastWord(
                    sTypedString,
                    this.getLastWord(sTypedString),
                    sWord + " "
            );
        else
            pureInsertText(sWord + " ", false);
        replaceSpaceWithSpeicalSign = true;

        updateBanner();

        mInputboardView.nShiftStatus = 1;
        mInputboardView.convertAllUpercaseKeysToLowercaseOne();
    }

    private void setInitialDictionary() {
        setUpdatedDictionary();

        dictEmojiCorrectionList = GlobalScope.preferences.getStringDictionary(GlobalConstants.EMOJICORRECTIONLIST_KEY, new HashMap<String, String>());
        if (dictEmojiCorrectionList.size() == 0) {
            // if there is no value in preferences, must read from file
            ReadTxt readTxt = new ReadTxt(this);
            dictEmojiCorrectionList = readTxt.getEmojiCorrectionList();

            GlobalScope.preferences.setStringDictionary(GlobalConstants.EMOJICORRECTIONLIST_KEY, dictEmojiCorrectionList);
        }
    }

    private void setUpdatedDictionary() {
        dictPredictionWordList = GlobalScope.preferences.getStringDictionary(GlobalConstants.WORDLIST_KEY, new HashMap<String, String>());

        if (dictPredictionWordList.size() == 0 ) {
            // if there is no value in preferences, must read from file
            ReadTxt readTxt = new ReadTxt(this);
            dictPredictionWordList = readTxt.getWordList();
        }

        // Get shortcuts
        arrDictionaryKeys = GlobalScope.preferences.getListString(GlobalConstants.SHOURTCUT_KEY);
        if (arrDictionaryKeys.size() == 0) {
            arrDictionaryKeys = new ArrayList<>();
            arrDictionaryVals = new ArrayList<>();
        }
        else {
            arrDictionaryVals = GlobalScope.preferences.getListString(GlobalConstants.DICTIONARY_VAL);
            // change all keys into lowercase first
            for (int i = 0 ; i < arrDictionaryKeys.size(); i++){
                arrDictionaryKeys.set(i, arrDictionaryKeys.get(i).toLowerCase());
            }
        }
    }

    private boolean isPeriodsForEndingWord(String text) {
        if (text.equals(" ") || text.equals(",") || text.equals(":") || text.equals("-"))
            return true;
        return false;
    }

    private boolean isPeriodsForNeedingBackspaceEvent(String text) {
        if (text.equals(".") || text.equals(",") || text.equals("!") || text.equals("?") || text.equals(";") || text.equals(":") || text.equals("}") || text.equals(")") || text.equals("-"))
            return true;

        return false;
    }

    private boolean isSentenceEndSymbol(String text) {
        if (text.equals("!") || text.equals("?") || text.equals("."))
            return true;

        return false;
    }

    private boolean isPeriodsForEndingSentence(String text){
        if (text.equals(".") || text.equals("!") || text.equals("?") || text.equals("\n") || text.equals("\n\n") || text.equals("\n\n\n") || text.equals("\n\n\n\n"))
            return true;

        return false;
    }

    public String getCapitalizedString(String text) {
        if (text == null) {
            return "";
        }
        if (text.length() <= 1) {
            return text.toUpperCase();
        }

        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public boolean isWordCapitalized(String sWord) {
        if (sWord.length() < 0)
            return false;
        String sAnotherWord = getCapitalizedString(sWord);
        return sWord.equals(sAnotherWord);
    }

    private void replaceWordsInDocumentProxyWithLastWord(String totalInputText, String lastWord ,String newWord) {

        String wordToBeAddedInTheRest = "";
        if (!totalInputText.equals("")){
            int index = totalInputText.lastIndexOf(lastWord);
            wordToBeAddedInTheRest = totalInputText.substring(index + lastWord.length());
            getCurrentInputConnection().deleteSurroundingText(totalInputText.length() - index, 0);
        }
        pureInsertText(newWord, false);
        if (!totalInputText.equals(""))
            pureInsertText(wordToBeAddedInTheRest, false);
    }

    public String getAllTextFromInputField() {
        CharSequence stringTextbeforeCursor;
        if (getCurrentInputConnection() == null)
            stringTextbeforeCursor = null;
        else
            stringTextbeforeCursor = getCurrentInputConnection().getTextBeforeCursor(10000, 0);

        if (stringTextbeforeCursor == null) {
            return "";
        }
        return stringTextbeforeCursor.toString();
    }

    public String getLastChar(String text) {
        if (text == null || text.equals(""))
            return "";

        return text.substring(text.length() - 1);
    }

    private String getLastWord(String sentence) {

        String lastWord = "";
        Pattern pattern = Pattern.compile("[^!?., \n]+");
        Matcher matcher = pattern.matcher(new StringBuilder(sentence).reverse());
        if (matcher.find()) {
            lastWord = matcher.group();
        } else
            lastWord = "";
        if (lastWord == null)
            return "";
        return new StringBuilder(lastWord).reverse().toString();
    }

    private String getLastTwoWord(String sentence) {
        String lastWord = "";
        String secondLastWord = "";
        Pattern pattern = Pattern.compile("[^!?., \n]+");
        Matcher matcher = pattern.matcher(new StringBuilder(sentence).reverse().toString());
        while (matcher.find()) {
            if (lastWord.length() == 0) {
                lastWord = new StringBuilder(matcher.group().toLowerCase()).reverse().toString();
            } else if (secondLastWord.length() == 0){
                secondLastWord = new StringBuilder(matcher.group().toLowerCase()).reverse().toString();
                break;
            }
        }
        if (lastWord.length() == 0 || secondLastWord.length() == 0)
            return "";
        return secondLastWord + " " + lastWord;
    }

    private ArrayList<String> getLastThreeWords(String sentence) {

        ArrayList<String> arr = new ArrayList<>();
        Pattern pattern = Pattern.compile("[^!?., \n]+");
        Matcher matcher = pattern.matcher(new StringBuilder(sentence).reverse());

        while (matcher.find()) {
            if (arr.size() < 3){
                String lastWord = matcher.group().toLowerCase();
                lastWord = new StringBuilder(lastWord).reverse().toString();
                arr.add(lastWord);
            } else {
                break;
            }
        }
        return arr;
    }

    private void delete_last_character2() {
        CharSequence selectedText = getCurrentInputConnection().getSelectedText(0);
        if (selectedText != null)
            output(selectedText.toString() + "is selected!!!!!");
       if (TextUtils.isEmpty(selectedText)) {

           String stringTextbeforeCursor = getLastChar(getAllTextFromInputField());
           if (stringTextbeforeCursor.length() == 0) { return; }
           if (stringTextbeforeCursor.charAt(0) > 1000){
               getCurrentInputConnection().deleteSurroundingText(2, 0);
           }else
               getCurrentInputConnection().deleteSurroundingText(1, 0);
       } else {
           getCurrentInputConnection().commitText("", 1);
       }
    }

    private void delete_last_character() {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_DEL));
    }

    private void keepDelete() {

        if(mInputboardView.lltPredictionBanner.getVisibility() == View.GONE)
        {
            mInputboardView.lltPredictionBanner.setVisibility(View.VISIBLE);
            mInputboardView.lltPredictionBanner2.setVisibility(View.GONE);
        }

        mInputboardView.nStartingTransliteration = 0;
        replaceSpaceWithSpeicalSign = false;
        String letterAboutToBeDeleted = getLastChar(getAllTextFromInputField());
        if (letterAboutToBeDeleted.length() > 0 && Character.isLetter(letterAboutToBeDeleted.charAt(0))) {
            if (isWordCapitalized(letterAboutToBeDeleted)){
                if (mInputboardView.nQWERTY == 0 && mInputboardView.nShiftStatus == 1){
                    mInputboardView.nShiftStatus = 0;
                    mInputboardView.convertAllLowercaseKeysToUpercaseOne();
                }
            } else if (mInputboardView.nShiftStatus != 1){
                mInputboardView.nShiftStatus = 1;
                mInputboardView.convertAllUpercaseKeysToLowercaseOne();
            }
        }
        delete_last_character();
        updateBanner();
    }

    private boolean shouldDeletePreviousCharacter(String text) {
        if (replaceSpaceWithSpeicalSign == true && isPeriodsForNeedingBackspaceEvent(text))
        {
            replaceSpaceWithSpeicalSign = false;
            // Deleted through the connection, in order before the sign: a key event would be
            // handled after the commit and delete the sign instead of the space.
            delete_last_character2();
            pureInsertText(text, false);
            if (isPeriodsForEndingSentence(text))
                initialBannerForStartingSentence();
            else if (isPeriodsForEndingWord(text))
                emptyBanners();
            return true;
        }
        replaceSpaceWithSpeicalSign = false;
        return false;
    }

    public class PredictComparator implements Comparator<String>
    {
        public int compare(String str1, String str2)
        {
            int compareResult = str1.length() > str2.length() ? 1: -1;

            if (str1.length() == str2.length()) {
                double d1 = Double.parseDouble(dictPredictionWordList.get(str1));
                double d2 = Double.parseDouble(dictPredictionWordList.get(str2));
                compareResult = d1 < d2 ? 1 : -1;
                if (d1 == d2) {
                    return str1.compareTo(str2);
                }
            }
            return compareResult;
        }
    }

    private ArrayList<String> filterArrayWithPredicateWord(Set<String> arrSource, String predicateWord)
    {
        ArrayList<String> arrFiltered = new ArrayList<>();
        int minL1 = 1000, minL2 = 1000;
        int minL = predicateWord.length();
        for(String element : arrSource)
        {
            int L = element.length();
            if(L > minL2 || minL >= L)
                continue;
            if(element.toLowerCase().startsWith(predicateWord))
            {
                if(L < minL1)
                {
                    minL2 = minL1;
                    minL1 = L;
                }
                arrFiltered.add(element);
            }
        }
        return arrFiltered;
    }

    private ArrayList<String> getSuggestionWords(String typedWord) {

        String firstPrediction = "\"" + typedWord + "\"";
        ArrayList<String> arrNormalPrediction = new ArrayList<>(Arrays.asList(firstPrediction, "", ""));

        String pureWord = "";
        boolean isOriginalWordCapitalized;
        for (int i = 0; i < typedWord.length(); i ++) {
            char currentChar = typedWord.charAt(i);
            if (Character.isLetter(currentChar))
                pureWord += currentChar;
        }

        if (pureWord.length() == 0){
            // does not need any predictions
            return arrNormalPrediction;
        }

        isOriginalWordCapitalized = isWordCapitalized(pureWord);

        String userInput = pureWord.toLowerCase();
        String secondPrediction = "";
        String thirdPrediction = "";
        if (arrDictionaryKeys.contains(userInput)) {
            // second prediction is shourt cut word
            secondPrediction = arrDictionaryVals.get(arrDictionaryKeys.indexOf(userInput));
            if (isOriginalWordCapitalized == true)
                secondPrediction = getCapitalizedString(secondPrediction);
            arrNormalPrediction.set(1, secondPrediction);
            // highlight the shortcut prediction
            mInputboardView.txvPrediction2.setTextColor(getResources().getColor(R.color.banner_active_foreground_color));
        } else {
            // typedword may be emoji correction
            mInputboardView.txvPrediction2.setTextColor(getResources().getColor(R.color.banner_foreground_color));
            thirdPrediction = dictEmojiCorrectionList.get(userInput);
            if (thirdPrediction == null)
                thirdPrediction = "";
            else
                arrNormalPrediction.set(2, thirdPrediction);

            // cannot be processed as shourtcut or emoji correction
            // any other words
            if (secondPrediction.equals("") == false && thirdPrediction.equals("") == false) {
                // if both of them exist, return them

            } else {
                // if any of them does not exist, complete it with normal prediction words from dictionary
                ArrayList<String> sortedMatches = filterArrayWithPredicateWord(dictPredictionWordList.keySet(), userInput);
                PredictComparator pcomparator = new PredictComparator();

                Collections.sort(sortedMatches, pcomparator);

                if (thirdPrediction.equals("") && userInput.length() >= 5){
                    for(int i = 0; i < sortedMatches.size(); i ++) {
                        String sWord = sortedMatches.get(i);

                        if (Double.parseDouble(dictPredictionWordList.get(sWord)) == GlobalConstants.SUPPER_PRIORITY_CONTACT){
                            thirdPrediction = sWord;
                            arrNormalPrediction.set(2, thirdPrediction);
                            break;
                        }
                    }
                }

                int index = 0;
                for (int i = 1; i < 3; i ++) {
                    if (arrNormalPrediction.get(i).equals("")) {
                        while(index < sortedMatches.size()) {
                            String sWord = sortedMatches.get(index ++);
                            String doubleString = dictPredictionWordList.get(sWord);
                            if (Double.parseDouble(doubleString) == GlobalConstants.SUPPER_PRIORITY_CONTACT || !(Double.parseDouble(doubleString) > 0))
                                continue;
                            if (isOriginalWordCapitalized == true)
                                sWord = getCapitalizedString(sWord);
                            if (typedWord.equals(sWord))    continue;
                            arrNormalPrediction.set(i, sWord);
                            break;
                        }
                    }
                }

                // comparing middle and last predictions because if they are same we just need same of them.
                secondPrediction = arrNormalPrediction.get(1);
                thirdPrediction = arrNormalPrediction.get(2);

                if (secondPrediction.toLowerCase().equals(thirdPrediction.toLowerCase())){
                    thirdPrediction = "";
                    arrNormalPrediction.set(2, thirdPrediction);
                }
                if (secondPrediction.equals("") && thirdPrediction.equals("") == false)
                {
                    secondPrediction = thirdPrediction;
                    arrNormalPrediction.set(1, secondPrediction);
                    arrNormalPrediction.set(2, "");
                }
            }
        }

        return arrNormalPrediction;
    }

    public void emptyBanners() {
        isRepaceMode = false;
        mInputboardView.txvPrediction1.setText("");
        mInputboardView.txvPrediction2.setText("");
        mInputboardView.txvPrediction3.setText("");

        mInputboardView.txvPrediction2.setTextColor(getResources().getColor(R.color.banner_foreground_color));
    }

    private void initialBannerForStartingSentence() {
        isRepaceMode = false;
        mInputboardView.txvPrediction1.setText("I");
        mInputboardView.txvPrediction2.setText("The");
        mInputboardView.txvPrediction3.setText("I am");
        mInputboardView.txvPrediction2.setTextColor(getResources().getColor(R.color.banner_foreground_color));
    }

    private void showNextWordPredictions(ArrayList<String> arrPredictions) {
        isRepaceMode = false;
        arrPredictions = new ArrayList<>(new LinkedHashSet<String>(arrPredictions));
        if (arrPredictions.size() > 0) mInputboardView.txvPrediction1.setText(arrPredictions.get(0));
        if (arrPredictions.size() > 1) mInputboardView.txvPrediction2.setText(arrPredictions.get(1));
        if (arrPredictions.size() > 2) mInputboardView.txvPrediction3.setText(arrPredictions.get(2));
    }

    private void initialBannerForStartingWord(String currentTypedString) {
        emptyBanners();

        ArrayList<String> arrTotalPredictions = new ArrayList<>();

        String sLastTwoWord = getLastTwoWord(currentTypedString).toLowerCase();
        if (sLastTwoWord.length() > 0) {

            String prediction = db.getPredictionFor(sLastTwoWord, "twowordprediction");
            if (prediction.length() > 0) {
                // if prediction does exist in jsonarray
                try {
                    JSONArray jsonArr = new JSONArray(prediction);

                    for (int i = 0; i < jsonArr.length(); i++) {
                        try {
                            arrTotalPredictions.add(jsonArr.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            arrTotalPredictions.add("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (arrTotalPredictions.size() >= 3)
            showNextWordPredictions(arrTotalPredictions);
        else {
            String sLastWord = getLastWord(currentTypedString).toLowerCase();
            if (sLastWord.length() > 0) {

                String prediction = db.getPredictionFor(sLastWord, "onewordprediction");

                if (prediction.length() > 0) {
                    // if prediction does exist in jsonarray
                    try {
                        JSONArray jsonArr = new JSONArray(prediction);

                        for (int i = 0; i < jsonArr.length(); i++) {
                            try {
                                arrTotalPredictions.add(jsonArr.getString(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                arrTotalPredictions.add("");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            showNextWordPredictions(arrTotalPredictions);
        }
    }

    private void realUpdateBanner() {
        if (mInputboardView == null || arrDictionaryKeys == null)
            return;
        if (mInputboardView.keyboardType == null)
            mInputboardView.keyboardType = 0;
        if (mInputboardView.keyboardType == 2){
            emptyBanners();
            return;
        }
        if (btnDeletePrediction != null && btnDeletePrediction.getParent() != null)
            ((ViewGroup) btnDeletePrediction.getParent()).removeView(btnDeletePrediction);

        if (mInputboardView.rltQWERTY.getVisibility() == View.GONE)
            return;

        String currentTypedString = getAllTextFromInputField();
        String sLastWord = getLastWord(currentTypedString);

        if (currentTypedString.trim().length() == 0) {
            initialBannerForStartingSentence();
            mInputboardView.convertAllLowercaseKeysToUpercaseOne();
            mInputboardView.nShiftStatus = 0;
        }
        else if (currentTypedString.substring(currentTypedString.length() - 1).equals(" ")) {
            initialBannerForStartingWord(currentTypedString);
        }
        else {
            emptyBanners();
            ArrayList<String> arrPredictedWords = getSuggestionWords(sLastWord);

            showOnlyPredictions(arrPredictedWords);

            if (GlobalScope.preferences.getIntValue(GlobalConstants.sAutoCorrectDisabled, 0) == 0
                    && dictEmojiCorrectionList.containsKey(sLastWord.toLowerCase()) == false
                    && dictPredictionWordList.containsKey(sLastWord.toLowerCase()) == false
                    && sLastWord.length() >= 4)
            {
                savedPredictions = arrPredictedWords;
                savedLastWord = sLastWord;
                fetchSuggstionsFor(sLastWord);
            }
        }

    }

    private void updateBanner(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                realUpdateBanner();
            }
        });
    }

    private void showOnlyPredictions(ArrayList<String> arrPredictedWords){
        isRepaceMode = true;
        if (arrPredictedWords.size() >= 3)
            mInputboardView.txvPrediction3.setText(arrPredictedWords.get(2));
        if (arrPredictedWords.size() >= 2)
            mInputboardView.txvPrediction2.setText(arrPredictedWords.get(1));
        if (arrPredictedWords.size() >= 1)
            mInputboardView.txvPrediction1.setText(arrPredictedWords.get(0));
    }

    private void showUrduPredictions(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInputboardView.rltTransliterations.removeAllViews();
                if (currentPredictionWordIndex >= arrOperatingWords.length) return;

                JSONArray arrPredictions = mapUrduPredictions.get(arrOperatingWords[currentPredictionWordIndex]);

                if (arrPredictions == null || arrPredictions.length() == 0) return;

                try {
                    mInputboardView.txvTarget.setText(arrPredictions.get(0) + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                int cellPredictionWidth = getWidthOfScreen()/4;

                int cellPredictionHeight = (int)getResources().getDimension(R.dimen.keyboard_banner_height);

                int n = arrPredictions.length(); // number predictions to be shown

                int x1 = cellPredictionWidth*(n - 1); // total width of the prediction cells
                int x2 = (int)(getWidthOfScreen()*0.8); // 80% of screen width
                int x3 = x1 > x2 ? x1 : x2; // select maximum value between x1 and x2
                String prediction;
                for (int i = 1; i < n; i ++){
                    // all of preditions created programmatically and added on rltTransliterations in keyboard view
                    final FontFitTextView txvPrediction = new FontFitTextView(getApplicationContext());
                    txvPrediction.setLayoutParams(getLayout(x3 - cellPredictionWidth*i, 0, cellPredictionWidth, cellPredictionHeight));
                    try {
                        prediction = (String) arrPredictions.get(i);
                        txvPrediction.setText(prediction);
                        txvPrediction.setTextColor(Color.DKGRAY);
                        txvPrediction.setBackgroundColor(Color.TRANSPARENT);
                        txvPrediction.setTypeface(mInputboardView.mainFont);
                        txvPrediction.setGravity(Gravity.CENTER);
                        txvPrediction.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                                    // The current word is the one followed by just the phrase's later words.
                                    String typedWord = getAllTextFromInputField();
                                    Matcher currentWord = Pattern.compile("(?<!\\S)" + Pattern.quote(mInputboardView.txvTarget.getText().toString())
                                            + "(?=(\\s+\\S+){" + (arrOperatingWords.length - 1 - currentPredictionWordIndex) + "}\\s*$)").matcher(typedWord);
                                    if (currentWord.find()) {
                                        getCurrentInputConnection().deleteSurroundingText(typedWord.length() - currentWord.start(), 0);
                                        pureInsertText(txvPrediction.getText() + typedWord.substring(currentWord.end()), false);
                                    }

                                    if (currentPredictionWordIndex == arrOperatingWords.length - 1)
                                    {
                                        // all of predictions are taped
                                        mInputboardView.lltPredictionBanner.setVisibility(View.VISIBLE);
                                        mInputboardView.lltPredictionBanner2.setVisibility(View.GONE);
                                        return true;
                                    }

                                    currentPredictionWordIndex++;
                                    showUrduPredictions();
                                }
                                return true;
                            }
                        });

                        mInputboardView.rltTransliterations.addView(txvPrediction);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                mInputboardView.rltTransliterations.getLayoutParams().width = x1;
                mInputboardView.lltPredictionBanner.setVisibility(View.GONE);
                mInputboardView.lltPredictionBanner2.setVisibility(View.VISIBLE);

                final ViewTreeObserver vto =  mInputboardView.hscvTransliteration.getViewTreeObserver();

                // scroll view view has been render
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mInputboardView.hscvTransliteration.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mInputboardView.hscvTransliteration.scrollTo(x1-x2, 0);
                    }
                });
            }
        });
    }

    private void pureInsertText(String text, boolean applyAutoCorrenct) {
        getCurrentInputConnection().commitText(text, 1);
    }

    private boolean isSpecialChar(char c){
        String sSpecialChars = "/*!@#$%^&*()\"{}'-_[]|\\?/<>,." + "\n";
        if (sSpecialChars.contains(String.valueOf(c)))
            return true;
        return false;
    }

    private void insertText(String text) {

        if(mInputboardView.lltPredictionBanner.getVisibility() == View.GONE)
        {
            mInputboardView.lltPredictionBanner.setVisibility(View.VISIBLE);
            mInputboardView.lltPredictionBanner2.setVisibility(View.GONE);
        }

        if (shouldDeletePreviousCharacter(text))
            return;

        pureInsertText(text, false);
        updateBanner();

        if (text.equals(" ") || text.equals("\n"))
        {
            if (GlobalScope.preferences.getIntValue(GlobalConstants.sUrduPredictionSaveKey, 0) == 0
                    && (mInputboardView.keyboardType == null || mInputboardView.keyboardType != 2))
            {
                String typedWord = getAllTextFromInputField();
                int nLength = typedWord.length();
                String nonConvertedString = "";
                for (int i = nLength - 1; i >= mInputboardView.nStartingTransliteration; i --)
                {
                    char c = typedWord.charAt(i);
                    if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c != ' ') && !isSpecialChar(c))
                    {
                        break;
                    }
                    if (i == mInputboardView.nStartingTransliteration || (i > 0 && (typedWord.charAt(i - 1) == ' ' || typedWord.charAt(i - 1) == '\n')))
                    {
                        nonConvertedString = typedWord.substring(i);
                    }
                }

                output("transliteration source length: " + nonConvertedString.length());

                postedString = nonConvertedString;

                final String finalNonConvertedString = nonConvertedString;

                final Thread insertThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        HttpClientAdapter httpClientAdapter = new HttpClientAdapter();
                        try {
                            mapUrduPredictions = httpClientAdapter.sendPost(finalNonConvertedString.replace("\n", " "));

                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        if (mapUrduPredictions.isEmpty() || postedString.equals("")
                                || !getAllTextFromInputField().equals(typedWord)) return;
                        String convertedString = postedString;
                        String[] tokens = convertedString.split("[\\n\\s]+");

                        for(int i = 0 ; i < tokens.length ; i ++) {

                            String replacement = tokens[i];
                            try {
                                JSONArray arr = mapUrduPredictions.get(tokens[i]);
                                if (arr == null) continue;
                                if (arr.length() > 0)
                                    replacement = (String)arr.get(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Whole words only, so a word inside a longer one stays.
                            convertedString = convertedString.replaceAll("(?<!\\S)" + Pattern.quote(tokens[i]) + "(?!\\S)", Matcher.quoteReplacement(replacement));
                        }

                        arrOperatingWords = tokens;

                        currentPredictionWordIndex = 0;

                        showUrduPredictions();

                        output("typedWord length : " + typedWord.length());
                        output("finalNonConvertedString length : " + finalNonConvertedString.length());
                        output("convertedString length : " + convertedString.length());

                        // replace the transliterated text with convertedString
                        replaceWordsInDocumentProxyWithLastWord(typedWord, finalNonConvertedString, convertedString);

                        mInputboardView.nStartingTransliteration = 0;
                    }
                });

                insertThread.start();
            }
            else
                postedString = "";
        }
    }

    private boolean hasOnlyEnglishLetters(String str) {
        for (char c : str.toCharArray()) {
            if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
                return false;
            }
        }
        return true;
    }

    private void fetchSuggstionsFor(final String input) {
        TextServicesManager tsm = (TextServicesManager) getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);

        Locale currentLocale = getResources().getConfiguration().locale;
        output(currentLocale.toString());

        if (session == null)
            session = tsm.newSpellCheckerSession(null, null, this, true);
        if (session != null) {
            TextInfo txtInfo = new TextInfo(input);
            TextInfo[] txtInfos = { txtInfo };
            session.getSentenceSuggestions(txtInfos, 5);
        } else {
            Log.e("Warnning:", "Couldn't obtain the spell checker service.");
            if (jazzySpellChecker != null){
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<String> arrCorrected = jazzySpellChecker.getSuggestions(input);
                        boolean wasCapitalized = isWordCapitalized(savedLastWord);

                        int j = 0;
                        for (int i = 0; i < savedPredictions.size(); i++) {
                            if (savedPredictions.get(i).equals("")) {
                                while (j < arrCorrected.size()) {
                                    if (!savedPredictions.contains(arrCorrected.get(j))) {
                                        savedPredictions.set(i, wasCapitalized ? getCapitalizedString(arrCorrected.get(j)) : arrCorrected.get(j));
                                        j++;
                                        break;
                                    }
                                    j++;
                                }
                            }
                        }
                        output(arrCorrected.toString());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showOnlyPredictions(savedPredictions);
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {
        if (results.length > 0) {
            if (results[0].getSuggestionsCount() > 0) {
                results[0].getSuggestionAt(0);
            }
        }
    }

    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results){
        ArrayList<String> arrCorrected = new ArrayList<>();
        for (SentenceSuggestionsInfo result : results){
            int n = result.getSuggestionsCount();
            for(int i = 0 ; i < n; i ++){
                int m = result.getSuggestionsInfoAt(i).getSuggestionsCount();
                for (int k = 0; k < m ; k ++){
                    arrCorrected.add(result.getSuggestionsInfoAt(i).getSuggestionAt(k));
                }
            }
        }

        output("-----" + arrCorrected.size() + "");

        int j = 0;
        for (int i = 0; i < savedPredictions.size(); i ++) {
            if (savedPredictions.get(i).equals("")) {
                while (j < arrCorrected.size()) {
                    if (!savedPredictions.contains(arrCorrected.get(j))) {
                        savedPredictions.set(i, arrCorrected.get(j++));
                        break;
                    }
                    j++;
                }
            }
        }

        showOnlyPredictions(savedPredictions);
    }

    public int dp2px(int dp) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    private int getWidthOfScreen(){
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    private void addDeletePredictionButton(){
        int size = dp2px(20);
        int gap = dp2px(3);
        int w = getWidthOfScreen()/3 - 1;
        RelativeLayout.LayoutParams frame = getLayout(w - gap - size, gap , size, size);

        if (btnDeletePrediction != null && btnDeletePrediction.getParent() != null)
            ((ViewGroup) btnDeletePrediction.getParent()).removeView(btnDeletePrediction);
        btnDeletePrediction = new ImageView(getApplicationContext());
        btnDeletePrediction.setLayoutParams(frame);
        btnDeletePrediction.setImageResource(R.drawable.delete_prediction);

        btnDeletePrediction.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    final FontFitTextView txvPrediction = arrTxvPredictions.get(Integer.parseInt(view.getTag().toString()));
                    final String sPrediction = txvPrediction.getText().toString().toLowerCase();

                    final String currentTypedString = getAllTextFromInputField().toLowerCase();
                    if (currentTypedString.trim().length() == 0)
                        return true;
                    else if (currentTypedString.substring(currentTypedString.length() - 1).equals(" ")) {
                        ArrayList<String> arrLastThreeWords = getLastThreeWords(currentTypedString);
                        // delete one word prediction
                        if (arrLastThreeWords.size() >= 1){

                            String prediction = db.getPredictionFor(arrLastThreeWords.get(0), "onewordprediction");

                            if (prediction.length() > 0){
                                // if prediction does exist in jsonarray

                                JSONArray jsonArr = null;
                                try {
                                    jsonArr = new JSONArray(prediction);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                ArrayList<String> arr = new ArrayList<>();
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    try {
                                        arr.add(jsonArr.getString(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (arr.contains(sPrediction)){
                                    arr.remove(sPrediction);
                                    db.updatePrediction(arrLastThreeWords.get(0),
                                            new JSONArray(arr).toString(),
                                            "onewordprediction");

                                    updateBanner();
                                }
                            }
                        }
                        // delete two word pridiction
                        if (arrLastThreeWords.size() >= 2){
                            String sLastTwoWord = arrLastThreeWords.get(1) + " " + arrLastThreeWords.get(0);
                            String prediction = db.getPredictionFor(sLastTwoWord, "twowordprediction");
                            if (prediction.length() > 0){
                                // if prediction does exist in jsonarray
                                JSONArray jsonArr = null;
                                try {
                                    jsonArr = new JSONArray(prediction);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                ArrayList<String> arr = new ArrayList<>();
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    try {
                                        arr.add(jsonArr.getString(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (arr.contains(sPrediction)){
                                    arr.remove(sPrediction);
                                    db.updatePrediction(sLastTwoWord,
                                            new JSONArray(arr).toString(),
                                            "twowordprediction");

                                    updateBanner();
                                }
                            }
                        }
                    } else {
                        // delete the word from the prediction dictionary
                        if (dictPredictionWordList.get(sPrediction) != null){
                            dictPredictionWordList.remove(sPrediction);
                            txvPrediction.setText("");
                            updateBanner();
                        }
                    }
                }
                return true;
            }
        });
    }

    private RelativeLayout.LayoutParams getLayout(int fMarginLeft, int fMarginTop, int fWidth, int fHeight) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(fMarginLeft, fMarginTop, 0, 0);
        params.width = fWidth;
        params.height = fHeight;
        return params;
    }

}
