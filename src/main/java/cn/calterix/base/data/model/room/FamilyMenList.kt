/*
 * A named ArrayList of FamilyMenListItem entries that adds no members of its own.
 */
package cn.calterix.base.data.model.room

class FamilyMenList : ArrayList<FamilyMenListItem>()
