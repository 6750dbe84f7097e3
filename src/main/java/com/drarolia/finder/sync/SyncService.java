package com.drarolia.finder.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import com.drarolia.finder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs each intent on one worker thread, one at a time, and stops itself when the queue is empty.
 */
public class SyncService extends IntentService {
    public SyncService() {
        super("SyncService");
    }

    /**
     * Fetch the data from the remote server that have been recently added
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The receiver is optional; without one the sync still runs but nobody is told.
        final ResultReceiver receiver =
                intent.getParcelableExtra("com.metrics3.demo.android.extra.STATUS_RECEIVER");
        // Notify that the sync has started
        if (receiver != null) {
            // Code 1 marks the start of the sync, code 3 its end.
            receiver.send(1, Bundle.EMPTY);
        }

        syncFromServer();

        // Notify that the sync has finished
        if (receiver != null) {
            // Sent even when the sync failed, because the boolean result of syncFromServer is not
            // passed on.
            receiver.send(3, Bundle.EMPTY);
        }
    }

    /**
     * Requests the events since the last update for this device from the server.
     *
     * @return true if the request completed without an error
     */
    private boolean syncFromServer() {
        boolean success = true;
        SharedPreferences settings = getSharedPreferences(
                "FinderClient", Context.MODE_PRIVATE);
        // 0 is used when no sync time has been stored yet, so the server is asked for everything
        // since 0.
        Long last_sync = settings.getLong("com.metrics3.demo.android.extra.LAST_UPDATE", 0);
        Long id = settings.getLong("com.metrics3.demo.android.extra.ANDROID_ID", 0);
        try {
            // The path carries both the last sync time and the device id, as in
            // "/events/0/androidId/0" on a first run.
            String URL = getString(R.string.base_uri) + "/events/" + last_sync + "/androidId/" + id;
            HttpHeaders conf = new HttpHeaders();
            List<MediaType> acceptTypes = new ArrayList<MediaType>();
            acceptTypes.add(MediaType.APPLICATION_JSON);
            conf.setAccept(acceptTypes);
            HttpEntity<Object[]> entity = new HttpEntity<Object[]>(conf);
            RestTemplate req = new RestTemplate(true);
            // Taken before the request, so events added while it runs are asked for next time.
            long now = System.currentTimeMillis();
            req.exchange(URL, HttpMethod.GET, entity, Object[].class).getBody();
            settings.edit().putLong("com.metrics3.demo.android.extra.LAST_UPDATE", now).commit();
        } catch (Exception e) {
            Log.e("SyncService", "Error while synchronizing", e);
            success = false;
        }
        return success;
    }
}
