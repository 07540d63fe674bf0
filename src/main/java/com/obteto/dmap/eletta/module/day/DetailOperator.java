/*
 * Turns a day's list of SleepTreeBean records into rows of a DetailAdapter list, one row per run
 * of consecutive records with the same mode, with mode 3 treated as mode 2. The view is inflated
 * once in the constructor with an empty adapter. Each refreshDetailData call rebuilds the rows and
 * sets a new adapter, or shows the no-data layout when the list is null or empty. For today's date
 * the last row's end is moved to the current time.
 */
package com.obteto.dmap.eletta.module.day;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.DetailAdapter;
import com.obteto.dmap.eletta.bean.DayDetailBean;
import com.obteto.dmap.eletta.bean.SleepTreeBean;
import com.smart.smartutils.untils.SimpleDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailOperator implements OperatorInterface {

    /**
     * Holds the two views shown in turn: the row list and the no-data layout.
     */
    class DetailViewHolder {
        private ListView mListView;
        private View mNoDataLayout;
    }

    private View mDecorView;
    private DetailViewHolder mDetailViewHolder=new DetailViewHolder();
    private List<DayDetailBean> mDetailBeans=new ArrayList<>();
    /**
     * Indices where the normalized mode differs from the previous record; each marks the first
     * record of a new run, and the list is cleared on every rebuild.
     */
    private List<Integer> mList=new ArrayList<>();
    private DetailAdapter mDetailAdapter;
    private Activity mActivity;

    public DetailOperator(Activity activity){
        initOption(activity);
    }

    private void initOption(Activity activity) {
        mDecorView = LayoutInflater.from(activity).inflate(R.layout.fragment_day_detail_layout, null);
        mActivity=activity;
        initViews();
        initListeners();
        initData();
    }

    private void initData() {
        initDetailData();
    }

    private void initListeners() {

    }

    private void initViews() {
        mDetailViewHolder.mListView= (ListView) mDecorView.findViewById(R.id.fragment_day_detail_listview);
        // Starts with the empty bean list and today's date, so the list shows no rows until
        // refreshDetailData runs.
        mDetailAdapter=new DetailAdapter(mActivity,mDetailBeans,new Date());

        mDetailViewHolder.mListView.setAdapter(mDetailAdapter);

        mDetailViewHolder.mNoDataLayout=mDecorView.findViewById(R.id.fragment_day_detail_no_data_layout);

    }


    @Override
    public View getDecorView() {
        return mDecorView;
    }

    private void initDetailData() {


    }




    public void refreshDetailData(List<SleepTreeBean> list,Date date) {

        createBeans(list, date);



    }

    /**
     * 根据数据构造beans
     * @param treeBeans 原始睡眠数据列表
     * @param date  日期
     */
    private void createBeans(List<SleepTreeBean> treeBeans, Date date) {

        List<DayDetailBean> detailBeans=new ArrayList<>();

        // On null or empty input only the no-data layout is shown; the list keeps its current
        // adapter.
        if(null!=treeBeans&&treeBeans.size()!=0){

            mDetailViewHolder.mNoDataLayout.setVisibility(View.INVISIBLE);

            mList.clear();


            //首先遍历一遍，找到采点格式有所发动的起始位置
            for (int i=0;i<treeBeans.size();i++){

                SleepTreeBean treeBean=treeBeans.get(i);
                if(i==0){

                    if(treeBean.getmMode()== 3){

                    }

                }else {

                    //模式3与模式2按同一种模式处理
                    int beforeCurrent=treeBeans.get(i-1).getmMode();
                    // Normalizing both neighbours means a switch between 2 and 3 is not a
                    // boundary, e.g. modes [1,1,2,3,1] give boundaries at indices 2 and 4.
                    if(beforeCurrent==3){
                        beforeCurrent=2;
                    }

                    int current=treeBean.getmMode();
                    if(current==3){
                        current=2;
                    }
                    if(current!=beforeCurrent){
                        mList.add(i);
                    }
                }
            }


            // With no boundary the whole list is one run.
            if(mList.isEmpty()){
                // A row's mode is 2 when its run starts with mode 1, and 1 for any other mode;
                // every row built below uses this mapping.
                detailBeans.add(new DayDetailBean(treeBeans.get(0).getmStartDate(),treeBeans.get(treeBeans.size()-1).getmEndDate(),
                        treeBeans.get(0).getmMode()==1?2:1));
            }
            int lastEndPosition=0;
            // Each boundary closes the run ending just before it: for boundaries [2,4] the rows
            // span records 0-1 and 2-3, with modes 2 and 1 in the example above.
            for (int i=0;i<mList.size();i++){
                int endPosition=mList.get(i);
                Date startDate=treeBeans.get(lastEndPosition).getmStartDate();
                Date endDate=treeBeans.get(endPosition-1).getmEndDate();
                int mode;
                if(treeBeans.get(lastEndPosition).getmMode()==1){
                    mode=2;
                }else{
                    mode=1;
                }

                DayDetailBean detailBean=new DayDetailBean(startDate,endDate,mode);
                detailBeans.add(detailBean);

                lastEndPosition=endPosition;


                // After the last boundary the remaining records, here only record 4, form the
                // final row, giving three rows in all.
                if(i==mList.size()-1){
                    Date lastStartDate = treeBeans.get(lastEndPosition).getmStartDate();
                    Date lastEndDate = treeBeans.get(treeBeans.size() - 1).getmEndDate();
                    int lastMode = 0;
                    if (treeBeans.get(lastEndPosition).getmMode() == 1) {
                        lastMode = 2;
                    } else {
                        lastMode = 1;
                    }

                    DayDetailBean dayDetailBean = new DayDetailBean(lastStartDate, lastEndDate, lastMode);
                    detailBeans.add(dayDetailBean);
                }

            }


            //检查一下数据的完整性
            createEmptyDate(detailBeans,date);

            // A new adapter is set rather than updating the old one, so the adapter also receives
            // the selected date.
            mDetailBeans=detailBeans;
            mDetailAdapter=new DetailAdapter(mActivity,mDetailBeans,date);
            mDetailViewHolder.mListView.setAdapter(mDetailAdapter);

        }else{
            mDetailViewHolder.mNoDataLayout.setVisibility(View.VISIBLE);
        }

    }

    private void createEmptyDate(List<DayDetailBean> detailBeans, Date date) {

        // Applies only when there is at least one row and compareDate reports the selected date
        // equal to today.
        if(!detailBeans.isEmpty()&&SimpleDateUtils.compareDate(date,new Date())==0){
            DayDetailBean last=detailBeans.get(detailBeans.size()-1);
            // Today's last run reaches to now, in a new row: the record's own end time stays.
            detailBeans.set(detailBeans.size()-1,new DayDetailBean(last.getmStartTime(),new Date(),last.getmMode()));
        }

    }


}
