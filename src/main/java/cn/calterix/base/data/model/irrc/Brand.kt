/*
 * Holds a brand's id and name plus letters derived for grouping. initLetter fills pingyin from
 * CharacterParser and reduces it to one uppercase index letter or "#". Only id and bn are
 * parceled, compared and hashed. The derived fields therefore stay empty on each new or unparceled
 * instance until initLetter runs.
 */
package cn.calterix.base.data.model.irrc

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale
import java.util.regex.Pattern

data class Brand(val id:Int,val bn:String): Parcelable {
    var pingyin:String = ""
    var jianpin:String = ""
    var word:String = ""

    fun initLetter(){
        pingyin = CharacterParser.getInstance().getSelling(bn)// 获取pingying
        // This keeps only the first character, uppercased with Locale.ROOT, so a result of
        // "beijing" gives "B".
        jianpin = pingyin.substring(0,1).uppercase(Locale.ROOT)

        // 首字母不是英文字母时归入 "#"
        val matcher = Pattern.compile("^[A-Za-z]+$").matcher(jianpin)
        // The single character is matched against letters A–Z, so a leading "3" falls into the "#"
        // group.
        if(!matcher.matches()){
            jianpin = "#"
        }
    }
    override fun toString(): String {
        return "Brand{id = "+id+", bn= "+bn+", pingyin = "+pingyin+", jianpin = "+jianpin+", word = "+word+"}"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only id and bn are written, so the derived fields are lost and must be rebuilt with
     * initLetter.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(bn)
    }

    class Creator: Parcelable.Creator<Brand> {
        override fun createFromParcel(parcel: Parcel): Brand {
            return Brand(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Brand?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This ignores pingyin, jianpin and word, so two brands are equal whenever their id and name
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Brand) return false

        if (id != other.id) return false
        if (bn != other.bn) return false

        return true
    }

    /**
     * With id 2 the result is 62 plus bn's hash, which stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + bn.hashCode()
        return result
    }
    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<Brand> = Creator()
    }

}
