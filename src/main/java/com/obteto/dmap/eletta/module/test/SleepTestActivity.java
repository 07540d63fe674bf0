/*
 * Lets a user enter rows describing their real sleep states, then uploads those rows together with
 * app-derived sleep segments and the watch's step and sensor records as one JSON document. On
 * creation it asks SleepDataComponent for today's sleep result, and onSuccessful turns that result
 * into mSleepStatus segments that initAppDataJsonArray reads later. Pressing send asks for a name,
 * validates the rows, then builds and posts the JSON on a background thread. The HTTP callback
 * forwards the outcome as a Message to handler, which shows a toast. If send happens before the
 * sleep result arrives, app_status holds only a zero placeholder.
 */
package com.obteto.dmap.eletta.module.test;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.SleepTreeBean;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.utils.DataCompatUtil;
import com.obteto.dmap.eletta.utils.ToastUtil;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.sleepdatacompent.ResultObserve;
import com.smart.sleepdatacompent.SleepDataComponent;
import com.smart.sleepdatacompent.bean.SleepResultData;
import com.smart.sleepdatacompent.bean.SleepTreeBeanCompat;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.ble.SenorData;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.OkHttpManager;
import com.smart.smartutils.untils.SimpleDateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepTestActivity extends BaseActivity implements View.OnClickListener, ResultObserve {

    /**
     * Rows shown in the list; the adapter is given this same list instance, so each change here
     * needs notifyDataSetChanged to appear on screen.
     */
    private List<RecyBean> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyAdapter mRecyAdapter;
    private SmartToolbar mSmartToolbar;
    private List<SleepTreeBean> mSleepTreeBeen = new ArrayList<>();
    /**
     * Start/end pairs built by dealData from the latest sleep result; empty until onSuccessful has
     * run.
     */
    private List<SleepStatus> mSleepStatus = new ArrayList<>();
    private SleepDataComponent mSleepDataComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_test);
        initToolbar();
        initViews();
        initListener();
        initData();
    }


    private void initToolbar() {
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        mSmartToolbar.setTittle("睡眠测试");
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.sleep_test_recyclerView);
        mRecyAdapter = new RecyAdapter(this, mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyAdapter);
        mSleepDataComponent = new SleepDataComponent();
        // The listener is registered before updateData so that the result callbacks reach this
        // activity.
        mSleepDataComponent.setResultListener(this);
        mSleepDataComponent.updateData(this,DataCompatUtil.adapterWatchBeanCompat(this,new Date()),new Date());
    }

    private void initListener() {
        findViewById(R.id.less).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
    }

    private void initData(){
        // Runs exactly once, giving the single empty row that the "less" button never removes.
        for (int i = 0; i < 1; i++) {
            mList.add(new RecyBean());
        }
        mRecyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.less:
                // Keeps at least one row: with one row left only a toast is shown.
                if (mList.size() > 1) {
                    mList.remove(mList.size() - 1);
                    mRecyAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "默认的有一条数据", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.add:
                // A new row is added only when every existing row is filled in, so at most one
                // incomplete row exists at a time.
                if (checkAdd()) {
                    mList.add(new RecyBean());
                    mRecyAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "上段数据未录入完整", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.send:
                // Validation does not happen here; it runs only after the name dialog is
                // confirmed.
                initDialog();
                break;
        }
    }

    private void checkAndSendData(){
        // Any incomplete row aborts the upload before the count check is reached.
        for (int i= 0;i < mList.size() ;i ++){
            if (mList.get(i).isEmpty()){
                Toast.makeText(this, "格式错误或者信息不完全", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // At least two rows are required; for example, two filled rows pass and lead to buildData.
        if (mList.size() < 2){
            Toast.makeText(this, "请填两条以上的信息", Toast.LENGTH_SHORT).show();
        }else {
            buildData();
        }
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SleepTestActivity.this, R.style.AppTheme);
        final EditText et = (EditText) getDialogContextView();
        // Pre-fills the stored name, or the nickname fallback from getUserName, and puts the
        // cursor after the last character.
        if (getUserName() != null){
            String text = getUserName();
            et.setText(text);
            et.setSelection(text.length());
        }
        builder.setTitle("请输入您的真实姓名")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(et)
                //确定按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = et.getText().toString();
                        // The name is saved before the rows are checked, so it is kept even when
                        // validation then rejects the upload.
                        setUserName(name);
                        checkAndSendData();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private View getDialogContextView() {
        return new EditText(this);
    }

    private boolean checkAdd() {
        for (RecyBean bean : mList) {
            if (bean.isEmpty()) {
                return false;
            }
        }
        return true;

    }

    private static final String URL = "https://upload.example:8080/service/user/data/upload";

    private void buildData() {
        // Runs on a new thread because the JSON is built from database queries and then posted
        // over the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray readJsonArray = new JSONArray();
                    JSONArray watchJsonArray = new JSONArray();
                    JSONArray appJsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    // A JSONException here is only logged; the object built so far is still
                    // posted.
                    try {
                        initReadJsonArray(readJsonArray);
                        initWatchDataJsonArray(watchJsonArray);
                        initAppDataJsonArray(appJsonArray);
                        jsonObject.put("name", getUserName());
                        jsonObject.put("phone_info", getMobilePhoneInfo());
                        jsonObject.put("watch_pro", UserDefaults.getUserDefault().getBroadcast_Information());
                        jsonObject.put("real_status", readJsonArray);
                        jsonObject.put("app_status", appJsonArray);
                        jsonObject.put("watch_data", watchJsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.w("ARZE199", "run---------->" + jsonObject.toString());
                    // A system property can swap in another host and port; when it is unset the
                    // URL stays unchanged.
                    String url = URL.replace("upload.example:8080", System.getProperty("eletta.upload.host", "upload.example:8080"));
                    OkHttpManager.post(url, jsonObject.toString(), callBack);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failure before any response arrives is reported with a null response,
                    // which handler shows as a server error instead of an HTTP code.
                    callBack.onFailed(null);
                    Log.w("ARZE199", "run----------> error");
                }
            }
        }).start();
    }

    private void setUserName(String userName){
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Writes only when no name is stored or the stored one differs; commit writes
        // synchronously.
        if (sp.getString("name",null) == null || !sp.getString("name",null).equals(userName)){
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("name",userName);
            editor.commit();
        }
    }

    private String getUserName(){
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        // When no name has been saved yet, the account nickname is returned instead.
        return sp.getString("name",UserDefaults.getUserDefault().getNickName());
    }

    /**
     * Maps success to message code 1 and failure to code 0; both may be called from a background
     * thread.
     */
    private OkHttpManager.OkHttpCallBack callBack = new OkHttpManager.OkHttpCallBack() {
        @Override
        public void onSuccess(Response response) {
            sendMsgByHandler(response,1);
        }

        @Override
        public void onFailed(Response response) {
            sendMsgByHandler(response,0);
        }
    };

    /**
     * Created while the activity is constructed, so its messages are handled on that thread's
     * looper, which lets the toasts be shown from there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Response response = (Response) msg.obj;
            switch (msg.what) {
                case 0:
                    // Shows the HTTP status code when a response exists, otherwise the
                    // server-exception text.
                    ToastUtil.show(SleepTestActivity.this, "传输失败！" + (response != null ? response.code(): "服务器异常"));
                    break;
                case 1:
                    ToastUtil.show(SleepTestActivity.this, "数据上传成功！");
                    break;
            }

        }
    };

    private void sendMsgByHandler(Response res,int code){
        Message msg = new Message();
        msg.obj = res;
        msg.what= code;
        handler.sendMessage(msg);
    }

    private String getMobilePhoneInfo() {
        return "手机型号：" + Build.MODEL + "，SDK:" + Build.VERSION.SDK_INT;
    }


    /**
     * One object per entered row, in list order; finish_time is always 0.
     */
    private void initReadJsonArray(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < mList.size(); i++) {
            RecyBean bean = mList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start_time", bean.getStartDateMills());
            jsonObject.put("finish_time", 0);
            jsonObject.put("status", bean.getActionNum());
            jsonArray.put(jsonObject);
        }
    }

    /**
     * A start and end time in milliseconds, as produced by dealData.
     */
    private class SleepStatus {
        public SleepStatus(long st, long et) {
            this.st = st;
            this.et = et;
        }

        long st;
        long et;

        public long getSt() {
            return st;
        }

        public void setSt(long st) {
            this.st = st;
        }

        public long getEt() {
            return et;
        }

        public void setEt(long et) {
            this.et = et;
        }
    }

    private void initAppDataJsonArray(JSONArray appJsonArray) throws JSONException {
        for (int i = 0; i < mSleepStatus.size(); i++) {
            SleepStatus status = mSleepStatus.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start_time", status.getSt());
            jsonObject.put("end_time", status.getEt());
            appJsonArray.put(jsonObject);
        }
        // Guarantees app_status is never an empty array: with no segments, one object with zero
        // start and end is added.
        if (mSleepStatus.size() == 0){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start_time",0);
            jsonObject.put("end_time",0);
            appJsonArray.put(jsonObject);
        }
    }

    private void initWatchDataJsonArray(JSONArray jsonArray) throws JSONException {
        List<WatchBean> list = new ArrayList<>();
        List<SenorData> senorDatas = new ArrayList<>();

        Date nowDate = new Date();
        // Both queries use the same date; records are taken for the stored device UUID, sensor
        // data by date alone.
        List<WatchBean> nowWatchBeans = SQLHelperManager.getInstance(this).queryOneDay(nowDate,UserDefaults.getUserDefault().getBeforeDeviceUUID());
        List<SenorData> nowSenorDatas = SQLHelperManager.getInstance(this).querySenorDataByDate(nowDate);

        // Moves the date back one day; Date handles month changes, so day 1 becomes the last day
        // of the previous month.
        nowDate.setDate(nowDate.getDate() - 1);
        List<WatchBean> yesterDayBeans = SQLHelperManager.getInstance(this).queryOneDay(nowDate,UserDefaults.getUserDefault().getBeforeDeviceUUID());
        List<SenorData> yesterDaySenorDatas = SQLHelperManager.getInstance(this).querySenorDataByDate(nowDate);
        // Records are ordered yesterday then today, while sensor data is ordered today then
        // yesterday.
        list.addAll(yesterDayBeans);
        list.addAll(nowWatchBeans);
        senorDatas.addAll(nowSenorDatas);
        senorDatas.addAll(yesterDaySenorDatas);

        // dealValue changes the WatchBean objects in place, so the sensor values written below are
        // those it attached.
        dealValue(list, senorDatas);

        Log.w("ARZE199", "run---->"+list.size());

        for (int i = 0; i < list.size(); i++) {
            WatchBean watchBean = list.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", String.valueOf(watchBean.getStep()));
            jsonObject.put("time", watchBean.getDateTime().getTime());
            jsonObject.put("status", watchBean.getDataType());
            // The sensor value is truncated to an int when written.
            jsonObject.put("g_sensor", (int) watchBean.getSenor());
            jsonArray.put(jsonObject);
        }
    }

    // Attaches to each watch record the sensor values recorded within the five units before it
    private void dealValue(List<WatchBean> list, List<SenorData> senorDatas) {
        for (WatchBean watchBean : list) {
            // sd is the record's time moved back by five minutes, and distances to sensor dates
            // are measured from it.
            Date sd = changeTheDate(watchBean.getDateTime());
            for (SenorData data : senorDatas) {
                int t = SimpleDateUtils.getDateDistance(sd,data.getmDate());
                // Every entry with t from 0 to 4 overwrites the previous match, so with matches at
                // t 1 and 3 the bean keeps the values of the later entry in list order; t 5 stops
                // the scan for this record, and other values are skipped.
                if (t >= 0 && t < 5){
                    watchBean.setSenor(data.getmX(), data.getmY(), data.getmZ());
                }else if (t == 5){
                    break;
                }
            }
        }
    }

    private Date changeTheDate(Date preDate) {
        // Works on a clone so the record's own date is not changed; setMinutes rolls over, so
        // 10:02 becomes 9:57.
        Date date = (Date) preDate.clone();
        date.setMinutes(date.getMinutes() - 5);
        return date;
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onSuccessful(List list) {
        // Only the first element is used, and it is cast to SleepResultData.
        if (list != null && list.size() > 0){
            SleepResultData sleepResultData = (SleepResultData) list.get(0);
            List<SleepTreeBeanCompat> compats = sleepResultData.getmTreeBeen();
            List<SleepTreeBean> been = DataCompatUtil.adapterSleepTree(compats);
            // Replaces any earlier result rather than appending to it.
            mSleepTreeBeen.clear();
            mSleepTreeBeen.addAll(been);
            dealData(been);
        }
    }

    /**
     *将异常清醒数据转化为存储格式
     * @param been
     */
    private void dealData(List<SleepTreeBean> been){
        // Cleared first so each result rebuilds the segments from scratch; an empty list leaves no
        // segments.
        mSleepStatus.clear();
        // st starts at the first bean's start time; et is set only when a segment closes.
        long st = 0;long et;
        for (int i = 0 ;i < been.size() ;i++){
            SleepTreeBean treeBean = been.get(i);
            if (i == 0) st = treeBean.getmStartDate().getTime();

            // A segment closes at each bean with mode 1 and at the last bean, and the next segment
            // starts at that end time. For example, beans 0–10 (mode 0), 10–20 (mode 1) and 20–30
            // (mode 0) give the segments 0–20 and 20–30.
            if (1 == treeBean.getmMode() || been.size() - 1 == i) {
               et =  treeBean.getmEndDate().getTime();
                SleepStatus sleepStatus = new SleepStatus(st,et);
                mSleepStatus.add(sleepStatus);
                st = et;
            }
        }
    }
}
