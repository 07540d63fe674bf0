/*
 * Shows the time zones read from the time_zones.xml asset and returns the tapped one to the
 * caller. readxmlForSAX runs a SAXParser with a SAXHandler that collects TimezoneBean objects.
 * LvAdapter shows each bean's city next to a text that TimeZoneUtils derives from its zone id. A
 * tap puts the bean in an Intent under "bean", sets result code 200 and finishes.
 */
package com.obteto.dmap.eletta.module.play.timing;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.TimezoneBean;
import com.obteto.dmap.eletta.module.main.BaseBleServiceActivity;
import com.obteto.dmap.eletta.utils.SAXHandler;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.untils.TimeZoneUtils;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ChooseTimeZone extends BaseBleServiceActivity {
    private SmartToolbar mToolbar;
    private ArrayList<TimezoneBean> mTimeList;
    private ListView mListView;
    private LvAdapter mAdapter;

    private static final String TAG = "ChooseTimeZone";
    private BleService mBleService;
    /**
     * The result code the caller gets along with the chosen bean.
     */
    private static final int RESULT_CODE_TIME_ZONE = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosezone);
        initView();
    }

    @Override
    public void serviceConnected(BleService service) {
        // Only the first service is kept, and serviceDisconnected does not clear it.
        if (mBleService == null) {
            mBleService = service;
        }
    }

    @Override
    public void serviceDisconnected() {
    }

    private void initView() {
        mToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        mToolbar.setTittle(getString(R.string.play_choose_zone));
        DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, Locale.CHINA);
        mToolbar.addBackView(view);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.play_time_list_divider)));
        mListView.setDividerHeight(1);
        // If the asset can't be opened or parsed, the trace is printed and no adapter is set. The
        // list then shows no rows, so no click can index the missing mTimeList.
        try {
            mTimeList = readxmlForSAX();
            mAdapter = new LvAdapter();
            mListView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes mTimeList directly, which holds because the list has no header
                // views.
                TimezoneBean bean = mTimeList.get(position);
                Intent intent = new Intent(ChooseTimeZone.this,TimeAysncActivity.class);
                intent.putExtra("bean",bean);
                setResult(RESULT_CODE_TIME_ZONE,intent);
                finish();
            }
        });
    }

    /**
     * The stream is closed after parsing finishes, and the handler's collected beans are returned
     * in file order.
     */
    private ArrayList<TimezoneBean> readxmlForSAX() throws Exception {
        InputStream xmlInputStream = this.getAssets().open("time_zones.xml");
        SAXHandler saxHandler = new SAXHandler();
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        SAXParser saxParser = saxParserFactory.newSAXParser();
        saxParser.parse(xmlInputStream, saxHandler);
        xmlInputStream.close();
        return saxHandler.getTimes();
    }

    private class LvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The null check keeps the count at 0 before any list exists.
            return mTimeList == null ? 0 : mTimeList.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return placeholders, and the click handler reads mTimeList by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A ViewHolder is made only for a freshly inflated row. Recycled rows reuse the holder
            // from their tag and only get new text.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(ChooseTimeZone.this, R.layout.item_time_zone, null);
                holder.tvCity = (TextView) view.findViewById(R.id.item_city);
                holder.tvGtm = (TextView) view.findViewById(R.id.item_gtm);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            TimezoneBean bean = mTimeList.get(i);
            holder.tvCity.setText(bean.getCity());
            // java.util.TimeZone returns GMT for an id it does not recognize, so such a bean's row
            // shows GMT-based text.
            TimeZone tz = TimeZone.getTimeZone(bean.getId());
            holder.tvGtm.setText(TimeZoneUtils.getCurrentTimeZone(tz));
            return view;
        }
    }

    private static class ViewHolder{
        TextView tvCity;
        TextView tvGtm;
    }

}
