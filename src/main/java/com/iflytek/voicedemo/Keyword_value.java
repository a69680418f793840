/*
 * Matches a message string against home data and fixed keywords. The scene, device and area
 * searches scan the collections XData holds and return the first entry whose name occurs in the
 * message. The other searches test fixed Chinese characters and return small integer codes, with
 * -1 or 0 when nothing matches. chang_msg rewrites Chinese numerals as digits before device and
 * area names are compared. No state is kept between calls, so each result reflects XData at call
 * time.
 */
package com.iflytek.voicedemo;

import android.util.SparseArray;

import com.brasalix.myxhome.components.XData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

public class Keyword_value {

    private static Keyword_value instance_ = null;

    public static Keyword_value instance(){
        if (instance_ == null)
            instance_ = new Keyword_value();
        return instance_;
    }

    public Keyword_value() {}

    /**
     * Returns the id of the first scene, in SparseArray index order, whose raw name appears in the
     * message, or 0 when none does.
     */
    public int Scene_search(String str_msg) {
        int scene_id = 0;

        SparseArray<XData.SceneManager.SceneInfo> scene_array = XData.instance().scene_manager().get_allscene();
        for (int i=0;i<scene_array.size();i++) {
            XData.SceneManager.SceneInfo sc = scene_array.valueAt(i);
            if (str_msg.indexOf(sc.name) != -1) {
                scene_id = sc.id;
                break;
            }
        }

        return scene_id;
    }

    /**
     * Device names go through chang_msg but the message does not, so a device named "灯一" matches
     * only text containing "灯1". The first hit in the collection's iteration order wins, and null
     * means no match.
     */
    public XData.DeviceManager.DeviceInfo Devices_search(String str_msg) {
        XData.DeviceManager.DeviceInfo dv = null;

        Collection<XData.DeviceManager.DeviceInfo> dev_array = XData.instance().device_manager().getAll();
        Iterator<XData.DeviceManager.DeviceInfo> it = dev_array.iterator();

        while (it.hasNext()) {
            XData.DeviceManager.DeviceInfo tmp = it.next();
            // An empty name would match every message, since indexOf of an empty string returns 0,
            // so such devices are skipped.
            if (!tmp.name.equals("")) {
                if (str_msg.indexOf(chang_msg(tmp.name)) != -1) {
                    dv = tmp;
                    break;
                }
            }
        }

        return dv;
    }

    public int Area_search(String str_msg) {
        int area_id = 0;

        SparseArray<XData.AreaManager.AreaInfo> area_array = XData.instance().area_manager().get_allarea();

        // Both sides are converted, so a Chinese numeral on either side compares equal to its
        // digit form; 0 means no area matched.
        String changstr = chang_msg(str_msg);
        for (int i=0;i<area_array.size();i++) {
            XData.AreaManager.AreaInfo ar = area_array.valueAt(i);
            if (changstr.indexOf(chang_msg(ar.name)) != -1) {
                area_id = ar.id;
                break;
            }
        }
        return area_id;
    }

    public int remote_open_search(String str_msg) {
        int open = -1;

        // The "开" test runs first, so a message containing both characters returns 1.
        if (str_msg.indexOf("开") != -1) {
            open = 1;
        } else
        if (str_msg.indexOf("关") != -1) {
            open = 0;
        }

        return open;
    }

    public int Find_all_search(String str_msg) {
        int isAll = -1;

        if (str_msg.indexOf("全") != -1)
            isAll = 1;

        return isAll;
    }

    /**
     * Tests the character groups in fixed priority and returns the first group's code: "暖"/"黄" 1,
     * "白"/"冷" 3, "亮" 2, "暗" 4; for example "白亮" returns 3, not 2.
     */
    public int Find_chang_RF(String str_msg) {
        int isTrue = -1;
        if (
                str_msg.indexOf("暖") != -1||
                str_msg.indexOf("黄") != -1
                ){
            isTrue = 1;
        }else
        if (
                str_msg.indexOf("白") != -1||
                        str_msg.indexOf("冷") != -1
                ){
            isTrue = 3;
        }else
        if (str_msg.indexOf("亮") != -1){
            isTrue = 2;
        }else
        if (str_msg.indexOf("暗") != -1){
            isTrue = 4;
        }
        return isTrue;
    }

    public int Find_best(String str_msg) {
        int isTrue = -1;
        if (
                str_msg.indexOf("最") != -1||
                str_msg.indexOf("黄色") != -1||
                str_msg.indexOf("白色") != -1||
                        str_msg.indexOf("白光") != -1||
                        str_msg.indexOf("黄光") != -1
                ){
            isTrue =  1;
        }
        return isTrue;
    }

    public int device_stop_search(String str_msg) {
        int stop = -1;

        // Priority is "开", then "停", then "关", so "开关" returns 1 and "停止关" returns 2.
        if (str_msg.indexOf("开") != -1) {
            stop = 1;
        } else
        if (str_msg.indexOf("停") != -1) {
            stop = 2;
        } else
        if (str_msg.indexOf("关") != -1) {
            stop = 0;
        }

        return stop;
    }

    public int remote_auto_search(String str_msg) {
        int auto = -1;

        if (str_msg.indexOf("低") != -1) {
            auto = 1;
        } else
        if (str_msg.indexOf("高") != -1) {
            auto = 0;
        }

        return auto;
    }



    public int number_search(String str_msg ) {
        int num_int = 0;
        String regEx="[^0-9]"; // 匹配单个非数字字符
        Pattern p = Pattern.compile(regEx);
        // Every character that is not an ASCII digit is removed and the remaining digits are
        // joined, so "3楼5号" gives 35, and Chinese numerals are ignored unless chang_msg ran first.
        String num  =  p.matcher(str_msg).replaceAll("").trim();

        // No digits gives 0; a digit string beyond int range makes Integer.parseInt throw
        // NumberFormatException.
        if (!num.equals("")) {
            num_int = Integer.parseInt(num);
        }

        return num_int;
    }

    /**
     * Position in this list is the switch case below, so inserting or reordering entries changes
     * the returned type ids. The first keyword in list order that occurs wins, except that "电"
     * gives way to "电视".
     */
    public int Devicetype_search(String str_msg ) {
        ArrayList<String> device_key = new ArrayList<String>();
        device_key.add("灯");
        device_key.add("空调");
        device_key.add("窗");
        device_key.add("电");
        device_key.add("电源");
        device_key.add("插座");

        device_key.add("遥控");
        device_key.add("空调");
        device_key.add("电视");
        device_key.add("机顶盒");
        device_key.add("音响");
        device_key.add("音乐");

        int id = 0;
        for (int d=0;d<device_key.size();d++) {
            // A message such as "打开电视" skips index 3 and matches "电视" at index 8, giving 17 rather
            // than the 1 that "电" would give.
            if (str_msg.indexOf(device_key.get(d)) == -1 || (d == 3 && str_msg.indexOf("电视") != -1)) {
                continue;
            } else {
                switch (d) {
                    //通断设备
                    case 0:
                        id = 2;
                        break;
                    case 1:
                        id = 8;
                        break;
                    case 2:
                        id = 3;
                        break;
                    case 3:
                    case 4:
                    case 5:
                        id = 1;
                        break;

                    //红外设备
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        id = 17;
                        break;
                    default:
                        id = 0;
                        break;
                }
                break;
            }
        }

        return id;
    }


    /**
     * Builds the result one character at a time: 零 to 九 become 0 to 9, non-numerals pass
     * unchanged, and 十 and 百 depend on their neighbours. For example "十" gives "10", "十五" gives
     * "15", "二十" gives "20", "二十五" gives "25" and "三百" gives "300".
     */
    public String chang_msg(String str) {
        String oldstr = "";
        StringBuffer buffer = new StringBuffer();
        for (int i=0;i<str.length();i++) {
            String repstring = number_chang(String.valueOf(str.charAt(i)));
            // oldstr is non-empty only when the previous character was a Chinese numeral digit, so
            // it tells whether 十 has a multiplier in front. At the end of a numeral run 十 supplies
            // the trailing zero; before another numeral it supplies only the leading 1 or nothing,
            // leaving the ones digit to the next character.
            if (repstring.equals("10")) {
                if (oldstr.equals("")) {
                    if (i + 1 == str.length() || !isNumeral(str.charAt(i + 1)))
                            buffer.append("10");
                        else buffer.append("1");
                } else {
                    if (i + 1 == str.length() || !isNumeral(str.charAt(i + 1)))
                            buffer.append("0");
                        else buffer.append("");
                }
                oldstr = "";
            } else
            if (repstring.equals("100")) {
                if (oldstr.equals("")) {
                    if (i + 1 == str.length() || !isNumeral(str.charAt(i + 1)))
                            buffer.append("100");
                        else buffer.append("1");
                } else {
                    if (i + 1 == str.length() || !isNumeral(str.charAt(i + 1)))
                            buffer.append("00");
                        else buffer.append("");
                }
                oldstr = "";
            } else {
                oldstr = isNumeral(str.charAt(i)) ? repstring : "";
                buffer.append(repstring);
            }
        }
        return buffer.toString();
    }

    /** Whether c is one of the numerals number_chang rewrites. */
    private boolean isNumeral(char c) {
        // This includes 千, which number_chang maps to an empty string, so 千 counts as a numeral
        // yet vanishes from chang_msg output.
        return !number_chang(String.valueOf(c)).equals(String.valueOf(c));
    }

    /**
     * Looks up a one-character string by list position: indexes 0 to 9 give that digit, 十 gives
     * "10", 百 gives "100", 千 keeps the empty default, and any other string comes back unchanged.
     */
    private String number_chang(String str) {

        String restring = "";

        ArrayList<String> number_chars = new ArrayList<String>(Arrays.asList("零",
                "一","二","三","四","五","六","七","八","九",
                "十","百","千"));
        for (int k = 0;k<number_chars.size();k++) {
            String stringarr = number_chars.get(k).toString();
            if (str.equals(stringarr)) {
                if (k<10)
                    restring = k+"";
                else if (k == 10)
                    restring = "10";
                else if (k == 11)
                    restring = "100";
                return restring;
            }
        }

        restring = str;
        return restring;
    }
}
