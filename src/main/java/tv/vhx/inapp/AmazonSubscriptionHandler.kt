package tv.vhx.inapp

import android.content.Context
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.Receipt
import com.amazon.device.iap.model.UserData
import tv.vhx.util.Branded

/**
 * Registers the store purchasing listener and requests product data and purchases for both
 * subscription ids, caching the resulting display prices.
 */
object AmazonSubscriptionHandler {

    /**
     * Set when product data arrives, as the listener test checks.
     */
    var monthlyPrice: String? = null
    var yearlyPrice: String? = null

    fun start(context: Context) {
        PurchasingService.registerListener(context.applicationContext, AmazonPurchasingListener())
        PurchasingService.getProductData(setOf(Branded.monthlySubscriptionId, Branded.yearlySubscriptionId))
        // Passing true asks the store for all purchase receipts, not only those changed since the
        // last request.
        PurchasingService.getPurchaseUpdates(true)
    }
}

/**
 * Pairs a receipt with the store user id.
 */
fun Receipt.toPurchaseData(user: UserData) = PurchaseData(sku, receiptId, user.userId)
