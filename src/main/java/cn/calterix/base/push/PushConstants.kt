/*
 * Push app keys and message secrets for release and test, plus a channel name.
 */
package cn.calterix.base.push

val RELEASE_APP_KEY = "YOUR_RELEASE_APP_KEY"
val RELEASE_MESSAGE_SECRET = "YOUR_RELEASE_MESSAGE_SECRET"

val TEST_APP_KEY = "YOUR_TEST_APP_KEY"
val TEST_MESSAGE_SECRET = "YOUR_TEST_MESSAGE_SECRET"

val CHANNEL = "mobile"
