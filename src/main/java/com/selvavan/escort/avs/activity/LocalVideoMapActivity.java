/*
 * Shows one day's recorded GPS points on a Google map as clustered markers joined by a red line,
 * and opens playback for a tapped marker. initData picks today and asks the streamer media for
 * that day's GPS list. onGpsInfoFile cleans the reply into validGpsFiles and gpsFiles and raises
 * isGpsInfoLoaded, while onMapLoaded raises isMapLoaded. Each of these posts to the handler, which
 * draws only once both flags are set. A date picked in the calendar popup, or a return from the
 * video list or player, goes through resetMapData, which clears everything and requests again.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.CoordinateConverter;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.CachBean;
import com.selvavan.escort.avs.bean.GoogleMarkerItem;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.CalendarPopupWindow;
import com.selvavan.escort.avs.utils.CoordinateTransform;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.clustering.ClusterManager;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.CalendarInfo;
import com.taltavik.rvs.streamer.bean.GpsInfoFile;
import com.taltavik.rvs.streamer.callback.GpsInfoFileCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Acts as its own GPS reply, map-ready, map-loaded and cluster-click listener, so all these
 * callbacks share the activity's fields.
 */
public class LocalVideoMapActivity extends BaseActivity implements GpsInfoFileCallBack, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, ClusterManager.OnClusterItemClickListener<GoogleMarkerItem> {

    private static final String TAG = "LocalVideoMapActivity";
    /**
     * Used for both the video list and the player, so onActivityResult handles both returns in one
     * case. Its value equals MSG_DATE_SELECTED, but the two are used on separate channels.
     */
    private static final int VIDEO_LIST_REQ_CODE = 100;
    private static final int MSG_DATE_SELECTED = 100;
    private static final int MSG_GPS_FILES_LOADED = 1000;
    private static final int MSG_MAP_LOADED = 1001;

    private Logger logger;
    private ImageView backButton;
    private TextView videoListButton;
    private TextView titleView;
    private Media media;
    /**
     * Id of the latest GPS request; replies carrying any other id are ignored, so a slow answer
     * for an earlier date cannot mix into the current one.
     */
    private long gpsRequestId;
    private LatLngBounds.Builder boundsBuilder;

    private TextView dateText;
    private LinearLayout filterLayout;
    private String[] monthNames;
    private CalendarPopupWindow filterPopup;

    /**
     * Every reply entry with non-empty coordinates, rewritten to six-decimal strings; findEventId
     * searches it and openVideoAt hands it on.
     */
    private List<GpsInfoFile> validGpsFiles = new ArrayList<>();
    /**
     * Copy of validGpsFiles that the handler thins to one entry per four-decimal position before
     * building markers.
     */
    private List<GpsInfoFile> gpsFiles = new ArrayList<>();
    private List<String> seenCoordinates = new ArrayList<>();
    private List<LatLng> positions = new ArrayList<>();
    private List<String> recordDates = new ArrayList<>();
    private GoogleMap googleMap;
    private CoordinateConverter coordinateConverter;
    private ClusterManager<GoogleMarkerItem> clusterManager;
    private List<GoogleMarkerItem> markerItems = new ArrayList<>();
    private FitBoundsTask fitBoundsTask;
    /**
     * This flag and isGpsInfoLoaded gate drawing; resetMapData clears only isGpsInfoLoaded, since
     * the loaded map survives a date change.
     */
    private boolean isMapLoaded;
    private boolean isGpsInfoLoaded;
    private String selectedDate;
    private MapView mapView;

    private void registerMapCallback() {
        googleMap.setOnMapLoadedCallback(LocalVideoMapActivity.this);
    }

    private void configureMap() {
        UiSettings mUiSettings = googleMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(17.0F));
        googleMap.setMyLocationEnabled(false);
    }

    private void initMapView(Bundle bundle) {
        mapView.onCreate(bundle);
        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        Log.i(TAG, "setMap---errorCode: " + resultCode);
        if (resultCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0).show();
        } else {
            mapView.getMapAsync(this);
        }
    }

    /**
     * Builds the day list the calendar popup receives; only entries with a non-zero flag count,
     * and repeated days are kept once.
     */
    private void loadRecordDates() {
        recordDates.clear();
        CalendarInfo[] calendarInfos = media.getCalendarInfoList();
        if (calendarInfos != null && calendarInfos.length > 0) {
            for (int i = 0; i < calendarInfos.length; i++) {
                CalendarInfo calendarInfo = calendarInfos[i];
                if (calendarInfo.getFlag() != 0) {
                    // Assumes aucDate has at least eight characters in yyyyMMdd order, turning it
                    // into yyyy-MM-dd; a shorter string makes substring throw.
                    String date = calendarInfo.getAucDate().substring(0, 4) + "-"
                            + calendarInfo.getAucDate().substring(4, 6) + "-"
                            + calendarInfo.getAucDate().substring(6, 8);
                    if (!recordDates.contains(date)) {
                        recordDates.add(date);
                    }
                }
            }
        }
    }

    private void loadGpsInfo() {
        // Keeps the returned id so onGpsInfoFile can match its reply to this request.
        gpsRequestId = media.getGpsInfoList(0, 0, 30, selectedDate);
    }

    /**
     * Finds the event by exact string match against the six-decimal values onGpsInfoFile stored. A
     * marker parsed from "22.543210" reformats to "22.543210" again, so it matches. The first hit
     * wins, and the method returns null when nothing matches.
     */
    private String findEventId(double rawLatitude, double rawLongitude) {
        String latitude = DisplayUtils.formatNumber("#.000000", rawLatitude);
        String longitude = DisplayUtils.formatNumber("#.000000", rawLongitude);
        for (int i = 0; i < validGpsFiles.size(); i++) {
            GpsInfoFile gpsInfoFile = validGpsFiles.get(i);
            if (gpsInfoFile.getUcLatitude().equals(latitude) && gpsInfoFile.getUcLongitude().equals(longitude)) {
                return gpsInfoFile.getAucEventId();
            }
        }
        return null;
    }

    private void resetMapData() {
        // Cancels any pending camera fit, so the old day's bounds are not animated after the data
        // is cleared.
        if (fitBoundsTask != null) {
            handler.removeCallbacks(fitBoundsTask);
        }
        isGpsInfoLoaded = false;
        if (googleMap != null) {
            googleMap.clear();
        }
        validGpsFiles.clear();
        gpsFiles.clear();
        markerItems.clear();
        positions.clear();
        if (clusterManager != null) {
            clusterManager.clearItems();
        }
        // Starts a new request for selectedDate; drawing resumes when its reply arrives, because
        // the map flag is still set.
        loadGpsInfo();
    }

    private void openVideoAt(GoogleMarkerItem marker) {
        // The whole valid list goes to the CachBean singleton before launch, not only the tapped
        // point.
        CachBean.getInstance().setInfoFiles(validGpsFiles);
        LatLng latLng = marker.getPosition();
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        // May be null when no stored point formats to the same strings; the bundle carries it as
        // is.
        String eventId = findEventId(latitude, longitude);
        Bundle bundle = new Bundle();
        bundle.putDouble("Lon", longitude);
        bundle.putDouble("Lat", latitude);
        bundle.putString("eventId", eventId);
        Intent intent = new Intent(this, PlayVideoActivity.class);
        intent.putExtra("isFromMap", true);
        intent.putExtra("GpsPointBundle", bundle);
        startActivityForResult(intent, VIDEO_LIST_REQ_CODE);
    }

    private class FitBoundsTask implements Runnable {

        @Override
        public void run() {
            // A single point is centred at zoom 17, because bounds built from one point have no
            // extent. With no markers, the camera is left where it is.
            if (markerItems.size() == 1) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markerItems.get(0).getPosition().latitude, markerItems.get(0).getPosition().longitude), 17.0F));
            } else if (markerItems.size() > 1) {
                // Fits all markers with 250 pixels of padding, using the builder the handler
                // filled in the same pass.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 250));
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATE_SELECTED:
                    // This case expects the popup to send a Date in msg.obj.
                    Date date = (Date) msg.obj;
                    selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                    dateText.setText(selectedDate);
                    resetMapData();
                    break;
                case MSG_GPS_FILES_LOADED:
                case MSG_MAP_LOADED:
                    Log.i(TAG, "handleMessage---isGetGpsInfo: " + isGpsInfoLoaded + "---isMapLoad: " + isMapLoaded);
                    if (!isGpsInfoLoaded || !isMapLoaded) {
                        return;
                    }
                    // Drop points that coincide at four decimal places
                    seenCoordinates.clear();
                    // Walks backwards, so remove(i) never shifts an entry not yet visited; the
                    // highest-index entry for each key is the one kept. The key is the latitude
                    // and longitude strings joined, each formatted to four decimals.
                    for (int i = gpsFiles.size() - 1; i > -1; i--) {
                        GpsInfoFile gpsInfoFile = gpsFiles.get(i);
                        // Cannot meet empty strings here, because onGpsInfoFile only adds entries
                        // with both coordinates present.
                        double lat = Double.parseDouble(gpsInfoFile.getUcLatitude());
                        double lon = Double.parseDouble(gpsInfoFile.getUcLongitude());
                        String coordinate = DisplayUtils.formatNumber("#.0000", lat) + DisplayUtils.formatNumber("#.0000", lon);
                        if (seenCoordinates.contains(coordinate)) {
                            gpsFiles.remove(i);
                        } else {
                            seenCoordinates.add(coordinate);
                        }
                    }

                    // A new manager is made on every draw and wired as the map's camera-idle and
                    // marker-click listener, so it replaces the one from the previous date.
                    clusterManager = new ClusterManager<>(LocalVideoMapActivity.this, googleMap);
                    clusterManager.setAnimation(true);
                    googleMap.setOnCameraIdleListener(clusterManager);
                    googleMap.setOnMarkerClickListener(clusterManager);
                    clusterManager.setOnClusterItemClickListener(LocalVideoMapActivity.this);

                    for (GpsInfoFile gpsInfoFile : gpsFiles) {
                        String latitude = gpsInfoFile.getUcLatitude();
                        String longitude = gpsInfoFile.getUcLongitude();
                        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            GoogleMarkerItem marker = new GoogleMarkerItem(Double.parseDouble(latitude), Double.parseDouble(longitude));
                            markerItems.add(marker);
                        }
                    }
                    clusterManager.addItems(markerItems);

                    boundsBuilder = new LatLngBounds.Builder();
                    for (GoogleMarkerItem item : markerItems) {
                        LatLng position = item.getPosition();
                        boundsBuilder.include(position);
                        // positions follows the order of gpsFiles, so the red line joins points in
                        // reply order after duplicates are removed.
                        positions.add(position);
                    }
                    PolylineOptions polyLineOptions = new PolylineOptions();
                    polyLineOptions.addAll(positions);
                    polyLineOptions.width(8.0F);
                    polyLineOptions.color(Color.RED);
                    googleMap.addPolyline(polyLineOptions);

                    fitBoundsTask = new FitBoundsTask();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fit runs one second later; resetMapData can cancel it before
                            // then through fitBoundsTask.
                            handler.postDelayed(fitBoundsTask, 1000L);
                        }
                    });
                    break;
            }
        }
    };

    private void initData() {
        media = Streamer.getStreamer().getMedia();
        // The default day is today in yyyy-MM-dd, the same form loadRecordDates and the handler
        // use.
        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        dateText.setText(selectedDate);
        monthNames = getResources().getStringArray(R.array.date_week);
        loadRecordDates();
        loadGpsInfo();
    }

    private void bindViews() {
        backButton = findViewById(R.id.title_back);

        videoListButton = findViewById(R.id.title_operation);
        // The title-bar action is made visible here and opens the day's video list in onClick.
        videoListButton.setVisibility(View.VISIBLE);
        titleView = findViewById(R.id.title_title);
        titleView.setText(getString(R.string.history_map));

        mapView = findViewById(R.id.map_view);

        filterLayout = findViewById(R.id.date_filter);
        dateText = findViewById(R.id.date);
    }

    private void bindListeners() {
        // media must already be set by initData before the GPS callback is registered on it.
        backButton.setOnClickListener(this);
        videoListButton.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        media.setGpsInfoCallBack(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i(TAG, "onMapReady: ");
        // The map is only stored and configured here; drawing waits for onMapLoaded.
        this.googleMap = googleMap;
        registerMapCallback();
        configureMap();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case VIDEO_LIST_REQ_CODE:
                if (RESULT_OK == resultCode) {
                    // The list returns a "date" extra and the map is reloaded for that day; the
                    // player returns no data after a delete, and the shown day is reloaded.
                    if (data != null) {
                        selectedDate = data.getStringExtra("date");
                        dateText.setText(selectedDate);
                    }
                    resetMapData();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                // Dismisses the popup before leaving, so it is not left attached to a finishing
                // activity.
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
                finish();
                break;
            case R.id.title_operation:
                Intent intent = new Intent(this, LocalVideoActivity.class);
                // The list receives the shown day and may send a different one back through
                // onActivityResult.
                intent.putExtra("date", selectedDate);
                startActivityForResult(intent, VIDEO_LIST_REQ_CODE);
                break;
            case R.id.date_filter:
                if (filterPopup == null) {
                    // The popup is a shared instance, so it is re-initialised with this activity,
                    // its handler and the current day list on every open.
                    filterPopup = CalendarPopupWindow.getInstance();
                }
                filterPopup.init(monthNames, this, filterLayout, handler, recordDates);
                filterPopup.show();
                // The popup opens on the day currently shown, parsed back from the label.
                Date date = DisplayUtils.parseDate(dateText.getText().toString());
                int index = filterPopup.getDateIndex(date);
                filterPopup.setCurrentDate(date, index);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_map);
        setTransparentStatusBar(R.color.red);
        ActivityStack.getInstance().addActivity(this);

        logger = Logger.getLogger("LocalVideoMapActivity");

        // Views are bound before initData, which writes dateText, and initMapView needs mapView
        // from bindViews.
        bindViews();
        initData();
        initMapView(savedInstanceState);
        bindListeners();
        logger.info("LocalVideoMapActivity---onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clustered items are cleared and the shared popup is released along with the map
        // view.
        mapView.onDestroy();
        if (clusterManager != null) {
            clusterManager.clearItems();
        }
        if (filterPopup != null) {
            filterPopup.release();
        }
    }

    @Override
    public void onGpsInfoFile(long requestId, GpsInfoFile[] gpsInfoFiles, int type, int err) {
        // Replies to any request other than the latest are dropped entirely.
        if (gpsRequestId == requestId) {
            if (gpsInfoFiles != null && gpsInfoFiles.length > 0) {
                for (int i = 0; i < gpsInfoFiles.length; i++) {
                    GpsInfoFile gpsInfoFile = gpsInfoFiles[i];
                    String latitude = gpsInfoFile.getUcLatitude();
                    String longitude = gpsInfoFile.getUcLongitude();
                    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                        if (coordinateConverter == null) {
                            // The converter instance is created once, but only the static
                            // isAMapDataAvailable is called on it.
                            coordinateConverter = new CoordinateConverter(this);
                        }
                        // Points inside AMap's coverage area are converted before display
                        boolean isOffset = CoordinateConverter.isAMapDataAvailable(Double.valueOf(latitude), Double.valueOf(longitude));
                        if (isOffset) {
                            // offsetCoordinates takes longitude then latitude, and its result is
                            // read as [longitude, latitude].
                            double[] offsetCoordinate = CoordinateTransform.offsetCoordinates(Double.valueOf(longitude), Double.valueOf(latitude));
                            gpsInfoFile.setUcLatitude(DisplayUtils.formatNumber("#.000000", offsetCoordinate[1]));
                            gpsInfoFile.setUcLongitude(DisplayUtils.formatNumber("#.000000", offsetCoordinate[0]));
                        } else {
                            // Points outside that area keep their values but are still rewritten
                            // to six decimals, so findEventId can compare every entry the same
                            // way.
                            gpsInfoFile.setUcLatitude(DisplayUtils.formatNumber("#.000000", Double.parseDouble(latitude)));
                            gpsInfoFile.setUcLongitude(DisplayUtils.formatNumber("#.000000", Double.parseDouble(longitude)));
                        }
                        // The GpsInfoFile itself is changed in place, so later readers see the
                        // converted strings.
                        validGpsFiles.add(gpsInfoFile);
                    } else {
                        logger.info("ucLatitude->: " + latitude + "->ucLongitude: " + longitude);
                    }
                }

                // Adds the whole valid list; gpsFiles was emptied by resetMapData, or is still
                // empty before the first request. If every entry lacked coordinates, the flag is
                // still set and nothing is drawn.
                gpsFiles.addAll(validGpsFiles);
                isGpsInfoLoaded = true;
                handler.sendEmptyMessage(MSG_GPS_FILES_LOADED);
            } else {
                // With no points for the day, the camera moves to the device's last known position
                // and no drawing pass starts.
                locateDevice();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView has to receive the activity's lifecycle calls to run properly, which is why
        // pause, resume, save and destroy are all forwarded.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {
        Log.i(TAG, "onMapLoaded: ");
        isMapLoaded = true;
        // Whichever of this message and the GPS message arrives second does the drawing.
        handler.sendEmptyMessage(MSG_MAP_LOADED);
    }

    public void locateDevice() {
        LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                if (task.isSuccessful()) {
                    Location location = task.getResult();
                    // getLastLocation can succeed with no location; the camera then stays put, as
                    // it does when the map is not ready yet.
                    if (location != null) {
                        Log.i(TAG, "onComplete--lat: " + location.getLatitude() + "---lon: " + location.getLongitude());
                        if (googleMap != null) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17.0F));
                        }
                    }
                } else {
                    Log.i(TAG, "onComplete: location fail");
                    logger.info("onComplete: location fail");
                }
            }
        });
    }

    @Override
    public boolean onClusterItemClick(GoogleMarkerItem googleMarkerItem) {
        openVideoAt(googleMarkerItem);
        // Returning true marks the click as handled, so the cluster library's default marker
        // handling does not also run.
        return true;
    }
}
