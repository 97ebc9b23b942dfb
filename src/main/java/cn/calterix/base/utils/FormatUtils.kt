/*
 * Converts dates between the yyyy-MM-dd form and the yyyy年MM月dd日 form, shifts dates by days or
 * months, formats numbers, and picks evenly spaced HH:mm labels for a time window. Every method
 * builds its own SimpleDateFormat and Calendar, so no state is shared and the methods can be
 * called in any order.
 */
package cn.calterix.base.utils

import com.blankj.utilcode.util.TimeUtils
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

object FormatUtils {
    /**
     * Example: 2024年05月10日 becomes 2024-05-10; us2CnDay below does the reverse.
     */
    fun cn2UsDay(date: String): String {
        val date1 = TimeUtils.string2Date(date, SimpleDateFormat("yyyy年MM月dd日"))
        return SimpleDateFormat("yyyy-MM-dd").format(date1)

    }

    fun us2CnDay(date: String): String {
        val date1 = TimeUtils.string2Date(date, SimpleDateFormat("yyyy-MM-dd"))
        return SimpleDateFormat("yyyy年MM月dd日").format(date1)

    }

    fun string2Date(date: String): Date {
        return TimeUtils.string2Date(date, SimpleDateFormat("yyyy-MM-dd"))
    }

    fun dateFormat(): String {
        return SimpleDateFormat("yyyy-MM-dd").format(Date())
    }

    fun cnDayTime(date: Date): String {
        return SimpleDateFormat("yyyy年MM月dd日").format(date)
    }

    fun cnMonthTime(date: Date): String {
        return SimpleDateFormat("yyyy年MM月").format(date)
    }

    fun cnTime(date: Date): String {
        return SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(date)
    }

    /**
     * Only the date is written, with no time of day, while the String overload below expects hours
     * and minutes.
     */
    fun usTime(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd").format(date)


    }

    /**
     * Expects yyyy-MM-dd HH:mm, e.g. 2024-05-10 08:30, and unlike string2Date keeps the time.
     */
    fun usTime(date: String): Date {
        return TimeUtils.string2Date(date, SimpleDateFormat("yyyy-MM-dd HH:mm"))
    }

    /**
     * Calendar.add carries across month and year ends, so 2024-12-31 with i = 1 gives 2025年01月01日.
     */
    fun calculateCnDay(date: String, i: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = TimeUtils.string2Date(date, SimpleDateFormat("yyyy-MM-dd"))
        calendar.add(Calendar.DATE, i)
        return SimpleDateFormat("yyyy年MM月dd日").format(calendar.time)
    }

    fun calculateUsDay(date: String, i: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = TimeUtils.string2Date(date, SimpleDateFormat("yyyy-MM-dd"))
        calendar.add(Calendar.DATE, i)
        return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
    }

    fun calculateUsDay(i: Int): String {
        return calculateUsDay(i, SimpleDateFormat("yyyy-MM-dd"))
    }

    /**
     * Counts from the current moment, so i = 0 gives today in the given format.
     */
    fun calculateUsDay(i: Int, format: SimpleDateFormat): String {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.DATE, i)
        return format.format(calendar.time)
    }

    /**
     * Keeps the day of month where it exists and otherwise clamps it, so 2024-01-31 plus 1 gives
     * 2024年02月29日.
     */
    fun calculateCnMonth(date: String, i: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = TimeUtils.string2Date(date, SimpleDateFormat("yyyy-MM-dd"))
        calendar.add(Calendar.MONTH, i)
        return SimpleDateFormat("yyyy年MM月dd日").format(calendar.time)
    }

    fun calculateUsMonth(date: String, i: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = TimeUtils.string2Date(date, SimpleDateFormat("yyyy-MM-dd"))
        calendar.add(Calendar.MONTH, i)
        return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
    }

    /**
     * At most two decimals with trailing zeros dropped, so 3.14159 gives 3.14 and 2.0 gives 2; any
     * must be a Number.
     */
    fun format2Num(any: Any): String {
        return DecimalFormat("#.##").format(any)
    }

    fun format1Num(any: Any): String {
        return DecimalFormat("#.#").format(any)
    }

    /**
     * Rolling day 1 back by one wraps within the same month to its last day, because roll never
     * changes the month; any date in 2024-02 gives 29.
     */
    fun getMonthDays(date: String): Int {
        val calendar = Calendar.getInstance()
        calendar.time = TimeUtils.string2Date(date, SimpleDateFormat("yyyy-MM-dd"))
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        return calendar[Calendar.DAY_OF_MONTH]
    }

    fun getMonthDays(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.DAY_OF_MONTH, 1) //调到指定月的1号
        calendar.roll(Calendar.DAY_OF_MONTH, -1) //回滚到本月的最后一天
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    fun isToday(date: String): Boolean {
        return TimeUtils.isToday(TimeUtils.string2Date(date, SimpleDateFormat("yyyy-MM-dd")))

    }

    /**
     * Compares only the month field of the parsed date and of now; the year is not compared.
     */
    fun isMonth(date: String): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = TimeUtils.string2Date(date, SimpleDateFormat("yyyy-MM-dd"))
        val startMonth = calendar.get(Calendar.MONTH)
        calendar.time = Date()
        return startMonth == calendar.get(Calendar.MONTH)

    }

    /**
     * Returns start, then length minus two points picked from a grid inside the window, then end,
     * using the coarsest grid (60, 30 or 15 minutes) with at least length points.
     */
    fun getTimeList(date: String, start: String, end: String,length:Int): Array<String> {
        try {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val format = SimpleDateFormat("HH:mm")
            val start1 = format.parse(start)
            val end1 = format.parse(end)
            val start1Int = start1.hours * 60 + start1.minutes
            var startString=""
            var endString=""
            val endInt = end1.hours * 60 + end1.minutes
            // An end before the start crosses midnight, so the window begins the previous day; a
            // start at 16:00 or later puts the whole window on the previous day.
            if (endInt < start1Int) {
                startString = calculateUsDay(date, -1) + " $start"
                endString = "$date $end"
            } else if (start1Int >= 16 * 60) {
                startString = calculateUsDay(date, -1) + " $start"
                endString = "${calculateUsDay(date, -1)} $end"
            } else {
                startString = "$date $start"
                endString = "$date $end"
            }
            val start2 = formatter.parse(startString)
            val end2 = formatter.parse(endString)
            // Epoch minutes; the grid is built from multiples of 15, 30 and 60 of these values.
            val _startCodeL = start2.time / 60000
            val endCodeL = end2.time / 60000
            val startCodeList = ArrayList<Long>()

            // Rounds an unaligned start up to the next multiple of 15; points at or past the end
            // are left out.
            if (_startCodeL %15 !=0L){
                var index=_startCodeL+15-_startCodeL%15
                while(index<endCodeL){
                    startCodeList.add(index)
                    index+=15L
                }
            }else{
                var index=_startCodeL
                while(index<endCodeL){
                    startCodeList.add(index)
                    index+=15L
                }
            }

            val startCode30List = ArrayList<Long>()
            val startCode60List = ArrayList<Long>()
            startCodeList.indices.forEach {
                if (startCodeList[it] % 30 == 0L) {
                    startCode30List.add(startCodeList[it])
                }
                if (startCodeList[it] % 60 == 0L) {
                    startCode60List.add(startCodeList[it])
                }
            }

            var endList = ArrayList<String>()
            endList.add(start)
            // Example in a whole-hour time zone: 09:00 to 12:00 with length 4 has 3 hour points
            // (too few) and 6 half-hour points, and indices 6*1/4=1 and 6*2/4=3 give [09:00,
            // 09:30, 10:30, 12:00].
            if (startCode60List.size>=length){
                for (i in 1 until length-1){
                    // Index size*i/length stays below size since i < length; times 60000 turns
                    // minutes back into milliseconds.
                    val date2date = Date(startCode60List[startCode60List.size*i/length]*1000*60)
                    endList.add(format.format(date2date))
                }
                endList.add(end)
                return endList.toTypedArray()
            }

            if (startCode30List.size>=length){
                for (i in 1 until length-1){
                    val date2date = Date(startCode30List[startCode30List.size*i/length]*1000*60)
                    endList.add(format.format(date2date))
                }
                endList.add(end)
                return endList.toTypedArray()
            }
            // If even the 15-minute grid has fewer than length points, nothing is inserted between
            // start and end.
            if (startCodeList.size>=length){
                for (i in 1 until length-1){
                    val date2date = Date(startCodeList[startCodeList.size*i/length]*1000*60)
                    endList.add(format.format(date2date))
                }
            }

            endList.add(end)
            return endList.toTypedArray()


        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception, leaving just the window ends.
        return arrayOf(start, end)
    }

    /**
     * Minutes since midnight minus one: 2024-05-10 08:30 gives 8*60+30-1 = 509; unparseable input
     * throws ParseException.
     */
    @Throws(ParseException::class)
    fun getDayMinute(date: String): Int {
        val calendar = Calendar.getInstance()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
        calendar.time = formatter.parse(date)
        return calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE) - 1
    }

    /**
     * Same count from a bare HH:mm string: 00:00 gives -1 and 23:59 gives 1438.
     */
    fun timeToIndex(date: String): Int {
        val calendar = Calendar.getInstance()
        val formatter = SimpleDateFormat("HH:mm")
        calendar.time = formatter.parse(date)
        return calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE) - 1

    }
}
