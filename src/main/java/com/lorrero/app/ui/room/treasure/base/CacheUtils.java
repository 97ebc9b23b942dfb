/*
 * Reads and writes booleans and strings in one private SharedPreferences file, and downloads a
 * text resource over HTTP into a local file. All four preference methods open the same file by
 * name, so values stored by putBoolean or putString are what the getters return. A key that was
 * never stored reads as false or as an empty string.
 */
package com.lorrero.app.ui.room.treasure.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import com.blankj.utilcode.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 这个类是利用SharedPreferences来进行处理的
 */
public class CacheUtils {

    public static boolean getBoolean(Context context, String key){
        //SharedPreferences的文件名相同，获取到的就是同一个文件
        SharedPreferences sp = context.getSharedPreferences("atguigu", Context.MODE_PRIVATE);
       return sp.getBoolean(key,false);
    }


    /**
     * apply() writes to disk asynchronously, but the new value is visible to getBoolean in this
     * process at once.
     */
    public static void putBoolean(Context context, String key,boolean value){

        SharedPreferences sp = context.getSharedPreferences("atguigu", Context.MODE_PRIVATE);
        sp.edit().putBoolean(key,value).apply();
    }
    public static void putString(Context context, String key,String value){

        SharedPreferences sp = context.getSharedPreferences("atguigu", Context.MODE_PRIVATE);
        sp.edit().putString(key,value).apply();
    }
    public static String getString(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences("atguigu", Context.MODE_PRIVATE);

        return sp.getString(key,"");
    }



    /**
     * get方式请求数据
     * @param _url
     * @throws Exception
     */
    public static void requestByGet(String _url, String filePaths,String fileName) throws Exception
    {
        URL url = new URL(_url);
        // This policy only detects disk and network use on the calling thread and logs it; it does
        // not stop the request, which still runs on the calling thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The 5000 ms limit covers connecting only; reading uses the connection's default read
        // timeout.
        connection.setConnectTimeout(5000);
        connection.connect();
        // Only status 200 leads to a copy; any other status is logged and nothing is written.
        if (connection.getResponseCode() == 200)
        {
            InputStream is = connection.getInputStream();
            // 创建一个文件对象，用来存放解析下来的文本文件
            File fileDir = new File(filePaths);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // The path is plain string concatenation, so filePaths must end with a separator:
            // "dir/" plus "a.txt" gives "dir/a.txt".
            File file = new File(filePaths + fileName);

            // Both sides use GBK, so characters come through unchanged. readLine drops each line
            // ending and newLine writes the platform separator, so the output always ends with one
            // separator even if the source did not.
            try (InputStreamReader in = new InputStreamReader(is, "gbk");    //服务器中txt的解析的字符编码
                 BufferedReader bufr = new BufferedReader(in);// 实例化输入流，并获取本网页上的源代码
                 FileOutputStream fos = new FileOutputStream(file);
                 OutputStreamWriter osw = new OutputStreamWriter(fos, "gbk");//本地txt的解析的字符编码
                 BufferedWriter bufw = new BufferedWriter(osw)) {
                String tmp ;
                while ((tmp = bufr.readLine()) != null) {
                    bufw.write(tmp);
                    bufw.newLine();
                }
            } finally {
                // If copying throws, this is the only disconnect that runs; on success the call
                // after the if runs as well.
                connection.disconnect();
            }
            LogUtils.e("Get方式请求成功！");

        }
        else
        {
            LogUtils.e("Get方式请求失败");
        }
        connection.disconnect();
    }
}
