/*
 * Keeps the account id and channel passed to init, then on each buildReportInfo call combines them
 * with Config's app key and token and the host package's name and version into a new ReportInfo.
 * init must be called first, because the build reads the context it stores.
 */
package com.jalnoren.aiolos.store;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalnoren.aiolos.Config;
import com.jalnoren.aiolos.model.ReportInfo;

public class ReportInfoBuilder {

    private static final ReportInfoBuilder instance = new ReportInfoBuilder();

    private ReportInfoBuilder() {
    }

    public static synchronized ReportInfoBuilder getInstance() {
        return instance;
    }

    private Context context;

    private String accountId;
    private String channel;// 账号渠道

    public void init(Context context, String accountId, String channel) {
        this.context = context;

        this.accountId = accountId;
        this.channel = channel;
    }

    /**
     * 构建上报信息
     */
    public ReportInfo buildReportInfo() {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setAccountId(accountId);
        reportInfo.setAppKey(Config.appKey);
        reportInfo.setAppToken(Config.appToken);
        reportInfo.setChannel(channel);
        reportInfo.setPackageName(context.getPackageName());
        try {
            // If the package lookup fails, the error is printed and the version is left unset,
            // while the other fields are still filled and the report is returned.
            reportInfo.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return reportInfo;
    }
}
