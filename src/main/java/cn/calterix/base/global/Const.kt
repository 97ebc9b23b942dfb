package cn.calterix.base.global

/**
 * Values the whole app shares while it runs. The login screen and the splash copy the stored
 * tokens in and out of preferences ("token", "access_token").
 */
object Const {

    object Token {
        /** Issued to the app by the server at start-up; sent with every request. */
        var accessToken: String = ""

        /** Issued at login; empty while nobody is logged in. */
        var loginToken: String = ""
    }

    object APP {
        var userId: String = ""

        /** True when the account that logged in differs from the one stored before. */
        var needRefreshUserId: Boolean = false
    }

    /** Push (Umeng) registration. */
    object UM {
        var alias: String = ""
        var deviceToken: String = ""
    }
}
