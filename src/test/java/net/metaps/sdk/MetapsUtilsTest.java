/*
 * Calls MetapsUtils.start and reads MetapsFactory's static fields, which this package can reach.
 * It checks that the receiver is handed over and that resource names map to this app's R ids. It
 * also checks that a confirmation is counted only when the fifth argument is true.
 */
package net.metaps.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.ZALROVIA.BlockMountain.MetapsUtils;
import com.ZALROVIA.BlockMountain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetapsUtilsTest {

	@Test
	public void startRegistersResourcesStartsRewardAndConfirmsWhenAsked() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Receiver receiver = new Receiver() {
		};
		// confirmations is static, so the test compares against the count taken before its own
		// calls.
		int before = MetapsFactory.confirmations;
		MetapsUtils.start(activity, receiver, "user", "scenario", false, 0);
		assertSame(receiver, MetapsFactory.receiver);
		assertEquals(Integer.valueOf(R.layout.metaps_wall), MetapsFactory.resources.get("metaps_wall"));
		assertEquals(Integer.valueOf(R.id.metaps_real_price), MetapsFactory.resources.get("metaps_app_price"));
		assertEquals(before, MetapsFactory.confirmations);

		MetapsUtils.start(activity, receiver, "user", "scenario", true, 0);
		assertEquals(before + 1, MetapsFactory.confirmations);
	}
}
