/*
 * Title screen that wires a start button to Setting, a ranking button to BMRanking, and two more
 * buttons to outside pages; every press plays one shared click sound. onCreate also lays a
 * promotional overlay over the content on about one launch in four, and the user can dismiss it or
 * follow it. The options menu shares the "vibflg" toggle with BMRanking through the "prefkey"
 * preferences. dispatchKeyEvent catches the back key and shows an exit dialog instead of closing
 * at once. onStart restores the sponsor button background that its click handler replaced, so the
 * normal image is back whenever the user returns.
 */
package com.ZALROVIA.BlockMountain;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import jp.co.microad.smartphone.sdk.MicroAdLayout;

import net.metaps.sdk.MetapsFactory;

public class BMTitle extends BaseActivity {
    /**
     * Size of the parallel arrays btn_start, button_id and button_alpha_id; adding a button of
     * this kind means extending all three.
     */
    private static final int GAME_CNT = 2;

    int MSCNT = 5;
    int attack[] = new int[MSCNT];
    SoundPool soundPool;

    private Button btnSponsor;
    private ImageButton btnZalroVia;
    /**
     * Filled in onCreate from button_id, in the same index order the click handler uses to pick a
     * destination.
     */
    private Button btn_start[] = new Button[GAME_CNT];

    private boolean flg_vibrator;
    private Vibrator vibrator;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.title);
        //Initialize in activity onCreate()

        MicroAdLayout microAdLayout = (MicroAdLayout) findViewById(R.id.adview);
        microAdLayout.init(this);

        // 効果音の読み込み
        soundPool = new SoundPool(MSCNT, AudioManager.STREAM_MUSIC, 0);
        attack[0] = soundPool.load(this, R.raw.block_botan, 1);

        // バイブレータの振動状態をチェック
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        SharedPreferences prefs = getSharedPreferences("prefkey", MODE_PRIVATE);
        flg_vibrator = prefs.getBoolean("vibflg", true);

        int button_id[] = { R.id.title_bt_start, R.id.title_bt_ranking};
        // Pressed-state images in the same index order as button_id: index 0 is the start button
        // and index 1 the ranking button.
        final int button_alpha_id[] = { R.drawable.startpush, R.drawable.rankingpush};

        for (int i = 0; i < GAME_CNT; i++) {
            btn_start[i] = (Button) this.findViewById(button_id[i]);
        }

        btnZalroVia = (ImageButton) this.findViewById(R.id.title_bt_sat);
        btnSponsor = (Button) this.findViewById(R.id.title_bt_sponsor);

        Log.d("create", "");

        for (int i = 0; i < GAME_CNT; i++) {
            // A final copy of the loop index, needed because the anonymous listener cannot capture
            // the changing i.
            final int k = i;
            btn_start[k].setOnClickListener(new OnClickListener() {
                @Override
                synchronized public void onClick(View v) {
                    // ボタンはアルファ表示
                    btn_start[k].setBackgroundResource(button_alpha_id[k]);

                    // Index 0 opens Setting and index 1 opens BMRanking. Both then finish this
                    // screen, so Back from either does not return here.
                    if (k == 0) {
                        // Activityの切り替え
                        Intent cl = new Intent(BMTitle.this, Setting.class);
                        startActivity(cl);
                        soundPool.play(attack[0], 1.0F, 1.0F, 0, 0, 1F);
                        finish();

                    } else if (k == 1) {
                        // Rankingの切り替え
                        Intent cl = new Intent(BMTitle.this, BMRanking.class);
                        startActivity(cl);
                        soundPool.play(attack[0], 1.0F, 1.0F, 0, 0, 1F);
                        finish();
                    }
                }
            });
        }

        btnZalroVia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store search is wrapped, so a missing handler only logs the exception; this
                // screen stays open and the click sound still plays.
                Intent intID = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:EXAMPLE-GAMES"));
                try {
                    startActivity(intID);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                // Same click as the other buttons: full volume, priority 0, no loop, normal rate.
                soundPool.play(attack[0], 1.0F, 1.0F, 0, 0, 1F);
            }
        });

        btnSponsor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is swapped to the pressed one here and reset in onStart when the
                // screen becomes visible again.
                btnSponsor.setBackgroundResource(R.drawable.sponsor_r);

                // The intent comes from the imported SDK factory and is started without a catch.
                Intent intent = MetapsFactory.getIntent(BMTitle.this);
                startActivity(intent);

                soundPool.play(attack[0], 1.0F, 1.0F, 0, 0, 1F);
            }
        });

        SharedPreferences sp = getSharedPreferences("prefkey", MODE_PRIVATE);
        boolean firstDisp = sp.getBoolean( "FirstDisp", false );
        // floor(random * 4) gives 0 to 3 with equal odds. For example, 0.62 becomes 2.48, which
        // floors to 2, so no overlay is shown.
        int rand = (int)Math.floor( Math.random() * 4 );
        // This screen only ever stores false under "FirstDisp", so the test comes down to rand ==
        // 0, about one launch in four.
        if( firstDisp == false && rand == 0 ){

            View view = View.inflate(getApplicationContext(), R.layout.title_add, null);
            // Added on top of the existing content and filling the parent, so it covers the title
            // buttons until it is hidden.
            addContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));

            // Both overlay buttons hide title_root; it is final so the anonymous listeners can use
            // it.
            final FrameLayout layout = (FrameLayout) findViewById(R.id.title_root);

            ImageButton backBtn = (ImageButton)findViewById(R.id.back_btn);
            ImageButton batuBtn = (ImageButton)findViewById(R.id.batu_btn);

            backBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=jp.co.arttec.zalrovia.DarkKnightStory_Official"));
                    try {
                        // Hidden before the launch attempt, so the overlay is gone even when no
                        // app can open the link.
                        layout.setVisibility(View.INVISIBLE);
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            batuBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // This only hides the overlay; it stays attached but invisible.
                    layout.setVisibility(View.INVISIBLE);
                }
            });
        }

        // 起動フラグの書き込み
        SharedPreferences.Editor edt = sp.edit();
        // Written on every creation, after the overlay decision has already used the earlier
        // value.
        edt.putBoolean("FirstDisp", false);
        edt.commit(); // 確定
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to this screen and restores the image the sponsor click replaced.
        btnSponsor.setBackgroundResource(R.drawable.sponsor);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;

        // タッチされた時の処理
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Consuming ACTION_DOWN keeps the rest of the gesture here; other actions fall through
            // to the default.
            ret = true;
            break;
        default:
            ret = super.onTouchEvent(event);
            break;
        }

        return ret;
    }

    /* アクティビティが破棄される時に呼び出される */
    protected void onDestroy() {
        // The pool is released when the screen is destroyed, since it is only created in onCreate.
        super.onDestroy();
        // 条件分岐
        if (soundPool != null)
            soundPool.release();
    }

    /**
     * オプションメニュー作成イベント
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // オプションメニュー
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * オプションメニュー表示直前イベント
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // バイブレータの振動状態をチェック
        SharedPreferences prefs = getSharedPreferences("prefkey", MODE_PRIVATE);
        // Read fresh so the label reflects a toggle made on the ranking screen.
        flg_vibrator = prefs.getBoolean("vibflg", true);

        // タイトルを選択状態に合わせて切り換える
        if (flg_vibrator == true) {
            // バイブOFF選択時のメニュータイトル
            MenuItem vibrator_sw_item = menu.findItem(R.id.menu_vib_switch);
            // The label offers the opposite of the current state: vibration is on, so the item
            // reads "Off".
            vibrator_sw_item.setTitle("Vibrator(Off)");

        } else {
            // バイブON選択時のメニュータイトル
            MenuItem vibrator_sw_item = menu.findItem(R.id.menu_vib_switch);
            vibrator_sw_item.setTitle("Vibrator(On)");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * オプションメニューを選択時イベント
     */
    @Override
    synchronized public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // super's result is what gets returned, whichever item was handled.
        boolean ret = super.onMenuItemSelected(featureId, item);

        switch (item.getItemId()) {
        case R.id.menu_vib_switch:
            // バイブONOFF切り替え
            flg_vibrator = !flg_vibrator;

            // 設定情報を保存する
            SharedPreferences pref = getSharedPreferences("prefkey", MODE_PRIVATE);
            Editor edt = pref.edit();
            edt.putBoolean("vibflg", flg_vibrator);
            // A synchronous write, so BMRanking sees the new value as soon as it next reads the
            // store.
            edt.commit(); // 確定

            // フラグを確認して、ONの場合のみバイブを鳴らす
            if (flg_vibrator == true) {
                // Buzz for 100 ms only when vibration has just been enabled.
                vibrator.vibrate(100);
            }
            break;

        case R.id.menu_apk:
            // アプリ紹介
            Intent intID = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:EXAMPLE-GAMES"));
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
            // Ends this activity only.
            break;
        }
        return ret;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean ret = true;
        // 戻るキーが押し下げられた場合だけ処理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key's ACTION_DOWN opens the dialog and is consumed here. The matching
            // ACTION_UP and every other key go through the default dispatch.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                // The dialog is created before it is configured, and it is final so the image
                // button inside its view can dismiss it.
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setIcon(R.drawable.monsterscoin_beta_icon);
                alertDialog.setTitle("話題の直感RPG！");

                LayoutInflater layoutinflater = getLayoutInflater();
                View monsterscoinview = layoutinflater.inflate(R.layout.monsterscoin, null);
                alertDialog.setView(monsterscoinview);
                ImageButton monsterscoinbtn = (ImageButton) monsterscoinview.findViewById(R.id.monsterscoin_btn);
                monsterscoinbtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is dismissed before the launch, and the launch is wrapped so
                        // that a missing handler only logs.
                        alertDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=jp.co.arttec.zalrovia.monsterscoin_official"));
                        try{
                            startActivity(intent);
                        }catch(ActivityNotFoundException e){
                            e.printStackTrace();
                        }
                    }
                });
                // The first button finishes this activity. The second has an empty handler, so
                // pressing it only closes the dialog.
                alertDialog.setButton("アプリ終了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        finish();

                    }
                });

                alertDialog.setButton2("キャンセル", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                // Each back press builds and shows a new dialog.
                alertDialog.show();

            } else {
                ret = super.dispatchKeyEvent(event);
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        // true means the back-key down event was handled and goes no further.
        return ret;
    }

}
