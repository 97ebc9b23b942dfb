package com.lorrero.ui

/**
 * 渐变方向
 */
enum class GradientType {
    /**线性, 按照指定的 angle 角度线性渐变*/
    LINEAR,

    /**径向, 从中心点渐变到 gradientRadius 半径长度*/
    RADIAL,

    /**扫描, 以中心点为圆心扫描*/
    SWEEP
}
