// Stand-in for the app-update library's manager.DownloadManager (the azhon AppUpdate module, shipped renamed as
// com.library inside the app, not on Maven Central): downloads the new apk in the background, through the app's
// hzbs.server setting (network/ServerUrl), to the given folder (resuming a partial file when the configuration
// allows), shows the progress in a notification with the given small icon, and then opens the system installer
// through the app's FileProvider authority.
package com.library.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.library.config.UpdateConfiguration;
import com.mitemex.hangzhoubanshi.network.ServerUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private static final String TAG = "AppUpdate.DownloadManager";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;

    private static DownloadManager manager;

    private final Context context;
    private String apkUrl = "";
    private String apkName = "";
    private String downloadPath;
    private String authorities = "";
    private int smallIcon = -1;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private volatile boolean downloading = false;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        File cache = this.context.getExternalCacheDir();
        this.downloadPath = (cache != null ? cache : this.context.getCacheDir()).getAbsolutePath();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (manager == null) {
            manager = new DownloadManager(context);
        }
        return manager;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    /** FileProvider authority the installer is given the apk through (Android 7 and later). */
    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** Starts the download unless one is already running; the url, name and icon must be set. */
    public void download() {
        if (apkUrl == null || apkUrl.isEmpty() || apkName == null || apkName.isEmpty() || smallIcon == -1) {
            Log.e(TAG, "apkUrl, apkName and smallIcon must be set before download()");
            return;
        }
        if (downloading) {
            Log.i(TAG, "a download is already running");
            return;
        }
        downloading = true;
        // The download runs on a plain background thread here, while the library runs it in its
        // own download service.
        new Thread(this::run, "app-update-download").start();
    }

    private void run() {
        File dir = new File(downloadPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + downloadPath);
        }
        File apk = new File(dir, apkName);
        HttpURLConnection connection = null;
        try {
            long start = configuration.isBreakpointDownload() && apk.exists() ? apk.length() : 0;
            connection = (HttpURLConnection) new URL(ServerUrl.of(apkUrl)).openConnection();
            connection.setConnectTimeout(30_000);
            connection.setReadTimeout(30_000);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && start > 0) {
                // The file on disk is already complete.
                onDone(apk);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? start : 0;
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(apk, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notifyProgress(percent, total > 0);
                    }
                }
            }
            onDone(apk);
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + e.getMessage(), e);
            notifyText("下载出错", "点击重新下载");
        } finally {
            if (connection != null) connection.disconnect();
            downloading = false;
        }
    }

    private void onDone(File apk) {
        notifyText("下载完成", "点击安装");
        if (configuration.isJumpInstallPage()) {
            new Handler(Looper.getMainLooper()).post(() -> install(apk));
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authorities, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private NotificationManager notificationManager() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        return nm;
    }

    private void notifyProgress(int percent, boolean determinate) {
        NotificationManager nm = notificationManager();
        if (nm == null) return;
        nm.notify(NOTIFY_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle("正在下载新版本")
                .setContentText(determinate ? percent + "%" : "")
                .setProgress(100, percent, !determinate)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .build());
    }

    /**
     * The done and error notifications get no tap action here, so tapping them does nothing. In
     * the library, tapping installs the apk or restarts the download, as their texts 点击安装 and
     * 点击重新下载 say.
     */
    private void notifyText(String title, String text) {
        NotificationManager nm = notificationManager();
        if (nm == null) return;
        nm.notify(NOTIFY_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(!configuration.isForcedUpgrade())
                .build());
    }
}
