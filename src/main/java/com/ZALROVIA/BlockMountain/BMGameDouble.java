/*
 * Runs the double-mode game screen with the game_double layout and its double_play_view: the stage
 * number from the starting intent goes to the view, and a listener lets the view report status,
 * elapsed time, cleared stage and clear time back here. Status and time are shown in text views,
 * cleared stage and clear time are saved in the "pref" preferences, and the vibration flag lives
 * in "prefkey". The menu toggles vibration, opens outside pages or finishes, while Back and the
 * view's setting callback both move to the Setting screen and finish this one.
 */
package com.ZALROVIA.BlockMountain;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * ダブルモードのゲーム画面のアクティビティ.
 */
public class BMGameDouble extends BaseActivity {
    /** int: ステージNumberの初期値. */
	private int stage_number = 16;
    /**
     * Score read from the view at the moment it requests the Setting screen and passed on as the
     * SCORE extra.
     */
    private int stage_clear = 0;

	/**
	 * Elapsed time in milliseconds from the view, shown as seconds.
	 */
	private int intTime = 0;
	private String strTime;
	private String strStatus1;

	private int intClrStage = 0;
	private int intClrTime = 0;
	private String strClrTime;

	//バイブ
	private boolean flg_vibrator;	//バイブON/OFF
	/**
	 * Set in onCreate; only used to give a 100 ms pulse when vibration is turned on.
	 */
	private Vibrator vibrator = null;	//バイブ変数

    /**
     * 起動時のイベントを処理します.
     * 
     * @param savedInstanceState 以前に {link onSaveInstanceState(Bundle)}経由で保存した状態
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	//1.Dataを取得
    	Intent StartObj = getIntent();
    	// Extras are required: without them getExtras() returns null and the next line throws; an
    	// absent Stage_Number gives 0, replacing the initial 16.
    	Bundle extras = StartObj.getExtras();
    	stage_number = extras.getInt("Stage_Number");

		//2.super.onCreate(savedInstanceState)
		super.onCreate(savedInstanceState);

		//3.setContentView(R.layout.game_double)
		setContentView(R.layout.game_double);

        //4.リスナ処理部
        //リスナー処理とバイブのインスタンス
        BMGameDoubleMain view = (BMGameDoubleMain) findViewById(R.id.double_play_view);
    	// Must follow setContentView, since the view is found only after the layout is inflated.
    	view.setStage(stage_number);
        view.setOnSettingListener(onSettingListener);	//設定画面に遷移
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		//バイブON/OFF
		SharedPreferences pref = getSharedPreferences("prefkey", MODE_PRIVATE);
		flg_vibrator = pref.getBoolean("vibflg", true);

    }

    /**
     * オプションメニューを作成する.
     * 
     * @param menu オプションメニューUI
     * @return 成功したらtrue
     * 
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);

    	return super.onCreateOptionsMenu(menu);
    }

    /**
     * オプションメニュー表示直前の処理
     * 
     * @param menu オプションメニューUI
     * @return 成功したらtrue
     * 
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		//バイブ
		SharedPreferences pref = getSharedPreferences("prefkey", MODE_PRIVATE);
		// Re-read on each menu opening so the title matches the saved flag, which defaults to on.
		flg_vibrator = pref.getBoolean("vibflg", true);

		// The title shows the action a tap will take, so it says Off while vibration is on.
		if (flg_vibrator) {
			menu.findItem(R.id.menu_vib_switch).setTitle("Vibrator(Off)");
		} else {
			menu.findItem(R.id.menu_vib_switch).setTitle("Vibrator(On)");
		}

		return super.onPrepareOptionsMenu(menu);
    	
    }

    /**
     * オプションメニューのアイテムが選択されたときの動作
     * 
     * @param featureId 選択された項目を含むパネルの機能ID
     * @param item 選択されたメニュー項目(不要)
     * @return 成功したらtrue
     * 
     */
	@Override
    public synchronized boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = super.onMenuItemSelected(featureId, item);

    	//選択された時の分岐処理
        switch (item.getItemId()) {
        	case R.id.menu_vib_switch:
        		//バイブ
        		flg_vibrator = !flg_vibrator;
        		// The new value is committed synchronously before the view hears of it, so the
        		// next menu opening reflects it.
        		SharedPreferences pref = getSharedPreferences("prefkey", MODE_PRIVATE);
    			SharedPreferences.Editor editor = pref.edit();
    			editor.putBoolean("vibflg", flg_vibrator);
    			editor.commit();

    			BMGameDoubleMain view = (BMGameDoubleMain) findViewById(R.id.double_play_view);
    			view.setVibFlg(flg_vibrator);
    			// Only switching on gives feedback; switching off stays silent.
    			if (flg_vibrator) vibrator.vibrate(100);
        		break;
            case R.id.menu_apk:
            	//マーケット検索
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleGames"));
            	// ActivityNotFoundException from a device with no handler for this URI is caught
            	// and only logged.
            	try {
            		startActivity(intent);
            	} catch (ActivityNotFoundException e) {
            		e.printStackTrace();
            	}
                break;
            case R.id.menu_hp:
            	//ホームページ
            	Intent intent_hp = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gamestudio.example/"));
            	startActivity(intent_hp);
                break;
            case R.id.menu_end:
            	//ゲームが終了
        		finish();
                break;
        }
        
        return result;
    }

    /**リスナーの処理.***/
    private BMGameDoubleMain.OnSettingListener onSettingListener = new BMGameDoubleMain.OnSettingListener() {
    	//設定画面へ移動
    	@Override
		public void onSetting() {
            //現在のスコア処理
            BMGameDoubleMain view = (BMGameDoubleMain) findViewById(R.id.double_play_view);
            stage_clear = view.getScore();

			Intent intent = new Intent(BMGameDouble.this, Setting.class);
			intent.putExtra("SCORE", stage_clear);

	  		startActivityForResult(intent, 0);

	  		// Finishing straight after the start keeps this game screen off the back stack.
	  		BMGameDouble.this.finish();
		}

		@Override
		public void onStatus() {
            //現在のステータス処理
            BMGameDoubleMain view = (BMGameDoubleMain) findViewById(R.id.double_play_view);
            strStatus1 = view.getStatus();
            //TextViewを取得
            TextView NowStatus = (TextView) findViewById(R.id.txtStatus);
            //Getしたメッセージ情報
            String strMsg = view.getMsg();
            boolean bigFlg = view.getMsgBig();
            //Status情報
            NowStatus.setText(strStatus1);

            //メッセージ情報
            TextView msgtv = (TextView) findViewById(R.id.txtMsg);
            msgtv.setText(strMsg);
            // Big messages use 40 sp text, others 32 sp.
            if (bigFlg) {
                msgtv.setTextSize(40);
            } else {
                msgtv.setTextSize(32);
            }

		}

		@Override
		public void onScore() {
            //初期処理
            BMGameDoubleMain view = (BMGameDoubleMain) findViewById(R.id.double_play_view);
            intTime = view.getTime();

        	// Milliseconds become seconds padded to width 6 with three decimals in the default
        	// locale: 12345 gives 12.345, 5000 gives 05.000.
        	strTime = String.format("%06.03f", intTime / 1000.0);
            //TextViewを取得
            TextView NowTime = (TextView) findViewById(R.id.txtTime); //時間

            //Time情報
            NowTime.setText("Time:" + strTime);

		}

		@Override
		public void onClrStage() {
			//クリアステージ現在の処理
            BMGameDoubleMain view = (BMGameDoubleMain) findViewById(R.id.double_play_view);
            intClrStage = view.getClrStage();

			//クリアステージ
			SharedPreferences prefClr = getSharedPreferences("pref", MODE_PRIVATE);

			SharedPreferences.Editor editorClr = prefClr.edit();
			// Stores the view's cleared stage as is, overwriting any earlier clrstage value.
			editorClr.putInt("clrstage", intClrStage);
			editorClr.commit();

		}

		@Override
		public void onClrTime() {
            //クリアタイム現在の処理
            BMGameDoubleMain view = (BMGameDoubleMain) findViewById(R.id.double_play_view);
            intClrTime = view.getClrTime();

            //保存処理Stringへの変換
            strClrTime = convertDoubleToString(Locale.getDefault(), "##.###",intClrTime / 1000.0);

			//クリアタイム
			SharedPreferences prefClr = getSharedPreferences("pref", MODE_PRIVATE);

			SharedPreferences.Editor editorClr = prefClr.edit();
			// Saved as a string under the same clrtime key the single-mode screen uses.
			editorClr.putString("clrtime", strClrTime);
			editorClr.commit();

		}
    };

    //GUI画面が消えるときに呼ばれる処理
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BMGameDoubleMain view = (BMGameDoubleMain) findViewById(R.id.double_play_view);
		view.destroyBITMAP();
	}

   //バックキーの処理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
    	 // Back opens Setting, finishes this screen and consumes the key; every other key goes to
    	 // the default handler.
    	 if(keyCode == KeyEvent.KEYCODE_BACK){
    		 //設定画面へ戻る
    		 Intent StartObj = new Intent(this, Setting.class);
			 startActivity(StartObj);
			 ret = true;
    		 finish();
    		 return ret;
    	 }

    	 ret = super.onKeyDown(keyCode, event);
         return ret;
   }

    /**** java メソッド ****/

    /**
     * double型から String型に変換するメソッド.
     * 
     * @param locale ロケール
     * @param format フォーマット
     * @param value 変換対象値
     * @return String型の値
     * 
     */
    public static String convertDoubleToString(Locale locale, String format, double value) {
    	// The cast assumes the locale's number format is a DecimalFormat; applyPattern replaces
    	// the pattern but keeps that locale's symbols.
    	NumberFormat nf = NumberFormat.getNumberInstance(locale);
    	DecimalFormat df = (DecimalFormat) nf;
    	df.applyPattern(format);
    	return df.format(value);
    }

}
