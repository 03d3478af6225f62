/*
 * Runs the stage select screen for three difficulties in single and double mode, shows each
 * cleared stage's best time, and submits difficulty totals to a score ranking. Each onResume loads
 * progress from the "pref" store, merges the stage result passed in the intent extras ("SCORE"
 * plus the clear time saved as "clrtime"), saves it, draws checkboxes, times and totals, and
 * restores the chosen level table. When a stage gets a new best and its whole difficulty is
 * cleared, the total goes into a local top-ten list in "prefkey" and that difficulty's total
 * button is enabled. Pressing a total button sets intLvlId and opens the name dialog built in
 * onCreate, whose OK sends intLvlId, score and the name through RegistScoreController. Stage
 * buttons start the game activity with a stage number from 1 to 30 and finish this screen.
 */
package com.ZALROVIA.BlockMountain;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import jp.co.arttec.zalrovia.scoreranklib.HttpCommunicationListener;
import jp.co.arttec.zalrovia.scoreranklib.RegistScoreController;
import jp.co.microad.smartphone.sdk.MicroAdLayout;

/**
 * Keeps all screen state in separate fields: thirty stage markers and thirty best times, six
 * totals, six improvement flags and thirty-six buttons. Single mode has no prefix and double mode
 * uses the d_ prefix, with the same layout of five stages per difficulty.
 */
public class Setting extends BaseActivity{
	// Score登録
	private int intLvlId;

	/**
	 * Sets both the SoundPool's maximum number of streams and the length of attack. Only attack[0]
	 * gets a loaded sound.
	 */
	private int MSCNT = 5;
	private SoundPool soundPool;
	/**
	 * Sound ids returned by SoundPool.load. Every button handler plays attack[0].
	 */
	private int[] attack = new int[MSCNT];
	
	/**
	 * Stage number read from the "SCORE" extra. Values 1 to 15 are single-mode stages and 16 to 30
	 * are double-mode stages. Any other value, including the 0 returned when the key is absent,
	 * matches no branch in onResume.
	 */
	private int stage_score = 0;
	/**
	 * Total time in milliseconds that onMyScoreEntry ranks and registHighScore submits. onResume
	 * sets it from the total of a fully cleared difficulty whose improvement flag went false.
	 */
	private int score = 0;
	/**
	 * Summed best times in milliseconds for Easy, Normal and Hard. A total is recomputed only when
	 * all five of its stages are cleared; otherwise the stored value, or 999999, is kept.
	 */
	private int stage_time_t1;
	private int stage_time_t2;
	private int stage_time_t3;
	/**
	 * Best clear time in milliseconds for each single-mode stage: 1 to 5 are Easy, 6 to 10 Normal,
	 * 11 to 15 Hard. 999999 means no time yet, so the first real clear below it becomes the best.
	 */
	private int stage_time1;
	private int stage_time2;
	private int stage_time3;
	private int stage_time4;
	private int stage_time5;
	private int stage_time6;
	private int stage_time7;
	private int stage_time8;
	private int stage_time9;
	private int stage_time10;
	private int stage_time11;
	private int stage_time12;
	private int stage_time13;
	private int stage_time14;
	private int stage_time15;
	/**
	 * These flags start true. onResume sets one to false only when it records a new best for a
	 * stage of that difficulty. False is the only state that enables the total button and offers
	 * the total to the local ranking. Nothing in this class sets them back to true.
	 */
	private boolean blnFstMovE = true;
	private boolean blnFstMovN = true;
	private boolean blnFstMovH = true;
	/**
	 * Cleared markers: field N holds N once stage N is cleared and 0 before that. The display
	 * checks compare each marker with its own stage number, and the total checks only test for a
	 * value above 0.
	 */
	private int stage_score1;
	private int stage_score2;
	private int stage_score3;
	private int stage_score4;
	private int stage_score5;
	private int stage_score6;
	private int stage_score7;
	private int stage_score8;
	private int stage_score9;
	private int stage_score10;
	private int stage_score11;
	private int stage_score12;
	private int stage_score13;
	private int stage_score14;
	private int stage_score15;
	/**
	 * The "pref" store, assigned at the start of onResume. changeLevel also writes through it, so
	 * it must be set before changeLevel runs.
	 */
	private SharedPreferences mPref;
	/**
	 * Scratch arrays for the ten local ranking slots read in onMyScoreEntry; index i holds slot
	 * i+1.
	 */
	private int[] scoredate = new int[10];
	private String[] data = new String[10];
	/**
	 * Clear time of the most recently played stage in milliseconds, parsed from the "clrtime"
	 * string. With nothing stored, "999.999" seconds gives 999999.
	 */
	private int intClrTime;
	/**
	 * Holds the stored clear time text first. It is then reused as the formatted text for each
	 * stage time drawn.
	 */
	private String strClrTime;
	private String strTotalTime;
	/**
	 * Timestamp text in the form "yyyy/MM/dd HH:mm:ss", filled by setNichiji for the new ranking
	 * entry.
	 */
	private String nichiji;
	/**
	 * One-based slot number used to build the ranking preference keys.
	 */
	private int intScoreNo;
	/**
	 * Name field. The dialog reuses this single instance on every show, so typed text stays there
	 * between shows.
	 */
	private EditText _editText;
    private AlertDialog _alertDialog;
	private String strLevelName = "";
	/**
	 * Becomes true after the first onMyScoreEntry call in this activity instance. Every later call
	 * returns at once.
	 */
	private boolean blnMyScoreEntry = false;
	private int mGameMode;			// 0=easy,normal,hard
									// 1=double_easy,double_normal,double_hard
	private int d_stage_time_t1;
	private int d_stage_time_t2;
	private int d_stage_time_t3;
	
	/**
	 * Double-mode best times, defaulting to 999999. Field N belongs to stage number N+15, so
	 * d_stage_time1 is stage 16.
	 */
	private int d_stage_time1;
	private int d_stage_time2;
	private int d_stage_time3;
	private int d_stage_time4;
	private int d_stage_time5;
	private int d_stage_time6;
	private int d_stage_time7;
	private int d_stage_time8;
	private int d_stage_time9;
	private int d_stage_time10;
	private int d_stage_time11;
	private int d_stage_time12;
	private int d_stage_time13;
	private int d_stage_time14;
	private int d_stage_time15;
	/**
	 * Double-mode counterparts of blnFstMovE, blnFstMovN and blnFstMovH, used the same way.
	 */
	private boolean blnDFstMovE = true;
	private boolean blnDFstMovN = true;
	private boolean blnDFstMovH = true;
	/**
	 * Double-mode markers. Field N holds N+15 once cleared, so d_stage_score1 is 16 and
	 * d_stage_score15 is 30.
	 */
	private int d_stage_score1;
	private int d_stage_score2;
	private int d_stage_score3;
	private int d_stage_score4;
	private int d_stage_score5;
	private int d_stage_score6;
	private int d_stage_score7;
	private int d_stage_score8;
	private int d_stage_score9;
	private int d_stage_score10;
	private int d_stage_score11;
	private int d_stage_score12;
	private int d_stage_score13;
	private int d_stage_score14;
	private int d_stage_score15;
	
	/**
	 * Level values stored under "Level" and switched on in changeLevel.
	 */
	private static final int EASY = 0;
	private static final int NORMAL = 1;
	private static final int HARD = 2;
	/**
	 * Mode values stored under "GameMode"; changeLevel uses them to choose between the single and
	 * double tables.
	 */
	private static final int GAME_MODE_SIMPLE = 0;
	private static final int GAME_MODE_DOUBLE = 1;
	/**
	 * Selected level. onResume loads it and changeLevel updates and saves it.
	 */
	private int mLevel;
	/**
	 * Label showing the current level and mode. onResume must find it before calling changeLevel,
	 * which sets its text and color.
	 */
	private TextView nanido;
	
	/**
	 * Each difficulty has five stage buttons that start a game and one total button that opens the
	 * name dialog. All of them are looked up in onResume.
	 */
	private Button easy_stage1_button;
	private Button easy_stage2_button;
	private Button easy_stage3_button;
	private Button easy_stage4_button;
	private Button easy_stage5_button;
	private Button easy_total_button;
	
	private Button normal_stage1_button;
	private Button normal_stage2_button;
	private Button normal_stage3_button;
	private Button normal_stage4_button;
	private Button normal_stage5_button;
	private Button normal_total_button;
	
	private Button hard_stage1_button;
	private Button hard_stage2_button;
	private Button hard_stage3_button;
	private Button hard_stage4_button;
	private Button hard_stage5_button;
	private Button hard_total_button;
	
	/**
	 * Double-mode buttons. Their stage buttons start BMGameDouble instead of BMGame.
	 */
	private Button d_easy_stage1_button;
	private Button d_easy_stage2_button;
	private Button d_easy_stage3_button;
	private Button d_easy_stage4_button;
	private Button d_easy_stage5_button;
	private Button d_easy_total_button;
	
	private Button d_normal_stage1_button;
	private Button d_normal_stage2_button;
	private Button d_normal_stage3_button;
	private Button d_normal_stage4_button;
	private Button d_normal_stage5_button;
	private Button d_normal_total_button;

	private Button d_hard_stage1_button;
	private Button d_hard_stage2_button;
	private Button d_hard_stage3_button;
	private Button d_hard_stage4_button;
	private Button d_hard_stage5_button;
	private Button d_hard_total_button;
	
	/**
	 * Obtained in onResume. It is used only for the short pulse given when vibration is turned on
	 * from the menu.
	 */
	private Vibrator vibrator;
	/**
	 * In-memory copy of "vibflg" from "prefkey". onPrepareOptionsMenu reloads it before the menu
	 * shows, so a toggle starts from the stored value.
	 */
	private boolean flg_vibrator;

	/**
	 * Builds only what lasts for the whole activity: the ad view, the sound pool and the name
	 * dialog. Data loading and listener setup happen in onResume, so they run again every time the
	 * screen comes back.
	 */
	@Override
	//オーバーライドメソッド(アクティビティの生成)
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
        // findViewById only finds the view once setContentView has inflated the layout. The ad
        // view is then initialized with this activity.
        MicroAdLayout adv = (MicroAdLayout)findViewById(R.id.adview);
        adv.init(this);
		
     // SoundPoolの用意
        soundPool = new SoundPool(MSCNT,  AudioManager.STREAM_MUSIC, 0);
        // The returned id goes into attack[0], which every soundPool.play call in this class uses.
        attack[0] = soundPool.load(this, R.raw.block_botan, 1);
        
		// 入力用EditText生成
        _editText = new EditText(this);
        // Focusable in touch mode so the field can take the keyboard when the dialog opens.
        _editText.setFocusable(true);
        _editText.setFocusableInTouchMode(true);

        // 必要な入力文字を設定
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(6)};
        // The length filter stops input after six characters. The OK handler sends whatever text
        // the field holds at that moment.
        _editText.setFilters(inputFilters);

        // AlertDiarog生成
        _alertDialog = new AlertDialog.Builder(this).setTitle("Score entry" + strLevelName)
                .setMessage("Enter your name")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // OK passes the typed name to registHighScore, which reads intLvlId and score
                    // as they are at that moment. Cancel only closes the dialog and sends nothing.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 入力された文字を取得
                        String string = _editText.getText().toString();
                        // スコア登録処理を実行
                        registHighScore(string);
                    }
                }).setNegativeButton("Cancel", null).setView(_editText).create();
    }
	
	/**
	 * Performs the whole screen refresh in order: load progress, merge the intent's result, save,
	 * draw checks and times, compute totals, restore the selected table, and attach every click
	 * listener. The activity's intent does not change between resumes, so the same extras are
	 * merged each time this runs.
	 */
	@Override
	public void onResume(){
		super.onResume();
		
        // SharedPreferencesを利用してデータを保存／読み込みします。
        // Stage markers, times, totals and the selected difficulty live in "pref"; the vibration
        // flag and local rankings live in "prefkey".
        mPref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // 以前保存したデータがあれば読み込みます。
        stage_score1 = mPref.getInt("key1", 0);
        stage_score2 = mPref.getInt("key2", 0);
        stage_score3 = mPref.getInt("key3", 0);
        stage_score4 = mPref.getInt("key4", 0);
        stage_score5 = mPref.getInt("key5", 0);
        stage_score6 = mPref.getInt("key6", 0);
        stage_score7 = mPref.getInt("key7", 0);
        stage_score8 = mPref.getInt("key8", 0);
        stage_score9 = mPref.getInt("key9", 0);
        stage_score10 = mPref.getInt("key10", 0);
        stage_score11 = mPref.getInt("key11", 0);
        stage_score12 = mPref.getInt("key12", 0);
        stage_score13 = mPref.getInt("key13", 0);
        stage_score14 = mPref.getInt("key14", 0);
        stage_score15 = mPref.getInt("key15", 0);

        // Double-mode markers use the "D" key prefix; a missing key reads as 0, meaning not
        // cleared.
        d_stage_score1 = mPref.getInt("Dkey1", 0);
        d_stage_score2 = mPref.getInt("Dkey2", 0);
        d_stage_score3 = mPref.getInt("Dkey3", 0);
        d_stage_score4 = mPref.getInt("Dkey4", 0);
        d_stage_score5 = mPref.getInt("Dkey5", 0);
        d_stage_score6 = mPref.getInt("Dkey6", 0);
        d_stage_score7 = mPref.getInt("Dkey7", 0);
        d_stage_score8 = mPref.getInt("Dkey8", 0);
        d_stage_score9 = mPref.getInt("Dkey9", 0);
        d_stage_score10 = mPref.getInt("Dkey10", 0);
        d_stage_score11 = mPref.getInt("Dkey11", 0);
        d_stage_score12 = mPref.getInt("Dkey12", 0);
        d_stage_score13 = mPref.getInt("Dkey13", 0);
        d_stage_score14 = mPref.getInt("Dkey14", 0);
        d_stage_score15 = mPref.getInt("Dkey15", 0);
        
        // A missing time defaults to 999999 ms. Any real clear below that counts as a new best.
        stage_time1 = mPref.getInt("keytime1", 999999);
        stage_time2 = mPref.getInt("keytime2", 999999);
        stage_time3 = mPref.getInt("keytime3", 999999);
        stage_time4 = mPref.getInt("keytime4", 999999);
        stage_time5 = mPref.getInt("keytime5", 999999);
        stage_time6 = mPref.getInt("keytime6", 999999);
        stage_time7 = mPref.getInt("keytime7", 999999);
        stage_time8 = mPref.getInt("keytime8", 999999);
        stage_time9 = mPref.getInt("keytime9", 999999);
        stage_time10 = mPref.getInt("keytime10", 999999);
        stage_time11 = mPref.getInt("keytime11", 999999);
        stage_time12 = mPref.getInt("keytime12", 999999);
        stage_time13 = mPref.getInt("keytime13", 999999);
        stage_time14 = mPref.getInt("keytime14", 999999);
        stage_time15 = mPref.getInt("keytime15", 999999);
        
        d_stage_time1 = mPref.getInt("Dkeytime1", 999999);
        d_stage_time2 = mPref.getInt("Dkeytime2", 999999);
        d_stage_time3 = mPref.getInt("Dkeytime3", 999999);
        d_stage_time4 = mPref.getInt("Dkeytime4", 999999);
        d_stage_time5 = mPref.getInt("Dkeytime5", 999999);
        d_stage_time6 = mPref.getInt("Dkeytime6", 999999);
        d_stage_time7 = mPref.getInt("Dkeytime7", 999999);
        d_stage_time8 = mPref.getInt("Dkeytime8", 999999);
        d_stage_time9 = mPref.getInt("Dkeytime9", 999999);
        d_stage_time10 = mPref.getInt("Dkeytime10", 999999);
        d_stage_time11 = mPref.getInt("Dkeytime11", 999999);
        d_stage_time12 = mPref.getInt("Dkeytime12", 999999);
        d_stage_time13 = mPref.getInt("Dkeytime13", 999999);
        d_stage_time14 = mPref.getInt("Dkeytime14", 999999);
        d_stage_time15 = mPref.getInt("Dkeytime15", 999999);
        
        // Stored totals serve only as a fallback. They are overwritten further down for every
        // difficulty whose five stages are all cleared.
        stage_time_t1 = mPref.getInt("keytimet1", 999999);
        stage_time_t2 = mPref.getInt("keytimet2", 999999);
        stage_time_t3 = mPref.getInt("keytimet3", 999999);
        
        d_stage_time_t1 = mPref.getInt("Dkeytimet1", 999999);
        d_stage_time_t2 = mPref.getInt("Dkeytimet2", 999999);
        d_stage_time_t3 = mPref.getInt("Dkeytimet3", 999999);
        
        // Restores the last chosen level and mode. changeLevel applies them after all views are
        // found.
        mLevel = mPref.getInt("Level", EASY);
        mGameMode = mPref.getInt("GameMode", GAME_MODE_SIMPLE);
        
        // Reads the clear time text, which defaults to "999.999", and converts it to milliseconds.
        // For example, "45.678" parses to 45.678 and becomes 45678. The int cast drops any
        // fraction of a millisecond.
        strClrTime = mPref.getString("clrtime", "999.999");
        intClrTime = (int)(convertStringToDouble(Locale.getDefault(), strClrTime) * 1000);

		// Taken from the system service here; the menu handler uses it for feedback.
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		
        // Buttons are looked up on each resume. The setEnabled calls below and the listeners
        // attached at the end both depend on these lookups.
        easy_stage1_button = (Button)findViewById(R.id.easy_stage1);
        easy_stage2_button = (Button)findViewById(R.id.easy_stage2);
        easy_stage3_button = (Button)findViewById(R.id.easy_stage3);
        easy_stage4_button = (Button)findViewById(R.id.easy_stage4);
        easy_stage5_button = (Button)findViewById(R.id.easy_stage5);
        easy_total_button = (Button)findViewById(R.id.easy_total_ranking);
        
        normal_stage1_button = (Button)findViewById(R.id.normal_stage1);
        normal_stage2_button = (Button)findViewById(R.id.normal_stage2);
        normal_stage3_button = (Button)findViewById(R.id.normal_stage3);
        normal_stage4_button = (Button)findViewById(R.id.normal_stage4);
        normal_stage5_button = (Button)findViewById(R.id.normal_stage5);
        normal_total_button = (Button)findViewById(R.id.normal_total_ranking);
        
        hard_stage1_button = (Button)findViewById(R.id.hard_stage1);
        hard_stage2_button = (Button)findViewById(R.id.hard_stage2);
        hard_stage3_button = (Button)findViewById(R.id.hard_stage3);
        hard_stage4_button = (Button)findViewById(R.id.hard_stage4);
        hard_stage5_button = (Button)findViewById(R.id.hard_stage5);
        hard_total_button = (Button)findViewById(R.id.hard_total_ranking);

        d_easy_stage1_button = (Button)findViewById(R.id.double_easy_stage1);
        d_easy_stage2_button = (Button)findViewById(R.id.double_easy_stage2);
        d_easy_stage3_button = (Button)findViewById(R.id.double_easy_stage3);
        d_easy_stage4_button = (Button)findViewById(R.id.double_easy_stage4);
        d_easy_stage5_button = (Button)findViewById(R.id.double_easy_stage5);
        d_easy_total_button = (Button)findViewById(R.id.double_easy_total_ranking);
        
        d_normal_stage1_button = (Button)findViewById(R.id.double_normal_stage1);
        d_normal_stage2_button = (Button)findViewById(R.id.double_normal_stage2);
        d_normal_stage3_button = (Button)findViewById(R.id.double_normal_stage3);
        d_normal_stage4_button = (Button)findViewById(R.id.double_normal_stage4);
        d_normal_stage5_button = (Button)findViewById(R.id.double_normal_stage5);
        d_normal_total_button = (Button)findViewById(R.id.double_normal_total_ranking);
        
        d_hard_stage1_button = (Button)findViewById(R.id.double_hard_stage1);
        d_hard_stage2_button = (Button)findViewById(R.id.double_hard_stage2);
        d_hard_stage3_button = (Button)findViewById(R.id.double_hard_stage3);
        d_hard_stage4_button = (Button)findViewById(R.id.double_hard_stage4);
        d_hard_stage5_button = (Button)findViewById(R.id.double_hard_stage5);
        d_hard_total_button = (Button)findViewById(R.id.double_hard_total_ranking);

        // The extras carry the stage just played. With no extras there is no new result, and all
        // six total buttons start disabled.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
        	// getInt returns 0 when "SCORE" is absent, and 0 matches none of the stage branches.
        	stage_score = bundle.getInt("SCORE");
        	Log.d("cltime", "" + intClrTime);
        	Log.d("stage_score", "" + stage_score);
        	Log.d("mLevel", "" + mLevel);
        	Log.d("mGameMode", "" + mGameMode);
        	
        	// Example: SCORE 3 with intClrTime 45678 and a stored keytime3 of 999999 sets
        	// stage_score3 to 3, replaces stage_time3 with 45678 and turns blnFstMovE false. A
        	// slower clear still marks the stage but keeps the old time and leaves the flag true.
        	if(stage_score == 1){
        		stage_score1 = 1;
        		if(intClrTime < stage_time1){
        			stage_time1 = intClrTime;
        			blnFstMovE = false;
        		}
        	}
        	if(stage_score == 2){
        		stage_score2 = 2;
        		if(intClrTime < stage_time2){
        			stage_time2 = intClrTime;
        			blnFstMovE = false;
        		}
        	}
        	if(stage_score == 3){
        		stage_score3 = 3;
        		if(intClrTime < stage_time3){
        			stage_time3 = intClrTime;
        			blnFstMovE = false;
        		}
        	}
        	if(stage_score == 4){
        		stage_score4 = 4;
        		if(intClrTime < stage_time4){
        			stage_time4 = intClrTime;
        			blnFstMovE = false;
        		}
        	}
        	if(stage_score == 5){
        		stage_score5 = 5;
        		if(intClrTime < stage_time5){
        			stage_time5 = intClrTime;
        			blnFstMovE = false;
        		}
        	}
        	// Stages 6 to 10 belong to Normal and clear blnFstMovN when they improve.
        	if(stage_score == 6){
        		stage_score6 = 6;
        		if(intClrTime < stage_time6){
        			stage_time6 = intClrTime;
        			blnFstMovN = false;
        		}
        	}
        	if(stage_score == 7){
        		stage_score7 = 7;
        		if(intClrTime < stage_time7){
        			stage_time7 = intClrTime;
        			blnFstMovN = false;
        		}
        	}
        	if(stage_score == 8){
        		stage_score8 = 8;
        		if(intClrTime < stage_time8){
        			stage_time8 = intClrTime;
        			blnFstMovN = false;
        		}
        	}
        	if(stage_score == 9){
        		stage_score9 = 9;
        		if(intClrTime < stage_time9){
        			stage_time9 = intClrTime;
        			blnFstMovN = false;
        		}
        	}
        	if(stage_score == 10){
        		stage_score10 = 10;
        		if(intClrTime < stage_time10){
        			stage_time10 = intClrTime;
        			blnFstMovN = false;
        		}
        	}
        	// Stages 11 to 15 belong to Hard and clear blnFstMovH when they improve.
        	if(stage_score == 11){
        		stage_score11 = 11;
        		if(intClrTime < stage_time11){
        			stage_time11 = intClrTime;
        			blnFstMovH = false;
        		}
        	}
        	if(stage_score == 12){
        		stage_score12 = 12;
        		if(intClrTime < stage_time12){
        			stage_time12 = intClrTime;
        			blnFstMovH = false;
        		}
        	}
        	if(stage_score == 13){
        		stage_score13 = 13;
        		if(intClrTime < stage_time13){
        			stage_time13 = intClrTime;
        			blnFstMovH = false;
        		}
        	}
        	if(stage_score == 14){
        		stage_score14 = 14;
        		if(intClrTime < stage_time14){
        			stage_time14 = intClrTime;
        			blnFstMovH = false;
        		}
        	}
        	if(stage_score == 15){
        		stage_score15 = 15;
        		if(intClrTime < stage_time15){
        			stage_time15 = intClrTime;
        			blnFstMovH = false;
        		}
        	}
        	// Stages 16 to 30 update the d_ fields. Marker d_stage_scoreK is set to K+15, and the
        	// double flags follow the same five-stage groups.
        	if(stage_score == 16){
        		d_stage_score1 = 16;
        		if(intClrTime < d_stage_time1){
        			d_stage_time1 = intClrTime;
        			blnDFstMovE = false;
        		}
        	}
        	if(stage_score == 17){
        		d_stage_score2 = 17;
        		if(intClrTime < d_stage_time2){
        			d_stage_time2 = intClrTime;
        			blnDFstMovE = false;
        		}
        	}
        	if(stage_score == 18){
        		d_stage_score3 = 18;
        		if(intClrTime < d_stage_time3){
        			d_stage_time3 = intClrTime;
        			blnDFstMovE = false;
        		}
        	}
        	if(stage_score == 19){
        		d_stage_score4 = 19;
        		if(intClrTime < d_stage_time4){
        			d_stage_time4 = intClrTime;
        			blnDFstMovE = false;
        		}
        	}
        	if(stage_score == 20){
        		d_stage_score5 = 20;
        		if(intClrTime < d_stage_time5){
        			d_stage_time5 = intClrTime;
        			blnDFstMovE = false;
        		}
        	}
        	if(stage_score == 21){
        		d_stage_score6 = 21;
        		if(intClrTime < d_stage_time6){
        			d_stage_time6 = intClrTime;
        			blnDFstMovN = false;
        		}
        	}
        	if(stage_score == 22){
        		d_stage_score7 = 22;
        		if(intClrTime < d_stage_time7){
        			d_stage_time7 = intClrTime;
        			blnDFstMovN = false;
        		}
        	}
        	if(stage_score == 23){
        		d_stage_score8 = 23;
        		if(intClrTime < d_stage_time8){
        			d_stage_time8 = intClrTime;
        			blnDFstMovN = false;
        		}
        	}
        	if(stage_score == 24){
        		d_stage_score9 = 24;
        		if(intClrTime < d_stage_time9){
        			d_stage_time9 = intClrTime;
        			blnDFstMovN = false;
        		}
        	}
        	if(stage_score == 25){
        		d_stage_score10 = 25;
        		if(intClrTime < d_stage_time10){
        			d_stage_time10 = intClrTime;
        			blnDFstMovN = false;
        		}
        	}
        	if(stage_score == 26){
        		d_stage_score11 = 26;
        		if(intClrTime < d_stage_time11){
        			d_stage_time11 = intClrTime;
        			blnDFstMovH = false;
        		}
        	}
        	if(stage_score == 27){
        		d_stage_score12 = 27;
        		if(intClrTime < d_stage_time12){
        			d_stage_time12 = intClrTime;
        			blnDFstMovH = false;
        		}
        	}
        	if(stage_score == 28){
        		d_stage_score13 = 28;
        		if(intClrTime < d_stage_time13){
        			d_stage_time13 = intClrTime;
        			blnDFstMovH = false;
        		}
        	}
        	if(stage_score == 29){
        		d_stage_score14 = 29;
        		if(intClrTime < d_stage_time14){
        			d_stage_time14 = intClrTime;
        			blnDFstMovH = false;
        		}
        	}
        	if(stage_score == 30){
        		d_stage_score15 = 30;
        		if(intClrTime < d_stage_time15){
        			d_stage_time15 = intClrTime;
        			blnDFstMovH = false;
        		}
        	}
        }else{
        	easy_total_button.setEnabled(false);
        	normal_total_button.setEnabled(false);
        	hard_total_button.setEnabled(false);
        	
        	d_easy_total_button.setEnabled(false);
        	d_normal_total_button.setEnabled(false);
        	d_hard_total_button.setEnabled(false);
        }

        // 得点情報を保存します。
        SharedPreferences.Editor e = mPref.edit();
        // Markers and times are written before the totals are computed. This same editor receives
        // the totals further down and is committed a second time.
        e.putInt("key1", stage_score1);
        e.putInt("key2", stage_score2);
        e.putInt("key3", stage_score3);
        e.putInt("key4", stage_score4);
        e.putInt("key5", stage_score5);
        e.putInt("key6", stage_score6);
        e.putInt("key7", stage_score7);
        e.putInt("key8", stage_score8);
        e.putInt("key9", stage_score9);
        e.putInt("key10", stage_score10);
        e.putInt("key11", stage_score11);
        e.putInt("key12", stage_score12);
        e.putInt("key13", stage_score13);
        e.putInt("key14", stage_score14);
        e.putInt("key15", stage_score15);
        
        e.putInt("keytime1", stage_time1);
        e.putInt("keytime2", stage_time2);
        e.putInt("keytime3", stage_time3);
        e.putInt("keytime4", stage_time4);
        e.putInt("keytime5", stage_time5);
        e.putInt("keytime6", stage_time6);
        e.putInt("keytime7", stage_time7);
        e.putInt("keytime8", stage_time8);
        e.putInt("keytime9", stage_time9);
        e.putInt("keytime10", stage_time10);
        e.putInt("keytime11", stage_time11);
        e.putInt("keytime12", stage_time12);
        e.putInt("keytime13", stage_time13);
        e.putInt("keytime14", stage_time14);
        e.putInt("keytime15", stage_time15);

        e.putInt("Dkey1", d_stage_score1);
        e.putInt("Dkey2", d_stage_score2);
        e.putInt("Dkey3", d_stage_score3);
        e.putInt("Dkey4", d_stage_score4);
        e.putInt("Dkey5", d_stage_score5);
        e.putInt("Dkey6", d_stage_score6);
        e.putInt("Dkey7", d_stage_score7);
        e.putInt("Dkey8", d_stage_score8);
        e.putInt("Dkey9", d_stage_score9);
        e.putInt("Dkey10", d_stage_score10);
        e.putInt("Dkey11", d_stage_score11);
        e.putInt("Dkey12", d_stage_score12);
        e.putInt("Dkey13", d_stage_score13);
        e.putInt("Dkey14", d_stage_score14);
        e.putInt("Dkey15", d_stage_score15);
        
        e.putInt("Dkeytime1", d_stage_time1);
        e.putInt("Dkeytime2", d_stage_time2);
        e.putInt("Dkeytime3", d_stage_time3);
        e.putInt("Dkeytime4", d_stage_time4);
        e.putInt("Dkeytime5", d_stage_time5);
        e.putInt("Dkeytime6", d_stage_time6);
        e.putInt("Dkeytime7", d_stage_time7);
        e.putInt("Dkeytime8", d_stage_time8);
        e.putInt("Dkeytime9", d_stage_time9);
        e.putInt("Dkeytime10", d_stage_time10);
        e.putInt("Dkeytime11", d_stage_time11);
        e.putInt("Dkeytime12", d_stage_time12);
        e.putInt("Dkeytime13", d_stage_time13);
        e.putInt("Dkeytime14", d_stage_time14);
        e.putInt("Dkeytime15", d_stage_time15);
        
        // commit writes the values synchronously on the calling thread.
        e.commit();
        
        // For each cleared stage, ticks its checkbox and shows the best time in seconds. For
        // example, 5678 ms is 5.678, and "%06.03f" pads it to "05.678"; 45678 ms shows as
        // "45.678".
        if(stage_score1 == 1){
    		CheckBox cb = (CheckBox)findViewById(R.id.easy_stage1_check);
    		cb.setChecked(true);
    		cb.invalidate();

    		TextView txtOldTime = (TextView)findViewById(R.id.easy_stage1_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time1 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score2 == 2){
    		CheckBox cb = (CheckBox)findViewById(R.id.easy_stage2_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.easy_stage2_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time2 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score3 == 3){
    		CheckBox cb = (CheckBox)findViewById(R.id.easy_stage3_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.easy_stage3_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time3 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score4 == 4){
    		CheckBox cb = (CheckBox)findViewById(R.id.easy_stage4_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.easy_stage4_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time4 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score5 == 5){
    		CheckBox cb = (CheckBox)findViewById(R.id.easy_stage5_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.easy_stage5_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time5 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score6 == 6){
    		CheckBox cb = (CheckBox)findViewById(R.id.normal_stage1_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.normal_stage1_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time6 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score7 == 7){
    		CheckBox cb = (CheckBox)findViewById(R.id.normal_stage2_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.normal_stage2_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time7 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score8 == 8){
    		CheckBox cb = (CheckBox)findViewById(R.id.normal_stage3_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.normal_stage3_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time8 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score9 == 9){
    		CheckBox cb = (CheckBox)findViewById(R.id.normal_stage4_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.normal_stage4_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time9 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score10 == 10){
    		CheckBox cb = (CheckBox)findViewById(R.id.normal_stage5_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.normal_stage5_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time10 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score11 == 11){
    		CheckBox cb = (CheckBox)findViewById(R.id.hard_stage1_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.hard_stage1_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time11 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score12 == 12){
    		CheckBox cb = (CheckBox)findViewById(R.id.hard_stage2_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.hard_stage2_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time12 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score13 == 13){
    		CheckBox cb = (CheckBox)findViewById(R.id.hard_stage3_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.hard_stage3_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time13 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score14 == 14){
    		CheckBox cb = (CheckBox)findViewById(R.id.hard_stage4_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.hard_stage4_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time14 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(stage_score15 == 15){
    		CheckBox cb = (CheckBox)findViewById(R.id.hard_stage5_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.hard_stage5_time);
    		strClrTime = String.format("%06.03f", ((double)stage_time15 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        
        // Double-mode rows read the d_ values and compare them with 16 to 30.
        if(d_stage_score1 == 16){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_easy_stage1_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_easy_stage1_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time1 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score2 == 17){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_easy_stage2_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_easy_stage2_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time2 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score3 == 18){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_easy_stage3_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_easy_stage3_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time3 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score4 == 19){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_easy_stage4_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_easy_stage4_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time4 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score5 == 20){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_easy_stage5_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_easy_stage5_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time5 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score6 == 21){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_normal_stage1_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_normal_stage1_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time6 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score7 == 22){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_normal_stage2_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_normal_stage2_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time7 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score8 == 23){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_normal_stage3_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_normal_stage3_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time8 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score9 == 24){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_normal_stage4_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_normal_stage4_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time9 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score10 == 25){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_normal_stage5_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_normal_stage5_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time10 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score11 == 26){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_hard_stage1_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_hard_stage1_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time11 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score12 == 27){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_hard_stage2_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_hard_stage2_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time12 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score13 == 28){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_hard_stage3_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_hard_stage3_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time13 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score14 == 29){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_hard_stage4_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_hard_stage4_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time14 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        if(d_stage_score15 == 30){
    		CheckBox cb = (CheckBox)findViewById(R.id.double_hard_stage5_check);
    		cb.setChecked(true);
    		cb.invalidate();
    		
    		TextView txtOldTime = (TextView)findViewById(R.id.double_hard_stage5_time);
    		strClrTime = String.format("%06.03f", ((double)d_stage_time15 / 1000));
    		txtOldTime.setText(strClrTime);
        }
        
        // A total exists only when all five Easy stages have a marker. Otherwise no total is drawn
        // and the button stays disabled.
        if(stage_score1 > 0 &&
        	stage_score2 > 0 &&
        	stage_score3 > 0 &&
        	stage_score4 > 0 &&
        	stage_score5 > 0){
        	
    		// Example: 40000 + 41000 + 42000 + 43000 + 44000 gives 210000 ms. Totals of 100000 ms
    		// or more use width 7, so 210000 prints as "210.000", while 98765 prints as "98.765"
    		// with width 6.
    		stage_time_t1 = stage_time1 + stage_time2 + stage_time3 + stage_time4 + stage_time5;
    		
    		TextView txtTotalTime = (TextView)findViewById(R.id.easy_total_time);
    		if(stage_time_t1 < 100000){
    			strTotalTime = String.format("%06.03f", ((double)stage_time_t1 / 1000));
    		}else{
    			strTotalTime = String.format("%07.03f", ((double)stage_time_t1 / 1000));
    		}
    		txtTotalTime.setText(strTotalTime);
    		
    		// Only a new best in this difficulty during this resume enables the button. score is
    		// assigned before onMyScoreEntry because both the local ranking and a later submission
    		// read it.
    		if(blnFstMovE == false){
    			easy_total_button.setEnabled(true);
    			score = stage_time_t1;
    			// The argument is used in the ranking key names, such as "ScoreEasy1" to
    			// "ScoreEasy10".
    			onMyScoreEntry("Easy");
    		}else{
    			easy_total_button.setEnabled(false);
    		}
        }else{
        	easy_total_button.setEnabled(false);
        }
        
        // Normal sums stages 6 to 10 and ranks under "Normal", with the same rules as Easy.
        if(stage_score6 > 0 &&
        	stage_score7 > 0 &&
        	stage_score8 > 0 &&
        	stage_score9 > 0 &&
        	stage_score10 > 0){
        	
    		stage_time_t2 = stage_time6 + stage_time7 + stage_time8 + stage_time9 + stage_time10;
    		
    		TextView txtTotalTime = (TextView)findViewById(R.id.normal_total_time);
    		if(stage_time_t2 < 100000){
    			strTotalTime = String.format("%06.03f", ((double)stage_time_t2 / 1000));
    		}else{
    			strTotalTime = String.format("%07.03f", ((double)stage_time_t2 / 1000));
    		}
    		txtTotalTime.setText(strTotalTime);
    		
    		if(blnFstMovN == false){
    			normal_total_button.setEnabled(true);
    			score = stage_time_t2;
    			onMyScoreEntry("Normal");
    		}else{
    			normal_total_button.setEnabled(false);
    		}
        }else{
        	normal_total_button.setEnabled(false);
        }
        
        // Hard sums stages 11 to 15 and ranks under "Hard".
        if(stage_score11 > 0 &&
        	stage_score12 > 0 &&
        	stage_score13 > 0 &&
        	stage_score14 > 0 &&
        	stage_score15 > 0){
        	
    		stage_time_t3 = stage_time11 + stage_time12 + stage_time13 + stage_time14 + stage_time15;
    		
    		TextView txtTotalTime = (TextView)findViewById(R.id.hard_total_time);
    		if(stage_time_t3 < 100000){
    			strTotalTime = String.format("%06.03f", ((double)stage_time_t3 / 1000));
    		}else{
    			strTotalTime = String.format("%07.03f", ((double)stage_time_t3 / 1000));
    		}
    		txtTotalTime.setText(strTotalTime);
    		
    		if(blnFstMovH == false){
    			hard_total_button.setEnabled(true);
    			score = stage_time_t3;
    			onMyScoreEntry("Hard");
    		}else{
    			hard_total_button.setEnabled(false);
    		}
        }else{
        	hard_total_button.setEnabled(false);
        }
        
        // Double Easy sums stages 16 to 20 from the d_ fields and ranks under "DoubleEasy".
        if(d_stage_score1 > 0 &&
        	d_stage_score2 > 0 &&
            d_stage_score3 > 0 &&
            d_stage_score4 > 0 &&
            d_stage_score5 > 0){
            	
        	d_stage_time_t1 = d_stage_time1 + d_stage_time2 + d_stage_time3 + d_stage_time4 + d_stage_time5;
            		
	   		TextView txtTotalTime = (TextView)findViewById(R.id.double_easy_total_time);
	   		if(d_stage_time_t1 < 100000){
	    			strTotalTime = String.format("%06.03f", ((double)d_stage_time_t1 / 1000));
	   		}else{
	    			strTotalTime = String.format("%07.03f", ((double)d_stage_time_t1 / 1000));
    		}
    		txtTotalTime.setText(strTotalTime);
		    		
    		if(blnDFstMovE == false){
    			d_easy_total_button.setEnabled(true);
    			score = d_stage_time_t1;
    			onMyScoreEntry("DoubleEasy");
    		}else{
    			d_easy_total_button.setEnabled(false);
    		}
        }else{
        	d_easy_total_button.setEnabled(false);
        }
            
            // Double Normal sums stages 21 to 25 and ranks under "DoubleNormal".
            if(d_stage_score6 > 0 &&
            	d_stage_score7 > 0 &&
            	d_stage_score8 > 0 &&
            	d_stage_score9 > 0 &&
            	d_stage_score10 > 0){
            	
            	d_stage_time_t2 = d_stage_time6 + d_stage_time7 + d_stage_time8 + d_stage_time9 + d_stage_time10;
        		
        		TextView txtTotalTime = (TextView)findViewById(R.id.double_normal_total_time);
        		if(d_stage_time_t2 < 100000){
        			strTotalTime = String.format("%06.03f", ((double)d_stage_time_t2 / 1000));
        		}else{
        			strTotalTime = String.format("%07.03f", ((double)d_stage_time_t2 / 1000));
        		}
        		txtTotalTime.setText(strTotalTime);
        		
        		if(blnDFstMovN == false){
        			d_normal_total_button.setEnabled(true);
        			score = d_stage_time_t2;
        			onMyScoreEntry("DoubleNormal");
        		}else{
        			d_normal_total_button.setEnabled(false);
        		}
            }else{
            	d_normal_total_button.setEnabled(false);
            }
            
            // Double Hard sums stages 26 to 30 and ranks under "DoubleHard".
            if(d_stage_score11 > 0 &&
            	d_stage_score12 > 0 &&
            	d_stage_score13 > 0 &&
            	d_stage_score14 > 0 &&
            	d_stage_score15 > 0){
            	
            	d_stage_time_t3 = d_stage_time11 + d_stage_time12 + d_stage_time13 + d_stage_time14 + d_stage_time15;
        		
        		TextView txtTotalTime = (TextView)findViewById(R.id.double_hard_total_time);
        		if(d_stage_time_t3 < 100000){
        			strTotalTime = String.format("%06.03f", ((double)d_stage_time_t3 / 1000));
        		}else{
        			strTotalTime = String.format("%07.03f", ((double)d_stage_time_t3 / 1000));
        		}
        		txtTotalTime.setText(strTotalTime);
        		
        		if(blnDFstMovH == false){
        			d_hard_total_button.setEnabled(true);
        			score = d_stage_time_t3;
        			onMyScoreEntry("DoubleHard");
        		}else{
        			d_hard_total_button.setEnabled(false);
        		}
            }else{
            	d_hard_total_button.setEnabled(false);
            }
            
            // Totals are saved after the sums, including unchanged fallback values for
            // difficulties that are not fully cleared.
            e.putInt("keytimet1", stage_time_t1);
            e.putInt("keytimet2", stage_time_t2);
            e.putInt("keytimet3", stage_time_t3);
            
            e.putInt("Dkeytimet1", d_stage_time_t1);
            e.putInt("Dkeytimet2", d_stage_time_t2);
            e.putInt("Dkeytimet3", d_stage_time_t3);
            
            e.commit();
        
        // nanido must be found before changeLevel runs, because changeLevel calls setText and
        // setTextColor on it.
        nanido = (TextView)findViewById(R.id.text_nanido);
        changeLevel(mLevel, mGameMode);
        
        // Each stage button plays the click sound, starts BMGame with "Stage_Number", and finishes
        // this screen. The numbers 1 to 15 used here are the same ones the marker checks above
        // compare against.
        easy_stage1_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 1);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		// startActivity comes before finish, so the game screen is launched before this
        		// one is removed from the back stack.
        		startActivity(si);
        		finish();
        	}
    	});

        easy_stage2_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 2);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
        
        easy_stage3_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 3);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
        
        easy_stage4_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 4);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});

        easy_stage5_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 5);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
        
        // A total button sets intLvlId before showing the dialog, so OK submits under this id. The
        // button is disabled immediately so the same total is not offered again while this screen
        // stays open. onResume evaluates it again later.
        easy_total_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		// 17, 18 and 19 are the ids used for the single-mode Easy, Normal and Hard totals,
        		// and the registration callback matches on these values.
        		intLvlId = 17;
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
            	onScoreEntry();
            	easy_total_button.setEnabled(false);
        	}
    	});
        
        // Normal stage buttons pass stage numbers 6 to 10.
        normal_stage1_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 6);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});

        normal_stage2_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 7);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
        
        normal_stage3_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 8);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
        
        normal_stage4_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 9);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});

        normal_stage5_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 10);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
        
        normal_total_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		intLvlId = 18;
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
            	onScoreEntry();
            	normal_total_button.setEnabled(false);
        	}
    	});
        
        // Hard stage buttons pass stage numbers 11 to 15.
        hard_stage1_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this, BMGame.class);
        		si.putExtra("Stage_Number", 11);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
                startActivity(si);
                finish();
        	}
    	});

        hard_stage2_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 12);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
        
        hard_stage3_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 13);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
        
        hard_stage4_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 14);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});

        hard_stage5_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGame.class);
        		si.putExtra("Stage_Number", 15);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
        
        hard_total_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		intLvlId = 19;
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
            	onScoreEntry();
            	hard_total_button.setEnabled(false);
        	}
    	});
        
        // Double-mode stage buttons start BMGameDouble with stage numbers 16 to 30, following the
        // same grouping of five.
        d_easy_stage1_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 16);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_easy_stage2_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 17);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_easy_stage3_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 18);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_easy_stage4_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 19);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_easy_stage5_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 20);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        // Double-mode totals use ids 52, 53 and 54, which the registration callback also matches.
        d_easy_total_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		intLvlId = 52;
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		onScoreEntry();
        		d_easy_total_button.setEnabled(false);
        	}
    	});
            
        d_normal_stage1_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 21);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_normal_stage2_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 22);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_normal_stage3_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 23);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_normal_stage4_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 24);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_normal_stage5_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 25);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_normal_total_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		intLvlId = 53;
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		onScoreEntry();
        		d_normal_total_button.setEnabled(false);
        	}
    	});
            
        d_hard_stage1_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 26);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_hard_stage2_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 27);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_hard_stage3_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 28);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_hard_stage4_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 29);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_hard_stage5_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent si = new Intent(Setting.this,BMGameDouble.class);
        		si.putExtra("Stage_Number", 30);
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		startActivity(si);
        		finish();
        	}
    	});
            
        d_hard_total_button.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		intLvlId = 54;
        		soundPool.play(attack[0], 1, 1, 0, 0, 1);
        		onScoreEntry();
        		d_hard_total_button.setEnabled(false);
        	}
    	});
	}
	
	/**
	 * Each level selector plays the click sound and calls changeLevel, which swaps the visible
	 * table and saves the choice.
	 */
	public void onClickEasy(View v){
        soundPool.play(attack[0], 1, 1, 0, 0, 1);
		changeLevel(EASY, GAME_MODE_SIMPLE);
	}
	
	public void onClickNormal(View v){
        soundPool.play(attack[0], 1, 1, 0, 0, 1);
		changeLevel(NORMAL, GAME_MODE_SIMPLE);
	}
	
	public void onClickHard(View v){
        soundPool.play(attack[0], 1, 1, 0, 0, 1);
		changeLevel(HARD, GAME_MODE_SIMPLE);
	}
	
	/**
	 * The same three levels in double mode.
	 */
	public void onClickEasyD(View v){
        soundPool.play(attack[0], 1, 1, 0, 0, 1);
		changeLevel(EASY, GAME_MODE_DOUBLE);
	}
	
	public void onClickNormalD(View v){
        soundPool.play(attack[0], 1, 1, 0, 0, 1);
		changeLevel(NORMAL, GAME_MODE_DOUBLE);
	}
	
	public void onClickHardD(View v){
        soundPool.play(attack[0], 1, 1, 0, 0, 1);
		changeLevel(HARD, GAME_MODE_DOUBLE);
	}
	
	/**
	 * Releases the sound pool's resources. No play call may follow, since the pool is unusable
	 * after release.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
        if (soundPool != null) {
            soundPool.release();
        }
	}
	
	/**
	 * 難易度を切り替えます。
	 * @param level
	 * @param game_mode
	 */
	private void changeLevel(int level, int game_mode){
		// All six tables are hidden first, then the one matching level and mode is shown again. A
		// level or mode outside the known values leaves all of them hidden and the label
		// unchanged, but is still saved.
		TableLayout easy = (TableLayout)findViewById(R.id.easy_visibility);
		TableLayout normal = (TableLayout)findViewById(R.id.normal_visibility);
		TableLayout hard = (TableLayout)findViewById(R.id.hard_visibility);

		TableLayout d_easy = (TableLayout)findViewById(R.id.double_easy_visibility);
		TableLayout d_normal = (TableLayout)findViewById(R.id.double_normal_visibility);
		TableLayout d_hard = (TableLayout)findViewById(R.id.double_hard_visibility);
			
		easy.setVisibility(View.GONE);
		normal.setVisibility(View.GONE);
		hard.setVisibility(View.GONE);
		d_easy.setVisibility(View.GONE);
		d_normal.setVisibility(View.GONE);
		d_hard.setVisibility(View.GONE);
		
		ImageView p = (ImageView) findViewById(R.id.pen_nanido);
		// FIT_START keeps the level image aligned to the start of its view.
		p.setScaleType(ScaleType.FIT_START);
		
		// Easy, Normal and Hard use green, yellow and red text and block images in both modes;
		// double mode uses the _d images.
		if(game_mode == GAME_MODE_SIMPLE){
			switch(level){
			case EASY:
				easy.setVisibility(View.VISIBLE);
				nanido.setText("Easy(Simple)");
				nanido.setTextColor(Color.rgb(32, 144, 32));
				p.setImageResource(R.drawable.block_g);
				break;
			case NORMAL:
				normal.setVisibility(View.VISIBLE);
				nanido.setText("Normal(Simple)");
				nanido.setTextColor(Color.rgb(144, 144, 32));
				p.setImageResource(R.drawable.block_y);
				break;
			case HARD:
				hard.setVisibility(View.VISIBLE);
				nanido.setText("Hard(Simple)");
				nanido.setTextColor(Color.rgb(144, 32, 32));
				p.setImageResource(R.drawable.block_r);
				break;
			default:
				break;
			}
		}else if(game_mode == GAME_MODE_DOUBLE){
			switch(level){
			case EASY:
				d_easy.setVisibility(View.VISIBLE);
				nanido.setText("Easy(Double)");
				nanido.setTextColor(Color.rgb(32, 144, 32));
				p.setImageResource(R.drawable.block_g_d);
				break;
			case NORMAL:
				d_normal.setVisibility(View.VISIBLE);
				nanido.setText("Normal(Double)");
				nanido.setTextColor(Color.rgb(144, 144, 32));
				p.setImageResource(R.drawable.block_y_d);
				break;
			case HARD:
				d_hard.setVisibility(View.VISIBLE);
				nanido.setText("Hard(Double)");
				nanido.setTextColor(Color.rgb(144, 32, 32));
				p.setImageResource(R.drawable.block_r_d);
				break;
			default:
				break;
			}
		}
		
		// Saved to "pref" so the next onResume restores this selection.
		mLevel = level;
		mGameMode = game_mode;
        // 難易度を保存します。
        SharedPreferences.Editor e = mPref.edit();
        e.putInt("Level", mLevel);
        e.putInt("GameMode", mGameMode);
        e.commit();
	}
	
	/**
	 * 登録処理を実行します。
	 */
	private void onScoreEntry(){
		// ニックネーム入力要求
        _alertDialog.show();
    }
	
	 /**
     * ニックネーム入力後、スコア登録処理を行う
     * @param string
     */
    private void registHighScore(String string){
        // Builds one request from intLvlId, score and the typed name. The two int values are
        // copied when the call is made, so later button presses do not change this request.
        RegistScoreController registScoreController = new RegistScoreController(intLvlId, score, string);
        registScoreController.setActivity(this);
        // The activity and the finish listener are both attached before registScore is called.
        registScoreController.setOnFinishListener(new HttpCommunicationListener(){
            @Override
            public void onFinish(boolean result) {
                Toast toast;
                // true shows a success toast and false a failure toast. In both cases the matching
                // total button is disabled afterwards.
                if(result){
                    toast = Toast.makeText(Setting.this, "Score entry completion.", Toast.LENGTH_LONG);
                }else{
                    toast = Toast.makeText(Setting.this, "Score entry failure.", Toast.LENGTH_LONG);
                }
                toast.show();
                // intLvlId is read when the request finishes, so it reflects the total button
                // pressed most recently.
                if(intLvlId == 17){
                	easy_total_button.setEnabled(false);
                }
                if(intLvlId == 18){
                	normal_total_button.setEnabled(false);
                }
                if(intLvlId == 19){
                	hard_total_button.setEnabled(false);
                }
                if(intLvlId == 52){
                	d_easy_total_button.setEnabled(false);
                }
                if(intLvlId == 53){
                	d_normal_total_button.setEnabled(false);
                }
                if(intLvlId == 54){
                	d_hard_total_button.setEnabled(false);
                }
            }
        });
        // Starts the registration; its outcome arrives through onFinish above.
        registScoreController.registScore();
    }
    
	/**
	 * Inflates the menu resource into the menu and returns the result of super.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Runs before each display of the menu. It reloads "vibflg" (default true) so the item title
	 * names the action: "Vibrator(Off)" while vibration is on, "Vibrator(On)" while it is off.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences getPrefs = getSharedPreferences("prefkey", Context.MODE_PRIVATE);
        flg_vibrator = getPrefs.getBoolean("vibflg", true);

        if (flg_vibrator){
        	menu.findItem(R.id.menu_vib_switch).setTitle("Vibrator(Off)");
        }
        else{
        	menu.findItem(R.id.menu_vib_switch).setTitle("Vibrator(On)");
        }

        return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Handles the menu choices after calling super and returns super's result, not whether an item
	 * matched. The method is synchronized on this activity.
	 */
	@Override
	synchronized public boolean onMenuItemSelected(int featureId, MenuItem item){
		boolean result = super.onMenuItemSelected(featureId, item);
		
		switch (item.getItemId()) {
		case R.id.menu_vib_switch:
			// Flips the in-memory flag that onPrepareOptionsMenu loaded, then saves it to
			// "prefkey" immediately.
			flg_vibrator = (flg_vibrator == true) ? false : true;
			
	        SharedPreferences getPrefs = getSharedPreferences("prefkey", Context.MODE_PRIVATE);
	        SharedPreferences.Editor e = getPrefs.edit();
	        
	        e.putBoolean("vibflg", flg_vibrator);
	        e.commit();
	        
			// A 100 ms pulse confirms that vibration is now on. Turning it off gives no pulse.
			if(flg_vibrator)
				vibrator.vibrate(100);
			
			break;
        // Opens a store search with ACTION_VIEW. If no app handles the market URI, the exception
        // is caught and printed, and the screen stays as it is.
        case R.id.menu_apk:
            Intent intent_apk = new Intent()
            .setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse("market://search?q=pub:GameStudio"));
            try {
                startActivity(intent_apk);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
            break;
		// Opens a web page with ACTION_VIEW.
		case R.id.menu_hp:
	        Intent intent_hp = new Intent()
	        .setAction(Intent.ACTION_VIEW)
	        .setData(Uri.parse("http://www.gamestudio.example/"));
	        startActivity(intent_hp);
	        break;
		// Closes this screen.
		case R.id.menu_end:
			finish();
			break;
		}
		return result;
	}
	
	/**
	 * Back starts BMTitle, finishes this screen and returns true to consume the key. Every other
	 * key goes to the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        Intent intent;

        // Back Keyが押された時が対象
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Intent Activityを起動
            intent = new Intent(this, BMTitle.class);
            startActivity(intent);
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
	
    private void onMyScoreEntry(String ranklevel) {
    	// onResume runs again with the same extras when the screen comes back, and the new best
    	// enters the list only once.
    	if(blnMyScoreEntry){
    		return;
    	}
    	blnMyScoreEntry = true;
    	// Each level name has ten ranking slots in "prefkey" under "Score<name><n>" and
    	// "Data<name><n>". Empty slots read as 999999 with a placeholder date, so they sort after
    	// real times.
    	SharedPreferences getPrefs = getSharedPreferences("prefkey", Context.MODE_PRIVATE);
    	
    	ArrayList<RankStrDelivery> itemSort = new ArrayList<RankStrDelivery>();
    	RankStrDelivery rsd;
		// Loads all ten slots into the list; appending the new entry makes eleven.
		for(int i = 0; i <10; i++){
			intScoreNo = i + 1;
			scoredate[i] = getPrefs.getInt("Score" + ranklevel + String.valueOf(intScoreNo), 999999);
			data[i] = getPrefs.getString("Data" + ranklevel + String.valueOf(intScoreNo), "9999/99/99 99:99:99");
			
			rsd = new RankStrDelivery(
						scoredate[i],
						data[i],
						"",
						"");
			itemSort.add(rsd);
		}

		// setNichiji must run before the new entry is built, because it fills nichiji.
		setNichiji();
		rsd = new RankStrDelivery(
				score,
				nichiji,
				"",
				"");
		itemSort.add(rsd);
			
		// Sorts in ascending order of getRankNo, so the smallest time takes slot 1.
		// Collections.sort is stable, so a new time equal to a stored one lands after it. Example:
		// stored 50000 and 60000 plus eight 999999 slots, with a new 55000, sort to 50000, 55000,
		// 60000 and then the defaults.
		Collections.sort(itemSort, new Comparator<RankStrDelivery>(){
			@Override
			public int compare(RankStrDelivery str1, RankStrDelivery str2){
				int val1 = str1.getRankNo();
				int val2 = str2.getRankNo();
				return val1 - val2;
			}
		});
			
		SharedPreferences.Editor e = getPrefs.edit();
        
        intScoreNo = 0;
		// Writes back only the first ten entries, so the largest of the eleven drops out.
		// getRankNo is saved as the score and getItem1 as the date text.
		for(int i = 0; i < 10; i++){
			intScoreNo = i + 1;
			rsd = itemSort.get(i);
				
			e.putInt("Score" + ranklevel + String.valueOf(intScoreNo), rsd.getRankNo());
			e.putString("Data" + ranklevel + String.valueOf(intScoreNo), rsd.getItem1());
		}
			
		// All ten slots are committed together.
		e.commit();
	}

    /**
     * Fills nichiji from the current time in the default time zone as "yyyy/MM/dd HH:mm:ss". Each
     * field below 10 gets a leading zero; for example, hour 7 becomes "07".
     */
    private void  setNichiji(){
    	Calendar cal = Calendar.getInstance();
    	String strYear;
    	String strMonth;
    	String strday;
    	String strHour;
    	String strMinute;
    	String strSecond;
    	
      	int year = cal.get(Calendar.YEAR);				// Get Year
      	int month = cal.get(Calendar.MONTH);			// Get Month
      	int day = cal.get(Calendar.DATE);				// Get Day
   		// HOUR_OF_DAY ranges from 0 to 23, so the timestamp uses a 24-hour clock.
   		int hour = cal.get(Calendar.HOUR_OF_DAY);
   		int minute = cal.get(Calendar.MINUTE);
   		int second = cal.get(Calendar.SECOND);
    	
   		strYear = String.valueOf(year);
		// Calendar.MONTH is zero-based
		if(month + 1 < 10){
			strMonth = "0" + String.valueOf(month + 1);
		}else{
			strMonth = String.valueOf(month + 1);
		}
		if(day < 10){
			strday = "0" + String.valueOf(day);
		}else{
			strday = String.valueOf(day);
		}
		if(hour < 10){
			strHour = "0" + String.valueOf(hour);
		}else{
			strHour = String.valueOf(hour);
		}
		if(minute < 10){
			strMinute = "0" + String.valueOf(minute);
		}else{
			strMinute = String.valueOf(minute);
		}
		if(second < 10){
			strSecond = "0" + String.valueOf(second);
		}else{
			strSecond = String.valueOf(second);
		}
		
		nichiji = strYear + "/" + strMonth + "/" + strday +
					" " + strHour + ":" + strMinute + ":" + strSecond;
	}
    
	/**
	 * Parses text with the given locale's number format, starting at index 0 and reading as far as
	 * the characters form a number. For example, in a locale that uses "." as the decimal
	 * separator, "999.999" gives 999.999.
	 */
	public static double convertStringToDouble(Locale locale, String strValue) {
		
		ParsePosition pp = new ParsePosition(0);
		pp.setIndex(0);
 
		NumberFormat nf = NumberFormat.getNumberInstance(locale);
		Number number = nf.parse(strValue, pp);
		return number.doubleValue();
	} 
}
