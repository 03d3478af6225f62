/*
 * Shows a fetched top-50 score list for one of six level codes passed in the "PlayLevel" extra,
 * and sends every exit to another screen: a list tap, a screen touch, the back key or a failed
 * fetch. onCreate checks the level, loads the click sound and calls onScoreEntry, which starts the
 * request. The listener's onFinish later either fills the list or leaves for the title screen.
 * intGetLevel is shared state: it picks which board is fetched and is handed back to BMRank when
 * the back key is pressed.
 */
package com.ZALROVIA.BlockMountain;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.arttec.zalrovia.scoreranklib.GetScoreController;
import jp.co.arttec.zalrovia.scoreranklib.HttpCommunicationListener;
import jp.co.arttec.zalrovia.scoreranklib.Score;
import jp.co.microad.smartphone.sdk.MicroAdLayout;

public class BMRank2 extends Activity {

	private TextView txtRankTouch;
	private TextView txtRankName;
	private ListView mListView;
	private float spVolume = 0.5f;
	private SoundPool soundPool;
	private int soundIds;

	private int intGetLevel = 0;
	private GetScoreController controller;

	private int intRankno;
	private String strItem;

	/**
	 * Set by the first touch event that reaches onTouchEvent, so at most one touch ever acts on
	 * this screen.
	 */
	private boolean flg_end = false;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// タイトルを非表示にする
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.rank);

		// MicroAdLayout(広告)
		MicroAdLayout microAdLayout = (MicroAdLayout) findViewById(R.id.adview);
		microAdLayout.init(this);

		// 前画面から遷移時のレベルを取得
		intGetLevel = getIntent().getExtras().getInt("PlayLevel");
		// Only the six codes that the BMRanking buttons send are accepted. Any other value, for
		// example 20, falls back to 17, so the request always names one of the six boards.
		if (intGetLevel != 17 && intGetLevel != 18 && intGetLevel != 19 && intGetLevel != 52 && intGetLevel != 53 && intGetLevel != 54) {
			intGetLevel = 17; // 異常値が送られて来た場合の対応
		}

		mListView = (ListView) findViewById(R.id.ranklistview);
		// Tapping any row leaves for the title screen; the row position is not used.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent cl = new Intent(BMRank2.this, BMTitle.class);
				startActivity(cl);
				finish();
			}
		});

		// タッチ案内の非表示
		txtRankTouch = (TextView) findViewById(R.id.rank_tx_touch);
		txtRankTouch.setVisibility(View.GONE);

		// 効果音の読み込み
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// The pool holds one stream, and this sound ID is reused by both the back-key handler and
		// the touch handler.
		soundIds = soundPool.load(this, R.raw.block_botan, 1);

		// ランキングに表示する点数を取得
		onScoreEntry();

		return;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (soundPool != null) {
			soundPool.stop(soundIds);
			soundPool.release();
		}
	}

	/**
	 * ランキングに表示するスコアの作成
	 */
	synchronized private void onScoreEntry() {
		controller = new GetScoreController(intGetLevel);
		controller.setActivity(this);
		controller.setRank(50);
		controller.setReverse(true);

		HttpCommunicationListener listener = new HttpCommunicationListener() {

			@Override
			public void onFinish(boolean result) {

				// ランキング名の表示
				txtRankName = (TextView) findViewById(R.id.rankname);
				// The 50 in this label is written separately from setRank(50), so changing the
				// requested count needs both edits.
				txtRankName.setText("WorldRanking Top " + 50);

				if (result == true) {
					Toast msg = Toast.makeText(BMRank2.this, "High score acquisition completion.", Toast.LENGTH_LONG);

					List<Score> _score = controller.getHighScoreList();
					if (_score != null) {

						List<RankStrDelivery> dataList = new ArrayList<RankStrDelivery>();
						int j = 0;

						for (Score data : _score) {
							intRankno = j + 1;

							// Scores are shown in thousandths with three decimals and zero
							// padding: 1234 gives "01.234" and 99999 gives "99.999". From 100000
							// the wider pattern applies, so 123456 gives "123.456". String.format
							// uses the default locale, so the decimal mark can differ by device.
							if (data.getScore() < 100000) {
								strItem = String.format("%06.03f", data.getScore() / 1000.0);
							} else {
								strItem = String.format("%07.03f", data.getScore() / 1000.0);
							}

							// The rank is the 1-based position in the returned list, so the order
							// the controller returns is the order shown.
							dataList.add(new RankStrDelivery(intRankno, data.getName(), strItem, ""));
							j++;
						}

						// アダプタの作成
						RankAdapter rankAdapter = new RankAdapter(BMRank2.this, R.layout.rankrow2, dataList);
						// アダプタを設定
						ListView rankListView = (ListView) findViewById(R.id.ranklistview);
						rankListView.setAdapter(rankAdapter);

					}
					// The toast is shown even when the list came back null; in that case no
					// adapter is set and the list stays empty.
					msg.show();

				} else {

					// On a failed fetch the header is hidden and this screen is replaced by the
					// title screen.
					txtRankName.setVisibility(View.GONE);

					Intent cl = new Intent(BMRank2.this, BMTitle.class);
					startActivity(cl);
					finish();
				}

			}
		};

		// The listener is attached before the request starts, and its onFinish is the only place
		// the list gets filled.
		controller.setOnFinishListener(listener);
		controller.getHighScore();
		return;
	}

	/**
	 * キーが押された時のイベントの設定
	 */
	public boolean onKeyDown(int intKeyCode, KeyEvent keyEvent) {
		boolean ret = true;

		switch (intKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back goes to BMRank with the current level, whereas touches and row taps go to
			// BMTitle.
			soundPool.play(soundIds, spVolume, spVolume, 1, 0, 1.0f);

			// Activityの切り替え
			Intent cl = new Intent(this, BMRank.class);
			cl.putExtra("PlayLevel", intGetLevel);
			startActivity(cl);
			finish();

			break;
		default:
			ret = super.onKeyDown(intKeyCode, keyEvent);
			break;
		}
		return ret;
	}

	/**
	 * タッチ時のイベントの設定
	 */
	synchronized public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;

		if (flg_end == false) {
			flg_end = true;

			// Only ACTION_DOWN switches screens. Any other action returns false, but flg_end has
			// already been set by then.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				soundPool.play(soundIds, spVolume, spVolume, 1, 0, 1.0f);
				// Activityの切り替え
				Intent cl = new Intent(this, BMTitle.class);
				cl.putExtra("PlayLevel", intGetLevel);
				startActivity(cl);
				finish();
				ret = true;
				break;
			}
		}
		return ret;
	}

}
