/*
 * Shows the user's name and avatar above a menu list, and each menu tag opens its own screen.
 * onCreateView inflates and wires the layout once and reuses that view on later calls. onResume
 * rebuilds the menu and reloads the avatar and name from UserDefaults each time the fragment is
 * shown. The target entry needs a BLE connection with discovered services, taken from
 * MainActivity; without one, a dialog offers to open the search screen, and its buttons come back
 * through onClick.
 */
package com.obteto.dmap.eletta.module.person;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.ItemAdapter;
import com.obteto.dmap.eletta.bean.ItemBean;
import com.obteto.dmap.eletta.module.main.MainActivity;
import com.obteto.dmap.eletta.module.person.ota.SystemSetActivity2;
import com.obteto.dmap.eletta.module.search.SearchActivity;
import com.obteto.dmap.eletta.utils.DialogUtil;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.version.VersionInit;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View mDecorView;
    private ImageView mAvatarImg;
    private ListView mListView;
    private List<ItemBean> mList = new ArrayList<ItemBean>();
    private ItemAdapter mItemAdapter;

    /**
     * Menu tags; onItemClick switches on the clicked ItemBean's tag rather than its position,
     * because the help row may be absent and another row takes a slot.
     */
    private static final int TARGET = 1;
    private static final int EQ_SETTING = 2;
    private static final int SYSTEM_SETTING = 3;
    private static final int HELP = 4;
    private static final int ABOUT_SYSTEM = 5;
    private DialogUtil mDialogUtil;
    private TextView mMyName;
    private static final int REQUEST_CODE = 1;
    private ViewGroup mRoundLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Caches the root view so later calls return the same views and listeners instead of
        // inflating again.
        if (mDecorView == null) {
            mDecorView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine_layout, null);
            initViews();
            initListeners();
            initToolbar();
            initData();
        }
        return mDecorView;
    }

    private void initToolbar() {
    }

    private void initViews() {
        mMyName = (TextView) mDecorView.findViewById(R.id.my_name);
        mListView = (ListView) mDecorView.findViewById(R.id.fragment_mine_listview);
        mRoundLayout = (ViewGroup) mDecorView.findViewById(R.id.fragment_mine_round_layout);
        mAvatarImg = (ImageView) mDecorView.findViewById(R.id.fragment_mine_round_img);
        mDialogUtil = new DialogUtil(getActivity());

    }

    private void initListeners() {
        mListView.setOnItemClickListener(this);
        mRoundLayout.setOnClickListener(this);
        mDecorView.findViewById(R.id.fragment_mine_message_layout).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemBean itemBean = mList.get(position);
        Intent intent = new Intent();
        switch (itemBean.getmTag()) {
            case TARGET:
                BleService bleService = getBleService();
                // A null service means the host is not MainActivity or has no service yet; both
                // cases show the connect prompt instead of opening the target screen.
                if(bleService == null || !bleService.isBleDiscoverServices()){
                    createDialog(getString(R.string.play_connect_to_tip),0);
                }else{
                    intent.setClass(getActivity(), TargetActivity.class);
                    startActivity(intent);
                }
                break;
            case EQ_SETTING:
                intent.setClass(getActivity(), EqSettingActivity.class);
                startActivity(intent);
                break;
            case SYSTEM_SETTING:
                intent.setClass(getActivity(), SystemSettingActivity.class);
                startActivity(intent);
                // Also broadcasts RECREATE_MAINACTIVITY so the main screen is rebuilt after system
                // settings are opened.
                setDayFragmentInit();
                break;
            case HELP:
                intent.setClass(getActivity(), HelpActivity2.class);
                startActivity(intent);
                break;
            case ABOUT_SYSTEM:
                intent.setClass(getActivity(), SystemSetActivity2.class);
                startActivity(intent);
                break;
        }
    }

    private void setDayFragmentInit() {
        // Receivers must register this exact action string to get the broadcast.
        Intent intent = new Intent("RECREATE_MAINACTIVITY");
        getActivity().sendBroadcast(intent);
    }

    private void createDialog(String contentTitle, int tag) {
        // Both buttons get the same tag and go to onClick, where confirm opens SearchActivity and
        // cancel only dismisses the dialog.
        mDialogUtil.show(R.layout.dialog_set, contentTitle, R.id.dialog_title);
        View cancelView = mDialogUtil.findViewById(R.id.set_dialog_cancel_tv);
        cancelView.setOnClickListener(this);
        cancelView.setTag(tag);
        View sureView = mDialogUtil.findViewById(R.id.set_dialog_confirm_tv);
        sureView.setOnClickListener(this);
        sureView.setTag(tag);
    }

    /**
     * Clears first because onResume calls this again; without the clear the rows would pile up on
     * every resume. A new adapter is set on each call.
     */
    private void initData() {
        mList.clear();
        mList.add(new ItemBean(R.drawable.icon_mubiao, R.string.mine_target, TARGET));
        mList.add(new ItemBean(R.drawable.icon_shebeishezhi, R.string.mine_setting, EQ_SETTING));
        mList.add(new ItemBean(R.drawable.iconxitongshezhi, R.string.mine_system_setting, SYSTEM_SETTING));
        mList.add(new ItemBean(true));
        // The help entry appears only when VersionInit reports the sleep version, which shifts the
        // positions of the rows after it.
        if (VersionInit.hasSleepVersion()) {
            mList.add(new ItemBean(R.drawable.icon_mine_help, R.string.mine_help, HELP));
        }
        mList.add(new ItemBean(R.drawable.icon_guanyuxitong, R.string.main_about_system, ABOUT_SYSTEM));

        mItemAdapter = new ItemAdapter(getActivity(), mList);
        mListView.setAdapter(mItemAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_dialog_cancel_tv:
                mDialogUtil.dismiss();
                break;
            case R.id.set_dialog_confirm_tv:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                mDialogUtil.dismiss();
                break;
            case R.id.fragment_mine_round_layout:
            // Tapping the avatar area or the message row opens the same profile screen.
            case R.id.fragment_mine_message_layout:
                intent = new Intent(getActivity(), PersonalMessageActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        showAvatar();
        String name = UserDefaults.getUserDefault().getWatchName();
        // A null name leaves the text already shown.
        if (name != null)
            mMyName.setText(name);
    }

    private void showAvatar() {
        String icon = UserDefaults.getUserDefault().getHeadImageUrl();
        // A non-empty stored image address is loaded as a URI; otherwise the default avatar
        // drawable is shown.
        if (!TextUtils.isEmpty(icon)) {
            mAvatarImg.setImageURI(Uri.parse(icon));
        } else {
            mAvatarImg.setImageResource(R.drawable.icon_touxiang);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for REQUEST_CODE with result code 200 updates the name, and a missing or
        // empty "name" extra leaves it unchanged.
        if (requestCode == REQUEST_CODE && resultCode == 200) {
            String name = data.getStringExtra("name");
            if (name != null && !name.equals("")){
                mMyName.setText(name);
            }
        }
    }

    /**
     * Returns null when the host activity is not a MainActivity, or when MainActivity returns
     * none.
     */
    private BleService getBleService() {
        BleService bleService = null;
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            bleService = activity.getmBleService();
        }
        return bleService;
    }
}
