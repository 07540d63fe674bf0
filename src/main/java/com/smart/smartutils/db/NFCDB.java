/*
 * Keeps contact cards as a JSON array stored through UserDefaults. Each change reads the whole
 * array, edits it in memory, and writes it back through toSaveNFCDB. Each contact is a JSONObject
 * keyed by the constants below, with the birthday stored as epoch milliseconds. The readers turn
 * these objects back into NFCObject, which can render itself as vCard 3.0 text. Indexes are
 * positions in the stored array, so a delete moves every later contact down by one.
 */
package com.smart.smartutils.db;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import com.smart.smartutils.untils.SimpleDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NFC 数据本地存储
 * 使用Json进行存储
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class NFCDB {

    /**
     * These keys are shared by addNFC, updateNFC, getNFC and getNfcList. If one is renamed,
     * contacts already stored under the old key can no longer be read.
     */
    public static final String ADDRESS = "ADDRESS";
    public static final String NAME = "NAME";
    public static final String COMPANY = "COMPANY";
    public static final String TEL = "TEL";
    public static final String WEB = "WEB";
    public static final String BIRTHER = "BIRTHER";


    /**
     * 新增联系人
     */
    @SuppressLint("NewApi")
    public void addNFC(NFCObject nfcItem) {

        try {
            JSONArray nfcArrays = UserDefaults.getUserDefault().getNfcList();
            // Stored data that is null or prints as an empty string starts a fresh array, so the
            // first contact added lands at index 0.
            if (nfcArrays == null || nfcArrays.toString().equals("")) {
                nfcArrays = new JSONArray();
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(NAME, nfcItem.getName());
            jsonObject.put(COMPANY, nfcItem.getCompany());
            jsonObject.put(ADDRESS, nfcItem.getAddress());
            jsonObject.put(TEL, nfcItem.getTel());
            jsonObject.put(WEB, nfcItem.getWeb());
            // The birthday is stored as milliseconds. A null birthday date throws
            // NullPointerException here, which the JSONException catch does not handle.
            jsonObject.put(BIRTHER, nfcItem.getBirtherDate().getTime());
            nfcArrays.put(jsonObject);

            toSaveNFCDB(nfcArrays);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 修改联系人
     */
    public void updateNFC(int index, NFCObject nfcItem) {
        try {
            JSONArray nfcArrays = UserDefaults.getUserDefault().getNfcList();
            // Unlike addNFC, there is no fallback for missing data here. An index outside the
            // array makes get throw JSONException, which is caught, so nothing is saved.
            JSONObject jsonObject = (JSONObject) nfcArrays.get(index);
            // The object is edited in place inside nfcArrays, so saving that array keeps the
            // change without inserting the object again.
            jsonObject.put(NAME, nfcItem.getName());
            jsonObject.put(COMPANY, nfcItem.getCompany());
            jsonObject.put(ADDRESS, nfcItem.getAddress());
            jsonObject.put(TEL, nfcItem.getTel());
            jsonObject.put(WEB, nfcItem.getWeb());
            jsonObject.put(BIRTHER, nfcItem.getBirtherDate().getTime());

            toSaveNFCDB(nfcArrays);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取nfc联系人
     */
    public NFCObject getNFC(int index) {
        JSONArray nfcArrays = UserDefaults.getUserDefault().getNfcList();
        JSONObject jsonObject;
        NFCObject nfcItem = null;
        try {
            // A bad index or a missing key throws JSONException, which is caught, and the method
            // returns null. Callers must handle a null contact.
            jsonObject = (JSONObject) nfcArrays.get(index);
            Calendar date = Calendar.getInstance();
            // The stored milliseconds are turned back into a Date through a Calendar set to that
            // instant.
            date.setTimeInMillis(jsonObject.getLong(BIRTHER));

            nfcItem = new NFCObject(jsonObject.getString(NAME), jsonObject.getString(COMPANY), jsonObject.getString(ADDRESS),
                    jsonObject.getString(TEL), jsonObject.getString(WEB), date.getTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nfcItem;

    }

    /**
     * 删除NFC 联系人
     */
    public void deleteNFC(int index) {
        JSONArray nfcArrays = UserDefaults.getUserDefault().getNfcList();
        if (nfcArrays == null || nfcArrays.toString().equals("")) {
            nfcArrays = new JSONArray();
        }

        // An index past the end leaves the array as it was, but the array is still saved.
        // JSONArray.remove needs API 19, which is why the class targets KITKAT.
        if (index < nfcArrays.length()) {
            nfcArrays.remove(index);
        }


        toSaveNFCDB(nfcArrays);

    }

    private void toSaveNFCDB(JSONArray nfcArrays) {
        // Entries that are not JSON objects are dropped while the array is copied. For example,
        // [contact, 5, contact] is saved as [contact, contact].
        List<JSONObject> dataList = getNfcDBList(nfcArrays);
        JSONArray array = new JSONArray(dataList);
        UserDefaults.getUserDefault().saveNfcList(array);
    }

    private List<JSONObject> getNfcDBList(JSONArray nfcArrays) {
        List<JSONObject> dataList = new ArrayList<>();

        for (int k = 0; k < nfcArrays.length(); k++) {
            try {
                dataList.add(nfcArrays.getJSONObject(k));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }


    /**
     * 获取nfc 好友列表集合
     */
    public List<NFCObject> getNfcList() {
        JSONArray jsonArray = UserDefaults.getUserDefault().getNfcList();
        List<NFCObject> nfcObjectList = new ArrayList<>();
        try {
            // The loop stops at the first entry that fails to parse. If entry 2 fails, only
            // contacts 0 and 1 are returned, and later ones are left out.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                long d = object.getLong(BIRTHER);
                Date date = new Date();
                date.setTime(d);
                NFCObject nfcObject = new NFCObject(object.getString(NAME), object.getString(COMPANY), object.getString(ADDRESS),
                        object.getString(TEL), object.getString(WEB), date);
                nfcObjectList.add(nfcObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nfcObjectList;
    }

    /**
     * 联系人
     */

    public static class NFCObject {

        private String name;// 姓名
        private String company;// 单位
        private String address;// 地址
        private String tel;// 手机
        private String web;// 网址
        private Date birtherDate;//出生日期

        /**
         * With the no-argument constructor private, code outside the class must build a contact
         * through the six-field constructor.
         */
        private NFCObject() {
        }

        public NFCObject(String name, String company, String address, String tel, String web, Date birther) {
            this.name = name;
            this.company = company;
            this.address = address;
            this.tel = tel;
            this.web = web;
            this.birtherDate = birther;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getWeb() {
            return web;
        }

        public void setWeb(String web) {
            this.web = web;
        }

        public Date getBirtherDate() {
            return birtherDate;
        }

        public void setBirtherDate(Date birtherDate) {
            this.birtherDate = birtherDate;
        }

        public String getNfcString() {
            // Builds vCard 3.0 text with one property per line. The address goes into the third
            // ADR component, the street part, and the other components stay empty. A null field
            // appears as the text "null", because StringBuilder appends null that way.
            StringBuilder builder = new StringBuilder("BEGIN:VCARD\nVERSION:3.0\n");
            builder.append("FN:").append(getName()).append("\n");
            builder.append("ORG:").append(getCompany()).append("\n");
            builder.append("ADR:;;").append(getAddress()).append(";;;;;\n");
            builder.append("TEL:").append(getTel()).append("\n");
            builder.append("URL:").append(getWeb()).append("\n");
            builder.append("BDAY:").append(SimpleDateUtils.getDateString(getBirtherDate())).append("\n");
            builder.append("END:VCARD");
            return builder.toString();
        }
    }

}
