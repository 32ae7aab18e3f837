/*
 * Lazily fills and returns one shared, static list of recognition category labels. The list is
 * padded with two blank entries at each end.
 */
package com.syderex.alll.util;

import java.util.ArrayList;

public class ThisUtils {



    //所有识别的名字
    private static final ArrayList<String> PhotographData=new ArrayList<>();
    /**
     * The list is filled only while empty and returned by reference, so any change a caller makes
     * persists for every later caller. The fill is not synchronized.
     */
    public static ArrayList<String> getPhotographData(){
        if(  PhotographData.isEmpty()){
            // Twelve entries in total: indexes 0, 1, 10 and 11 are empty strings, and indexes 2 to
            // 9 hold the labels.
            PhotographData.add("");
            PhotographData.add("");
            PhotographData.add("花卉识别");
            PhotographData.add("植物识别");
            PhotographData.add("鱼类识别");
            PhotographData.add("水果识别");
            PhotographData.add("蔬菜识别");
            PhotographData.add("昆虫识别");
            PhotographData.add("树木识别");
            PhotographData.add("动物识别");
            PhotographData.add("");
            PhotographData.add("");
        }
        return  PhotographData;
    }



}
