/*
 * Reports a user login and merges the returned userTag into the stored device initialization
 * record. reportLogin first checks that a record exists under the device-init preference key; if
 * none does, it asks the lifecycle reporter to retry and sends nothing. Otherwise it posts the
 * login on the io scheduler. The response handler decrypts the XXTEA-encrypted record, parses it
 * as a string map, sets userTag, then encrypts it again and stores it under the same key. Parse
 * and decryption failures are printed and leave the stored record as it was.
 */
package com.ralbetec.jalnoren.android.sharjah.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.context.ProjectConfig;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;
import com.ralbetec.jalnoren.android.sharjah.upload.api.LoginApi;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.util.EncryptHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 登陆数据上传
 */
public class LoginReporter {

    private LoginApi loginApi;

    public LoginReporter() {
        loginApi = new LoginApi();
    }

    /**
     * 用户登陆上报
     */
    public void reportLogin() {
        String initStr = PrefStore.getInstance().getString("spf_key_device_init", "");
        // Without a stored record this login is not sent or queued here; only the lifecycle
        // reporter's retry is triggered.
        if (TextUtils.isEmpty(initStr)) {
            SharjahSDK.getInstance().getBusinessAnalytics().getLifecycleReporter().retry();
            return;
        }
        // The request carries no body; subscription and callbacks run on the io scheduler.
        loginApi.postLogin().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        handleLoginResponse(response);
                    }

                    private void handleLoginResponse(String response) {
                        System.out.println("test2: " + response);
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }

                        //获取userTag并写入缓存的初始化数据
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String resultCode = jsonObject.optString("resultCode");
                            // Any resultCode other than 0, including a missing one, leaves the
                            // record untouched; a missing data object throws and is caught by the
                            // outer handler.
                            if (resultCode.equalsIgnoreCase("0")) {
                                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                // optString yields an empty string when userTag is absent, so
                                // nothing is written in that case.
                                String loginData = dataJsonObject.optString("userTag");
                                if (!TextUtils.isEmpty(loginData)) {
                                    try {
                                        String encryptStr = PrefStore.getInstance().getString("spf_key_device_init", "");
                                        if (!TextUtils.isEmpty(encryptStr)) {

                                            // The decrypted text is the initdata JSON that
                                            // DeviceInitTask stored; it must parse as a flat map
                                            // of strings, or Gson throws and the inner catch keeps
                                            // the old record.
                                            String decryptStr = EncryptHelper.decryptWith(EncryptTypeEnum.XXTEA,
                                                    ProjectConfig.getXxteaKey(),
                                                    encryptStr);
                                            Gson gson = new Gson();
                                            Map<String, String> data = gson.fromJson(decryptStr,
                                                    new TypeToken<Map<String, String>>() {}.getType());
                                            // A null or empty map, for example from the text {},
                                            // is not written back.
                                            if (data != null && !data.isEmpty()) {
                                                // put replaces any userTag already in the record, so
                                                // the latest successful login decides the stored
                                                // value.
                                                data.put("userTag", loginData);

                                                String strNew = new Gson().toJson(data);
                                                if (!TextUtils.isEmpty(strNew)) {
                                                    String encryptStrNew = EncryptHelper.encryptWith(EncryptTypeEnum.XXTEA,
                                                            ProjectConfig.getXxteaKey(),
                                                            strNew);
                                                    PrefStore.getInstance().putString("spf_key_device_init", encryptStrNew);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged in debug mode; nothing is retried and the
                        // stored record stays unchanged.
                        if (SharjahSDK.getInstance().isDebug()) {
                            Log.e("sharjah", "登录调用数据数据Error：" + e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
