package com.evrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrorex.custommap.view.TiledScrollView;
import com.evrorex.mapv2.TileMapView;
import com.evrorex.ui.helper.ImageFlipper;
import com.evrorex.ui.notes.LinedEditText;
import com.evrorex.ui.views.ABViewFlipper;
import com.evrorex.viewtron.util.NavigateBarView;
import com.google.android.gms.maps.MapFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.radaee.reader.PDFReader;
import com.radaee.util.PDFThumbView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every layout the code inflates holds the views the code looks up in it, of the types it casts
 * them to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsTest {

	/** Layout, then pairs of view id and the type the code casts that view to. */
	private static final Object[][] LAYOUTS = {
			{ R.layout.splash, R.id.splash_container, RelativeLayout.class, R.id.splash_layout, ImageView.class,
					R.id.progress_indicator, TextView.class },
			{ R.layout.login, R.id.authbuilder, LinearLayout.class, R.id.register_heading_view, LinearLayout.class,
					R.id.forgot_password_heading_view, LinearLayout.class, R.id.continue_button, Button.class,
					R.id.register_button, Button.class, R.id.forgot_password_button, Button.class },
			{ R.layout.authfield, R.id.textLabel, TextView.class, R.id.spinner, Spinner.class, R.id.edit_text, EditText.class },
			{ R.layout.dualpane, R.id.navigation_fragment_container, FrameLayout.class, R.id.detail_fragment_container,
					FrameLayout.class, R.id.navigation_pane_container, View.class, R.id.ad_container, ViewGroup.class,
					R.id.ad_placeholder, ViewGroup.class, R.id.ad_full_container, ViewGroup.class, R.id.button_back, View.class },
			{ R.layout.webview, R.id.background, View.class, R.id.webview, WebView.class, R.id.toolbar_container,
					LinearLayout.class, R.id.character_layout, LinearLayout.class, R.id.pdfLayout, View.class,
					R.id.PDFView, PDFReader.class, R.id.thumbs, PDFThumbView.class },
			{ R.layout.genericfeed_detail, R.id.background, View.class, R.id.webview, WebView.class, R.id.toolbar_container,
					LinearLayout.class, R.id.character_layout, LinearLayout.class, R.id.pdfLayout, View.class,
					R.id.PDFView, PDFReader.class, R.id.thumbs, PDFThumbView.class, R.id.subheading, TextView.class },
			{ R.layout.webpage, R.id.background, View.class, R.id.webview, WebView.class, R.id.toolbar_container,
					LinearLayout.class, R.id.character_layout, LinearLayout.class, R.id.pdfLayout, View.class,
					R.id.PDFView, PDFReader.class, R.id.thumbs, PDFThumbView.class },
			{ R.layout.genericfeed_list, R.id.genericfeed_ListView, PullToRefreshListView.class, R.id.genericfeed_search,
					LinearLayout.class, R.id.genericfeed_searchBox, EditText.class, R.id.genericfeed_searchButtonHolder,
					LinearLayout.class, R.id.text_view_empty, TextView.class, R.id.background, View.class },
			{ R.layout.genericfeed_list_navigation, R.id.genericfeed_ListView, PullToRefreshListView.class,
					R.id.genericfeed_search, LinearLayout.class, R.id.genericfeed_searchBox, EditText.class,
					R.id.genericfeed_searchButtonHolder, LinearLayout.class, R.id.text_view_empty, TextView.class,
					R.id.background, View.class },
			{ R.layout.genericfeed_grid, R.id.genericfeed_GridView, GridView.class, R.id.background, View.class },
			{ R.layout.genericfeed_grid_navigation, R.id.genericfeed_GridView, GridView.class, R.id.background, View.class },
			{ R.layout.feed_slider, R.id.slider, LinearLayout.class, R.id.shell_ListView, ScrollView.class,
					R.id.indexer, ListView.class, R.id.subheading, TextView.class, R.id.background, View.class },
			{ R.layout.feedslider_navigation, R.id.slider, LinearLayout.class, R.id.shell_ListView, ScrollView.class,
					R.id.indexer, ListView.class, R.id.subheading, TextView.class, R.id.background, View.class },
			{ R.layout.sub_heading, R.id.subheading, TextView.class },
			{ R.layout.feed_cat_heading, R.id.subheading, TextView.class, R.id.expand_button, ImageView.class },
			{ R.layout.shell_list, R.id.shell_ListView, ListView.class, R.id.shell_layout, View.class, R.id.subheading, TextView.class },
			{ R.layout.shell_list_navigation, R.id.shell_ListView, ListView.class, R.id.shell_layout, View.class,
					R.id.subheading, TextView.class },
			{ R.layout.shell_grid, R.id.shell_GridView, GridView.class, R.id.shell_layout, View.class },
			{ R.layout.shell_grid_navigation, R.id.shell_GridView, GridView.class, R.id.shell_layout, View.class },
			{ R.layout.shell_row, R.id.shell_title, TextView.class, R.id.shell_image, ImageView.class },
			{ R.layout.shell_grid_item, R.id.shell_title, TextView.class, R.id.shell_image, ImageView.class },
			{ R.layout.menu_button, R.id.menu_button_imagebutton, ImageButton.class, R.id.menu_button_text, TextView.class },
			{ R.layout.toolbar_button, R.id.toolbar_button_imagebutton, ImageButton.class },
			{ R.layout.image_flipper, R.id.imageFlipper, ImageFlipper.class, R.id.splash_layout, View.class },
			{ R.layout.lanrodex, R.id.lanrodex_buttons, View.class, R.id.join_button, ImageButton.class, R.id.mic_button,
					ImageButton.class, R.id.info_button, ImageButton.class, R.id.participant_list, ListView.class,
					R.id.background, View.class, R.id.character_layout, LinearLayout.class },
			{ R.layout.lanrodex_row, R.id.lanrodex_title, TextView.class, R.id.lanrodex_image, ImageView.class,
					R.id.chat_icon, ImageView.class },
			{ R.layout.ps2map_select, R.id.map_selector, LinearLayout.class, R.id.background, View.class,
					R.id.toolbar_container, LinearLayout.class },
			{ R.layout.ps2map, R.id.map, TileMapView.class, R.id.map_title, TextView.class, R.id.background, View.class,
					R.id.toolbar_container, LinearLayout.class },
			{ R.layout.map, R.id.map, TiledScrollView.class },
			{ R.layout.notepad, R.id.note, LinedEditText.class, R.id.toolbar_container, LinearLayout.class },
			{ R.layout.noteedit, R.id.note, LinedEditText.class },
			{ R.layout.camera_viewer, R.id.camera_flipper, ABViewFlipper.class, R.id.button_edit, ImageButton.class,
					R.id.button_add, ImageButton.class, R.id.toolbar_edit, RelativeLayout.class, R.id.text_no_cameras, View.class,
					R.id.background, View.class },
			{ R.layout.camera_layout, R.id.webview, WebView.class, R.id.camera_name, TextView.class,
					R.id.camera_toolbar_container, LinearLayout.class, R.id.button_record, Button.class },
			{ R.layout.viewetron_list, R.id.navbar, NavigateBarView.class, R.id.listview, ListView.class },
			{ R.layout.viewtron_dvr_edit, R.id.navbar, NavigateBarView.class, R.id.dvredit_et_sitename, EditText.class,
					R.id.dvredit_et_ip_host, EditText.class, R.id.dvredit_et_port, EditText.class,
					R.id.dvredit_et_user_name, EditText.class, R.id.dvredit_et_password, EditText.class },
			{ R.layout.viewetron_live, R.id.framelayout, FrameLayout.class, R.id.navbar_holder, LinearLayout.class },
			{ R.layout.listitem },
			{ R.layout.feed_slider_row },
			{ R.layout.empty },
			{ R.layout.empty_navigation },
			{ R.layout.slide_in_right },
			{ R.layout.slide_out_left },
	};

	@Test
	public void layoutsHoldTheViewsTheCodeLooksUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);

		for (Object[] row : LAYOUTS) {
			String layout = activity.getResources().getResourceEntryName((Integer) row[0]);
			View root = inflater.inflate((Integer) row[0], null);
			for (int i = 1; i < row.length; i += 2) {
				String id = activity.getResources().getResourceEntryName((Integer) row[i]);
				View view = root.findViewById((Integer) row[i]);
				assertNotNull(layout + " lacks " + id, view);
				assertTrue(layout + ": " + id + " is a " + view.getClass().getName(), ((Class<?>) row[i + 1]).isInstance(view));
			}
		}

		// Shapes the code relies on beyond ids.
		View row = inflater.inflate(R.layout.authfield, null);
		assertTrue("authfield rows are read as LinearLayouts", row instanceof LinearLayout);
		assertSame("the tagged input is a direct child of the row", row, row.findViewById(R.id.edit_text).getParent());
		assertTrue("ArrayAdapter needs a TextView root", inflater.inflate(R.layout.listitem, null) instanceof TextView);
		assertTrue("feed slider rows start with a TextView",
				((ViewGroup) inflater.inflate(R.layout.feed_slider_row, null)).getChildAt(0) instanceof TextView);

		View detail = inflater.inflate(R.layout.webview, null);
		View progress = detail.findViewWithTag("internalProgressContainer");
		View content = detail.findViewWithTag("internalContainer");
		assertNotNull(progress);
		assertNotNull(content);
		assertNotNull("the WebView is shown with the content", content.findViewById(R.id.webview));

		View camera = inflater.inflate(R.layout.camera_layout, null);
		assertNotNull("ToolbarBuilder empties the camera toolbar, so the record button sits outside it",
				camera.findViewById(R.id.button_record));
		assertEquals(null, camera.findViewById(R.id.camera_toolbar_container).findViewById(R.id.button_record));

		// NavigateBarView reads its styleable by index: 0 title, 1 left button, 2 right button.
		ViewGroup navbar = (ViewGroup) inflater.inflate(R.layout.viewetron_list, null).findViewById(R.id.navbar);
		assertEquals("Edit", ((Button) navbar.getChildAt(0)).getText().toString());
		assertEquals("DVR List", ((TextView) navbar.getChildAt(1)).getText().toString());
		assertEquals("Add", ((Button) navbar.getChildAt(2)).getText().toString());

		activity.setContentView(R.layout.earth_map);
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.googlemap) instanceof MapFragment);
	}
}
