/*
 * Checks and buys the single remove-ads in-app product through the Play Billing client, and
 * records the result as "on" or "off" under SharedManager.REMOVE_AD. Both getPurchaseHistory and
 * processToPurchase go through connect, which reuses a ready client or starts a connection first.
 * The purchase flow's result comes back in onPurchasesUpdated, because the client is built with
 * this object as its purchases listener. Each stored flag is followed by a call to the optional
 * EventListener, so setListener should come before the first query, and SharedManager.init before
 * any write.
 */
package com.quarovio.jflaplayer.util

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.quarovio.jflaplayer.interface_.EventListener

class BillingManager(private val activity: Activity, private val context: Context) : PurchasesUpdatedListener {
    companion object {
        // 광고 제거 인앱 상품 아이디
        const val REMOVE_ADS_SKU = "remove_ads"
    }

    /**
     * The builder refuses to build without enablePendingPurchases, but a pending purchase still
     * fails isRemoveAds.
     */
    private val billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    private var listener: EventListener? = null

    fun setListener(listener: EventListener) {
        this.listener = listener
    }

    /**
     * A ready client runs onReady at once. Otherwise only an OK setup result reaches onReady, any
     * other code goes to onFailure, and a later disconnect calls neither.
     */
    private fun connect(onFailure: (BillingResult) -> Unit, onReady: () -> Unit) {
        if (billingClient.isReady) {
            onReady()
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) onReady() else onFailure(billingResult)
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun isRemoveAds(purchase: Purchase) =
        REMOVE_ADS_SKU in purchase.skus && purchase.purchaseState == Purchase.PurchaseState.PURCHASED

    private fun storeRemoveAd(bought: Boolean) {
        // The flag is written before the listener runs, so a listener that reads SharedManager
        // already sees the new value.
        SharedManager.write(SharedManager.REMOVE_AD, if (bought) "on" else "off")
        listener?.onResultMessage()
    }

    // 구매 내역을 조회해서 광고 제거 여부를 저장한다. 결제를 쓸 수 없으면 광고는 켜둔다.
    fun getPurchaseHistory() {
        connect({ storeRemoveAd(false) }) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchases ->
                storeRemoveAd(billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases.any { isRemoveAds(it) })
            }
        }
    }

    fun processToPurchase() {
        connect(::showError) {
            val params = SkuDetailsParams.newBuilder().setSkusList(listOf(REMOVE_ADS_SKU)).setType(BillingClient.SkuType.INAPP).build()
            billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                val skuDetails = skuDetailsList?.firstOrNull()
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null) {
                    billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
                } else {
                    showError(billingResult)
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Only the first remove-ads purchase in the update is used, and an OK result without one
        // falls through to showError.
        val purchase = purchases?.firstOrNull { isRemoveAds(it) }
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) {}
            }
            // The flag is stored at once, without waiting for the acknowledgement result.
            storeRemoveAd(true)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel leaves the stored flag as it was.
            Toast.makeText(context, "Purchase canceled", Toast.LENGTH_SHORT).show()
        } else {
            showError(billingResult)
        }
    }

    private fun showError(billingResult: BillingResult) {
        Toast.makeText(context, "Purchase failed: " + billingResult.debugMessage, Toast.LENGTH_SHORT).show()
    }
}
