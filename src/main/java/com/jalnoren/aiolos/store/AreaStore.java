/*
 * Resolves the device's country, province, city and carrier and stores them in preferences under
 * fixed keys, which the getters read back. init chooses the source: when DebugSwitch.isLocalArea
 * is on, it maps the system locale's country code through Config.areaConfig; otherwise it starts
 * an asynchronous IP lookup over HttpClient and writes the parsed fields from the callback.
 * Because that lookup is asynchronous, getters called just after init can still return earlier
 * values or the placeholder. Failures go to Logger with the numeric codes listed above
 * fetchAreaByIp.
 */
package com.jalnoren.aiolos.store;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.Config;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.log.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.jalnoren.aiolos.system.DebugSwitch;
import com.jalnoren.aiolos.system.NetUtils;
import com.jalnoren.aiolos.system.SpUtils;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取区域信息
 * 根据当前设备的IP地址获取区域
 */
public class AreaStore {

    private static final AreaStore instance = new AreaStore();

    private AreaStore() {
    }

    public static synchronized AreaStore getInstance() {
        return instance;
    }

    private Context context;
    private String apiUrl;
    private String apiKey;

    /**
     * Must run before any getter, since they all read preferences through the context stored here;
     * errors while choosing or starting the lookup are printed, not thrown.
     */
    public void init(Context context, String serverUrl, String serverId) {
        this.context = context;
        this.apiUrl = serverUrl;
        this.apiKey = serverId;

        try {
            if (DebugSwitch.isLocalArea()) {
                parseAreaFromConfig();
            } else {
                fetchAreaByIp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 1001	访问出现异常
    // 1002	返回码异常
    // 1003	解析异常
    // 1004	返回数据异常
    private void fetchAreaByIp() {
        // 判断是否联网
        if (!NetUtils.isConnected(context)) {
            // Without a connection no request is sent, and whatever values are already stored stay
            // as they are.
            return;
        }

        Logger.areaStep("开始");

        // 默认值：area_default_value
        String server_value_country = SpUtils.getString(context, countryKey, "");
        // Seeding a placeholder before the request makes hasArea return true even if the lookup
        // later fails, because the stored country is no longer empty; a country that is already
        // stored is kept.
        if (TextUtils.isEmpty(server_value_country)) {
            SpUtils.putString(context, countryKey, "area_default_value");
        }

        HttpClient.getInstance().request("http://ip.example/", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.areaFailed("1001", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        Logger.areaFailed("1002", String.valueOf(response.code()));
                        return;
                    }

                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);

                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        Logger.areaStep("成功");

                        // getString returns the data array as its JSON text, for example
                        // ["A","B","C","","D"].
                        String data = jsonObject.getString("data");
                        if (data == null || "".equals(data)) {
                            return;
                        }

                        // Traced: ["A","B","C","","D"] loses its brackets, then its quotes, giving
                        // A,B,C,,D, which splits into A, B, C, empty, D, so country A, province B,
                        // city C and carrier D; a string with fewer than three parts throws on
                        // indexing and is logged as 1003.
                        data = data.substring(1, data.length() - 1);
                        data = data.replace("\"", "");
                        String[] array = data.split(",");
                        String country = array[0];
                        String province = array[1];
                        String city = array[2];
                        // The carrier is taken from the last element, whatever the array's length.
                        String carrier = array[array.length - 1];
                        // Each field is stored only when non-empty, so an empty value leaves the
                        // previously stored value in place.
                        if (!TextUtils.isEmpty(country)) {
                            SpUtils.putString(context, countryKey, country);
                        }
                        if (province != null && !"".equals(province)) {
                            SpUtils.putString(context, provinceKey, province);
                        }
                        if (city != null && !"".equals(city)) {
                            SpUtils.putString(context, cityKey, city);
                        }
                        if (carrier != null && !"".equals(carrier)) {
                            SpUtils.putString(context, carrierKey, carrier);
                        }

                    } else {
                        // Any status other than "1" is logged with that status as the detail.
                        Logger.areaFailed("1004", status);
                    }
                } catch (Exception e) {
                    // Malformed JSON, a missing status or data field, or too few comma-separated
                    // parts all land here as 1003.
                    Logger.areaFailed("1003", e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * With the local-area switch on this is always true; otherwise it is false only when no
     * country is stored, because getCountry maps an empty value to 未设置.
     */
    public boolean hasArea() {
        boolean yesOrNo = true;
        if (DebugSwitch.isLocalArea()) {
        } else {
            String country = getCountry();
            if (country == null || "未设置".equals(country)) {
                yesOrNo = false;
            }
        }
        return yesOrNo;
    }

    /**
     * These keys are shared by the writers above and the getters below; renaming one strands
     * values already stored under the old name.
     */
    private String countryKey = "areaLogic_country";
    private String provinceKey = "areaLogic_province";
    private String cityKey = "areaLogic_city";
    private String carrierKey = "areaLogic_carrier";

    // 根据配置和系统的国家代码设置国家
    private void parseAreaFromConfig() {
        try {
            // Config.areaConfig is read as a JSON array of objects, each with iso and str string
            // fields.
            JSONArray array = new JSONArray(Config.areaConfig);

            if (array.length() == 0) {
                SpUtils.putString(context, countryKey, "area_default_value");
                return;
            }

            // Compared with each entry's iso field: a locale country "DE" matches
            // {"iso":"DE","str":"X"} and stores X as the country.
            String country = Locale.getDefault().getCountry();

            // Every matching entry is written in turn, so among duplicates the last one wins; with
            // no match nothing is written and the earlier stored country stays.
            for (int i = 0; i < array.length(); i++) {
                JSONObject dictionary = array.getJSONObject(i);
                if (TextUtils.equals(dictionary.getString("iso"), country)) {
                    SpUtils.putString(context, countryKey, dictionary.getString("str"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed config falls back to the same placeholder country that an empty config
            // stores.
            SpUtils.putString(context, countryKey, "area_default_value");
        }
    }

    /**
     * An empty stored value maps to 未设置, and the province, city and carrier getters below follow
     * the same rule.
     */
    public String getCountry() {
        String value = SpUtils.getString(context, countryKey, "");
        if (TextUtils.isEmpty(value)) {
            value = "未设置";
        }
        return value;
    }

    public String getProvince() {
        String value = SpUtils.getString(context, provinceKey, "");
        if (value == null || "".equals(value)) {
            value = "未设置";
        }
        return value;
    }

    public String getCity() {
        String value = SpUtils.getString(context, cityKey, "");
        if (value == null || "".equals(value)) {
            value = "未设置";
        }
        return value;
    }

    public String getCarrier() {
        String value = SpUtils.getString(context, carrierKey, "");
        if (value == null || "".equals(value)) {
            value = "未设置";
        }
        return value;
    }

}
