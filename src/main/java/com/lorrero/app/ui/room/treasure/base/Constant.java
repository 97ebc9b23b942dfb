/*
 * Holds shared static constants: three string keys, two type ids and a set of default sizes,
 * angles, values and timings for progress views, and the service endpoint URLs. Every constant is
 * fixed when the class is initialised, so nothing needs an instance and no value changes at run
 * time. The three string keys are only names; the data they refer to is stored elsewhere. Eight
 * endpoint URLs are built from the one private base path, so changing BASE_URL moves all of them
 * together.
 */
package com.lorrero.app.ui.room.treasure.base;

public class Constant {

    //蓝牙秘钥修改是否成功
    public static final String BLUETOOTHNAME_TOO_MORE = "bluetoothname_too_more";
    //不同设备秘钥是否修改成功
    public static final String SYN_CODE_ORDER = "syn_code_order";
    //同步码
    public static final String SYN_CODE = "syn_code";
    /* view_progressBar */
    //正弦波
    public static final String TYPEID_MAGIC = "a7";
    //方波
    public static final String TYPEID_BENTLEY = "a6";
    // Sea_Ring2 属性
    public static final boolean ANTI_ALIAS = true;
    // 总刻度大小
    public static final int DEFAULT_UNIT_SIZE = 30;
    // 圆弧跨度
    public static final int DEFAULT_SWEEP_ANGLE = 360;
    // 弧线的宽度
    public static final int DEFAULT_ARC_WIDTH = 15;
    // 圆弧开始角度
    public static final int DEFAULT_START_ANGLE = 270;
    // 提示信息字体大小
    public static final int DEFAULT_HINT_SIZE = 15;
    // 数值字体大小
    public static final int DEFAULT_VALUE_SIZE = 15;
    // 默认的最大值
    public static final int DEFAULT_MAX_VALUE = 100;
    // 默认值
    public static final int DEFAULT_VALUE = 50;
    // 动画时间
    public static final int DEFAULT_ANIM_TIME = 1000;
    // 默认宽度
    public static final int DEFAULT_SIZE = 150;
    // 默认波浪高度
    public static final int DEFAULT_WAVE_HEIGHT = 40;
    /* view_main_menu*/
    private static final String BASE_URL = "http://server.example/appservice/api/";         //基础路径
    /**
     * Endpoints whose path ends in "/" can take a further segment appended directly; the others
     * end at the method name and take none.
     */
    public static final String STYLE_URL = BASE_URL + "classification/getClassificationForPid/"; //类型集合接口
    public static final String ARTICLESDETAILS_URL = BASE_URL + "clientarticles/getArticlesDetails"; //获取内容详情接口
    public static final String ARTICLESLIST_URL = BASE_URL + "clientarticles/getArticlesList";           //获取内容列表接口
    public static final String FOODTUFFDETAILS_URL = BASE_URL + "clientfoodtuff/getFoodTuffDetails";        //食材详情接口
    public static final String FOODTUFFLIST_URL = BASE_URL + "clientfoodtuff/getFoodTuffList/";              //食材列表接口
    public static final String MENUFOODTUFFLIST_URL = BASE_URL + "clientmenu/getMenuForFoodTuffList";   //食材下的所有菜谱列表接口
    public static final String MENUDETAILS_URL = BASE_URL + "clientmenu/getMenuDetails/";              //获取菜谱详情及制作过程
    public static final String MENULIST_URL = BASE_URL + "clientmenu/getMenuList/";               //获取菜谱列表
}
