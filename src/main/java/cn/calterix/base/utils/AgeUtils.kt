/*
 * Returns an age as text by comparing a birthday with the current calendar. If both dates fall in
 * the same year, it returns days (same month) or months. Otherwise it returns completed years
 * (周岁).
 */
package cn.calterix.base.utils

import java.util.Calendar

object AgeUtils {
    fun getAge(birthday: Calendar): String {
        val today: Calendar = Calendar.getInstance()
        val y = today[Calendar.YEAR] - birthday[Calendar.YEAR]
        if (y == 0) {
            return if (today[Calendar.MONTH] == birthday[Calendar.MONTH]) {
                (today[Calendar.DAY_OF_YEAR] - birthday[Calendar.DAY_OF_YEAR]).toString() + "天"
            } else {
                //月份之差
                (today[Calendar.MONTH] - birthday[Calendar.MONTH]).toString() + "个月"
            }
        }
        // Example: a year gap of 10 with the birthday month after the current month means the
        // birthday hasn't come yet this year, so the result is 9周岁.
        if (today[Calendar.MONTH] < birthday[Calendar.MONTH]) {
            //当前月<生日月，周岁要减1
            return "${y - 1}周岁"
        } else if (today[Calendar.MONTH] == birthday[Calendar.MONTH]) {
            //月份相同
            //1.当前日 <  生日日----不满足
            return if (today[Calendar.DAY_OF_MONTH] - birthday[Calendar.DAY_OF_MONTH] < 0) "${y - 1}周岁" else {
                //2.当前日 >= 生日日----满足
                "${y}周岁"
            }
        } else {
            //当前月>生日月
            return "${y}周岁"
        }
    }
}
