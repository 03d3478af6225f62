/*
 * Drives BMGame and BMGameDouble frame by frame. open starts a stage from its Stage_Number extra
 * and draws once. frame advances the paused main looper by one redraw period and draws again.
 * dropAt waits for the sliding block and then taps. Tests read the view's public fields (BlockX,
 * game_flg, BlockY2) to time their taps and check outcomes. end taps once more and expects Setting
 * with the stage in SCORE. The fields hold the current screen, so open must run before the other
 * helpers.
 */
package com.ZALROVIA.BlockMountain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays stages as a person would: the host never draws by itself, so each frame is the 30 ms that
 * RedrawHandler waits, then a draw; a tap is a touch on the game view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<? extends Activity> controller;
	private Activity game;
	private View view;
	private Bitmap bitmap;
	private Canvas canvas;

	private void open(Class<? extends Activity> screen, int stage, int viewId) {
		controller = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("Stage_Number", stage)).setup();
		game = controller.get();
		// Runs the messages posted during start-up, so the view is laid out before the bitmap is
		// sized from it.
		shadowOf(getMainLooper()).idle();
		view = game.findViewById(viewId);
		// One bitmap and canvas serve each screen, and every later draw paints over them, so pixel
		// checks read the latest frame.
		bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		view.draw(canvas);
	}

	private void frame() {
		// Running the due RedrawHandler message only invalidates the view; draw is called by hand
		// so that onDraw actually runs.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(30));
		view.draw(canvas);
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	private void tap() {
		// Only an ACTION_DOWN at (10, 10) is sent, with no ACTION_UP; the tests rely on the view
		// acting on the down alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	/** Waits for the sliding block to reach [from, from + 40). */
	private void slideTo(IntSupplier blockX, int from) {
		// Gives up after 200 frames, 6 s of game time, without failing, so a block that never
		// enters the window shows up as a later assertion failure.
		for (int i = 0; i < 200 && !(blockX.getAsInt() >= from && blockX.getAsInt() < from + 40); i++) {
			frame();
		}
	}

	/** Waits for the sliding block to reach [from, from + 40), then drops it. */
	private void dropAt(IntSupplier blockX, int from) {
		slideTo(blockX, from);
		tap();
		// One frame after the tap lets the drop take effect before the next block is awaited or
		// the state is read.
		frame();
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/**
	 * The tap after a result leaves the game; the returned intent lets callers check the SCORE
	 * extra.
	 */
	private Intent end() {
		tap();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(Setting.class.getName(), next.getComponent().getClassName());
		assertTrue(game.isFinishing());
		return next;
	}

	@Test
	public void simpleStagePlayedToClear() {
		open(BMGame.class, 15, R.id.play_view);
		BMGameMain v = (BMGameMain) view;
		assertEquals("Touch the Start!", text(R.id.txtMsg));
		tap();
		frame();
		assertEquals("Play", text(R.id.txtStatus));
		// The stack must fit: dispY minus 23 block heights has to stay above zero, or 24 blocks
		// could not be stacked on screen.
		assertTrue(v.dispY - v.BlockDefH * 23 > 0);
		for (int block = 1; block <= 24; block++) {
			assertEquals(1, v.game_flg);
			// Dropping every block in the same 40-pixel window, starting at x = 100, keeps each
			// one over the block below.
			dropAt(() -> v.BlockX, 100);
		}
		assertEquals(2, v.game_flg);
		assertTrue(text(R.id.txtTime).matches("Time:\\d\\d\\.\\d{3}"));
		// 100 frames give 3 s of game time for the result to appear.
		frames(100);
		assertEquals("CLEAR!", text(R.id.txtMsg));
		String clrtime = app.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("clrtime", "");
		// clrtime holds seconds and getClrTime returns milliseconds, so 12345 ms must be stored as
		// 12.345, within half a millisecond.
		assertEquals(v.getClrTime() / 1000.0, Double.parseDouble(clrtime), 0.0005);
		assertTrue(v.getClrTime() > 0);
		assertEquals(15, end().getIntExtra("SCORE", -1));
	}

	@Test
	public void doubleStageAlternatesSidesAndIsPlayedToClear() {
		open(BMGameDouble.class, 30, R.id.double_play_view);
		BMGameDoubleMain v = (BMGameDoubleMain) view;
		tap();
		frame();
		dropAt(() -> v.BlockX, 100);
		// BlockX right after the first drop is where the second block starts.
		int fromRight = v.BlockX;
		frame();
		// The second block starts beyond dispX - 40, at the right edge, and then moves left,
		// showing that blocks come in from alternate sides.
		assertTrue(v.BlockX < fromRight && fromRight > v.dispX - 40);
		// Block 1 was dropped above, so 23 more drops complete the stack.
		for (int block = 2; block <= 24; block++) {
			assertEquals(1, v.game_flg);
			dropAt(() -> v.BlockX, 100);
		}
		assertEquals(2, v.game_flg);
		frames(100);
		assertEquals("CLEAR!", text(R.id.txtMsg));
		assertEquals(30, end().getIntExtra("SCORE", -1));
	}

	@Test
	public void dropMissingTheBlockBelowIsNg() {
		open(BMGame.class, 6, R.id.play_view);
		BMGameMain v = (BMGameMain) view;
		tap();
		frame();
		// The first block lands around x = 30 and the second around x = 200, so the second has
		// nothing under it.
		dropAt(() -> v.BlockX, 30);
		dropAt(() -> v.BlockX, 200);
		assertEquals("NG!", text(R.id.txtMsg));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern means wait 0 ms, buzz 100 ms, pause 100 ms, buzz 300 ms.
		assertArrayEquals(new long[] { 0, 100, 100, 300 }, shadowOf(vibrator).getPattern());
		frames(100);
		// A miss hands back SCORE 0 instead of the stage number.
		assertEquals(0, end().getIntExtra("SCORE", -1));
	}

	@Test
	public void firstBlockMustLieInsideTheScreen() {
		open(BMGameDouble.class, 16, R.id.double_play_view);
		tap();
		// The first tap starts the stage and the second drops the block before any frame has moved
		// it from its start position.
		tap();
		assertEquals("NG!", text(R.id.txtMsg));
	}

	@Test
	public void movingBlockShowsTheWidthItIsJudgedBy() {
		open(BMGame.class, 6, R.id.play_view);
		BMGameMain v = (BMGameMain) view;
		tap();
		frame();
		for (int block = 1; block <= 4; block++) {
			dropAt(() -> v.BlockX, 100);
		}
		slideTo(() -> v.BlockX, 100);
		// Counts the non-black pixels on the row 5 px below BlockY2, which the test expects to
		// cross only the moving block.
		int drawn = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			drawn += bitmap.getPixel(x, v.BlockY2 + 5) == Color.BLACK ? 0 : 1;
		}
		// After four drops the moving block is narrower than the previous one, and exactly
		// BlockDefW pixels of it are painted.
		assertTrue(v.BlockDefW < v.BlockOldW);
		assertEquals(v.BlockDefW, drawn);
	}

	@Test
	public void viewBuiltInCodeBuzzesOnNg() {
		// The view is built in code with no activity around it, so the stage and the vibration
		// flag go through setters and the 320x339 size through layout; one draw precedes the taps.
		BMGameDoubleMain v = new BMGameDoubleMain(app);
		v.setStage(16);
		v.setVibFlg(true);
		v.layout(0, 0, 320, 339);
		// tap dispatches to the view field, so the field is pointed at this view.
		view = v;
		v.draw(new Canvas(Bitmap.createBitmap(320, 339, Bitmap.Config.ARGB_8888)));
		tap();
		tap();
		assertArrayEquals(new long[] { 0, 100, 100, 300 }, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	@Test
	public void leavingDuringPlayStopsRedraws() {
		open(BMGameDouble.class, 20, R.id.double_play_view);
		tap();
		frame();
		controller.pause().stop().destroy();
		// After destroy, no redraw message may remain queued on the view's handler.
		assertFalse(((BMGameDoubleMain) view).handler.hasMessages(0));
	}

	@Test
	public void vibrationMenuHandsTheFlagToTheView() {
		open(BMGame.class, 1, R.id.play_view);
		shadowOf(game).clickMenuItem(R.id.menu_vib_switch);
		// From the default state, one click turns vibration off and stores the flag.
		assertFalse(app.getSharedPreferences("prefkey", Context.MODE_PRIVATE).getBoolean("vibflg", true));
		tap();
		tap();
		assertEquals("NG!", text(R.id.txtMsg));
		// A null pattern shows that no pattern vibration happened on this NG.
		assertNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	@Test
	public void backOpensSetting() {
		open(BMGameDouble.class, 20, R.id.double_play_view);
		// onKeyDown is called directly instead of through key dispatch.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Setting.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void redrawHandlerInvalidatesUntilStopped() {
		View plain = new View(app);
		RedrawHandler handler = new RedrawHandler(plain, 30);
		handler.start();
		// idle runs only the first message, which is due now; the reposted one waits 30 ms.
		shadowOf(getMainLooper()).idle();
		assertTrue(shadowOf(plain).wasInvalidated());
		shadowOf(plain).clearWasInvalidated();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(30));
		assertTrue(shadowOf(plain).wasInvalidated());
		handler.stop();
		shadowOf(plain).clearWasInvalidated();
		// 300 ms would span ten periods, and none of them may invalidate after stop.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(shadowOf(plain).wasInvalidated());
	}
}
