/*
 * Runs a two-direction block-stacking game as a custom Android view for stages 16 to 30, which
 * form three tiers of five stages each (16–20, 21–25, 26–30). A redraw handler keeps calling
 * onDraw. Each onDraw call draws the clear line, the moving block and the placed stack, advances
 * the moving block at the stage's speed, and reports to the registered OnSettingListener. Touches
 * drive the game_flg state machine (0 waiting, 1 playing, 2 ended) and decide whether the moving
 * block lands on the one below. Fields shared by both paths carry the moving block's position and
 * the last placed block's position and width. setStage must be called before the first draw,
 * because the image arrays, speed and clear line all depend on the stage.
 */
package com.ZALROVIA.BlockMountain;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A stage outside 16–30 matches no tier, so no tier images are loaded, no clear line is drawn, no
 * block is drawn and the speed stays 0.
 */
public class BMGameDoubleMain extends View {
	
	// Block
	private ArrayList<BMBlockSetDouble> blocks;
	
	// (Easyのブロック状態共通)
	int intClrLineHE;
	// (Normalのブロック状態共通)
	int intClrLineHN;
	// (Hardのブロック状態共通)
	int intClrLineHH;
	
	// ブロック個数カウント
	int intBlockNo;
	/**
	 * Snapshot of blocks.size() at touch time; 0 selects the first-block placement rules.
	 */
	int intBlockNo2;

	// ブロックのセット
	int Block_top;
	int Block_bottomE;
	int Block_bottomN;
	int Block_bottomH;

	// listener
	private int listener_judgment = 0;
	// getter,setter
	private int getStage = 0; // ステージ
	private int result_score = 0; // 結果のスコア
	private int stage_score = 0; // ステージのスコア
	private int Block_slow = 0; // 重さ（落ちる速さ | 0:飛ぶ/1:落ちる）
	private String strStatus = ""; // "Play" ？？
	private String strMsg = ""; // "Touch the Start!" ？？
	private boolean BigFlg = false; // メッセージ(CLEAR or NG)の大きさ
	/**
	 * Elapsed milliseconds since s_time, refreshed only while game_flg is 1, reset to 0 in state
	 * 0, and set to 99999 by the touch that follows an NG.
	 */
	private int intTime = 0; // どこかへ落ちるまで
	/**
	 * Makes the fall sound play once per moving block; it is reset to false after every successful
	 * placement.
	 */
	private boolean sound_ochiru = false;
	
	// TIME
	private long s_time;
	private long p_time;
	
	// 効果音の最大数
	int MSCNT = 5;
	SoundPool soundPool;
	int[] attack = new int[MSCNT];
	// ブロックの画像（左右切り替え）
	private Bitmap[] bmpBM_easy = new Bitmap[24];
	private Bitmap[] bmpBM_normal = new Bitmap[24];
	private Bitmap[] bmpBM_hard = new Bitmap[24];
	/**
	 * Decoded at construction from the _01 images; the first draw reassigns the current tier's
	 * bitmap to entry 0 of its array, and the draw loop keeps moving it along.
	 */
	private Bitmap bmpBlock_easy = BitmapFactory.decodeResource(
			getResources(), R.drawable.block_easy_01);
	private Bitmap bmpBlock_normal = BitmapFactory.decodeResource(
			getResources(), R.drawable.block_normal_01);
	private Bitmap bmpBlock_hard = BitmapFactory.decodeResource(
			getResources(), R.drawable.block_hard_01);
	// Easy
	int BlockEW = bmpBlock_easy.getWidth();	// ブロックの横
	int BlockEH = bmpBlock_easy.getHeight(); // ブロックの縦
	// Normal
	int BlockNW = bmpBlock_normal.getWidth();	// ブロックの横
	int BlockNH = bmpBlock_normal.getHeight(); // ブロックの縦
	// Hard
	int BlockHW = bmpBlock_hard.getWidth();	// ブロックの横
	int BlockHH = bmpBlock_hard.getHeight(); // ブロックの縦
	
	// game flg (0:STOP 1:NOW 2:NG)
	int game_flg = 0;
	/**
	 * Frame counter, reset in state 0 and incremented on every draw in states 1 and 2; entering
	 * state 2 does not reset it.
	 */
	int time = 0;
	
	int rdm_start = 0; // どこかのブロックのタイム(タイムがきたら動く)
	// Blockの座標
	int BlockX = 0;
	int BlockY = 0;
	/**
	 * Y of the most recently placed row; it starts at the bottom row and moves up by BlockDefH for
	 * each block after the first.
	 */
	int BlockY1 = 0; // 次の縦の座標
	int BlockY2 = 0; // 次の縦の座標(微調整用)
	
	/**
	 * Set by onSizeChanged; both stay 0 until the view is laid out.
	 */
	int dispX;
	int dispY;
	
/////////////////////////////////////
	/**** ↓ Main setting ************/
	/////////////////////////////////////
		// スピード
		int Block_speed = 0;
		/**
		 * Stage n uses Block_speed_stage(n-15), which works out to 2n-27 pixels per frame on each
		 * axis; for example stage 16 gives 5 and stage 30 gives 33.
		 */
		final int Block_speed_stage1 = 5;
		final int Block_speed_stage2 = 7;
		final int Block_speed_stage3 = 9;
		final int Block_speed_stage4 = 11;
		final int Block_speed_stage5 = 13;
		final int Block_speed_stage6 = 15;
		final int Block_speed_stage7 = 17;
		final int Block_speed_stage8 = 19;
		final int Block_speed_stage9 = 21;
		final int Block_speed_stage10 = 23;
		final int Block_speed_stage11 = 25;
		final int Block_speed_stage12 = 27;
		final int Block_speed_stage13 = 29;
		final int Block_speed_stage14 = 31;
		final int Block_speed_stage15 = 33;
	/////////////////////////////////////
	/**** ↑ Main setting ************/
	/////////////////////////////////////
	
	int BlockDefW; // 画像の横
	int BlockDefH; // 画像の縦
	int BlockOldW; // 画像の横
	
	// 勝敗
	int result = 0;
	/**
	 * Started on the first draw once the images are loaded; stopped by an end-of-game touch or by
	 * destroyBITMAP.
	 */
	RedrawHandler handler = new RedrawHandler(this, 30);
	boolean bDrawable = false; // Blockの読み込みがまだ
	Paint paint = new Paint();
	
	// MAX座標
	int BlockXN = 0;
	int BlockYN = 0;
	// ブロックのスイング値（座標微調整用）
	int BlockXB = 0;
	
	// モンスターのスピード
	private int monsterSpeed = 1;
	
	// クリアするまでのブロック個数
	int intClrBlockE = 23;
	int intClrBlockN = 23;
	int intClrBlockH = 23;
	
	// 負けチェック(ブロックがブロックに触れてない時はNG)
	boolean blnNGFlag = false;
	
	// Vibrator
	private Vibrator vibrator;
	// Playflgの状態
	private boolean flg_vibrator;
	
	// コンストラクタ
	public BMGameDoubleMain(Context context) {
		super(context);
		// Only this constructor makes the view focusable.
		vibrator=(Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);

		// フォーカス可能にします
		setFocusable(true);
	}

	// コンストラクタ
	public BMGameDoubleMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// ▼ Vibrator
		vibrator=(Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Preference(Playflg)
		SharedPreferences prefs = context.getSharedPreferences("prefkey", Context.MODE_PRIVATE);
		// Reads "vibflg" from the private "prefkey" preferences and defaults to true when the key
		// is absent.
		flg_vibrator = prefs.getBoolean("vibflg", true);
		// ▲ Vibrator
	}

	// コンストラクタ
	public BMGameDoubleMain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		vibrator=(Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Stored for later use: state 0 derives the bottom row from dispY, and the movement wrap
		// and drop limits use dispX.
		dispX = w;
		dispY = h;
	}
	
	/**
	 * Draws first and updates state afterwards, so each frame shows the positions left by the
	 * previous frame's movement. When the listener exists, it then receives onScore and onStatus
	 * on every frame.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// First-draw setup. Only the image array of the current tier is filled, so setStage(int)
		// must be called before the view first draws. Each array holds 24 entries, four per image,
		// indexed by stack position.
		if (bDrawable == false) {
			bDrawable = true;

			// 効果音の設定
			soundPool=new SoundPool(MSCNT,AudioManager.STREAM_MUSIC,0);
			attack[0]=soundPool.load(getContext(),R.raw.block_dame,1);
			attack[1]=soundPool.load(getContext(),R.raw.block_hakusyu,1);
			attack[2]=soundPool.load(getContext(),R.raw.block_ochiru,1);
			attack[3]=soundPool.load(getContext(),R.raw.block_botan,1);
			
			// ▼ Block(monster)
			// ArrayListの作成
			blocks = new ArrayList<BMBlockSetDouble>();
			
			// ▼ ブロックの画像（左右切り替え）
			if ((getStage == 16) || (getStage == 17) || (getStage == 18)
				|| (getStage == 19) || (getStage == 20)) {
			bmpBM_easy[0] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_07);
			bmpBM_easy[1] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_07);
			bmpBM_easy[2] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_07);
			bmpBM_easy[3] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_07);
			bmpBM_easy[4] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_08);
			bmpBM_easy[5] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_08);
			bmpBM_easy[6] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_08);
			bmpBM_easy[7] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_08);
			bmpBM_easy[8] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_09);
			bmpBM_easy[9] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_09);
			bmpBM_easy[10] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_09);
			bmpBM_easy[11] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_09);
			bmpBM_easy[12] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_10);
			bmpBM_easy[13] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_10);
			bmpBM_easy[14] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_10);
			bmpBM_easy[15] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_10);
			bmpBM_easy[16] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_11);
			bmpBM_easy[17] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_11);
			bmpBM_easy[18] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_11);
			bmpBM_easy[19] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_11);
			bmpBM_easy[20] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_12);
			bmpBM_easy[21] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_12);
			bmpBM_easy[22] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_12);
			bmpBM_easy[23] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_12);
			// From here on, the clear line and the state-0 width use the tier's first stack image
			// rather than the _01 image.
			bmpBlock_easy = bmpBM_easy[0];
			} else if ((getStage == 21) || (getStage == 22) || (getStage == 23)
				|| (getStage == 24) || (getStage == 25)) {
				bmpBM_normal[0] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_07);
				bmpBM_normal[1] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_07);
				bmpBM_normal[2] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_07);
				bmpBM_normal[3] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_07);
				bmpBM_normal[4] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_08);
				bmpBM_normal[5] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_08);
				bmpBM_normal[6] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_08);
				bmpBM_normal[7] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_08);
				bmpBM_normal[8] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_09);
				bmpBM_normal[9] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_09);
				bmpBM_normal[10] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_09);
				bmpBM_normal[11] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_09);
				bmpBM_normal[12] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_10);
				bmpBM_normal[13] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_10);
				bmpBM_normal[14] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_10);
				bmpBM_normal[15] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_10);
				bmpBM_normal[16] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_11);
				bmpBM_normal[17] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_11);
				bmpBM_normal[18] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_11);
				bmpBM_normal[19] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_11);
				bmpBM_normal[20] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_12);
				bmpBM_normal[21] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_12);
				bmpBM_normal[22] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_12);
				bmpBM_normal[23] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_12);
				bmpBlock_normal = bmpBM_normal[0];
			} else if ((getStage == 26) || (getStage == 27) || (getStage == 28)
				|| (getStage == 29) || (getStage == 30)) {
				bmpBM_hard[0] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_07);
				bmpBM_hard[1] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_07);
				bmpBM_hard[2] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_07);
				bmpBM_hard[3] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_07);
				bmpBM_hard[4] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_08);
				bmpBM_hard[5] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_08);
				bmpBM_hard[6] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_08);
				bmpBM_hard[7] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_08);
				bmpBM_hard[8] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_09);
				bmpBM_hard[9] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_09);
				bmpBM_hard[10] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_09);
				bmpBM_hard[11] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_09);
				bmpBM_hard[12] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_10);
				bmpBM_hard[13] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_10);
				bmpBM_hard[14] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_10);
				bmpBM_hard[15] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_10);
				bmpBM_hard[16] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_11);
				bmpBM_hard[17] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_11);
				bmpBM_hard[18] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_11);
				bmpBM_hard[19] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_11);
				bmpBM_hard[20] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_12);
				bmpBM_hard[21] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_12);
				bmpBM_hard[22] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_12);
				bmpBM_hard[23] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_12);
				bmpBlock_hard = bmpBM_hard[0];
			}
			// Redraws start only after the tier array is filled, because later frames index into
			// it.
			handler.start();
		}

		// ▼ フィールドの色
		canvas.drawColor(Color.BLACK);

		/*******************
		 * ▼ クリアライン
		 ********************/
		// ▼ 色変更
		paint.setColor(Color.WHITE);
		// クリアライン (Easy)
		intClrLineHE = 0;
		// クリアライン (Normal)
		intClrLineHN = 0;
		// クリアライン (Hard)
		intClrLineHH = 0;
		if ((getStage == 16) || (getStage == 17) || (getStage == 18)
					|| (getStage == 19) || (getStage == 20)) {
			// Example: dispY 1280 and row height 40 give 1280 - 40*23 = 360, so five 500-pixel
			// lines are drawn at y 360 up to 356.
			intClrLineHE = dispY - (bmpBlock_easy.getHeight() * intClrBlockE);
			// 線の太さ
			for (int i = 0; i < 5; i++) {
				// クリアライン
				canvas.drawLine(0f, intClrLineHE - i, 500, intClrLineHE - i, paint);
			}
		} else if ((getStage == 21) || (getStage == 22) || (getStage == 23)
					|| (getStage == 24) || (getStage == 25)) {
			intClrLineHN = dispY - (bmpBlock_normal.getHeight() * intClrBlockN);
			// 線の太さ
			for (int i = 0; i < 5; i++) {
				// クリアライン
				canvas.drawLine(0f, intClrLineHN - i, 500, intClrLineHN - i, paint);
			}
		} else if ((getStage == 26) || (getStage == 27) || (getStage == 28)
					|| (getStage == 29) || (getStage == 30)) {
			intClrLineHH = dispY - (bmpBlock_hard.getHeight() * intClrBlockH);
			// 線の太さ
			for (int i = 0; i < 5; i++) {
				// クリアライン
				canvas.drawLine(0f, intClrLineHH - i, 500, intClrLineHH - i, paint);
			}
		}
		/*******************
		 * ▲ クリアライン
		 ********************/

		// ▼ 終了時
		 if (game_flg == 2) {
			if ((getStage == 16) || (getStage == 17) || (getStage == 18)
					|| (getStage == 19) || (getStage == 20)
					|| (getStage == 21) || (getStage == 22) || (getStage == 23)
					|| (getStage == 24) || (getStage == 25)
					|| (getStage == 26) || (getStage == 27) || (getStage == 28)
					|| (getStage == 29)) {
			}
		// ▼ 終了時以外
		} else {
			// ▼ ブロックの大きさ
			if ((getStage == 16) || (getStage == 17) || (getStage == 18)
					|| (getStage == 19) || (getStage == 20)) {
				// With an empty stack the moving block sits on the bottom row; otherwise it is
				// drawn one row above the last placed block. For example, with BlockY1 at 1240 and
				// a row height of 40, it is drawn at 1200.
				if (blocks.size() == 0) {
					BlockY2 = BlockY1;
				} else {
					BlockY2 = BlockY1 - BlockDefH;
				}
				// Image index equals the placed count, so with 3 blocks placed the moving block
				// uses entry 3. The 10-pixel shift applies only to drawing, not to the touch hit
				// test. Once a 24th block is placed, game_flg becomes 2 and this branch no longer
				// runs, which keeps the index within 0..23.
				canvas.drawBitmap(bmpBM_easy[blocks.size()], BlockX + 10, BlockY2, null);
			} else if ((getStage == 21) || (getStage == 22) || (getStage == 23)
					|| (getStage == 24) || (getStage == 25)) {
				if (blocks.size() == 0) {
					BlockY2 = BlockY1;
				} else {
					BlockY2 = BlockY1 - BlockDefH;
				}
				canvas.drawBitmap(bmpBM_normal[blocks.size()], BlockX + 10, BlockY2, null);
			} else if ((getStage == 26) || (getStage == 27) || (getStage == 28)
					|| (getStage == 29) || (getStage == 30)) {
				if (blocks.size() == 0) {
					BlockY2 = BlockY1;
				} else {
					BlockY2 = BlockY1 - BlockDefH;
				}
				canvas.drawBitmap(bmpBM_hard[blocks.size()], BlockX + 10, BlockY2, null);
			}
			
			/*******************
			 * ▼ Blockクラス
			 ********************/
			// ▼ 個別にBlockを表示（ステージ16～30のみ）
			if ((getStage >= 16) && (getStage <= 30)) {
				// After this loop, BlockOldW, BlockDefW, BlockXN and BlockYN describe the last
				// placed block and the next moving block. An empty list leaves their earlier
				// values in place.
				for (int i = 0; i < blocks.size(); i++) {
					BMBlockSetDouble b = blocks.get(i);
					
					// ▼ ブロックを落とす
					if (!b.BlockStopFlg) {
						// ブロック左
						if ((i % 2) == 0) {
							BlockX = 0 - BlockDefW;
						// ブロック右
						} else {
							BlockX = dispX;
						}
						BlockY1 -= BlockDefH;
						b.x = BlockX;
						b.y = BlockY1;
					}
					// ▲ ブロックを落とす
					
					intBlockNo = i;
					// ブロックの画像（左右切り替え）
					if ((getStage == 16) || (getStage == 17) || (getStage == 18)
						|| (getStage == 19) || (getStage == 20)) {
						bmpBlock_easy = bmpBM_easy[intBlockNo];
						BlockOldW = bmpBM_easy[intBlockNo].getWidth();
						// Reads entry i+1, which stays at most 23 because this loop only runs
						// while fewer than 24 blocks exist.
						BlockDefW = bmpBM_easy[intBlockNo + 1].getWidth();
						canvas.drawBitmap(this.bmpBlock_easy, b.x, b.y, null);
					} else if ((getStage == 21) || (getStage == 22) || (getStage == 23)
						|| (getStage == 24) || (getStage == 25)) {
						bmpBlock_normal = bmpBM_normal[intBlockNo];
						BlockOldW = bmpBM_normal[intBlockNo].getWidth();
						BlockDefW = bmpBM_normal[intBlockNo + 1].getWidth();
						canvas.drawBitmap(this.bmpBlock_normal, b.x, b.y, null);
					} else if ((getStage == 26) || (getStage == 27) || (getStage == 28)
						|| (getStage == 29) || (getStage == 30)) {
						bmpBlock_hard = bmpBM_hard[intBlockNo];
						BlockOldW = bmpBM_hard[intBlockNo].getWidth();
						BlockDefW = bmpBM_hard[intBlockNo + 1].getWidth();
						canvas.drawBitmap(this.bmpBlock_hard, b.x, b.y, null);
					}
					// Blockの座標
					BlockXN = b.x;
					BlockYN = b.y;
				}
			}
			/*******************
			 * ▲ Blockクラス
			 ********************/
		}
		// ▲ Block

		/**************************************************/
		/********************* ゲーム状態 *****************/
		/**************************************************/
		if (game_flg == 0) { // 0:STOP 1:NOW 2:NG
			// タイム
			this.time = 0;
			// 結果
			result = 0;
			intTime = this.time;

			// rdm_start
			rdm_start = 0;
			// スピード
			switch (getStage) {
				case 16:
					Block_speed = Block_speed_stage1;
					break;
				case 17:
					Block_speed = Block_speed_stage2;
					break;
				case 18:
					Block_speed = Block_speed_stage3;
					break;
				case 19:
					Block_speed = Block_speed_stage4;
					break;
				case 20:
					Block_speed = Block_speed_stage5;
					break;
				case 21:
					Block_speed = Block_speed_stage6;
					break;
				case 22:
					Block_speed = Block_speed_stage7;
					break;
				case 23:
					Block_speed = Block_speed_stage8;
					break;
				case 24:
					Block_speed = Block_speed_stage9;
					break;
				case 25:
					Block_speed = Block_speed_stage10;
					break;
				case 26:
					Block_speed = Block_speed_stage11;
					break;
				case 27:
					Block_speed = Block_speed_stage12;
					break;
				case 28:
					Block_speed = Block_speed_stage13;
					break;
				case 29:
					Block_speed = Block_speed_stage14;
					break;
				case 30:
					Block_speed = Block_speed_stage15;
					break;
				default:
					break;
			}
			
			// ブロックのサイズ
			if ((getStage == 16) || (getStage == 17) || (getStage == 18)
					|| (getStage == 19) || (getStage == 20)) {
				BlockDefH = BlockEH;
				BlockDefW = bmpBlock_easy.getWidth();
			} else if ((getStage == 21) || (getStage == 22) || (getStage == 23)
					|| (getStage == 24) || (getStage == 25)) {
				BlockDefH = BlockNH;
				BlockDefW = bmpBlock_normal.getWidth();
			} else if ((getStage == 26) || (getStage == 27) || (getStage == 28)
					|| (getStage == 29) || (getStage == 30)) {
				BlockDefH = BlockHH;
				BlockDefW = bmpBlock_hard.getWidth();
			}
			
			// 初期座標
			BlockY1 = dispY - BlockDefH;
			
			// 状態
			strStatus = "";
			// メッセージ
			strMsg = "Touch the Start!";
			// メッセージ(CLEAR or NG)の大きさ
			BigFlg = false;
		// ▼ 動いてる時 1:NOW
		} else if (game_flg == 1) {
			// time
			this.time += 1;
			// TIME
			p_time = (System.currentTimeMillis() - this.s_time);

			// Narrowed to int milliseconds, which is what getTime and getClrTime return.
			intTime = (int) p_time;
			
			// 移動方向 偶数：右へ／奇数：左へ
			if ((blocks.size() % 2) == 0) {
				// ▼ 右へ移動（右端を越えたら左端へ戻す）
				if (dispX < BlockX) {
					BlockX = 0 - BlockDefW;
				}
			} else {
				// ▼ 左へ移動（左端を越えたら右端へ戻す）
				if (getLeft() > (BlockX + BlockDefW)) {
					BlockX = dispX;
				}
			}

			// While rdm_start is 0, as state 0 leaves it, this holds from the first playing frame,
			// because time is already 1 at that point.
			if (this.time >= rdm_start) {
				// block speed
				// fall下降
				if (Block_slow == 0) {
					Block_slow = 1;
				}
				// 移動方向に応じてスピード分移動
				if (((blocks.size() % 2) == 0)) {
					// スピード
					BlockY = BlockY + Block_speed;
					BlockX = BlockX + Block_speed;
				} else {
					BlockY = BlockY - Block_speed;
					BlockX = BlockX - Block_speed;
				}
				
				// 落下音（1回のみ）
				if (!sound_ochiru) {
					soundPool.play(attack[2], 1, 1, 0, 0, 1);
					sound_ochiru = true;
				}
			}
			
		// ▼ 終了 game_flg==2
		} else if (game_flg == 2) {
			// タイム
			this.time += 1;
			
			// onDrawのループ処理回数のギリ
			if (this.time >= 100) {
				// ▼ CLEAR
				if (result == 1) {
					// clear!!
					if (getStage == 16) {
						this.stage_score = 16;
					} else if (getStage == 17) {
						this.stage_score = 17;
					} else if (getStage == 18) {
						this.stage_score = 18;
					} else if (getStage == 19) {
						this.stage_score = 19;
					} else if (getStage == 20) {
						this.stage_score = 20;
					} else if (getStage == 21) {
						this.stage_score = 21;
					} else if (getStage == 22) {
						this.stage_score = 22;
					} else if (getStage == 23) {
						this.stage_score = 23;
					} else if (getStage == 24) {
						this.stage_score = 24;
					} else if (getStage == 25) {
						this.stage_score = 25;
					} else if (getStage == 26) {
						this.stage_score = 26;
					} else if (getStage == 27) {
						this.stage_score = 27;
					} else if (getStage == 28) {
						this.stage_score = 28;
					} else if (getStage == 29) {
						this.stage_score = 29;
					} else if (getStage == 30) {
						this.stage_score = 30;
					}
					
					// getScore
					getScore();

					// 状態
					strStatus = "";
					// メッセージ
					strMsg = "CLEAR!";
					// メッセージ(CLEAR or NG)の大きさ
					BigFlg = true;
					getStatus();
					// クリアしたステージ
					getClrStage();
					// クリアしたタイム（秒）
					getClrTime();
					
				// ▼ NG
				} else if (result == 2) {
					// 動いてる時（NG）のステージ
					getStatus();
					// クリアしたステージ
					getClrStage();
					// クリアしたタイム（秒）
					getClrTime();
				}
			}
		}
		/**************************************************/
		/*********************(ここまで)*******************/
		/**************************************************/
		
		// ▼  TIME
		getTime();
		
		// ************************************************ //
		// ▼ リスナー設定 ***********************************************
		// ************************************************ //
		// 必ずonDrawでリスナーを更新してください！！！
		listener_judgment = 1;
		// ▼ 各ゲッターメソッドの呼び出し
		OnSettingEvent();
	}
	
	/**
	 * Only ACTION_DOWN is handled here and always consumed; every other action goes to View's
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;

		// ▼ タッチしたとき
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// ▼ NG game_flg==2
				if (blnNGFlag) {
					// ************************************************ //
					// ▼リスナー設定 ***********************************************
					// ************************************************ //
					listener_judgment = 0;
					// 再描画スレッドの停止
					handler.stop();
					// 各ゲッターメソッドの呼び出し
					OnSettingEvent();
					// TIME
					intTime = 99999;
					// status
					getStatus();
					// clear time
					getClrTime();
					// 自分のイベント項目は消費する
					consumed = true;
				// ▼ NG以外
				} else {
					// 状態
					strStatus = "Play";
					// メッセージ
					strMsg = "";
					// メッセージ(CLEAR or NG)の大きさ
					BigFlg = false;
					
					getStatus();
					
					// ************************************************ //
					// ▼リスナー設定 ***********************************************
					// ************************************************ //
					listener_judgment = 1;
					// 各ゲッターメソッドの呼び出し
					OnSettingEvent();

					// ブロックのセット
					Block_top = BlockY;
					Block_top = BlockX;
					
					if ((getStage == 16) || (getStage == 17) || (getStage == 18)
							|| (getStage == 19) || (getStage == 20)) {
						// ブロックのセット
						Block_bottomE = BlockEH + BlockY;
						Block_bottomE = BlockEW + BlockX;
					} else if ((getStage == 21) || (getStage == 22) || (getStage == 23)
							|| (getStage == 24) || (getStage == 25)) {
						// ブロックのセット
						Block_bottomN = BlockNH + BlockY;
						Block_bottomN = BlockNW + BlockX;
					} else if ((getStage == 26) || (getStage == 27) || (getStage == 28)
							|| (getStage == 29) || (getStage == 30)) {
						// ブロックのセット
						Block_bottomH = BlockHH + BlockY;
						Block_bottomH = BlockHW + BlockX;
					}
					
					// ▼ ゲーム状態の変更 0:STOP 1:NOW 2:NG
					if (game_flg == 0) { // 止まっている時(STOP)
						game_flg = 1; // NOW
						// sTIME
						s_time = System.currentTimeMillis();
					// 1:開始
					} else if (game_flg == 1) {
						// 個数初期化
						int cnt = 0;
						
						// onDrawのブロックの個数
						intBlockNo2 = blocks.size(); // onDrawと同じブロックの個数

						// 初回のみここを通過
						if (intBlockNo2 == 0) {
							// 左側
							if (BlockX > 0) {
								// 右側
								if (dispX >= (BlockX + BlockDefW)) {
									// The first block goes on the bottom row at BlockY1 without
									// raising it.
									blocks.add(new BMBlockSetDouble(this, monsterSpeed, BlockX, BlockY1));
									
									// 次のブロックのXの座標
									if ((blocks.size() % 2) == 0) {
										// ブロック左
										BlockX = 0 - BlockDefW;
									} else {
										// ブロック右
										BlockX = dispX;
									}
									
									sound_ochiru = false;
									// NG_Flag
									blnNGFlag = false;
									
									soundPool.play(attack[3], 1, 1, 0, 0, 1);
								// 座標移動せずそのまま表示されるのでNG
								} else {
									// NG_Flag
									blnNGFlag = true;
									// NG
									game_flg = 2;
									// ステージの実行結果（2:lose）
									result = 2;
								}
							// 座標移動せずそのまま表示されるのでNG
							} else {
								// NG_Flag
								blnNGFlag = true;
								// NG
								game_flg = 2;
								// ステージの実行結果（2:lose）
								result = 2;
							}
						// ▼ 2回目以降はこっち
						} else {
							// Blockの落ちる位置
							if (dispX > BlockX + BlockDefW) {
								// 左側
								if (BlockX > 0) {
									// 直前のブロックと重なっているか
									if ((BlockX <= BlockXN + BlockOldW)
											&& (BlockX + (BlockDefW) >= (BlockXN))) {
										// ブロックトントンする
										if (intBlockNo2 > 0) {
											// Raises the landing row by one tier height, so each
											// new block sits directly on the last one.
											BlockY1 = BlockY1 - BlockDefH;
										}
										blocks.add(new BMBlockSetDouble(this, monsterSpeed, BlockX, BlockY1));
										
										// 次のブロックのXの座標
										// 偶数：左端から／奇数：右端から
										if ((blocks.size() % 2) == 0) {
											// ▼ 左端から開始
											BlockX = 0 - BlockDefW;
										} else {
											// ▼ 右端から開始
											BlockX = dispX;
										}
										
										sound_ochiru = false;
										// NG_Flag
										blnNGFlag = false;
										
										soundPool.play(attack[3], 1, 1, 0, 0, 1);
									// 座標移動せずそのまま表示されるのでNG
									} else {
										// NG_Flag
										blnNGFlag = true;
										// NG
										game_flg = 2;
										// ステージの実行結果（2:lose）
										result = 2;
									}
								// 座標移動せずそのまま表示されるのでNG
								} else {
									// NG_Flag
									blnNGFlag = true;
									// NG
									game_flg = 2;
									// ステージの実行結果（2:lose）
									result = 2;
								}
							// 座標移動せずそのまま表示されるのでNG
							} else {
								// NG_Flag
								blnNGFlag = true;
								// NG
								game_flg = 2;
								// ステージの実行結果（2:lose）
								result = 2;
							}
						}
						
						getStatus();
						// ▼ NG
						if (blnNGFlag) {
							// ***********************************
							// ▼ Vibrator
							// ***********************************
							if (flg_vibrator) {
								// NG時の振動を設定
								long[] pattern = {
									 0,   //スリープ開始
									 100,	//振動開始
									 100,	//スリープ開始
									 300,	//振動開始
								};
								// 振動を開始(repeat=-1なので1回)
								vibrator.vibrate(pattern,-1);
							}
							// 効果音を再生
							soundPool.play(attack[0], 1, 1, 0, 0, 1);
							// 状態
							strStatus = "";
							// メッセージ
							strMsg = "NG!";
							// メッセージ(CLEAR or NG)の大きさ
							BigFlg = true;
							// ************************************************ //
							// ▼リスナー設定 ***********************************************
							// ************************************************ //
							listener_judgment = 1;
							// 各ゲッターメソッドの呼び出し
							OnSettingEvent();
						}

						// Marks every block as stopped so that onDraw's repositioning branch skips
						// them, and counts them for the clear test.
						for (Iterator<BMBlockSetDouble> it = blocks.iterator(); it.hasNext();) {
							BMBlockSetDouble b = it.next();
							b.BlockStopFlg = true;
							cnt += 1;
						}

						if ((getStage == 16) || (getStage == 17) || (getStage == 18)
								|| (getStage == 19) || (getStage == 20)) {
							// Example: the 24th successful block makes cnt 24, which is greater
							// than 23, so the stage is cleared.
							if (cnt > intClrBlockE) { // CLRブロック個数を超えたらClear
								result = 1;
								// ゲームモードを2:オーバーに変更
								game_flg = 2;
							}
						} else if ((getStage == 21) || (getStage == 22) || (getStage == 23)
								|| (getStage == 24) || (getStage == 25)) {
							if (cnt > intClrBlockN) { // CLRブロック個数を超えたらClear
								result = 1;
								// ゲームモードを2:オーバーに変更
								game_flg = 2;
							}
						} else if ((getStage == 26) || (getStage == 27) || (getStage == 28)
								|| (getStage == 29) || (getStage == 30)) {
							if (cnt > intClrBlockH) { // CLRブロック個数を超えたらClear
								result = 1;
								// ゲームモードを2:オーバーに変更
								game_flg = 2;
							}
						}
					// ▼ 2:end
					} else if (game_flg == 2) {
						// ************************************************ //
						// ▼リスナー設定 ***********************************************
						// ************************************************ //
						listener_judgment = 0;
						// 再描画スレッドの停止
						handler.stop();
						// 各ゲッターメソッドの呼び出し
						OnSettingEvent();
					}
					// 自分のイベント項目は消費する
					consumed = true;
				}
		} else {
			consumed = super.onTouchEvent(event);
		}

		return consumed;
	}
	
	
	/**
	 * Stops the redraws, releases the sound pool and recycles the three current block bitmaps.
	 * After this the view must not draw or play sounds, since recycled bitmaps cannot be drawn.
	 */
	public void destroyBITMAP() {
		// After the first draw, each current-tier bitmap field is the same object as the tier
		// array entry last drawn, so recycling it also recycles that entry; the other array
		// entries are not recycled here.
		handler.stop();
		if (soundPool != null) {
			soundPool.release();
		}
		
		if (bmpBlock_easy != null) {
			bmpBlock_easy.recycle();
		}
		if (bmpBlock_normal != null) {
			bmpBlock_normal.recycle();
		}
		if (bmpBlock_hard != null) {
			bmpBlock_hard.recycle();
		}
	}

	/**************************************************/
	//** getter setter 開始
	/**************************************************/
	// ステージ指定
	public void setStage(int stage) {
		// The value is stored without a range check; its effects follow on the next draw, as
		// described for the class.
		getStage = stage;
	}

	// ステージ実行中の結果（score）
	public int getScore() {
		// Returns 0 until a clear has been published from onDraw.
		result_score = stage_score;
		
		return result_score;
	}

	// ステージ実行中のステータス画面
	public String getStatus() {
		return strStatus;
	}
	// ステージ中の結果
	public String getMsg() {
		return strMsg;
	}
	// メッセージ(CLEAR or NG)の大きさ
	public boolean getMsgBig() {
		return BigFlg;
	}
	// ステージ終了までのタイムmsec
	public int getTime() {
		// Returns the same value as getClrTime.
		return intTime;
	}
	// クリアしたステージ
	public int getClrStage() {
		// Returns the stage that was set, whether or not it was cleared.
		return getStage;
	}
	// クリアしたタイムmsec
	public int getClrTime() {
		return intTime;
	}
	public void setVibFlg(boolean flg) {
		// Overrides any value the constructor read from preferences.
		flg_vibrator = flg;
	}
	/**************************************************/
	//** getter setter 終了
	/**************************************************/
	private OnSettingListener onSettingListener;

	public void setOnSettingListener(OnSettingListener listener) {
		onSettingListener = listener;
	}

	/**
	 * Mode 0 fires only onSetting. Mode 1 fires onScore and onStatus, plus onClrStage and
	 * onClrTime when game_flg is 2. Without a listener, nothing happens.
	 */
	private void OnSettingEvent() {
		if (onSettingListener != null) {
			if (listener_judgment == 0) {
				onSettingListener.onSetting();
			} else if (listener_judgment == 1) {
				onSettingListener.onScore();
				onSettingListener.onStatus();
				if (game_flg == 2) {
					onSettingListener.onClrStage();
					onSettingListener.onClrTime();
				}
			}
		}
	}
	
	/**
	 * The callbacks carry no arguments, so a listener reads the values back through the getters on
	 * this view.
	 */
	public interface OnSettingListener {
		// Scoreのリスナー設定
		void onScore();
		// Statusのリスナー設定
		void onStatus();
		// ゲーム設定・落下時間
		void onSetting();
		// クリアしたStageのリスナー設定
		void onClrStage();
		// クリアまでにかかったタイムのリスナー設定
		void onClrTime();
	}
}
