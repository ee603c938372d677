/*
 * Connects to the Play Billing library, queries the user's current subscription purchases once,
 * and reports them or an error message through the two callbacks passed to startFetching.
 * startFetching builds a fresh client and starts an asynchronous connection. Only a successful
 * setup leads to fetchPurchaseHistory, whose async callback delivers the result and then calls
 * disconnect. Both methods share the billingClient field, which disconnect ends and clears after
 * each query.
 */
package com.talrirel.android.screens.about

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams

class PurchaseHistoryManager(private val context: Context) {
    /**
     * Null until startFetching builds a client, and reset to null by disconnect, so a query made
     * after disconnecting reports an error instead of running.
     */
    private var billingClient: BillingClient? = null

    fun startFetching(onPurchaseHistoryFetched: (List<Purchase>) -> Unit, onError: (String) -> Unit) {
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .build()

        // The purchase-update listener is left empty because this class only reads purchases the
        // user already owns and does not follow new purchase flows.
        billingClient = BillingClient.newBuilder(context)
            .setListener { billingResult, purchases ->
                // تنظیم listener خالی
            }
            .enablePendingPurchases(pendingPurchasesParams)
            .build()

        // Connection is asynchronous, so both callbacks run later from the listener, not before
        // startFetching returns.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // اتصال موفق
                    fetchPurchaseHistory(onPurchaseHistoryFetched, onError)
                } else {
                    // A failed setup is reported with the library's debug message, and no query is
                    // made.
                    onError("Billing setup failed: ${billingResult.debugMessage}")
                }
            }
            override fun onBillingServiceDisconnected() {
                // A dropped service is only reported; no reconnect is attempted here.
                onError("Billing service disconnected")
            }
        })
    }

    private fun fetchPurchaseHistory(onPurchaseHistoryFetched: (List<Purchase>) -> Unit, onError: (String) -> Unit) {
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        // Guards the case where disconnect ran before the connection callback fired.
        if (billingClient == null) {
            onError("BillingClient is not connected")
            return
        }

        billingClient?.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                onPurchaseHistoryFetched(purchases) // لیست خرید کاربران
            } else {
                onError("Error fetching purchases: ${billingResult.debugMessage}")
            }
            // Runs after success and failure alike, so each startFetching call makes at most one
            // query and then releases the client.
            disconnect()
        }
    }

    fun disconnect() {
        billingClient?.endConnection()
        billingClient = null
    }
}
