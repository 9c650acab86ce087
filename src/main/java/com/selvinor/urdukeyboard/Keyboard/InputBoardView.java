/*
 * Implements an on-screen keyboard view with three key-pad layouts (letters, digits, signs) placed
 * by absolute pixel positions, plus a horizontally scrolling emoji grid whose recents column is
 * ordered by use counts stored in preferences. onFinishInflate finds the inflated child views,
 * derives spacing from the display size, then builds the key pad, the emoji category bar and the
 * emoji grid in that order. Every key-pad key forwards its touches to one key-pad handler, which
 * converts them to key-pad coordinates and runs touchesBegan, touchesMoved and touchesEnded; these
 * hit-test the tagged key views, show previews and long-press popups, and report text through
 * OnCharacterEnteredListener and deletions through OnBackspacePressedListener. Two java.util.Timer
 * objects drive backspace repeat and the long-press popup, and their tasks post to Handlers so the
 * resulting work runs on the handler's thread.
 */
package com.selvinor.urdukeyboard.Keyboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.selvinor.urdukeyboard.Model.Emoji;
import com.selvinor.urdukeyboard.Model.FontFitTextView;
import com.selvinor.urdukeyboard.Model.GlobalConstants;
import com.selvinor.urdukeyboard.Model.GlobalScope;
import com.selvinor.urdukeyboard.Model.KeyboardTheme;
import com.selvinor.urdukeyboard.Model.KeyboardVariable;
import com.selvinor.urdukeyboard.Model.Preferences;
import com.selvinor.urdukeyboard.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared state ties the parts together: nQWERTY picks the key-pad layout, nShiftStatus the letter
 * case, and arrChildViews is the hit-test list that has to be rebuilt whenever the key pad is
 * rebuilt. Both listener fields have to be set before any key is released or any emoji tapped,
 * because the handlers call them directly.
 */
public class InputBoardView extends RelativeLayout {

    /**
     * Time of the last logged step; printTimeDifference logs the milliseconds since it and then
     * resets it, and every key-pad ACTION_UP also resets it before touchesEnded runs.
     */
    private long lastRecordedTimeStamp = 0;
    /**
     * Release time of the previous shift tap; a second release less than 500 ms after it turns on
     * caps lock (nShiftStatus 2).
     */
    private long lastClickedShiftKeyTimeStamp = 0;
    /**
     * Release time of the previous space tap; a release on any other key resets it to 0, so only
     * two space taps in a row are compared against the 300 ms window.
     */
    private long lastClickedSpaceKeyTimeStamp = 0;

    AudioManager am;

    /**
     * Layout index that was showing before a layout or emoji key was pressed, or -1 when no such
     * switch is pending; touchesEnded uses it to either keep the new layout or go back to this
     * one.
     */
    public int touchBegunFromIndex;

    private MyTimerTask myTimerTask;
    private Timer timer;
    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * constructs the view, so deletions triggered from the Timer's background thread are delivered
     * on that thread. Each message from MyTimerTask performs one repeated delete, and passing true
     * marks it as a repeat rather than a single tap.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sound();
            mOnBackspacePressedListener.backspacePressed(true);
        }
    };

    private LongPressKeyTimerTask longPressKeyTimerTask;
    private Timer longPressKeyTimerStarter;
    /**
     * Receives the message from LongPressKeyTimerTask and opens the extended-character popup for
     * btnLongTappedKey. The key's current label has to be a key of dictExtendedKeyInfo;
     * touchesBegan checks that before starting the timer. The list is copied into an array because
     * showCharacterPreviews takes String[], and the key's own label is passed as the default so
     * the popup counts as extended.
     */
    public Handler mLongPressKeyTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String keyLabel = btnLongTappedKey.getText().toString();
            ArrayList<String> arr = keyboardVariable.dictExtendedKeyInfo.get(keyLabel);
            String[] arrExtendedKeyLabels = new String[arr.size()];
            arrExtendedKeyLabels = arr.toArray(arrExtendedKeyLabels);

            showCharacterPreviews((RelativeLayout.LayoutParams) btnLongTappedKey.getLayoutParams(), arrExtendedKeyLabels, keyLabel);
        }
    };

    /**
     * Runs on the Timer's thread and does no UI work itself; it only posts an empty message so
     * mHandler performs the delete.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Runs on the long-press Timer's thread once the delay has passed and hands the work to
     * mLongPressKeyTimerHandler.
     */
    class LongPressKeyTimerTask extends TimerTask {
        @Override
        public void run() {
            mLongPressKeyTimerHandler.obtainMessage().sendToTarget();
        }
    }


    /**
     * Bound to the main looper, so runOnUiThread can be called from any thread; the runnable is
     * always queued, never run inline, even when the caller is already on the main thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        UIHandler.post(runnable);
    }


    public HorizontalScrollView hscvTransliteration;
    public LinearLayout lltPredictionBanner2;
    public LinearLayout lltPredictionBanner;
    public FontFitTextView txvPrediction1;
    public FontFitTextView txvPrediction2;
    public FontFitTextView txvPrediction3;
    public FontFitTextView txvTarget;
    public Switch switchUrduPrediction;
    public RelativeLayout rltTransliterations;
    public int nStartingTransliteration;
    private View alphaView;
    /**
     * Opacity for a pressed special key; alphaView remembers which view was dimmed so the next
     * move or release can restore full opacity.
     */
    private float TAPPED_ALPHA = (float) 0.3;
    /**
     * One transparent drawable shared as the background of every key button and emoji cell; the
     * visible key face is a separate view added beneath each button.
     */
    GradientDrawable shape;

    public RelativeLayout rltQWERTY;
    public RelativeLayout inputView;
    /**
     * Key-pad layout read by loadQWERTYView: 0 letters, 1 digits and punctuation, 2 signs; any
     * other value leaves the key pad empty.
     */
    public int nQWERTY;

    /**
     * Emoji grid shape and the category currently in view; rows and columns depend on whether the
     * display is wider than tall when the grid is set up.
     */
    public int nRows, nColumns, nCurrentEmojiCategory;
    /**
     * Pixel size of one emoji cell, set by arrangeEmojiProperties; the grid positions and the
     * scroll listener both divide or multiply by it.
     */
    public int gridviewWidth, gridviewHeight;

    private HorizontalScrollView hscvEmojis;


    /**
     * Size of the label strip inside currentCharacterPreviewLayer; createPath computes it and
     * showCharacterPreviews divides its width among the labels.
     */
    private RelativeLayout.LayoutParams framePopupKeys;
    /**
     * Pixel spacing set by setKeyLayoutParameters; every layout builder and key factory reads
     * these, so that method has to run before the first loadQWERTYView.
     */
    private int fLeftPadding, fTopPadding, fVerticalSpace, fHorizontalSpace;

    /**
     * True while the popup offers alternatives rather than a plain preview of the pressed key;
     * while it is set, moves and the release choose from the popup instead of entering the key
     * under the finger.
     */
    private boolean isExtendedPreviewMode = false;
    KeyboardVariable keyboardVariable;
    /**
     * Editor action supplied by the host; setReturnKeyProperties turns it into the return key's
     * label and color. keyboardType 1 selects the email key set in switchSpaceKeySets.
     */
    public Integer imeOption;
    /**
     * Fixed at construction from the configuration orientation; selects the landscape dimension
     * resources and the smaller font sizes.
     */
    public boolean isLandscape;
    public Integer keyboardType;

    /**
     * Running tag for character keys, restarted at 0 on every key-pad rebuild. These non-negative
     * tags separate character keys from special keys, whose GlobalConstants tags are handled in
     * the tag < 0 branches of the touch handlers.
     */
    private int nthKeyTag;
    /**
     * Number of grid cells that are laid out; it leaves out the blank spacer column after the last
     * category.
     */
    public int nTotalCell;
    private RelativeLayout rltEmojiContents;
    private Context inputViewContext;
    public KeyboardTheme theme;
    public Typeface mainFont;
    private OnCharacterEnteredListener mOnCharacterEnteredListener;
    private OnBackspacePressedListener mOnBackspacePressedListener;
    private RelativeLayout rltEmojis;
    private RelativeLayout rltBottomBar;
    private TextView txvEmojiPackageName;

    private RelativeLayout rltKeyPad;
    /**
     * Space, dot and email keys together with their face views, kept as fields so
     * switchSpaceKeySets can show one set and hide the other as a pair.
     */
    public Button btnNormalSpaceKey, btnEmailSpaceKey, btnDotKey, btnEmailKey;
    public TextView txvNormalSpaceKey, txvEmailSpaceKey, txvDotKey, txvEmailKey;
    /**
     * The return key and its face are kept so setReturnKeyProperties can relabel and recolor them
     * after the key pad is built.
     */
    private Button btnReturnKey;
    private TextView txvReturnKeyBackground;
    /**
     * Key-pad position of the top-left corner of the key where each touch began, keyed by that
     * key's tag; adding it to event coordinates translates them from the key's own frame into
     * key-pad coordinates.
     */
    private Map<String, Integer> mapStartPointX;
    private Map<String, Integer> mapStartPointY;
    private ArrayList<Button> arrEmojiButtons;
    private ArrayList<ImageView> arrEmojiBottomButtons;

    /**
     * Popup container that createPath adds to inputView and hideCharacterPreviews removes; it is
     * created once and reused for every preview.
     */
    private RelativeLayout currentCharacterPreviewLayer;
    /**
     * Layout params of the key the current preview belongs to; touchesMoved compares against it so
     * the preview is not rebuilt while the finger stays on the same key.
     */
    private RelativeLayout.LayoutParams currentCharacterPreviewParentFrame;

    /**
     * Only records the context and the orientation; everything that needs child views waits for
     * onFinishInflate, because inflated children do not exist yet in the constructor.
     */
    public InputBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inputViewContext = context;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
    }


    @Override
    protected void onFinishInflate() {

        // Preferences have to exist before the steps below read emoji usage, saved recents, the
        // prediction switch and the first-run flag.
        GlobalScope.preferences = new Preferences(inputViewContext);

        // Order matters: initialAppData creates keyboardVariable, theme and mainFont used by every
        // later step; getAllEmojis fills arrRegularEmojis for arrangeEmojiProperties;
        // arrangeUIComponents finds the containers and setKeyLayoutParameters sets the spacing
        // before loadQWERTYView builds keys; loadAllEmojis needs the cell list and cell sizes from
        // arrangeEmojiProperties.
        initialAppData();
        getAllEmojis();
        arrangeUIComponents();
        setKeyLayoutParameters();
        loadQWERTYView();
        loadEmojiBottomView();
        arrangeEmojiProperties();

        loadAllEmojis();

    }

    /**
     * Creates the shared model objects and drawables. The landscape font reduction of 3 changes
     * theme.nFontSize, which every key factory reads, so it has to happen before any key is built;
     * the preview layer gets its popup color and rounded corners once here.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initialAppData() {

        nStartingTransliteration = 0;

        keyboardVariable = new KeyboardVariable();
        theme = new KeyboardTheme();

        if (isLandscape) {
            theme.nFontSize = theme.nFontSize - 3;
        }

        arrCurrentCharacterPreviewLabels = new ArrayList<>();
        mapStartPointX = new HashMap<>();
        mapStartPointY = new HashMap<>();

        am = (AudioManager) inputViewContext.getSystemService(Context.AUDIO_SERVICE);

        currentCharacterPreviewLayer = new RelativeLayout(inputViewContext);
        GradientDrawable shapeLocal = new GradientDrawable();
        shapeLocal.setColor(hex2Rgb(theme.sPopupKeyBackgroundColorCode));
        shapeLocal.setCornerRadius(dp2px(theme.nBorderRadius));
        currentCharacterPreviewLayer.setBackground(shapeLocal);

        shape = new GradientDrawable();
        shape.setColor(Color.TRANSPARENT);

        mainFont = Typeface.createFromAsset(inputViewContext.getAssets(), theme.sFontName);

        // -1 means no temporary layout switch is pending.
        touchBegunFromIndex = -1;

    }

    /**
     * Upper-cases every character key label in place and refreshes the shift icon from
     * theme.arrShiftKeyBackgrounds at index nShiftStatus, so nShiftStatus must already hold the
     * new state before the call. Labels without case, such as digits, stay the same; touchesEnded
     * calls this when the state becomes 0 or 2.
     */
    public void convertAllLowercaseKeysToUpercaseOne() {
        for (int i = 0; i < arrBtnAlphabeticKeys.size(); i++) {
            Button btnKey = arrBtnAlphabeticKeys.get(i);
            String sKeyLabel = btnKey.getText().toString().toUpperCase();
            btnKey.setText(sKeyLabel);
        }
        btnShift.setImageResource(inputViewContext.getResources().getIdentifier(theme.arrShiftKeyBackgrounds.get(nShiftStatus), "drawable", inputViewContext.getPackageName()));
    }

    /**
     * Lower-case counterpart, called when nShiftStatus becomes 1, the state in which touchesEnded
     * enters letters in lower case.
     */
    public void convertAllUpercaseKeysToLowercaseOne() {
        for (int i = 0; i < arrBtnAlphabeticKeys.size(); i++) {
            Button btnKey = arrBtnAlphabeticKeys.get(i);
            String sKeyLabel = btnKey.getText().toString().toLowerCase();
            btnKey.setText(sKeyLabel);
        }
        btnShift.setImageResource(inputViewContext.getResources().getIdentifier(theme.arrShiftKeyBackgrounds.get(nShiftStatus), "drawable", inputViewContext.getPackageName()));
    }

    /**
     * Per-category emoji lists after filtering; index 0 holds the recents category and is never
     * filtered.
     */
    private ArrayList<ArrayList<String>> arrRegularEmojis;
    /**
     * Cell list for the whole scrollable grid in column-major order: cell i sits in row i % nRows
     * and column i / nRows, and spacer cells carry nEmojiIndex -1.
     */
    private ArrayList<Emoji> arrEmojiInfos;
    /**
     * Recent emojis in descending use-count order, saved under RECENT_EMOJIS; only the first
     * arrDefaultRecentEmojis.size() entries are drawn, though the list can grow past that.
     */
    private ArrayList<String> arrRecent;
    private ArrayList<Button> arrRecentEmojiKeys;

    /**
     * First column of each category in the grid; used to scroll to a category and to find which
     * category is under the current scroll position.
     */
    private ArrayList<Integer> arrPosx;

    /**
     * Lays the categories side by side into one column-major cell list, each followed by a blank
     * column, records each category's first column, sizes the cells, and finally puts the recents
     * into the first cells.
     */
    private void arrangeEmojiProperties() {

        arrPosx = new ArrayList<>();


        arrEmojiInfos = new ArrayList<>();
        Integer sum = 0;
        // Rows and columns follow the current display dimensions, while the cell height below
        // follows isLandscape as fixed at construction.
        nRows = getWidthOfScreen() > getHeightOfScreen() ? 3 : 5;
        nColumns = getWidthOfScreen() > getHeightOfScreen() ? 15 : 9;

        if (isLandscape) {
            // Cell height is the keyboard height less two banner heights, split over the rows,
            // with the fraction dropped by the cast.
            gridviewHeight = (int) ((getResources().getDimension(R.dimen.keyboard_height2) - (getResources().getDimension(R.dimen.keyboard_banner_height2) * 2)) / nRows);
        } else {
            gridviewHeight = (int) ((getResources().getDimension(R.dimen.keyboard_height) - (getResources().getDimension(R.dimen.keyboard_banner_height) * 2)) / nRows);
        }
        // Example: a 1080 px wide display with 9 columns gives 120 px cells.
        gridviewWidth = getWidthOfScreen() / nColumns;

        for (int i = 0; i < keyboardVariable.arrEmojiCategoryNames.size(); i++) {
            // The category's first column is recorded before its width is added to the running
            // total.
            arrPosx.add(sum);

            ArrayList<String> arrCategoryEmojis = arrRegularEmojis.get(i);
            Integer count = arrCategoryEmojis.size();
            // Columns are rounded up; example: in portrait nRows is 5, so 12 emojis need 2 full
            // columns plus 1 for the remainder, and the added blank column makes 4 columns (20
            // cells, 12 filled, 8 blank) before the next category starts.
            Integer columns = count / nRows + ((count % nRows == 0) ? 0 : 1);
            sum += columns + 1;

            // Fills every cell of the category's columns including the blank one; cells past count
            // become spacers with an empty string and index -1, which loadAllEmojis skips.
            for (int j = 0; j < (columns + 1) * nRows; j++) {
                Emoji emoji = new Emoji();
                emoji.nCategoryIndex = i;
                emoji.nEmojiIndex = (j < count) ? j : -1;
                if (j < count) emoji.sUnicode = arrCategoryEmojis.get(j);
                else emoji.sUnicode = "";
                arrEmojiInfos.add(emoji);
            }
        }

        // Leaves out the trailing blank column of the last category; example: categories of 4 and
        // 6 columns with nRows 5 give a sum of 10, so 9 columns or 45 cells are drawn.
        nTotalCell = (sum - 1) * nRows;

        // resetRecentEmojis has to run first so arrRecent holds enough entries for resetEmojiInfo
        // to copy by position.
        resetRecentEmojis();
        resetEmojiInfo();

    }

    /**
     * Overwrites the first cells of category 0 with the current recents, so the recents column
     * mirrors arrRecent. The Emoji objects are changed in place, which the click listeners created
     * in loadAllEmojis also see. Relies on category 0 having reserved at least that many cells and
     * on arrRecent holding at least that many entries.
     */
    private void resetEmojiInfo() {
        for (int i = 0; i < keyboardVariable.arrDefaultRecentEmojis.size(); i++) {
            Emoji emoji = arrEmojiInfos.get(i);
            emoji.sUnicode = arrRecent.get(i);
            emoji.nEmojiIndex = i;
            emoji.nCategoryIndex = 0;
            arrEmojiInfos.set(i, emoji);
        }
    }

    /**
     * Reloads the saved list so that, afterwards, arrRecent holds at least
     * arrDefaultRecentEmojis.size() entries; resetEmojiInfo and updateRecentEmojis index into it
     * by position.
     */
    private void resetRecentEmojis() {
        arrRecent = GlobalScope.preferences.getListString(GlobalConstants.RECENT_EMOJIS);

        Integer nRecentEmojiCount = keyboardVariable.arrDefaultRecentEmojis.size();

        // Pads from the front of the default list until it is full, skipping any already present.
        if (arrRecent.size() < nRecentEmojiCount) {
            for (int i = 0; arrRecent.size() < nRecentEmojiCount; i++) {
                if (!arrRecent.contains(keyboardVariable.arrDefaultRecentEmojis.get(i)))
                    arrRecent.add(keyboardVariable.arrDefaultRecentEmojis.get(i));
            }
        }
    }

    /**
     * Builds arrRegularEmojis for every category. Category 0 is copied whole; later categories
     * drop any emoji whose stored value under EMOJI_USAGE_PREFIX plus the emoji is exactly 1,
     * keeping the rest in their original order, and a missing value reads as 0 so the emoji is
     * kept.
     */
    void getAllEmojis() {

        arrRegularEmojis = new ArrayList<>();

        for (int i = 0; i < keyboardVariable.arrAllCategoryEmojis.size(); i++) {
            if (i == 0)
                arrRegularEmojis.add(keyboardVariable.arrAllCategoryEmojis.get(i));
            else {
                ArrayList<String> elements = new ArrayList<>();
                for (int j = 0; j < keyboardVariable.arrAllCategoryEmojis.get(i).size(); j++) {
                    if (GlobalScope.preferences.getIntValue(GlobalConstants.EMOJI_USAGE_PREFIX + keyboardVariable.arrAllCategoryEmojis.get(i).get(j), 0) != 1)
                        elements.add(keyboardVariable.arrAllCategoryEmojis.get(i).get(j));
                }
                arrRegularEmojis.add(elements);
            }
        }
    }

    /**
     * Relabels the recents buttons by position after a reorder: button i shows arrRecent entry i.
     */
    private void updateRecentEmojis() {
        for (int i = 0; i < arrRecentEmojiKeys.size(); i++) {
            Button txvEmojiKey = arrRecentEmojiKeys.get(i);
            txvEmojiKey.setText(arrRecent.get(i));
        }
    }

    /**
     * Hides the key pad, shows the emoji panel and scrolls to nCurrentEmojiCategory, which the
     * emoji key sets to 0 (recents) just before.
     */
    private void loadEmojiKeyboard() {
        rltQWERTY.setVisibility(GONE);
        rltEmojis.setVisibility(VISIBLE);

        loadithCategoryEmojis(nCurrentEmojiCategory);
    }

    /**
     * Shows the category name and swaps each bar icon between its active and plain asset, so only
     * the icon at index nth is drawn active.
     */
    private void resetEmojiCategoryIcons(int nth) {
        txvEmojiPackageName.setText(keyboardVariable.arrEmojiCategoryNames.get(nth));

        for (int i = 0; i < arrEmojiBottomButtons.size(); i++) {
            if (nth == i) {
                setAssetsImageDrawable(arrEmojiBottomButtons.get(i), "emoji_categories/" + keyboardVariable.arrEmojiCategoryImageNames.get(i) + "_active.png");
            } else {
                setAssetsImageDrawable(arrEmojiBottomButtons.get(i), "emoji_categories/" + keyboardVariable.arrEmojiCategoryImageNames.get(i) + ".png");
            }
        }
    }

    /**
     * Creates one Button per non-spacer cell at absolute grid positions inside rltEmojiContents. A
     * click enters the label; for cells outside the recents it also raises the emoji's use count,
     * adds it to arrRecent, sorts arrRecent by count, saves it and refreshes the recents column.
     */
    private void loadAllEmojis() {

        arrRecentEmojiKeys = new ArrayList<>();
        arrEmojiButtons = new ArrayList<>();

        for (int i = 0; i < nTotalCell; i++) {
            final Emoji emoji = arrEmojiInfos.get(i);
            if (emoji.nEmojiIndex == -1) continue;

            // Example: with nRows 5, cell 7 is row 2 of column 1.
            int r = i % nRows; //row
            int c = i / nRows; //column
            Button txvEmoji = new Button(inputViewContext);
            txvEmoji.setText(emoji.sUnicode);
            txvEmoji.setTextSize(25);
            txvEmoji.setSoundEffectsEnabled(false);
            // A null transformation keeps the emoji text as given instead of any all-caps
            // transformation the button style applies.
            txvEmoji.setTransformationMethod(null);
            txvEmoji.setPadding(0, 0, 0, 0);
            txvEmoji.setBackground(shape);

            RelativeLayout.LayoutParams paramEmoji = getLayout(gridviewWidth * c, gridviewHeight * r, gridviewWidth, gridviewHeight);

            txvEmoji.setLayoutParams(paramEmoji);
            txvEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String sButtonLabel = ((Button) view).getText().toString();

                    // Spacer cells never get a button, but an empty label would still be ignored
                    // here.
                    if (!sButtonLabel.equals("")) {
                        sound();

                        mOnCharacterEnteredListener.characterEntered(sButtonLabel);

                        if (emoji.nCategoryIndex == 0) { //if the user entered from recent column -> don't need to update the frequency
                            return;
                        }

                        // Use counts are stored under RECENTUSAGEPREFIX plus "." plus the emoji; a
                        // missing count reads as 0, so the first tap stores 1.
                        String sEmojiFrequencyRegisterKey = GlobalConstants.RECENTUSAGEPREFIX + "." + emoji.sUnicode;

                        GlobalScope.preferences.setIntValue(sEmojiFrequencyRegisterKey, (GlobalScope.preferences.getIntValue(sEmojiFrequencyRegisterKey, 0) + 1));
                        // A new emoji is appended at the end; the sort below moves it forward only
                        // if its count is higher than entries ahead of it.
                        if (!arrRecent.contains(emoji.sUnicode)) {
                            arrRecent.add(emoji.sUnicode);
                        }

                        // Descending sort by stored count: for each position i, any later entry
                        // with a higher count is swapped into i and becomes the new value to beat,
                        // so position i ends with the highest count from i onward. Example: counts
                        // [3, 1, 5] become [5, 1, 3] after i = 0 and [5, 3, 1] after i = 1. Equal
                        // counts are never swapped, so ties keep their order.
                        for (int i = 0; i < arrRecent.size(); i++) {
                            String emojiElement = arrRecent.get(i);
                            String stringKey1 = GlobalConstants.RECENTUSAGEPREFIX + "." + arrRecent.get(i);
                            int freq1 = GlobalScope.preferences.getIntValue(stringKey1, 0);

                            for (int j = i + 1; j < arrRecent.size(); j++) {
                                String stringKey2 = GlobalConstants.RECENTUSAGEPREFIX + "." + arrRecent.get(j);
                                int freq2 = GlobalScope.preferences.getIntValue(stringKey2, 0);

                                if (freq1 < freq2) {
                                    freq1 = freq2;
                                    emojiElement = arrRecent.get(i);
                                    arrRecent.set(i, arrRecent.get(j));
                                    arrRecent.set(j, emojiElement);
                                }
                            }
                        }
                        // Saves the whole reordered list, including entries past the displayed
                        // count.
                        GlobalScope.preferences.setListString(GlobalConstants.RECENT_EMOJIS, arrRecent);

                        // Copies the new leading entries into the recents cells, then relabels the
                        // recents buttons to match.
                        resetEmojiInfo();

                        updateRecentEmojis();
                    }

                }
            });
            rltEmojiContents.addView(txvEmoji);

            // Only cells with index below 50 are collected; spacer cells are skipped earlier, so
            // the list can hold fewer than 50 buttons.
            if (i < 50) arrEmojiButtons.add(txvEmoji);
            // Cells of category 0 are collected so updateRecentEmojis can relabel them by
            // position.
            if (emoji.nCategoryIndex == 0) arrRecentEmojiKeys.add(txvEmoji);
        }
    }


    /**
     * Marks the category active and scrolls the grid so its first column is at the left edge;
     * example: a first column of 4 with 120 px cells scrolls to x 480.
     */
    private void loadithCategoryEmojis(int nth) {
        resetEmojiCategoryIcons(nth);
        nCurrentEmojiCategory=nth;
        hscvEmojis.scrollTo(arrPosx.get(nth) * gridviewWidth, 0);
    }

    /**
     * Only the ABC tag has an action here: it shows the key pad again without rebuilding it, so
     * whichever layout was showing before the emoji panel comes back.
     */
    private void tappedOnEmojiKeyboardKeys(int nTag) {
        if (nTag == GlobalConstants.TAG_ABCKEY) {
            rltQWERTY.setVisibility(VISIBLE);
            rltEmojis.setVisibility(GONE);
        }
    }

    /**
     * Splits the width into equal slots: ABC in slot 0, one slot per category, delete in the last
     * slot. Example: 1080 px and 8 categories give 1080 / 10 = 108 px slots, with delete at x 972.
     */
    private void loadEmojiBottomView() {
        rltBottomBar.removeAllViews();
        arrEmojiBottomButtons = new ArrayList<>();
        int marginLeft = 0, marginTop = 0;
        int btnWidth, btnHeight;
        btnWidth = (getWidthOfScreen() - marginLeft) / (keyboardVariable.arrEmojiCategoryImageNames.size() + 2);
        btnHeight = (int) getResources().getDimension(R.dimen.keyboard_banner_height);
        if (isLandscape) {
            btnHeight = (int) getResources().getDimension(R.dimen.keyboard_banner_height2);
        }
        RelativeLayout.LayoutParams frame = getLayout(marginLeft, marginTop, btnWidth, btnHeight);

        ImageView btnABC = new ImageView(inputViewContext);
        btnABC.setLayoutParams(frame);
        setAssetsImageDrawable(btnABC, "emoji_categories/abc.png");
        btnABC.setTag(GlobalConstants.TAG_ABCKEY);
        // ABC uses the shared emoji-bar listener, which parses this tag on release.
        btnABC.setOnTouchListener(touchListenerForEmojiKeyboardButtons);
        rltBottomBar.addView(btnABC);

        for (int i = 0; i < keyboardVariable.arrEmojiCategoryImageNames.size(); i++) {
            frame = getLayout(marginLeft + (i + 1) * btnWidth, marginTop, btnWidth, btnHeight);
            ImageView btnCateg = new ImageView(inputViewContext);
            btnCateg.setLayoutParams(frame);
            // The listener below uses the captured index rather than this tag.
            btnCateg.setTag(i + "");
            setAssetsImageDrawable(btnCateg, "emoji_categories/" + keyboardVariable.arrEmojiCategoryImageNames.get(i) + ".png");
            final int finalI = i;
            btnCateg.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Switches category only on release; returning true consumes every event of
                    // the gesture at this view.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        loadithCategoryEmojis(finalI);
                    }
                    return true;
                }
            });
            rltBottomBar.addView(btnCateg);
            arrEmojiBottomButtons.add(btnCateg);
        }

        frame = getLayout(marginLeft + (keyboardVariable.arrEmojiCategoryImageNames.size() + 1) * btnWidth, marginTop, btnWidth, btnHeight);
        ImageView btnDelte = new ImageView(inputViewContext);
        setAssetsImageDrawable(btnDelte, "emoji_categories/delete.png");
        btnDelte.setLayoutParams(frame);
        // The emoji-bar delete reuses the key-pad backspace listeners: one delete on press, then
        // repeated deletes after a long click until release.
        btnDelte.setOnTouchListener(touchListenerForBackspaceKey);
        btnDelte.setOnLongClickListener(longClickListenerForBackspaceKey);
        rltBottomBar.addView(btnDelte);
    }


    ///////////////////////////////////////////    alphabetic Keyboard part    ////////////////////////////////////////////////////////

    private View.OnTouchListener touchListenerForEmojiKeyboardButtons = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Dims while pressed or dragged and restores on release; the key's action runs only on
            // ACTION_UP.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setAlpha(0.3f);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) { //drag OUT
                view.setAlpha(0.3f);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.setAlpha(1.0f);
                tappedOnEmojiKeyboardKeys(Integer.parseInt(view.getTag().toString()));
            }
            return true;
        }
    };

    /**
     * Rebuilds the key pad from scratch for the current nQWERTY. Tags restart at 0 so each layout
     * numbers its character keys from zero, and arrChildViews is recomputed last because the touch
     * handlers hit-test against it; skipping that step would leave them testing the removed views.
     */
    public void loadQWERTYView() {
        rltQWERTY.setVisibility(VISIBLE);
        rltEmojis.setVisibility(GONE);

        rltKeyPad.removeAllViews();

        rltQWERTY.getLayoutParams().width = getWidthOfScreen();

        nthKeyTag = 0;
        if (nQWERTY == 0) {
            loadAlphabeticalKeyboard();
        } else if (nQWERTY == 1) {
            loadNumberKeyboard();

        } else if (nQWERTY == 2) {
            loadSignKeyboard();

        }
        arrChildViews = getAllChildren(rltKeyPad);
    }

    /**
     * Returns only the direct children that have a tag other than TAG_SHADOW, which are the
     * touchable key buttons in the order they were added; untagged views and key faces are left
     * out, and every tag present has to parse as an int. A non-group view yields an empty list.
     */
    private ArrayList<View> getAllChildren(View v) {

        if (!(v instanceof ViewGroup)) {
            return new ArrayList<View>();
        }
        ArrayList<View> result = new ArrayList<View>();

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);
            if (child.getTag() != null && Integer.parseInt(child.getTag().toString()) != GlobalConstants.TAG_SHADOW)
                result.add(child);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadSignKeyboard() {
        ArrayList<String> arrRow1 = new ArrayList<>(Arrays.asList("~", "±", "×", "÷", "•", "°", "`", "´", "{", "}"));
        ArrayList<String> arrRow2 = new ArrayList<>(Arrays.asList("©", "£", "€", "^", "®", "¥", "_", "+", "[", "]"));
        ArrayList<String> arrRow3 = new ArrayList<>(Arrays.asList("¡", "<", ">", "¢", "|", "\\", "¿"));

        ArrayList<ArrayList<String>> arrKeys = new ArrayList<>(Arrays.asList(arrRow1, arrRow2, arrRow3));
        int nTotalHeight = (int) inputViewContext.getResources().getDimension(R.dimen.keyboard_content_height);
        if (isLandscape)
            nTotalHeight = (int) inputViewContext.getResources().getDimension(R.dimen.keyboard_content_height2);
        int nTotalWidth = getWidthOfScreen();

        // The height is shared by four rows, three of characters plus the bottom row; fLeftPadding
        // also serves as the bottom margin.
        int nKeyHeight = (nTotalHeight - fTopPadding - fLeftPadding - arrKeys.size() * fVerticalSpace) / (arrKeys.size() + 1);
        int nNormalKeyWidth = (nTotalWidth - fLeftPadding * 2 - (arrRow1.size() - 1) * fHorizontalSpace) / arrRow1.size();
        int nMarginTop = 0, nMarginLeft = 0, nHorizontalKeyPadding = 0;

        arrBtnAlphabeticKeys = new ArrayList<>();

        for (int r = 0; r < arrKeys.size(); r++) {
            ArrayList<String> arrRow = arrKeys.get(r);

            nHorizontalKeyPadding = (nTotalWidth - fHorizontalSpace * (arrRow.size() - 1) - arrRow.size() * nNormalKeyWidth) / 2;

            for (int i = 0; i < arrRow.size(); i++) {
                String sKeyLabel;

                // Only nShiftStatus 1 lower-cases labels, and sign glyphs without case are
                // unaffected by it.
                if (nShiftStatus != 1) sKeyLabel = arrRow.get(i);
                else sKeyLabel = arrRow.get(i).toLowerCase();

                nMarginLeft = nHorizontalKeyPadding + (fHorizontalSpace + nNormalKeyWidth) * i;
                nMarginTop = fTopPadding + (fVerticalSpace + nKeyHeight) * r;

                RelativeLayout.LayoutParams params = getLayout(nMarginLeft, nMarginTop, nNormalKeyWidth, nKeyHeight);
                addNormalKey(sKeyLabel, params, rltKeyPad);

            }
        }

        int nShiftKeyWidth = (nHorizontalKeyPadding + nNormalKeyWidth - fLeftPadding - fHorizontalSpace) / 2;
        int nShiftRightSpace = nHorizontalKeyPadding - fLeftPadding - nShiftKeyWidth;

        RelativeLayout.LayoutParams params = getLayout(fLeftPadding, nMarginTop, nShiftKeyWidth, nKeyHeight);
        add123Key(params, rltKeyPad);

        params = getLayout(nTotalWidth - nHorizontalKeyPadding + nShiftRightSpace, nMarginTop, nShiftKeyWidth, nKeyHeight);
        addDeleteKey(params, rltKeyPad);

        nMarginTop += fVerticalSpace + nKeyHeight;

        params = getLayout(fLeftPadding, nMarginTop, nShiftKeyWidth, nKeyHeight);
        addABCKey(params, rltKeyPad);

        params = getLayout(fLeftPadding + nShiftKeyWidth + fHorizontalSpace, nMarginTop, nShiftKeyWidth, nKeyHeight);
        addEmojiKey(params, rltKeyPad);

        params = getLayout(fLeftPadding + nShiftKeyWidth * 2 + fHorizontalSpace * 2, nMarginTop, nNormalKeyWidth, nKeyHeight);
        addCommaKey(params, rltKeyPad);

        int nReturnKeyWidth = nHorizontalKeyPadding - fHorizontalSpace - fLeftPadding;

        params = getLayout(fLeftPadding + nShiftKeyWidth * 2 + nNormalKeyWidth * 1 + fHorizontalSpace * 3, nMarginTop,
                nTotalWidth - fLeftPadding * 2 - nShiftKeyWidth * 2 - nNormalKeyWidth * 2 - nReturnKeyWidth - fHorizontalSpace * 5, nKeyHeight);
        addSpaceKey(params, rltKeyPad);

        params = getLayout(nTotalWidth - nReturnKeyWidth - nNormalKeyWidth - fLeftPadding - fHorizontalSpace, nMarginTop, nNormalKeyWidth, nKeyHeight);
        addDotKey(params, rltKeyPad);

        params = getLayout(nTotalWidth - nReturnKeyWidth - fLeftPadding, nMarginTop, nReturnKeyWidth, nKeyHeight);
        addReturnKey(params, rltKeyPad);

        //email

        params = getLayout(fLeftPadding + nShiftKeyWidth * 2 + nNormalKeyWidth * 1 + fHorizontalSpace * 3, nMarginTop,
                nTotalWidth - fLeftPadding * 2 - nShiftKeyWidth * 2 - nNormalKeyWidth * 3 - nReturnKeyWidth - fHorizontalSpace * 6, nKeyHeight);
        addEmailSpaceKey(params, rltKeyPad);

        params = getLayout(nTotalWidth - fLeftPadding - fHorizontalSpace * 2 - nReturnKeyWidth - nNormalKeyWidth * 2, nMarginTop, nNormalKeyWidth, nKeyHeight);
        addEmailKey(params, rltKeyPad);

        switchSpaceKeySets();
    }

    /**
     * Digit layout with the same geometry as the sign layout; the #+= key takes the place of 123
     * to the left of the third row, and ABC takes the bottom-left slot.
     */
    private void loadNumberKeyboard() {
        ArrayList<String> arrRow1 = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));
        ArrayList<String> arrRow2 = new ArrayList<>(Arrays.asList("@", "#", "$", "%", "&", "*", "-", "=", "(", ")"));
        ArrayList<String> arrRow3 = new ArrayList<>(Arrays.asList("!", "\"", "'", ":", ";", "/", "?"));

        ArrayList<ArrayList<String>> arrKeys = new ArrayList<>(Arrays.asList(arrRow1, arrRow2, arrRow3));
        int nTotalHeight = (int) inputViewContext.getResources().getDimension(R.dimen.keyboard_content_height);
        if (isLandscape)
            nTotalHeight = (int) inputViewContext.getResources().getDimension(R.dimen.keyboard_content_height2);
        int nTotalWidth = getWidthOfScreen();

        int nKeyHeight = (nTotalHeight - fTopPadding - fLeftPadding - arrKeys.size() * fVerticalSpace) / (arrKeys.size() + 1);
        int nNormalKeyWidth = (nTotalWidth - fLeftPadding * 2 - (arrRow1.size() - 1) * fHorizontalSpace) / arrRow1.size();
        int nMarginTop = 0, nMarginLeft = 0, nHorizontalKeyPadding = 0;

        arrBtnAlphabeticKeys = new ArrayList<>();

        for (int r = 0; r < arrKeys.size(); r++) {
            ArrayList<String> arrRow = arrKeys.get(r);

            nHorizontalKeyPadding = (nTotalWidth - fHorizontalSpace * (arrRow.size() - 1) - arrRow.size() * nNormalKeyWidth) / 2;

            for (int i = 0; i < arrRow.size(); i++) {
                String sKeyLabel;

                if (nShiftStatus != 1) sKeyLabel = arrRow.get(i);
                else sKeyLabel = arrRow.get(i).toLowerCase();

                nMarginLeft = nHorizontalKeyPadding + (fHorizontalSpace + nNormalKeyWidth) * i;
                nMarginTop = fTopPadding + (fVerticalSpace + nKeyHeight) * r;

                RelativeLayout.LayoutParams params = getLayout(nMarginLeft, nMarginTop, nNormalKeyWidth, nKeyHeight);
                addNormalKey(sKeyLabel, params, rltKeyPad);

            }
        }

        int nShiftKeyWidth = (nHorizontalKeyPadding + nNormalKeyWidth - fLeftPadding - fHorizontalSpace) / 2;
        int nShiftRightSpace = nHorizontalKeyPadding - fLeftPadding - nShiftKeyWidth;

        RelativeLayout.LayoutParams params = getLayout(fLeftPadding, nMarginTop, nShiftKeyWidth, nKeyHeight);
        addSymbolKey(params, rltKeyPad);

        params = getLayout(nTotalWidth - nHorizontalKeyPadding + nShiftRightSpace, nMarginTop, nShiftKeyWidth, nKeyHeight);
        addDeleteKey(params, rltKeyPad);

        nMarginTop += fVerticalSpace + nKeyHeight;

        params = getLayout(fLeftPadding, nMarginTop, nShiftKeyWidth, nKeyHeight);
        addABCKey(params, rltKeyPad);

        params = getLayout(fLeftPadding + nShiftKeyWidth + fHorizontalSpace, nMarginTop, nShiftKeyWidth, nKeyHeight);
        addEmojiKey(params, rltKeyPad);

        params = getLayout(fLeftPadding + nShiftKeyWidth * 2 + fHorizontalSpace * 2, nMarginTop, nNormalKeyWidth, nKeyHeight);
        addCommaKey(params, rltKeyPad);

        int nReturnKeyWidth = nHorizontalKeyPadding - fHorizontalSpace - fLeftPadding;

        params = getLayout(fLeftPadding + nShiftKeyWidth * 2 + nNormalKeyWidth * 1 + fHorizontalSpace * 3, nMarginTop,
                nTotalWidth - fLeftPadding * 2 - nShiftKeyWidth * 2 - nNormalKeyWidth * 2 - nReturnKeyWidth - fHorizontalSpace * 5, nKeyHeight);
        addSpaceKey(params, rltKeyPad);

        params = getLayout(nTotalWidth - nReturnKeyWidth - nNormalKeyWidth - fLeftPadding - fHorizontalSpace, nMarginTop, nNormalKeyWidth, nKeyHeight);
        addDotKey(params, rltKeyPad);

        params = getLayout(nTotalWidth - nReturnKeyWidth - fLeftPadding, nMarginTop, nReturnKeyWidth, nKeyHeight);
        addReturnKey(params, rltKeyPad);

        //email
        params = getLayout(fLeftPadding + nShiftKeyWidth * 2 + nNormalKeyWidth * 1 + fHorizontalSpace * 3, nMarginTop,
                nTotalWidth - fLeftPadding * 2 - nShiftKeyWidth * 2 - nNormalKeyWidth * 3 - nReturnKeyWidth - fHorizontalSpace * 6, nKeyHeight);
        addEmailSpaceKey(params, rltKeyPad);

        params = getLayout(nTotalWidth - fLeftPadding - fHorizontalSpace * 2 - nReturnKeyWidth - nNormalKeyWidth * 2, nMarginTop, nNormalKeyWidth, nKeyHeight);
        addEmailKey(params, rltKeyPad);

        switchSpaceKeySets();

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadAlphabeticalKeyboard() {
        ArrayList<String> arrRow1 = new ArrayList<>(Arrays.asList("Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"));
        ArrayList<String> arrRow2 = new ArrayList<>(Arrays.asList("A", "S", "D", "F", "G", "H", "J", "K", "L"));
        ArrayList<String> arrRow3 = new ArrayList<>(Arrays.asList("Z", "X", "C", "V", "B", "N", "M"));
        ArrayList<ArrayList<String>> arrKeys = new ArrayList<>(Arrays.asList(arrRow1, arrRow2, arrRow3));
        int nTotalHeight = (int) inputViewContext.getResources().getDimension(R.dimen.keyboard_content_height);
        if (isLandscape)
            nTotalHeight = (int) inputViewContext.getResources().getDimension(R.dimen.keyboard_content_height2);
        int nTotalWidth = getWidthOfScreen();

        // Example: a content height of 600 with top padding, bottom margin and row gaps all 20
        // gives (600 - 20 - 20 - 60) / 4 = 125 px per row.
        int nKeyHeight = (nTotalHeight - fTopPadding - fLeftPadding - arrKeys.size() * fVerticalSpace) / (arrKeys.size() + 1);
        // Key width comes from the 10-key first row, so every row uses the same key width.
        // Example: width 1080 with padding and gap 20 gives (1080 - 40 - 180) / 10 = 86 px.
        int nNormalKeyWidth = (nTotalWidth - fLeftPadding * 2 - (arrRow1.size() - 1) * fHorizontalSpace) / arrRow1.size();
        int nMarginTop = 0, nMarginLeft = 0, nHorizontalKeyPadding = 0;

        arrBtnAlphabeticKeys = new ArrayList<>();

        for (int r = 0; r < arrKeys.size(); r++) {
            ArrayList<String> arrRow = arrKeys.get(r);

            // Shorter rows are centred; after the loop this holds the third row's side margin,
            // which sizes the keys beside it. Example: 7 keys give (1080 - 120 - 602) / 2 = 179
            // px.
            nHorizontalKeyPadding = (nTotalWidth - fHorizontalSpace * (arrRow.size() - 1) - arrRow.size() * nNormalKeyWidth) / 2;

            for (int i = 0; i < arrRow.size(); i++) {
                String sKeyLabel;

                // nShiftStatus 1 is the state whose labels are lowercase; 0 and 2 show capitals.
                if (nShiftStatus != 1) sKeyLabel = arrRow.get(i);
                else sKeyLabel = arrRow.get(i).toLowerCase();

                nMarginLeft = nHorizontalKeyPadding + (fHorizontalSpace + nNormalKeyWidth) * i;
                // After the loop nMarginTop is the third row's top, where shift and delete are
                // placed.
                nMarginTop = fTopPadding + (fVerticalSpace + nKeyHeight) * r;

                RelativeLayout.LayoutParams params = getLayout(nMarginLeft, nMarginTop, nNormalKeyWidth, nKeyHeight);
                addNormalKey(sKeyLabel, params, rltKeyPad);

            }
        }

        // Shift fills the third row's left margin plus one key width, minus padding and gap,
        // halved: (179 + 86 - 20 - 20) / 2 = 112 px. Delete mirrors it, starting at 1080 - 179 +
        // 47 = 948 and ending at 1060, 20 px from the right edge.
        int nShiftKeyWidth = (nHorizontalKeyPadding + nNormalKeyWidth - fLeftPadding - fHorizontalSpace) / 2;
        int nShiftRightSpace = nHorizontalKeyPadding - fLeftPadding - nShiftKeyWidth;

        RelativeLayout.LayoutParams params = getLayout(fLeftPadding, nMarginTop, nShiftKeyWidth, nKeyHeight);
        addShiftKey(params, rltKeyPad);

        params = getLayout(nTotalWidth - nHorizontalKeyPadding + nShiftRightSpace, nMarginTop, nShiftKeyWidth, nKeyHeight);
        addDeleteKey(params, rltKeyPad);

        // Moves down to the bottom row.
        nMarginTop += fVerticalSpace + nKeyHeight;

        params = getLayout(fLeftPadding, nMarginTop, nShiftKeyWidth, nKeyHeight);
        add123Key(params, rltKeyPad);

        params = getLayout(fLeftPadding + nShiftKeyWidth + fHorizontalSpace, nMarginTop, nShiftKeyWidth, nKeyHeight);
        addEmojiKey(params, rltKeyPad);

        params = getLayout(fLeftPadding + nShiftKeyWidth * 2 + fHorizontalSpace * 2, nMarginTop, nNormalKeyWidth, nKeyHeight);
        addCommaKey(params, rltKeyPad);

        // Return is as wide as the third row's side margin less one gap and the padding: 179 - 20
        // - 20 = 139 px.
        int nReturnKeyWidth = nHorizontalKeyPadding - fHorizontalSpace - fLeftPadding;

        // Space takes what is left between comma and dot: 1080 - 40 - 224 - 172 - 139 - 100 = 405
        // px starting at x 390, so it ends at 795 and the dot starts after one gap at 815.
        params = getLayout(fLeftPadding + nShiftKeyWidth * 2 + nNormalKeyWidth * 1 + fHorizontalSpace * 3, nMarginTop,
                nTotalWidth - fLeftPadding * 2 - nShiftKeyWidth * 2 - nNormalKeyWidth * 2 - nReturnKeyWidth - fHorizontalSpace * 5, nKeyHeight);
        addSpaceKey(params, rltKeyPad);

        params = getLayout(nTotalWidth - nReturnKeyWidth - nNormalKeyWidth - fLeftPadding - fHorizontalSpace, nMarginTop, nNormalKeyWidth, nKeyHeight);
        addDotKey(params, rltKeyPad);

        params = getLayout(nTotalWidth - nReturnKeyWidth - fLeftPadding, nMarginTop, nReturnKeyWidth, nKeyHeight);
        addReturnKey(params, rltKeyPad);

        //email
        params = getLayout(fLeftPadding + nShiftKeyWidth * 2 + nNormalKeyWidth * 1 + fHorizontalSpace * 3, nMarginTop,
                nTotalWidth - fLeftPadding * 2 - nShiftKeyWidth * 2 - nNormalKeyWidth * 3 - nReturnKeyWidth - fHorizontalSpace * 6, nKeyHeight);
        // The email space is one key width plus one gap narrower (299 px in the example) to make
        // room for the @ key at x 709, which ends where the normal space ends. Both email keys
        // start hidden and switchSpaceKeySets decides which set shows.
        addEmailSpaceKey(params, rltKeyPad);

        params = getLayout(nTotalWidth - fLeftPadding - fHorizontalSpace * 2 - nReturnKeyWidth - nNormalKeyWidth * 2, nMarginTop, nNormalKeyWidth, nKeyHeight);
        addEmailKey(params, rltKeyPad);

        // Has to come after both key sets are added, because it sets the visibility of all six key
        // and face fields.
        switchSpaceKeySets();

    }

    /**
     * keyboardType 1 shows the email set (shorter space plus @) and hides the normal space; any
     * other non-null value shows the normal set. With null nothing changes and the builders'
     * defaults stay: normal space visible, email keys hidden. The dot key is visible in both sets.
     */
    public void switchSpaceKeySets() {
        if (keyboardType != null) {
            if (keyboardType == 1) {
                btnNormalSpaceKey.setVisibility(GONE);
                btnEmailSpaceKey.setVisibility(VISIBLE);

                btnEmailKey.setVisibility(VISIBLE);

                txvNormalSpaceKey.setVisibility(GONE);
                txvEmailSpaceKey.setVisibility(VISIBLE);

                txvEmailKey.setVisibility(VISIBLE);

            } else {
                btnNormalSpaceKey.setVisibility(VISIBLE);
                btnEmailSpaceKey.setVisibility(GONE);
                btnEmailKey.setVisibility(GONE);

                txvNormalSpaceKey.setVisibility(VISIBLE);
                txvEmailSpaceKey.setVisibility(GONE);
                txvEmailKey.setVisibility(GONE);
            }
        }
    }

    /**
     * Both styles set the same text size and differ only in the face color; this needs
     * txvReturnKeyBackground, which exists only when the theme gives special keys a face.
     */
    private void makeReturnKey(String label, int type) {
        //type = 0 : special type, type = 1 : activate type;
        if (type == 0) {
            txvReturnKeyBackground.setBackground(setLayerShadow(theme.sSpecialKeyBackgroundColorCode));
            btnReturnKey.setTextSize(theme.nFontSize - 8);
        } else {
            txvReturnKeyBackground.setBackground(setLayerShadow(theme.sBannerActivedForegroundColor));
            btnReturnKey.setTextSize(theme.nFontSize - 8);
        }
        btnReturnKey.setText(label);

    }

    /**
     * Maps the editor action to a label: go, search, send and next get the highlighted style, and
     * every other value shows return in the special-key style. Does nothing while imeOption is
     * null or the return key has no face view, and the host can call it again after changing
     * imeOption.
     */
    public void setReturnKeyProperties() {
        if (txvReturnKeyBackground != null && imeOption != null) {
            switch (imeOption) {
                case EditorInfo.IME_ACTION_GO:
                    makeReturnKey("go", 1);
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    makeReturnKey("search", 1);
                    break;
                case EditorInfo.IME_ACTION_SEND:

                    makeReturnKey("send", 1);
                    break;

                case EditorInfo.IME_ACTION_NEXT:
                    makeReturnKey("next", 1);

                    break;
                case EditorInfo.IME_ACTION_NONE:
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_UNSPECIFIED:
                default:
                    makeReturnKey("return", 0);
                    break;
            }
        }
    }

    /**
     * Set on every key-pad key. On press it stores the key's top-left under its tag, then writes
     * 20000 plus the tag into the event source and hands the event to the key-pad handler, so
     * later moves, which keep arriving at this key, convert to key-pad coordinates. Example: a key
     * at (300, 150) touched at local (10, 20) gives key-pad point (310, 170). Returning false lets
     * the button's own touch handling run too.
     */
    private View.OnTouchListener touchListenerForChildrenView = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mapStartPointX.put(view.getTag().toString(), view.getLeft());
                mapStartPointY.put(view.getTag().toString(), view.getTop());
            }

            motionEvent.setSource(20000 + Integer.parseInt(view.getTag().toString()));
            touchListenerForKeyPadView.onTouch(rltKeyPad, motionEvent);
            return false;
        }
    };

    private View.OnTouchListener touchListenerForKeyPadView = new OnTouchListener() {
        private int currentTouchX;
        private int currentTouchY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // key views forward their touches with the key tag encoded in the event source
            String sTag = "" + (event.getSource() - 20000);
            // Events from the key pad itself, or a tag with no recorded press, get a zero origin,
            // so their coordinates are taken as already relative to the key pad.
            if (mapStartPointX.get(sTag) == null) {
                mapStartPointX.put(sTag, 0);
                mapStartPointY.put(sTag, 0);
            }
            currentTouchX = (int) (mapStartPointX.get(sTag) + event.getX());
            currentTouchY = (int) (mapStartPointY.get(sTag) + event.getY());

            // Only DOWN, MOVE and UP reach the key logic; other actions are consumed with no
            // effect.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchesBegan(currentTouchX, currentTouchY);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touchesMoved(currentTouchX, currentTouchY);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                lastRecordedTimeStamp = new Date().getTime();
                touchesEnded(currentTouchX, currentTouchY);
            }
            return true;
        }
    };


    /**
     * Deletes once on press; release restores opacity and stops any repeat started by the
     * long-click listener. Returning false keeps the view's own handling running, which is what
     * detects the long click.
     */
    private View.OnTouchListener touchListenerForBackspaceKey = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(.5f);
                sound();
                mOnBackspacePressedListener.backspacePressed(false);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setAlpha(1.0f);
                cancelTimer();
            }
            return false;
        }
    };

    /**
     * Starts repeated deletion after the long-click delay; returning false leaves the long click
     * unconsumed.
     */
    private View.OnLongClickListener longClickListenerForBackspaceKey = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            startTimer();
            return false;
        }
    };

    /**
     * Builds a key with a second, smaller label: a transparent hit button with the main title,
     * grown by half a gap on each side and shifted down by NUMBERKEYOFFSET; a face at param2
     * beneath it; and a gray label at param1 tagged TAG_SHADOW, so hit tests skip it. Uses up one
     * character tag.
     */
    void addBackgroundKey(String symbol, String title, RelativeLayout.LayoutParams param1, RelativeLayout.LayoutParams param2, RelativeLayout containerView) {
        Button btnKey = new Button(inputViewContext);
        btnKey.setLayoutParams(getLayout(param2.leftMargin - fHorizontalSpace / 2, param2.topMargin - fVerticalSpace / 2 + GlobalConstants.NUMBERKEYOFFSET, param2.width + fHorizontalSpace, param2.height + fVerticalSpace));
        btnKey.setTransformationMethod(null);
        btnKey.setPadding(0, 0, 0, 0);
        btnKey.setTextColor(hex2Rgb(theme.sKeyForegroundColorCode));
        btnKey.setTextSize(17);
        if (isLandscape)
            btnKey.setTextSize(13);
        btnKey.setText(title);
        btnKey.setTypeface(mainFont);
        btnKey.setTag(nthKeyTag + "");

        setBackgroundKey(containerView, param2, theme.sKeyBackgroundColorCode);
        btnKey.setBackground(shape);

        btnKey.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnKey);

        TextView btnTopKey = new TextView(inputViewContext);
        btnTopKey.setLayoutParams(param1);
        btnTopKey.setTransformationMethod(null);
        btnTopKey.setPadding(0, 0, 0, 0);
        btnTopKey.setTag(GlobalConstants.TAG_SHADOW);
        btnTopKey.setTextColor(Color.GRAY);
        btnTopKey.setTextSize(10);
        btnTopKey.setTypeface(mainFont);
        btnTopKey.setText(symbol);
        btnTopKey.setBackground(shape);
        containerView.addView(btnTopKey);
        nthKeyTag++;
    }

    /**
     * Adds the face first so it lies below, then a transparent button grown by half a gap on every
     * side; these grown buttons tile the row without gaps, so a touch between two faces still
     * lands on a key. Example: a face at x 20 and width 86 with gap 20 gives a button at x 10 and
     * width 106.
     */
    void addNormalKey(String sKeyLabel, RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        final Button btnKey = new Button(inputViewContext);
        btnKey.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnKey.setTransformationMethod(null);
        btnKey.setPadding(0, 0, 0, 0);
        btnKey.setTag(nthKeyTag + "");
        btnKey.setTextColor(hex2Rgb(theme.sKeyForegroundColorCode));
        btnKey.setTextSize(theme.nFontSize);
        btnKey.setText(sKeyLabel);
        btnKey.setTypeface(mainFont);

        setBackgroundKey(containerView, frame, theme.sKeyBackgroundColorCode);
        btnKey.setBackground(shape);

        btnKey.setOnTouchListener(touchListenerForChildrenView);

        containerView.addView(btnKey);
        // Every character key of the current layout goes in this list, digits and signs included;
        // each builder starts a new list.
        arrBtnAlphabeticKeys.add(btnKey);
        nthKeyTag++;
    }

    /**
     * Image key carrying a GlobalConstants tag; padding of half a gap keeps the icon inside the
     * face, and the face is drawn only if the theme gives special keys one.
     */
    void addDeleteKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        ImageButton btnBackspaceKey = new ImageButton(inputViewContext);
        btnBackspaceKey.setPadding(fHorizontalSpace / 2, fVerticalSpace / 2, fHorizontalSpace / 2, fVerticalSpace / 2);
        btnBackspaceKey.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnBackspaceKey.setTag(GlobalConstants.TAG_DELETEKEY);

        btnBackspaceKey.setImageResource(inputViewContext.getResources().getIdentifier(theme.sDeleteKeyImageName, "drawable", inputViewContext.getPackageName()));
        btnBackspaceKey.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (theme.specialKeyHasBackgroundKey) {
            setBackgroundKey(containerView, frame, theme.sSpecialKeyBackgroundColorCode);
        }


        btnBackspaceKey.setBackground(shape);

        btnBackspaceKey.setOnTouchListener(touchListenerForChildrenView);

        containerView.addView(btnBackspaceKey);
    }

    /**
     * Kept in fields so setReturnKeyProperties can relabel it later; when the theme has no
     * special-key face, txvReturnKeyBackground is not assigned here and relabeling is skipped.
     */
    void addReturnKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        btnReturnKey = new Button(inputViewContext);
        btnReturnKey.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnReturnKey.setTransformationMethod(null);
        btnReturnKey.setPadding(0, 0, 0, 0);
        btnReturnKey.setTag(GlobalConstants.TAG_RETURNKEY);
        btnReturnKey.setTextSize(theme.nFontSize - 8);
        btnReturnKey.setTextColor(hex2Rgb(theme.sSpecialKeyForgroundColorCode));
        btnReturnKey.setText("return");
        btnReturnKey.setTypeface(mainFont);

        if (theme.specialKeyHasBackgroundKey) {
            txvReturnKeyBackground = setBackgroundKey(containerView, frame, theme.sSpecialKeyBackgroundColorCode);
        }
        btnReturnKey.setBackground(shape);

        btnReturnKey.setOnTouchListener(touchListenerForChildrenView);

        // Applies the current imeOption before the button is added to the key pad.
        setReturnKeyProperties();
        containerView.addView(btnReturnKey);
    }

    /**
     * Same pattern as the other special keys, with a three-dot label and TAG_THREEDOTKEY as its
     * tag.
     */
    void addThreeDotKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        Button btnThreeDotKey = new Button(inputViewContext);
        btnThreeDotKey.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnThreeDotKey.setTransformationMethod(null);
        btnThreeDotKey.setPadding(0, 0, 0, 0);
        btnThreeDotKey.setTag(GlobalConstants.TAG_THREEDOTKEY);
        btnThreeDotKey.setTextSize(theme.nFontSize - 7);

        btnThreeDotKey.setTextColor(hex2Rgb(theme.sKeyForegroundColorCode));
        btnThreeDotKey.setText("...");
        btnThreeDotKey.setTypeface(mainFont);

        if (theme.specialKeyHasBackgroundKey) {
            setBackgroundKey(containerView, frame, theme.sKeyBackgroundColorCode);
        }

        btnThreeDotKey.setBackground(shape);

        btnThreeDotKey.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnThreeDotKey);

    }

    /**
     * The emoji panel opens already on press, in touchesBegan.
     */
    void addEmojiKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {

        ImageButton btnEmoji = new ImageButton(inputViewContext);
        btnEmoji.setPadding(fHorizontalSpace / 2, fVerticalSpace / 2, fHorizontalSpace / 2, fVerticalSpace / 2);
        btnEmoji.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnEmoji.setTag(GlobalConstants.TAG_EMOJIKEY);

        btnEmoji.setImageResource(inputViewContext.getResources().getIdentifier("emoji_icon", "drawable", inputViewContext.getPackageName()));
        btnEmoji.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (theme.specialKeyHasBackgroundKey) {
            setBackgroundKey(containerView, frame, theme.sSpecialKeyBackgroundColorCode);
        }

        btnEmoji.setBackground(shape);

        btnEmoji.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnEmoji);
    }

    /**
     * A release on this key opens the system input-method picker through touchesEnded.
     */
    void addGlobeKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        ImageButton btnGlobe = new ImageButton(inputViewContext);
        btnGlobe.setPadding(fHorizontalSpace / 2, fVerticalSpace / 2, fHorizontalSpace / 2, fVerticalSpace / 2);
        btnGlobe.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnGlobe.setTag(GlobalConstants.TAG_GLOBEKEY);

        btnGlobe.setImageResource(inputViewContext.getResources().getIdentifier("globe_icon", "drawable", inputViewContext.getPackageName()));
        btnGlobe.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (theme.specialKeyHasBackgroundKey)
            setBackgroundKey(containerView, frame, theme.sSpecialKeyBackgroundColorCode);
        btnGlobe.setBackground(shape);

        btnGlobe.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnGlobe);
    }

    /**
     * Kept so the case-conversion methods can swap its icon; only the letter layout creates it.
     */
    private ImageButton btnShift;

    /**
     * The icon is picked by nShiftStatus, so the shift state carries over when the layout is
     * rebuilt.
     */
    void addShiftKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        btnShift = new ImageButton(inputViewContext);
        btnShift.setPadding(fHorizontalSpace / 2, fVerticalSpace / 2, fHorizontalSpace / 2, fVerticalSpace / 2);
        btnShift.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnShift.setImageResource(inputViewContext.getResources().getIdentifier(theme.arrShiftKeyBackgrounds.get(nShiftStatus), "drawable", inputViewContext.getPackageName()));
        btnShift.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnShift.setTag(GlobalConstants.TAG_SHIFTKEY);
        if (theme.specialKeyHasBackgroundKey)
            setBackgroundKey(containerView, frame, theme.sSpecialKeyBackgroundColorCode);
        btnShift.setBackground(shape);

        btnShift.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnShift);
    }

    /**
     * Switches to the digit layout on press; touchesBegan and touchesEnded together decide whether
     * the switch stays after release.
     */
    void add123Key(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        Button btn123Key = new Button(inputViewContext);
        btn123Key.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btn123Key.setTransformationMethod(null);
        btn123Key.setPadding(0, 0, 0, 0);
        btn123Key.setTextSize(theme.nFontSize - 7);
        btn123Key.setTextColor(hex2Rgb(theme.s123KeyForegroundColorCode));
        btn123Key.setText("123");
        btn123Key.setTypeface(mainFont);

        btn123Key.setTag(GlobalConstants.TAG_123KEY);
        if (theme.specialKeyHasBackgroundKey)
            setBackgroundKey(containerView, frame, theme.sSpecialKeyBackgroundColorCode);
        btn123Key.setBackground(shape);

        btn123Key.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btn123Key);
    }

    /**
     * Switches to the letter layout on press, with the same stay-or-return handling on release as
     * the 123 key.
     */
    void addABCKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        Button btnABCKey = new Button(inputViewContext);
        btnABCKey.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnABCKey.setTransformationMethod(null);
        btnABCKey.setPadding(0, 0, 0, 0);
        btnABCKey.setTag(GlobalConstants.TAG_ABCKEY);
        btnABCKey.setTextSize(theme.nFontSize - 8);
        btnABCKey.setTextColor(hex2Rgb(theme.s123KeyForegroundColorCode));
        btnABCKey.setText("ABC");
        btnABCKey.setTypeface(mainFont);

        if (theme.specialKeyHasBackgroundKey)
            setBackgroundKey(containerView, frame, theme.sSpecialKeyBackgroundColorCode);
        btnABCKey.setBackground(shape);

        btnABCKey.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnABCKey);
    }

    /**
     * Switches to the sign layout on press, with the same stay-or-return handling on release.
     */
    void addSymbolKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        Button btnSwitchToSymbol = new Button(inputViewContext);
        btnSwitchToSymbol.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnSwitchToSymbol.setTransformationMethod(null);
        btnSwitchToSymbol.setPadding(0, 0, 0, 0);
        btnSwitchToSymbol.setTag(GlobalConstants.TAG_SYMBOLKEY);
        btnSwitchToSymbol.setTextSize(theme.nFontSize - 7);
        btnSwitchToSymbol.setTextColor(hex2Rgb(theme.s123KeyForegroundColorCode));
        btnSwitchToSymbol.setText("#+=");
        btnSwitchToSymbol.setTypeface(mainFont);

        if (theme.specialKeyHasBackgroundKey)
            setBackgroundKey(containerView, frame, theme.sSpecialKeyBackgroundColorCode);
        btnSwitchToSymbol.setBackground(shape);

        btnSwitchToSymbol.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnSwitchToSymbol);
    }

    /**
     * This key gets no tag, so getAllChildren leaves it out of the hit-test list.
     */
    void addPeriodKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        Button btnPeriods = new Button(inputViewContext);
        btnPeriods.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnPeriods.setTransformationMethod(null);
        btnPeriods.setPadding(0, 0, 0, 0);

        btnPeriods.setTextSize(theme.nFontSize);
        btnPeriods.setTextColor(hex2Rgb(theme.s123KeyForegroundColorCode));
        btnPeriods.setText(".,");
        btnPeriods.setTypeface(mainFont);
        if (theme.specialKeyHasBackgroundKey)
            setBackgroundKey(containerView, frame, theme.sSpecialKeyBackgroundColorCode);
        btnPeriods.setBackground(shape);

        btnPeriods.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnPeriods);
    }

    /**
     * Normal space; its face is kept in txvNormalSpaceKey so switchSpaceKeySets can hide or show
     * both together.
     */
    void addSpaceKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        btnNormalSpaceKey = new Button(inputViewContext);
        btnNormalSpaceKey.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));

        btnNormalSpaceKey.setTransformationMethod(null);
        btnNormalSpaceKey.setPadding(0, 0, 0, 0);
        btnNormalSpaceKey.setTag(GlobalConstants.TAG_SPACEKEY);
        btnNormalSpaceKey.setTextColor(hex2Rgb(theme.sSpecialKeyForgroundColorCode));
        btnNormalSpaceKey.setTextSize(theme.nFontSize - 5);
        btnNormalSpaceKey.setText("space");
        btnNormalSpaceKey.setTypeface(mainFont);

        txvNormalSpaceKey = setBackgroundKey(containerView, frame, theme.sKeyBackgroundColorCode);
        btnNormalSpaceKey.setBackground(shape);

        btnNormalSpaceKey.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnNormalSpaceKey);
    }

    /**
     * Space for the email set, hidden until switchSpaceKeySets shows it; it shares TAG_SPACEKEY,
     * so both variants behave the same on release.
     */
    void addEmailSpaceKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        btnEmailSpaceKey = new Button(inputViewContext);
        btnEmailSpaceKey.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));

        btnEmailSpaceKey.setTransformationMethod(null);
        btnEmailSpaceKey.setPadding(0, 0, 0, 0);
        btnEmailSpaceKey.setTag(GlobalConstants.TAG_SPACEKEY);
        btnEmailSpaceKey.setTextColor(hex2Rgb(theme.sSpecialKeyForgroundColorCode));
        btnEmailSpaceKey.setTextSize(theme.nFontSize - 5);
        btnEmailSpaceKey.setText("space");
        btnEmailSpaceKey.setTypeface(mainFont);

        txvEmailSpaceKey = setBackgroundKey(containerView, frame, theme.sKeyBackgroundColorCode);
        btnEmailSpaceKey.setBackground(shape);
        txvEmailSpaceKey.setVisibility(GONE);
        btnEmailSpaceKey.setVisibility(GONE);

        btnEmailSpaceKey.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnEmailSpaceKey);
    }

    /**
     * Character key with a numeric tag, so touchesEnded enters its label; it is not in
     * arrBtnAlphabeticKeys, so case changes leave it alone.
     */
    void addDotKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        btnDotKey = new Button(inputViewContext);
        btnDotKey.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnDotKey.setTransformationMethod(null);
        btnDotKey.setPadding(0, 0, 0, 0);

        btnDotKey.setTextColor(hex2Rgb(theme.sSpecialKeyForgroundColorCode));
        btnDotKey.setTextSize(theme.nFontSize);
        btnDotKey.setText(".");
        btnDotKey.setTag(nthKeyTag + "");
        txvDotKey = setBackgroundKey(containerView, frame, theme.sKeyBackgroundColorCode);
        btnDotKey.setBackground(shape);

        btnDotKey.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnDotKey);
        nthKeyTag++;
    }


    /**
     * Character key like the dot; its face is not kept, because it shows in both key sets.
     */
    void addCommaKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        Button btnCommaKey = new Button(inputViewContext);
        btnCommaKey.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnCommaKey.setTransformationMethod(null);
        btnCommaKey.setPadding(0, 0, 0, 0);

        btnCommaKey.setTextColor(hex2Rgb(theme.sSpecialKeyForgroundColorCode));
        btnCommaKey.setTextSize(theme.nFontSize);
        btnCommaKey.setText(",");
        btnCommaKey.setTag(nthKeyTag + "");
        setBackgroundKey(containerView, frame, theme.sKeyBackgroundColorCode);
        btnCommaKey.setBackground(shape);

        btnCommaKey.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnCommaKey);
        nthKeyTag++;
    }

    /**
     * Enters "@" like any character key; it stays hidden unless keyboardType is 1.
     */
    void addEmailKey(RelativeLayout.LayoutParams frame, RelativeLayout containerView) {
        btnEmailKey = new Button(inputViewContext);
        btnEmailKey.setLayoutParams(getLayout(frame.leftMargin - fHorizontalSpace / 2, frame.topMargin - fVerticalSpace / 2, frame.width + fHorizontalSpace, frame.height + fVerticalSpace));
        btnEmailKey.setTransformationMethod(null);
        btnEmailKey.setPadding(0, 0, 0, 0);

        btnEmailKey.setTag(nthKeyTag + "");
        btnEmailKey.setTextColor(hex2Rgb(theme.sSpecialKeyForgroundColorCode));
        btnEmailKey.setTextSize(theme.nFontSize);
        btnEmailKey.setText("@");
        btnEmailKey.setTypeface(mainFont);
        txvEmailKey = setBackgroundKey(containerView, frame, theme.sKeyBackgroundColorCode);
        btnEmailKey.setBackground(shape);
        txvEmailKey.setVisibility(GONE);
        btnEmailKey.setVisibility(GONE);
        btnEmailKey.setOnTouchListener(touchListenerForChildrenView);
        containerView.addView(btnEmailKey);
        nthKeyTag++;
    }

    /**
     * Builds a key face from two layers: a shadow rounded rectangle with a stroke in the shadow
     * color and its corner radius enlarged by the shadow width, and the fill color on top.
     * Example: at density 3 a shadow width of 1 dp keeps the fill 3 px above the bottom.
     * Color.parseColor throws IllegalArgumentException on a malformed code.
     */
    private LayerDrawable setLayerShadow(String colorCode) {

        int strokeValue = dp2px(theme.nBorderWidth);
        int fillColor = Color.parseColor(colorCode);
        int radiousValue = dp2px(theme.nBorderRadius);
        int shadowWidth = dp2px(theme.nShadowWidth);

        int fillColorShadow = Color.parseColor(theme.sKeyShadowColorCode);
        // Two equal colors make the gradient a solid fill.
        int[] colors1 = new int[2];
        colors1[0] = fillColor;
        colors1[1] = fillColor;

        GradientDrawable mainBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
        mainBackground.setCornerRadius(radiousValue);

        int[] colors = new int[2];
        colors[0] = fillColorShadow;
        colors[1] = fillColorShadow;
        GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
        shadow.setCornerRadius(radiousValue + shadowWidth);
        shadow.setStroke(strokeValue, fillColorShadow);  // set stroke width and stroke color

        Drawable[] layers = new Drawable[2];
        layers[0] = shadow;
        layers[1] = mainBackground;

        LayerDrawable layerList = new LayerDrawable(layers);

        // the key face leaves the bottom strip of the shadow layer visible
        layerList.setLayerInset(0, 0, 0, 0, 0);
        layerList.setLayerInset(1, 0, 0, 0, shadowWidth);

        return layerList;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private TextView setBackgroundKey(RelativeLayout container, RelativeLayout.LayoutParams frame, String colorCode) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = frame.leftMargin;
        params.topMargin = frame.topMargin;
        params.width = frame.width;
        params.height = frame.height;

        TextView btnKey = new TextView(inputViewContext);
        btnKey.setLayoutParams(params);
        btnKey.setPadding(0, 0, 0, 0);
        btnKey.setTag(GlobalConstants.TAG_SHADOW);
        btnKey.setBackground(setLayerShadow(colorCode));

        container.addView(btnKey);
        return btnKey;
    }

    private void sound() {
    }

    /**
     * Labels currently in the preview layer, empty when none is showing; touchesEnded checks its
     * size to decide whether a release outside every key can pick a popup label.
     */
    private ArrayList<TextView> arrCurrentCharacterPreviewLabels;

    /**
     * Removes each label and then the layer from inputView, leaving the layer ready for the next
     * preview; when nothing is shown it only replaces an empty list.
     */
    private void hideCharacterPreviews() {
        for (int i = 0; i < arrCurrentCharacterPreviewLabels.size(); i++) {
            currentCharacterPreviewLayer.removeView(arrCurrentCharacterPreviewLabels.get(i));
        }

        inputView.removeView(currentCharacterPreviewLayer);

        arrCurrentCharacterPreviewLabels = new ArrayList<>();
    }

    /**
     * True when the key's right edge is at or left of the display's middle. Example: on 1080 px, a
     * key ending at 540 counts as left and one ending at 541 as right.
     */
    boolean isLeftSideKeys(RelativeLayout.LayoutParams frame) {

        int rightEndX = frame.leftMargin + frame.width;
        int centerX = getWidthOfScreen() / 2;
        if (rightEndX <= centerX) return true;
        return false;
    }

    /**
     * Rebuilds the preview for one key. It is an extended popup when it lists several labels or
     * one label other than the key's own, and a plain preview when the only label is the key's
     * own. Labels share the strip evenly; for keys in the left half they run left to right,
     * otherwise right to left, so label 0 stays above the source key.
     */
    private void showCharacterPreviews(RelativeLayout.LayoutParams params, String[] arrKeyLabel, String defaultLabel) {
        if (arrKeyLabel.length == 1 && !arrKeyLabel[0].equals(defaultLabel)) {
            isExtendedPreviewMode = true;
        } else if (arrKeyLabel.length > 1) {
            isExtendedPreviewMode = true;
        } else {
            isExtendedPreviewMode = false;
        }

        currentCharacterPreviewParentFrame = params;
        hideCharacterPreviews();
        createPath(params, arrKeyLabel.length);
        // The strip is the key width times the label count, so this divides evenly: 318 px and 3
        // labels give 106 px each.
        int popKeyWidth = framePopupKeys.width / arrKeyLabel.length;

        boolean isLeftSideSourceKey = isLeftSideKeys(params);

        for (int i = 0; i < arrKeyLabel.length; i++) {
            RelativeLayout.LayoutParams frameForPopupKey;
            if (isLeftSideSourceKey) {
                frameForPopupKey = getLayout(popKeyWidth * i, 0, popKeyWidth, framePopupKeys.height);
            } else {
                // Mirrored order: label 0 at 318 - 106 = 212, label 1 at 106, label 2 at 0.
                frameForPopupKey = getLayout(framePopupKeys.width - popKeyWidth * (i + 1), 0, popKeyWidth, framePopupKeys.height);
            }
            TextView txvPopKey = new TextView(inputViewContext);
            txvPopKey.setLayoutParams(frameForPopupKey);
            txvPopKey.setGravity(Gravity.CENTER);
            txvPopKey.setText(arrKeyLabel[i]);
            txvPopKey.setTextSize(theme.nPopupKeyFontSize);
            txvPopKey.setTransformationMethod(null);
            txvPopKey.setPadding(0, 0, 0, 0);
            txvPopKey.setTextColor(hex2Rgb(theme.sPopupKeyForegroundColorCode));
            // Extended labels get TAG_POPKEY; plain preview labels get TAG_SHADOW.
            txvPopKey.setTag(isExtendedPreviewMode ? GlobalConstants.TAG_POPKEY : GlobalConstants.TAG_SHADOW);

            boolean isActivedPreviewKey = false;

            if (isExtendedPreviewMode) {
                // The first label starts highlighted; the comparison is by text, so any later
                // label with the same text is lit as well.
                if (arrKeyLabel.length == 1 || txvPopKey.getText().toString().equals(arrKeyLabel[0])) {
                    isActivedPreviewKey = true;
                }
            }

            GradientDrawable shape2 = new GradientDrawable();

            shape2.setColor(isActivedPreviewKey ? hex2Rgb("#0a60ff") : Color.TRANSPARENT);
            shape2.setCornerRadius(dp2px(theme.nBorderRadius));
            txvPopKey.setBackground(shape2);
            currentCharacterPreviewLayer.addView(txvPopKey);
            arrCurrentCharacterPreviewLabels.add(txvPopKey);
        }
    }

    /**
     * Places the shared layer in inputView. Key-pad coordinates are shifted down by a banner
     * height; the layer starts one key height above the key and reaches the key's bottom for a
     * single label, or only the key's top for several. Example: key top 300, height 120, banner
     * 150 gives top 330 and bottom 570, so a single-label layer is 240 px tall and a multi-label
     * one 120 px, while the label strip is always 120 px.
     */
    private void createPath(RelativeLayout.LayoutParams frame, int nCount) {
        int top = (int) (frame.topMargin - frame.height + getResources().getDimension(R.dimen.keyboard_banner_height));
        int left = frame.leftMargin;
        int right = frame.leftMargin + frame.width * nCount;
        int bottom = (int) (frame.topMargin + frame.height + getResources().getDimension(R.dimen.keyboard_banner_height));
        if (isLandscape) {
            top = (int) (frame.topMargin - frame.height + getResources().getDimension(R.dimen.keyboard_banner_height2));
            bottom = (int) (frame.topMargin + frame.height + getResources().getDimension(R.dimen.keyboard_banner_height2));
        }

        // Keys in the right half grow leftward from their right edge; a key ending at 1000 with
        // width 100 and 3 labels spans 700 to 1000.
        if (!isLeftSideKeys(frame)) {
            right = frame.leftMargin + frame.width;
            left = right - frame.width * nCount;
        }

        // Keeps the top and left edges at least 2 px inside inputView.
        if (top < 2) top = 2;
        if (left < 2) left = 2;
        // Shifts the layer left by its overflow past the right edge; the width stays the same, so
        // its right end lands 2 px inside the edge.
        if (right >= getWidthOfScreen() - 2) left -= right - (getWidthOfScreen() - 2);

        RelativeLayout.LayoutParams temp = getLayout(left, top, frame.width * nCount, bottom - top);
        framePopupKeys = getLayout(0, 0, frame.width * nCount, bottom - top - frame.height);
        if (nCount > 1) {
            temp = getLayout(left, top, frame.width * nCount, bottom - top - frame.height);
        }
        currentCharacterPreviewLayer.setLayoutParams(temp);
        // The layer must not already have a parent; showCharacterPreviews calls
        // hideCharacterPreviews first, which removes it.
        inputView.addView(currentCharacterPreviewLayer);

    }

    /**
     * Tag of the character key whose long-press timer is running; a move onto any other key
     * cancels that timer.
     */
    private int touchBegunFromTag;
    private ArrayList<View> arrChildViews;
    /**
     * Press times of the last emoji key and layout key; touchesEnded compares the layout one with
     * the release time to tell a quick tap from a press-and-slide.
     */
    private long newLastTappedEmojiKeyTimeStamp = 0;
    private long newLastTappedTypeKeyTimeStamp = 0;

    /**
     * Hit-tests the visible keys in child order and acts on the first one that contains the point.
     * Special keys (tag below 0) are dimmed and act on press: delete arms the repeat timer, layout
     * keys switch the layout at once and remember the previous one, and the emoji key opens the
     * panel. Character keys show a preview and, if they have extended characters, start the
     * long-press timer.
     */
    private void touchesBegan(int X, int Y) {

        for (int i = 0; i < arrChildViews.size(); i++) {
            View childView = arrChildViews.get(i);
            if (childView.getVisibility() == GONE) continue;

            Rect frame = new Rect(childView.getLeft(), childView.getTop(), childView.getLeft() + childView.getWidth(), childView.getTop() + childView.getHeight());
            if (frame.contains(X, Y)) {
                int tag = Integer.parseInt(childView.getTag().toString());
                if (tag < 0) {
                    alphaView = childView;
                    childView.setAlpha(TAPPED_ALPHA);
                    if (tag == GlobalConstants.TAG_DELETEKEY) {

                        // Restarting keeps a single repeat timer alive; the delete of a plain tap
                        // is sent on release, in touchesEnded.
                        cancelTimer();
                        startTimer();
                    } else if (tag == GlobalConstants.TAG_SYMBOLKEY) {

                        newLastTappedTypeKeyTimeStamp = new Date().getTime();
                        // Remembers the layout to return to in case this turns out to be a
                        // press-and-slide.
                        touchBegunFromIndex = nQWERTY;
                        nQWERTY = 2;
                        // Rebuilding during the press replaces arrChildViews, so the later moves
                        // and the release are tested against the new layout.
                        loadQWERTYView();
                    } else if (tag == GlobalConstants.TAG_ABCKEY) {

                        newLastTappedTypeKeyTimeStamp = new Date().getTime();
                        touchBegunFromIndex = nQWERTY;
                        nQWERTY = 0;
                        loadQWERTYView();
                    } else if (tag == GlobalConstants.TAG_123KEY) {
                        newLastTappedTypeKeyTimeStamp = new Date().getTime();
                        touchBegunFromIndex = nQWERTY;
                        nQWERTY = 1;
                        loadQWERTYView();
                    } else if (tag == GlobalConstants.TAG_EMOJIKEY) {
                        newLastTappedEmojiKeyTimeStamp = new Date().getTime();
                        touchBegunFromIndex = nQWERTY;
                        nCurrentEmojiCategory = 0;
                        loadEmojiKeyboard();
                    }
                    return;
                }
                Button btnKey = (Button) childView;
                String keyLabel = btnKey.getText().toString();

                // Long press applies only to labels listed in dictExtendedKeyInfo, matched by the
                // label as shown, so upper- and lower-case labels are separate entries.
                if (keyboardVariable.dictExtendedKeyInfo.containsKey(keyLabel)) {
                    touchBegunFromTag = tag;
                    cancelLongPressKeyTimerStarter();
                    btnLongTappedKey = btnKey;
                    startLongPressKeyTimerStarter();

                }

                showCharacterPreviews((RelativeLayout.LayoutParams) btnKey.getLayoutParams(), new String[]{keyLabel}, keyLabel);
                return;
            }
        }
    }


    /**
     * Restores the previously dimmed key, then acts on the key now under the finger. In extended
     * mode it only moves the popup highlight. Sliding onto a special key hides the preview,
     * cancels the long press and dims that key, and the repeat timer keeps running only over
     * delete. Sliding onto a character key stops any delete repeat, cancels the long press if it
     * is not the key the touch began on, and moves the preview there.
     */
    private void touchesMoved(int X, int Y) {

        if (alphaView != null)
            alphaView.setAlpha(1);

        for (int i = 0; i < arrChildViews.size(); i++) {
            View childView = arrChildViews.get(i);
            if (childView.getVisibility() == GONE) continue;

            Rect frame = new Rect(childView.getLeft(), childView.getTop(), childView.getLeft() + childView.getWidth(), childView.getTop() + childView.getHeight());
            if (frame.contains(X, Y)) {
                if (isExtendedPreviewMode) {
                    showCurrentExtendedKey(X);
                    return;
                }

                int tag = Integer.parseInt(childView.getTag().toString());
                if (tag < 0) {
                    hideCharacterPreviews();
                    if (!isExtendedPreviewMode) {
                        cancelLongPressKeyTimerStarter();

                        alphaView = childView;
                        childView.setAlpha(TAPPED_ALPHA);

                        if (tag != GlobalConstants.TAG_DELETEKEY)
                            cancelTimer();
                    }
                    return;
                }
                cancelTimer();

                if (touchBegunFromTag != tag) {
                    cancelLongPressKeyTimerStarter();
                }

                Button btnKey = (Button) childView;
                String keyLabel = btnKey.getText().toString();

                // The layout params objects themselves are compared, so the preview is rebuilt
                // only when the finger crosses into another key.
                if (!btnKey.getLayoutParams().equals(currentCharacterPreviewParentFrame)) {
                    showCharacterPreviews((RelativeLayout.LayoutParams) btnKey.getLayoutParams(), new String[]{keyLabel}, keyLabel);
                }
                return;
            }
        }
    }

    /**
     * Logs the milliseconds since the last call or release and restarts the clock; touchesEnded
     * uses it to time its steps.
     */
    void printTimeDifference(String str) {
        output("--- " + str + " --- " + (new Date().getTime() - lastRecordedTimeStamp));
        lastRecordedTimeStamp = new Date().getTime();
    }

    /**
     * Stops both timers, then handles the first visible key containing the release point, with i
     * recording whether any key matched. In extended mode the popup label under X is entered;
     * otherwise special keys act here on release and character keys enter their label in the
     * current case. Afterwards it closes the preview and settles any pending layout switch.
     */
    private void touchesEnded(int X, int Y) {

        printTimeDifference("typing started");
        cancelTimer();
        cancelLongPressKeyTimerStarter();

        int i = 0;
        for (; i < arrChildViews.size(); i++) {
            View childView = arrChildViews.get(i);
            if (childView.getVisibility() == GONE) continue;
            Rect frame = new Rect(childView.getLeft(), childView.getTop(), childView.getLeft() + childView.getWidth(), childView.getTop() + childView.getHeight());
            if (frame.contains(X, Y)) {

                if (isExtendedPreviewMode) {
                    tappedOnExtendedKey(X);
                    break;
                }
                int tag = Integer.parseInt(childView.getTag().toString());
                output("--- tapped key tag is " + tag);

                // A release on any other key breaks a space double-tap.
                if (tag != GlobalConstants.TAG_SPACEKEY) {
                    lastClickedSpaceKeyTimeStamp = 0;
                }
                if (tag < 0) {
                    if (tag == GlobalConstants.TAG_DELETEKEY) {
                        sound();
                        mOnBackspacePressedListener.backspacePressed(false);
                        break;
                    } else if (tag == GlobalConstants.TAG_SYMBOLKEY) {
                        // A release on the layout key just pressed: the switch already happened on
                        // press, so this only clears the pending return. With nothing pending, the
                        // key switches layouts only if that layout is not already showing.
                        if (touchBegunFromIndex != -1) {
                            touchBegunFromIndex = -1;
                            break;
                        } else if (nQWERTY != 2) {
                            nQWERTY = 2;
                            loadQWERTYView();
                            break;
                        }
                    } else if (tag == GlobalConstants.TAG_123KEY) {
                        if (touchBegunFromIndex != -1) {
                            touchBegunFromIndex = -1;
                            break;
                        } else if (nQWERTY != 1) {
                            nQWERTY = 1;
                            loadQWERTYView();
                            break;
                        }
                    } else if (tag == GlobalConstants.TAG_ABCKEY) {
                        if (touchBegunFromIndex != -1) {
                            touchBegunFromIndex = -1;
                            break;
                        } else if (nQWERTY != 0) {
                            nQWERTY = 0;
                            loadQWERTYView();
                            break;
                        }
                    } else if (tag == GlobalConstants.TAG_RETURNKEY) {
                        sound();
                        mOnCharacterEnteredListener.characterEntered("\n");
                        // After a newline in the letter layout, state 1 (lowercase) becomes 0, so
                        // the next letter comes out as a capital.
                        if (nShiftStatus == 1 && nQWERTY == 0) {
                            nShiftStatus = 0;
                            convertAllLowercaseKeysToUpercaseOne();
                        }
                        break;
                    } else if (tag == GlobalConstants.TAG_SPACEKEY) {
                        long lLastSpaceKeyClickedTimeStamp = lastClickedSpaceKeyTimeStamp;
                        lastClickedSpaceKeyTimeStamp = new Date().getTime();
                        long lDifference = lastClickedSpaceKeyTimeStamp - lLastSpaceKeyClickedTimeStamp;
                        // A second space within 300 ms is only logged.
                        if (lDifference < 300) {
                            output(lDifference + " is difference.");
                        }
                        sound();
                        mOnCharacterEnteredListener.characterEntered(" ");
                        break;
                    } else if (tag == GlobalConstants.TAG_SHIFTKEY) {
                        long lLastShiftKeyClickedTimeStamp = lastClickedShiftKeyTimeStamp;
                        lastClickedShiftKeyTimeStamp = new Date().getTime();
                        if (lastClickedShiftKeyTimeStamp - lLastShiftKeyClickedTimeStamp < 500) { //two fast hits
                            nShiftStatus = 2; //capslock
                            convertAllLowercaseKeysToUpercaseOne();
                        } else if (nShiftStatus != 1) {
                            nShiftStatus = 1;
                            convertAllUpercaseKeysToLowercaseOne();
                        } else if (nShiftStatus == 1) {
                            nShiftStatus = 0;
                            convertAllLowercaseKeysToUpercaseOne();
                        }
                        break;
                    } else if (tag == GlobalConstants.TAG_GLOBEKEY) {
                        // Globe and emoji reach the shared break below.
                        showInputMethodPicker();
                    } else if (tag == GlobalConstants.TAG_EMOJIKEY) {
                        // Clears the pending return so the emoji panel stays open after release.
                        touchBegunFromIndex = -1;
                        loadEmojiKeyboard();
                    }
                    break;
                }

                Button btnKey = (Button) childView;
                String s = "";

                // State 1 enters lowercase, while 0 and 2 enter capitals; example: label "q" in
                // state 0 enters "Q".
                if (nShiftStatus == 1) {
                    s = btnKey.getText().toString().toLowerCase();
                } else {
                    s = btnKey.getText().toString().toUpperCase();
                }
                sound();
                mOnCharacterEnteredListener.characterEntered(s);

                if (nShiftStatus == 0) {
                    // Only a cased character ends the one-shot capital: after "Q" state 0 becomes
                    // 1, but "5" or "," leaves it at 0; caps lock (2) is untouched here.
                    if (!s.toLowerCase().equals(s.toUpperCase())) {
                        nShiftStatus = 1;
                        convertAllUpercaseKeysToLowercaseOne();
                    }
                }

                // Entering an apostrophe returns to the letter layout, for example after tapping
                // it on the digit layout.
                if (s.equals("'")) {
                    hideCharacterPreviews();
                    nQWERTY = 0;
                    loadQWERTYView();

                }
                break;
            }
        }
        printTimeDifference("typed");
        if (i == arrChildViews.size()) { // released outside every key: pick from the popup keys

            if (arrCurrentCharacterPreviewLabels.size() > 0) {
                // Popup labels are laid out relative to the layer, so X is shifted by the layer's
                // left; example: layer at 700 and release at 820 give 120, inside the label
                // spanning 106 to 212. This path enters text without calling sound.
                int X2 = X - currentCharacterPreviewLayer.getLeft();
                for (int j = 0; j < arrCurrentCharacterPreviewLabels.size(); j++) {
                    TextView txvPopKey = arrCurrentCharacterPreviewLabels.get(j);
                    if (txvPopKey.getLeft() <= X2 && txvPopKey.getLeft() + txvPopKey.getWidth() >= X2) {
                        mOnCharacterEnteredListener.characterEntered(txvPopKey.getText().toString());
                        break;
                    }
                }
            }
        }
        hideCharacterPreviews();
        // Reset after every release so the next touch starts in plain preview mode.
        isExtendedPreviewMode = false;

        // Still pending only when a layout or emoji key was pressed and the release did not land
        // on a layout or emoji key.
        if (touchBegunFromIndex != -1) {
            long fLastClickedTypeKeyTimeStamp = newLastTappedTypeKeyTimeStamp;
            long fCurrentTimeStamp = new Date().getTime();
            newLastTappedTypeKeyTimeStamp = fCurrentTimeStamp;
            // Example: a layout key pressed at t=1000 and released on a character at t=1200 keeps
            // the new layout; released at t=1600, the character is entered and the previous layout
            // comes back. The stored time is overwritten here, so each press is checked only once.
            if (fCurrentTimeStamp - fLastClickedTypeKeyTimeStamp < 300) {
                touchBegunFromIndex = -1;
            } else {
                nQWERTY = touchBegunFromIndex;
                loadQWERTYView();
                touchBegunFromIndex = -1;
            }
        }

        if (alphaView != null)
            alphaView.setAlpha(1);

        printTimeDifference("completed");
    }

    /**
     * Redraws every popup label, highlighting the one whose horizontal span contains X after X is
     * converted to layer coordinates; a point inside no label leaves all of them transparent.
     */
    private void showCurrentExtendedKey(int X) {
        X -= currentCharacterPreviewLayer.getLeft();
        for (int j = 0; j < arrCurrentCharacterPreviewLabels.size(); j++) {
            TextView txvPopKey = arrCurrentCharacterPreviewLabels.get(j);
            GradientDrawable shape2 = new GradientDrawable();

            shape2.setColor((txvPopKey.getLeft() <= X && txvPopKey.getLeft() + txvPopKey.getWidth() >= X) ? hex2Rgb("#0a60ff") : Color.TRANSPARENT);

            shape2.setCornerRadius(dp2px(theme.nBorderRadius));
            txvPopKey.setBackground(shape2);
        }
    }

    /**
     * Enters the first popup label whose span contains X. Both ends are inclusive, so a point on a
     * shared edge picks the earlier label in list order; with right-to-left layout, X 212 picks
     * label 0 (212 to 318) rather than label 1 (106 to 212).
     */
    private void tappedOnExtendedKey(int X) {

        X -= currentCharacterPreviewLayer.getLeft();
        for (int j = 0; j < arrCurrentCharacterPreviewLabels.size(); j++) {
            TextView txvPopKey = arrCurrentCharacterPreviewLabels.get(j);
            if (txvPopKey.getLeft() <= X && txvPopKey.getLeft() + txvPopKey.getWidth() >= X) {
                sound();
                mOnCharacterEnteredListener.characterEntered(txvPopKey.getText().toString());
                break;
            }
        }
    }

    private Button btnLongTappedKey;


    /**
     * Logs at error level under a fixed tag; the timing and tapped-tag messages go through here.
     */
    private void output(String strMessage) {
        Log.e("*****", strMessage);
    }

    ///////////////////////////////////////    UI Arrange    ///////////////////////////////////////////////////

    public int nShiftStatus;
    /**
     * Character keys of the current layout, rewritten in place by the two case-conversion methods.
     */
    private ArrayList<Button> arrBtnAlphabeticKeys;

    /**
     * Looks up the inflated views by id, applies mainFont (so initialAppData must have run), sets
     * the prediction switch from preferences and attaches the key-pad touch handler. On first run
     * it shows the instruction panel in place of the key pad until the button stores the flag, and
     * it attaches the emoji scroll listener.
     */
    private void arrangeUIComponents() {

        lltPredictionBanner = (LinearLayout) findViewById(R.id.lltPredictionBanner);
        lltPredictionBanner2 = (LinearLayout) findViewById(R.id.lltPredictionBanner2);
        LinearLayout lltInstruction = (LinearLayout) findViewById(R.id.lltInstruction);
        txvPrediction1 = (FontFitTextView) findViewById(R.id.txvPrediction1);
        txvPrediction2 = (FontFitTextView) findViewById(R.id.txvPrediction2);
        txvPrediction3 = (FontFitTextView) findViewById(R.id.txvPrediction3);
        txvTarget = (FontFitTextView) findViewById(R.id.txvTarget);

        txvTarget.setTypeface(mainFont);
        hscvTransliteration = (HorizontalScrollView) findViewById(R.id.hscvTransliteration);
        rltTransliterations = (RelativeLayout) findViewById(R.id.rltTransliterations);


        txvPrediction1.setTypeface(mainFont);
        txvPrediction2.setTypeface(mainFont);
        txvPrediction3.setTypeface(mainFont);

        switchUrduPrediction = (Switch) findViewById(R.id.switchUrduPrediction);
        // Checked when the stored value is 0 or missing.
        switchUrduPrediction.setChecked(GlobalScope.preferences.getIntValue(GlobalConstants.sUrduPredictionSaveKey, 0) == 0);

        rltQWERTY = (RelativeLayout) findViewById(R.id.rltQWERTY);

        rltKeyPad = (RelativeLayout) findViewById(R.id.rltKeyPad);

        inputView = (RelativeLayout) findViewById(R.id.inputView);

        rltKeyPad.setOnTouchListener(touchListenerForKeyPadView);

        // The instruction shows while the stored flag is 0 or missing; the button below stores 1,
        // so later starts skip it.
        if (GlobalScope.preferences.getIntValue(GlobalConstants.sIsNotLoadedAsFirst, 0) == 0) {
            lltInstruction.setVisibility(VISIBLE);
            rltKeyPad.setVisibility(GONE);
        }
        Button btnGotIt = (Button) findViewById(R.id.btnGotIt);
        btnGotIt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalScope.preferences.setIntValue(GlobalConstants.sIsNotLoadedAsFirst, 1);
                lltInstruction.setVisibility(GONE);
                rltKeyPad.setVisibility(VISIBLE);
            }
        });

        rltEmojis = (RelativeLayout) findViewById(R.id.rltEmojis);
        rltBottomBar = (RelativeLayout) findViewById(R.id.rltBottomBar);
        txvEmojiPackageName = (TextView) findViewById(R.id.txvEmojiPackageName);

        hscvEmojis = (HorizontalScrollView) findViewById(R.id.hscvEmojis);
        rltEmojiContents = (RelativeLayout) findViewById(R.id.rltEmojiContents);

        // Finds the current category from the scroll offset: the last category whose first column
        // is at or before the leftmost visible column. Example: first columns [0, 4, 10] with 120
        // px cells and scrollX 750 give column 6, so category 1; the icons are redrawn only when
        // the category changes.
        hscvEmojis.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollX = hscvEmojis.getScrollX();
                int columnNumber = scrollX / gridviewWidth;

                for (int i = keyboardVariable.arrEmojiCategoryNames.size() - 1; i >= 0; i--) {
                    if (columnNumber < arrPosx.get(i)) continue;
                    if (nCurrentEmojiCategory != i) resetEmojiCategoryIcons(i);
                    nCurrentEmojiCategory = i;
                    break;
                }
            }
        });
    }

    ////////////////////////////////////////////////////////  padding and spacing    ///////////////////////////////////////////////

    private void setKeyLayoutParameters() {

        //Real sizes
        int widthPixel = inputViewContext.getResources().getDisplayMetrics().widthPixels;
        // Spacing depends on the display's longer side, compared against size thresholds in dp
        // from GlobalConstants, and on orientation.
        int heightPixel = inputViewContext.getResources().getDisplayMetrics().heightPixels;

        boolean isPortraitMode = heightPixel > widthPixel;
        // screenWidth is the longer side in either orientation, so the thresholds compare the same
        // value both ways.
        int screenWidth = widthPixel > heightPixel ? widthPixel : heightPixel;


        if (screenWidth >= dp2px(GlobalConstants.SIZEOFIPHONE6PLUS)) { //iphone 6 plus
            if (isPortraitMode) {
                fTopPadding = dp2px(5);
                fLeftPadding = dp2px(3);
                fVerticalSpace = dp2px(5);
                fHorizontalSpace = dp2px(6);
            } else {
                fTopPadding = dp2px(5);
                fLeftPadding = dp2px(3);
                fVerticalSpace = dp2px(5);
                fHorizontalSpace = dp2px(5);
            }
        } else if (screenWidth >= dp2px(GlobalConstants.SIZEOFIPHONE6)) { //iphone 6
            if (isPortraitMode) {
                fTopPadding = dp2px(5);
                fLeftPadding = dp2px(3);
                fVerticalSpace = dp2px(5);
                fHorizontalSpace = dp2px(6);
            } else {
                fTopPadding = dp2px(5);
                fLeftPadding = dp2px(3);
                fVerticalSpace = dp2px(5);
                fHorizontalSpace = dp2px(5);
            }
        } else if (screenWidth >= dp2px(GlobalConstants.SIZEOFIPHONE5)) { //iphone5
            if (isPortraitMode) {
                fTopPadding = dp2px(4);
                fLeftPadding = dp2px(2);
                fVerticalSpace = dp2px(4);
                fHorizontalSpace = dp2px(5);
            } else {
                fTopPadding = dp2px(4);
                fLeftPadding = dp2px(2);
                fVerticalSpace = dp2px(4);
                fHorizontalSpace = dp2px(4);
            }
        } else if (screenWidth >= dp2px(GlobalConstants.SIZEOFIPHONE4)) { //iphone 4
            if (isPortraitMode) {
                fTopPadding = dp2px(4);
                fLeftPadding = dp2px(2);
                fVerticalSpace = dp2px(4);
                fHorizontalSpace = dp2px(5);
            } else {
                fTopPadding = dp2px(4);
                fLeftPadding = dp2px(2);
                fVerticalSpace = dp2px(4);
                fHorizontalSpace = dp2px(4);
            }
        } else { //small size
            if (isPortraitMode) {
                fTopPadding = dp2px(8);
                fLeftPadding = dp2px(3);
                fVerticalSpace = dp2px(5);
                fHorizontalSpace = dp2px(6);
            } else {
                fTopPadding = dp2px(5);
                fLeftPadding = dp2px(3);
                fVerticalSpace = dp2px(5);
                fHorizontalSpace = dp2px(5);
            }
        }

        // Both gaps are scaled by 1.3 and truncated, then the paddings are set equal to the gaps,
        // so only the gap values chosen above affect the layout. Example: 5 dp at density 3 is 15
        // px, which becomes 19 px.
        double calRatioVertical = 1.3;
        double calRatioHorizontal = 1.3;

        fVerticalSpace = (int) (fVerticalSpace * calRatioVertical);
        fTopPadding = fVerticalSpace;

        fHorizontalSpace = (int) (fHorizontalSpace * calRatioHorizontal);
        fLeftPadding = fHorizontalSpace;
    }
    /////////////////////////////////  Keyboard Change    ///////////////////////////////////////////////

    private void showInputMethodPicker() {
        // Opens the system dialog for choosing a keyboard; the toast shows only if the service
        // lookup returns null.
        InputMethodManager imeManager = (InputMethodManager) inputViewContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        } else {
            Toast.makeText(inputViewContext, "No supporting InputMethodPickerView", Toast.LENGTH_LONG).show();
        }
    }

    ////////////////////////////////    helper function     /////////////////////////////////////////////

    public int hex2Rgb(String colorStr) {
        // Accepts codes with or without a leading '#', so "12ab34" becomes "#12ab34";
        // Color.parseColor throws IllegalArgumentException for any other format.
        if (!colorStr.substring(0, 1).equals("#"))
            colorStr = "#" + colorStr;
        return Color.parseColor(colorStr);
    }

    /**
     * Replaces any running repeat timer; the first tick comes after LONG_PRESS_TRIGGER_LIMIT ms
     * and then one every 100 ms, each posting one delete to mHandler.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        timer.schedule(myTimerTask, GlobalConstants.LONG_PRESS_TRIGGER_LIMIT, 100);
    }

    /**
     * Cancels the timer and drops messages already queued on mHandler, so no delete arrives after
     * release. A cancelled Timer cannot be scheduled again, which is why startTimer always creates
     * a new one.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Schedules one long-press message after LONG_PRESS_TRIGGER_LIMIT ms; with a 500000 ms period,
     * a second message would come only if the timer ran that long without being cancelled by a
     * release or a move to another key.
     */
    private void startLongPressKeyTimerStarter() {
        cancelLongPressKeyTimerStarter();
        longPressKeyTimerStarter = new Timer();
        longPressKeyTimerTask = new LongPressKeyTimerTask();
        longPressKeyTimerStarter.schedule(longPressKeyTimerTask, GlobalConstants.LONG_PRESS_TRIGGER_LIMIT, 500000);
    }

    /**
     * Stops the timer and discards a message that was posted but not yet handled, so the popup
     * cannot open after the release.
     */
    private void cancelLongPressKeyTimerStarter() {
        if (longPressKeyTimerStarter != null) {
            longPressKeyTimerStarter.cancel();
        }
        mLongPressKeyTimerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Has to be set before the first key release or emoji tap, since the handlers call the
     * listener directly.
     */
    public void setOnCharacterEnteredListener(OnCharacterEnteredListener onCharacterEnteredListener) {
        mOnCharacterEnteredListener = onCharacterEnteredListener;
    }

    /**
     * Has to be set before delete is pressed, since the backspace paths call it directly.
     */
    public void setOnBackspacePressedListener(OnBackspacePressedListener onBackspacePressedListener) {
        mOnBackspacePressedListener = onBackspacePressedListener;
    }


    //--------common function---------------//
    public int dp2px(int dp) {
        // Converts dp to px with the display density and truncates; example: 5 dp at density 2.75
        // is 13.75, giving 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    /**
     * Current display width in pixels, which follows rotation, unlike isLandscape.
     */
    private int getWidthOfScreen() {
        DisplayMetrics metrics = inputViewContext.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    private int getHeightOfScreen() {
        DisplayMetrics metrics = inputViewContext.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }


    /**
     * Loads an image from the assets folder; on an IOException it prints the stack trace and
     * leaves the view's image as it was.
     */
    private void setAssetsImageDrawable(ImageView imv, String assetsImagePath) {
        // load image
        Drawable d = null;
        try {
            // get input stream
            InputStream ims = inputViewContext.getAssets().open(assetsImagePath);
            // load image as Drawable
            d = Drawable.createFromStream(ims, null);
            ims.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        // set image to ImageView
        imv.setImageDrawable(d);
    }

    /**
     * Absolute placement: with no RelativeLayout rules, the view sits at the container's top-left
     * offset by these margins, with an exact pixel size.
     */
    private RelativeLayout.LayoutParams getLayout(int fMarginLeft, int fMarginTop, int fWidth, int fHeight) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(fMarginLeft, fMarginTop, 0, 0);
        params.width = fWidth;
        params.height = fHeight;
        return params;
    }

}
