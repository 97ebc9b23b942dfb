/*
 * Checks input on the strongbox password screens before it is sent on: password entry, phone plus
 * verification code, forced password change and ordinary password change. Each function runs its
 * checks in a fixed order. At the first check that fails it shows one tip through SnackbarExtUtils
 * and returns false, so the user sees at most one message per call. It returns true only when
 * every check passes.
 */
package cn.calterix.base.dev.handler.strongbox

import android.text.TextUtils

import cn.calterix.base.R
import cn.calterix.base.utils.SnackbarExtUtils

object VerifyUtils {
    /**
     * 校验 密码 是否为空
     * @param password
     * @return
     */
    fun verifyUsePassword(password: String): Boolean {
        // Only emptiness is tested, so a password made only of spaces passes.
        if (TextUtils.isEmpty(password)) {
            //密码不能为空
            SnackbarExtUtils.showTipView(R.string.inputPaw)
            return false
        }
        return true
    }

    /**
     * 校验验证码
     * @param phone
     * @param code
     * @return
     */
    fun verifyCode(phone: String, code: String): Boolean {
        if (TextUtils.isEmpty(phone)) {
            //电话不能为空
            SnackbarExtUtils.showTipView(R.string.inputPhone)
            return false
        }

        // Only the length is tested. For example, "1380013800" (10 characters) fails, while any 11
        // characters pass.
        if (phone.length != 11) {
            //请输入正确11位电话
            SnackbarExtUtils.showTipView(R.string.input11Phone)
            return false
        }

        if (TextUtils.isEmpty(code)) {
            //验证码不能为空
            SnackbarExtUtils.showTipView(R.string.inputCode)
            return false
        }

        // The same length-only rule applies here: "12345" shows input6Code, and "123456" passes.
        if (code.length != 6) {
            //验证码长度为6
            SnackbarExtUtils.showTipView(R.string.input6Code)
            return false
        }
        return true
    }

    /**
     * 校验强制修改密码
     * @param newPaw
     * @param confirmPaw
     * @return
     */
    fun verifyForceUpdatePaw(newPaw: String, confirmPaw: String): Boolean {
        if (TextUtils.isEmpty(newPaw)) {
            //新密码不能为空
            SnackbarExtUtils.showTipView(R.string.emptyNewPaw)
            return false
        }
        // The mismatch test runs only once confirmPaw is non-empty. For example, new "abc" with
        // confirm "abd" shows pawIsNotSame.
        if (TextUtils.isEmpty(confirmPaw)) {
            //确认密码不能为空
            SnackbarExtUtils.showTipView(R.string.inputConfirmPaw)
            return false
        } else if (newPaw != confirmPaw) {
            //密码不一致
            SnackbarExtUtils.showTipView(R.string.pawIsNotSame)
            return false
        }
        return true
    }

    /**
     * 校验更新密码
     * @param oldPaw
     * @param newPaw
     * @param confirmPaw
     * @return
     */
    fun verifyUpdatePaw(oldPaw: String, newPaw: String, confirmPaw: String): Boolean {
        if (TextUtils.isEmpty(oldPaw)) {
            //原密码不能为空
            SnackbarExtUtils.showTipView(R.string.inputOldPaw2)
            return false
        }
        if (TextUtils.isEmpty(newPaw)) {
            //新密码不能为空
            SnackbarExtUtils.showTipView(R.string.inputNewPaw)
            return false
        }
        if (TextUtils.isEmpty(confirmPaw)) {
            //确认密码不能为空
            SnackbarExtUtils.showTipView(R.string.inputConfirmPaw)
            return false
        } else if (newPaw != confirmPaw) {
            //密码不一致
            SnackbarExtUtils.showTipView(R.string.pawIsNotSame)
            return false
        }
        // This is reached only when newPaw equals confirmPaw. For example, old "1234" with new and
        // confirm both "1234" passes every earlier check and is rejected here with
        // oldPaw_newPaw_equals.
        if (oldPaw == newPaw || oldPaw == confirmPaw) {
            //原密码与新密码应该不相同
            SnackbarExtUtils.showTipView(R.string.oldPaw_newPaw_equals)
            return false
        }
        return true
    }
}
