/*
 * Supplies the SDK's request header parameters. The product ID, secret key and XXTEA key come from
 * ProjectConfig, and appendOrEditParam fills a parameter map with version, project and optional
 * token entries. It then merges device information stored encrypted in PrefStore, which it
 * decrypts with the XXTEA key and parses as a JSON string map, and finally passes the map to
 * XXTeaHeader. The merge runs after the fixed keys are set, so a stored device entry with the same
 * key replaces them.
 */
package com.ralbetec.jalnoren.android.sharjah.network.head;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.android.sharjah.context.ProjectConfig;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.network.IHeaderInject;
import com.ralbetec.jalnoren.core.network.header.BaseHeader;
import com.ralbetec.jalnoren.core.network.header.XXTeaHeader;
import com.ralbetec.jalnoren.core.util.EncryptHelper;

import java.util.Map;

public class SharjahHeader extends BaseHeader implements ISdkHeader,IHeaderInject {
    @SuppressWarnings("ALL")
    public static final String SHARJAH_HEADER_PATH = "com.ralbetec.jalnoren.android.sharjah.network.head.SharjahHeader";
    @SuppressWarnings("ALL")
    public static final String SHARJAH_HEADER = "dynamic-header:"+SHARJAH_HEADER_PATH;
    @SuppressWarnings("ALL")
    public static final String SHARJAH_HEADER_ENCODING = "Content-Encoding:gzip";

    @Override
    public String getProductID() {
        return String.valueOf(ProjectConfig.getBusinessProductId());
    }

    @Override
    public String getSecretKey() {
        return ProjectConfig.getSecretKey();
    }

    @Override
    public String getXXteaKey() {
        return ProjectConfig.getXxteaKey();
    }

    @Override
    public void appendOrEditParam(Map<String, String> param) {
        if (param != null) {
            param.put("SdkVer", SdkVer());
            param.put("SdkVerID", SdkVerID());
            param.put("ProjectID", String.valueOf(ProjectConfig.getProjectId()));
            // Token and its platform are added only as a pair: an empty token, or a platform of -1
            // (the default when nothing is stored), skips both.
            String token = PrefStore.getInstance().getString("spf_key_submit_token","");
            int tokenType = PrefStore.getInstance().getInt("spf_key_submit_token_platform",-1);
            if (!TextUtils.isEmpty(token) && tokenType != -1) {
                param.put("Token", token);
                param.put("TokenType", String.valueOf(tokenType));
            }
            param.put("Content-Type", "application/octet-stream");
        }

        // 设备初始化信息的接入
        headerInject(param);
        new XXTeaHeader().headerInject(param);
    }

    @Override
    public String SdkVerID() {
        // Kept in step with SdkVer by hand, so both values must be changed together.
        return String.valueOf(1506);
    }

    @Override
    public String SdkVer() {
        return "1.5.6";
    }

    @Override
    public void headerInject(Map<String, String> map) {
        insertDeviceInitHeader(map);
    }

    /**
     * 设备信息解密
     * @param param 请求的参数信息
     */
    public void insertDeviceInitHeader(Map<String, String> param){
        if(param == null){
            return;
        }
        try {
            String dDeviceInfo= PrefStore.getInstance().getString("spf_key_device_init","");
            if(!TextUtils.isEmpty(dDeviceInfo)){
                // Any failure in reading, decrypting or parsing is caught below, so the remaining
                // header entries are still built without the device entries.
                String result = EncryptHelper.decryptWith(EncryptTypeEnum.XXTEA, ProjectConfig.getXxteaKey(), dDeviceInfo);

                Map<String,String> mHashMap=new Gson().fromJson(result,new TypeToken<Map<String,String>>(){}.getType());
                if(mHashMap != null && !mHashMap.isEmpty()){
                    param.putAll(mHashMap);
                    mHashMap.clear();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
