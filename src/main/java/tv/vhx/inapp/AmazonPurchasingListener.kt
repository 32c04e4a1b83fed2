/*
 * Receives Amazon in-app purchasing callbacks and turns each one into a RequestResult posted to a
 * LiveData on SubscriptionHandler. Product data becomes a list of subscriptions, and the monthly
 * and yearly prices are also cached on AmazonSubscriptionHandler. A purchase response becomes a
 * yes/no purchase result, and purchase updates become a list of purchase data. postValue lets
 * these callbacks publish from any thread.
 */
package tv.vhx.inapp

import com.amazon.device.iap.PurchasingListener
import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.ProductType
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import com.amazon.device.iap.model.UserDataResponse
import java.util.Date
import tv.vhx.util.Branded

class AmazonPurchasingListener : PurchasingListener {

    override fun onProductDataResponse(productDataResponse: ProductDataResponse?) {
        // A null response or product map posts Failed; an empty map posts Completed with an empty
        // list.
        val subscriptions = productDataResponse?.productData?.values?.map {
            if (it.sku == Branded.monthlySubscriptionId) {
                AmazonSubscriptionHandler.monthlyPrice = it.price
            } else if (it.sku == Branded.yearlySubscriptionId) {
                AmazonSubscriptionHandler.yearlyPrice = it.price
            }

            // Every product is mapped, whether or not its SKU matched, with null and -1 in the
            // last two fields.
            Subscription(
                    it.sku, it.price, it.title, it.description, null, -1
            )
        }

        if (subscriptions != null) {
            SubscriptionHandler.subscriptionsLiveData.postValue(SubscriptionHandler.RequestResult.Completed(subscriptions))
        } else {
            SubscriptionHandler.subscriptionsLiveData.postValue(SubscriptionHandler.RequestResult.Failed())
        }
    }

    override fun onPurchaseResponse(purchaseResponse: PurchaseResponse?) {
        try {
            // Only SUCCESSFUL or ALREADY_PURCHASED gives true; any other status, or a null
            // response, posts Completed(false) rather than Failed.
            val hasPurchaseIntent = purchaseResponse?.requestStatus == PurchaseResponse.RequestStatus.SUCCESSFUL || purchaseResponse?.requestStatus == PurchaseResponse.RequestStatus.ALREADY_PURCHASED

            SubscriptionHandler.purchaseResultLiveData.postValue(SubscriptionHandler.RequestResult.Completed(hasPurchaseIntent))
        } catch (e: Exception) {
            SubscriptionHandler.purchaseResultLiveData.postValue(SubscriptionHandler.RequestResult.Failed())
        }
    }

    override fun onPurchaseUpdatesResponse(purchaseUpdatesResponse: PurchaseUpdatesResponse?) {
        // Without user data nothing is posted at all, so observers of purchasesLiveData get no
        // result.
        val user = purchaseUpdatesResponse?.userData ?: return

        // Newest subscription first.
        val purchases = purchaseUpdatesResponse.receipts?.filter {
            // Keep only subscriptions that haven't been cancelled.
            it.productType == ProductType.SUBSCRIPTION && it.cancelDate?.before(Date()) != true
        }?.sortedByDescending { it.purchaseDate }

        // A receipt with no cancel date, or one dated in the future, is kept.
        if (purchases != null) {
            val mapped = purchases.map {
                it.toPurchaseData(user)
            }

            SubscriptionHandler.purchasesLiveData.postValue(SubscriptionHandler.RequestResult.Completed(mapped))
        } else {
            SubscriptionHandler.purchasesLiveData.postValue(SubscriptionHandler.RequestResult.Failed())
        }
    }

    /**
     * Left empty; user data is read from the purchase updates response instead.
     */
    override fun onUserDataResponse(userDataResponse: UserDataResponse?) {

    }
}
