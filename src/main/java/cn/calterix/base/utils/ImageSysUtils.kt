/*
 * Builds the intents that pick an image from the gallery and open a crop screen, creates a
 * destination Uri for a JPEG, and copies the content behind a Uri into the app cache directory. A
 * Uri from createFileUri fits the saveUri parameter of clip. Below Android Q that Uri is a plain
 * file path under the app's external files directory; from Q on it is a new MediaStore row. The
 * two save methods open the Uri read-only and pass it to copyFile, which streams bytes through
 * file channels.
 */
package cn.calterix.base.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.core.net.toFile
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel

object ImageSysUtils {

    /**
     * 打开相册获取图片
     * @return 返回打开系统图库的intent
     */
    fun openAlbum(): Intent =
        Intent(Intent.ACTION_PICK).apply {
            // The wildcard MIME type limits the picker to images, and no data Uri is set on the
            // intent.
            type = "image/*"
        }

    /**
     * 裁剪获取到的图片
     * @param photoUri 需要裁剪的图片Uri
     * @param saveUri 剪切后的图片存储的地址Uri
     * @return 打开裁剪图片界面的intent
     */
    fun clip(photoUri: Uri, saveUri: Uri): Intent {
        return Intent("com.android.camera.action.CROP").apply {
            // Assigning flags replaces any others, leaving only read access to photoUri granted to
            // the crop activity.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            setDataAndType(photoUri, "image/*")
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            putExtra("crop", "true")
            putExtra("scale", true)
            putExtra("scaleUpIfNeeded", true)
            // aspectX aspectY 是宽高的比例，这里设置正方形
            putExtra("aspectX", 9998)
            putExtra("aspectY", 9999)
            // outputX outputY 是裁剪图片宽高
            putExtra("outputX", 800)
            putExtra("outputY", 800)
            putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            // The crop activity gets the destination Uri here; the other extras only set how it
            // crops and scales.
            putExtra("output", saveUri)
            putExtra("circleCrop", false)
            putExtra("noFaceDetection", false)
        }
    }

    fun createFileUri(name: String, context: Context): Uri? =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            getStorageUri(context, name)
        } else {
            getQUri(context, name)
        }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun getQUri(context: Context, name: String): Uri? {
        // The storage state is read first so the later branch can choose between the external and
        // internal MediaStore volumes.
        val status = Environment.getExternalStorageState()
        // 设置保存参数到ContentValues中
        val contentValues = ContentValues(3)
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "$name.jpg")
        // DATE_TAKEN is stored as the current epoch milliseconds converted to a string.
        val dateStr = System.currentTimeMillis().toString()
        contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateStr)
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        return if (status == Environment.MEDIA_MOUNTED) {
            // Only the external-volume row gets a relative path, DCIM/Camera; the internal-volume
            // insert sets none.
            contentValues.put(
                MediaStore.Images.ImageColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + File.separator + "Camera"
            )
            context.contentResolver.insert(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL),
                contentValues
            )
        } else {
            context.contentResolver.insert(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_INTERNAL),
                contentValues
            )
        }
    }

    /**
     * Builds the Uri by string concatenation, so name is used as given with no escaping.
     */
    private fun getStorageUri(context: Context, name: String): Uri? =
        Uri.parse("file:///${context.getExternalFilesDir("")?.path}/$name.jpg")

    // 将输入流的内容复制到指定文件，成功返回true
    fun copyFile(fileInputStream: FileInputStream?, outFile: File): Boolean {
        // A null stream returns false at once, and outFile is never opened.
        val inChannel = fileInputStream?.channel ?: return false
        var outChannel: FileChannel? = null
        return try {
            // Opening the FileOutputStream creates outFile or truncates an existing one before any
            // bytes are copied.
            outChannel = FileOutputStream(outFile).channel
            // A single transfer from position 0 covering inChannel.size() bytes.
            inChannel.transferTo(0, inChannel.size(), outChannel)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            // Both channels are closed on success and on failure.
            inChannel.close()
            outChannel?.close()
        }
    }

    /**
     * Uri --> File
     * 返回图片文件
     */
    fun savePictureToPrivate(context: Context, uri: Uri): File {
        // The name comes from the current milliseconds, so two calls in the same millisecond write
        // to the same cache file.
        val filename = "IMG_" + System.currentTimeMillis() + ".jpg"
        val file = File(context.cacheDir, filename)
        val parcelFileDescriptor: ParcelFileDescriptor? =
            context.contentResolver.openFileDescriptor(uri, "r")
        // use closes the descriptor after the copy, even if it throws. The Boolean from copyFile
        // is not checked, so the File is returned whether or not the copy succeeded.
        parcelFileDescriptor.use {
            val fileDescriptor: FileDescriptor? = parcelFileDescriptor?.fileDescriptor
            copyFile(FileInputStream(fileDescriptor), file)
        }
        return file
    }

    /**
     * Uri --> File
     * 返回保存的文件
     */
    fun saveFileToPrivate(
        context: Context,
        uri: Uri,
        name: String? = null
    ): File {
        val file = File(context.cacheDir, name ?: uri.toFile().name)
        val parcelFileDescriptor: ParcelFileDescriptor? =
            context.contentResolver.openFileDescriptor(uri, "r")
        parcelFileDescriptor.use {
            val fileDescriptor: FileDescriptor? = parcelFileDescriptor?.fileDescriptor
            copyFile(FileInputStream(fileDescriptor), file)
        }
        return file
    }
}
