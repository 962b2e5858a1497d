package com.ralbetec.jalnoren.android.analysis;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * describe: 提供统计与分析相关服务
 */
public interface AnalysisService extends IProvider {
    /**
     * Activity 页面开启
     */
    void onResume(Context context);

    /**
     * Activity 页面关闭
     */
    void onPause(Context context);

    /**
     * 页面开启
     */
    void onPageStart(String pageName);

    /**
     * 页面关闭
     */
    void onPageEnd(String pageName);

    /**
     * 基础会话统计，记录上报了多少次
     */
    void umengEvent(Context context, String eventID);

    /**
     * 基础属性使用统计，记录上报了多少次
     * 注：传入属性 key 就行
     */
    void umengEvent(Context context, String eventID, String eventKey);

    /**
     * 基础属性使用统计，记录属性值上报了多少次
     * 注：属性 key 或属性值为空时不上报
     */
    void umengEvent(Context context, String eventID, String eventKey, String eventValue);

    /**
     * 习惯分析，属性和属性值上报了多少次
     *
     * @param params 属性和属性值
     */
    void umengEvent(Context context, String eventID, Map<String, String> params);

    /**
     * 计算事件发生过程中的某一指标的统计量
     *
     * @param eventID
     * @param eventKey
     * @param eventValue 属性值
     * @param eval       事件的计算值
     */
    void umengEvent(Context context, String eventID, String eventKey, String eventValue, int eval);


}
