/*
 * Posts the most recently submitted user tag and, when the server accepts it, copies the tag the
 * server returns into the stored device-initialization record. Until that record exists,
 * submitUserTag only keeps the tag and asks the lifecycle reporter to retry; retryUserTag posts
 * the kept tag later. On a successful reply the record is decrypted with XXTEA and the project
 * key, read as a string map, given a "userTag" entry, encrypted again and written back under the
 * same preference key.
 */
package com.ralbetec.jalnoren.android.sharjah.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.context.ProjectConfig;
import com.ralbetec.jalnoren.android.sharjah.entry.UserTagEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserTagItemEntry;
import com.ralbetec.jalnoren.android.sharjah.upload.api.UserTagApi;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.util.EncryptHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTagPresenter {

    private UserTagApi userTagModel;
    /**
     * Replaced by each submitUserTag call and never cleared, so every retryUserTag call posts the
     * latest tag again.
     */
    private UserTagEntry userTag;

    public UserTagPresenter() {
        userTagModel = new UserTagApi();
    }

    /**
     * 提交标签信息
     */
    public void submitUserTag(long timeStamp, String eventCode, String userTag) {
        UserTagItemEntry entry = new UserTagItemEntry(userTag);
        // Only the latest tag is kept. It is stored before the initialization check, so
        // retryUserTag sends it once initialization finishes.
        this.userTag = new UserTagEntry(timeStamp, eventCode, entry);
        //设备未初始化，延时处理
        boolean isDeviceInit = !TextUtils.isEmpty(PrefStore.getInstance().getString("spf_key_device_init", ""));
        if (!isDeviceInit) {
            //请求设备初始化信息
            SharjahSDK.getInstance().getBusinessAnalytics().getLifecycleReporter().retry();
        } else {
            postUserTag();
        }
    }

    public void retryUserTag() {
        postUserTag();
    }

    private void postUserTag() {
        // Nothing is sent until a tag has been submitted.
        if (userTag == null) {
            return;
        }

        // Request and callbacks run on the io scheduler, so the record update below happens off
        // the caller's thread.
        userTagModel.postUserTag(userTag).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String response) {
                System.out.println("test: " + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // resultCode must equal "0", ignoring case. A missing code reads as empty
                        // and fails the check.
                        if (jsonObj.optString("resultCode").equalsIgnoreCase("0")) {
                            // getJSONObject throws JSONException when "data" is missing or is not
                            // an object, and the outer catch prints it.
                            JSONObject innerObj = jsonObj.getJSONObject("data");
                            // This local userTag is the server's string. It shadows the field,
                            // which is left unchanged.
                            String userTag = innerObj.optString("userTag");
                            if (!TextUtils.isEmpty(userTag)) {
                                try {
                                    String initInfo = PrefStore.getInstance().getString("spf_key_device_init", "");
                                    // With no stored record there is nothing to merge into, so the
                                    // tag from the server is not saved.
                                    if (!TextUtils.isEmpty(initInfo)) {
                                        String textFromEncrypt = EncryptHelper.decryptWith(EncryptTypeEnum.XXTEA, ProjectConfig.getXxteaKey(), initInfo);
                                        Map<String, String> initMap = new Gson().fromJson(textFromEncrypt, new TypeToken<Map<String, String>>() {
                                        }.getType());

                                        // An empty record is not rewritten. Any exception from
                                        // decryption or parsing is caught below and only printed.
                                        if (initMap != null && !initMap.isEmpty()) {
                                            // Replaces any earlier userTag entry and keeps every
                                            // other key of the record.
                                            initMap.put("userTag", userTag);
                                            String initInfoNew = new Gson().toJson(initMap);
                                            if (!TextUtils.isEmpty(initInfoNew)) {
                                                // 初始化信息加密
                                                initInfo = EncryptHelper.encryptWith(EncryptTypeEnum.XXTEA, ProjectConfig.getXxteaKey(), initInfoNew);
                                                // Written back in the same encrypted form it was
                                                // read in.
                                                PrefStore.getInstance().putString("spf_key_device_init", initInfo);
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
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged in debug mode. The tag stays in userTag for a later
                // retryUserTag.
                if (SharjahSDK.getInstance().isDebug()) {
                    Log.e("sharjah", "更新标签信息数据数据Error：" + e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

        });

    }

}
