package tv.vhx.inapp

import androidx.lifecycle.MutableLiveData

/**
 * Shared LiveData channels that purchase-side code posts results to and screens observe. Every
 * result is either Completed with its data or Failed.
 */
object SubscriptionHandler {

    val subscriptionsLiveData = MutableLiveData<RequestResult<List<Subscription>>>()
    val purchaseResultLiveData = MutableLiveData<RequestResult<Boolean>>()
    val purchasesLiveData = MutableLiveData<RequestResult<List<PurchaseData>>>()

    sealed class RequestResult<out T> {
        data class Completed<T>(val data: T) : RequestResult<T>()
        // Failed is a class, not an object, so two instances are never equal and callers must test
        // it with "is".
        class Failed : RequestResult<Nothing>()
    }
}

data class Subscription(val sku: String, val price: String?, val title: String?, val description: String?, val freeTrialPeriod: String?, val introductoryPriceCycles: Int)

data class PurchaseData(val sku: String, val receiptId: String, val userId: String)
