/*
 * Gives implementing types Gson serialisation of themselves and parsing of JSON into a class.
 */
package cn.calterix.base.data.json

import com.google.gson.Gson

interface ToJson {
    // 定义一个方法返回一个方法类型的泛型
    // 注意这里泛型的使用，要定义在返回值类型之前，否则会无
    // 法识别T类型
    fun <T> fromJson(json: String, tClass: Class<T>): T {
        return Gson().fromJson(json, tClass)
    }

    fun toJson(): String {
        return Gson().toJson(this)
    }
}
