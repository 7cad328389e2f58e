/*
 * Checks what the work service brings to the main page: a GPS fix that becomes an address line,
 * and a 61001 broadcast that lights a title badge. The helpers scan the content view for a shown
 * TextView with a given prefix and for any visible BadgeView.
 */
package com.lorverix.phone.yssh.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.lorverix.phone.yssh.AppTestSupport;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WorkServiceTest extends AppTestSupport {

	private boolean shows(String prefix) {
		List<TextView> texts = new ArrayList<>();
		collect(content(), TextView.class, texts);
		for (TextView t : texts) if (t.isShown() && String.valueOf(t.getText()).startsWith(prefix)) return true;
		return false;
	}

	private static boolean anyShown(List<BadgeView> badges) {
		for (BadgeView b : badges) if (b.getVisibility() == View.VISIBLE) return true;
		return false;
	}

	@Test
	public void aGpsFixIsGeocodedAndShownOnTheMainPage() {
		// Both location permissions are granted before launch, since the fix is fed to the
		// LocationManager that the service uses.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		launchLoggedIn(StandInServer.LOGIN_A);
		assertTrue(!shows("北京市"));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		// The fix is simulated on the LocationManager from the service's own context. The address
		// must then reach the page as a line starting "北京市 - ".
		shadowOf((LocationManager) service.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitUntil("the address on the main page", () -> shows("北京市 - "));
	}

	/** A 61001 notification from the service (a new message, outtype 1) lights the title's badge. */
	@Test
	public void aServiceNotificationShowsTheTitleBadge() {
		launchLoggedIn(StandInServer.LOGIN_A);
		List<BadgeView> badges = new ArrayList<>();
		collect(content(), BadgeView.class, badges);
		// The badges must exist and all start hidden; otherwise the wait below would pass
		// immediately.
		assertTrue(!badges.isEmpty() && !anyShown(badges));
		Intent intent = new Intent("com.lorverix.phone.yssh.service.BROADCAST");
		intent.putExtra("idmsg", 61001);
		intent.putExtra("outtype", 1);
		activity.sendBroadcast(intent);
		waitUntil("the title badge", () -> anyShown(badges));
	}
}
