/*
 * Holds an attribute push's three property payloads, each defaulting to an empty instance.
 */
package cn.calterix.base.push

data class Items(
    val SongName: SongName = SongName(),
    val ucPlayPerm: UcPlayPerm = UcPlayPerm(),
    val usPlaySong: UsPlaySong = UsPlaySong()
)
