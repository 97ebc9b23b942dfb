package cn.calterix.base.data.model.bookcase

/**
 * 搜索书籍的结果
 */
data class SearchBookResult(
    //id
    val id : String,
    //标题
    var title : String,
    //副标题
    val subTitle : String,
    //作者
    var author : String,
    //出版日期
    var pubdate : String,
    //原始标题
    val originTitle : String,
    //封面样式（精装/平装）
    val binding : String,
    //页数
    val pages : String,
    //中尺寸书籍封面
    val imagesMedium : String,
    //大尺寸书籍封面
    val imagesLarge : String,
    //出版社
    var publisher : String,
    //10位ISBN
    var isbn10 : String,
    //13位ISBN
    var isbn13 : String,
    //书籍简介
    var summary : String,
    //书籍价格
    val price : String,
    //大尺寸书籍封面文件
    val fileLarges : String,
    //中尺寸书籍封面文件
    val filesMediums : String,
    //数据入库时间
    var createTime : String,
    //书籍的标签
    var tags : String
)
