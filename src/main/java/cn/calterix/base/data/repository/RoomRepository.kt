/*
 * Declares an empty singleton that holds no services or state.
 */
package cn.calterix.base.data.repository

object RoomRepository {

}
