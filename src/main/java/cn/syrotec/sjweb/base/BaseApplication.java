/*
 * Creates the app's folder on external storage at startup and saves the share image into it once,
 * only when that image file is not already there.
 */
package cn.syrotec.sjweb.base;

import android.app.Application;
import android.os.Environment;

import cn.syrotec.sjweb.utils.Utils;

import java.io.File;

public class BaseApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        initConfig();
    }

    /**
     * Each step checks for existence first, so later launches leave an existing folder and image
     * as they are.
     */
    private void initConfig(){
        File file_folder = new File(Environment.getExternalStorageDirectory() + "/SJchengkou");
        if (!file_folder.exists()){
            file_folder.mkdirs();
        }
        File file_logo = new File(Environment.getExternalStorageDirectory() + "/SJchengkou/chengkou.jpg");
        if (!file_logo.exists()){
            Utils.saveShareImage(getApplicationContext());
        }
    }
}
