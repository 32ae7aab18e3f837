/*
 * Static helpers built around the application context. They read asset files as text, either
 * joined or line by line. They also produce random ints in a half-open range, do division rounded
 * to two decimals, split and join comma-separated strings, and pick a string resource from an
 * AdConfig flag.
 */
package com.syderex.alll.util;

import android.content.res.AssetManager;

import com.syderex.alll.App;
import com.syderex.alll.R;
import com.syderex.alll.ad.AdConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class Util {


    /**
     * Lines are joined with no separator, so line breaks are lost; on an IOException whatever was
     * read so far is returned, or an empty string.
     */
    public static String getJson(String fileName) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        // App.getContext() must already be available, or the asset lookup cannot run.
        try {
            AssetManager assetManager = App.getContext().getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 生成 [min, max) 之间的随机数
     */
    public static int getRandomInt(int min, int max) {
        // nextInt requires max - min > 0, so max <= min throws IllegalArgumentException. For min 3
        // and max 7, nextInt(4) gives 0 to 3, and adding min gives 3 to 6.
        Random random = new Random();
        return random.nextInt(max - min) + min;
    }

    /**
     * 计算分数
     * @param a 被除数
     * @param b 除数
     * @return double 类型的分数
     */
    public static double getScore(double a, double b) {
        // Building from Double.toString keeps the decimal form shown, such as 0.1, instead of its
        // binary expansion. For a = 2 and b = 3 the result is 0.67. A divisor of 0 throws
        // ArithmeticException.
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(a));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(b));
        //结果四舍五入保留 2 位小数
        return bigDecimal1.divide(bigDecimal2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();

    }


    /**
     * 读取assets的函数
     */
    public static String getStringFromAssets(String fileName) {
        // Same result as getJson: lines are joined without separators. Here any Exception is
        // caught, not only IOException.
        StringBuffer sb = new StringBuffer();
        try {
            InputStreamReader inputReader = new InputStreamReader(App.getContext().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                sb.append(line);
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 读取assets 成为 列表的函数
     */
    public static ArrayList<String> getStringListFromAssets(String fileName) {

        // Each line becomes one element without its terminator. On failure, the lines read so far
        // are returned, or an empty list.
        ArrayList<String> arrStringList = new ArrayList<>();
        try {
            InputStreamReader inputReader = new InputStreamReader(App.getContext().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";

            while ((line = bufReader.readLine()) != null) {

                arrStringList.add(line);


            }
            bufReader.close();

        } catch (Exception e) {

            e.printStackTrace();

        }
        return arrStringList;
    }


    /**
     * split drops trailing empty strings, so "a,,b," gives [a, "", b]. The copy into ArrayList
     * makes the result resizable, unlike the fixed-size Arrays.asList view.
     */
    public static ArrayList<String> getlist(String str) {
        List<String> items = Arrays.asList(str.split(","));
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++)
            list.add(items.get(i));
        return list;
    }

    /**
     * Joins at most the first three elements with commas: ["a","b","c","d"] gives "a,b,c". An
     * empty first element leaves joined as "", so ["", "b"] gives ",b" with a leading comma.
     */
    public static String getstr(List<String> list) {
        String joined = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                if (!list.get(i).isEmpty()) {
                    joined = list.get(i);
                }
            } else if (i < 3) {
                joined = joined + "," + list.get(i);
            }
        }
        return joined;
    }

    /**
     * Returns a string resource id, not text. Which id is returned depends only on
     * AdConfig.isHuawei().
     */
    public static int getbeianhao(){

        if( AdConfig.isHuawei()){
            return R.string.beianhao;
        }else{

            return R.string.beianhao1;
        }
    }

}
