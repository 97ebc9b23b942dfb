/*
 * Holds one account's home membership as four strings defaulting to empty; equality compares all
 * four, while the hash uses a subset, so equal objects still hash alike.
 */
package cn.calterix.base.data.model.home

data class AccountInfo(
    val homeId: String = "",
    var id: String = "",
    val householderId: String = "",
    val isUserMaster: String = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rather than using is means no subclass instance ever equals an
        // AccountInfo.
        if (javaClass != other?.javaClass) return false

        other as AccountInfo

        if (homeId != other.homeId) return false
        if (id != other.id) return false
        if (householderId != other.householderId) return false
        if (isUserMaster != other.isUserMaster) return false

        return true
    }

    // Only homeId and id take part in the hash
    override fun hashCode(): Int {
        var result = homeId.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }
}
