/*
 * Downloads an update package from a URL passed in the start intent, shows progress as an ongoing
 * notification, and opens the system installer once the download succeeds. onStartCommand reads
 * the "url" extra and starts a DownloadTask. The task builds the notification in onPreExecute,
 * streams bytes into a private file in doInBackground, and refreshes the notification in
 * onProgressUpdate. onPostExecute then opens the installer or clears the notifications. The
 * service and task share the builder, the notification manager and the last shown percentage, and
 * onDestroy cancels the running task.
 */
package cn.syrotec.sjweb.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import cn.syrotec.sjweb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends Service {

    private DownloadTask downloadTask;
    private String url = "";

    /**
     * Notification ID used for both the first and later progress notifications, so each update
     * replaces the previous one.
     */
    private int TYPE_NORMAL = 0;
    /**
     * Last percentage shown; onProgressUpdate compares against it so the notification is rebuilt
     * only when the number changes.
     */
    private int progress = 0;
    private NotificationCompat.Builder builder;
    private Notification notification;
    private NotificationManager notificationManager;

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, and then no download is
        // started.
        if (intent != null){
            this.url = intent.getStringExtra("url");

            //下载APK并升级
            initDownload();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initDownload(){
        // Each start creates a new task, and the field keeps only the latest one, which is the one
        // onDestroy cancels.
        downloadTask = new DownloadTask();
        downloadTask.execute(url);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(downloadTask!=null){
            downloadTask.cancel(true);
        }
        stopSelf();
    }

    class DownloadTask extends AsyncTask<String,Integer,String>{

        @Override
        protected String doInBackground(String... strings) {
            int count;
            int file_length=0;
            InputStream is = null;
            FileOutputStream fos = null;
            String result;
            try {
                // openFileOutput writes into getFilesDir(), and onPostExecute looks for this same
                // file name there.
                fos = openFileOutput("sj_chengkou.apk",
                        Context.MODE_WORLD_READABLE);//获得FileOutputStream
                //打开连接
                URL httpUrl = new URL(strings[0]);
                URLConnection connection = httpUrl.openConnection();
                connection.connect();
                is = connection.getInputStream();
                // When the server reports no length this is -1, so no progress is published but
                // the bytes are still written.
                file_length = connection.getContentLength();
                int total_length = 0;  // 总共读取文件的进度(百分比）
                byte[] bytes = new byte[1024];
                // Checking isCancelled between 1 KB reads lets the cancel from onDestroy stop the
                // loop; onCancelled then runs instead of onPostExecute.
                while(!isCancelled() && (count = is.read(bytes)) != -1){
                    total_length+=count;
                    // For example, 512000 of 1024000 bytes read gives (0.5 × 100) = 50.
                    int progress = (int)(((float)total_length/file_length)*100);
                    if (file_length > 0) {
                        publishProgress(progress);
                    }
                    fos.write(bytes,0,count);
                }
                // "0" tells onPostExecute the download succeeded, and "-1" tells it the download
                // failed.
                result = "0";
            }catch (Exception e){
                e.printStackTrace();
                result = "-1";
            } finally {
                // If closing the streams throws, the result becomes "-1" even after a complete
                // download.
                if (fos != null) {
                    try {
                        fos.close();
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = "-1";
                    }
                }
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Many 1 KB reads give the same percentage, so equal values skip the notify call.
            if(progress!=values[0]){
                builder.setContentTitle("更新中..." + values[0] + "%");
                builder.setProgress(100, values[0], false);
                notification = builder.build();
                notificationManager.notify(TYPE_NORMAL, notification);
            }
            progress = values[0];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.equals("0")){
                // A view intent with the package-archive MIME type opens the installer. NEW_TASK
                // is needed because the activity is started from a service context.
                File file = new File(getFilesDir(), "sj_chengkou.apk");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                startActivity(intent);
                notificationManager.cancelAll();
            }else {
                notificationManager.cancelAll();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the manager and builder exist
            // before onProgressUpdate, onPostExecute or onCancelled use them.
            notificationManager = (NotificationManager)getBaseContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(getBaseContext());
            builder.setContentTitle("更新中..." + 0 + "%");
            builder.setShowWhen(false);
            // Because the notification is ongoing and does not auto-cancel, it stays until
            // cancelAll removes it.
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setProgress(100,0,false);
            builder.setSmallIcon(R.mipmap.icon_chengkou);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_chengkou));
            notification = builder.build();
            notificationManager.notify(TYPE_NORMAL, notification);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears the progress notification when the download is cancelled before it completes.
            notificationManager.cancelAll();
        }
    }
}
