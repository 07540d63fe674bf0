/*
 * Syncs the watch's time and time zone from the phone. The phone-sync row reads the current
 * calendar time and sends it over BLE as both world time and watch time, then shows a dialog. The
 * auto-time toggle is saved in UserDefaults and reloaded on onResume; while it is on, the manual
 * zone row is disabled. A zone picked in ChooseTimeZone comes back as a TimezoneBean whose id goes
 * to updateWatchTime(String), which sends that zone's date, shows it and saves it as the last
 * zone. getLocation can also look up a zone id from coordinates through a web time-zone service
 * and feed it into the same method.
 */
package com.obteto.dmap.eletta.module.play.timing;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.TimezoneBean;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.module.play.watch.FunctionGuideActivity;
import com.obteto.dmap.eletta.utils.DialogUtil;
import com.obteto.dmap.eletta.view.SmartSwitchView;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.SimpleDateUtils;
import com.smart.smartutils.untils.TimeZoneUtils;
import com.smart.smartutils.version.VersionCompatV1;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class TimeAysncActivity extends BaseBleServiceActivity implements View.OnClickListener {
    private LinearLayout mAsyncphone;
    private LinearLayout mSwitchZone;
    private LinearLayout mTimeChoose;
    private SmartToolbar mToolbar;
    private DialogUtil mDialogUtil;
    private SmartSwitchView mSwitchView;
    /**
     * Mirrors the stored auto-time flag; loaded in onResume and flipped by the timezone switch
     * row.
     */
    private boolean mAsyncStatus;
    private ImageView mIvZone;
    private TextView mZoneChoose;
    private AlarmManager mTimeZoneManager;
    private static final String TAG = "TimeAysncActivity";
    /**
     * Used both as the request code for ChooseTimeZone and as the result code onActivityResult
     * expects back.
     */
    private static final int RESULT_CODE_TIME_ZONE = 200;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int RESULT_CODE_PERMISSION_OK = 300;
    private TextView mTimeZone;

    private BleService mBleService;
    private ImageView mIvHelp;
    private String mCurrentTimeZone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_async);
        initView();
        initListener();
    }


    private void initListener() {
        mAsyncphone.setOnClickListener(this);
        mTimeChoose.setOnClickListener(this);
        mSwitchZone.setOnClickListener(this);
        mIvHelp.setOnClickListener(this);
    }


    private void initView() {
        mTimeZoneManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        mToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        mAsyncphone = (LinearLayout) findViewById(R.id.item_async_phone);
        mSwitchZone = (LinearLayout) findViewById(R.id.item_async_timezone);
        mTimeChoose = (LinearLayout) findViewById(R.id.item_choose_timezone);
        mSwitchView = (SmartSwitchView) findViewById(R.id.item_switch);
        mIvZone = (ImageView) findViewById(R.id.iv_time_zone);
        mZoneChoose = (TextView) findViewById(R.id.text_choose);
        mTimeZone = (TextView) findViewById(R.id.tv_time_zone);

        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        mToolbar.setTittle(getString(R.string.play_time_async));
        mToolbar.addBackView(view);
        View right = View.inflate(this, R.layout.right_tip, null);
        mIvHelp = (ImageView) right.findViewById(R.id.img_help);
        mToolbar.addRightView(right);
        // The label is the zone's offset string from TimeZoneUtils followed by its display name.
        mCurrentTimeZone = TimeZoneUtils.getCurrentTimeZone(TimeZone.getDefault());
        mTimeZone.setText(mCurrentTimeZone + " " + TimeZone.getDefault().getDisplayName());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a value changed elsewhere is reflected here.
        mAsyncStatus = UserDefaults.getUserDefault().getCanAutoTime();
        mSwitchView.setCheck(mAsyncStatus);
        updateStatus(mAsyncStatus);
    }

    private void updateStatus(boolean isOpen) {
        mSwitchView.setCheck(isOpen);
        // While auto time is on, the choose-zone row is not clickable and is drawn in the
        // not-clickable colour; turning it off enables it again.
        mIvZone.setImageResource(isOpen ? R.drawable.icon_timeselect : R.drawable.icon_timeselect_common);
        mZoneChoose.setTextColor(isOpen ? getResources().getColor(R.color.clock_time_not_click_color) :
                getResources().getColor(R.color.play_text_color));
        mTimeChoose.setClickable(!isOpen);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_async_phone:
                updateWatchTime();
                // A new dialog is made per tap; its set_know_tv click comes back through onClick,
                // which dismisses the dialog stored here.
                mDialogUtil = new DialogUtil(this);
                mDialogUtil.show(R.layout.time_async_view, getString(R.string.time_async), R.id.dialog_title);
                mDialogUtil.findViewById(R.id.set_know_tv).setOnClickListener(this);
                break;
            case R.id.item_async_timezone:
                mAsyncStatus = !mAsyncStatus;
                // The new flag is persisted before the UI is updated, so onResume shows the same
                // state.
                UserDefaults.getUserDefault().setCanAutoTime(mAsyncStatus);
                updateStatus(mAsyncStatus);
                break;
            case R.id.item_choose_timezone:
                startActivityForResult(
                        new Intent(TimeAysncActivity.this, ChooseTimeZone.class),
                        RESULT_CODE_TIME_ZONE);
                break;
            case R.id.img_help:
                Intent intent = new Intent(this, FunctionGuideActivity.class);
                intent.putExtra("mode", "asyncmode");
                startActivity(intent);
                break;
            case R.id.set_know_tv:
                mDialogUtil.dismiss();
                break;
        }
    }

    private void updateWatchTime() {
        int hour;
        int min;
        int sec;

        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is 0–23. The same hour, minute and second go out twice: as world time with
        // today's date and as watch time.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        sec = calendar.get(Calendar.SECOND);
        VersionCompatV1.updateWorldTime(mBleService, SimpleDateUtils.getDate(), hour, min, sec);
        VersionCompatV1.updateWatchTime(mBleService, hour, min, sec);
    }


    @Override
    public void serviceConnected(BleService service) {
        // Only the first service is kept; serviceDisconnected clears it so a later connection is
        // stored again.
        if (mBleService == null) {
            mBleService = service;
        }
    }

    @Override
    public void serviceDisconnected() {
        mBleService = null;
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on resultCode, so ChooseTimeZone must finish with 200 and a parcelable "bean"
        // extra.
        if (resultCode == RESULT_CODE_TIME_ZONE) {


            TimezoneBean bean = data.getParcelableExtra("bean");
            updateWatchTime(bean.getId());

        }
    }

    private Calendar mCal;

    /**
     * Sends the new zone's current date with a time-of-day taken from mCal, or from the last saved
     * zone when one exists. The new zone's offset string is then saved as the last zone, so the
     * next pick uses its time.
     */
    private void updateWatchTime(String id) {
        TimeZone timeZone = TimeZone.getTimeZone(id);
        String gtm = TimeZoneUtils.getCurrentTimeZone(timeZone);

        // Calendar.getInstance fixes the time at creation, so the values read here are from the
        // moment of the first call.
        if (mCal == null) {
            mCal = Calendar.getInstance();
        }
        int hour = mCal.get(Calendar.HOUR_OF_DAY);
        int min = mCal.get(Calendar.MINUTE);
        int sec = mCal.get(Calendar.SECOND);
        String lastZone = UserDefaults.getUserDefault().getLastZone();
        if (!TextUtils.isEmpty(lastZone)) {
            Date lastDate = TimeZoneUtils.getZoneTime(lastZone);
            // These Date getters read the fields in the default time zone.
            hour = lastDate.getHours();
            min = lastDate.getMinutes();
            sec = lastDate.getSeconds();
        }

        Date date = TimeZoneUtils.getZoneTime(gtm);
        VersionCompatV1.updateWorldTime(mBleService, date, hour, min, sec);
        mTimeZone.setText(gtm + " " + timeZone.getDisplayName());
        // Stores the offset string rather than the zone id, since getZoneTime is called with that
        // string.
        UserDefaults.getUserDefault().setLastZone(gtm);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (RESULT_CODE_PERMISSION_OK == requestCode) {
            // When granted, the activity is recreated so it starts again with the permission; a
            // refusal or an empty result closes it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recreate();
            } else {
                finish();
            }
        }
    }

    private void getLocation(Location location) {
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // The lookup runs off the main thread because Android forbids network calls there. If the
        // response is null or lacks timezoneId, the exception is printed and nothing changes.
        new Thread() {
            @Override
            public void run() {
                String jsonFromNet = getJsonFromNet(latitude, longitude);
                try {
                    final JSONObject jsonObject = new JSONObject(jsonFromNet);
                    final String timezoneId = jsonObject.getString("timezoneId");
                    // updateWatchTime touches views, so it is posted back to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateWatchTime(timezoneId);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();


    }


    /**
     * Asks for fine accuracy with altitude, bearing and speed, allowing cost and high power use.
     */
    public static Criteria createFineCriteria() {
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        c.setAltitudeRequired(true);
        c.setBearingRequired(true);
        c.setSpeedRequired(true);
        c.setCostAllowed(true);
        c.setPowerRequirement(Criteria.POWER_HIGH);
        return c;
    }


    private String mBestProvider;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 地图接口
     */
    private String mapBaseUrl = "http://api.geonames.org/timezoneJSON?";

    /**
     * Appends the coordinates as query parameters; for example lat 1.5 and lng 2.0 give
     * "lat=1.5&lng=2.0" after the base URL.
     */
    private String getUrl(double lat, double lng) {
        StringBuffer sb = new StringBuffer();
        sb.append(mapBaseUrl);
        sb.append("lat=" + lat);
        sb.append("&lng=" + lng);
        sb.append("&username=YOUR_GEONAMES_USERNAME");
        return sb.toString();
    }

    /**
     * Returns the body only on HTTP 200; any other status or an exception yields null, which the
     * caller's JSON parsing then rejects.
     */
    public String getJsonFromNet(double lat, double lng) {
        String json = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(getUrl(lat, lng));
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setReadTimeout(30000);// 设置读取超时时间为30秒
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int len = 0;
                // Reads in 1024-byte chunks until read returns -1 at end of stream.
                while (true) {
                    len = is.read(buff);
                    if (len == -1) {
                        break;
                    }
                    bao.write(buff, 0, len);
                }
                // The bytes are decoded with the platform's default charset.
                json = new String(bao.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();// closes its stream and socket
            }
        }
        return json;
    }
}
