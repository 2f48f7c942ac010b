/*
 * Builds analytics event payloads for a game and hands them to AnalyticsHWSdk.onEvent, which
 * forwards them only after the SDK has finished initialising. Each public static method copies
 * fields from a plain info object into a fresh HashMap under a fixed event id and label, turning
 * booleans into 0/1. Most info objects capture the shared UserInfo instance when they are built,
 * so updateUserInfo must run before they are created if their reports are to carry the new
 * profile. BaseInfo.init computes the new-user, new-game and new-area flags once, from stored
 * marks. Info objects that carry these flags copy them as defaults. A static timestamp marks the
 * start of the online-time interval that logout reports.
 */
package com.obvivex.analyticshwsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {

    /**
     * Start of the current online interval, in epoch milliseconds. It is set at class load, by
     * setLoginTimeRecord, and after each logout report.
     */
    private static long loginTimeRecord = System.currentTimeMillis();

    public static class BaseInfo {
        /**
         * Defaults copied into the isUserNew/isGameNew/isAreaNew fields of info objects. They stay
         * false until init runs, so info objects built earlier keep false.
         */
        protected static boolean defUserNew = false;
        protected static boolean defGameNew = false;
        protected static boolean defAreaNew = false;

        /**
         * Called from AnalyticsHWSdk.sdkRealInit before the SDK entry starts, so the launch event
         * sent on success sees the computed flags.
         */
        static void init(Context context) {
            defUserNew = inaccuracyNew(context, "User");
            defGameNew = inaccuracyNew(context, "Game");
            defAreaNew = inaccuracyNew(context, "Area");
        }

        /**
         * Returns true only when the stored mark "notNew"+part is absent, and writes that mark in
         * the same call. The first call for a part therefore reports new, and later calls,
         * including those on later app starts, report false. For part "User" the key is
         * "notNewUser". Any exception while reading or writing gives false.
         */
        static boolean inaccuracyNew(Context context, String part) {
            try {

                // Private mode, so the marks are visible only to this app's own process data.
                SharedPreferences sp = context.getSharedPreferences("inaccuracy_cfg", Context.MODE_PRIVATE);
                boolean newFlag = sp.getBoolean("notNew" + part, false);
                if (newFlag) {
                    return false;
                }
                // commit writes synchronously, so the mark is stored before the method returns
                // true.
                sp.edit().putBoolean("notNew" + part, true).commit();
                return true;
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return false;
        }

        public String channelName;
        /**
         * Field initialisers read the static defaults when the object is constructed, not when it
         * is reported.
         */
        public boolean isUserNew = defUserNew;
        public boolean isGameNew = defGameNew;
        public boolean isAreaNew = defAreaNew;

        protected BaseInfo() {
        }
    }

    public static class LaunchInfo {
        public boolean isUserNew = BaseInfo.defUserNew;
        public boolean isGameNew = BaseInfo.defGameNew;
        public boolean isAreaNew = BaseInfo.defAreaNew;
    }


    /**
     * The SDK calls this once entry initialisation succeeds, passing a LaunchInfo that holds the
     * defaults.
     */
    public static void onLaunch(Context context, LaunchInfo info) {
        // eventId 53：打开事件，isUserNew/isGameNew/isAreaNew 以 0/1 上报
        Map<String, Object> params = new HashMap<String, Object>();
        // Booleans are sent as 1 or 0 through toInt.
        params.put("isUserNew", toInt(info.isUserNew));
        params.put("isGameNew", toInt(info.isGameNew));
        params.put("isAreaNew", toInt(info.isAreaNew));

        AnalyticsHWSdk.onEvent(context, "53", "launch", params);
    }

    public static class UserInfo {
        public String userName;
        public String userType;

        @Deprecated
        public String userId;

        // 用户角色的id
        public String userRoleId;
        public int userLev;
        public String vipLev;
        public String leaderRank;
        public String stage;
        public String eliteStage;
        public String areaName;

        /**
         * Lazily created instance that every info class references by default; updateUserInfo
         * replaces it.
         */
        private static UserInfo userInfo;

        /**
         * Creates the instance on the first call and returns that same one afterwards, until
         * updateUserInfo swaps it.
         */
        public static UserInfo sharedUserInfo() {
            if (userInfo == null)
                userInfo = new UserInfo();
            return userInfo;
        }

        private UserInfo() {
        }
    }

    /**
     * Replaces a null userName, userType, areaName or vipLev with an empty string, then makes the
     * argument the shared instance. userId, userRoleId, leaderRank, stage and eliteStage stay null
     * if unset. Info objects built before this call still hold the previous instance in their user
     * field.
     */
    public static void updateUserInfo(UserInfo userInfo) {
        if (userInfo.userName == null)
            userInfo.userName = "";
        if (userInfo.userType == null)
            userInfo.userType = "";
        if (userInfo.areaName == null)
            userInfo.areaName = "";
        if (userInfo.vipLev == null)
            userInfo.vipLev = "";
        UserInfo.userInfo = userInfo;
    }

    public static void onRole(Context context, UserInfo uinfo) {
        // eventId 63：创建角色事件，playerName 取自 userRoleId
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", uinfo.userName);
        params.put("userType", uinfo.userType);
        params.put("userId", uinfo.userId);
        params.put("areaName", uinfo.areaName);
        // The role id is reported under the key playerName.
        params.put("playerName", uinfo.userRoleId);
        AnalyticsHWSdk.onEvent(context, "63", "role", params);
    }

    public static class LoginInfo {
        public static final int LOGIN_TYPE_FAILURE = -1;
        public static final int LOGIN_TYPE_SUCCESS = 0;
        public static final int LOGIN_TYPE_START = 1;
        public static final String USER_TYPE_NORMAL = "normal";
        public static final String USER_TYPE_SMS_TOKEN = "smsToken";

        /**
         * Captured when the LoginInfo is built; a later updateUserInfo does not change it.
         */
        public UserInfo user = UserInfo.sharedUserInfo();
        public int type;
        public String failReason;
        public boolean isUserNew = BaseInfo.defUserNew;
        public boolean isGameNew = BaseInfo.defGameNew;
        public boolean isAreaNew = BaseInfo.defAreaNew;
    }

    public static void onLogin(Context context, LoginInfo info) {
        // eventId 4：登陆事件，type 为 LOGIN_TYPE_*，reason 为失败原因

        Map<String, Object> params = new HashMap<String, Object>();
        // type is meant to be one of LOGIN_TYPE_FAILURE (-1), LOGIN_TYPE_SUCCESS (0) or
        // LOGIN_TYPE_START (1) and is passed through unchanged.
        params.put("type", info.type);
        params.put("userName", info.user.userName);
        params.put("userType", info.user.userType);
        params.put("userId", info.user.userId);
        params.put("userLev", info.user.userLev);
        params.put("vipLev", info.user.vipLev);
        params.put("leaderRank", info.user.leaderRank);
        params.put("stage", info.user.stage);
        params.put("eliteStage", info.user.eliteStage);
        params.put("areaName", info.user.areaName);
        params.put("isUserNew", toInt(info.isUserNew));
        params.put("isGameNew", toInt(info.isGameNew));
        params.put("isAreaNew", toInt(info.isAreaNew));
        // failReason is null unless the caller set it.
        params.put("reason", info.failReason);
        AnalyticsHWSdk.onEvent(context, "4", "login", params);
    }

    /**
     * Sends the whole seconds elapsed since loginTimeRecord, then restarts the interval whether or
     * not the SDK forwarded the event. For example, a record taken 95,400 ms earlier gives
     * duration 95. info.user must be non-null.
     */
    public static void logout(Context context, AnalyticsEvent.LoginInfo info) {

        // eventId 55：在线时长事件，duration 为自上次记录起的秒数

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("duration", diffTimeFormCurrentTime(loginTimeRecord));

        params.put("userName", info.user.userName);
        params.put("userType", info.user.userType);
        params.put("userId", info.user.userId);
        params.put("userLev", info.user.userLev);
        params.put("vipLev", info.user.vipLev);

        params.put("areaName", info.user.areaName);
        AnalyticsHWSdk.onEvent(context, "55", "onlinetime", params);
        // The reset comes after the report, so the next logout measures from this moment.
        loginTimeRecord = System.currentTimeMillis();
    }

    /**
     * Converts elapsed milliseconds to whole seconds, truncating. It clamps to 0 when the clock
     * reads earlier than beginTime: 2,999 ms gives 2, and -500 ms gives 0.
     */
    private static int diffTimeFormCurrentTime(long beginTime) {

        long diffTime = System.currentTimeMillis() - beginTime;

        Log.d(Constants.TAG, "online duration = " + (int) diffTime / 1000);

        return diffTime < 0 ? 0 : (int) (diffTime / 1000);
    }

    /**
     * Lets the caller start the online interval explicitly, for example at login, instead of
     * relying on class load or the last logout.
     */
    public static void setLoginTimeRecord() {
        loginTimeRecord = System.currentTimeMillis();
    }

    public static class RegisterInfo {
        public static final int REG_TYPE_FAILURE = -1;
        public static final int REG_TYPE_SUCCESS = 0;
        public static final int REG_TYPE_START = 1;
        public static final String USER_TYPE_NORMAL = "normal";
        public static final String USER_TYPE_QUICK_REG = "quickReg";
        public static final String USER_TYPE_SMS_TOKEN = "smsToken";
        public UserInfo user = UserInfo.sharedUserInfo();
    }

    public static void onRegister(Context context, RegisterInfo info) {
        // eventId 6：注册事件
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", info.user.userName);
        params.put("userType", info.user.userType);
        params.put("userId", info.user.userId);
        params.put("areaName", info.user.areaName);
        AnalyticsHWSdk.onEvent(context, "6", "register", params);
    }

    public static class PurchaseInfo {
        public String orderId;
        public String cardType;
        public double cardPrice;
        public String cardId;
        public double payPrice;
        public double cardRebate;
        public double currencyNum;
        public String currencyType;
        public String rechargeType;
        public UserInfo user = UserInfo.sharedUserInfo();
        public boolean isUserNew = BaseInfo.defUserNew;
        public boolean isGameNew = BaseInfo.defGameNew;
        public boolean isAreaNew = BaseInfo.defAreaNew;
    }

    /**
     * Amounts go out as doubles; payPrice is reported as sellPrice and currencyNum as cardValue.
     */
    public static void onPurchase(Context context, PurchaseInfo info) {

        // eventId 14：游戏充值事件，sellPrice 取 payPrice，cardValue 取 currencyNum
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("sellPrice", info.payPrice);
        params.put("cardValue", info.currencyNum);
        params.put("currencyType", info.currencyType);
        params.put("orderId", info.orderId);
        params.put("cardPrice", info.cardPrice);
        params.put("cardType", info.cardType);
        params.put("cardId", info.cardId);
        params.put("cardRebate", info.cardRebate);
        params.put("rechargeType", info.rechargeType);

        params.put("userName", info.user.userName);
        params.put("userType", info.user.userType);
        params.put("userId", info.user.userId);
        params.put("userLev", info.user.userLev);
        params.put("vipLev", info.user.vipLev);
        params.put("leaderRank", info.user.leaderRank);
        params.put("stage", info.user.stage);
        params.put("eliteStage", info.user.eliteStage);

        params.put("areaName", info.user.areaName);
        params.put("isUserNew", toInt(info.isUserNew));
        params.put("isGameNew", toInt(info.isGameNew));
        params.put("isAreaNew", toInt(info.isAreaNew));

        AnalyticsHWSdk.onEvent(context, "14", "rmbRecharge", params);
    }

    public static class CurrencyInfo {
        public double num;
        public String type;
        public String itemName;
        public int itemId;
        public String itemType;
        public int itemNum;
        public UserInfo user = UserInfo.sharedUserInfo();
    }

    /**
     * Uses the same event id 62 and label silverConsume as consumeCurrencyWithType; only the sign
     * of consume tells a gain from a spend.
     */
    public static void getCurrencyWithType(Context context, CurrencyInfo info) {
        // eventId 62：游戏币获得，consume 不小于 0

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("type", info.type);

        // Absolute value: num -30 or 30 both give consume 30.0.
        params.put("consume", (info.num < 0 ? -info.num : info.num));
        params.put("itemId", info.itemId);
        params.put("itemType", info.itemType);
        params.put("itemName", info.itemName);
        params.put("itemNum", info.itemNum);

        params.put("userName", info.user.userName);
        params.put("userType", info.user.userType);
        params.put("userId", info.user.userId);
        params.put("userLev", info.user.userLev);
        params.put("vipLev", info.user.vipLev);
        params.put("leaderRank", info.user.leaderRank);
        params.put("stage", info.user.stage);
        params.put("eliteStage", info.user.eliteStage);

        params.put("areaName", info.user.areaName);

        AnalyticsHWSdk.onEvent(context, "62", "silverConsume", params);
    }

    public static void consumeCurrencyWithType(Context context, CurrencyInfo info) {
        // eventId 62：游戏币消耗，consume 不大于 0
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("type", info.type);

        // Forced to be non-positive: num 30 or -30 both give consume -30.0, and 0 stays 0.
        params.put("consume", (info.num > 0 ? -info.num : info.num));
        params.put("itemId", info.itemId);
        params.put("itemType", info.itemType);
        params.put("itemName", info.itemName);
        params.put("itemNum", info.itemNum);

        params.put("userName", info.user.userName);
        params.put("userType", info.user.userType);
        params.put("userId", info.user.userId);
        params.put("userLev", info.user.userLev);
        params.put("vipLev", info.user.vipLev);
        params.put("leaderRank", info.user.leaderRank);
        params.put("stage", info.user.stage);
        params.put("eliteStage", info.user.eliteStage);

        params.put("areaName", info.user.areaName);

        AnalyticsHWSdk.onEvent(context, "62", "silverConsume", params);
    }

    public static class ItemInfo {
        public String type;
        public int itemId;
        public String itemType;
        public String itemName;
        public int itemNum;
        /**
         * The get-prefixed fields describe what was received in exchange; only consumeItem sends
         * them.
         */
        public int getItemId;
        public String getItemType;
        public String getItemName;
        public int getItemNum;
        public UserInfo user = UserInfo.sharedUserInfo();
    }

    public static void getItem(Context context, ItemInfo info) {
        // eventId 21：物品产出事件
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("type", info.type);
        params.put("itemId", info.itemId);
        params.put("itemType", info.itemType);
        params.put("itemName", info.itemName);
        params.put("itemNum", info.itemNum);

        params.put("userName", info.user.userName);
        params.put("userType", info.user.userType);
        params.put("userId", info.user.userId);
        params.put("userLev", info.user.userLev);
        params.put("vipLev", info.user.vipLev);
        params.put("areaName", info.user.areaName);

        AnalyticsHWSdk.onEvent(context, "21", "output", params);
    }

    public static void consumeItem(Context context, ItemInfo info) {
        // eventId 61：物品消耗事件，get_* 为换得的物品
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("type", info.type);
        params.put("itemId", info.itemId);
        params.put("itemType", info.itemType);
        params.put("itemName", info.itemName);
        params.put("itemNum", info.itemNum);

        params.put("get_itemId", info.getItemId);
        params.put("get_itemType", info.getItemType);
        params.put("get_itemName", info.getItemName);
        params.put("get_num", info.getItemNum);

        params.put("userName", info.user.userName);
        params.put("userType", info.user.userType);
        params.put("userId", info.user.userId);
        params.put("userLev", info.user.userLev);
        params.put("vipLev", info.user.vipLev);
        params.put("areaName", info.user.areaName);

        AnalyticsHWSdk.onEvent(context, "61", "itemConsume", params);
    }

    /**
     * Takes a UserInfo directly instead of a wrapper, so the caller chooses which profile instance
     * is reported.
     */
    public static void gameStart(Context context, UserInfo info) {
        // eventId 15：游戏开始事件

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", info.userName);
        params.put("userType", info.userType);
        params.put("userId", info.userId);
        params.put("userLev", info.userLev);
        params.put("vipLev", info.vipLev);
        params.put("areaName", info.areaName);
        AnalyticsHWSdk.onEvent(context, "15", "gameBegin", params);
    }

    public static class TaskInfo {
        public String taskName;
        public String taskType;
        public UserInfo user = UserInfo.sharedUserInfo();
    }

    public static void gameTask(Context context, TaskInfo info) {
        // eventId 17：任务事件
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("taskName", info.taskName);
        params.put("taskType", info.taskType);
        params.put("userName", info.user.userName);
        params.put("userType", info.user.userType);
        params.put("userId", info.user.userId);
        params.put("areaName", info.user.areaName);
        params.put("userLev", info.user.userLev);
        params.put("vipLev", info.user.vipLev);
        AnalyticsHWSdk.onEvent(context, "17", "gameTask", params);
    }

    public static class LevelInfo {
        public String level;
        public int isSuccess;
        public int playerFight;
        public UserInfo user = UserInfo.sharedUserInfo();
    }

    public static void gameLevel(Context context, LevelInfo info) {
        // eventId 22：关卡事件，stage 取 level，efficiency 取 playerFight
        Map<String, Object> params = new HashMap<String, Object>();

        // isSuccess goes out unchanged; level is reported as stage and playerFight as efficiency.
        params.put("isSuccess", info.isSuccess);
        params.put("stage", info.level);
        params.put("efficiency", info.playerFight);

        params.put("userName", info.user.userName);
        params.put("userType", info.user.userType);
        params.put("userId", info.user.userId);
        params.put("areaName", info.user.areaName);
        params.put("userLev", info.user.userLev);
        params.put("vipLev", info.user.vipLev);
        AnalyticsHWSdk.onEvent(context, "22", "stage", params);
    }

    public static class ButtonInfo {
        public String btnName;
        public String btnLocation;
        public UserInfo user = UserInfo.sharedUserInfo();
    }

    public static void onBtnPress(Context context, ButtonInfo info) {
        // eventId 1307：按钮点击事件
        Map<String, Object> params = new HashMap<String, Object>();

        // Button fields are sent under snake_case keys, unlike the profile fields.
        params.put("button_name", info.btnName);
        params.put("button_location", info.btnLocation);

        params.put("userName", info.user.userName);
        params.put("userType", info.user.userType);
        params.put("userId", info.user.userId);
        params.put("areaName", info.user.areaName);
        params.put("userLev", info.user.userLev);
        params.put("vipLev", info.user.vipLev);

        AnalyticsHWSdk.onEvent(context, "1307", "click", params);
    }

    public static class CustomInfo {
        public UserInfo user = UserInfo.sharedUserInfo();
        public Map<String, Object> custom = new HashMap<String, Object>(); // 自定义信息，keyvalue对
    }

    /**
     * Merges in a fixed order: user fields, then the custom map, then the token under "value". So
     * a custom key such as userName overrides the profile value, and tokenValue overrides any
     * custom "value". A null user or a null custom map is skipped, but info itself must be
     * non-null. eventId and eventName are passed to the SDK unchanged.
     */
    public static void setCustomEvent(Context context, String eventId, String eventName, CustomInfo info, String tokenValue) {
        // 自定义事件，custom 中的键值对与 value 一并上报
        Map<String, Object> abParams = new HashMap<String, Object>();
        if (info.user != null) {
            abParams.put("userName", info.user.userName);
            abParams.put("userType", info.user.userType);
            abParams.put("userId", info.user.userId);
            abParams.put("userLev", info.user.userLev);
            abParams.put("areaName", info.user.areaName);
        }
        if (info.custom != null) {
            abParams.putAll(info.custom);
        }
        if (tokenValue != null) {
            abParams.put("value", tokenValue);
        }

        AnalyticsHWSdk.onEvent(context, eventId, eventName, abParams);
    }

    private static int toInt(boolean b) {
        return b ? 1 : 0;
    }

}
