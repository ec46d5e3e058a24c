/*
 * Checks a remote server for a newer launcher build and offers it to the user. run posts the
 * channel id, version name, device IMEI and user name as a UTF-8 form, parses the JSON reply, and
 * compares its version with the installed one. When the reply is newer, run hands an
 * UpdateDialogTask to the activity's UI thread. Otherwise a manual check posts a message through
 * the Launcher, and an automatic check stays silent.
 */
package com.privodex.launcher.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privodex.launcher.ApkUtils;
import com.privodex.launcher.VersionInfo;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.network.NetworkClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateChecker extends BroadcastReceiver implements UpdateRunnable {

    /**
     * Package-visible so that UpdateDialogTask and UpdateClickListener can reach it to show the
     * dialog and to start the download service.
     */
    Activity activity;
    /**
     * True for checks the user asked for; only then is a no-update result reported.
     */
    private final boolean manual;

    public UpdateChecker(Activity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    @Override
    public void run() {
        try {
            // The launcher.update_url system property overrides the built-in endpoint.
            final String updateUrl = System.getProperty("launcher.update_url",
                    "http://203.0.113.10:8080/appms/appms/appchannel/AppDownLoad/downLoad.do");

            HttpPost request = new HttpPost(updateUrl);
            List<NameValuePair> params = new ArrayList();
            params.add(new BasicNameValuePair("channelId", VersionInfo.getChannelId()));
            params.add(new BasicNameValuePair("version", VersionInfo.getVersionName()));
            params.add(new BasicNameValuePair("imei", VersionInfo.getImei()));
            params.add(new BasicNameValuePair("un", VersionInfo.getUserName()));
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = NetworkClient.execute(request);
            // getString throws JSONException when version or url is missing. The outer catch logs
            // it, and no dialog is shown.
            JSONObject result = new JSONObject(EntityUtils.toString(response.getEntity()));
            String updateVersion = result.getString("version");
            String currentVersion = VersionInfo.getVersionName();
            // Only a positive comparison result leads to the dialog; a zero or negative result
            // takes the else path.
            if (ApkUtils.compareVersions(updateVersion, currentVersion) > 0) {
                String url = result.getString("url");
                // For example, server version 2.1.0 gives the file name LauncherS2.1.0.apk.
                String fileName = "LauncherS" + updateVersion + ".apk";

                // message is optional. Without it, the dialog shows its fixed heading followed by
                // an empty section.
                String msg = "";
                if(result.has("message")){
                    msg = result.getString("message");
                }

                // Android dialogs must be created on the UI thread, so this task is posted there
                // instead of being shown from run's thread.
                activity.runOnUiThread(new UpdateDialogTask(this, msg, url, fileName));
            } else {
                if (manual) {
                    Launcher.getInstance().postMessage("当前已是最新版本");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }
}
