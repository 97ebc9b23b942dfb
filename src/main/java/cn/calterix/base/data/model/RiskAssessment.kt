/*
 * Groups four integer risk levels into one immutable value.
 */
package cn.calterix.base.data.model

data class RiskAssessment(
    val decreasedImmunity: Int,
    val fatLevel: Int,
    val intestinalFloraDisorder: Int,
    val threeHighLevel: Int
)
