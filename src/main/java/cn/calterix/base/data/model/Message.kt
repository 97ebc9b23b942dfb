/*
 * Holds one serializable message record with mutable fields and derives display text from them.
 * The time getter formats recordTime once and caches the result in dateCustom. getContentString
 * and getImg split content around the img tags kept in the companion, and getHomeRoom joins the
 * home and room names. The companion's date formatters are shared by every instance.
 */
package cn.calterix.base.data.model

import android.annotation.SuppressLint
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Message : Serializable {
  var id: String? = null
  var sortNum: String? = null
  var isDisable: String? = null
  var createTime: String? = null
  var createBy: String? = null
  var updateBy: String? = null
  var updateTime: String? = null
  var enterpriseId: String? = null
  var iotUserId: String? = null
  //紧急程度
  var urgencyLevel: String? = null
  //业务类型
  var businessType: String? = null
  //设备ID
  var deviceId: String? = null
  //房间ID
  var roomId: String? = null
  //家庭ID
  var homeId: String? = null
  //消息内容
  var content: String? = null
  var sign: String? = null
  //录入时间
  var recordTime: String? = ""
  //家庭名称
  var homeName: String? = ""
  //业务类型名称
  var businessTypeName: String? = ""
  //房间名称
  var roomName: String? = ""
  //消息等级名称
  var urgencyLevelName: String? = ""
  //是否已读
  var whetherRead: String? = ""
  var validateCode: String? = ""
  var deviceSerial: String? = ""

  // 格式化后的显示时间，为空时根据录入时间生成
  var dateCustom: String = ""

  val time: String
    get() {
      // Once dateCustom is filled it is returned as is, so later changes to recordTime do not
      // show.
      if (dateCustom.isEmpty()) {
        initDateString()
      }
      return dateCustom
    }

  @SuppressLint("SimpleDateFormat")
  private fun initDateString() {
    val now = Calendar.getInstance()
    val second = Calendar.getInstance()
    try {
      // A null or unparseable recordTime is caught and leaves second at the current instant, so
      // such a message shows today's hour and minute.
      second.time = record.parse(recordTime) ?: Date()
    } catch (_: Exception) {
    }
    // The full date is matched, year included: today gives "14:30", the day before (Dec 31 on
    // Jan 1 too) gives "昨天 14:30", and any other day gives the "yyyy/MM/dd" form.
    val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
    dateCustom = when (sdf.format(second.time)) {
      sdf.format(now.time) -> hourSdf.format(second.time)
      sdf.format(yesterday.time) -> "昨天 ${hourSdf.format(second.time)}"
      else -> sdf.format(second.time)
    }
  }

  /**
   * Returns the text before the first img start tag, or the whole content if there is none. For
   * example, content starting with the tag gives an empty string, and null content gives an empty
   * string.
   */
  fun getContentString() = content?.run {
    if (contains(startTag)) {
      split(startTag)[0]
    } else {
      this
    }
  } ?: ""

  fun getHomeRoom(): String {
    // The dot is added only when a room name exists. Home "A" with no room gives "A", no home with
    // room "R" gives "·R", and both empty give the placeholder.
    val pt = if (roomName.isNullOrEmpty()) "" else "·"
    return "${homeName ?: ""}${pt}${roomName ?: ""}".run {
      if (isEmpty()) "家庭·房间" else this
    }
  }

  /**
   * 是否为已读
   */
  fun isRead(): Boolean {
    // Only the exact string Y counts as read; null and the empty default both mean unread.
    return whetherRead == "Y"
  }

  /**
   * 设置已读
   */
  fun setRead() {
    whetherRead = "Y"
  }

  companion object {
    const val startTag = "<img>"
    const val endTag = "</img>"

    @SuppressLint("SimpleDateFormat")
    val record = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    @SuppressLint("SimpleDateFormat")
    val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)

    @SuppressLint("SimpleDateFormat")
    val hourSdf = SimpleDateFormat("HH:mm", Locale.CHINA)
  }

  fun getImg(): String {
    var url = ""
    content?.run {
      if (contains(startTag) && contains(endTag)) {
        // Takes the text between the first start tag and the first end tag; "hi<img>u</img>"
        // yields "u".
        url = substring(indexOf(startTag) + startTag.length, indexOf(endTag))
      }
    }
    return url
  }

  /**
   * 信息归属的设备  去父设备 与 子设备
   */
  var pdevice:String ="" //父设备
  var mdevice:String =""  //子设备
  /**
   * 事件标识
   */
  var eventIdentifier:String=""
}
