/*
 * Adds upload and replace actions to a device's more-options list once the shared MoreModel
 * publishes device data. The first two rows open a system file chooser. The picked file comes back
 * through onActivityResult, where a dialog asks for a file name. The file is then copied to
 * private storage under that name and passed to upload, which posts it as multipart form data and
 * shows the reply as a snackbar. The third row opens the track replacement screen for the model's
 * current device.
 */
package com.lorrero.app.ui.more

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.calterix.base.data.http.RetrofitUtils
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.msgRequest
import cn.calterix.base.global.Const
import cn.calterix.base.utils.ImageSysUtils
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.UriUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.EditDialogFg
import com.lorrero.app.ui.room.mp3.Mp3TrackReplaceActivity
import com.lorrero.app.ui.widget.ItemListView
import com.lorrero.app.ui.widget.Item
import okhttp3.MultipartBody
import java.io.File

class Mp3FooterFragment : Fragment() {


    /**
     * Null until onViewCreated fetches the model, so the click handlers and the observer are the
     * only safe readers.
     */
    var mModel: MoreModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_item_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mModel = Vm(MoreModel::class.java)
        // Rows are built only for a "data" action carrying a DeviceDetailBean, and the observer is
        // bound to the view lifecycle, so it stops with the view.
        mModel?.actionData!!.observe(viewLifecycleOwner, {
            if (it.action == "data" && it.data is DeviceDetailBean) {
                val item = mutableListOf<Item>()
                item.add(
                    Item(
                        "footer",
                        "上传歌曲",
                        "",
                        0,
                        0,
                        false,
                        false,
                        false,
                        false,
                        false,
                        true,
                        0,
                        {},
                        { _, _ ->
                            val intent = Intent(Intent.ACTION_GET_CONTENT)
                            // Request code 101 marks this pick as a song, which later selects type
                            // 2 and the music module.
                            intent.type = "audio/mpeg"
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 101)

                        }
                    )
                )
                item.add(
                    Item(
                        "footer",
                        "上传报警音",
                        "",
                        0,
                        0,
                        false,
                        false,
                        false,
                        false,
                        false,
                        true,
                        0,
                        {},
                        { _, _ ->
                            val intent = Intent(Intent.ACTION_GET_CONTENT)
                            // This chooser accepts any audio type, unlike the song row, which is
                            // limited to MPEG audio.
                            intent.type = "audio/*"
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 102)
                        }
                    )
                )
                item.add(
                    Item(
                        "footer",
                        "告警音替换",
                        "",
                        0,
                        0,
                        false,
                        false,
                        false,
                        false,
                        false,
                        true,
                        0,
                        {},
                        { _, _ ->
                            mModel?.device?.let {
                                // If the model has no device yet, the tap does nothing.
                                Mp3TrackReplaceActivity.startAct(requireContext(), it)
                            }
                        }
                    )
                )
                view.findViewById<ItemListView>(R.id.itemListView).addItemList(item);

            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null)
            return

        // A result without a URI is dropped silently.
        val uri = data!!.data ?: return
        val file = UriUtils.uri2File(uri)

        // 101 picks a song, 102 picks an alarm sound
        val isMp3 = requestCode == 101
        val title = if (isMp3) "上传歌曲" else "上传告警音"
        val name = file.name.substringBeforeLast(".")
        // The extension keeps its leading dot so it can be added back after renaming. For example,
        // "a.b.mp3" gives name "a.b" and ext ".mp3", while "song" with no dot gives name "song"
        // and ext "".
        val ext = file.name.substring(name.length)

        EditDialogFg(
            "请输入文件名", title, "上传", "取消", name
        ) {
            // A null dialog result skips the upload. Otherwise the entered text plus the original
            // extension becomes both the stored file name and the uploaded name.
            it?.let {
                val newName = it + ext
                // Any request code other than 101 is treated as an alarm sound and sent as type 1.
                upload(ImageSysUtils.saveFileToPrivate(requireContext(), uri, newName), newName, if(isMp3) 2 else 1)
            }
            true
        }.show(requireActivity())

    }

    /**
     * Must run while the fragment's view exists, because the reply is observed with
     * viewLifecycleOwner. A null message from the request shows nothing.
     */
    fun upload(file: File, name: String, type: Int) {
        val body = getBody(file, name, type)
        msgRequest {
            AliRepository.userService.uploadMp3(body)
        }?.observe(viewLifecycleOwner, {
            it?.let { msg ->
                SnackbarExtUtils.showTipView(msg)
            }
        })
    }

    fun getBody(file: File, name: String, type: Int): MultipartBody {
        // module app_player_alarm
        // key app_player_alarm_gongfang
        // app_player_music_gongfang
        // app_player_music
        val module = if(type == 2) "app_player_music" else "app_player_alarm"
        // Type 2 selects the music module and key, and every other type falls back to the alarm
        // pair.
        val key = if(type == 2) "app_player_music_gongfang" else "app_player_alarm_gongfang"
        // Both tokens are read from Const.Token when the body is built, so they reflect the login
        // state at upload time.
        val map = mapOf(
            "name" to name,
            "module" to module,
            "key" to key,
            "originCode" to "calterixApp",
            "accessToken" to Const.Token.accessToken,
            "token" to Const.Token.loginToken
        )
        // The file part is always labelled audio/mp3, whatever the chooser allowed.
        return RetrofitUtils.buildBody(map, arrayOf(file), "audio/mp3")
    }
}
