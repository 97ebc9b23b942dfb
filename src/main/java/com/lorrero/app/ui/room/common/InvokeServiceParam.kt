/*
 * Declares InvokeServiceParam as a class with no members or behavior.
 */
package com.lorrero.app.ui.room.common

class InvokeServiceParam {
}
