package cn.calterix.mobile.ndk.config

class YuiCareBCGwifiConfigHandler {

    init {
        System.loadLibrary("YuiCareBCGwifiConfigHandler")
    }

    //外部函数的原型声明
    external fun Init():Boolean   //初始化
    external fun Destroy()  //释放资源，退出线程

    external fun getCurrentWorkMode():Unit  //开启后，先尝试获取工作模式信息
    external fun tryGetCurrentWorkMode():Int  //获取当前服务器登录状态　0表示正在登录中　1表示服务器地址正确,登录成功   99　表示　服务器地址设置错误，或网络不通

    external fun isVisitDeviceRight():Boolean  //查询是否找到TCP通道内的设备，判断　TCP是否打通


    external fun getDeviceOrganizationConfig():Int  //查询：　获取当前的TCP工作方式　0 或：AP热点方式　　1：机构服务器方式
    /**
     * Takes a Boolean, while getDeviceOrganizationConfig reports the mode as an Int.
     */
    external fun setDeviceOrganizationConfig( workMode:Boolean)  //设置Wifi工作为TCP服务器方式或者AP热点方式

    /**
     * Only stores the values. The hardware changes after setDeviceGainConfiging, whose progress
     * getDeviceGainSetStatus reports.
     */
    external fun setDeviceGainConfig(numerator:Int,denominator:Int) //保存增益参数，一般为同一个数:分子分母都为100  分子表示第一级ＡＤＣ增益　分母表示第二级ＡＤＣ增益
    external fun setDeviceGainConfiging()//通知硬件设置信号增益参数
    external fun getDeviceGainSetStatus():Int //设置信号增益参数进度0表示正在进行中，１表示设置成功，99表示设备报错
    external fun getDeviceDeviceGaininform( GainArray :IntArray):Int

    external fun setADCtimePeriod(isDayCross:Boolean, hourFrom:Int,minuteFrom:Int, hourTo:Int,minuteTo:Int):Unit  //保存参数　ADC启动运行时间段
    /**
     * Sends the period saved by setADCtimePeriod. Poll getADCtimeConfigStatus for progress.
     */
    external fun setADCtimePeriodConfiging()  //正式发出指令配置硬件设备,ADC启动运行时间段

    external fun getADCtimeConfigStatus():Int //返回ＡＤＣ配置的进行状态
    external fun getADCtimePeriodInform(ResultOfADCtimePeriod:CharArray):Int //返回设备配置的时间段信息


    external fun setDeviceSsid( ssid:CharArray, lenghtOfDeviceSsid:Int):Unit //设置设备的ssid名称


    external fun setFormatTFcardConfiging() //发送指令通知硬件:格式化SD卡
    external fun getFormatTFcardStatus():Int //查询格式化　TF卡的进度


    //设置WIFI热点的具体密码
    external fun setWFIFssid( ssid: CharArray, lenghtOfWFIFSsid:Int) //set WIFI ssid
    /**
     * Despite its name, the ssid parameter carries the password.
     */
    external fun setWIFIpwd( ssid: CharArray, lenghtOfWIFIpwd:Int)//set WIFI password
    /**
     * Sends the stored ssid and password. Poll getDeviceConfigStatus afterwards to learn the
     * outcome.
     */
    external fun setDeviceConfiging() //非阻塞式调用
    external fun getDeviceConfigStatus():Int   //get status after trigger set Device Configing action.

    external fun getDeviceMACinform(macAddress:CharArray , ComponentOfDeviceType:CharArray, ComponentOfDeviceSN:CharArray, MACaddress : IntArray):Int




}
