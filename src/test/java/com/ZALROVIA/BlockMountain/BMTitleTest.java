/*
 * Exercises the title screen through its real views. Each test clicks buttons or menu items or
 * sends the back key. It then checks the next started intent, the background resource a button
 * loaded, the dialog state or the stored preferences. JUnit makes a new instance for every test,
 * so the controller and title fields give each test its own screen; a test that needs a second
 * screen builds another.
 */
package com.ZALROVIA.BlockMountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import net.metaps.sdk.MetapsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BMTitleTest {

	/**
	 * setup runs create, start and resume, so the views and any overlay exist before a test
	 * touches them.
	 */
	private final ActivityController<BMTitle> controller = Robolectric.buildActivity(BMTitle.class).setup();
	private final BMTitle title = controller.get();

	/**
	 * Returns the resource id Robolectric recorded when the background drawable was loaded, so
	 * tests compare against R.drawable values instead of pixels.
	 */
	private int backgroundOf(int id) {
		return shadowOf(title.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void opensWithVersionInTitle() {
		assertEquals("Stacking Blocks   Ver.1.0", title.getTitle().toString());
		assertNotNull(title.findViewById(R.id.adview));
	}

	@Test
	public void startAndRankingShowPressedImageAndOpenTheirScreens() {
		title.findViewById(R.id.title_bt_start).performClick();
		assertEquals(R.drawable.startpush, backgroundOf(R.id.title_bt_start));
		assertEquals(Setting.class.getName(), shadowOf(title).getNextStartedActivity().getComponent().getClassName());
		assertTrue(title.isFinishing());

		// A fresh title is needed because the first one finished after the start click.
		BMTitle other = Robolectric.buildActivity(BMTitle.class).setup().get();
		other.findViewById(R.id.title_bt_ranking).performClick();
		assertEquals(BMRanking.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void publisherButtonOpensStoreSearch() {
		title.findViewById(R.id.title_bt_sat).performClick();
		assertEquals("market", shadowOf(title).getNextStartedActivity().getData().getScheme());

		// With no store app, the link is not opened and the title stays.
		shadowOf(title.getApplication()).checkActivities(true);
		// The same click again, now with checkActivities on, so startActivity cannot resolve the
		// market intent; the test only requires that this click and the apk menu item leave the
		// title open.
		title.findViewById(R.id.title_bt_sat).performClick();
		shadowOf(title).clickMenuItem(R.id.menu_apk);
		assertFalse(title.isFinishing());
	}

	@Test
	public void sponsorOpensOfferWallAndNormalImageIsBackOnStart() {
		title.findViewById(R.id.title_bt_sponsor).performClick();
		assertEquals(R.drawable.sponsor_r, backgroundOf(R.id.title_bt_sponsor));
		assertEquals(MetapsFactory.getIntent(title).getAction(), shadowOf(title).getNextStartedActivity().getAction());

		// Pause, stop, restart and start replay coming back from the offer wall; the normal image
		// must be restored by then.
		controller.pause().stop().restart().start();
		assertEquals(R.drawable.sponsor, backgroundOf(R.id.title_bt_sponsor));
	}

	@Test
	public void promoOverlayShowsAboutOneStartInFourAndItsButtonsHideIt() {
		BMTitle shown = null;
		// The overlay does not appear on every start, so up to 80 fresh screens are built; at one
		// chance in four, missing it 80 times has odds of about 0.75^80, roughly 1 in 10 billion.
		for (int i = 0; i < 80 && shown == null; i++) {
			BMTitle t = Robolectric.buildActivity(BMTitle.class).setup().get();
			// A null title_root means this start built no overlay.
			if (t.findViewById(R.id.title_root) != null) {
				shown = t;
			}
		}
		assertNotNull("no overlay in 80 starts", shown);
		FrameLayout overlay = shown.findViewById(R.id.title_root);
		shown.findViewById(R.id.batu_btn).performClick();
		assertEquals(View.INVISIBLE, overlay.getVisibility());

		// Shown again by hand, so that the second button can be tested on the same overlay.
		overlay.setVisibility(View.VISIBLE);
		shown.findViewById(R.id.back_btn).performClick();
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		// Besides hiding the overlay, back_btn opens a market link.
		assertEquals("market", shadowOf(shown).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void backOpensExitDialog() {
		// dispatchKeyEvent goes through the activity's normal key handling, as a real back press
		// would.
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dialog's posted dismiss run before isShowing is checked.
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(title.isFinishing());

		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// This button is part of the dialog's own layout, so it is looked up on the dialog. It
		// closes the dialog at once and opens a market link.
		dialog.findViewById(R.id.monsterscoin_btn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("market", shadowOf(title).getNextStartedActivity().getData().getScheme());

		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("アプリ終了", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(title.isFinishing());
	}

	@Test
	public void vibrationToggleStoresFlagAndFlipsMenuTitle() {
		// onCreateOptionsMenu inflates into a standalone RoboMenu, and onPrepareOptionsMenu sets
		// the title from the stored flag. The title names the state a tap switches to: "Off" while
		// vibration is on.
		Menu menu = new RoboMenu(title);
		title.onCreateOptionsMenu(menu);
		title.onPrepareOptionsMenu(menu);
		assertEquals("Vibrator(Off)", menu.findItem(R.id.menu_vib_switch).getTitle().toString());

		shadowOf(title).clickMenuItem(R.id.menu_vib_switch);
		// Each getBoolean default is the opposite of the expected value, so a missing key fails
		// the check.
		assertFalse(title.getSharedPreferences("prefkey", Context.MODE_PRIVATE).getBoolean("vibflg", true));
		title.onPrepareOptionsMenu(menu);
		assertEquals("Vibrator(On)", menu.findItem(R.id.menu_vib_switch).getTitle().toString());

		shadowOf(title).clickMenuItem(R.id.menu_vib_switch);
		assertTrue(title.getSharedPreferences("prefkey", Context.MODE_PRIVATE).getBoolean("vibflg", false));
		// Switching back on is checked through the last vibration the shadow recorded, which
		// lasted 100 ms.
		assertEquals(100, shadowOf((android.os.Vibrator) title.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void menuLinksAndEnd() {
		// Opening the link does not finish the title, so menu_end can still be checked on the same
		// screen.
		shadowOf(title).clickMenuItem(R.id.menu_hp);
		assertEquals(Intent.ACTION_VIEW, shadowOf(title).getNextStartedActivity().getAction());
		shadowOf(title).clickMenuItem(R.id.menu_end);
		assertTrue(title.isFinishing());
	}
}
