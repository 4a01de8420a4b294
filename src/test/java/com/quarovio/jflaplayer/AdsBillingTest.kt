/*
 * Checks under Robolectric how the remove-ads flag, the banner and the Remove Ads button follow
 * billing results, and how MainActivity.adCnt counts track changes. Each test gets a fresh
 * MainActivity. Billing results are fed in by calling onPurchasesUpdated on the activity's own
 * BillingManager. adCnt lives on the class, not the instance, so it is zeroed before each test.
 */
package com.quarovio.jflaplayer

import android.view.View

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.quarovio.jflaplayer.activity.MainActivity
import com.quarovio.jflaplayer.util.BillingManager
import com.quarovio.jflaplayer.util.SharedManager

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.custom_music_controller.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsBillingTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Before
    fun resetAdCount() {
        // JUnit builds the test instance, and with it the activity, before this runs, so counts
        // from setup or earlier tests are cleared.
        MainActivity.adCnt = 0
    }

    /** Hands a purchase update to BillingManager's purchases listener, as the billing library would. */
    private fun purchaseUpdate(responseCode: Int) {
        // Reflection reaches the private billingManager field, so the instance the activity
        // listens to gets the update.
        val billingManager = MainActivity::class.java.getDeclaredField("billingManager").apply { isAccessible = true }.get(activity) as BillingManager
        // The JSON names the remove-ads product so that isRemoveAds can match it.
        val purchase = Purchase("""{"productId":"${BillingManager.REMOVE_ADS_SKU}","purchaseState":0,"purchaseToken":"token"}""", "")
        billingManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(responseCode).build(), mutableListOf(purchase))
        idle()
    }

    private fun assertAds(flag: String, visibility: Int) {
        // The default "" makes a flag that was never written fail against both "on" and "off".
        assertEquals(flag, SharedManager.read(SharedManager.REMOVE_AD, ""))
        assertEquals(visibility, activity.adView.visibility)
        assertEquals(visibility, activity.btn_remove_ads.visibility)
    }

    @Test
    fun billingUnavailableAtStartKeepsTheAds() {
        assertAds("off", View.VISIBLE)
    }

    @Test
    fun purchasedRemovesTheAds() {
        purchaseUpdate(BillingResponseCode.OK)
        assertAds("on", View.GONE)
        assertEquals("Remove Ads Completed", lastToast())
    }

    @Test
    fun canceledOrFailedPurchaseKeepsTheAds() {
        purchaseUpdate(BillingResponseCode.USER_CANCELED)
        assertEquals("Purchase canceled", lastToast())
        assertAds("off", View.VISIBLE)
        // no Play Store here: the purchase can't start
        activity.btn_remove_ads.performClick()
        idle()
        assertTrue(lastToast()!!.startsWith("Purchase failed"))
        assertAds("off", View.VISIBLE)
    }

    @Test
    fun tenTrackChangesCloseTheAdCycle() {
        repeat(9) { activity.exo_ffwd.performClick() }
        // Nine clicks count up by one each, and the tenth brings the count back to 0.
        assertEquals(9, MainActivity.adCnt)
        activity.exo_ffwd.performClick()
        assertEquals(0, MainActivity.adCnt)
    }

    @Test
    fun songThatEndsCountsOnce() {
        activity.tapRow(3)
        waitFor { activity.musicPos() != 3 }
        // For example, if playback has moved on to position 4, the count should be exactly 1.
        assertEquals(activity.musicPos() - 3, MainActivity.adCnt)
    }

    @Test
    fun removedAdsNeverTouchTheRewardedAd() {
        purchaseUpdate(BillingResponseCode.OK)
        repeat(10) { activity.exo_ffwd.performClick() }
        // With ads removed, ten clicks reach 10 instead of wrapping to 0.
        assertEquals(10, MainActivity.adCnt)
    }
}
