/*
 * Forwards activity and page lifecycle calls, and event reports, to MobclickAgent. Each umengEvent
 * overload also mirrors the event it reports into UmengLogHelper's local log, with the same fields
 * and value. The class is registered with ARouter as the provider behind its route path, so
 * callers obtain it through AnalysisService rather than constructing it. Every overload first
 * drops calls whose event ID is null or empty.
 */
package com.ralbetec.jalnoren.android.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/analysis/submit")
public class AnalysisServiceImpl implements AnalysisService {

    /**
     * Nothing to set up; ARouter calls init once when it first creates this provider.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void umengEvent(Context context, String eventID) {
        if (TextUtils.isEmpty(eventID)) return;
        MobclickAgent.onEvent(context, eventID);
        UmengLogHelper.getDefault().writeTxtToFile(context, eventID, null, 0);
    }

    /**
     * Key-only report: the local log records the key with the value "1", so eventKey "share" is
     * logged as {share=1}. Unlike the four-argument overload, the key itself is not checked for
     * emptiness here.
     */
    @Override
    public void umengEvent(Context context, String eventID, String eventKey) {
        if (TextUtils.isEmpty(eventID)) return;
        MobclickAgent.onEvent(context, eventID, eventKey);
        Map<String, String> fieldsMap = new HashMap<>();
        fieldsMap.put(eventKey, "1");
        UmengLogHelper.getDefault().writeTxtToFile(context, eventID, fieldsMap, 0);
    }

    @Override
    public void umengEvent(Context context, String eventID, String eventKey, String eventValue) {
        if (TextUtils.isEmpty(eventID)) return;
        // Both key and value must be non-empty; otherwise the call reports and logs nothing, not
        // even the bare event.
        if (TextUtils.isEmpty(eventKey) || TextUtils.isEmpty(eventValue)) return;
        Map<String, String> fieldsMap = new HashMap<>();
        fieldsMap.put(eventKey, eventValue);
        MobclickAgent.onEvent(context, eventID, fieldsMap);
        UmengLogHelper.getDefault().writeTxtToFile(context, eventID, fieldsMap, 0);
    }

    @Override
    public void umengEvent(Context context, String eventID, Map<String, String> params) {
        if (TextUtils.isEmpty(eventID)) return;
        // The params map is passed on as given, without checks for null or empty entries.
        MobclickAgent.onEvent(context, eventID, params);
        UmengLogHelper.getDefault().writeTxtToFile(context, eventID, params, 0);
    }

    @Override
    public void umengEvent(Context context, String eventID, String eventKey, String eventValue, int eval) {
        if (TextUtils.isEmpty(eventID)) return;
        // A missing key or value does not drop the event here. It is reported without attributes
        // but keeps its computed value, so eventKey "" with eval 30 reports eventID with 30 alone.
        if (TextUtils.isEmpty(eventKey) || TextUtils.isEmpty(eventValue)) {
            MobclickAgent.onEventValue(context, eventID, null, eval);
            UmengLogHelper.getDefault().writeTxtToFile(context, eventID, null, eval);
        } else {
            Map<String, String> fieldsMap = new HashMap<>();
            fieldsMap.put(eventKey, eventValue);
            MobclickAgent.onEventValue(context, eventID, fieldsMap, eval);
            UmengLogHelper.getDefault().writeTxtToFile(context, eventID, fieldsMap, eval);
        }
    }
}
