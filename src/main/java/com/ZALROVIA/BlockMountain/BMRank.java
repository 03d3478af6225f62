/*
 * Shows one play level's top ten saved times. onCreate reads PlayLevel from the intent, maps it to
 * preference key prefixes for scores and dates plus a text colour, then onScoreEntry builds ten
 * rows from the "prefkey" preferences and hands them to a RankAdapter. Tapping a row, or the first
 * touch on the screen, opens BMRank2 for the same level and finishes; Back plays the button sound
 * and returns to BMRanking. The sound pool is released in onDestroy.
 */
package com.ZALROVIA.BlockMountain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.microad.smartphone.sdk.MicroAdLayout;

public class BMRank extends Activity {
	private TextView mTextView;
	private ListView mListView;
	private String strScrName;
	private String strDatName;
	private TextView txtRankName;
	private int intItem;
	private int intRankno;
	private String strItem;
	private String strItem1;
	private String strItem21;
	private String strItem22;

	//効果音
    private SoundPool soundPool;
    /**
     * Sample id returned by load, used both to play and to stop the button sound.
     */
    private int soundIds;
    //効果音の音量
    private float spVolume = 0.5F;
    /**
     * Latches on the first touch event of any action, so later touches are never acted on.
     */
    private boolean flg_end = false;
    private int intGetLevel = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);	//タイトルバーを表示させない

		setContentView(R.layout.rank);

		//広告の設定
        MicroAdLayout adlayout = (MicroAdLayout)findViewById(R.id.adview);
        adlayout.init(BMRank.this);

		//プレイレベルの取得
        Intent StartObj = getIntent();
		Bundle extras = StartObj.getExtras();
    	// Extras are required here too; a missing PlayLevel gives 0, which takes the default
    	// branch.
    	intGetLevel = extras.getInt("PlayLevel");
        mTextView = (TextView) findViewById(R.id.rank_tx_touch);

        // Codes 17-19 are single-mode Easy, Normal and Hard and 52-54 their double-mode versions;
        // each picks the key prefixes read in onScoreEntry and the colour of the touch text.
        switch(intGetLevel){
        //Easy
        case 17:
        	strScrName = "ScoreEasy";
        	strDatName = "DataEasy";
        	mTextView.setTextColor(Color.rgb(44, 153, 82));
            break;
          //Normal
        case 18:
        	strScrName = "ScoreNormal";
        	strDatName = "DataNormal";
        	mTextView.setTextColor(Color.rgb(237, 222, 14));
            break;
        //Hard
        case 19:
        	strScrName = "ScoreHard";
        	strDatName = "DataHard";
        	mTextView.setTextColor(Color.rgb(219, 5, 21));
            break;
          //DoubleEasy
        case 52:
        	strScrName = "ScoreDoubleEasy";
        	strDatName = "DataDoubleEasy";
        	mTextView.setTextColor(Color.rgb(44, 153, 82));
            break;
          //DoubleNormal
        case 53:
        	strScrName = "ScoreDoubleNormal";
        	strDatName = "DataDoubleNormal";
        	mTextView.setTextColor(Color.rgb(237, 222, 14));
            break;
          //DoubleHard

        case 54:
        	strScrName = "ScoreDoubleHard";
        	strDatName = "DataDoubleHard";
        	mTextView.setTextColor(Color.rgb(219, 5, 21));
            break;
        // Unknown levels fall back to Easy keys and reset intGetLevel to 17 so BMRank2 receives a
        // known level; the text colour is left unchanged.
        default:
        	//Easy起動
            intGetLevel = 17;
        	strScrName = "ScoreEasy";
        	strDatName = "DataEasy";
            break;
        }

        mListView = (ListView) findViewById(R.id.ranklistview);
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        	  Intent StartObj = new Intent(BMRank.this, BMRank2.class);
  	        StartObj.putExtra("PlayLevel", intGetLevel);
  	         startActivity(StartObj);
  	        BMRank.this.finish();
          }
        });


      //効果音の為
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        //Soung fX
        soundIds = soundPool.load(this, R.raw.block_botan, 1);

        // Must run after the switch, since onScoreEntry builds its keys from strScrName and
        // strDatName.
        onScoreEntry();
	}

	//アクティビティ終了時に呼ばれる
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (soundPool != null) {
			soundPool.stop(soundIds);
			soundPool.release();
		}
	}


	//バックキーの処理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
    	 // Back plays the button sound, opens BMRanking, finishes and consumes the key.
    	 if(keyCode == KeyEvent.KEYCODE_BACK){
	            //ボタン音
    		 soundPool.play(soundIds, spVolume, spVolume, 1, 0, 1.0F);
    		 //ランキング画面へ戻る
    		 Intent StartObj = new Intent(this, BMRanking.class);
			 startActivity(StartObj);
			 finish();
			 ret = true;
    		 return ret;
    	 }

    	 ret = super.onKeyDown(keyCode, event);
         return ret;
   }


    //タッチ処理
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;

		if(flg_end == false){
			flg_end = true;
	        if(event.getAction() == MotionEvent.ACTION_DOWN) {
	               //ボタン音
	    		soundPool.play(soundIds, spVolume, spVolume, 1, 0, 1.0F);

				  Intent StartObj = new Intent(this, BMRank2.class);
			        StartObj.putExtra("PlayLevel", intGetLevel);
			         startActivity(StartObj);

			         ret = true;
			         finish();
	        }

		}
        return ret;
       }



    private synchronized void onScoreEntry() {

        txtRankName = (TextView)findViewById(R.id.rankname);
        txtRankName.setText("MyRanking Top 10");

        SharedPreferences pref = getSharedPreferences("prefkey", MODE_PRIVATE);
        List<RankStrDelivery> dataList = new ArrayList<RankStrDelivery>();

        // Keys are prefix plus rank 1-10, e.g. ScoreEasy1 and DataEasy1; a missing score reads as
        // 999999 and a missing date as a fixed placeholder.
        for (int i = 0 ; i < 10 ; i++ ) {
        	intRankno = i + 1;
            strItem1 = String.valueOf(pref.getInt(String.valueOf(strScrName) + String.valueOf(intRankno),999999));
            strItem = pref.getString(String.valueOf(strDatName) + String.valueOf(intRankno),"9999/99/99 99:99:99");
            //クリアタイムで表示方法を変える
            intItem = Integer.valueOf(strItem1);
            // Times under 100 s use width 6 (12345 gives 12.345), longer ones width 7 (999999
            // gives 999.999), so up to three integer digits line up.
            if (intItem < 100000){
            	strItem1 = String.format("%06.03f", intItem / 1000.0);
            } else {
            	strItem1 = String.format("%07.03f", intItem / 1000.0);
            }

            // Characters 0-9 are taken as the date and 11-18 as the time, so every stored string
            // needs at least 19 characters or substring throws.
            strItem21 = strItem.substring(0,10);
            strItem22 = strItem.substring(11,19);
        dataList.add(new RankStrDelivery(intRankno, strItem1, strItem21, strItem22));
        }

        RankAdapter rankAdapter = new RankAdapter(this, R.layout.rankrow, dataList);
        ListView rankListView = (ListView)findViewById(R.id.ranklistview);
        rankListView.setAdapter(rankAdapter);
	}

}
