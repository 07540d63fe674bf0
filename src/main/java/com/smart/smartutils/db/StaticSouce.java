/*
 * Holds shared string keys and numeric settings that other classes look up through these fields,
 * so every sender and receiver of a key reads the same literal. Most string values equal their
 * field names, but some do not: some carry a dotted prefix, and some drop or add a word. Code
 * should therefore use the field and never retype the name. The two durations are milliseconds
 * computed in int arithmetic and then widened to long. Three days is 3 × 86,400,000 = 259,200,000
 * and one day is 86,400,000, both below the int limit of 2,147,483,647. A period above about 24
 * days would need a long literal such as 1000L.
 */
package com.smart.smartutils.db;

/**
 * Declares only static members and no instance state, so everything is reached through the class
 * name.
 */
public class StaticSouce {
    /**
     * 低电量提醒开关
     */
    public final static String LOW_POWER_KEY = "LOW_POWER_KEY";
    /**
     * Key with no Javadoc whose text equals its name. Renaming the field keeps the stored text the
     * same. Editing the literal breaks matching with anything saved or compared under the old
     * text.
     */
    public final static String USER_OPERATOR_APP = "USER_OPERATOR_APP";
    /**
     * 低电量提醒阈值
     */
    public final static int LOW_POWER_THRESHOLD = 30;
    /**
     * 低电量提醒持续时间
     */
    public static final long LOW_POWER_CONTINUE_TIME = 3 * 24 * 60 * 60 * 1000;
    /**
     * 在该时间范围内多久提醒一次
     */
    public static final long REMIND_INTERVAL_TIME = 1 * 24 * 60 * 60 * 1000;
    /**
     * 最后一次提醒的时间
     */
    public final static String LAST_REMIND_KEY = "LAST_REMIND_KEY";

    /**
     * 没有数据
     */
    public final static String NO_DATA = "NO_DATA";
    /**
     * 紫外线
     */

    public final static String DATA_UV = "DATA_UV";
    /**
     * 总计数
     */
    public final static String ALL_COUNT = "ALL_COUNT";
    /**
     * 当前计数
     */
    public final static String CURRENT_COUNT = "CURRENT_COUNT";
    /**
     * 开始发数据
     */
    public final static String SEND_TIME_TO_BEGIN = "SEND_TIME_TO_BEGIN";
    /**
     * 时间戳
     */
    public final static String TIME = "TIME";
    /**
     * 发数据
     */
    public final static String SEND_TIME = "SEND_TIME";
    /**
     * 低电量提示
     */
    public final static String LOW_POWER_REMIND = "LOW_POWER_REMIND";
    /**
     * 久坐提醒
     */
    public final static String SEDENTARY_REMIND = "SEDENTARY_REMIND";
    /**
     * 一次数据交互结束
     */
    public static final String SUCC_ONE_TIMING = "SUCC_ONE_TIMING";
    /**
     * 获取数据超时
     */
    public static final String GET_DATA_OUT_TIME = "GET_DATA_OUT_TIME";
    /**
     * 是否为当前时间的数据
     */
    public static final String IS_CURRENT_DATA = "IS_CURRENT_DATA";
    /**
     * 结束页面
     */
    public static final String FINISH_ACTIVITY = "FINISH_ACTIVITY";
    /**
     * 更新一天的步数
     */
    public static final String UPDATE_ONE_DAY_STEP = "UPDATE_ONE_DAY_STEP";
    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.obteto.action.PACKAGE_NAME";
    /**
     * 运动更新
     */
    public final static String BLE_UPDATE_SPORT = "BLE_UPDATE_SPORT";
    /**
     * 步数
     */
    public final static String BLE_PUT_NEW_STEPS = "BLE_PUT_NEW_STEPS";
    /**
     * 数据
     */
    public final static String BLE_DATA = "BLE_DATA";
    /*
     *运动数据更新
     */
    public final static String UPDATE_SPORT_DATA = "UPDATE_SPORT_DATA";
    /**
     * 步数
     */
    public final static String CURRENT_STEP = "CURRENT_STEP";
    /**
     * 重新加载主页
     */
    public static final String RECREATE_MAINACTIVITY = "RECREATE_MAINACTIVITY";
    /**
     * 挂断电话
     */
    public static final String BLE_END_CALL_ACTION = "END_CALL_ACTION";


    /**
     * Key whose text equals its name. The OTA keys below are plain strings, so this class fixes no
     * order among the steps they name.
     */
    public static final String BLE_GET_FW_VERSION = "BLE_GET_FW_VERSION";
    /**
     * 检查OTA文件
     */
    public static final String BLE_OTA_CHECK_FILE_ACTION = "BLE_OTA_CHECK_FILE_ACTION";
    /**
     * 请求OTA升级
     */
    public static final String BLE_OTA_UPDATE_ACTION = "BLE_OTA_UPDATE_ACTION";

    /**
     * 可更新
     */
    public static final String BLE_OTA_CAN_UPDATE_ACTION = "BLE_OTA_CAN_UPDATE_ACTION";

    /**
     * Paired with BLE_OTA_CAN_UPDATE_ACTION above but with a different value, so a receiver
     * comparing exact text can tell the two apart.
     */
    public static final String BLE_OTA_CAN_UPDATE_WURAO = "BLE_OTA_CAN_UPDATE_WURAO";
    /**
     * 重新更新
     */
    public static final String BLE_OTA_RE_UPDATE_ACTION = "BLE_OTA_RE_UPDATE_ACTION";
    /**
     * 申请bin 文件标志
     */
    public static final String BLE_OTA_ASK_BIN_FLAG_ACTION = "BLE_OTA_ASK_BIN_FLAG_ACTION";
    /**
     * 申请bin 文件标志 index
     */
    public static final String BLE_OTA_ASK_BIN_FLAG_INDEX_ACTION = "BLE_OTA_ASK_BIN_FLAG_INDEX_ACTION";
    /**
     * 申请bin 文件长度
     */
    public static final String BLE_OTA_ASK_BIN_LENGHT_ACTION = "BLE_OTA_ASK_BIN_LENGHT_ACTION";
    /**
     * 告诉ble下载bin成功
     */
    public static final String BLE_OTA_BIN_DOWN_SUCCEE_ACTION = "BLE_OTA_BIN_DOWN_SUCCEE_ACTION";
    /**
     * 申请下一个offset
     */
    public static final String BLE_OTA_SEND_NEXT_OFFSET_ACTION = "BLE_OTA_SEND_NEXT_OFFSET_ACTION";

    /**
     * Differs from BLE_OTA_SEND_NEXT_OFFSET_ACTION above only in its last word. Using one field
     * where the other was meant still compiles but matches nothing.
     */
    public static final String BLE_OTA_SEND_NEXT_OFFSET_DATA = "BLE_OTA_SEND_NEXT_OFFSET_DATA";

    /**
     * 通知ota结束
     */
    public static final String BLE_OTA_ASK_UPDATE_SUCCEE = "BLE_OTA_ASK_UPDATE_SUCCEE";
    /**
     * 重启ble成功
     */
    public static final String BLE_OTA_RESTART_BLE_SUCCEE = "BLE_OTA_RESTART_BLE_SUCCEE";
    /**
     * 上传失败
     */
    public static final String BLE_UPLOAD_FAIL_ACTION = "BLE_UPLOAD_FAIL_ACTION";
    /**
     * 上传成功
     */
    public static final String BLE_UPLOAD_SUCCEE_ACTION = "BLE_UPLOAD_SUCCEE_ACTION";

    /**
     * 拍照
     */
    public static final String BLE_TAKE_PHOTO_ACTION = "TAKE_PHOTO_ACTION";
    /**
     * Its value equals its name, unlike BLE_TAKE_PHOTO_ACTION and BLE_END_CALL_ACTION, whose
     * values drop the BLE_ prefix. Text built from a field name is not a reliable substitute for
     * the field.
     */
    public static final String BLE_TYPE_FINISH_ACTION = "BLE_TYPE_FINISH_ACTION";

    /**
     * notification
     */
    public static final String NOTIFICATION_CHANGEED = "com.obteto.action.NOTIFICATION_CHANGEED";

    /**
     * notification
     */
    public static final String NOTIFICATION_CHANGEED_REMOVED = "com.obteto.action.NOTIFICATION_CHANGEED_REMOVED";
    /**
     * sms
     */
    public static final String SMS_NEW_IN_ACTION = "com.obteto.action.SMS_NEW_IN_ACTION";

    /**
     * 授权结果
     */

    public static final String AUTHORIZATION_SUCCESS = "AUTHORIZATION_SUCCESS";
    /**
     * Counterpart of AUTHORIZATION_SUCCESS, whose Javadoc covers both results. The two values
     * differ, so a receiver can branch on the exact text.
     */
    public static final String AUTHORIZATION_FAILURE = "AUTHORIZATION_FAILURE";

    /**
     * Undocumented key whose text equals its name.
     */
    public static final String ADD_NEW_DEVICE = "ADD_NEW_DEVICE";
    /**
     * 黑名单的更新标志
     */
    public static final String BLACK_LIST_UPDATE_ACTION = "BLACK_LIST_UPDATE_ACTION";


    /**
     * 其他事件
     */
    public static final String BLE_ALARM_EVENT_UPDATE_ACTION = "BLE_ALARM_EVENT_UPDATE_ACTION";
    /**
     * The value adds a SMART_ prefix that the field name lacks, and the next field does the same.
     * A string assembled from either name would not equal its value.
     */
    public static final String BLE_MCU_ALARM_EVENT_ACTION = "SMART_BLE_MCU_ALARM_EVENT_ACTION";
    public static final String BLE_FIND_DEVICE_ACTION = "SMART_BLE_FIND_DEVICE_ACTION";
    /**
     * 开始数据
     */
    public static final String BLE_START_DATA = "BLE_START_DATA";

    /**
     * 请求电量
     */
    public static final String BLE_GET_POWER = "BLE_GET_POWER";

    /**
     * SN的前14个字符
     */
    public static final String BLE_SN_PER_14 = "BLE_SN_PER_14";
    /**
     * SN的最后6个字符
     */
    public static final String BLE_SN_NEX_6 = "BLE_SN_NEX_6";
    /**
     * 事件提醒开始
     */
    public final static String EVENT_NOTIFLY_ACTION = "EVENT_NOTIFLY_ACTION";
    /**
     * 事件提醒移除
     */
    public final static String EVENT_NOTIFLY_ACTION_REMOVED = "EVENT_NOTIFLY_ACTION_REMOVED";
    /**
     * 事件提醒ID号
     */
    public final static int EVENT_PLAN_ID = 999;
    /**
     * 空数据
     */
    public final static int TYPE_NONE = 0;
    /**
     * 睡眠
     */
    public final static int TYPE_SLEEP = 1;
    /**
     * 步数
     */
    public final static int TYPE_STEP = 2;
    /**
     * 数据
     */
    public final static int TYPE_DATA = 3;
    /**
     * mcu时间
     */
    public final static String MCU_TIME = "MCU_TIME";
    /**
     * 通知
     */
    public static String NOTIFICATION_SEND = "NOTIFICATION_SEND";
    /**
     * 数据发送
     */
    public static String DATA_SEND = "DATA_SEND";


    /**
     * 设备广播信息
     */
    public static String EQUIPMENT_BROADCAST_INFORMATION1 = "06FF5030303031";

    /**
     * Listed out of numeric order, with INFORMATION3 and 4 ahead of 2 and no INFORMATION5. Each
     * value in this run is 14 characters starting 06FF5030, so position in the source carries no
     * meaning. Like every field from NOTIFICATION_SEND on, these are not final, and an assignment
     * anywhere changes what later readers get.
     */
    public static String EQUIPMENT_BROADCAST_INFORMATION3 = "06FF5030303033";

    public static String EQUIPMENT_BROADCAST_INFORMATION4 = "06FF5030303034";

    public static String EQUIPMENT_BROADCAST_INFORMATION2 = "06FF5030303032";

    public static String EQUIPMENT_BROADCAST_INFORMATION6 = "06FF5030303036";

    public static String EQUIPMENT_BROADCAST_INFORMATION7 = "06FF5030303037";

    public static String EQUIPMENT_BROADCAST_INFORMATION8 = "06FF5030303038";

    public static String EQUIPMENT_BROADCAST_INFORMATION9 = "06FF5030303039";

    /**
     * From here on, the last two characters no longer separate entries. INFORMATION1 and
     * INFORMATION11 both end in 31, so the whole 14-character value has to be compared.
     */
    public static String EQUIPMENT_BROADCAST_INFORMATION10 = "06FF5030303130";

    public static String EQUIPMENT_BROADCAST_INFORMATION11 = "06FF5030303131";

    public static String EQUIPMENT_BROADCAST_INFORMATION12 = "06FF5030303132";

    public static String EQUIPMENT_BROADCAST_INFORMATION13 = "06FF5030303133";

    public static String EQUIPMENT_BROADCAST_INFORMATION14 = "06FF5030303134";

    public static String EQUIPMENT_BROADCAST_INFORMATION15 = "06FF5030303135";

    /**
     * Numbering jumps from 15 to 18 and then to 27. The skipped numbers have no field in this
     * class.
     */
    public static String EQUIPMENT_BROADCAST_INFORMATION18 = "06FF5030303138";

    public static String EQUIPMENT_BROADCAST_INFORMATION27 = "06FF5030303237";

    public static String EQUIPMENT_BROADCAST_INFORMATION28 = "06FF5030303238";

    public static String EQUIPMENT_BROADCAST_INFORMATION29 = "06FF5030303239";

    public static String EQUIPMENT_BROADCAST_INFORMATION30 = "06FF5030303330";

    public static String EQUIPMENT_BROADCAST_INFORMATION31 = "06FF5030303331";

    public static String EQUIPMENT_BROADCAST_INFORMATION32 = "06FF5030303332";

    public static String EQUIPMENT_BROADCAST_INFORMATION33 = "06FF5030303333";

    public static String EQUIPMENT_BROADCAST_INFORMATION34 = "06FF5030303334";

    public static String EQUIPMENT_BROADCAST_INFORMATION35 = "06FF5030303335";

    public static String EQUIPMENT_BROADCAST_INFORMATION36 = "06FF5030303336";

    public static String EQUIPMENT_BROADCAST_INFORMATION37 = "06FF5030303337";

    public static String EQUIPMENT_BROADCAST_INFORMATION53 = "06FF5030303533";

    /**
     * Starts the four-digit group. These values keep the 06FF start and the 14-character length,
     * but their eighth character is 1 to 7, C or K instead of the 0 used by the group above.
     */
    public static String EQUIPMENT_BROADCAST_INFORMATION1003 = "06FF5031303033";

    public static String EQUIPMENT_BROADCAST_INFORMATION3005 = "06FF5033303035";

    public static String EQUIPMENT_BROADCAST_INFORMATION5005 = "06FF5035303035";

    public static String EQUIPMENT_BROADCAST_INFORMATION6005 = "06FF5036303035";

    public static String EQUIPMENT_BROADCAST_INFORMATION5006 = "06FF5035303036";

    public static String EQUIPMENT_BROADCAST_INFORMATION3006 = "06FF5033303036";

    /**
     * Placed after 3006 although its number is smaller. No two values that start with 06FF are
     * equal, so an exact-value lookup finds at most one field.
     */
    public static String EQUIPMENT_BROADCAST_INFORMATION1000 = "06FF5031303030";

    public static String EQUIPMENT_BROADCAST_INFORMATION2001 = "06FF5032303031";

    public static String EQUIPMENT_BROADCAST_INFORMATION3000 = "06FF5033303030";

    public static String EQUIPMENT_BROADCAST_INFORMATION4000 = "06FF5034303030";

    public static String EQUIPMENT_BROADCAST_INFORMATION5001 = "06FF5035303031";

    public static String EQUIPMENT_BROADCAST_INFORMATION6001 = "06FF5036303031";

    public static String EQUIPMENT_BROADCAST_INFORMATION1005 = "06FF5031303035";

    public static String EQUIPMENT_BROADCAST_INFORMATION4005 = "06FF5034303035";

    public static String EQUIPMENT_BROADCAST_INFORMATION4001 = "06FF5034303031";

    public static String EQUIPMENT_BROADCAST_INFORMATION2005 = "06FF5032303035";

    public static String EQUIPMENT_BROADCAST_INFORMATION2006 = "06FF5032303036";

    public static String EQUIPMENT_BROADCAST_INFORMATION3003 = "06FF5033303033";

    public static String EQUIPMENT_BROADCAST_INFORMATION3009 = "06FF5033303039";

    public static String EQUIPMENT_BROADCAST_INFORMATION300B = "06FF5033303066";

    public static String EQUIPMENT_BROADCAST_INFORMATION4004 = "06FF5034303034";

    public static String EQUIPMENT_BROADCAST_INFORMATION5003 = "06FF5035303033";

    public static String EQUIPMENT_BROADCAST_INFORMATION6004 = "06FF5036303034";

    public static String EQUIPMENT_BROADCAST_INFORMATION7003 = "06FF5037303033";

    public static String EQUIPMENT_BROADCAST_INFORMATION7004 = "06FF5037303034";

    /**
     * Letter-named entries C003, C004 and K003 keep the same 06FF start and length as the numeric
     * ones.
     */
    public static String EQUIPMENT_BROADCAST_INFORMATIONC003 = "06FF5043303033";

    public static String EQUIPMENT_BROADCAST_INFORMATIONC004 = "06FF5043303034";

    public static String EQUIPMENT_BROADCAST_INFORMATIONK003 = "06FF504B303033";

    /**
     * Unlike every entry above, this value has 12 characters and no leading 06. It can equal no
     * 14-character string, only be a substring of one.
     */
    public static String EQUIPMENT_BROADCAST_INFORMATIONP2007 = "FF5032303037";

    /**
     * Same 12-character shape as P2007 and differs from it only in the final character.
     */
    public static String EQUIPMENT_BROADCAST_INFORMATIONP2008 = "FF5032303038";

    /**
     * Plain keys placed among the device values. NOTIFY and CLEAR_DATA each equal their own names.
     */
    public static String NOTIFY = "NOTIFY";

    public static String CLEAR_DATA = "CLEAR_DATA";

    /**
     * Shorter still, at 10 characters, with neither 06 nor FF at the front. P1006 on the next line
     * differs from it only in the final character.
     */
    public static String EQUIPMENT_BROADCAST_INFORMATIONP1005 = "5031303535";
    public static String EQUIPMENT_BROADCAST_INFORMATIONP1006 = "5031303536";

}
