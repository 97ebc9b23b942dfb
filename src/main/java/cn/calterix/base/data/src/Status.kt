/*
 * Lists the three states a Resource reports: success, error or loading.
 */
package cn.calterix.base.data.src

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
