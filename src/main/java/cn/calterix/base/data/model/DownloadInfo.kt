/*
 * Describes one downloadable file by size, version code, MD5 checksum, file name and URL, all with
 * non-null defaults.
 */
package cn.calterix.base.data.model

class DownloadInfo {
    var size: Int = 0

    var versionCode: Int = 0

    var md5: String = ""//md5码

    var fileName: String = ""//文件名：注意后缀

    var url: String = ""//下载地址
}
