/*
 * Resolves an image URL to a local file, reusing a file from the images cache folder or
 * downloading it, then turns that file into a bitmap through e.a. The bitmap is handed to the
 * listener together with its index. Each worker then counts down a shared CountDownLatch, so the
 * creator of several workers can wait for all of them.
 */
package com.mob.elp.d;

import android.content.Context;
import android.graphics.Bitmap;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class b implements Runnable {

    private a listener;//图片处理完成后的监听
    private Bitmap bitmap;//处理后的位图
    private Context context;
    private CountDownLatch latch;
    private int width, height;//目标宽高
    private String path;//图片地址
    private int index;//图片序号

    //网络位图下载工作类，接收参数用于生成图片
    public b(Context context, CountDownLatch latch, int width, int height, int index, String path, a listener) {
        this.latch = latch;
        this.width = width;
        this.height = height;
        this.index = index;
        this.path = path;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String file = a(context, path);//获取缓存中已存在的图片文件路径，若无则下载
            bitmap = e.a(file, width, height, ResHelper.dipToPx(context, 10));//根据获得的位图路径提取用于展示的位图
        } catch (Throwable t) {
            d.a().a(t);
        } finally {
            // This runs even when loading throws, so the listener still gets its index with a null
            // bitmap and a waiting caller is not blocked by a failed download. The listener must
            // also be an e.a for this cast.
            if (listener != null) {
                ((e.a) listener).a(index, bitmap);//通知监听图片已处理完成
            }

            latch.countDown();
        }
    }

    public static String a(Context context, String url) throws Throwable {//获取图片在缓存中的路径，若无则下载
        final String savePath = ResHelper.getCachePath(context, "images");//获取images缓存目录
        String dataMark = Data.MD5(url);
        File imageDir = new File(savePath);
        String path = "";
        // Only the first file name containing the URL's MD5 is used. The returned path is that
        // name appended directly to the cache directory path. If no file matches, path stays empty
        // and the URL is downloaded instead.
        if (imageDir.exists() && imageDir.isDirectory()) {
            String[] plist = imageDir.list();
            for (String p : plist) {
                if (p.contains(dataMark)) {
                    path = p;
                    break;
                }
            }
        }
        if (!path.isEmpty()) {
            return savePath + path;
        } else {
            return BitmapHelper.downloadBitmap(context, url);
        }
    }

    public interface a {
    }
}
