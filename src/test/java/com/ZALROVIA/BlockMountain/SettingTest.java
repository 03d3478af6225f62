/*
 * Checks Setting, the stage select screen that also takes results back. clearing writes a clear
 * time to prefs "pref" and starts Setting with the stage in SCORE, as a game would. The screen
 * marks the stage and keeps the best time. Once all five stages of a difficulty are cleared, it
 * sums their times into the local top ten and enables the entry button. The chosen difficulty
 * persists across new screens. enterTotal sends a total to the world ranking, which
 * GetScoreController reads back.
 */
package com.ZALROVIA.BlockMountain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.arttec.zalrovia.scoreranklib.GetScoreController;
import jp.co.arttec.zalrovia.scoreranklib.Score;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Setting as a game hands it back: clear time in prefs "pref", stage in the SCORE extra. */
	private ActivityController<Setting> clearing(int stage, String clrtime) {
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("clrtime", clrtime).commit();
		// setup runs the lifecycle through onResume, where the returned result is handled.
		return Robolectric.buildActivity(Setting.class, new Intent(app, Setting.class).putExtra("SCORE", stage)).setup();
	}

	private Setting cleared(int stage, String clrtime) {
		return clearing(stage, clrtime).get();
	}

	private static String text(Setting s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	@Test
	public void difficultyButtonShowsItsTableAndSurvivesRestart() {
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals(View.VISIBLE, s.findViewById(R.id.easy_visibility).getVisibility());
		ArrayList<View> found = new ArrayList<View>();
		// The difficulty button is found by its label text.
		s.getWindow().getDecorView().findViewsWithText(found, "Hard(D)", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();

		assertEquals(View.VISIBLE, s.findViewById(R.id.double_hard_visibility).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.easy_visibility).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.hard_visibility).getVisibility());
		assertEquals("Hard(Double)", text(s, R.id.text_nanido));
		ImageView pen = s.findViewById(R.id.pen_nanido);
		// The pen image switches to the double-hard block drawable.
		assertEquals(R.drawable.block_r_d, shadowOf(pen.getDrawable()).getCreatedFromResId());

		// A new screen still shows Hard(Double), so the choice is stored rather than kept only in
		// the old activity.
		Setting again = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.double_hard_visibility).getVisibility());
		assertEquals("Hard(Double)", text(again, R.id.text_nanido));
		int[] totals = { R.id.easy_total_ranking, R.id.normal_total_ranking, R.id.hard_total_ranking,
				R.id.double_easy_total_ranking, R.id.double_normal_total_ranking, R.id.double_hard_total_ranking };
		for (int id : totals) {
			// With no stage cleared, no difficulty's total entry is enabled.
			assertFalse(again.findViewById(id).isEnabled());
		}
	}

	@Test
	public void stageButtonsOpenTheGameWithTheStageNumber() {
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		s.findViewById(R.id.normal_stage2).performClick();
		Intent game = shadowOf(s).getNextStartedActivity();
		assertEquals(BMGame.class.getName(), game.getComponent().getClassName());
		// Stages run from 1 to 30, five per difficulty, in the order easy, normal, hard and then
		// the double ones: normal stage 2 is 5 + 2 = 7, and double hard stage 5 is 25 + 5 = 30.
		assertEquals(7, game.getIntExtra("Stage_Number", 0));
		assertTrue(s.isFinishing());

		s = Robolectric.buildActivity(Setting.class).setup().get();
		s.findViewById(R.id.double_hard_stage5).performClick();
		game = shadowOf(s).getNextStartedActivity();
		assertEquals(BMGameDouble.class.getName(), game.getComponent().getClassName());
		assertEquals(30, game.getIntExtra("Stage_Number", 0));
	}

	@Test
	public void backOpensTitle() {
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(BMTitle.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearKeepsBestTimeAndFullDifficultyEntersLocalTopTen() {
		// Stage 18 is double easy stage 3 (15 + 3).
		Setting s = cleared(18, "12.345");
		assertTrue(((CheckBox) s.findViewById(R.id.double_easy_stage3_check)).isChecked());
		assertEquals("12.345", text(s, R.id.double_easy_stage3_time));
		// A slower time for the same stage leaves the best time, 12.345, in place.
		s = cleared(18, "20.000");
		assertEquals("12.345", text(s, R.id.double_easy_stage3_time));
		assertFalse(((CheckBox) s.findViewById(R.id.double_easy_stage1_check)).isChecked());
		// Only one stage is cleared, so the total entry stays off.
		assertFalse(s.findViewById(R.id.double_easy_total_ranking).isEnabled());

		// Clearing the other four double-easy stages at 10.5 s each completes the set.
		for (int stage : new int[] { 16, 17, 19, 20 }) {
			s = cleared(stage, "10.5");
		}
		// The total is 12.345 + 4 × 10.5 = 54.345 s.
		assertEquals("54.345", text(s, R.id.double_easy_total_time));
		assertTrue(s.findViewById(R.id.double_easy_total_ranking).isEnabled());
		SharedPreferences ranks = app.getSharedPreferences("prefkey", Context.MODE_PRIVATE);
		// The local ranking stores the total in milliseconds (54345) with the entry date and time;
		// slots not yet filled hold 999999.
		assertEquals(54345, ranks.getInt("ScoreDoubleEasy1", 0));
		assertTrue(ranks.getString("DataDoubleEasy1", "").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(999999, ranks.getInt("ScoreDoubleEasy2", 0));

		// Improving stage 20 from 10.5 to 9.5 cuts one second from the total, to 53.345, which
		// ranks above the old 54.345.
		ActivityController<Setting> better = clearing(20, "9.5");
		s = better.get();
		assertEquals("53.345", text(s, R.id.double_easy_total_time));
		assertEquals(53345, ranks.getInt("ScoreDoubleEasy1", 0));
		assertEquals(54345, ranks.getInt("ScoreDoubleEasy2", 0));
		// Leaving the screen and coming back runs onResume again with the same extras.
		better.pause().stop().restart().start().resume();
		// Slot 3 is still unfilled, so the repeated result was not ranked a second time, yet the
		// entry button stays on.
		assertEquals(999999, ranks.getInt("ScoreDoubleEasy3", 0));
		assertTrue(s.findViewById(R.id.double_easy_total_ranking).isEnabled());

		// A slower clear of stage 20 leaves the total at 53.345; nothing new is ranked and the
		// button is off.
		s = cleared(20, "11.0");
		assertEquals("53.345", text(s, R.id.double_easy_total_time));
		assertFalse(s.findViewById(R.id.double_easy_total_ranking).isEnabled());
		assertEquals(999999, ranks.getInt("ScoreDoubleEasy3", 0));
	}

	private void enterTotal(Setting s, int button, String name) {
		// The button is disabled as soon as it is pressed.
		s.findViewById(button).performClick();
		assertFalse(s.findViewById(button).isEnabled());
		// The dialog's custom view is the name field.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work posted by the entry before the toast is checked.
		shadowOf(getMainLooper()).idle();
		assertEquals("Score entry completion.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void totalEntersTheWorldRankingUnderItsLevel() {
		Setting s = null;
		// Stages 11-15 are hard, and five clears at 20.0 s give a total of 100.000 under level 19.
		for (int stage = 11; stage <= 15; stage++) {
			s = cleared(stage, "20.0");
		}
		enterTotal(s, R.id.hard_total_ranking, "LONGNAME");
		// Improving stage 15 by ten seconds gives a total of 90.000, which is entered with an
		// empty name.
		s = cleared(15, "10.0");
		enterTotal(s, R.id.hard_total_ranking, "");

		// Level 19 is hard; reverse lists the lowest times first, and rank 50 caps how many are
		// returned.
		GetScoreController get = new GetScoreController(19);
		get.setActivity(s);
		get.setRank(50);
		get.setReverse(true);
		get.setOnFinishListener(result -> assertTrue(result));
		get.getHighScore();
		List<Score> list = get.getHighScoreList();
		assertEquals(2, list.size());
		assertEquals(90000, list.get(0).getScore());
		// The empty name stays empty, and LONGNAME was cut to its first six characters.
		assertEquals("", list.get(0).getName());
		assertEquals(100000, list.get(1).getScore());
		assertEquals("LONGNA", list.get(1).getName());
	}
}
