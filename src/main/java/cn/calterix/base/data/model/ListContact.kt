/*
 * Holds the list of urgent contacts in one field.
 */
package cn.calterix.base.data.model

data class ListContact(val urgentContactsVoList: List<Contact>)
