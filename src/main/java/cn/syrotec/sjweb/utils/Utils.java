/*
 * Decodes the logo resource named by Conf.APP_LOGO and writes it as a full-quality JPEG to a fixed
 * path on external storage; a write failure is only printed, so the caller gets no signal.
 */
package cn.syrotec.sjweb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.syrotec.sjweb.base.Conf;

import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /** 把APP LOGO保存为分享图片 */
    public static void saveShareImage(Context context){
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), Conf.APP_LOGO);
        try {
            FileOutputStream fos = new FileOutputStream(
                    Environment.getExternalStorageDirectory() + "/SJchengkou/chengkou.jpg");
            // Quality 100 is the highest JPEG setting, but the output is still lossy.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
