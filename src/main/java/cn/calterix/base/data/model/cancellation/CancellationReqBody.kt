/*
 * Bundles a list of CancellationItem home-user pairs with an appReqMachineCode string.
 */
package cn.calterix.base.data.model.cancellation

data class CancellationReqBody(
    val homesUserBindVoList: List<CancellationItem>,
    val appReqMachineCode: String
)
