/*
 * Collects play durations in two lists that are created on first use; CopyOnWriteArrayList lets
 * them be appended and read from different threads without locking. Session creation and update do
 * nothing here. Each upload path goes through the SDK's business analytics uploadData.
 */
package com.ralbetec.jalnoren.android.sharjah.logic;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps video and audio play durations. Uploads go through the SDK's business analytics.
 */
public class OperationLogic extends BaseLogic {

    private CopyOnWriteArrayList<Long> videoPlayRecord;

    private CopyOnWriteArrayList<Long> audioPlayRecord;


    @Override
    public void createNewSessionMethod(boolean isFirstPoint) {

    }


    @Override
    public void updateSessionDataMethod() {

    }


    @Override
    public void uploadRecodeInfo(int uploadType) {

        SharjahSDK.getInstance().getBusinessAnalytics().uploadData();

    }


    public void coerceUploadReport() {

        // uploadData runs first on every call, before the list checks; the second upload runs only
        // if it returned true and both lists exist and are still empty, so a never-used list
        // blocks it.
        if ((SharjahSDK.getInstance().getBusinessAnalytics().uploadData()) &&
                (videoPlayRecord != null && videoPlayRecord.isEmpty()) &&
                (audioPlayRecord != null && audioPlayRecord.isEmpty())) {

            uploadRecodeInfo(2);

        }

    }


    public void operationForVideo(long timeDuration) {

        if (videoPlayRecord == null) {

            videoPlayRecord = new CopyOnWriteArrayList<>();

        }

        videoPlayRecord.add(timeDuration);

    }


    public void operationForAudio(long timeDuration) {

        if (audioPlayRecord == null) {

            audioPlayRecord = new CopyOnWriteArrayList<>();

        }

        audioPlayRecord.add(timeDuration);

    }


}
