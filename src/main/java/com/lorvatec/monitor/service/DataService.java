/*
 * Receives monitoring records through a bound binder and writes each one to the local database.
 * onBind hands out the single binder instance created with the service. Its methods turn loosely
 * typed Maps keyed by short codes into EventInfo, PageInfo or HostOcInfo objects and pass them to
 * DbHelper. Every method catches all Throwables, so a malformed map or a database error never
 * reaches the caller, and details are logged only when MonitorConfig.debug is set. Recording a
 * HostOcInfo also triggers an app info upload through the same binder.
 */
package com.lorvatec.monitor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lorvatec.monitor.LogTag;
import com.lorvatec.monitor.MonitorConfig;
import com.lorvatec.monitor.data.AppInfoUploader;
import com.lorvatec.monitor.data.EventInfo;
import com.lorvatec.monitor.data.HostOcInfo;
import com.lorvatec.monitor.data.PageInfo;
import com.lorvatec.monitor.db.DbHelper;
import com.lorvatec.monitor.log.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 数据写入服务
 */
public class DataService extends Service {

    /**
     * Set during construction to the service itself, and used by the binder methods for DbHelper
     * and AppInfoUploader.
     */
    Context context = this;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    private final DataServiceStub serviceBinder = new DataServiceStub() {
        @Override
        public void uploadAppInfo() {
            try {
                AppInfoUploader.getInstance(context, "").upload(false);
            } catch (Throwable t) {
                if (MonitorConfig.debug) {
                    LogUtil.log(LogTag.MONITOR, "uploadAppInfo: " + t.toString());
                }
            }
        }

        @Override
        public void addEventInfo(Map mapEI) {
            try {
                EventInfo mEventInfo = new EventInfo();
                // Values are cast to String, so a non-String value under EI or EN throws
                // ClassCastException; the catch below absorbs it and the event is dropped.
                mEventInfo.setEventId((String) mapEI.get("EI"));
                // The time is taken when the service receives the call, not from the map.
                mEventInfo.setTime(System.currentTimeMillis() + "");
                mEventInfo.setEventName((String) mapEI.get("EN"));
                // Only a nested Map under EPD becomes a JSON string; any other value, including a
                // missing key, stores an empty params string.
                if (mapEI.get("EPD") instanceof  Map) {
                    mEventInfo.setParams(new JSONObject((Map) mapEI.get("EPD")).toString());
                } else {
                    mEventInfo.setParams("");
                }
                DbHelper.getInstance(context).insert(mEventInfo);
            } catch (Throwable t) {
                if (MonitorConfig.debug) {
                    LogUtil.log(LogTag.MONITOR, "eventInfo: " + t.toString());
                    t.printStackTrace();
                }
            }
        }

        @Override
        public void addPageInfo(Map mapPI) {

            try {
                PageInfo mPageInfo = new PageInfo();
                mPageInfo.setPageName((String) mapPI.get("PN"));
                mPageInfo.setCurrentTime((String) mapPI.get("CT"));
                mPageInfo.setStartTime((String) mapPI.get("PST"));
                mPageInfo.setEndTime((String) mapPI.get("PET"));
                DbHelper.getInstance(context).insert(mPageInfo);
            } catch (Throwable t) {
                if (MonitorConfig.debug) {
                    LogUtil.log(LogTag.MONITOR, "pageInfo: " + t.toString());
                    t.printStackTrace();
                }
            }
        }

        @Override
        public void addHostOCInfo(Map mapAOC) {

            try {
                HostOcInfo mHostOcInfo = new HostOcInfo();
                mHostOcInfo.setStartTime((String) mapAOC.get("AST"));
                mHostOcInfo.setEndTime((String) mapAOC.get("AET"));
                DbHelper.getInstance(context).insert(mHostOcInfo);
                // Runs only after the insert succeeds; an insert failure jumps to the catch and
                // skips the upload.
                uploadAppInfo();
            } catch (Throwable t) {
                if (MonitorConfig.debug) {
                    LogUtil.log(LogTag.MONITOR, "hostOCInfo: " + t.toString());
                    t.printStackTrace();
                }
            }
        }
    };
}
