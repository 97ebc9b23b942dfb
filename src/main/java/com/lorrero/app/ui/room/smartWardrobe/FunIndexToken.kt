/*
 * Gson type token for deserializing a JSON array into an Int list.
 */
package com.lorrero.app.ui.room.smartWardrobe

import com.google.gson.reflect.TypeToken

class FunIndexToken : TypeToken<List<Int>>()
