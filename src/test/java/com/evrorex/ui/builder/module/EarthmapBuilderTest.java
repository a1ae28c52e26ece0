package com.evrorex.ui.builder.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.stubs.host.Host;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The earth map (earthmap module), on a tablet in landscape where the list shows beside the map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EarthmapBuilderTest {

	@Test
	public void regionsAndMarkersShowBesideTheListAndAMarkerOpensItsPopup() throws Exception {
		// Set at run time: a configuration of its own would put the test in another sandbox, with a second server.
		RuntimeEnvironment.setQualifiers("+large-land");
		Host host = Host.start().tap("Regional teams");
		GoogleMap map = ((MapFragment) host.activity().getFragmentManager().findFragmentById(R.id.detail_fragment_container)
				.getChildFragmentManager().findFragmentById(R.id.googlemap)).getMap();
		// The map is filled in the background (after a 2 s pause).
		for (int i = 0; i < 40 && map.getMarkers().size() < 3; i++) {
			host.settle(250);
		}
		if (host.find("Close") != null) {
			host.tap("Close"); // the app's launch interstitial
		}
		assertTrue(host.screen(), host.screen().contains("- Ann Lee\n") && host.screen().contains("- Ben Ortiz\n"));
		assertEquals(View.VISIBLE, host.activity().findViewById(R.id.navigation_pane_container).getVisibility());
		assertEquals(View.VISIBLE, host.activity().findViewById(R.id.detail_fragment_container).getVisibility());

		// One polygon per outline of each coloured region (west has no colour), with every hole:
		// north a polygon with a lake, south a multipolygon of a mainland with a lake and an island.
		List<Polygon> polygons = map.getPolygons();
		assertEquals(4, polygons.size());
		assertEquals(0x801F77B4, polygons.get(0).getFillColor());
		assertEquals(1, polygons.get(0).getHoles().size());
		assertEquals(new LatLng(57, -1), polygons.get(0).getHoles().get(0).get(0));
		assertEquals(1, polygons.get(1).getHoles().size());
		assertEquals(new LatLng(50, 0), polygons.get(1).getHoles().get(0).get(0));
		assertEquals(0, polygons.get(2).getHoles().size());
		assertEquals(0x802CA02C, polygons.get(3).getFillColor());

		// A marker per region with an icon, at its icon coordinates.
		List<Marker> markers = map.getMarkers();
		assertEquals(3, markers.size());
		assertEquals(new LatLng(58.5, -3), markers.get(0).getPosition());
		assertTrue(markers.get(0).getIcon().getPath().endsWith("/earth/pin_north.png"));

		// A marker opens the popup of the person of its region.
		map.tapMarker(markers.get(0));
		host.settle();
		assertTrue(host.screen(), host.screen().contains("-- dialog --\n  Northern team\n"));
		String html = shadowOf(webView(host.dialog().getWindow().getDecorView())).getLastLoadData().data;
		assertTrue(html, html.contains("Ann Lee") && html.contains("Regional lead"));
		host.tap("Close");

		// A row of the list moves the map to its person's region.
		host.tap("Ben Ortiz");
		assertEquals(new LatLng(49, -3), map.getCameraTarget());
	}

	private static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}
}
