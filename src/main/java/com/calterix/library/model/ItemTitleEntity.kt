package com.calterix.library.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 带标题的实体类
 */
data class ItemTitleEntity(
    var title: String,
    override val itemType: Int = 1
) : MultiItemEntity
