/*
 * Gathers a snapshot of device, OS, hardware, storage, network and telephony attributes into
 * public fields and serializes them through the DataPackable interface. The constructor and update
 * both run init, which reads Build constants, system services, /proc and /sys files. They then run
 * check, which replaces many null strings with "" and creates missing nested objects so packing
 * does not receive them as null. messagePack writes a 35-element array of core fields, and
 * getDetail returns a second packable for hardware and identifier fields; each getPackSize must
 * list the same values as its messagePack. getGaid fills the advertising ID separately and
 * asynchronously.
 */
package com.obvivex.analyticshwsdk.support;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obvivex.analyticshwsdk.GetGaidCallback;
import com.obvivex.analyticshwsdk.entry.AnalyticsHWConfig;
import com.obvivex.analyticshwsdk.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息
 */
public class DeviceInfo implements DataPackable {

    /**
     * 补充信息
     */
    public String metricsInfo;
    /**
     * cpu架构
     */
    public String cpuABI;
    /**
     * 国家
     */
    public String country;
    /**
     * 运营商
     */
    public String carrier;
    /**
     * 语言
     */
    public String language;
    /**
     * 时区
     */
    public int timezone;
    /**
     * 是否越狱
     */
    public boolean isJailBroken;
    /**
     * 设备名称
     */
    public String deviceName;
    /**
     * 主机名称
     */
    public String hostName;
    /**
     * 内核启动时间
     */
    public long kernBootTime;
    /**
     * 移动网络类型
     */
    public String mobileNetType;
    /**
     * 移动网络基站ID
     */
    public int cellID;
    /**
     * 移动网络位置区域编码
     */
    public int lac;
    /**
     * 设备生产商
     */
    public String brand;
    /**
     * ROM的BUILD_ID
     */
    public String build_id;
    /**
     * 构建固件的日期
     */
    public long kernUpdateTime;
    /**
     * None of these three are assigned in this class; messagePack writes them right after
     * kernUpdateTime, in this order.
     */
    public long birthTime;
    public long birthTimeSecond;
    public String kernUpdateTime9f;
    /**
     * 移动网络的设备类型
     */
    public String sub_model;

    /**
     * Both oneid fields are reset to "" by every init and are packed after the caidInfos array.
     */
    public String s_oneid;
    public String c_oneid;

    public String upid;
    public String simId;
    public String idfv;
    public String reserved;

    //OAID 安卓系统
    public String oaid;

    //NAAID 匹配用
    public String vaid;

    //apn名称
    public String apnName;
    /**
     * Filled by setApnInfo from the first row of the preferred-APN query; apnProxy is true when
     * that row has a non-blank proxy column.
     */
    public String apnMcc;
    public String apnMnc;
    public boolean apnProxy;

    /**
     * Not assigned anywhere in this class, so it keeps whatever value it already holds; getDetail
     * packs it as its last element.
     */
    public int isEmulator;

    /**
     * 描述
     */
    public String cpuDescription;
    /**
     * 实现者
     */
    public String cpuImplementor;
    /**
     * 最大频率
     */
    public float cpuMaxFreq;
    /**
     * cpu名称
     */
    public String cpuName;
    /**
     * gpu供应商
     */
    public String gpuVendor;
    /**
     * gpu渲染器
     * */
    public String gpuRenderer;

    /**
     * 位置信息
     */
    public LocationInfo locationInfo;

    /**
     * Packed as a nested array inside messagePack, and getPackSize iterates it, so it must be
     * non-null; check creates an empty list when it is null.
     */
    public List<DataPackable> caidInfos;

    /** 生产商 */
    public String manufactory;

    /**
     * Read from Settings.Secure on every init; a null result becomes "" in check.
     */
    public String androidId;

    /**
     * 获取额外信息
     *
     * @return
     */
    public DataPackable getDetail() {
        // The anonymous packable reads this object's fields when it is packed, not when getDetail
        // is called, so later changes from update or getGaid show up in its output.
        return new DataPackable() {
            @Override
            public void messagePack(DataPacker packer) throws IOException {
                // The count of 33 must equal the number of pack calls that follow; adding or
                // removing a value means changing this count, the list below and getPackSize
                // together.
                packer.packArray(33);
                packer.pack(cpuDescription);
                packer.pack(cpuCoresNum);
                packer.pack(cpuMaxFreq);
                packer.pack(cpuImplementor);
                packer.pack(gpuVendor);
                packer.pack(gpuRenderer);
                packer.pack(memoryTotal);
                packer.pack(memoryAvail);
                packer.pack(mobileTotalSize);
                packer.pack(mobileAvailSize);
                packer.pack(sdCardTotalSize);
                packer.pack(sdCardAvailSize);
                packer.pack(batteryCapacity);
                packer.pack(screenDmWidth);
                packer.pack(screenDmHeight);
                packer.pack(densityDpi);
                packer.pack(romInfo);
                packer.pack(baseBand);
                packer.pack(imei);
                packer.pack(mac);
                packer.pack(apnName);
                packer.pack(apnMcc);
                packer.pack(apnMnc);
                packer.pack(apnProxy);
                packer.pack(imsi);
                packer.pack(upid);
                packer.pack(simId);
                packer.pack(androidId);
                packer.pack(imei2);
                packer.pack(oaid);
                packer.pack(vaid);
                packer.pack(idfv);
                packer.pack(isEmulator);
            }

            @Override
            public int getPackSize() {
                // Mirrors messagePack value for value, including the header for 33 elements, so
                // the size estimate matches what is actually written.
                return DataPacker.getPackSize(33) +
                        DataPacker.getPackSize(cpuDescription) +
                        DataPacker.getPackSize(cpuCoresNum) +
                        DataPacker.getPackSize(cpuMaxFreq) +
                        DataPacker.getPackSize(cpuImplementor) +
                        DataPacker.getPackSize(gpuVendor) +
                        DataPacker.getPackSize(gpuRenderer) +
                        DataPacker.getPackSize(memoryTotal) +
                        DataPacker.getPackSize(memoryAvail) +
                        DataPacker.getPackSize(mobileTotalSize) +
                        DataPacker.getPackSize(mobileAvailSize) +
                        DataPacker.getPackSize(sdCardTotalSize) +
                        DataPacker.getPackSize(sdCardAvailSize) +
                        DataPacker.getPackSize(batteryCapacity) +
                        DataPacker.getPackSize(screenDmWidth) +
                        DataPacker.getPackSize(screenDmHeight) +
                        DataPacker.getPackSize(densityDpi) +
                        DataPacker.getPackSize(romInfo) +
                        DataPacker.getPackSize(baseBand) +
                        DataPacker.getPackSize(imei) +
                        DataPacker.getPackSize(mac) +
                        DataPacker.getPackSize(apnName) +
                        DataPacker.getPackSize(apnMcc) +
                        DataPacker.getPackSize(apnMnc) +
                        DataPacker.getPackSize(apnProxy) +
                        DataPacker.getPackSize(imsi) +
                        DataPacker.getPackSize(upid) +
                        DataPacker.getPackSize(simId) +
                        DataPacker.getPackSize(androidId) +
                        DataPacker.getPackSize(imei2) +
                        DataPacker.getPackSize(oaid) +
                        DataPacker.getPackSize(vaid) +
                        DataPacker.getPackSize(idfv) +
                        DataPacker.getPackSize(isEmulator)
                        ;
            }
        };
    }

    private static final String TAG = "AnalyticsHWSdk";
    public String ipAddr;
    public String osVer;
    public String osVerInt;
    public String mac;
    public int sdkVersion;
    public String advertis;
    public int netChannel;
    public String mid;
    /**
     * Physical size in inches, computed in init from pixels divided by dots per inch, not a pixel
     * count.
     */
    public float screenDmWidth;
    public float screenDmHeight;
    public int densityDpi;
    public String netType;
    public String wifiBSSID;
    public String romInfo;
    public String baseBand;
    public String simOperator;

    //硬件型号
    public String model;

    //生产者的是sdk编号
    public String mnt_id;

    public String imei;//设备的IMEI码
    public String imei2;//设备的IMEI2码
    public String imsi;
    public int cpuCoresNum;
    public String networkOperator;

    // 内存总量
    public int memoryTotal;
    // 内存当前可用
    public int memoryAvail;
    // SD卡总容量
    public int sdCardTotalSize;
    // SD卡当前可用容量
    public int sdCardAvailSize;
    // 手机总容量
    public int mobileTotalSize;
    // 手机当前可用容量
    public int mobileAvailSize;
    // 电池容量
    public int batteryCapacity;

    /**
     * 构造
     *
     * @param context
     */
    public DeviceInfo(Context context) {
        // check must run after init because several sources, such as getIpAddress, getCpuName and
        // the Build strings, can yield null, and check turns those into "".
        init(context);
        check();
    }

    /**
     * 初始化
     *
     * @param context
     */
    void init(final Context context) {
        // 网络类型
        netType = getNetworkType(context);
        // 运营商
        carrier = getCarrier(context);
        // IP地址
        ipAddr = getIpAddress();
        // ROM的BUILD_ID
        build_id = android.os.Build.ID;
        // SDK版本号
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        // 生产商
        manufactory = android.os.Build.MANUFACTURER;
        // 获取品牌
        brand = android.os.Build.BRAND;
        // 获取型号
        model = android.os.Build.MODEL;
        // Android 系统版本号
        osVer = android.os.Build.VERSION.RELEASE;
        // Android 系统版本号
        osVerInt = String.valueOf(android.os.Build.VERSION.SDK_INT);
        // ROM信息
        romInfo = android.os.Build.DISPLAY;
        // 基带版本
        baseBand = getBaseBand();

        // Width and height in inches come from pixels divided by dots per inch, e.g. 1080 px / 400
        // xdpi gives 2.7; metricsInfo instead keeps raw pixels and density, such as
        // "1080*2340*440".
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // 系统像素比率
        densityDpi = dm.densityDpi;
        // 获取宽度
        // dpi = 宽度 ÷ X英寸
        screenDmWidth = dm.widthPixels / dm.xdpi;
        // 获取高度
        screenDmHeight = dm.heightPixels / dm.ydpi;
        // 获取宽高比
        metricsInfo = dm.widthPixels + "*" + dm.heightPixels + "*" + densityDpi;

        // getCpuInfo returns four slots. Index 0 is the Processor line text and index 1 is the hex
        // digits of the CPU variant line, which is stored into cpuImplementor. Either can be null
        // when /proc/cpuinfo has no such line. The GPU fields below are fixed literals, not
        // queried.
        String[] cpuInfo = getCpuInfo();
        // CPU描述
        cpuDescription = cpuInfo[0];
        // CPU供应商
        cpuImplementor = cpuInfo[1];
        // CPU核心数量
        cpuCoresNum = getNumCores();
        // CPU最大频率
        cpuMaxFreq = getMaxCpuFreq();
        // CPU名称
        cpuName = getCpuName();
        // gpu供应商
        gpuVendor = "vendor";
        // gpu渲染器
        gpuRenderer = "Renderder";

        // 位置信息
        locationInfo = new LocationInfo();

        cpuABI = android.os.Build.CPU_ABI;

        // Country and language come from the JVM default Locale as it is at the moment init runs.
        country = Locale.getDefault().getCountry();
        language = Locale.getDefault().getLanguage();

        // 获取时区
        timezone = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60;
        // The timezone above is the raw offset in whole hours, truncated by integer division and
        // without daylight saving: +5:30 is 19800000 ms, which gives 5. netChannel is 0 when
        // SystemUtil reports Wi-Fi connected and 1 otherwise.
        netChannel = SystemUtil.isWifiConnected(context) ? 0 : 1;

        // simOperator, mac, imsi, imei and simId are set to "" here, so every init or update
        // clears them, and they are still packed.
        simOperator = "";

        // 网络运营商
        networkOperator = getNetworkOperator(context);
        // AP的MAC地址
        wifiBSSID = getWifiAPMacAddress(context);
        // Mac地址
        mac = "";
        // IMSI
        imsi = "";
        // IMEI码
        imei = "";
        // ICCID
        simId = "";
        // 安卓ID
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The Android ID is written to the log only when the SDK debug flag is on.
        if (AnalyticsHWConfig.isDebug()) {
            Log.i(TAG, "androidId = " + androidId);
        }

        // 内存总量
        memoryTotal = getTotalMemory(context);
        // 内存当前可用
        memoryAvail = getAvailMemory(context);
        // SD卡大小
        int[] sdCardSize = getSDCardMemory(context);
        // getSDCardMemory and getMobileStorage both return two-element arrays, so these length
        // checks pass. The values are in KB and stay 0 when a query fails.
        if (sdCardSize.length > 0) {
            sdCardTotalSize = sdCardSize[0];
        }
        if (sdCardSize.length > 1) {
            sdCardAvailSize = sdCardSize[1];
        }
        // 手机容量
        int[] storageSize = getMobileStorage();
        if (storageSize.length > 0) {
            mobileTotalSize = storageSize[0];
        }
        if (storageSize.length > 1) {
            mobileAvailSize = storageSize[1];
        }

        // getBatteryCapacity returns 0, so batteryCapacity is packed as 0. setApnInfo leaves the
        // APN fields untouched when permission is missing or the query fails, so they keep earlier
        // values, or become "" through check if they were null.
        batteryCapacity = getBatteryCapacity();
        setApnInfo(context);

        // installation_time_rand is not covered by check, so this assignment is what keeps it
        // non-null before packing.
        s_oneid = "";
        c_oneid = "";
        installation_time_rand = "";
    }

    public String installation_time_rand;

    /**
     * 数据包转byte数组
     *
     * @param packer 数据打包器
     * @throws IOException
     */
    @Override
    public void messagePack(DataPacker packer) throws IOException {
        // The 35 elements are the 31 single fields, the caidInfos array counted as one element,
        // and the three trailing strings. advertis holds whatever getGaid has stored so far, or ""
        // from check.
        packer.packArray(35);
        packer.pack(model);
        packer.pack(osVerInt);
        packer.pack(locationInfo);
        packer.pack(cpuABI);
        packer.pack(metricsInfo);
        packer.pack(country);
        packer.pack(carrier);
        packer.pack(language);
        packer.pack(timezone);
        packer.pack(osVer);
        packer.pack(netChannel);
        packer.pack(netType);
        packer.pack(isJailBroken);
        packer.pack(simOperator);
        packer.pack(networkOperator);
        packer.pack(hostName);
        packer.pack(deviceName);
        packer.pack(kernBootTime);
        packer.pack(advertis);
        packer.pack(wifiBSSID);
        packer.pack(mobileNetType);
        packer.pack(cellID);
        packer.pack(lac);
        packer.pack(brand);
        packer.pack(build_id);
        packer.pack(kernUpdateTime);
        packer.pack(birthTime);
        packer.pack(birthTimeSecond);
        packer.pack(kernUpdateTime9f);
        packer.pack(mnt_id);
        packer.pack(sub_model);

        // The nested array header carries the list size, followed by each element's own packing;
        // an empty list writes only the header.
        packer.packArray(caidInfos.size());
        for (DataPackable obj : caidInfos) {
            packer.pack(obj);
        }
        packer.pack(c_oneid);
        packer.pack(s_oneid);
        packer.pack(installation_time_rand);
    }

    @Override
    public int getPackSize() {
        // Must stay in step with messagePack: every value added there needs its size term here.
        // locationInfo and caidInfos are dereferenced directly, which relies on check having run
        // first.
        int size = DataPacker.getPackSize(35)
                + DataPacker.getPackSize(model)
                + DataPacker.getPackSize(osVerInt)
                + locationInfo.getPackSize()
                + DataPacker.getPackSize(cpuABI)
                + DataPacker.getPackSize(metricsInfo)
                + DataPacker.getPackSize(country)
                + DataPacker.getPackSize(carrier)
                + DataPacker.getPackSize(language)
                + DataPacker.getPackSize(timezone)
                + DataPacker.getPackSize(osVer)
                + DataPacker.getPackSize(netChannel)
                + DataPacker.getPackSize(netType)
                + DataPacker.getPackSize(isJailBroken)
                + DataPacker.getPackSize(simOperator)
                + DataPacker.getPackSize(networkOperator)
                + DataPacker.getPackSize(hostName)
                + DataPacker.getPackSize(deviceName)
                + DataPacker.getPackSize(kernBootTime)
                + DataPacker.getPackSize(advertis)
                + DataPacker.getPackSize(wifiBSSID)

                + DataPacker.getPackSize(mobileNetType)
                + DataPacker.getPackSize(cellID)
                + DataPacker.getPackSize(lac)
                + DataPacker.getPackSize(brand)
                + DataPacker.getPackSize(build_id)
                + DataPacker.getPackSize(kernUpdateTime)
                + DataPacker.getPackSize(birthTime)
                + DataPacker.getPackSize(birthTimeSecond)
                + DataPacker.getPackSize(kernUpdateTime9f)
                + DataPacker.getPackSize(mnt_id)
                + DataPacker.getPackSize(sub_model)

                + DataPacker.getPackSize(caidInfos.size())
                + DataPacker.getPackSize(c_oneid)
                + DataPacker.getPackSize(s_oneid)
                + DataPacker.getPackSize(installation_time_rand)
                ;
        // Adds each nested element's size on top of the nested array header counted above.
        for (DataPackable obj : caidInfos) {
            size += obj.getPackSize();
        }
        return size;
    }

    /**
     * 更新
     *
     * @param context
     */
    public void update(Context context) {
        // Repeats the constructor's collection. Fields that init never assigns, such as advertis,
        // oaid, vaid and the kern and birth times, keep their current values across an update.
        init(context);
        check();
    }

    /**
     * 检测，避免出现null数据
     */
    void check() {
        // Fills nulls with "" and creates locationInfo and caidInfos so that messagePack and
        // getPackSize do not dereference or pack them as null. Any field not listed here keeps a
        // null value if it has one.
        if (imsi == null)
            imsi = "";
        if (imei == null)
            imei = "";
        if (imei2 == null)
            imei2 = "";
        if (mac == null) {
            mac = "";
        }
        if (build_id == null) {
            build_id = "";
        }
        if (manufactory == null) {
            manufactory = "";
        }
        if (brand == null) {
            brand = "";
        }
        if (model == null) {
            model = "";
        }
        if (osVer == null) {
            osVer = "";
        }
        if (osVerInt == null) {
            osVerInt = "";
        }
        if (ipAddr == null) {
            ipAddr = "";
        }
        if (hostName == null) {
            hostName = "";
        }
        if (deviceName == null) {
            deviceName = "";
        }

        if (advertis == null) {
            advertis = "";
        }

        if (mobileNetType == null) {
            mobileNetType = "";
        }

        if (wifiBSSID == null) {
            wifiBSSID = "";
        }

        if (netType == null) {
            netType = "";
        }
        if (cpuABI == null) {
            cpuABI = "";
        }

        if (country == null) {
            country = "";
        }
        if (carrier == null) {
            carrier = "";
        }
        if (language == null) {
            language = "";
        }
        if (simOperator == null) {
            simOperator = "";
        }
        if (networkOperator == null) {
            networkOperator = "";
        }
        if (romInfo == null) {
            romInfo = "";
        }
        if (baseBand == null) {
            baseBand = "";
        }
        if (cpuDescription == null) {
            cpuDescription = "";
        }
        if (cpuImplementor == null) {
            cpuImplementor = "";
        }

        if (apnName == null) {
            apnName = "";
        }

        if (apnMcc == null) {
            apnMcc = "";
        }

        if (apnMnc == null) {
            apnMnc = "";
        }

        if (upid == null) {
            upid = "";
        }

        if (simId == null) {
            simId = "";
        }

        if (androidId == null) {
            androidId = "";
        }

        if (oaid == null) {
            oaid = "";
        }

        if (vaid == null) {
            vaid = "";
        }

        if (locationInfo == null) {
            locationInfo = new LocationInfo();
        }

        if (mnt_id == null) {
            mnt_id = "";
        }

        if (sub_model == null) {
            sub_model = "";
        }

        if (caidInfos == null) {
            caidInfos = new ArrayList<>();
        }


    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        try {
            // The table is indexed by the TelephonyManager network-type code: 13 maps to "LTE",
            // and codes outside 0..15, such as 20, fall back to "UNKNOWN" through the range check
            // below.
            String[] strs = new String[]{"UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A", "1xRTT", "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE", "EHRPD", "HSPAP"};
            // Without READ_PHONE_STATE, or on any exception, the result is "" rather than
            // "UNKNOWN".
            if (SystemUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                int networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                String type;
                if (0 <= networkType && networkType < 16) {
                    type = strs[networkType];
                } else {
                    type = strs[0];
                }
                return type;

            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取SD卡总容量和可用容量
     *
     * @param context
     * @return 数组容量为2, single[0] 总容量, single[1]可用容量
     */
    public static int[] getSDCardMemory(Context context) {
        // 数组容量为2, single[0] 总容量, single[1]可用容量
        int[] single = new int[2];
        // Sizes are only reported when external storage is mounted; otherwise both slots stay 0.
        try {
            // SD卡判断
            boolean sdcardExist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
            // SD卡当前可用容量
            int SDCard_Available_Size = 0;
            // SD卡总容量
            int SDCard_Total_Size = 0;

            if (sdcardExist) {
                // 获取根目录
                File pathFile = Environment.getExternalStorageDirectory();
                // 数据存储分区的所有者
                StatFs statfs = new StatFs(pathFile.getPath());

                int blkSize = statfs.getBlockSize();
                // blkSize / 512 counts 512-byte units per block, and the final / 2 converts to KB:
                // 4096-byte blocks give 8, so 1000000 blocks become 1000000 * 8 / 2 = 4000000 KB.
                int blkSizeK = blkSize / 512;

                SDCard_Total_Size = statfs.getBlockCount();
                SDCard_Total_Size = SDCard_Total_Size * blkSizeK / 2;

                SDCard_Available_Size = statfs.getAvailableBlocks();
                SDCard_Available_Size = blkSizeK * SDCard_Available_Size / 2;
                single[0] = SDCard_Total_Size;
                single[1] = SDCard_Available_Size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return single;
    }

    /**
     * 获取手机容量大小，包括总大小和可用大小
     *
     * @return 整型数组，长度2, [0]数据总大小, [1]数据可用大小
     */
    public static int[] getMobileStorage() {
        // 数组容量为2, single[0] 总容量, single[1]可用容量
        int[] single = new int[2];
        try {
            // Measures the data partition with the same arithmetic as getSDCardMemory, so both
            // results are in KB; any failure leaves both slots 0.
            StatFs stat = new StatFs(Environment.getDataDirectory()
                    .getAbsolutePath());

            @SuppressWarnings("deprecation")
            int total_size = stat.getBlockCount()
                    * (stat.getBlockSize() / 512) / 2;

            @SuppressWarnings("deprecation")
            int available_blocks = stat.getAvailableBlocks()
                    * (stat.getBlockSize() / 512) / 2;

            single[0] = total_size;
            single[1] = available_blocks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return single;
    }

    /**
     * 获取IP地址
     *
     * @return
     */
    public static String getIpAddress() {
        try {
            // Returns the first non-loopback address found across all interfaces, which may be
            // IPv4 or IPv6 depending on enumeration order. It returns null when there is none, and
            // check later replaces that with "".
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();

                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();

                    if (!ip.isLoopbackAddress()) {
                        return ip.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取内存总量
     *
     * @param context
     * @return 单位 KB
     */
    public static int getTotalMemory(Context context) {
        int totalMem = 0;
        FileReader localFileReader = null;
        try {
            // Takes the second whitespace-separated token of the first /proc/meminfo line, e.g.
            // "MemTotal: 3891200 kB" gives 3891200, which is already in KB.
            localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String firstLine = localBufferedReader.readLine();
            totalMem = Integer.valueOf(firstLine.split("\\s+")[1]);
            localBufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalMem;
    }

    /**
     * 获取内存可用容量
     *
     * @param context
     * @return 单位kb
     */
    public static int getAvailMemory(Context context) {
        // 通过ActivityManager获得// 获取android当前内存信息
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // availMem is in bytes, so dividing by 1024 gives KB, and the int cast truncates the
            // fraction. The method returns 0 on failure.
            float mem = mi.availMem / 1024.0F;
            return (int) mem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /***
     * 获取cpu最大频率
     *
     * @return 返回浮点数
     */
    public static float getMaxCpuFreq() {
        try {
            String result = "";
            ProcessBuilder cmd;
            // Runs cat as a separate process and parses its output as a float. The value is
            // returned as read from cpuinfo_max_freq, with no unit conversion, and 0 on empty
            // output or any exception.
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
            process.destroy();
            if (TextUtils.isEmpty(result.trim())) {
                return 0;
            }
            return Float.parseFloat(result.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the text after the first colon of the first /proc/cpuinfo line, splitting at most
     * once so later colons stay in the value. It returns null on any failure, including a first
     * line with no colon.
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            br.close();
            String[] array = text.split(":\\s+", 2);
            return array[1];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取CPU信息
     *
     * @return 0:Processor 1:CPU variant 2:Hardware
     */
    public static String[] getCpuInfo() {
        // msg has four slots, but only indexes 0..2 are filled, one per pattern, from the first
        // matching line; patterns that never match leave null. The whole file is buffered first so
        // each pattern can rescan every line.
        final int msgsize = 3;
        String[] msg = new String[msgsize + 1];

        BufferedReader reader = null;

        try {
            List<String> record = new ArrayList<String>();
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 1024);
            String str;
            while ((str = reader.readLine()) != null) {
                record.add(str);
            }

            // The variant pattern drops the "0x" prefix, so "CPU variant : 0x1" yields "1".
            String[] patterns = {
                    "Processor\\s*:\\s*(.*)",
                    "CPU\\s*variant\\s*:\\s*0x(.*)",
                    "Hardware\\s*:\\s*(.*)"};

            int recsize = record.size();
            MatchResult result;
            for (int key = 0; key < msgsize; key++) {
                Pattern pattern = Pattern.compile(patterns[key]);

                for (int i = 0; i < recsize; i++) {
                    Matcher matcher = pattern.matcher(record.get(i));

                    if (matcher.find()) {
                        result = matcher.toMatchResult();
                        msg[key] = result.group(1);
                        break;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return msg;
    }

    /**
     * CPU内核数量
     *
     * @return
     */
    public static int getNumCores() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // Counts entries named "cpu" plus exactly one digit, because Pattern.matches must
            // match the whole name: cpufreq and cpuidle are excluded, and cpu0..cpu7 give 8. Any
            // exception, including a null directory listing, yields 1.
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]", pathname.getName());
                }
            });
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 获取运营商
     *
     * @param context
     * @return
     */
    public static String getCarrier(Context context) {
        try {
            // Both operator lookups need READ_PHONE_STATE and return "" without it or on error.
            // This one returns the operator display name, while getNetworkOperator returns the
            // numeric MCC+MNC code.
            if (SystemUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取运营商
     *
     * @param context
     * @return
     */
    public static String getNetworkOperator(Context context) {
        try {
            if (SystemUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * WIFI的BSSID
     *
     * @param context
     * @return 字号;号分隔各个BSSID
     */
    public static String getWifiAPMacAddress(Context context) {
        try {
            // Returns "" without ACCESS_WIFI_STATE or when Wi-Fi is switched off.
            if (!SystemUtil.hasPermission(context, "android.permission.ACCESS_WIFI_STATE"))
                return "";
            StringBuilder addrs = new StringBuilder();
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled())
                return "";
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            String bssid = null;
            // The connected access point comes first as BSSID/RSSI followed by ";;", and each
            // other scan result follows as BSSID/level with ";", e.g. "B1/-50;;B2/-70;B3/-82;".
            // The connected BSSID is skipped in the scan list so it appears only once.
            if (connectionInfo != null && connectionInfo.getBSSID() != null) {
                bssid = connectionInfo.getBSSID();
                addrs.append(bssid).append('/').append(connectionInfo.getRssi()).append(";;");
            }

            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults == null)
                return addrs.toString();

            for (ScanResult item : scanResults) {
                if (item.BSSID == null)
                    continue;

                if (item.BSSID.equals(bssid))
                    continue;

                addrs.append(item.BSSID).append('/').append(item.level).append(';');
            }

            return addrs.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取指定文件内容
     *
     * @param fileFullPath 文件完全路径
     * @return
     */
    public static String getSpecifiedFileContent(String fileFullPath) {
        // Reads the file in 1024-char chunks and joins them. It returns "" when the file cannot be
        // opened, and otherwise whatever was read before any error; the reader is closed in
        // finally.
        BufferedReader reader = null;
        String content = "";
        try {
            // 定义字符串缓冲区
            char[] array = new char[1024];
            int len;

            reader = new BufferedReader(new FileReader(fileFullPath), 1024);// 创建字符流文件缓存区

            do {
                len = reader.read(array, 0, array.length);// 将字符读入数组

                if (-1 == len)// 检查文件结束标记
                    break;

                content += new String(array, 0, len);
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return content;
    }

    public String getBaseBand() {
        try {
            // Reads the baseband version through the non-public SystemProperties.get by
            // reflection; any failure returns "unknown", which check leaves unchanged.
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method m = sp.getDeclaredMethod("get", String.class);
            return (String) m.invoke(null, "gsm.version.baseband");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown";
    }


    public void setApnInfo(Context context) {
        Cursor c = null;
        try {
            // Get Intent APN list
            final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers/preferapn");

            // Check if the permission to read apn list is allowed
            if (context.checkCallingOrSelfUriPermission(APN_LIST_URI, Intent.FLAG_GRANT_READ_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                // Without read permission for the APN URI, the APN fields keep their previous
                // values.
                return;
            }

            // Only the first row is read. apnProxy is true when the proxy column holds any
            // non-blank text, and the cursor is closed in finally on every path.
            c = context.getContentResolver().query(APN_LIST_URI, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                apnName = c.getString(c.getColumnIndex("apn"));
                apnMcc = c.getString(c.getColumnIndex("mcc"));
                apnMnc = c.getString(c.getColumnIndex("mnc"));

                String proxy = c.getString(c.getColumnIndex("proxy"));
                apnProxy = !(proxy == null || proxy.trim().equals(""));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void getGaid(final Context context, final GetGaidCallback getGaidCallback) {

        // The advertising ID lookup runs on a new background thread, so advertis is written from
        // that thread and may still be unset when messagePack runs. The callback fires from the
        // finally block on the same thread after both success and failure, and advertis is "" on
        // failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    advertis = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                    advertis = "";
                } finally {
                    if (AnalyticsHWConfig.isDebug())
                        Log.i(TAG, "gaid = " + advertis);
                    if (getGaidCallback != null) {
                        getGaidCallback.onGetGaid();
                    }
                }

            }
        }).start();

    }

    /**
     * Returns the constant 0, so batteryCapacity is packed as 0 on every init.
     */
    public static int getBatteryCapacity() {
        return 0;
    }
}
