/*
 * Collects the device, locale, network, app and SDK facts sent as request parameters, serialised
 * through Gson under the snake_case keys in the @SerializedName annotations. newInstance fills
 * every field in one pass from Configs, EnvHelper, DeviceUtils, Locale, TimeZone and Build. The
 * fluent setters each return the same instance, so callers can override single values afterwards.
 */
package com.cs.bd.luckydog.core.http.api;

import android.content.Context;
import android.os.Build;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.luckydog.core.BuildConfig;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.DeviceUtils;
import com.cs.bd.luckydog.core.util.JSON;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.TimeZone;

/**
 * <pre>
 *
 *      请求参数
 *
 * </pre>
 */
public class Device extends JSON.JSONBean {

    public static Device newInstance(Context context) {
        Device device = new Device();
        device.did = Configs.getInstance(context).getCtrlConfig().getServerDid();
        // Language is lower-cased and country upper-cased, e.g. en and US, so the server sees one
        // form whatever the locale.
        device.lang = Locale.getDefault().getLanguage().toLowerCase();
        device.country = Locale.getDefault().getCountry().toUpperCase();
        device.country_from_sim = DeviceUtils.getCountryFromSim(context);
        device.net_type = DeviceUtils.getNetworkState(context);
        device.channel = String.valueOf(EnvHelper.getInstance().getChannel());
        device.phone_model = Build.MODEL;
        device.app_version_number = AppUtils.getAppVersionCode(context.getApplicationContext());
        device.system_version_name = Build.VERSION.RELEASE;
        device.cpu_abi = Build.CPU_ABI;
        // The SDK version comes from this core module's BuildConfig, not the host app's, packed
        // into one int by mapVersionCode.
        device.sdk_version_number = mapVersionCode();
        Integer userFrom = EnvHelper.getInstance().getUserFrom();
        // Without a user-from value the user_type field stays null.
        device.user_type = userFrom != null ? userFrom.toString() : null;
        // Short name of the default zone with daylight set to true, so a Pacific zone gives PDT
        // rather than PST even outside daylight saving.
        device.time_zone = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT);
        device.packageName = context.getPackageName();
        return device;
    }

    /**
     * "major.minor[.patch]" -> major * 1000 + minor * 10 + patch
     */
    private static int mapVersionCode() {
        String str = BuildConfig.VERSION_NAME;
        String[] array = str.split("\\.");
        final int len = DataUtil.getSize(array);
        if (!(2 <= len && len <= 3)) {
            throw new IllegalStateException();
        }
        int versionCode = 0;
        // Worked example: "2.5.3" gives 2*1000 + 5*10 + 3 = 2053, and "2.5" gives 2050 because the
        // optional third part falls back to 0.
        versionCode += DataUtil.parseInt(array[0]) * 1000;
        versionCode += DataUtil.parseInt(array[1]) * 10;
        versionCode += DataUtil.parseInt(DataUtil.get(array, 2), 0);
        return versionCode;
    }

    @SerializedName("did")
    private String did;

    @SerializedName("lang")
    private String lang;

    @SerializedName("country")
    private String country;

    @SerializedName("country_from_sim")
    private String country_from_sim;

    @SerializedName("net_type")
    private String net_type;

    @SerializedName("channel")
    private String channel;

    @SerializedName("phone_model")
    private String phone_model;

    /**
     * The host app's version code, separate from sdk_version_number, which describes this module.
     */
    @SerializedName("app_version_number")
    private int app_version_number;

    @SerializedName("system_version_name")
    private String system_version_name;

    @SerializedName("cpu_abi")
    private String cpu_abi;

    @SerializedName("sdk_version_number")
    private int sdk_version_number;

    @SerializedName("user_type")
    private String user_type;

    /**
     * The field name differs from its JSON key package_name; the annotation decides what is sent.
     */
    @SerializedName("package_name")
    private String packageName;

    @SerializedName("time_zone")
    private String time_zone;

    /**
     * Setters return this so overrides can chain after newInstance, e.g.
     * Device.newInstance(ctx).setDid(id).
     */
    public Device setDid(String did) {
        this.did = did;
        return this;
    }

    public String getDid() {
        return did;
    }

    public Device setLang(String lang) {
        this.lang = lang;
        return this;
    }

    public String getLang() {
        return lang;
    }

    public Device setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public Device setCountryFromSim(String country_from_sim) {
        this.country_from_sim = country_from_sim;
        return this;
    }

    public String getCountryFromSim() {
        return country_from_sim;
    }

    public Device setNetType(String net_type) {
        this.net_type = net_type;
        return this;
    }

    public String getNetType() {
        return net_type;
    }

    public Device setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public Device setPhoneModel(String phone_model) {
        this.phone_model = phone_model;
        return this;
    }

    public String getPhoneModel() {
        return phone_model;
    }

    public Device setAppVersionNumber(int app_version_number) {
        this.app_version_number = app_version_number;
        return this;
    }

    public int getAppVersionNumber() {
        return app_version_number;
    }

    public Device setSystemVersionName(String system_version_name) {
        this.system_version_name = system_version_name;
        return this;
    }

    public String getSystemVersionName() {
        return system_version_name;
    }

    public Device setCpuAbi(String cpu_abi) {
        this.cpu_abi = cpu_abi;
        return this;
    }

    public String getCpuAbi() {
        return cpu_abi;
    }

    public Device setSdkVersionNumber(int sdk_version_number) {
        this.sdk_version_number = sdk_version_number;
        return this;
    }

    public int getSdkVersionNumber() {
        return sdk_version_number;
    }

    public Device setUserType(String user_type) {
        this.user_type = user_type;
        return this;
    }

    public String getUserType() {
        return user_type;
    }

    public Device setTimeZone(String time_zone) {
        this.time_zone = time_zone;
        return this;
    }

    public String getTimeZone() {
        return time_zone;
    }

    public String getPackageName() {
        return packageName;
    }

    public Device setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }
}
