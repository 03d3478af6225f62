/*
 * Checks the ranking screens. BMRanking's six buttons open BMRank, the local top ten read from
 * prefs "prefkey". BMRank2 lists the world ranking, filled here through RegistScoreController. The
 * level travels in the PlayLevel extra, rows are read through each list's adapter, and the next
 * started intent shows where touches and back lead.
 */
package com.ZALROVIA.BlockMountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.arttec.zalrovia.scoreranklib.RegistScoreController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the activity after setup, so its list is already filled when the test reads it.
	 */
	private static <T extends Activity> T open(Class<T> screen, int level) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("PlayLevel", level)).setup().get();
	}

	/** The texts of a row as RankAdapter binds them: rank, item1, item21, item22. */
	private static String row(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.ranklistview);
		// getView with no recycled view inflates a fresh row, so rows can be read without laying
		// out the list.
		View row = list.getAdapter().getView(position, null, list);
		int[] ids = { R.id.txtRankNo, R.id.txtItem1, R.id.txtItem21, R.id.txtItem22 };
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			// Each cell ends with '|', so an empty cell shows as '||'.
			text.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		return text.toString();
	}

	private static String heading(Activity screen) {
		return ((TextView) screen.findViewById(R.id.rankname)).getText().toString();
	}

	private static Intent next(Activity screen, Class<?> expected) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void rankingMenuButtonsOpenLocalRankingWithTheirLevel() {
		int[] buttons = { R.id.title_bt_ranking_e, R.id.title_bt_ranking_n, R.id.title_bt_ranking_h,
				R.id.title_bt_ranking_e_d, R.id.title_bt_ranking_n_d, R.id.title_bt_ranking_h_d };
		// The levels follow the button order: 17-19 are easy, normal and hard, and 52-54 are their
		// double forms.
		int[] levels = { 17, 18, 19, 52, 53, 54 };
		for (int i = 0; i < buttons.length; i++) {
			BMRanking menu = Robolectric.buildActivity(BMRanking.class).setup().get();
			menu.findViewById(buttons[i]).performClick();
			assertEquals(levels[i], next(menu, BMRank.class).getIntExtra("PlayLevel", 0));
			// The menu finishes after each press, so every loop builds a new one.
			assertTrue(menu.isFinishing());
		}
		BMRanking menu = Robolectric.buildActivity(BMRanking.class).setup().get();
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(menu, BMTitle.class);
	}

	@Test
	public void localRankingShowsStoredEntriesAndEmptySlots() {
		// Keys join Score or Data with the difficulty name and the rank; level 53 reads the
		// DoubleNormal set.
		app.getSharedPreferences("prefkey", Context.MODE_PRIVATE).edit()
				.putInt("ScoreDoubleNormal1", 61234).putString("DataDoubleNormal1", "2026/12/17 08:09:10")
				.putInt("ScoreDoubleNormal2", 123456).putString("DataDoubleNormal2", "2026/12/18 21:22:23")
				.commit();
		BMRank rank = open(BMRank.class, 53);
		assertEquals("MyRanking Top 10", heading(rank));
		// Ten rows appear even though only two scores are stored.
		assertEquals(10, ((ListView) rank.findViewById(R.id.ranklistview)).getAdapter().getCount());
		// The stored int is in milliseconds and is shown as seconds (61234 becomes 61.234); the
		// date string splits at its space into two cells.
		assertEquals("1|61.234|2026/12/17|08:09:10|", row(rank, 0));
		assertEquals("2|123.456|2026/12/18|21:22:23|", row(rank, 1));
		// Unfilled slots show 999.999 with nines for the date and time.
		assertEquals("10|999.999|9999/99/99|99:99:99|", row(rank, 9));

		// A touch anywhere on the local screen opens the world ranking for the same level.
		rank.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(53, next(rank, BMRank2.class).getIntExtra("PlayLevel", 0));
		rank = open(BMRank.class, 53);
		rank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(rank, BMRanking.class);
	}

	@Test
	public void unknownLevelShowsEasyInBothRankings() {
		app.getSharedPreferences("prefkey", Context.MODE_PRIVATE).edit().putInt("ScoreEasy1", 5000).commit();
		BMRank rank = open(BMRank.class, 99);
		// 99 matches no level, so easy's keys are read, and 5000 shows with a leading zero as
		// 05.000.
		assertTrue(row(rank, 0).startsWith("1|05.000|"));
		ListView list = rank.findViewById(R.id.ranklistview);
		// Clicking a row also opens the world ranking, with 17 instead of the unknown 99.
		list.performItemClick(null, 0, 0);
		assertEquals(17, next(rank, BMRank2.class).getIntExtra("PlayLevel", 0));

		// With level 0, back leads to the local ranking at level 17.
		BMRank2 world = open(BMRank2.class, 0);
		world.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(17, next(world, BMRank.class).getIntExtra("PlayLevel", 0));
	}

	private static void regist(Activity screen, int level, int score, String name) {
		RegistScoreController controller = new RegistScoreController(level, score, name);
		controller.setActivity(screen);
		// The listener asserts success when the library reports the request finished.
		controller.setOnFinishListener(result -> assertTrue(result));
		controller.registScore();
	}

	@Test
	public void worldRankingListsTheLevelsEntriesLowestTimeFirst() {
		BMRanking menu = Robolectric.buildActivity(BMRanking.class).setup().get();
		// The entries are registered out of order, so the list must sort them by time, ascending:
		// 9999, 70500, 150000.
		regist(menu, 54, 70500, "SLOW");
		regist(menu, 54, 9999, "FAST");
		regist(menu, 54, 150000, "LATE");
		// An entry for another level must not appear in level 54's list.
		regist(menu, 52, 1000, "OTHER");
		BMRank2 world = open(BMRank2.class, 54);
		assertEquals("WorldRanking Top 50", heading(world));
		// The touch hint is hidden on the world screen.
		assertEquals(View.GONE, world.findViewById(R.id.rank_tx_touch).getVisibility());
		ListView list = world.findViewById(R.id.ranklistview);
		assertEquals(3, list.getAdapter().getCount());
		// World rows show the name and the time, leaving the last cell empty.
		assertEquals("1|FAST|09.999||", row(world, 0));
		assertEquals("2|SLOW|70.500||", row(world, 1));
		assertEquals("3|LATE|150.000||", row(world, 2));

		world.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		next(world, BMTitle.class);
	}

	@Test
	public void worldRankingShowsAtMostFifty() {
		BMRanking menu = Robolectric.buildActivity(BMRanking.class).setup().get();
		// Registers 60 entries from 60000 ms down to 1000 ms; the 50 lowest are P1 to P50, so row
		// 49 is P50 at 50.000.
		for (int i = 60; i > 0; i--) {
			regist(menu, 18, 1000 * i, "P" + i);
		}
		BMRank2 world = open(BMRank2.class, 18);
		assertEquals(50, ((ListView) world.findViewById(R.id.ranklistview)).getAdapter().getCount());
		assertEquals("50|P50|50.000||", row(world, 49));
	}
}
