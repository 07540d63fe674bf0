/*
 * Lists the installed non-system apps, leaving out one fixed package name, as AppInfoBean entries
 * with label, package, version and icon. getSortInfoBeans splits such a list by a per-package
 * notify flag held in UserDefaults. Each group is opened by a header bean, and a group with no
 * apps is left out together with its header. The same list object is cleared and refilled.
 * clearAllInfoBeansStatus sets every package's flag to false before regrouping, so all apps end up
 * in the "not set" group.
 */
package com.obteto.dmap.eletta.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.AppInfoBean;
import com.smart.smartutils.db.UserDefaults;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 应用信息帮助类
 * PackageName : com.obteto.dmap.eletta.utils
 */

public class AppInfoUtil {

    private static final String FILTER_NAME = "smart.p0000";//过滤掉自己APP包名


    /**
     * 获取手机安装的非系统应用
     *
     * @param manager
     * @return
     */
    public static List<AppInfoBean> getAppInfoBeans(PackageManager manager) {
        List<AppInfoBean> appList = new ArrayList<AppInfoBean>(); //用来存储获取的应用信息数据
        // Flags 0 asks for no optional package details; only the basic fields read below are used.
        List<PackageInfo> packages = manager.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // FLAG_SYSTEM is a bit in the flags mask; apps with it set are skipped, and so is
            // FILTER_NAME.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !FILTER_NAME.equals(packageInfo.packageName)) {
                AppInfoBean appInfoBean = new AppInfoBean();
                appInfoBean.setmAppName(packageInfo.applicationInfo.loadLabel(manager).toString());
                appInfoBean.setmPakager(packageInfo.packageName); //获取应用包名，可用于卸载和启动应用
                appInfoBean.setmVersionName(packageInfo.versionName);
                appInfoBean.setmVersionCode(packageInfo.versionCode);
                appInfoBean.setmIcon(packageInfo.applicationInfo.loadIcon(manager));
                appList.add(appInfoBean);
            }

        }
        return appList;
    }


    /**
     * 改变已设置和未设置
     */
    public static List<AppInfoBean> getSortInfoBeans(Context context, List<AppInfoBean> list) {
        List<AppInfoBean> notifyApps = new ArrayList<>(); //已设置
        // Each group list starts with a header bean whose label comes from a string resource.
        notifyApps.add(new AppInfoBean(true, context.getString(R.string.play_notify), true));
        List<AppInfoBean> noNotifyApps = new ArrayList<>();//未设置
        noNotifyApps.add(new AppInfoBean(true, context.getString(R.string.play_no_notify)));
        for (int i = 0; i < list.size(); i++) {
            AppInfoBean bean = list.get(i);
            // Beans whose isEmpty is true are not added to either group, so the clear below drops
            // them from the result.
            if (!bean.isEmpty()) {
                // The flag defaults to false, so a package with no stored value goes into the "not
                // set" group.
                if (UserDefaults.getUserDefault().getNotiApp(bean.getmPakager(), false)) {
                    notifyApps.add(bean);
                } else {
                    noNotifyApps.add(bean);
                }
            }
        }
        //清除原有数据
        list.clear();
        // A size above 1 means at least one app besides the header.
        if (1 < notifyApps.size()) {
            list.addAll(notifyApps);
        }
        if (1 < noNotifyApps.size()) {
            list.addAll(noNotifyApps);
        }

        return list;
    }

    /**
     * 所有通知信息都不再提醒
     *
     * @param list
     * @return
     */
    public static List<AppInfoBean> clearAllInfoBeansStatus(Context context, List<AppInfoBean> list) {
        for (int i = 0; i < list.size(); i++) {
            AppInfoBean bean = list.get(i);
            if (!bean.isEmpty()) {
                // Saved per package name before regrouping; beans whose isEmpty is true are
                // skipped.
                UserDefaults.getUserDefault().setNotiApp(bean.getmPakager(), false);
            }
        }
        return getSortInfoBeans(context, list);
    }

}
