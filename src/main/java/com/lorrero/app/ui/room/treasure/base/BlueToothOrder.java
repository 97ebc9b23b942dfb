/*
 * Builds the encrypted byte frames the app sends to a Bluetooth door controller, with one static
 * builder per command. Each builder joins hex text in a fixed order: the code from
 * BlueToothUtil.getSynCode, then the command code and length code held by the enum constants, then
 * any password, name or operation bytes. It computes a CRC32 over that plaintext and appends it.
 * It then AES-encrypts the result with BlueToothUtil.AES_KEY and places the ciphertext between the
 * head code and the end code. The builders share no state; each call reads the sync code, head and
 * end code afresh.
 */
package com.lorrero.app.ui.room.treasure.base;

import com.blankj.utilcode.util.LogUtils;

import java.nio.charset.StandardCharsets;

/**
 * Each constant carries one two-character hex string, read through getOrder. Values repeat across
 * constants, for example "00", "04" and "05", so a value alone does not identify a constant.
 */
public enum BlueToothOrder {

    // 手机端发起同步匹配
    syn_order("80"),
    /**
     * Each request and reply pair differs by 0x80. Requests below 0x80, such as "03", get a reply
     * with the high bit set, such as "83". The sync pair is the other way round: the request is
     * "80" and the reply is "00".
     */
    syn_order_reply("00"),
    //修改名称
    blu_too_name_pro("01"),
    blu_too_name_pro_reply("81"),
    // 操作密码修改
    operate_pas_pro("02"),
    operate_pas_pro_reply("82"),
    open_door("03"), // APP：开 门
    open_door_reply("83"),
    close_door("04"), //APP：关 门
    close_door_reply("84"),
    pause_door("05"),//APP：暂 停
    pause_door_reply("85"),
    /*锁定提醒*/
    lock_not("86"),
    /*双路双门 APP 密码确认/修改*/
    app_pas_pro("07"),
    app_pas_pro_reply("87"),
    // APP 密码命令的操作类型：确认 / 修改
    app_orpera_input("00"),
    /**
     * app_orpera_input and app_orpera_pro are not command codes. getAppPasInputOrder and
     * getAppPasProOrder put one of them right after app_pas_pro_len, so this byte picks confirm or
     * change for the same app_pas_pro command.
     */
    app_orpera_pro("01"),
    /**
     * The left and right commands have no length constants of their own. Their open builders reuse
     * open_door_len, and their close builders reuse close_door_len.
     */
    open_left("08"),    // APP：左路开 门
    open_left_reply("88"),
    close_left("09"),   // APP：左路关 门
    close_left_reply("89"),
    open_right("0A"),   // APP：右路开 门
    open_right_reply("8A"),
    close_right("0B"),  // APP：右路关 门
    close_right_reply("8B"),


    /*同步配对命令长度*/
    syn_order_len("04"),
    /**
     * A builder picks its length constant by name and appends it right after the command code. A
     * new command therefore needs both a code constant and a length constant, plus a builder that
     * joins them.
     */
    syn_order_reply_len("04"),
    blu_too_name_pro_len("20"),
    blu_too_name_pro_reply_len("05"),
    operate_pas_pro_len("14"),
    operate_pas_pro_reply_len("05"),
    /*APP开/关门命令长度*/
    open_door_len("0C"),
    open_door_reply_len("05"),
    close_door_len("04"), //APP：关 门
    close_door_reply_len("05"),
    pause_door_len("04"),//APP：暂 停
    pause_door_reply_len("05"),
    lock_not_len("06"),
    /*APP 密码命令长度*/
    app_pas_pro_len("0B"),
    app_pas_pro_reply_len("05");

    /**
     * Holds the hex text of this constant. It is set only by the constructor and read only through
     * getOrder.
     */
    private String order;

    BlueToothOrder(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }

    //同步配对回复指令
    public static byte[] getSynOrderReplyOrder() {
        byte[] head = BlueToothUtil.getProHead();//头码
        String code = BlueToothUtil.getSynCode();//同步码
        // All pieces are hex text, so joining strings here joins bytes once converted. For
        // example, a sync code followed by "00" and "04" gives text ending in "0004".
        String catOrder = code + syn_order_reply.getOrder() + syn_order_reply_len.getOrder(); // 同步码+命令编码+命令长度码
        // The CRC is taken over the unencrypted bytes of catOrder, so a receiver can only check it
        // after decrypting. byte2hex turns the check value back into hex text so it can be
        // appended to catOrder.
        String crc32Str = BlueToothUtil.byte2hex(CRC32Util.GetCheckValue(BlueToothUtil.HexString2HexByte(catOrder), BlueToothUtil.HexString2HexByte(catOrder).length)).toString(); // 校验数据

        // Payload plus CRC is converted into bytes once more, and this is the exact plaintext that
        // gets encrypted.
        byte[] encCrcData = BlueToothUtil.HexString2HexByte(catOrder + crc32Str); // 同步码+命令编码+命令长度码+校验数据

        // Only the payload and CRC are encrypted; the head and end codes stay outside the
        // ciphertext.
        byte[] encData = BlueToothUtil.encrypt(encCrcData, BlueToothUtil.AES_KEY); //加密

        byte[] proEed = BlueToothUtil.getProEed(); //结束码

        byte[] encCrcHead = ArrayUtils.concat(head, encData);//头码+加密数据
        // The frame order is head, then ciphertext, then end code. It takes two concat calls,
        // because ArrayUtils.concat joins two arrays at a time here.
        return ArrayUtils.concat(encCrcHead, proEed);//头码+加密数据+结束码
    }


    /**
     * app 请求蓝牙名称修改
     */
    public static byte[] getBluTooNameProOrder(String passWord, String name) {
        byte[] head = BlueToothUtil.getProHead();//头码
        String code = BlueToothUtil.getSynCode();//同步码
        String catOrder = code + blu_too_name_pro.getOrder() + blu_too_name_pro_len.getOrder() + BlueToothUtil.getPassWord(passWord) +
                BlueToothUtil.getName(name); // 同步码 + 命令编码 + 命令长度码 + 密码 + 名称
        String crc32Str = BlueToothUtil.byte2hex(CRC32Util.GetCheckValue(BlueToothUtil.HexString2HexByte(catOrder), BlueToothUtil.HexString2HexByte(catOrder).length)).toString(); // 校验数据

        byte[] encCrcData = BlueToothUtil.HexString2HexByte(catOrder + crc32Str); // 同步码+命令编码+命令长度码+密码+名称+校验数据

        byte[] encData = BlueToothUtil.encrypt(encCrcData, BlueToothUtil.AES_KEY); //加密

        byte[] proEed = BlueToothUtil.getProEed(); //结束码

        byte[] encCrcHead = ArrayUtils.concat(head, encData);//头码+加密数据
        return ArrayUtils.concat(encCrcHead, proEed);//头码+加密数据+结束码
    }

    /**
     * APP：请求开关门加密秘钥修改
     */
    public static byte[] getOperatePasProOrder(String nPassWord, String oPassWord) {
        byte[] head = BlueToothUtil.getProHead();//头码
        String code = BlueToothUtil.getSynCode();//同步码
        String catOrder = code + operate_pas_pro.getOrder() + operate_pas_pro_len.getOrder() + BlueToothUtil.getPassWord(nPassWord) +
                BlueToothUtil.getPassWord(oPassWord); // 同步码+命令编码+命令长度码+密码+密码
        String crc32Str = BlueToothUtil.byte2hex(CRC32Util.GetCheckValue(BlueToothUtil.HexString2HexByte(catOrder), BlueToothUtil.HexString2HexByte(catOrder).length)).toString(); // 校验数据

        byte[] encCrcData = BlueToothUtil.HexString2HexByte(catOrder + crc32Str); // 同步码+命令编码+命令长度码+密码+密码+校验数据

        byte[] encData = BlueToothUtil.encrypt(encCrcData, BlueToothUtil.AES_KEY); //加密

        byte[] proEed = BlueToothUtil.getProEed(); //结束码

        byte[] encCrcHead = ArrayUtils.concat(head, encData);//头码+加密数据
        return ArrayUtils.concat(encCrcHead, proEed);//头码+加密数据+结束码
    }

    /**
     * APP：开门
     */
    public static byte[] getOpenDoorOrder(String passWord) {
        byte[] head = BlueToothUtil.getProHead();//头码
        // The head bytes are decoded as UTF-8 only for this log line; the bytes that are sent are
        // unchanged.
        LogUtils.v("  head = "+new String(head,StandardCharsets.UTF_8));
        String code = BlueToothUtil.getSynCode();//同步码
        String catOrder = code + open_door.getOrder() + open_door_len.getOrder() + BlueToothUtil.getPassWord(passWord); // 同步码+命令编码+命令长度码+密码
        LogUtils.v("  catOrder = "+catOrder);
        byte[] crc32 = CRC32Util.GetCheckValue(BlueToothUtil.HexString2HexByte(catOrder), BlueToothUtil.HexString2HexByte(catOrder).length);
        String crc32Str = BlueToothUtil.byte2hex(crc32).toString(); // 校验数据
        String encCrcStr = catOrder + crc32Str;
        LogUtils.v("  crc32 = "+crc32+"  crc32Str = "+crc32Str);
        LogUtils.v("  encOrder = "+encCrcStr);

        // encData still holds plaintext here despite its name; encryptData below holds the
        // ciphertext.
        byte[] encData = BlueToothUtil.HexString2HexByte(encCrcStr); // 同步码+命令编码+命令长度码+密码+校验数据
        LogUtils.v("  encData = "+new String(encData, StandardCharsets.UTF_8));
        byte[] encryptData = BlueToothUtil.encrypt(encData, BlueToothUtil.AES_KEY); //加密

        byte[] proEed = BlueToothUtil.getProEed(); //结束码

        byte[] encCrcHead = ArrayUtils.concat(head, encryptData);//头码+加密数据
        byte[] hpData = ArrayUtils.concat(encCrcHead, proEed);//头码+加密数据+结束码
        LogUtils.v("  hpeData = " +hpData);
        return hpData;
    }

    /**
     * APP：左路开门
     */
    public static byte[] getOpenDoorLeftOrder(String passWord) {
        byte[] head = BlueToothUtil.getProHead();//头码
        LogUtils.v("  head = "+new String(head,StandardCharsets.UTF_8));
        String code = BlueToothUtil.getSynCode();//同步码
        String catOrder = code + open_left.getOrder() + open_door_len.getOrder() + BlueToothUtil.getPassWord(passWord); // 同步码+命令编码+命令长度码+密码
        LogUtils.v("  catOrder = "+catOrder);
        byte[] crc32 = CRC32Util.GetCheckValue(BlueToothUtil.HexString2HexByte(catOrder), BlueToothUtil.HexString2HexByte(catOrder).length);
        String crc32Str = BlueToothUtil.byte2hex(crc32).toString(); // 校验数据
        String encCrcStr = catOrder + crc32Str;
        LogUtils.v("  crc32 = "+crc32+"  crc32Str = "+crc32Str);
        LogUtils.v("  encOrder = "+encCrcStr);

        byte[] encData = BlueToothUtil.HexString2HexByte(encCrcStr); // 同步码+命令编码+命令长度码+密码+校验数据
        LogUtils.v("  encData = "+new String(encData, StandardCharsets.UTF_8));
        byte[] encryptData = BlueToothUtil.encrypt(encData, BlueToothUtil.AES_KEY); //加密

        byte[] proEed = BlueToothUtil.getProEed(); //结束码

        byte[] encCrcHead = ArrayUtils.concat(head, encryptData);//头码+加密数据
        byte[] hpData = ArrayUtils.concat(encCrcHead, proEed);//头码+加密数据+结束码
        LogUtils.v("  hpeData = " +hpData);
        return hpData;
    }

    /**
     * APP：右路开门
     */
    public static byte[] getOpenDoorRightOrder(String passWord) {
        byte[] head = BlueToothUtil.getProHead();//头码
        LogUtils.v("  head = "+new String(head,StandardCharsets.UTF_8));
        String code = BlueToothUtil.getSynCode();//同步码
        String catOrder = code + open_right.getOrder() + open_door_len.getOrder() + BlueToothUtil.getPassWord(passWord); // 同步码+命令编码+命令长度码+密码
        LogUtils.v("  catOrder = "+catOrder);
        byte[] crc32 = CRC32Util.GetCheckValue(BlueToothUtil.HexString2HexByte(catOrder), BlueToothUtil.HexString2HexByte(catOrder).length);
        String crc32Str = BlueToothUtil.byte2hex(crc32).toString(); // 校验数据
        String encCrcStr = catOrder + crc32Str;
        LogUtils.v("  crc32 = "+crc32+"  crc32Str = "+crc32Str);
        LogUtils.v("  encOrder = "+encCrcStr);

        byte[] encData = BlueToothUtil.HexString2HexByte(encCrcStr); // 同步码+命令编码+命令长度码+密码+校验数据
        LogUtils.v("  encData = "+new String(encData, StandardCharsets.UTF_8));
        byte[] encryptData = BlueToothUtil.encrypt(encData, BlueToothUtil.AES_KEY); //加密

        byte[] proEed = BlueToothUtil.getProEed(); //结束码

        byte[] encCrcHead = ArrayUtils.concat(head, encryptData);//头码+加密数据
        byte[] hpData = ArrayUtils.concat(encCrcHead, proEed);//头码+加密数据+结束码
        LogUtils.v("  hpeData = " +hpData);
        return hpData;
    }

    /**
     * APP：关闭
     */
    public static byte[] getCloseDoorOrder() {
        byte[] head = BlueToothUtil.getProHead();//头码
        String code = BlueToothUtil.getSynCode();//同步码
        String catOrder = code + close_door.getOrder() + close_door_len.getOrder(); // 同步码+命令编码+命令长度码
        String crc32Str = BlueToothUtil.byte2hex(CRC32Util.GetCheckValue(BlueToothUtil.HexString2HexByte(catOrder), BlueToothUtil.HexString2HexByte(catOrder).length)).toString(); // 校验数据

        byte[] encCrcData = BlueToothUtil.HexString2HexByte(catOrder + crc32Str); // 同步码+命令编码+命令长度码+校验数据
        byte[] encData = BlueToothUtil.encrypt(encCrcData, BlueToothUtil.AES_KEY); //加密
        byte[] proEed = BlueToothUtil.getProEed(); //结束码

        byte[] encCrcHead = ArrayUtils.concat(head, encData);//头码+加密数据
        return ArrayUtils.concat(encCrcHead, proEed);//头码+加密数据+结束码
    }

    /**
     * APP：左路关闭
     */
    public static byte[] getCloseDoorLeftOrder() {
        byte[] head = BlueToothUtil.getProHead();//头码
        String code = BlueToothUtil.getSynCode();//同步码
        String catOrder = code + close_left.getOrder() + close_door_len.getOrder(); // 同步码+命令编码+命令长度码
        String crc32Str = BlueToothUtil.byte2hex(CRC32Util.GetCheckValue(BlueToothUtil.HexString2HexByte(catOrder), BlueToothUtil.HexString2HexByte(catOrder).length)).toString(); // 校验数据

        byte[] encCrcData = BlueToothUtil.HexString2HexByte(catOrder + crc32Str); // 同步码+命令编码+命令长度码+校验数据
        byte[] encData = BlueToothUtil.encrypt(encCrcData, BlueToothUtil.AES_KEY); //加密
        byte[] proEed = BlueToothUtil.getProEed(); //结束码

        byte[] encCrcHead = ArrayUtils.concat(head, encData);//头码+加密数据
        return ArrayUtils.concat(encCrcHead, proEed);//头码+加密数据+结束码
    }

    /**
     * APP：右路关闭
     */
    public static byte[] getCloseDoorRightOrder() {
        byte[] head = BlueToothUtil.getProHead();//头码
        String code = BlueToothUtil.getSynCode();//同步码
        String catOrder = code + close_right.getOrder() + close_door_len.getOrder(); // 同步码+命令编码+命令长度码
        String crc32Str = BlueToothUtil.byte2hex(CRC32Util.GetCheckValue(BlueToothUtil.HexString2HexByte(catOrder), BlueToothUtil.HexString2HexByte(catOrder).length)).toString(); // 校验数据

        byte[] encCrcData = BlueToothUtil.HexString2HexByte(catOrder + crc32Str); // 同步码+命令编码+命令长度码+校验数据
        byte[] encData = BlueToothUtil.encrypt(encCrcData, BlueToothUtil.AES_KEY); //加密
        byte[] proEed = BlueToothUtil.getProEed(); //结束码

        byte[] encCrcHead = ArrayUtils.concat(head, encData);//头码+加密数据
        return ArrayUtils.concat(encCrcHead, proEed);//头码+加密数据+结束码
    }

    /**
     * APP：暂停
     */
    public static byte[] getPauseDoorOrder() {
        byte[] head = BlueToothUtil.getProHead();//头码
        String code = BlueToothUtil.getSynCode();//同步码
        String catOrder = code + pause_door.getOrder() + pause_door_len.getOrder(); // 同步码+命令编码+命令长度码
        String crc32Str = BlueToothUtil.byte2hex(CRC32Util.GetCheckValue(BlueToothUtil.HexString2HexByte(catOrder), BlueToothUtil.HexString2HexByte(catOrder).length)).toString(); // 校验数据

        byte[] encCrcData = BlueToothUtil.HexString2HexByte(catOrder + crc32Str); // 同步码+命令编码+命令长度码+校验数据
        byte[] encData = BlueToothUtil.encrypt(encCrcData, BlueToothUtil.AES_KEY); //加密
        byte[] proEed = BlueToothUtil.getProEed(); //结束码

        byte[] encCrcHead = ArrayUtils.concat(head, encData);//头码+加密数据
        return ArrayUtils.concat(encCrcHead, proEed);//头码+加密数据+结束码
    }

    // 发送给双路双门APP：修改 APP 登录秘钥
    public static byte[] getAppPasProOrder(String appPassWord) {
        byte[] head = BlueToothUtil.getProHead();//头码
        String code = BlueToothUtil.getSynCode();//同步码
        String catOrder = code + app_pas_pro.getOrder() + app_pas_pro_len.getOrder() + app_orpera_pro.getOrder() + BlueToothUtil.getAppPassWord(appPassWord); // 同步码+命令编码+命令长度码+应用编码+密码
        // This CRC is computed over the whole of catOrder, before it is cut below.
        String crc32Str = BlueToothUtil.byte2hex(CRC32Util.GetCheckValue(BlueToothUtil.HexString2HexByte(catOrder), BlueToothUtil.HexString2HexByte(catOrder).length)).toString(); // 校验数据
        // Only the first 54 hex characters, which is 27 bytes, of catOrder are kept ahead of the
        // CRC; anything after that point is left out of the frame. If catOrder is shorter than 54
        // characters, substring throws StringIndexOutOfBoundsException.
        byte[] encCrcData = BlueToothUtil.HexString2HexByte(catOrder.substring(0, 54) + crc32Str); // 前54位指令+校验数据
        byte[] encData = BlueToothUtil.encrypt(encCrcData, BlueToothUtil.AES_KEY); //加密
        byte[] proEed = BlueToothUtil.getProEed(); //结束码

        byte[] encCrcHead = ArrayUtils.concat(head, encData);//头码+加密数据
        return ArrayUtils.concat(encCrcHead, proEed);//头码+加密数据+结束码
    }

    /**
     * APP：确认双路双门APP登录秘钥密码
     */
    public static byte[] getAppPasInputOrder(String appPassWord) {
        byte[] head = BlueToothUtil.getProHead();//头码
        String code = BlueToothUtil.getSynCode();//同步码
        String catOrder = code + app_pas_pro.getOrder() + app_pas_pro_len.getOrder() + app_orpera_input.getOrder() + BlueToothUtil.getAppPassWord(appPassWord); // 同步码+命令编码+命令长度码+应用编码+密码
        String crc32Str = BlueToothUtil.byte2hex(CRC32Util.GetCheckValue(BlueToothUtil.HexString2HexByte(catOrder), BlueToothUtil.HexString2HexByte(catOrder).length)).toString(); // 校验数据

        String encCrcData = catOrder.substring(0, 54) + crc32Str; // 前54位指令+校验数据
        LogUtils.e("encOrder====" + encCrcData);
        byte[] encData = BlueToothUtil.encrypt(BlueToothUtil.HexString2HexByte(encCrcData), BlueToothUtil.AES_KEY); //加密

        byte[] proEed = BlueToothUtil.getProEed(); //结束码

        byte[] encCrcHead = ArrayUtils.concat(head, encData);//头码+加密数据
        return ArrayUtils.concat(encCrcHead, proEed);//头码+加密数据+结束码
    }


}
