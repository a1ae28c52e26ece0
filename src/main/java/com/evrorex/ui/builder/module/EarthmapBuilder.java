/*
 * Draws an earth map of coloured GeoJSON regions on a Google map, adds an icon marker per region,
 * and shows a popup of feed data for each region. build() picks the layout and, in dual-pane mode,
 * posts the creation of a navigation fragment paired with an EarthmapFragment, whose populate()
 * loads the feed and the GeoJSON file in a background task and sends every map change to the UI
 * thread. Static fields hold the shared state: markers to region codes, region codes to story
 * data, the latest device location, and the region that contains it. showRegionPopup() reads this
 * state, so popups only show data after populate has filled it.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ExternalFileData;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.MultiTypedMap;
import com.evrorex.service.util.ParserHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.service.util.parser.StoryParser;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.GenericNavigationFragment;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.geojson.Feature;
import org.geojson.FeatureCollection;
import org.geojson.LngLatAlt;
import org.geojson.MultiPolygon;
import org.geojson.Polygon;

@TargetApi(11)
public class EarthmapBuilder {
    /**
     * A single eager instance is created in the static block and returned by getInstance(); the
     * private constructor prevents any other instance.
     */
    private static EarthmapBuilder instance;
    /**
     * Last location reported by the map's location listener. It stays null until the first fix,
     * and while it is null contains() returns false, so no currentRegion is picked.
     */
    private static Location myLocation;

    static {
        instance = new EarthmapBuilder();
    }

    /**
     * Links each icon marker added in populate to its region code, so the marker click listener
     * can tell which region's popup to open. It is cleared at the start of every populate.
     */
    private static CompactMap<Marker, String> regions = new CompactMap<Marker, String>();
    /**
     * Region code to story data. A story whose region field lists several comma-separated codes is
     * put under each of those codes.
     */
    private static CompactMap<String, Map<String,Object>> persons = new CompactMap<String, Map<String,Object>>();

    public static EarthmapBuilder getInstance() {
        return instance;
    }

    private EarthmapBuilder() {

    }

    /**
     * Strips braces and spaces and then splits on commas. For example, "{12, 34}" becomes "12,34"
     * and yields {12, 34}. Any number of parts other than two yields an empty array. Each part is
     * converted with 0 passed as the fallback value.
     */
    public static int[] parseIntPair(String src) {
        src = src.replace('{',' ').replace('}',' ').replace(" ","");
        String[] parts = src.split(",");
        if (parts.length == 2) {
            return new int[] { ConvertHelper.stringToInt(parts[0],0), ConvertHelper.stringToInt(parts[1],0)};
        }
        return new int[]{};
    }

    /**
     * Works like parseIntPair but for doubles. For example, "{48.5, 2.3}" yields {48.5, 2.3}.
     * Callers treat the empty array as "no position configured".
     */
    public static double[] parseDoublePair(String src) {
        src = src.replace('{',' ').replace('}',' ').replace(" ","");
        String[] parts = src.split(",");
        if (parts.length == 2) {
            return new double[] { ConvertHelper.stringToDouble(parts[0],0), ConvertHelper.stringToDouble(parts[1],0)};
        }
        return new double[]{};
    }

    /**
     * Reads the dictionary key region-<code>-icon-coords (for code FR, region-FR-icon-coords) and
     * parses it as a pair that callers use as LatLng(coords[0], coords[1]). A missing key gives an
     * empty array.
     */
    public static double[] getRegionCoords(Modules module, String code) {
        double[] coords;
        if(module.getGenericDictionary().get("region-" + code + "-icon-coords") == null){
            coords = new double[]{};
        } else {
            String iconCoords = module.getGenericDictionary().get("region-" + code + "-icon-coords").toString();

            coords = EarthmapBuilder.parseDoublePair(iconCoords);
        }
        return coords;
    }


    /**
     * Without holo, only the earth_map layout is set. With holo, the dualpane layout is set when
     * no navigation fragment exists yet. The fragment work is then posted to the activity's
     * handler, so it runs in a later message rather than inside build.
     */
    public void build(final BaseActivity baseActivity, final Modules module, final SLModuleType moduleType, final SLNavigationLocation navLocation) throws ABSystemException {
        if(!ActionBarBuilder.getInstance().isHolo()){
            baseActivity.setContentView(R.layout.earth_map);
        } else {

            if(ActionBarBuilder.getInstance().getNavigationFragment(baseActivity) == null){
                baseActivity.setContentView(R.layout.dualpane);
            }

            baseActivity.getHandler().post(new Runnable() {
                public void run() {

                    // The navigation fragment's populate callback builds a feed list into the
                    // detail fragment's decor view and ends that fragment's progress once the
                    // builder reports completion.
                    final GenericNavigationFragment navigationFragment = FragmentFactory.getInstance().createNavigationFragment(module,navLocation, R.layout.genericfeed_list_navigation, new MultiTypedMap(), new FragmentFactory.OnPopulate<GenericDetailFragment>() {
                        public void populate(final GenericDetailFragment detailFragment, final MultiTypedMap values) throws ABSystemException {
                            GenericFeedListBuilder.executeViewBuilder((BaseActivity)detailFragment.getActivity(), detailFragment.getModule(), detailFragment.getNavLocation(), false, new OnEndProgressCallBackListener() {
                                public void onProgressEnd() {
                                    detailFragment.endProgress();
                                }
                            },detailFragment.getDecorView());
                        }
                    });


                    // The detail pane receives an EarthmapFragment initialised with the same
                    // module and navigation location. Its populate() draws the map.
                    GenericDetailFragment frag = new EarthmapFragment();
                    frag.init(module, navLocation, R.layout.earth_map);

                    // Any googlemap fragment already registered in the activity's fragment manager
                    // is removed in its own committed transaction before the new pair is added.
                    final Fragment mapFragment = baseActivity.getFragmentManager().findFragmentById(R.id.googlemap);
                    if(mapFragment !=null){
                        FragmentTransaction ft = baseActivity.getFragmentManager().beginTransaction();
                        ft.remove(mapFragment);
                        ft.commit();
                    }
                    ActionBarBuilder.getInstance().addNavigationFragment(baseActivity, navigationFragment,frag);
                }
            });
        }
    }
        /**
         * Pans the map to the region's configured icon coordinates and returns silently when those
         * do not form a pair. The map is looked up as a child of the fragment in
         * detail_fragment_container, so nothing happens when that fragment or its map is absent.
         */
        public void navigateTo(final BaseActivity activity, final Modules module, final String navigationId) {
                double[] coords = EarthmapBuilder.getRegionCoords(module,navigationId);
                if(coords.length != 2) return;

                final Fragment detail = activity.getFragmentManager().findFragmentById(R.id.detail_fragment_container);
                final Fragment frag = detail == null ? null : detail.getChildFragmentManager().findFragmentById(R.id.googlemap);
                if (frag != null &&  frag instanceof MapFragment) {
                    GoogleMap map = ((MapFragment) frag).getMap();
                    map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(coords[0], coords[1])));
                }
        }



    /**
     * Detail fragment that draws the regions. It writes the outer class's static state, so the
     * popups shown later reflect the most recent populate run.
     */
    @TargetApi(11)
    public static class EarthmapFragment extends GenericDetailFragment {

        /**
         * Resets currentRegion, persons and regions first, so a popup opened before the background
         * task finishes sees no data. Everything after this runs only when the child googlemap
         * fragment is a MapFragment.
         */
        public void populate(Bundle bundled) throws ABSystemException {
            currentRegion = "";
            persons.clear();
            regions.clear();
            final Fragment frag = getChildFragmentManager().findFragmentById(R.id.googlemap);

            if (frag != null && frag instanceof MapFragment) {

                final GoogleMap map = ((MapFragment) frag).getMap();
                map.setMyLocationEnabled(true);
                map.setMyLocationEnabled(true);
                map.setTrafficEnabled(false);
                // Removes the polygons and markers of an earlier populate so they are not drawn
                // twice.
                map.clear();

                // The template is resolved once here and captured by both popup listeners.
                final SLTemplateModel template = Session.getInstance().getConfig().getTemplates().get(getModule().getTemplateId());

                // Stores each fix in the static myLocation, which the background loop reads
                // through contains() to choose currentRegion.
                map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location paramLocation) {
                        myLocation = paramLocation;
                    }
                });
                // Opens the popup for currentRegion when one was found. Returning false keeps the
                // map's default behaviour of centring the camera on the user's location.
                map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        if(currentRegion!=null&&currentRegion.trim().length()>0) {
                            EarthmapBuilder.showRegionPopup(EarthmapFragment.this.getActivity(), template, currentRegion);
                        }
                        return false;
                    }
                });

                // onPreExecute shows a non-cancellable spinner. doInBackground loads the data and
                // queues the map changes on the UI thread. onPostExecute installs the marker
                // listener and dismisses the spinner.
                new InlineAsyncTask() {

                    private ProgressDialog progressDialog;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Any failure while building or showing the dialog is swallowed, so
                        // loading goes on without a spinner.
                        try {

                            // The dialog is built at most once per task: holo uses the default
                            // style and other themes use ProgressDialogStyle.
                            if (progressDialog == null) {
                                if (ActionBarBuilder.getInstance().isHolo()) {
                                    progressDialog = new ProgressDialog(getActivity());
                                } else {
                                    progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogStyle);
                                }
                                progressDialog.setMessage(ConfigHelper.localize("acquiring_control_data_message"));
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setCancelable(false);

                                progressDialog.getWindow().setGravity(Gravity.CENTER);
                            }

                            progressDialog.show();
                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        final String detailSize = String.valueOf(getModule().getGenericDictionary().get("detail-size"));
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                frag.getView().invalidate();
                                // A click looks up the marker's region code and opens its popup.
                                // Returning true stops the map from running its default marker
                                // handling.
                                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                    public boolean onMarkerClick(Marker marker) {
                                        String region = regions.get(marker);

                                        EarthmapBuilder.showRegionPopup(EarthmapFragment.this.getActivity(),template,region);

                                        return true;
                                    }
                                });
                            }
                        });

                        // Dismiss errors are swallowed, for example when the window is already
                        // gone.
                        if (progressDialog != null) {
                            try {
                                progressDialog.dismiss();
                            } catch (Throwable e) {

                            }
                        }
                    }

                    @Override
                    protected Object doInBackground(Void... voids) {

                        try {

                            Thread.sleep(2000);


                            Modules module = EarthmapFragment.this.getModule();
                            // Cache id and cache time from the module control how getFeed caches
                            // the feed.
                            CacheSettings cacheSettings = new CacheSettings(module.getCacheId(), module.getCacheTime());
                            //override the elementPath
                            String elementPath = module.getFeedElementPath();
                            // A dictionary entry named elementPath, when present, replaces the
                            // module's feed element path for this request only.
                            if (module.getGenericDictionary().containsKey("elementPath")) {
                                elementPath = (String) module.getGenericDictionary().get("elementPath");
                            }
                            FeedInfo feed =  ConfigService.getInstance().getFeed(EarthmapFragment.this.getActivity(), module.getFeedUrl(), module.getCacheId(), module.getFeedFormat(), cacheSettings, false, elementPath, null);
                            SLTemplateModel templateModel =  Session.getInstance().getConfig().getTemplates().get(module.getTemplateId());
                            // Stories are parsed with the module's template. A null result skips
                            // filling persons, but the GeoJSON regions are still drawn.
                            feed = StoryParser.getStories(module, feed, templateModel, (BaseActivity)EarthmapFragment.this.getActivity());

                            if(feed!=null){
                                for(FeedStoryModel story: feed.getStories()){
                                    // The region field is split on commas. For example, "FR,BE"
                                    // stores the same story data under FR and under BE.
                                    String[] regionKeys = story.getData().get("region").toString().split(",");
                                    for(String regionKey: regionKeys){
                                        persons.put(regionKey, story.getData());
                                    }
                                }
                            }

                            String filename = module.getGenericDictionary().get("geoJsonFileName").toString().replace("cache://", "");
                            ExternalFileData fileData = IOHelper.readExternal(filename);
                            // An empty file skips all drawing. Otherwise the file is parsed as a
                            // GeoJSON FeatureCollection with the shared object mapper.
                            if (fileData.getLength() != 0) {
                                final FeatureCollection featureCollection = ParserHelper.getObjectMapper().readValue(fileData.getData(), FeatureCollection.class);
                                for (final Feature feature : featureCollection.getFeatures()) {
                                    // The feature's id property is the region code that links it
                                    // to the dictionary keys and to persons.
                                    String regionCode = (String) feature.getProperty("id");

                                    // Features with no region-<code>-color entry, or whose value
                                    // fails hex conversion, are skipped entirely and get neither
                                    // polygon nor marker-region link here.
                                    int color = 0x00000000;
                                    try {
                                        if(module.getGenericDictionary().get("region-" + regionCode + "-color")==null) continue;
                                        color = ConvertHelper.hexToDecimal(module.getGenericDictionary().get("region-" + regionCode + "-color").toString());
                                    } catch (Exception ex) {
                                        continue;
                                    }

                                    // A MultiPolygon's coordinates hold one ring list per part.
                                    // Each part is wrapped in its own Polygon, so a region with an
                                    // island becomes two map polygons of the same colour.
                                    if (feature.getGeometry() instanceof org.geojson.MultiPolygon) {
                                        MultiPolygon polygon = (MultiPolygon) feature.getGeometry();
                                        for (List<List<LngLatAlt>> c : polygon.getCoordinates()) {
                                            Polygon p = new Polygon();
                                            p.setCoordinates(c);
                                            PolygonOptions polygonOptions = new PolygonOptions();
                                            polygonOptions.addAll(convertCoords(p.getExteriorRing()));

                                            // The first drawn outer ring that contains myLocation
                                            // sets currentRegion, which is then kept. Holes are
                                            // not checked.
                                            if((currentRegion==null||currentRegion.trim().length()==0)&&contains(p.getExteriorRing(),myLocation)){
                                                currentRegion = regionCode;
                                            }


                                            // Every interior ring becomes a hole, so enclosed
                                            // areas are left unfilled.
                                            for (int i = 0; i < p.getInteriorRings().size(); i++) {
                                                polygonOptions.addHole(convertCoords(p.getInteriorRing(i)));
                                            }
                                            // Filled with the configured colour and outlined in
                                            // blue, 2 pixels wide.
                                            polygonOptions.fillColor(color)
                                                    .strokeColor(Color.BLUE)
                                                    .strokeWidth(2);
                                            final PolygonOptions finalPolygons = polygonOptions;

                                            // GoogleMap may only be changed on the UI thread, so
                                            // each polygon is posted there instead of being added
                                            // from the background task.
                                            EarthmapFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                public void run() {
                                                    map.addPolygon(finalPolygons);
                                                }
                                            });


                                        }
                                    } else if (feature.getGeometry() instanceof org.geojson.Polygon) {
                                        Polygon p = (Polygon) feature.getGeometry();
                                        PolygonOptions polygonOptions = new PolygonOptions();
                                        polygonOptions.addAll(convertCoords(p.getExteriorRing()));

                                        if((currentRegion==null||currentRegion.trim().length()==0)&&contains(p.getExteriorRing(),myLocation)){
                                            currentRegion = regionCode;
                                        }

                                        for (int i = 0; i < p.getInteriorRings().size(); i++) {
                                            polygonOptions.addHole(convertCoords(p.getInteriorRing(i)));
                                        }
                                        polygonOptions.fillColor(color)
                                                .strokeColor(Color.BLUE)
                                                .strokeWidth(2);

                                        final PolygonOptions finalPolygons = polygonOptions;

                                        EarthmapFragment.this.getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                map.addPolygon(finalPolygons);
                                            }
                                        });


                                    } else {
                                        // Geometry types other than Polygon and MultiPolygon are
                                        // logged and not drawn.
                                        Log.e("draw", "crazy data: " + feature.getGeometry().getClass().getName());
                                    }


                                }

                                // Markers are added in a single UI-thread pass after all polygons
                                // have been queued. A feature gets a marker only when its coords,
                                // icon-size and icon-file entries are all present.
                                EarthmapFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        //add the labels

                                        for (Feature feature : featureCollection.getFeatures()) {
                                            String regionCode = (String) feature.getProperty("id");
                                            double[] coords = EarthmapBuilder.getRegionCoords(EarthmapFragment.this.getModule(),regionCode);
                                            if(coords.length == 0) continue;
                                            if(EarthmapFragment.this.getModule().getGenericDictionary().get("region-" + regionCode + "-icon-size")==null||EarthmapFragment.this.getModule().getGenericDictionary().get("region-" + regionCode + "-icon-file")==null) continue;

                                            String iconSize = EarthmapFragment.this.getModule().getGenericDictionary().get("region-" + regionCode + "-icon-size").toString();

                                            // The icon size must parse to a pair before a marker
                                            // is created.
                                            int[] size = EarthmapBuilder.parseIntPair(iconSize);
                                            if(coords.length==2&&size.length==2){
                                                String iconFileName = EarthmapFragment.this.getModule().getGenericDictionary().get("region-" + regionCode + "-icon-file").toString().replace("cache://", "");
                                                BitmapDescriptor grassIcon = BitmapDescriptorFactory.fromPath(IOHelper.getExternalDirectory() + iconFileName);
                                                MarkerOptions markerOptions = new MarkerOptions().icon(grassIcon).anchor(0.5f, 0.5f).position(new LatLng(coords[0], coords[1]));

                                                Marker marker = map.addMarker(markerOptions);
                                                // Recorded so that the marker click listener can map
                                                // this marker back to its region.
                                                regions.put(marker, regionCode);

                                            }

                                        }

                                    }
                                });


                            }
                        } catch (Exception ex) {
                            // Any failure in loading or parsing is logged and ends the task.
                            // Polygons already posted stay on the map.
                            Log.e("Loading map", ex.getMessage(), ex);
                        }


                        return null;
                    }

                }.execute();


            }

        }

        /**
         * GeoJSON points are longitude-first, while LatLng takes latitude first, so each point is
         * reordered as LatLng(lat, lng).
         */
        private List<LatLng> convertCoords(List<LngLatAlt> coords) {
            List<LatLng> output = new ArrayList<LatLng>();
            for(LngLatAlt c : coords){
                output.add(new LatLng(c.getLatitude(),c.getLongitude()));
            }
            return  output;
        }

    }

    /**
     * Region code that contains the device location, or empty. The background loop writes it and
     * the my-location button reads it.
     */
    private static String currentRegion = "";

    /**
     * Even-odd test that walks each edge from the previous vertex i2 to the current vertex i1 and
     * toggles the result for every edge that crosses the line x = testX above testY. For the
     * square (0,0),(10,0),(10,10),(0,10) and point (5,5), only the edge from (10,10) to (0,10)
     * crosses above, at latitude 10, so the result is true. A null location gives false.
     */
    private static boolean contains(List<LngLatAlt> vertices, Location testLoc) {
        if(testLoc ==null){
            return false;
        }
        double testX = testLoc.getLongitude();
        double testY = testLoc.getLatitude();

        boolean result = false;

        // Starting i2 at the last vertex makes the first edge the closing edge, running from the
        // last vertex to the first.
        LngLatAlt i2 = vertices.get(vertices.size()-1);


        for (LngLatAlt i1 : vertices) {
            // Adjust longitudes if we wrapped the -180/180 boundary.
            double i1Lng = i1.getLongitude();
            double i2Lng = i2.getLongitude();

            double aLng = i2Lng - i1Lng;
            // An edge spanning more than 180 degrees of longitude is treated as crossing the
            // antimeridian, and both ends are shifted by 360 to the test point's side. With testX
            // 179, an edge from 170 to -170 becomes 170 to 190.
            if(Math.abs(aLng)>180.0) {
                if (testX > 0.0) {
                    while (i1Lng < 0.0)
                        i1Lng += 360.0;
                    while (i2Lng < 0.0)
                        i2Lng += 360.0;
                } else {
                    while (i1Lng > 0.0)
                        i1Lng -= 360.0;
                    while (i2Lng > 0.0)
                        i2Lng -= 360.0;
                }
            }

            // If a segment straddles testX, then compute the Lat value where it crosses testX.  If
            // that is > testY, then toggle result.
            if (i2Lng <= testX && i1Lng > testX || i2Lng >= testX && i1Lng < testX) {
                // Linear interpolation gives the edge's latitude at testX. For example, from (0,0)
                // to (10,10) at testX 5 it gives 5.
                double grad = (i1.getLatitude() - i2.getLatitude()) / (i1Lng - i2Lng);
                double ay = i2.getLatitude() + (testX - i2Lng) * grad;

                // Each crossing above the point flips the result, so an odd number of crossings
                // means the point is inside.
                if (ay > testY) {
                    if(result==false){
                        result =true;
                    } else{
                        result =false;
                    }

                }
            }

            i2 = i1;

        }
        return result;

    }


    /**
     * The template's detail HTML, or an empty string when unset, is reduced to text by
     * Html.fromHtml, filled with the region's story data by TemplateParser, and shown in a WebView
     * inside an alert. The title is the story's regionGroup value, or empty when the region has no
     * data or no regionGroup.
     */
    public static void showRegionPopup(Context context, SLTemplateModel template, String region) {
        String templateHtml = template.getOptions().getDetailHtml();
        if(templateHtml ==null){
            templateHtml = "";
        }
        String html = Html.fromHtml(templateHtml).toString();


        html = TemplateParser.getInstance().parse(html, persons.get(region));

        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(persons.get(region)!=null&&persons.get(region).get("regionGroup")!=null?(String)persons.get(region).get("regionGroup"):"");

        WebView wv = new WebView(context);
        wv.loadData(html, "text/html", "UTF-8");
        alert.setView(wv);

        alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

}
