/*
 * Turns numeric error codes from the cloud and device SDK into Chinese user-facing messages, using
 * one static table built once when the class loads. getErrorStr looks a code up in that table and
 * falls back to a generic unknown-error text when the code is absent. Both getErrorStr and
 * handleErrorDefault watch for code 110002, whose table message reports an abnormal or expired
 * access token, and call SdkInitTool.setupToken when they see it. The table is only read after
 * class initialization, so lookups never change it.
 */
package com.dranovex.ez.support;

import android.util.SparseArray;

import com.videogo.exception.BaseException;

/**
 * Holds only static members, so callers use it as a lookup utility without creating instances.
 */
public class EZErrorCode {
    /**
     * Maps int error codes to message strings. SparseArray keeps its keys sorted and finds them by
     * binary search, so the order of the put calls below does not affect lookups. A later put with
     * an existing key would replace the earlier message. The map is filled once in the static
     * block and is not written anywhere else in this class.
     */
    private static SparseArray<String> mErrStrMap = new SparseArray<>();

    static {
        // The 1010xx entries cover account, password, phone, e-mail and verification-code
        // failures. Entries are grouped by leading digits, and the same text can appear under
        // several codes, such as "user does not exist" under 101013, 110004, 120608 and 130001.
        // Callers therefore cannot map a message back to a single code.
        mErrStrMap.put(101001, "用户名不合法");
        mErrStrMap.put(101002, "用户名已被占用");
        mErrStrMap.put(101003, "密码不合法");
        mErrStrMap.put(101004, "密码为同一字符");
        mErrStrMap.put(101006, "手机号码已经被注册");
        mErrStrMap.put(101007, "手机号未注册");
        mErrStrMap.put(101008, "手机号码不合法");
        mErrStrMap.put(101009, "用户名与手机不匹配");
        mErrStrMap.put(101010, "获取验证码失败");
        mErrStrMap.put(101011, "验证码错误");
        mErrStrMap.put(101012, "验证码失效");
        mErrStrMap.put(101013, "用户不存在");
        mErrStrMap.put(101014, "密码不正确或者appKey不正确");
        mErrStrMap.put(101015, "用户被锁住");
        mErrStrMap.put(101021, "验证参数异常");
        mErrStrMap.put(101026, "邮箱已经被注册");
        mErrStrMap.put(101031, "邮箱未注册");
        mErrStrMap.put(101032, "邮箱不合法");
        mErrStrMap.put(101041, "获取验证码过于频繁");
        mErrStrMap.put(101043, "手机验证码输入错误超过规定次数");
        // Codes 102xxx and 105xxx cover device existence, online state and ownership when adding a
        // device. Several of them repeat meanings that appear again under 120xxx.
        mErrStrMap.put(102000, "设备不存在");
        mErrStrMap.put(102001, "摄像机不存在");
        mErrStrMap.put(102003, "设备不在线");
        mErrStrMap.put(102004, "设备异常");
        mErrStrMap.put(102007, "设备序列号不正确");
        mErrStrMap.put(102009, "设备请求响应超时异常");
        mErrStrMap.put(105000, "设备已被自己添加");
        mErrStrMap.put(105001, "设备已被别人添加");
        mErrStrMap.put(105002, "设备验证码错误");
        // The 107xxx block covers invitation errors: missing, failed verification, mismatched
        // user, self-invitation and duplicates.
        mErrStrMap.put(107001, "邀请不存在");
        mErrStrMap.put(107002, "邀请验证失败");
        mErrStrMap.put(107003, "邀请用户不匹配");
        mErrStrMap.put(107004, "无法取消邀请");
        mErrStrMap.put(107005, "无法删除邀请");
        mErrStrMap.put(107006, "不能邀请自己");
        mErrStrMap.put(107007, "重复邀请");
        // The 110xxx block covers platform-level API failures such as bad parameters, token and
        // appKey problems, signatures, rate limits and sub-account permissions. Code 110002 here
        // is the one both methods below treat specially.
        mErrStrMap.put(110001, "参数错误");
        mErrStrMap.put(110002, "accessToken异常或过期");
        mErrStrMap.put(110004, "用户不存在");
        mErrStrMap.put(110005, "appKey异常");
        mErrStrMap.put(110006, "ip受限");
        mErrStrMap.put(110007, "调用接口总次数达到上限请升级企业版");
        mErrStrMap.put(110008, "签名错误");
        mErrStrMap.put(110009, "签名参数错误");
        mErrStrMap.put(110010, "签名超时");
        mErrStrMap.put(110011, "未开通萤石云服务");
        mErrStrMap.put(110012, "第三方账户与萤石账号已经绑定");
        mErrStrMap.put(110013, "应用没有权限调用此接口");
        mErrStrMap.put(110014, "APPKEY下对应的第三方userId和phone未绑定");
        mErrStrMap.put(110017, "appKey不存在");
        mErrStrMap.put(110018, "AccessToken与Appkey不匹配");
        mErrStrMap.put(110019, "密码错误");
        mErrStrMap.put(110020, "请求方法为空");
        mErrStrMap.put(110021, "ticket校验失败");
        mErrStrMap.put(110022, "透传目的地非法");
        mErrStrMap.put(110023, "appKey与bundleId不匹配");
        mErrStrMap.put(110024, "无透传权限");
        mErrStrMap.put(110025, "appKey被禁止使用通明通道");
        mErrStrMap.put(110026, "设备数量超出个人版限制，当前设备无法操作请升级企业版");
        mErrStrMap.put(110027, "appKey数量超出安全限制，升级企业版可取消限制");
        mErrStrMap.put(110028, "个人版账户抓图接口日调用次数超出限制请升级企业版");
        mErrStrMap.put(110029, "调用频率超过个人版账户频率限制20次/分钟 请升级企业版");
        mErrStrMap.put(110030, "appKey和appSecret不匹配 请检查appKey和appSecret是否对应");
        mErrStrMap.put(110031, "子账户或萤石用户没有权限");
        mErrStrMap.put(110032, "子账户不存在");
        mErrStrMap.put(110033, "子账户未设置授权策略");
        mErrStrMap.put(110034, "子账户已存在");
        mErrStrMap.put(110035, "获取子账户AccessToken异常,子账户不存在或子账户不属于该开发者");
        mErrStrMap.put(110036, "子账户被禁用");
        mErrStrMap.put(110051, "无权限进行抓图");
        // The 120xxx block covers device, sharing, friend, alarm-message, cloud-space, lock and
        // temporary-password operations. 120003 and 120004 deliberately share one message, so a
        // caller that displays only the text cannot tell them apart.
        mErrStrMap.put(120001, "通道不存在");
        mErrStrMap.put(120002, "设备不存在");
        mErrStrMap.put(120003, "参数异常，SDK版本过低");
        mErrStrMap.put(120004, "参数异常，SDK版本过低");
        mErrStrMap.put(120005, "安全认证失败");
        mErrStrMap.put(120006, "网络异常");
        mErrStrMap.put(120007, "设备不在线");
        mErrStrMap.put(120008, "设备响应超时");
        mErrStrMap.put(120009, "子账号不能添加设备");
        mErrStrMap.put(120010, "设备验证码错误");
        mErrStrMap.put(120012, "设备添加失败");
        mErrStrMap.put(120013, "设备已被别人添加");
        mErrStrMap.put(120014, "设备序列号不正确");
        mErrStrMap.put(120015, "设备不支持该功能");
        mErrStrMap.put(120016, "当前设备正在格式化");
        mErrStrMap.put(120017, "设备已被自己添加");
        mErrStrMap.put(120018, "该用户不拥有该设备");
        mErrStrMap.put(120019, "设备不支持云存储服务");
        mErrStrMap.put(120020, "设备在线，被自己添加");
        mErrStrMap.put(120021, "设备在线，但是未被用户添加");
        mErrStrMap.put(120022, "设备在线，但是已经被别的用户添加");
        mErrStrMap.put(120023, "设备不在线，未被用户添加");
        mErrStrMap.put(120024, "设备不在线，但是已经被别的用户添加");
        mErrStrMap.put(120025, "重复申请分享");
        mErrStrMap.put(120026, "视频广场不存在该视频");
        mErrStrMap.put(120027, "视频转码失败");
        mErrStrMap.put(120028, "设备固件升级包不存在");
        mErrStrMap.put(120029, "设备不在线，但是已经被自己添加");
        mErrStrMap.put(120030, "该用户不拥有该视频广场视频");
        mErrStrMap.put(120031, "开启终端绑定，请在萤石客户端关闭终端绑定");
        mErrStrMap.put(120032, "该用户下通道不存在");
        mErrStrMap.put(120033, "无法收藏自己分享的视频");
        mErrStrMap.put(120034, "该用户下无设备");
        mErrStrMap.put(120090, "用户反馈失败");
        mErrStrMap.put(120095, "APP包下载失败");
        mErrStrMap.put(120096, "APP包信息删除失败");
        mErrStrMap.put(120101, "视频不支持分享给本人");
        mErrStrMap.put(120102, "无相应邀请信息");
        mErrStrMap.put(120103, "好友已存在");
        mErrStrMap.put(120104, "好友不存在");
        mErrStrMap.put(120105, "好友状态错误");
        mErrStrMap.put(120106, "对应群组不存在");
        mErrStrMap.put(120107, "不能添加自己为好友");
        mErrStrMap.put(120108, "当前用户和所添加用户不是好友关系");
        mErrStrMap.put(120109, "对应分享不存在");
        mErrStrMap.put(120110, "好友群组不属于当前用户");
        mErrStrMap.put(120111, "好友不是等待验证状态");
        mErrStrMap.put(120112, "添加应用下的用户为好友失败");
        mErrStrMap.put(120201, "操作报警信息失败");
        mErrStrMap.put(120202, "操作留言信息失败");
        mErrStrMap.put(120301, "根据UUID查询报警消息不存在");
        mErrStrMap.put(120302, "根据UUID查询图片不存在");
        mErrStrMap.put(120303, "根据FID查询图片不存在");
        mErrStrMap.put(120305, "设备ip解析错误");
        mErrStrMap.put(120401, "用户云空间信息不存在");
        mErrStrMap.put(120402, "云空间操作失败");
        mErrStrMap.put(120403, "用户目录不存在");
        mErrStrMap.put(120404, "要操作的目标目录不存在");
        mErrStrMap.put(120405, "要删除的文件信息不存在");
        mErrStrMap.put(120406, "已开通云存储");
        mErrStrMap.put(120407, "开通记录失败");
        mErrStrMap.put(120500, "获取数据错误");
        mErrStrMap.put(120501, "开锁失败");
        mErrStrMap.put(120502, "室内机未收到呼叫");
        mErrStrMap.put(120503, "正在响铃");
        mErrStrMap.put(120504, "室内机正在通话");
        mErrStrMap.put(120505, "设备操作失败");
        mErrStrMap.put(120506, "非法命令");
        mErrStrMap.put(120507, "智能锁密码错误");
        mErrStrMap.put(120508, "开关锁失败");
        mErrStrMap.put(120509, "开关锁超时");
        mErrStrMap.put(120510, "智能锁设备繁忙");
        mErrStrMap.put(120511, "远程开锁功能未打开");
        mErrStrMap.put(120600, "临时密码数已达上限");
        mErrStrMap.put(120601, "添加临时密码失败");
        mErrStrMap.put(120602, "删除临时密码失败");
        mErrStrMap.put(120603, "该临时密码不存在");
        mErrStrMap.put(120604, "指纹锁射频通信失败,请稍后再试");
        mErrStrMap.put(120605, "其他用户正在认证中");
        mErrStrMap.put(120606, "验证已启动,请在120s内进行本地验证和调用添加设备接口");
        mErrStrMap.put(120607, "删除用户失败");
        mErrStrMap.put(120608, "用户不存在");
        mErrStrMap.put(120609, "设备响应超时,门锁通信故障或者电量不足");
        mErrStrMap.put(120610, "获取临时密码列表失败");
        // The 130xxx, 149999 and 150000 codes cover terminal binding, data errors and a generic
        // server error.
        mErrStrMap.put(130001, "用户不存在");
        mErrStrMap.put(130002, "手机号码已经注册");
        mErrStrMap.put(130003, "手机验证码错误");
        mErrStrMap.put(130004, "终端绑定操作失败");
        mErrStrMap.put(149999, "数据异常");
        mErrStrMap.put(150000, "服务器异常");
        // The 160xxx block covers device control: pan-tilt limits, presets, upgrades, encryption,
        // cloud-storage cards, adding sub-devices over a LAN, live streaming and device transfer.
        mErrStrMap.put(160000, "设备不支持云台控制");
        mErrStrMap.put(160001, "用户无云台控制权限");
        mErrStrMap.put(160002, "设备云台旋转达到上限位");
        mErrStrMap.put(160003, "设备云台旋转达到下限位");
        mErrStrMap.put(160004, "设备云台旋转达到左限位");
        mErrStrMap.put(160005, "设备云台旋转达到右限位");
        mErrStrMap.put(160006, "云台当前操作失败");
        mErrStrMap.put(160007, "预置点个数超过最大值");
        mErrStrMap.put(160009, "正在调用预置点");
        mErrStrMap.put(160010, "该预置点已经是当前位置");
        mErrStrMap.put(160011, "预置点不存在");
        mErrStrMap.put(160013, "设备版本已是最新");
        mErrStrMap.put(160014, "设备正在升级");
        mErrStrMap.put(160015, "设备正在重启");
        mErrStrMap.put(160016, "加密未开启，无须关闭");
        mErrStrMap.put(160017, "设备抓图失败");
        mErrStrMap.put(160018, "设备升级失败");
        mErrStrMap.put(160019, "加密已开启");
        mErrStrMap.put(160020, "不支持该命令");
        mErrStrMap.put(160023, "订阅操作失败");
        mErrStrMap.put(160024, "取消订阅操作失败");
        mErrStrMap.put(160025, "客流统计配置失败");
        mErrStrMap.put(160026, "设备处于隐私遮蔽状态");
        mErrStrMap.put(160027, "设备正在镜像操作");
        mErrStrMap.put(160028, "设备正在键控动作");
        mErrStrMap.put(160029, "设备处于语音对讲状态");
        mErrStrMap.put(160030, "卡密输入错误次数过多，24小时后再输入");
        mErrStrMap.put(160031, "卡密信息不存在");
        mErrStrMap.put(160032, "卡密状态不对或已过期");
        mErrStrMap.put(160033, "卡密非卖品，只能开通对应的绑定设备");
        mErrStrMap.put(160035, "购买云存储服务失败");
        mErrStrMap.put(160040, "添加的设备不在同一局域网");
        mErrStrMap.put(160041, "添加的设备被其他设备关联或响应超时");
        mErrStrMap.put(160042, "添加的设备密码错误");
        mErrStrMap.put(160043, "添加的设备超出最大数量");
        mErrStrMap.put(160044, "添加的设备网络不可达超时");
        mErrStrMap.put(160045, "添加的设备的IP和其他通道的IP冲突");
        mErrStrMap.put(160046, "添加的设备的IP和本设备的IP冲突");
        mErrStrMap.put(160047, "码流类型不支持");
        mErrStrMap.put(160048, "带宽超出系统接入带宽");
        mErrStrMap.put(160049, "IP或者端口不合法");
        mErrStrMap.put(160050, "添加的设备版本不支持需要升级才能接入");
        mErrStrMap.put(160051, "添加的设备不支持接入");
        mErrStrMap.put(160052, "添加的设备通道号出错");
        mErrStrMap.put(160053, "添加的设备分辨率不支持");
        mErrStrMap.put(160054, "添加的设备账号被锁定");
        mErrStrMap.put(160055, "添加的设备取码流出错");
        mErrStrMap.put(160056, "删除设备失败");
        mErrStrMap.put(160057, "删除的设备未关联");
        mErrStrMap.put(160060, "地址未绑定");
        mErrStrMap.put(160061, "账户流量已超出或未购买，限制开通");
        mErrStrMap.put(160062, "该通道直播已开通");
        mErrStrMap.put(160063, "直播未使用或直播已关闭");
        mErrStrMap.put(160070, "设备不能转移给自己");
        mErrStrMap.put(160071, "设备不能转移，设备与其他设备存在关联关系");
        mErrStrMap.put(160072, "设备不能转移，通道被分享给其他用户或者分享到视频广场");
        mErrStrMap.put(160073, "云存储转移失败");
        mErrStrMap.put(160080, "当前正在声源定位");
        mErrStrMap.put(160081, "当前正在轨迹巡航");
        mErrStrMap.put(160082, "设备正在响应本次声源定位");
        mErrStrMap.put(160083, "当前正在开启隐私遮蔽");
        mErrStrMap.put(160084, "当前正在关闭隐私遮蔽");
        // The 1700xx codes are refresh-token failures. They get a message but do not trigger
        // SdkInitTool.setupToken; only 110002 does.
        mErrStrMap.put(170003, "refreshToken不存在");
        mErrStrMap.put(170004, "refreshToken已过期");
        // 320001 maps to exactly the same text as the fallback prefix in getErrorStr but without a
        // numeric suffix. That result is indistinguishable from the fallback for a code of 10000
        // or less.
        mErrStrMap.put(320001, "未知错误");
        mErrStrMap.put(320002, "参数无效");
        mErrStrMap.put(320003, "暂不支持此操作");
        mErrStrMap.put(320004, "内存溢出");
        mErrStrMap.put(320005, "创建CAS session失败");
        mErrStrMap.put(320006, "创建cloud session失败");
        mErrStrMap.put(320007, "token失效");
        mErrStrMap.put(320008, "token池里面没有token,请传入token");
        mErrStrMap.put(320009, "传入新的INIT_PARAM并reset");
        mErrStrMap.put(320010, "请重试");
        mErrStrMap.put(320011, "500毫秒后请重试");
        mErrStrMap.put(320012, "token池已满");
        mErrStrMap.put(320013, "P2P client超过限制");
        mErrStrMap.put(320014, "sdk未初始化");
        mErrStrMap.put(320015, "超时");
        mErrStrMap.put(320016, "正在打洞中");
        mErrStrMap.put(320017, "没有视频文件头");
        mErrStrMap.put(320018, "解码错误/超时");
        mErrStrMap.put(320019, "取消");
        mErrStrMap.put(320020, "播放过程中预连接被用户清除预操作信息");
        mErrStrMap.put(320021, "流加密密码不对");
        mErrStrMap.put(320022, "未传入播放窗口");
        // The 360xxx and 361xxx codes are talkback and text-to-speech session errors. Device
        // offline, privacy mode and token failures appear again here with their own codes.
        mErrStrMap.put(360001, "客户端请求超时");
        mErrStrMap.put(360002, "对讲发起超时");
        mErrStrMap.put(360003, "TTS的设备端发生错误");
        mErrStrMap.put(360004, "TTS内部发生错误");
        mErrStrMap.put(360005, "客户端发送的消息错误");
        mErrStrMap.put(360006, "客户端接收发生错误");
        mErrStrMap.put(360007, "TTS关闭了与客户端的连接");
        mErrStrMap.put(360010, "设备正在对讲中");
        mErrStrMap.put(360011, "设备响应超时");
        mErrStrMap.put(360012, "设备不在线");
        mErrStrMap.put(360013, "设备开启了隐私保护");
        mErrStrMap.put(360014, "token校验无权限");
        mErrStrMap.put(360016, "验证token失败");
        mErrStrMap.put(360102, "TTS初始化失败");
        mErrStrMap.put(361001, "对讲服务端排队超时");
        mErrStrMap.put(361002, "对讲服务端处理超时");
        mErrStrMap.put(361003, "设备链接对讲服务器超时");
        mErrStrMap.put(361004, "服务器内部错误");
        mErrStrMap.put(361005, "解析消息失败");
        mErrStrMap.put(361006, "请求重定向");
        mErrStrMap.put(361007, "请求url非法");
        mErrStrMap.put(361008, "token失效");
        mErrStrMap.put(361009, "设备验证码或者通信秘钥不匹配");
        mErrStrMap.put(361010, "设备已经在对讲");
        mErrStrMap.put(361011, "设备10s响应超时");
        mErrStrMap.put(361012, "设备不在线");
        mErrStrMap.put(361013, "设备开启隐私保护拒绝对讲");
        mErrStrMap.put(361014, "token无权限");
        mErrStrMap.put(361015, "设备返回session不存在");
        mErrStrMap.put(361016, "验证token其他异常错误");
        mErrStrMap.put(361017, "服务端监听设备建立端口超时");
        mErrStrMap.put(361018, "设备链路异常");
        mErrStrMap.put(361019, "对讲服务端不支持的信令消息");
        mErrStrMap.put(361020, "对讲服务端解析对讲请求未携带会话描述能力集");
        mErrStrMap.put(361021, "对讲服务端优先能力集结果为空");
        mErrStrMap.put(361022, "cas链路异常");
        mErrStrMap.put(361023, "对讲服务端分配对讲会话资源失败");
        mErrStrMap.put(361024, "对讲服务端解析信令消息失败");
        // The 380xxx codes are direct streaming and connection errors reported by the device.
        mErrStrMap.put(380011, "设备隐私保护中");
        mErrStrMap.put(380045, "设备直连取流连接数量过大");
        mErrStrMap.put(380047, "设备不支持该命令");
        mErrStrMap.put(380077, "设备正在对讲中");
        mErrStrMap.put(380102, "数据接收异常");
        mErrStrMap.put(380205, "设备检测入参异常");
        mErrStrMap.put(380209, "网络连接超时");
        mErrStrMap.put(380212, "设备端网络连接超时");
        // The 390xxx codes come from the streaming client layer: null or invalid inputs, protocol
        // and length checks, socket and memory failures, state errors and request timeouts.
        mErrStrMap.put(390001, "通用错误返回");
        mErrStrMap.put(390002, "入参为空指针");
        mErrStrMap.put(390003, "入参值无效");
        mErrStrMap.put(390004, "信令消息解析非法");
        mErrStrMap.put(390005, "内存资源不足");
        mErrStrMap.put(390006, "协议格式不对或者消息体长度超过STREAM_MAX_MSGBODY_LEN");
        mErrStrMap.put(390007, "设备序列号长度不合法");
        mErrStrMap.put(390008, "取流url长度不合法");
        mErrStrMap.put(390009, "解析vtm返回vtdu地址不合法");
        mErrStrMap.put(390010, "解析vtm返回级联vtdu地址不合法");
        mErrStrMap.put(390011, "解析vtm返回会话标识长度不合法");
        mErrStrMap.put(390012, "vtdu返回流头长度不合法");
        mErrStrMap.put(390013, "vtdu会话长度非法");
        mErrStrMap.put(390014, "回调函数未注册");
        mErrStrMap.put(390015, "vtdu成功响应未携带会话标识");
        mErrStrMap.put(390016, "vtdu成功响应未携带流头");
        mErrStrMap.put(390017, "无数据流，尚未使用");
        mErrStrMap.put(390018, "信令消息体PB解析失败");
        mErrStrMap.put(390019, "信令消息体PB封装失败");
        mErrStrMap.put(390020, "申请系统内存资源失败");
        mErrStrMap.put(390021, "vtdu地址尚未获取到");
        mErrStrMap.put(390022, "客户端尚未支持");
        mErrStrMap.put(390023, "获取系统socket资源失败");
        mErrStrMap.put(390024, "上层填充的StreamSsnId不匹配");
        mErrStrMap.put(390025, "链接服务器失败");
        mErrStrMap.put(390026, "客户端请求未收到服务端应答");
        mErrStrMap.put(390027, "链路断开");
        mErrStrMap.put(390028, "没有取流链接");
        mErrStrMap.put(390029, "流成功停止");
        mErrStrMap.put(390030, "客户端防串流校验失败");
        mErrStrMap.put(390031, "应用层tcp粘包处理缓冲区满");
        mErrStrMap.put(390032, "无效状态迁移");
        mErrStrMap.put(390033, "无效客户端状态");
        mErrStrMap.put(390034, "向vtm取流流媒体信息请求超时");
        mErrStrMap.put(390035, "向代理取流请求超时");
        mErrStrMap.put(390036, "向代理保活取流请求超时");
        mErrStrMap.put(390037, "向vtdu取流请求超时");
        mErrStrMap.put(390038, "向vtdu保活取流请求超时");
        // The 391xxx codes form three parallel runs: 3910xx, 3911xx and 3912xx. Each run lists the
        // same nine socket-level failure steps, from a bad address through to a select timeout.
        mErrStrMap.put(391001, "vtm地址或端口非法");
        mErrStrMap.put(391002, "vtm生成文件描述符失败");
        mErrStrMap.put(391003, "vtm设置文件描述符非阻塞失败");
        mErrStrMap.put(391004, "vtm设置文件描述符阻塞失败");
        mErrStrMap.put(391005, "vtm解析服务器ip失败");
        mErrStrMap.put(391006, "vtm描述符select失败");
        mErrStrMap.put(391007, "vtm文件描述符不在可读中");
        mErrStrMap.put(391008, "vtm网络发生错误getsockopt");
        mErrStrMap.put(391009, "vtm描述符select超时");
        mErrStrMap.put(391101, "proxy地址或端口非法");
        mErrStrMap.put(391102, "proxy生成文件描述符失败");
        mErrStrMap.put(391103, "proxy设置文件描述符非阻塞失败");
        mErrStrMap.put(391104, "proxy设置文件描述符阻塞失败");
        mErrStrMap.put(391105, "proxy解析服务器ip失败");
        mErrStrMap.put(391106, "proxy描述符select失败");
        mErrStrMap.put(391107, "proxy文件描述符不在可读中");
        mErrStrMap.put(391108, "proxy网络发生错误getsockopt");
        mErrStrMap.put(391109, "proxy描述符select超时");
        mErrStrMap.put(391201, "vtdu地址或端口非法");
        mErrStrMap.put(391202, "vtdu生成文件描述符失败");
        mErrStrMap.put(391203, "vtdu设置文件描述符非阻塞失败");
        mErrStrMap.put(391204, "vtdu设置文件描述符阻塞失败");
        mErrStrMap.put(391205, "vtdu解析服务器ip失败");
        mErrStrMap.put(391206, "vtdu描述符select失败");
        mErrStrMap.put(391207, "vtdu文件描述符不在可读中");
        mErrStrMap.put(391208, "vtdu网络发生错误getsockopt");
        mErrStrMap.put(391209, "vtdu描述符select超时，请稍候再试");
        // The 395xxx codes are stream-server responses. Several texts tell the user to refresh and
        // retry, so some callers may show them as retryable.
        mErrStrMap.put(395000, "cas回复信令，发现内存已经释放，刷新重试");
        mErrStrMap.put(395400, "私有化协议vtm检测到非法参数，刷新重试");
        mErrStrMap.put(395402, "回放找不到录像文件");
        mErrStrMap.put(395403, "操作码或信令密钥与设备不匹配");
        mErrStrMap.put(395404, "设备不在线");
        mErrStrMap.put(395405, "流媒体向设备发送或接受信令超时/cas响应超时");
        mErrStrMap.put(395406, "token失效");
        mErrStrMap.put(395407, "客户端的URL格式错误");
        mErrStrMap.put(395409, "预览开启隐私保护");
        // This text points to 395416 as the newer code for the same condition. Both codes are
        // mapped, so either one yields a message.
        mErrStrMap.put(395410, "设备达到最大连接数(最新版本已调整为395416)");
        mErrStrMap.put(395411, "token无权限");
        mErrStrMap.put(395412, "session不存在");
        mErrStrMap.put(395413, "验证token其他异常");
        mErrStrMap.put(395415, "设备通道错误");
        mErrStrMap.put(395416, "设备达到最大连接数");
        mErrStrMap.put(395451, "设备不支持的码流类型");
        mErrStrMap.put(395452, "设备链接流媒体服务器失败，刷新重试");
        mErrStrMap.put(395500, "服务器处理失败，刷新重试");
        mErrStrMap.put(395501, "流媒体vtdu达到最大负载，请稍后重试");
        mErrStrMap.put(395503, "vtm返回分配vtdu失败，服务器负载达到上限，请稍后重试");
        mErrStrMap.put(395544, "设备返回无视频源，请检查设备是否接触良好");
        mErrStrMap.put(395545, "视频分享时间已经结束");
        mErrStrMap.put(395546, "vtdu返回达到取流并发路数限制，请升级为企业版");
        // These four keys are put out of numeric order. SparseArray inserts each key at its sorted
        // position, so lookups for 395556, 395557 and 395560 still find them.
        mErrStrMap.put(395560, "蚁兵代理不支持的用户取流类型，会重定向到vtdu取流");
        mErrStrMap.put(395557, "回放服务器等待流头超时，刷新重试");
        mErrStrMap.put(395600, "分享设备不在分享时间内");
        mErrStrMap.put(395601, "群组分享用户没权限");
        mErrStrMap.put(395602, "群组分享权限变更");
        mErrStrMap.put(395556, "ticket取流验证失败");
        mErrStrMap.put(395530, "机房故障不可用，请稍后重试");
        mErrStrMap.put(395701, "cas信令返回格式错误，刷新重试");
        // The 396xxx codes cover client defaults, device signalling errors and device push-stream
        // link problems. 396515 and 396517 share one text, as do 396519 and 396520.
        mErrStrMap.put(396001, "客户端参数出错");
        mErrStrMap.put(396099, "客户端默认错误");
        mErrStrMap.put(396101, "不支持的命令");
        mErrStrMap.put(396102, "设备流头发送失败，刷新重试");
        mErrStrMap.put(396103, "cas/设备返回错误1");
        mErrStrMap.put(396104, "cas/设备返回错误-1");
        mErrStrMap.put(396105, "设备返回错误码3");
        mErrStrMap.put(396106, "设备返回错误码4");
        mErrStrMap.put(396107, "设备返回错误码5");
        mErrStrMap.put(396108, "cas信令回应重复");
        mErrStrMap.put(396109, "视频广场取消分享");
        mErrStrMap.put(396110, "设备信令默认错误");
        mErrStrMap.put(396501, "设备数据链路和实际链路不匹配，刷新重试");
        mErrStrMap.put(396502, "设备数据链路重复建立连接，刷新重试");
        mErrStrMap.put(396503, "设备数据链路端口不匹配，刷新重试");
        mErrStrMap.put(396504, "缓存设备数据链路失败，刷新重试");
        mErrStrMap.put(396505, "设备发送确认头消息重复，刷新重试");
        mErrStrMap.put(396506, "设备数据先于确定头部到达，刷新重试");
        mErrStrMap.put(396508, "设备数据头部长度非法，刷新重试或者重启设备");
        mErrStrMap.put(396509, "索引找不到设备数据管理块，刷新重试");
        mErrStrMap.put(396510, "设备数据链路vtdu内存块协议状态不匹配");
        mErrStrMap.put(396511, "设备数据头部没有streamkey错误");
        mErrStrMap.put(396512, "设备数据头部非法");
        mErrStrMap.put(396513, "设备数据长度过小");
        mErrStrMap.put(396514, "设备老协议推流头部没有streamkey错误");
        mErrStrMap.put(396515, "设备老协议推流数据非法");
        mErrStrMap.put(396516, "设备老协议索引找不到内存管理块");
        mErrStrMap.put(396517, "设备老协议推流数据非法");
        mErrStrMap.put(396518, "设备数据包过大，刷新重试或者重启设备");
        mErrStrMap.put(396519, "设备推流链路网络不稳定");
        mErrStrMap.put(396520, "设备推流链路网络不稳定");
        // The 400xxx codes are local player and SDK errors, such as empty parameters, JSON
        // parsing, stream timeouts and playback verification codes. The 4009xx entries repeat
        // conditions such as offline, token and privacy as player-side codes.
        mErrStrMap.put(400001, "参数为空");
        mErrStrMap.put(400002, "参数错误");
        mErrStrMap.put(400025, "设备不支持对讲");
        mErrStrMap.put(400029, "没有初始化或资源被释放");
        mErrStrMap.put(400030, "json解析异常");
        mErrStrMap.put(400031, "网络异常");
        mErrStrMap.put(400032, "设备信息异常为空");
        mErrStrMap.put(400034, "取流超时，刷新重试");
        mErrStrMap.put(400035, "设备已加密，需要输入验证码");
        mErrStrMap.put(400036, "播放验证码错误");
        mErrStrMap.put(400037, "surfacehold错误");
        mErrStrMap.put(400100, "未知错误");
        mErrStrMap.put(400200, "player sdk出错");
        mErrStrMap.put(400300, "内存溢出");
        mErrStrMap.put(400901, "设备不在线");
        mErrStrMap.put(400902, "accesstoken异常或失效");
        mErrStrMap.put(400903, "当前账号开启了终端绑定");
        mErrStrMap.put(400904, "设备正在对讲中");
        mErrStrMap.put(400905, "设备开启了隐私保护，不允许预览、对讲等");
    }

    /**
     * Returns the mapped message for errorCode, or a generic unknown-error text, and refreshes the
     * token as a side effect when the code is 110002. errorCode must not be null. It is unboxed to
     * an int both for the map key and for the comparisons, so a null argument throws
     * NullPointerException before any lookup happens.
     */
    public static String getErrorStr(Integer errorCode) {
        // The fallback string is built before the lookup, whether or not it is needed. The ternary
        // adds the code only when it exceeds 10000. For example, an unmapped 999999 gives the
        // unknown-error text followed by 999999. An unmapped 5, or exactly 10000, gives the bare
        // text with nothing appended. A mapped code such as 101001 returns its table message and
        // ignores the fallback.
        String errorStr = mErrStrMap.get(errorCode, "未知错误"+(errorCode>10000?errorCode:""));
        // The comparison unboxes the Integer and compares int values, so any Integer object
        // holding 110002 matches. The lookup has already happened at this point, so the caller
        // still gets the token-error message while the refresh is triggered.
        if(errorCode == 110002) {
            // This runs on every call with code 110002. Repeated lookups of that code therefore
            // trigger repeated SdkInitTool.setupToken calls, and the refresh runs on the caller's
            // thread.
            SdkInitTool.setupToken();
        }
        return errorStr;
    }

    /**
     * Applies only the token-refresh side effect of getErrorStr and produces no message. It
     * returns nothing, swallows every case, and never rethrows the exception.
     */
    public static void handleErrorDefault(Exception e) {
        // Only the SDK's BaseException carries an error code. Any other exception type, and a null
        // argument (for which instanceof is false), passes through with no effect.
        if(e instanceof BaseException) {
            // getErrorCode is compared against the same 110002 value that getErrorStr checks, so
            // both paths refresh the token under the same condition. Any other code, including the
            // refresh-token codes 170003 and 170004, is ignored here.
            if(((BaseException) e).getErrorCode() == 110002) {
                SdkInitTool.setupToken();
            }
        }
    }
}
