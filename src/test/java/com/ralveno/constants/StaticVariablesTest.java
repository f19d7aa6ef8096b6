/*
 * Checks the fixed values that StaticVariables gives out: cache file names chosen from the item
 * type, server addresses, and a key getter expected to return null. The context passed in is the
 * Robolectric test application.
 */
package com.ralveno.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class StaticVariablesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void cacheNamesFollowTheItemType() {
		// Upper-case, lower-case and capitalised type names are each mapped to a cache name here.
		assertEquals("sticker-data-cached-9.txt", StaticVariables.getDynamicCacheName("STICKERS", context));
		assertEquals("quotes-data-cached-9.txt", StaticVariables.getDynamicCacheName("quotes", context));
		assertEquals("camera-data-cached-9.txt", StaticVariables.getDynamicCacheName("Camera", context));
		// A type without a cache gives null, not a default name.
		assertNull(StaticVariables.getDynamicCacheName("overlay", context));
		assertEquals("shop-details-cached-9.txt", StaticVariables.getShopCacheName(context));
	}

	@Test
	public void serversAreTheNamedHostsNotTheLocalAddress() {
		// The expected addresses use the reserved .example domain, and the shop refresh address
		// comes from a method that takes the context.
		assertEquals("http://server-3.example/register", StaticVariables.REGISTER_URL);
		assertEquals("http://server-9.example/shopRefresh", StaticVariables.getShopRefreshUrl(context));
	}

	@Test
	public void billingKeyStaysHidden() {
		// chaavi() is expected to return null in the test build.
		assertNull(StaticVariables.chaavi());
	}
}
