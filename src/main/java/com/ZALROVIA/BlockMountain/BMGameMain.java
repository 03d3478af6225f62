/*
 * A custom view that runs a block-stacking game: a block slides across the screen, each touch
 * drops it onto the stack, a miss ends the game, and a stack of 24 blocks clears the stage. onDraw
 * does one-time setup on its first call (sounds, the 24 block images of the stage's difficulty,
 * the redraw handler). After that, each frame draws the target line, the moving block and the
 * stack, then advances the state held in game_flg (0 start screen, 1 play, 2 result). onTouchEvent
 * moves game_flg forward, places blocks and decides success or NG. Both methods share state
 * through fields, and OnSettingEvent reports changes to an optional listener, which reads the
 * results back through the getters.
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

public class BMGameMain extends View {
	
	//コントロール関連
	private int listener_judgment=0;//0：ゲーム終了、　1：スコア更新、ステータス更新
	/**
	 * Stages 1–5 use the easy image set, 6–10 normal and 11–15 hard. A value outside 1–15 matches
	 * no difficulty branch anywhere in the class.
	 */
	private int getStage=0;
	/**
	 * Filled only by getScore, which copies stage_score into it.
	 */
	private int result_score=0;//スコア
	/**
	 * Stays 0 until a cleared game's result frame, which sets it to the stage number, e.g. 7 for
	 * stage 7.
	 */
	private int stage_score=0;	//ステージ毎の点数
	private int Block_slow=0;//モンスター移動動画制御	

	private String strStatus="";//ステータス
    private String strMsg="";//Game Over!、Clear!、ゲームが終わった時のメッセージを表示
    private boolean BigFlg=false;//上記メッセージのフラグ
	private int intTime=0;//ゲーム終了後、プレイ時間を表示
	/**
	 * Reset to false each time a block is placed, so the falling sound plays once for every new
	 * block.
	 */
	private boolean sound_ochiru=false;//落下中サウンドOn/off
		
    private OnSettingListener onSettingListener;  
	/**
	 * Milliseconds elapsed since s_time, recomputed every play frame and copied into intTime.
	 */
	private long p_time = 0;
	/**
	 * Wall-clock time of the touch that moves game_flg from 0 to 1.
	 */
	private long s_time = 0;

	//画像・画面関連	
	SoundPool soundPool;

	/**
	 * Sets both the SoundPool stream limit and the size of attack; indices 0–3 get loaded sounds.
	 */
	int MSCNT = 5;//SE:0:Hit,1:Clear,2:Ochiru,3:Botan
	/**
	 * Holds the ids returned by soundPool.load, which soundPool.play takes by index.
	 */
	int[] attack = new int[MSCNT];
	
	/**
	 * Index i is the image for the block at stack position i, with four neighbouring indices
	 * decoded from the same drawable. The array is filled only for the difficulty chosen at the
	 * first draw.
	 */
	private Bitmap bmpBM_easy[]     =new Bitmap[24];//イージーのブロック画像
	private Bitmap bmpBM_normal[]   =new Bitmap[24];//ノーマルのブロック画像
	private Bitmap bmpBM_hard[]     =new Bitmap[24];//ハードのブロック画像
	
    /**
     * Decoded when the view is built, so its size is known before onDraw. The first draw repoints
     * the field to stack image 0, and the stack loop repoints it to the image it last drew.
     */
    private Bitmap bmpBlock_easy   	  = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_01);//イージーのブロック画像
    private Bitmap bmpBlock_normal   	  = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_01);//ノーマルのブロック画像
    private Bitmap bmpBlock_hard   	  = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_01);//ハードのブロック画像  
    
	/**
	 * Measured from the construction-time images. The heights feed BlockDefH on the start screen,
	 * so rows stay one height apart whatever each stack image's own height is.
	 */
	int BlockEW=bmpBlock_easy.getWidth();//イージーブロック画像の幅
	int BlockEH=bmpBlock_easy.getHeight();//イージーブロック画像の高さ
	int BlockNW=bmpBlock_normal.getWidth();//ノーマルブロック画像の幅
	int BlockNH=bmpBlock_normal.getHeight();//ノーマルブロック画像の高さ	
	int BlockHW=bmpBlock_hard.getWidth();//ハードブロック画像の幅
	int BlockHH=bmpBlock_hard.getHeight();//ハードブロック画像の高さ
	/**
	 * Placed blocks in placement order; index 0 is the bottom block. The list is created in the
	 * first onDraw.
	 */
	private ArrayList< BMBlockSet > blocks;//ブロック
	int game_flg = 0;//0：OPエリア　1：プレイエリア　2：結果エリア
	/**
	 * Frame counter, set to 0 only on the start screen. It is not reset when play ends, so the
	 * result state's 100-frame wait counts from the start of play.
	 */
	int time=0;//ゲーム時間	
	/**
	 * Only ever set to 0, so movement begins on the first play frame.
	 */
	int rdm_start=0;//ブロックは発射されるタイミング
	int dispX;//画面の横幅
	int dispY;//画面の高さ
	/**
	 * Moving block's left edge. It is reset to one block width left of the screen after each
	 * placement and whenever it passes the right edge.
	 */
	int BlockX = 0;//ブロックのX座標
	/**
	 * Grows by Block_speed every play frame; the moving block is drawn at BlockY2, not at this
	 * value.
	 */
	int BlockY = 0;//ブロックのY座標
	/**
	 * Y of the top placed block, or the ground row while the stack is empty; it starts at dispY -
	 * BlockDefH.
	 */
	int BlockY1= 0;
	/**
	 * Y where the moving block is drawn: BlockY1 while the stack is empty, otherwise one row above
	 * it.
	 */
	int BlockY2= 0;
	/**
	 * Pixels added to BlockX and BlockY each play frame, picked by stage on the start screen.
	 */
	int Block_speed= 0;//ブロックのスピード
	/**
	 * Speeds rise by 2 per stage, 5 + 2 × (stage - 1): stage 1 gives 5 and stage 15 gives 33.
	 */
	final int Block_speed_stage1     =  5;//ブロックの落下スピード
	final int Block_speed_stage2     =  7;//ブロックの落下スピード
	final int Block_speed_stage3     =  9;//ブロックの落下スピード
	final int Block_speed_stage4     = 11;//ブロックの落下スピード
	final int Block_speed_stage5     = 13;//ブロックの落下スピード
	final int Block_speed_stage6     = 15;//ブロックの落下スピード
	final int Block_speed_stage7     = 17;//ブロックの落下スピード
	final int Block_speed_stage8     = 19;//ブロックの落下スピード
	final int Block_speed_stage9     = 21;//ブロックの落下スピード
	final int Block_speed_stage10    = 23;//ブロックの落下スピード
	final int Block_speed_stage11    = 25;//ブロックの落下スピード
	final int Block_speed_stage12    = 27;//ブロックの落下スピード
	final int Block_speed_stage13    = 29;//ブロックの落下スピード
	final int Block_speed_stage14    = 31;//ブロックの落下スピード
	final int Block_speed_stage15    = 33;//ブロックの落下スピード
	/**
	 * 0 while playing; the result frames act on 1 or 2.
	 */
	int result=0;//1：クリア　2：NG
	/**
	 * Index of the last stack block drawn, i.e. the top block.
	 */
	int intBlockNo;//ブロックの番号
	/**
	 * Stack size before the current touch's placement; 0 takes the first-block rule.
	 */
	int intBlockNo2;//ブロックの数
	/**
	 * After the stack loop this is the width of image blocks.size(), the image the moving block
	 * shows; the touch rules test the moving block's right edge with it.
	 */
	int BlockDefW;//該当ブロック画像の幅	
	int BlockDefH;//該当ブロック画像の高さ
	/**
	 * Width of the top block's image, used for the overlap test with the moving block.
	 */
	int BlockOldW;
	/**
	 * Makes the setup in onDraw run only once per view.
	 */
	boolean bDrawable = false;//初期化済みフラグ
	/**
	 * Passed unchanged to every BMBlockSet constructed here.
	 */
	private int  monsterSpeed=1;
	/**
	 * Started once setup in the first onDraw is done, and stopped when the game ends or in
	 * destroyBITMAP.
	 */
	RedrawHandler handler = new RedrawHandler(this,30);
	Paint paint = new Paint();//線を引くため、paint
	/**
	 * Position of the top stack block, captured while drawing, which the next placement must
	 * overlap.
	 */
	int BlockXN=0;//X座標
	int BlockYN=0;//Y座標
	int BlockXB=0;
	/**
	 * Y of the white clear line, recomputed every frame as dispY minus intClrBlockE block heights.
	 */
	int intClrLineHE;//イージー消せるラスト
	int intClrLineHN;//ノーマル消せるラスト
	int intClrLineHH;//ハード消せるラスト
	/**
	 * A stage clears once the stack holds more than this many blocks, i.e. on the 24th. That keeps
	 * the drawing's image indices, up to blocks.size() and i + 1, within the 24-slot arrays, since
	 * the clearing touch sets game_flg to 2 and drawing stops.
	 */
	int intClrBlockE=23;//イージーブロック数を表す
	int intClrBlockN=23;//ノーマルブロック数を表す
	int intClrBlockH=23;//ハードブロック数を表す
	/**
	 * Set true by a failed placement; the next touch-down then goes to the end-of-game branch.
	 */
	boolean blnNGFlag=false;//ゲームオーバーフラグ：false：クリアー　true:NG
	int Block_top;//ブロックのセット
	int Block_bottomE;
	int Block_bottomN;
	int Block_bottomH;
     
    private Vibrator vibrator;//vibrator
    /**
     * Gates the vibration on a failed placement.
     */
    private boolean flg_vibrator;
	   
	/**
	 * This constructor alone calls setFocusable, and it leaves flg_vibrator false.
	 */
	public BMGameMain(Context context) {
		    super(context);
		    vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
		    setFocusable(true);
		}
	
	public BMGameMain(Context context, AttributeSet attrs) {
		super(context, attrs);
	    // Only this constructor reads the saved vibration setting, with a default of on. The other
	    // constructors leave flg_vibrator false until setVibFlg sets it.
	    vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
	    // Reads the "vibflg" key from the private "prefkey" preferences file.
	    SharedPreferences pref =context.getSharedPreferences("prefkey",Context.MODE_PRIVATE);
	    flg_vibrator=pref.getBoolean("vibflg",true);
	}
	
	public BMGameMain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
	  }

	    //画面のサイズを確定
	    @Override
	  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		    // Only place the screen size is stored. It is used for the ground row, the right-edge
		    // wrap and the on-screen tests in onTouchEvent.
		    dispX=w;
		    dispY=h;	 
	  }
	
	/**
	 * Runs once per frame: first-time setup, drawing, then the state step for game_flg. It ends
	 * with listener callbacks, so the listener is told of changes every frame.
	 */
	protected synchronized void onDraw(Canvas canvas) {	
		//初期化
		if (bDrawable == false) {
			// Set before the loading starts, so a later frame never repeats the setup.
			bDrawable = true;
             
			// Created lazily here, so onTouchEvent's play calls rely on at least one draw having
			// happened.
			soundPool = new SoundPool(MSCNT,AudioManager.STREAM_MUSIC,0);//SE制御                                     
            attack[0]= soundPool.load(getContext(),R.raw.block_dame, 1);//Hit
            attack[1]= soundPool.load(getContext(),R.raw.block_hakusyu, 1);//Clear
            attack[2]= soundPool.load(getContext(),R.raw.block_ochiru, 1);//落下
            attack[3]= soundPool.load(getContext(),R.raw.block_botan, 1);//ぼたん
	        
    			blocks = new ArrayList<BMBlockSet >();//ブロック
    			// Only the arrays for the current stage's difficulty are loaded. A stage set after
    			// this point would draw from arrays that were never filled.
    			if (getStage==1||getStage==2||getStage==3||getStage==4||getStage==5){
    				bmpBM_easy[0]  = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_07);//イージーのブロック画像11
	    					bmpBM_easy[1] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_07);//イージーのブロック画像12
	    					bmpBM_easy[2] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_07);//イージーのブロック画像13
	    					bmpBM_easy[3] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_07);//イージーのブロック画像14
	    					bmpBM_easy[4] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_08);//イージーのブロック画像21
	    					bmpBM_easy[5] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_08);//イージーのブロック画像22
	    					bmpBM_easy[6] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_08);//イージーのブロック画像23
	    					bmpBM_easy[7] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_08);//イージーのブロック画像24
	    					bmpBM_easy[8] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_09);//イージーのブロック画像31
	    					bmpBM_easy[9] = BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_09);//イージーのブロック画像32
	    					bmpBM_easy[10]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_09);//イージーのブロック画像33
	    					bmpBM_easy[11]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_09);//イージーのブロック画像34
	    					bmpBM_easy[12]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_10);//イージーのブロック画像41
	    					bmpBM_easy[13]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_10);//イージーのブロック画像42
	    					bmpBM_easy[14]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_10);//イージーのブロック画像43
	    					bmpBM_easy[15]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_10);//イージーのブロック画像44
	    					bmpBM_easy[16]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_11);//イージーのブロック画像51
	    					bmpBM_easy[17]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_11);//イージーのブロック画像52
	    					bmpBM_easy[18]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_11);//イージーのブロック画像53
	    					bmpBM_easy[19]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_11);//イージーのブロック画像54
	    					bmpBM_easy[20]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_12);//イージーのブロック画像61
	    					bmpBM_easy[21]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_12);//イージーのブロック画像62
	    					bmpBM_easy[22]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_12);//イージーのブロック画像63
	    					bmpBM_easy[23]= BitmapFactory.decodeResource(getResources(), R.drawable.block_easy_12);//イージーのブロック画像64	    			
	    					// From here on this field points at stack image 0, and the start
	    					// screen takes BlockDefW from it.
	    					bmpBlock_easy   = bmpBM_easy[0];//イージーのブロック画像を初期化	
    			}else if (getStage==6||getStage==7||getStage==8||getStage==9||getStage==10){//ノーマルモード
    				bmpBM_normal[0]  = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_07);//ノーマルのブロック画像11
	    					bmpBM_normal[1] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_07);//ノーマルのブロック画像12
	    					bmpBM_normal[2] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_07);//ノーマルのブロック画像13
	    					bmpBM_normal[3] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_07);//ノーマルのブロック画像14
	    					bmpBM_normal[4] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_08);//ノーマルのブロック画像21
	    					bmpBM_normal[5] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_08);//ノーマルのブロック画像22
	    					bmpBM_normal[6] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_08);//ノーマルのブロック画像23
	    					bmpBM_normal[7] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_08);//ノーマルのブロック画像24
	    					bmpBM_normal[8] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_09);//ノーマルのブロック画像31
	    					bmpBM_normal[9] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_09);//ノーマルのブロック画像32
	    					bmpBM_normal[10] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_09);//ノーマルのブロック画像33
	    					bmpBM_normal[11] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_09);//ノーマルのブロック画像34
	    					bmpBM_normal[12] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_10);//ノーマルのブロック画像41
	    					bmpBM_normal[13] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_10);//ノーマルのブロック画像42
	    					bmpBM_normal[14] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_10);//ノーマルのブロック画像43
	    					bmpBM_normal[15] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_10);//ノーマルのブロック画像44	    					
	    					bmpBM_normal[16] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_11);//ノーマルのブロック画像51
	    					bmpBM_normal[17] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_11);//ノーマルのブロック画像52
	    					bmpBM_normal[18] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_11);//ノーマルのブロック画像53
	    					bmpBM_normal[19] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_11);//ノーマルのブロック画像54
	    					bmpBM_normal[20] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_12);//ノーマルのブロック画像61
	    					bmpBM_normal[21] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_12);//ノーマルのブロック画像62
	    					bmpBM_normal[22] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_12);//ノーマルのブロック画像63
	    					bmpBM_normal[23] = BitmapFactory.decodeResource(getResources(), R.drawable.block_normal_12);//ノーマルのブロック画像64
	    					bmpBlock_normal   = bmpBM_normal[0];//ノーマルのブロック画像を初期化
    			}else if (getStage==11||getStage==12||getStage==13||getStage==14||getStage==15){//ハードモード
    				bmpBM_hard[0]  = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_07);//ハードのブロック画像11
	    					bmpBM_hard[1] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_07);//ハードのブロック画像12
	    					bmpBM_hard[2] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_07);//ハードのブロック画像13
	    					bmpBM_hard[3] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_07);//ハードのブロック画像14
	    					bmpBM_hard[4] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_08);//ハードのブロック画像21
	    					bmpBM_hard[5] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_08);//ハードのブロック画像22
	    					bmpBM_hard[6] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_08);//ハードのブロック画像23
	    					bmpBM_hard[7] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_08);//ハードのブロック画像24
	    					bmpBM_hard[8] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_09);//ハードのブロック画像31
	    					bmpBM_hard[9] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_09);//ハードのブロック画像32
	    					bmpBM_hard[10] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_09);//ハードのブロック画像33
	    					bmpBM_hard[11] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_09);//ハードのブロック画像34
	    					bmpBM_hard[12] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_10);//ハードのブロック画像41
	    					bmpBM_hard[13] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_10);//ハードのブロック画像42
	    					bmpBM_hard[14] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_10);//ハードのブロック画像43
	    					bmpBM_hard[15] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_10);//ハードのブロック画像44
	    					bmpBM_hard[16] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_11);//ハードのブロック画像51
	    					bmpBM_hard[17] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_11);//ハードのブロック画像52
	    					bmpBM_hard[18] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_11);//ハードのブロック画像53
	    					bmpBM_hard[19] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_11);//ハードのブロック画像54
	    					bmpBM_hard[20] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_12);//ハードのブロック画像61
	    					bmpBM_hard[21] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_12);//ハードのブロック画像62
	    					bmpBM_hard[22] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_12);//ハードのブロック画像63
	    					bmpBM_hard[23] = BitmapFactory.decodeResource(getResources(), R.drawable.block_hard_12);//ハードのブロック画像64
	    					bmpBlock_hard   = bmpBM_hard[0];//ハードのブロック画像を初期化
    			}           
    		// Starts redraws only after the images and sounds are ready.
    		handler.start();
		}

		//背景を塗りつぶす
		canvas.drawColor(Color.BLACK);

		paint.setColor(Color.WHITE);
		// All three line heights are cleared so only the current difficulty's value is non-zero.
		intClrLineHE=0;
		intClrLineHN=0;
		intClrLineHH=0;	

		if (getStage==1||getStage==2||getStage==3||getStage==4||getStage==5){	//イージーの場合
			// e.g. dispY 1280 and a 40-pixel block: 1280 - 40 × 23 = 360. The loop draws five
			// one-pixel lines from y 360 up to 356, always from x 0 to 500. The height comes from
			// whatever image this field last held.
			intClrLineHE =dispY-(bmpBlock_easy.getHeight()*intClrBlockE);//イージーのラスト
			for(int i=0;i<5;i++){
				canvas.drawLine(0, intClrLineHE-i, 500, intClrLineHE-i, paint);
			}
			
		}else if (getStage==6||getStage==7||getStage==8||getStage==9||getStage==10){ //ノーマルの場合
			intClrLineHN =dispY-(bmpBlock_normal.getHeight()*intClrBlockN);//ノーマルのラスト
			for(int i=0;i<5;i++){
				canvas.drawLine(0, intClrLineHN-i, 500, intClrLineHN-i, paint);
			}
		}else if (getStage==11||getStage==12||getStage==13||getStage==14||getStage==15){ //ハードの場合
			intClrLineHH =dispY-(bmpBlock_hard.getHeight()*intClrBlockH);//ハードのラスト
			for(int i=0;i<5;i++){
				canvas.drawLine(0, intClrLineHH-i, 500, intClrLineHH-i, paint);
			}
		}
		
		//ブロックを動かす
		if (game_flg==2){// ゲーム終わったら		
		}else{
			if (getStage==1||getStage==2||getStage==3||getStage==4||getStage==5){
				// The moving block sits on the ground row for the first placement and one row
				// above the top block after that.
				if (blocks.size()==0){
					BlockY2 = BlockY1;					
				}else{
					BlockY2 = BlockY1-BlockDefH;
				}	
				// Only BlockX moves this image. Its y is BlockY2, not BlockY, and it is the image of
				// the stack index it will take, whose width the loop below puts in BlockDefW.
				canvas.drawBitmap(bmpBM_easy[blocks.size()], BlockX + 10,BlockY2, null);//移動中のブロックを描画
				
				// Draws every placed block at its stored position. The loop also leaves the top
				// block's image width and position, and the next image's width, in the fields that
				// onTouchEvent tests. e.g. with 3 blocks, BlockOldW is image 2's width, BlockDefW
				// image 3's, and BlockXN/BlockYN block 2's position.
				for(int i=0;i<blocks.size();i++){//ブロックを動かす
	            	BMBlockSet p = blocks.get(i);
					// onTouchEvent locks every block right after adding it, so this applies only
					// to a block that is still unlocked.
					if (p.BlockStopFlg==false){
	        			BlockX = 0 - BlockDefW;  //ブロックの幅より左
	        			BlockY1-=BlockDefH;//一段上へ
	        			p.x = BlockX;
	        			p.y = BlockY1;
					}
	        		intBlockNo=i;				
	                bmpBlock_easy   = bmpBM_easy[intBlockNo];
	            	BlockOldW =bmpBM_easy[intBlockNo].getWidth();
	            	BlockDefW =bmpBM_easy[intBlockNo+1].getWidth();
	                canvas.drawBitmap(bmpBlock_easy, p.x, p.y, null);
	                BlockXN=p.x;
	        		BlockYN=p.y;
				}

			}else if (getStage==6||getStage==7||getStage==8||getStage==9||getStage==10){
				if (blocks.size()==0){
					BlockY2 = BlockY1;					
				}else{
					BlockY2 = BlockY1-BlockDefH;
				}	
				canvas.drawBitmap(bmpBM_normal[blocks.size()], BlockX + 10,BlockY2, null);//移動中のブロックを描画
				
				for(int i=0;i<blocks.size();i++){//ブロックを動かす
	            	BMBlockSet p = blocks.get(i);
					if (p.BlockStopFlg==false){
	        			BlockX = 0 - BlockDefW;  //ブロックの幅より左
	        			BlockY1-=BlockDefH;//一段上へ
	        			p.x = BlockX;
	        			p.y = BlockY1;
					}
	        		intBlockNo=i;				
	                bmpBlock_normal   = bmpBM_normal[intBlockNo];
	            	BlockOldW =bmpBM_normal[intBlockNo].getWidth();
	            	BlockDefW =bmpBM_normal[intBlockNo+1].getWidth();
	                canvas.drawBitmap(bmpBlock_normal, p.x, p.y, null);
	                BlockXN=p.x;
	        		BlockYN=p.y;
				}				    
		    }else if (getStage==11||getStage==12||getStage==13||getStage==14||getStage==15){
				if (blocks.size()==0){
					BlockY2 = BlockY1;					
				}else{
					BlockY2 = BlockY1-BlockDefH;
				}	
				canvas.drawBitmap(bmpBM_hard[blocks.size()], BlockX + 10,BlockY2, null);//移動中のブロックを描画

				
				for(int i=0;i<blocks.size();i++){//ブロックを動かす
	            	BMBlockSet p = blocks.get(i);
	            	if (p.BlockStopFlg==false){
	        			BlockX = 0 - BlockDefW;  //ブロックの幅より左
	        			BlockY1-=BlockDefH;//一段上へ
	        			p.x = BlockX;
	        			p.y = BlockY1;
	            	}
	        		intBlockNo=i;
	                bmpBlock_hard   = bmpBM_hard[intBlockNo];
	            	BlockOldW =bmpBM_hard[intBlockNo].getWidth();
	            	BlockDefW =bmpBM_hard[intBlockNo+1].getWidth();
	                canvas.drawBitmap(bmpBlock_hard, p.x, p.y, null);
	                BlockXN=p.x;
	        		BlockYN=p.y;
				}			    
			}
		}
		
		// While on the start screen, every frame resets the timers and result and reloads speed
		// and block size for the current stage.
		if (game_flg == 0) {
			time = 0;
	        result = 0;
	        intTime = time;
	        rdm_start=0;
	        
	        // For a stage outside 1–15 no case matches and Block_speed keeps its previous value.
	        switch(getStage) {
	            case 1:
	                Block_speed = Block_speed_stage1;
	                break;
	            case 2:
	                Block_speed = Block_speed_stage2;
	                break;
	            case 3:
	                Block_speed = Block_speed_stage3;
	                break;
	            case 4:
	                Block_speed = Block_speed_stage4;
	                break;
	            case 5:
	                Block_speed = Block_speed_stage5;
	                break;
	            case 6:
	                Block_speed = Block_speed_stage6;
	                break;
	            case 7:
	                Block_speed = Block_speed_stage7;
	                break;
	            case 8:
	            	Block_speed = Block_speed_stage8;
	                break;
	            case 9:
	                Block_speed = Block_speed_stage9;
	                break;
	            case 10:
	                Block_speed = Block_speed_stage10;
	                break;
	            case 11:
	                Block_speed = Block_speed_stage11;
	                break;
	            case 12:
	                Block_speed = Block_speed_stage12;
	                break;
	            case 13:
	            	Block_speed = Block_speed_stage13;
	                break;
	            case 14:
	                Block_speed = Block_speed_stage14;
	                break;
	            case 15:
	                Block_speed = Block_speed_stage15;
	                break;
	        }	    
	        
			if (getStage==1||getStage==2||getStage==3||getStage==4||getStage==5){//ESAYモード
		        // Height comes from the construction-time image, while width comes from the field
		        // the first draw repointed to stack image 0.
		        BlockDefH=BlockEH;
		        BlockDefW =bmpBlock_easy.getWidth();
			}else if (getStage==6||getStage==7||getStage==8||getStage==9||getStage==10){//NORMALモード
		        BlockDefH=BlockNH;
		        BlockDefW =bmpBlock_normal.getWidth();
			}else if (getStage==11||getStage==12||getStage==13||getStage==14||getStage==15){//HARDモード
		        BlockDefH=BlockHH;
		        BlockDefW =bmpBlock_hard.getWidth();
			}	        

	        // Ground row: e.g. dispY 1280 and BlockDefH 40 give 1240.
	        BlockY1=dispY-BlockDefH;//Y座標	        
	        strStatus="";
	        strMsg="Touch the Start!";
	        BigFlg=false;
		}else if (game_flg == 1) {
			time++;
					// Elapsed play time in milliseconds, truncated to int for intTime.
					p_time=System.currentTimeMillis() - s_time;			
					intTime = (int) p_time;

			// Checked before this frame's move, so the block reappears from just left of the
			// screen on the frame after it passes the right edge.
			if (dispX < BlockX) {//画面をはみ出たら
				BlockX = 0 - BlockDefW;  //ブロックの幅より左
			}
			if(time>=rdm_start){
				if (Block_slow==0){				
					Block_slow=1;
				}
					BlockY+=Block_speed;//ブロックを下に移動
					BlockX+=Block_speed;//ブロックを右に移動
					// sound_ochiru stays true until the next placement, so the falling sound
					// starts once per block, not every frame.
					if (sound_ochiru==false){
						soundPool.play(attack[2], 1.0F, 1.0F, 0, 0, 1);//ブロック落下音
						sound_ochiru=true;
				}
			}
		}else if (game_flg == 2) {
			time++;
			// Once time reaches 100, this branch runs again on every later frame until the handler
			// stops.
			if (time>=100){
				if (result == 1) {
				    // The score for a clear equals the stage number.
				    if (getStage==1) {
	                    stage_score = 1;
	                    } else if (getStage==2) {
	                    stage_score = 2;
	                    } else if (getStage==3) {
	                    stage_score = 3;
	                    } else if (getStage==4) {
	                    stage_score = 4;
	                    } else if (getStage==5) {
	                    stage_score = 5;
	                    }else if (getStage==6) {
			                    stage_score = 6;
			                    } else if (getStage==7) {
			                    stage_score = 7;
			                    } else if (getStage==8) {
			                    stage_score = 8;
			                    } else if (getStage==9) {
				                    stage_score = 9;
				                    } else if (getStage==10) {
				                    stage_score = 10;
      }else if (getStage==11) {
		                    stage_score = 11;
		                    } else if (getStage==12) {
		                    stage_score = 12;
		                    } else if (getStage==13) {
		                    stage_score = 13;
		                    } else if (getStage==14) {
		                    stage_score = 14;
		                    } else if (getStage==15) {
		                    stage_score = 15;
		                    }				    
					// Among these calls only getScore changes state, copying stage_score into
					// result_score; the others just return fields.
					getScore();
			        strStatus="";
			        strMsg="CLEAR!";
			        BigFlg=true;
					getStatus();
					getClrStage();
					getClrTime();				   
				} else if (result == 2) {
					getStatus();
					getClrStage();
					getClrTime();				   
				}
			}			
		}
		getTime();

		// Every frame reports score and status, plus clear stage and time while game_flg is 2.
		listener_judgment=1;//スコア
		OnSettingEvent();	

	}

	//タッチの応需
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only touch-down is handled and consumed; other actions go to the base class.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {	
			//=================ゲーム終わった後、タッチでOPへ戻る=================//
			if (blnNGFlag==true){				
				// The onSetting callback runs before intTime is set to 99999 below, so it still
				// sees the last play time.
				listener_judgment=0;//ゲーム終了
				handler.stop();
			    OnSettingEvent();
			    
				intTime = 99999;
				getStatus();
				getClrTime();

			}else{
			//=================ゲーム中のタッチ=================//
				strStatus="Play";
		        strMsg="";//Game Over!、Clear!、ゲームが終わった時のメッセージを表示
		        BigFlg=false;

				getStatus();//ゲームの状態「Play」表示
				listener_judgment=1;//スコア
				OnSettingEvent();	
				Block_top   =BlockY;
				Block_top   =BlockX;
				if (getStage==1||getStage==2||getStage==3||getStage==4||getStage==5){//ESAYモード
					Block_bottomE=BlockEH+BlockY;
					Block_bottomE=BlockEW+BlockX;
				}else if (getStage==6||getStage==7||getStage==8||getStage==9||getStage==10){//NORMALモード
					Block_bottomN=BlockNH+BlockY;
					Block_bottomN=BlockNW+BlockX;
				}else if (getStage==11||getStage==12||getStage==13||getStage==14||getStage==15){//HARDモード
					Block_bottomH=BlockHH+BlockY;
					Block_bottomH=BlockHW+BlockX;
				}
				
				//ゲーム状態(game_flg)
				//0：初期画面、0→1に変更　：　ゲームがまだ開始されず、
				//1：プレイ画面、1→2変更 ：　ゲームが終わった
				//2：結果処理
				
			    //===========ゲーム初期画面STEP1==================
				if (game_flg==0) {
					// The first touch starts play and records the start time for the elapsed-time
					// count.
					game_flg=1;//プレイ画面へ
		            s_time = System.currentTimeMillis();		            
				    //===========プレイ画面STEP２===============
				} else if (game_flg == 1) {
					int i=0;

					//=========ブロック設置
					intBlockNo2=blocks.size();//ブロック設定	
					// The first block counts only if it lies fully on screen: BlockX > 0 and its
					// right edge ≤ dispX. e.g. dispX 720, width 100: x 620 is placed, while 621 or
					// 0 is NG.
					if(intBlockNo2==0){									//==============最初のブロック
						if(BlockX>0){
							if (dispX >= BlockX+BlockDefW){
								// The first block sits on the ground row, so BlockY1 is not
								// raised.
								blocks.add(new BMBlockSet(this, monsterSpeed, BlockX, BlockY1));						
			        			// The next block starts off the left edge, and clearing
			        			// sound_ochiru lets its falling sound play.
			        			BlockX = 0 - BlockDefW;  //ブロックの幅より左		        			
			        			sound_ochiru=false;
			        			blnNGFlag=false;
			        			 soundPool.play(attack[3], 1.0F, 1.0F, 0, 0, 1);//ぼたん音
							}else{		
								blnNGFlag=true;
								game_flg=2;								//==============NGルートへ行く。							
								result = 2;
							}	
						}else{
							blnNGFlag=true;
							game_flg=2;									//==============NGルートへ行く。
							result = 2;
						}			
					}else{													//==============２番目からブロック
						// Later blocks must lie on screen (the right edge now strictly less than
						// dispX) and overlap the top block horizontally. e.g. top at x 200, width
						// 100, moving width 80: x from 120 to 300 inclusive is accepted.
						if (dispX > BlockX+BlockDefW){// ブロックは画面に戻ったら完成、その前にはみ出ちゃったらNG
							if(BlockX>0){
								if (BlockX<=BlockXN+BlockOldW&&BlockX+BlockDefW>=BlockXN){							
	
								if(intBlockNo2>0){									//==============最初ブロックじゃない、ブロックの位置を変更する
									// Raises the top row by one block height, e.g. 1240 to 1200
									// for a 40-pixel block, so the new block sits on the previous
									// one.
									BlockY1-=BlockDefH;//一段上へ								
								}
								  blocks.add(new BMBlockSet(this, monsterSpeed, BlockX, BlockY1));//BlockXに最新ブロックを追加
			        			BlockX = 0 - BlockDefW;  //ブロックの幅より左			        			
			        			sound_ochiru=false;
			        			blnNGFlag=false;
			        			 soundPool.play(attack[3], 1.0F, 1.0F, 0, 0, 1);//ぼたん音

								}else{//接触しないので。。。							
								 blnNGFlag=true;
								 game_flg=2;										//==============NGルートへ行く。
								 result = 2;	    
								}	
							}else{
								blnNGFlag=true;
								game_flg=2;										//==============NGルートへ行く。
								result = 2;
							}	
						}else{
							blnNGFlag=true;
							game_flg=2;											//==============NGルートへ行く。							
							result = 2;
						}			
					}	
					
						getStatus();//ゲームの状態「Play」表示
						if (blnNGFlag==true){
							if (flg_vibrator==true){
								// Android Vibrator pattern: alternating off and on durations in
								// milliseconds, played once because the repeat index is -1.
								long frivib[] = { 0, 100, 100, 300};
								vibrator.vibrate(frivib, -1);                  // バイブ
							}								
							soundPool.play(attack[0], 1.0F, 1.0F, 0, 0, 1);//Hit
					        strStatus="";
					        strMsg="NG!";
					        BigFlg=true;
							listener_judgment=1;//スコア
							OnSettingEvent();	
						}
						
					// Locks all blocks and leaves i equal to the stack size, which the clear test
					// below uses.
					for(;i<blocks.size();i++){//ブロックを固定
		            	BMBlockSet p = blocks.get(i);
		            	p.BlockStopFlg=true;
					}

					//積んだブロック数がクリア数を超えたらクリア
					if (getStage==1||getStage==2||getStage==3||getStage==4||getStage==5){//ESAYモード
						if (i>intClrBlockE){
							result = 1;
							game_flg = 2;
						}
					}else if (getStage==6||getStage==7||getStage==8||getStage==9||getStage==10){//NORMALモード
						if (i>intClrBlockN){
							result = 1;
							game_flg = 2;
						}
					}else if (getStage==11||getStage==12||getStage==13||getStage==14||getStage==15){//HARDモード
						if (i>intClrBlockH){
							result = 1;
							game_flg = 2;
						}
					}
					
					//========== ゲーム終了、タッチで終了通知===============
				} else if (game_flg == 2) {	
					listener_judgment=0;//ゲーム終了
					handler.stop();
				    OnSettingEvent();
				}
			}
			return true;

		}
		return super.onTouchEvent(event);
	}

	//サウンドと画像を解放
	public void destroyBITMAP() {
		// Redraws stop here, since onDraw would otherwise use a released pool and recycled images.
		handler.stop();
		// The pool is released and whatever bitmap each bmpBlock field currently references is
		// recycled.
		if(soundPool!=null){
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
	//ステージを設定
	public void setStage(int stage){
		// Must be set before the first onDraw, because the image set is chosen from it only then;
		// the start screen also reads it for speed and block size.
		getStage = stage;
	}	
    //スコアメソッド
    public int getScore() {
    	// Returns 0 until a clear's result frame sets stage_score.
    	result_score = stage_score;
        return(result_score);
    }

    //ステータスメソッド
    public String getStatus() {
    			
        return(strStatus);
    }

    //メッセージメソッド
    public String getMsg() {
        return(strMsg);
    }
    
    //メッセージ大文字フラグ
    public boolean getMsgBig() {
        return(BigFlg);
    }    

    //プレイ時間を渡す
    public int getTime() {
        // During play this is milliseconds since start; after an NG ending it is 99999.
        return(intTime);
    }
	public int getClrStage() {
	    return(getStage);
	}    

	public int getClrTime() {
	    return(intTime);
	}
	 
    /**
     * バイブフラグ設定
     * flg(true:バイブON)
     */
  	public void setVibFlg(boolean flg){
  		// Overrides the value read from preferences for this view only; nothing is written back.
  		flg_vibrator = flg;
  	}	
	
    /**
     * A null listener is allowed; OnSettingEvent then sends nothing.
     */
    public void setOnSettingListener(OnSettingListener listener) {  
        this.onSettingListener = listener;  
    } 
   
    
    // リスナー
    public interface OnSettingListener {
        void onScore();
        void onStatus();
        void onSetting();
        void onClrStage();
        void onClrTime();
    } 

    /**
     * Dispatches on listener_judgment: 0 fires onSetting only, 1 fires the score and status
     * callbacks.
     */
    private void OnSettingEvent() {
        if (onSettingListener != null) {
            //ゲーム終わった
            if(listener_judgment==0){
                onSettingListener.onSetting();
            //ゲーム現在点数更新
            }else if(listener_judgment==1){
                onSettingListener.onScore();
                onSettingListener.onStatus();
    			// Fires for both a clear and an NG, since both leave game_flg at 2.
    			if (game_flg == 2) {
                    onSettingListener.onClrStage();
                    onSettingListener.onClrTime();
    			}
            }
        }
    }
    
}
