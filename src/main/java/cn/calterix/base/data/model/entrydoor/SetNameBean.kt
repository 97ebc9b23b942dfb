/*
 * Declares an empty class with no members, so instances compare by identity.
 */
package cn.calterix.base.data.model.entrydoor

class SetNameBean
