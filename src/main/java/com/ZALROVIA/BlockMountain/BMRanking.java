/*
 * Ranking menu screen with six buttons, each opening BMRank with a fixed "PlayLevel" code (17, 18,
 * 19, 52, 53 or 54), the same six codes BMRank2 accepts. Each press plays the shared click sound,
 * starts the next screen and finishes this one, so Back from there does not come back here. The
 * options menu toggles a vibration setting stored under "vibflg" in the "prefkey" preferences, the
 * same store the title screen reads and writes. onPrepareOptionsMenu rereads that store, so the
 * label follows changes made on either screen. The back key returns to the title screen.
 */
package com.ZALROVIA.BlockMountain;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import jp.co.microad.smartphone.sdk.MicroAdLayout;

public class BMRanking extends BaseActivity 
{
  /**
   * Stream capacity for the pool; attack is sized to match, but only slot 0 ever gets a sound.
   */
  int MSCNT = 5;
  int attack[] = new int[MSCNT];
  SoundPool soundPool;
      
  private Button btnRankingE;
  private Button btnRankingN;
  private Button btnRankingH;
  private Button btnRankingED;
  private Button btnRankingND;
  private Button btnRankingHD;
  
  /**
   * Cached copy of the stored "vibflg" value. It is refreshed from preferences before each menu
   * display, then toggled and written back when the item is selected. It defaults to true when
   * nothing is stored.
   */
  private boolean flg_vibrator;
  private Vibrator vibrator;

  public void onCreate(Bundle savedInstanceState) 
  {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking);
        
		// MicroAdLayout(広告)
		MicroAdLayout microAdLayout = (MicroAdLayout)findViewById(R.id.adview);
		microAdLayout.init(this);

		// 効果音の読み込み
		soundPool = new SoundPool( MSCNT , AudioManager.STREAM_MUSIC, 0 );                               	
        // load returns the sound ID that play needs. Loading is asynchronous, so a press made
        // before it completes may play nothing.
        attack[0] = soundPool.load(this, R.raw.block_botan, 1); 

        // バイブレータの振動状態をチェック
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		SharedPreferences prefs = getSharedPreferences( "prefkey", MODE_PRIVATE );
		flg_vibrator = prefs.getBoolean( "vibflg", true );

        btnRankingE = (Button)this.findViewById(R.id.title_bt_ranking_e); 
        btnRankingN = (Button)this.findViewById(R.id.title_bt_ranking_n); 
        btnRankingH = (Button)this.findViewById(R.id.title_bt_ranking_h); 
        
        btnRankingED = (Button)this.findViewById(R.id.title_bt_ranking_e_d); 
        btnRankingND = (Button)this.findViewById(R.id.title_bt_ranking_n_d); 
        btnRankingHD = (Button)this.findViewById(R.id.title_bt_ranking_h_d); 

        btnRankingE.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
  		        // Activityの切り替え
                Intent cl = new Intent(BMRanking.this, BMRank.class);
                // The six handlers differ only in the code passed as "PlayLevel". BMRank2 maps any
                // other value to 17, so a new code must also be added to its check.
                cl.putExtra("PlayLevel", 17);
	            // Full volume on both channels, priority 0, no loop, normal rate; the sound is
	            // requested before this screen finishes.
	            soundPool.play( attack[0], 1.0F, 1.0F, 0, 0, 1F ) ;
                startActivity(cl);
                finish();
            }
        });
        
        btnRankingN.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
  		        // Activityの切り替え
                Intent cl = new Intent(BMRanking.this, BMRank.class);
                cl.putExtra("PlayLevel", 18);
	            soundPool.play( attack[0], 1.0F, 1.0F, 0, 0, 1F ) ;
                startActivity(cl);
                finish();
            }
        });
        
        btnRankingH.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
  		        // Activityの切り替え
                Intent cl = new Intent(BMRanking.this, BMRank.class);
                cl.putExtra("PlayLevel", 19);
	            soundPool.play( attack[0], 1.0F, 1.0F, 0, 0, 1F ) ;
                startActivity(cl);
                finish();
            }
        });
        
        btnRankingED.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
  		        // Activityの切り替え
                Intent cl = new Intent(BMRanking.this, BMRank.class);
                cl.putExtra("PlayLevel", 52);
	            soundPool.play( attack[0], 1.0F, 1.0F, 0, 0, 1F ) ;
                startActivity(cl);
                finish();
            }
        });
        
        btnRankingND.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
  		        // Activityの切り替え
                Intent cl = new Intent(BMRanking.this, BMRank.class);
                cl.putExtra("PlayLevel", 53);
	            soundPool.play( attack[0], 1.0F, 1.0F, 0, 0, 1F ) ;
                startActivity(cl);
                finish();
            }
        });
        
        btnRankingHD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
  		        // Activityの切り替え
                Intent cl = new Intent(BMRanking.this, BMRank.class);
                cl.putExtra("PlayLevel", 54);
	            soundPool.play( attack[0], 1.0F, 1.0F, 0, 0, 1F ) ;
                startActivity(cl);
                finish();
            }
        });     

    } 
 
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;

		// タッチされた時の処理
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this handler;
			// other actions get the default handling.
			ret = true;
			break;
		default:
			ret = super.onTouchEvent(event);
			break;
		}

		return ret;
	}

    /* アクティビティが破棄される時に呼び出される */
    protected void onDestroy(){
        // The pool is released when the screen is destroyed, since only onCreate builds it.
        super.onDestroy();
        // 条件分岐
        if (soundPool !=null)                                
            soundPool.release();                                                       
  
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
            // Activityの切り替え(タイトル画面へ戻る)
            Intent cl = new Intent(this, BMTitle.class);
            // Back always opens the title screen, and ret stays true so the default back handling
            // does not also run.
            startActivity(cl);
            finish();
            break;

        default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

    /**
     * オプションメニュー作成イベント
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        // オプションメニュー
        MenuInflater inflater = getMenuInflater();
        // Both options menus inflate the same menu resource, so every item ID handled below must
        // exist in it.
        inflater.inflate(R.menu.menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * オプションメニュー表示直前イベント
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // バイブレータの振動状態をチェック
		SharedPreferences prefs = getSharedPreferences( "prefkey", MODE_PRIVATE );
		// Reread each time because the title screen can flip the same stored value while this
		// screen is not showing.
		flg_vibrator = prefs.getBoolean( "vibflg", true );

        // タイトルを選択状態に合わせて切り換える
        if( flg_vibrator == true ){
            // バイブOFF選択時のメニュータイトル
            MenuItem vibrator_sw_item = menu.findItem( R.id.menu_vib_switch);
            // The title names the state a tap would switch to: while vibration is on, the item
            // offers "Off".
            vibrator_sw_item.setTitle( "Vibrator(Off)" );

        }else{
            // バイブON選択時のメニュータイトル
            MenuItem vibrator_sw_item = menu.findItem( R.id.menu_vib_switch);
            vibrator_sw_item.setTitle( "Vibrator(On)" );
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * オプションメニューを選択時イベント
     */
    @Override
    synchronized public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // super runs first and its result is returned unchanged, even for the items handled here.
        boolean ret = super.onMenuItemSelected(featureId, item);

        switch (item.getItemId()) {
        case R.id.menu_vib_switch:
            // バイブONOFF切り替え
            flg_vibrator = !flg_vibrator;

            // 設定情報を保存する
            SharedPreferences pref = getSharedPreferences( "prefkey", MODE_PRIVATE );
            Editor edt = pref.edit();
            edt.putBoolean( "vibflg", flg_vibrator );
            // commit writes synchronously, so the new value is stored before another screen reads
            // it.
            edt.commit(); // 確定

            // フラグを確認して、ONの場合のみバイブを鳴らす
            if( flg_vibrator == true ){
                // A 100 ms buzz confirms the switch, but only when vibration has just been turned
                // on.
                vibrator.vibrate( 100 );
            }
            break;

        case R.id.menu_apk:
            // アプリ紹介
            Intent intID = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:EXAMPLE-GAMES"));
            // The store search is wrapped so that a device with no handler for the market scheme
            // only logs the exception.
            try {
                startActivity(intID);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            break;

        case R.id.menu_hp:
            // HP紹介
            Intent intHP = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.games.example/"));
            startActivity(intHP);
            break;

        case R.id.menu_end:
            // ゲーム終了
            finish();
            break;
        }
        return ret;
    }
    
}
