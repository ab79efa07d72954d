/*
 * Shows one device's cloud-recorded GPS points for one day on a Google map, as clustered markers
 * joined by a red line, and opens cloud playback for a tapped marker. Two asynchronous sources
 * feed the drawing. The GPS list callback fills gpsFiles and filteredGpsFiles and sets gpsLoaded,
 * while map loading sets mapLoaded; the handler draws only once both are true. Picking a day in
 * the calendar popup, picking another device, or returning from the list or playback screens all
 * go through resetAndReload, which clears the map and the lists before asking for fresh GPS data.
 * A separate calendar request fills calendarDates, the days the date popup is given. Request ids
 * make callbacks from superseded requests be ignored.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.CoordinateConverter;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.adapter.BaseAdapter;
import com.selvavan.escort.avs.adapter.DeviceAdapter;
import com.selvavan.escort.avs.bean.CachBean;
import com.selvavan.escort.avs.bean.DevInfoBean;
import com.selvavan.escort.avs.bean.GoogleMarkerItem;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.CalendarPopupWindow;
import com.selvavan.escort.avs.utils.CoordinateTransform;
import com.selvavan.escort.avs.utils.DateUtils;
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
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.CalendarInfo;
import com.taltavik.rvs.streamer.bean.CidInfo;
import com.taltavik.rvs.streamer.bean.GpsInfoFile;
import com.taltavik.rvs.streamer.callback.CloudCalendarCallBack;
import com.taltavik.rvs.streamer.callback.GpsInfoFileCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CloudVideoMapActivity extends BaseActivity implements GpsInfoFileCallBack, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, ClusterManager.OnClusterItemClickListener<GoogleMarkerItem>, BaseAdapter.DeviceSelectListener<DevInfoBean>, CloudCalendarCallBack {
    private static final String TAG = "CloudVideoMapActivity";

    private ImageView backButton;
    private TextView listButton;
    /**
     * Every converted point of the current day, in arrival order. Tap lookups and playback use
     * this full list; duplicates are removed only from filteredGpsFiles.
     */
    private List<GpsInfoFile> gpsFiles = new ArrayList<>();
    private Media media;
    private TextView titleText;
    private MapView mapView;
    private GoogleMap googleMap;
    private LinearLayout dateLayout;
    private TextView dateText;
    private String currentDate;
    private String[] monthNames;

    /**
     * Device whose recordings are shown; read from the intent and replaced when another device is
     * picked in the device popup.
     */
    private long cid;

    private boolean gpsLoaded;
    private boolean mapLoaded;
    private boolean showEdit;
    private CalendarPopupWindow datePopup;
    private Streamer streamer;
    /**
     * Ids of the latest GPS and calendar requests. Callbacks carrying any other id are ignored, so
     * a slow answer for an earlier day or device cannot fill the current lists.
     */
    private long gpsRequestId;
    private long calendarRequestId;

    /**
     * Holds the same objects as gpsFiles; the draw step thins it to one entry per rounded position
     * before markers are built.
     */
    private List<GpsInfoFile> filteredGpsFiles = new ArrayList<>();
    private LatLngBounds.Builder boundsBuilder;
    private ClusterManager<GoogleMarkerItem> clusterManager;
    /**
     * Keys of positions already met during one draw; cleared at the start of each draw.
     */
    private List<String> seenPositionKeys = new ArrayList<>();
    /**
     * Filled during a draw and emptied only by resetAndReload, so they describe the points
     * currently on the map.
     */
    private List<LatLng> polylinePoints = new ArrayList<>();
    private List<GoogleMarkerItem> markerItems = new ArrayList<>();

    private ImageView deviceListButton;
    private DeviceAdapter deviceAdapter;
    private CoordinateConverter coordinateConverter;
    private RelativeLayout toolbarLayout;
    private int statusBarHeight;
    /**
     * Index of the device whose cid equals the streamer's own CID; that entry is swapped to the
     * front of the device list.
     */
    private int selectedIndex;

    /**
     * Latest pending camera fit, kept so resetAndReload can cancel it before bounds from old
     * markers move the camera.
     */
    private FitBoundsTask fitTask;

    /**
     * Created on the main thread, so messages are handled there. Message 100 carries in obj the
     * Date picked in the calendar popup, which receives this handler in onClick; 1000 and 1001
     * signal GPS data and map load.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 100) {
                Date tempDate = (Date) msg.obj;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                // The picked day is stored as yyyyMMdd for requests and shown as yyyy-MM-dd, then
                // the points for that day are reloaded.
                CloudVideoMapActivity.this.currentDate = simpleDateFormat.format(tempDate);
                dateText.setText(DateUtils.convertDateFormat(CloudVideoMapActivity.this.currentDate, "yyyyMMdd", "yyyy-MM-dd"));
                resetAndReload();

            } else if (what == 1000 || what == 1001) {
                Log.i(TAG, "handleMessage---isGetGpsInfo: " + gpsLoaded + "---isMapLoad: " + mapLoaded);
                // Message 1000 comes from the GPS callback and message 1001 from map load. Only
                // the second of the two to arrive passes this check and draws the markers; when
                // both arrived before either was handled, the one still queued is dropped.
                if (gpsLoaded && mapLoaded) {
                    removeMessages(1000);
                    removeMessages(1001);
                    seenPositionKeys.clear();
                    // Walks backwards so that removing index i does not shift entries not yet
                    // visited; for each key the highest index is kept. For example, if indexes 3
                    // and 1 share a key, index 3 is seen first and kept, and index 1 is removed.
                    for (int i = filteredGpsFiles.size() - 1; i > -1; i--) {
                        GpsInfoFile gpsInfoFile = filteredGpsFiles.get(i);
                        double doubleLatitude = Double.parseDouble(gpsInfoFile.getUcLatitude());
                        double doubleLongitude = Double.parseDouble(gpsInfoFile.getUcLongitude());
                        // The key is the latitude and longitude, each formatted with "#.0000" and
                        // concatenated. Points that format alike to four decimals count as one
                        // position, even though the stored strings keep six decimals.
                        String latLonKey = DisplayUtils.formatNumber("#.0000", doubleLatitude)
                                + DisplayUtils.formatNumber("#.0000", doubleLongitude);

                        if (seenPositionKeys.contains(latLonKey)) {
                            // 已经处理过的经纬度，过滤掉
                            filteredGpsFiles.remove(i);
                        } else {
                            // 未处理过的经纬度
                            seenPositionKeys.add(latLonKey);
                        }
                    }
                    // A new manager is made on every draw. resetAndReload releases the previous
                    // one through clearItems().
                    clusterManager = new ClusterManager<GoogleMarkerItem>(CloudVideoMapActivity.this, googleMap);
                    clusterManager.setAnimation(true);
                    // Registering the manager as camera-idle and marker-click listener lets it
                    // re-cluster as the camera moves and route marker taps to onClusterItemClick.
                    googleMap.setOnCameraIdleListener(clusterManager);
                    googleMap.setOnMarkerClickListener(clusterManager);
                    clusterManager.setOnClusterItemClickListener(CloudVideoMapActivity.this);
                    for (GpsInfoFile gpsInfo : filteredGpsFiles) {
                        String latitudeStr = gpsInfo.getUcLatitude();
                        String longitudeStr = gpsInfo.getUcLongitude();
                        if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {
                            GoogleMarkerItem markerItem = new GoogleMarkerItem(Double.parseDouble(latitudeStr), Double.parseDouble(longitudeStr));
                            markerItems.add(markerItem);
                        }
                    }
                    // markerItems was emptied by resetAndReload before this day's request, so it
                    // holds only the current points.
                    clusterManager.addItems(markerItems);

                    boundsBuilder = new LatLngBounds.Builder();
                    // Bounds span every marker, and the line joins them in filteredGpsFiles order.
                    for (GoogleMarkerItem item : markerItems) {
                        LatLng latLng = item.getPosition();
                        // 添加点到 LatLngBounds.Builder
                        boundsBuilder.include(latLng);
                        polylinePoints.add(latLng);
                    }
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.addAll(polylinePoints);
                    polylineOptions.width(8.0f); // 设置线宽
                    polylineOptions.color(Color.RED); // 设置线的颜色
                    // The polyline is added to the map directly rather than through the cluster
                    // manager, so only googleMap.clear() in resetAndReload removes it.
                    googleMap.addPolyline(polylineOptions);

                    // A new task object is stored on each draw, so removeCallbacks in
                    // resetAndReload always targets the one most recently posted.
                    fitTask = new FitBoundsTask();
                    CloudVideoMapActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 延迟调整视野，并可在重新加载时取消
                            handler.postDelayed(fitTask, 1000);
                        }
                    });
                }

            }
        }
    };

    /**
     * Moves the camera to the drawn points. A single marker is centred at zoom 17; several are
     * framed by their bounds with 250 px padding.
     */
    private class FitBoundsTask implements Runnable {
        @Override
        public void run() {
            if (markerItems.size() == 1) {
                GoogleMarkerItem googleMarkerItem = markerItems.get(0);
                LatLng position = googleMarkerItem.getPosition();
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(position.latitude, position.longitude), 17F));
            } else {
                // boundsBuilder stays null until the first draw, and a draw whose points all
                // lacked coordinates has no markers, so bounds are built only around markers.
                if (boundsBuilder != null && !markerItems.isEmpty()) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 250));
                }
            }
        }
    }

    /**
     * Days with recordings as yyyy-MM-dd strings, refilled by getCloudCalendarData and handed to
     * the date popup each time it opens.
     */
    private List<String> calendarDates = new ArrayList<>();
    /**
     * Device list built on the first popup open and reused afterwards.
     */
    private List<DevInfoBean> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_video_map);
        setTransparentStatusBar(R.color.gray_6);
        ActivityStack.getInstance().addActivity(this);
        // bindViews must run before readIntentExtras, which writes dateText. readIntentExtras
        // already starts the GPS request before setupMap, so GPS data may arrive before the map
        // loads; the two-flag check in the handler allows either order.
        bindViews();
        readIntentExtras();
        setupMap(savedInstanceState);
        initListeners();

        requestCloudCalendar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is used for both the list screen and playback, so a return from either
        // reloads the points and refreshes the calendar marks.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The list returns its day as yyyy-MM-dd; playback returns no data after a delete.
            String date = data == null ? null : data.getStringExtra("date");
            if (date != null) {
                dateText.setText(date);
                // Removing the dashes gives back the yyyyMMdd form used in requests.
                currentDate = date.replace("-", "");
            }
            resetAndReload();
            requestCloudCalendar();
        }
    }

    private void requestCloudCalendar() {
        // The callback is set again before each request; the answer reaches getCloudCalendarData
        // and is matched against calendarRequestId.
        media.setCloudCalendarCallBack(this);
        calendarRequestId = media.getCloudCalendarInfo(cid);
    }

    private void registerMapCallback() {
        // onMapLoaded runs once the map has rendered, which supplies the second condition for
        // drawing.
        googleMap.setOnMapLoadedCallback(CloudVideoMapActivity.this);
    }

    private void configureMap() {
        UiSettings settings = googleMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setCompassEnabled(true);
        settings.setMyLocationButtonEnabled(true);
        settings.setRotateGesturesEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Only the starting zoom; FitBoundsTask or locateCurrentPosition move the camera once data
        // has come in.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(17F));
        googleMap.setMyLocationEnabled(false);
    }


    private void setupMap(Bundle mapViewSavedInstanceState) {
        // MapView needs its onCreate forwarded before getMapAsync. The other lifecycle methods
        // below forward the rest.
        mapView.onCreate(mapViewSavedInstanceState);
        try {
            MapsInitializer.initialize(CloudVideoMapActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        Log.i(TAG, "setMap---errorCode: " + errorCode);

        if (errorCode == ConnectionResult.SUCCESS) {
            mapView.getMapAsync(this);
        } else {
            // Without Play services, onMapReady never runs, so mapLoaded stays false and no points
            // are drawn.
            GooglePlayServicesUtil.getErrorDialog(errorCode, this, 0).show();
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        // The GPS callback is set here, after readIntentExtras has already issued the first
        // request.
        media.setGpsInfoCallBack(this);
        media.setCloudCalendarCallBack(this);
        deviceListButton.setOnClickListener(this);
        streamer = Streamer.getStreamer();
    }

    private void readIntentExtras() {
        // CID defaults to 0 and isShowEdit to true when absent. showEdit is only forwarded to the
        // list screen.
        cid = getIntent().getLongExtra("CID", 0);
        showEdit = getIntent().getBooleanExtra("isShowEdit", true);
        media = Streamer.getStreamer().getMedia();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // The screen starts on today, in yyyyMMdd form.
        currentDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        dateText.setText(DateUtils.convertDateFormat(currentDate, simpleDateFormat.toPattern(), "yyyy-MM-dd"));
        monthNames = getResources().getStringArray(R.array.calendar_date);

        requestGpsInfo();
    }

    private void bindViews() {
        backButton = findViewById(R.id.backButton);
        listButton = findViewById(R.id.listButton);
        listButton.setVisibility(View.VISIBLE);
        titleText = findViewById(R.id.titleText);
        titleText.setText(getString(R.string.cloud_record));
        mapView = findViewById(R.id.map_view);
        dateLayout = findViewById(R.id.dateLayout);
        dateText = findViewById(R.id.dateText);
        deviceListButton = findViewById(R.id.deviceListButton);
        deviceListButton.setVisibility(View.VISIBLE);
        toolbarLayout = findViewById(R.id.toolbarLayout);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.backButton:
                if(datePopup != null){
                    datePopup.dismiss();
                }
                finish();
                break;
            case R.id.listButton:
                // Opens the list for the same device and day. Its result comes back to
                // onActivityResult with code 100.
                Intent intent = new Intent(CloudVideoMapActivity.this, CloudVideActivity.class);
                intent.putExtra("CID", cid);
                intent.putExtra("date", currentDate);
                intent.putExtra("isShowEdit", showEdit);
                startActivityForResult(intent, 100);
                break;
            case R.id.dateLayout:
                if (datePopup == null) {
                    datePopup = CalendarPopupWindow.getInstance();
                }
                // The popup is re-initialised on every open so that it gets the latest
                // calendarDates and month names.
                datePopup.init(monthNames, CloudVideoMapActivity.this, dateLayout, handler, calendarDates);
                datePopup.show();
                // The shown text is yyyy-MM-dd; parsing it back lets the popup open on the day
                // currently displayed.
                Date currentDate = DisplayUtils.parseDate(dateText.getText().toString());
                int index = datePopup.getDateIndex(currentDate);
                datePopup.setCurrentDate(currentDate, index);
                break;
            case R.id.deviceListButton:
                showDevicePopup();
                break;
        }
    }

    private void showDevicePopup() {
        // statusBarHeight is used only on KitKat or later when the device has a navigation bar;
        // otherwise it stays 0 in the x offset below.
        statusBarHeight = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean hasNavBar = DisplayUtils.hasNavigationBar(this);
            if(hasNavBar){
                statusBarHeight = DisplayUtils.getStatusBarHeight(this);
            }
        }
        int navBarHeight = DisplayUtils.getNavigationBarHeight(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.device_list_layout, null);
        PopupWindow popupWindow = new PopupWindow(contentView, DisplayUtils.dpToPx(this, 156f), DisplayUtils.dpToPx(this, 96f));
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        deviceAdapter = new DeviceAdapter(this);
        deviceAdapter.setDeviceSelectListener(this);
        recyclerView.setAdapter(deviceAdapter);
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        deviceListButton.getLocationOnScreen(location);
        // Worked example: on a 1080 px wide screen at 3 px per dp with no navigation bar, x = 540
        // − 0 − 234 − 180 = 126 px and y = 234 px plus the navigation bar height.
        popupWindow.showAtLocation(toolbarLayout, Gravity.TOP, DisplayUtils.getScreenWidth(this) / 2 - statusBarHeight / 2
                - DisplayUtils.dpToPx(this, 156f) / 2 - DisplayUtils.dpToPx(this, 60f), DisplayUtils.dpToPx(this, 78f) + navBarHeight);
        // A new adapter is made for every popup, so refreshDevices must always fill it, either
        // from the cache or by loading.
        refreshDevices();
    }

    private void refreshDevices() {
        // If loading finds no devices, the cache stays empty and the next popup open tries again.
        if(devices.size() == 0){
            loadDevices();
        }else{
            deviceAdapter.setDevices(devices);
        }
    }

    private void loadDevices() {
        CidInfo[] cidInfoList = streamer.getCidList();
        if(cidInfoList != null && cidInfoList.length > 0){
            buildDevInfoList(cidInfoList);
            for (int i = 0; i < devices.size(); i++) {
                DevInfoBean devInfoBean = devices.get(i);
                long p2pId = devInfoBean.getCidInfo().cid;
                // Tracks which entry belongs to the own CID. If none matches, selectedIndex keeps
                // its previous value, which is 0 at first, and the swap below then changes nothing
                // on the first load.
                long ownCid = Long.parseLong(Streamer.getStreamer().getCID());
                if(p2pId == ownCid){
                    selectedIndex = i;
                }
                // The selection mark follows the device currently shown (this.cid), which may
                // differ from the own device moved to the front.
                if(devInfoBean.getCidInfo().cid == this.cid){
                    devInfoBean.setSelect(true);
                }else{
                    devInfoBean.setSelect(false);
                }
            }
            // 将本机cid对应的设备放在第一个显示
            Collections.swap(devices, selectedIndex, 0);
            deviceAdapter.setDevices(devices);
        }
    }

    private void buildDevInfoList(CidInfo[] infos) {
        for (int i = 0; i < infos.length; i++) {
            CidInfo cidInfo = infos[i];
            // Only devices with at least one package id are added. Slots whose charge info lookup
            // returns null stay null in the array.
            int[] packageIds = RvsInternal.getRvsInternalInstance().getChargeFlag2(cidInfo.cid);
            DevInfoBean devInfoBean = new DevInfoBean();
            if (packageIds.length > 0) {
                ChargeInfo[] chargeInfoArray = new ChargeInfo[packageIds.length];
                for (int j = 0; j < packageIds.length; j++) {
                    ChargeInfo info = RvsInternal.getRvsInternalInstance().getChargeInfoByPackageId(cidInfo.cid, packageIds[j]);
                    if (info != null) {
                        chargeInfoArray[j] = info;
                    }
                }
                devInfoBean.setChargeInfoArray(chargeInfoArray);
                devInfoBean.setCidInfo(cidInfo);
                devInfoBean.setPackageIdArray(packageIds);
                devices.add(devInfoBean);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases the items of the last cluster manager made by a draw.
        if(clusterManager != null){
            clusterManager.clearItems();
        }
        if(datePopup != null){
            datePopup.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i(TAG, "onMapReady: ");
        // Stored for the draw and fit steps. resetAndReload and locateCurrentPosition check it for
        // null because it is set asynchronously.
        this.googleMap = googleMap;
        registerMapCallback();
        configureMap();
    }

    @Override
    public void onMapLoaded() {
        // mapLoaded is never reset, so after the first load each later GPS answer triggers a
        // redraw by itself.
        mapLoaded = true;
        handler.sendEmptyMessage(1001);
    }

    private void requestGpsInfo() {
        // Uses cid and currentDate as they are at call time. The returned id replaces the previous
        // one, so any answer to an earlier request is ignored.
        gpsRequestId = media.getCloudGpsInfoList(cid, 0, currentDate, 2, 1);
    }

    @Override
    public void onGpsInfoFile(long requestId, GpsInfoFile[] infos, int type, int result) {
        if(gpsRequestId == requestId){
            if(infos != null && infos.length > 0){
                for (int i = 0; i < infos.length; i++) {
                    GpsInfoFile gpsInfoFile = infos[i];
                    String latitudeStr = gpsInfoFile.getUcLatitude();
                    String longitudeStr = gpsInfoFile.getUcLongitude();
                    // Points missing either coordinate are dropped entirely, so every stored entry
                    // has both strings.
                    if(!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)){
                        if(coordinateConverter == null){
                            coordinateConverter = new CoordinateConverter(this);
                        }
                        // The static AMap check decides whether the point gets the offset
                        // transform. offsetCoordinates takes longitude first and returns longitude
                        // at index 0 and latitude at index 1.
                        boolean isAble = CoordinateConverter.isAMapDataAvailable(Double.valueOf(latitudeStr), Double.valueOf(longitudeStr));
                        if(isAble){
                            // GPS坐标 转 Google地图坐标
                            double[] gpsPosition = CoordinateTransform.offsetCoordinates(Double.valueOf(longitudeStr), Double.valueOf(latitudeStr));
                            gpsInfoFile.setUcLatitude(DisplayUtils.formatNumber("#.000000", gpsPosition[1]));
                            gpsInfoFile.setUcLongitude(DisplayUtils.formatNumber("#.000000", gpsPosition[0]));
                        }else{
                            // Other points are only reformatted. Either way the stored strings
                            // have six decimals, which findEventId relies on when it compares them
                            // as text.
                            gpsInfoFile.setUcLatitude(DisplayUtils.formatNumber("#.000000", Double.parseDouble(latitudeStr)));
                            gpsInfoFile.setUcLongitude(DisplayUtils.formatNumber("#.000000", Double.parseDouble(longitudeStr)));
                        }
                        gpsFiles.add(gpsInfoFile);
                    }
                }
                // Set even when every point lacked coordinates; the draw then adds no markers.
                gpsLoaded = true;

                // Both lists share the same objects; the draw's duplicate removal affects
                // filteredGpsFiles only.
                filteredGpsFiles.addAll(gpsFiles);
                handler.sendEmptyMessage(1000);
            }else{
                // With no points for the day, gpsLoaded stays false and nothing is drawn; the
                // camera moves to the last known location instead.
                locateCurrentPosition();
            }
        }
    }

    @Override
    public boolean onClusterItemClick(GoogleMarkerItem googleMarkerItem) {
        openPlayback(googleMarkerItem);
        // Returning true consumes the tap, so the default marker behaviour does not run as well.
        return true;
    }

    private void openPlayback(GoogleMarkerItem googleMarkerItem) {
        // The whole day's points, duplicates included, are placed in the CachBean singleton before
        // playback starts.
        CachBean.getInstance().setInfoFiles(gpsFiles);
        LatLng position = googleMarkerItem.getPosition();
        double lat = position.latitude;
        double lon = position.longitude;
        // May be null when no stored point matches the marker position.
        String eventId = findEventId(lat, lon);
        Bundle bundle = new Bundle();
        bundle.putDouble("Lon", lon);
        bundle.putDouble("Lat", lat);
        bundle.putString("currentDate", currentDate);
        bundle.putString("eventId", eventId);
        Intent intent = new Intent(CloudVideoMapActivity.this, PlayCloudVideoActivity.class);
        intent.putExtra("isFromMap", true);
        intent.putExtra("CID", cid);
        intent.putExtra("GpsPointBundle", bundle);
        startActivityForResult(intent, 100);
    }

    private String findEventId(double lat, double lon) {
        // The marker position is formatted with the same "#.000000" pattern onGpsInfoFile applied
        // to the stored strings, so matching is textual. The first match in arrival order wins;
        // null is returned if there is none.
        String latStr = DisplayUtils.formatNumber("#.000000", lat);
        String lonStr = DisplayUtils.formatNumber("#.000000", lon);
        for (int i = 0; i < gpsFiles.size(); i++) {
            GpsInfoFile gpsInfoFile = gpsFiles.get(i);
            String latitude = gpsInfoFile.getUcLatitude();
            String longitude = gpsInfoFile.getUcLongitude();
            if (latitude.equals(latStr) && longitude.equals(lonStr)) {
                return gpsInfoFile.getAucEventId();
            }
        }
        return null;
    }

    @Override
    public void onItemClick(DevInfoBean devInfoBean, int position) {
        // Marks only the entry at the tapped adapter position as selected.
        for (int i = 0; i < devices.size(); i++) {
            DevInfoBean bean = devices.get(i);
            if (i == position) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
        }
        deviceAdapter.notifyDataChanged();
        // Switching devices keeps the same date and reloads the GPS data and the calendar marks
        // for the new device.
        cid = devInfoBean.getCidInfo().cid;
        resetAndReload();
        requestCloudCalendar();
    }

    private void resetAndReload() {
        if(fitTask != null){
            // Stops a pending fit from moving the camera to bounds built from the markers about to
            // be removed.
            handler.removeCallbacks(fitTask);
        }
        // gpsLoaded is cleared so the next draw waits for the new data; mapLoaded is left as it
        // is.
        gpsLoaded = false;
        if(googleMap != null){
            // Removes all markers and the polyline added by the previous draw.
            googleMap.clear();
        }
        gpsFiles.clear();
        filteredGpsFiles.clear();
        markerItems.clear();
        polylinePoints.clear();
        if(clusterManager != null){
            clusterManager.clearItems();
        }
        // The lists are emptied before the new request because onGpsInfoFile appends to them.
        requestGpsInfo();
    }

    @Override
    public void getCloudCalendarData(long requestId, CalendarInfo[] infos, int typeFlag, int startDate) {
        if(calendarRequestId == requestId){
            // Cleared before filling, so an empty answer also removes the previous device's or
            // period's marks.
            calendarDates.clear();
            if(infos != null && infos.length > 0) {
                if(infos != null && infos.length > 0){
                    for (int i = 0; i < infos.length; i++) {
                        int flag = infos[i].getFlag();
                        // Only days with a non-zero flag are marked. The eight-character yyyyMMdd
                        // value is cut into yyyy-MM-dd to match the popup's format, and repeated
                        // days are skipped.
                        if(flag != 0){
                            String date = infos[i].getAucDate().substring(0, 4) + "-" + infos[i].getAucDate().substring(4, 6) + "-" + infos[i].getAucDate().substring(6, 8);
                            if(!calendarDates.contains(date)){
                                calendarDates.add(date);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 定位当前位置
     */
    public void locateCurrentPosition() {
        // The last known location may be null, in which case the camera stays where it is. The
        // listener is bound to this activity, so it is removed when the activity stops.
        Task<Location> task = LocationServices.getFusedLocationProviderClient(this).getLastLocation();
        task.addOnCompleteListener(this, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                if (task.isSuccessful()) {
                    Location location = task.getResult();
                    if (location != null) {
                        Log.i(TAG, "onComplete--lat: " + location.getLatitude() + "---lon: " + location.getLongitude());
                        if(googleMap != null){
                            // Uses zoom 17, the same level FitBoundsTask uses for a single marker.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17F));
                        }
                    }
                } else {
                    Log.i(TAG, "onComplete: location fail");
                }
            }
        });
    }
}
