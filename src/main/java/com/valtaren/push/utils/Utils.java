package com.valtaren.push.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    public static final String TAG = Utils.class.getSimpleName();

    //根据key获取meta-data资源中的整型数据
    public static int getIntMetaData(Context context, String key){
        int data = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, so -1 comes only from an exception, such
            // as the app having no meta-data bundle at all.
            data = appInfo.metaData.getInt(key);
            MyLog.v("meta-data", data + "");
        } catch (Exception e){
            e.printStackTrace();
            data = -1;
        }
        return data;
    }

    //根据key获取meta-data资源中的String数据
    public static String getStrMetaData(Context context, String key){
        String data = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            data = appInfo.metaData.getString(key);
            // An empty or missing value becomes "", which leaves null only for the failure path.
            if (TextUtils.isEmpty(data)){
                data = "";
            }
            MyLog.v("meta-data", data);
        } catch (Exception e){
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    //根据key获取meta-data资源中的boolean数据
    public static boolean getBooleanMetaData(Context context, String key){
        boolean data = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            // A missing key reads as false, the same as the failure value.
            data = appInfo.metaData.getBoolean(key);
            MyLog.v("meta-data", data + "");
        } catch (Exception e){
            e.printStackTrace();
            data = false;
        }
        return data;
    }

    public static boolean isHasChinese(String chinese){
        // The range U+4E00 to U+9FA5 covers most of the CJK Unified Ideographs block. find()
        // returns true on the first such character anywhere in the string, e.g. "abc中" gives true.
        String regEx = "[\u4e00-\u9fa5]";

        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(chinese);

        return matcher.find();
    }

    public static  String unicodeToString(String str)
    {

        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find())
        {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }
}
