package com.lorrero.ui

/**
 * 形状样式
 */
enum class Shape {
    /**长方形*/
    RECTANGLE,

    /**椭圆*/
    OVAL,

    /**线条*/
    LINE,

    /**圆环*/
    RING
}
