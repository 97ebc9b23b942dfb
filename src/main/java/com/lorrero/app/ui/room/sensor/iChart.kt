/*
 * Defines a chart: productView builds its view, onViewCreated configures it with type, unit,
 * identifier and prefix, and setData or setDataList supplies the values.
 */
package com.lorrero.app.ui.room.sensor

import android.content.Context
import android.view.View
import cn.calterix.base.data.model.room.SensorHistoryPm25Item

interface iChart {
    fun productView(context: Context): View
    fun onViewCreated(
        view: View,
        type: Int,
        tableUnit: String,
        identifier: String,
        prefix: String
    )
    fun setData(unit: String, floatArray: List<Double>)
    fun setDataList(unit: String, floatArray: List<SensorHistoryPm25Item>)
}
