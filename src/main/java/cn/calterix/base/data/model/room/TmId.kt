package cn.calterix.base.data.model.room

/** The reply of binding a speaker to a room: the id the speaker service gave it. */
data class TmId(val id: String?)
