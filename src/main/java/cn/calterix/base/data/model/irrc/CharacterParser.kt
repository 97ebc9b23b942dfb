package cn.calterix.base.data.model.irrc

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

/**
 * Spells Chinese text in pinyin, so that brand names can be sorted by letter.
 */
class CharacterParser private constructor() {

    companion object {
        private val holder by lazy { CharacterParser() }

        fun getInstance() = holder
    }

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    /** [chs] with each Chinese character replaced by its pinyin; other characters stay. */
    fun getSelling(chs: String): String = buildString {
        chs.forEach { c ->
            val spellings = PinyinHelper.toHanyuPinyinStringArray(c, format)
            append(spellings?.firstOrNull() ?: c.toString())
        }
    }
}
