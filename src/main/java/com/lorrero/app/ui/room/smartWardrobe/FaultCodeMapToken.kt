/*
 * Gson type token for deserializing a JSON object into a String-to-Int map.
 */
package com.lorrero.app.ui.room.smartWardrobe

import com.google.gson.reflect.TypeToken

class FaultCodeMapToken : TypeToken<Map<String, Int>>()
