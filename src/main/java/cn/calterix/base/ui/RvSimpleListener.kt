/*
 * Since params is Nothing?, implementers and callers can only ever pass null.
 */
package cn.calterix.base.ui

interface RvSimpleListener : RvListener<Nothing>
