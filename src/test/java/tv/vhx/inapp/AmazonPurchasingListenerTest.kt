package tv.vhx.inapp

import android.os.Looper.getMainLooper
import com.amazon.device.iap.internal.model.*
import com.amazon.device.iap.model.*
import java.util.Date
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.vhx.inapp.SubscriptionHandler.RequestResult.*
import tv.vhx.util.Branded

@RunWith(RobolectricTestRunner::class)
class AmazonPurchasingListenerTest {

    /**
     * Drives AmazonPurchasingListener with Amazon IAP responses built by hand and checks what
     * lands in SubscriptionHandler's LiveData and cached prices. idle runs the main looper so
     * posted values arrive before each assertion.
     */
    val listener = AmazonPurchasingListener()
    val user = UserDataBuilder().setUserId("u").setMarketplace("US").build()
    fun idle() = shadowOf(getMainLooper()).idle()
    /**
     * Receipt id N gives receipt id "N", SKU "sN" and a purchase date N seconds after the epoch,
     * plus an optional cancel time in milliseconds.
     */
    fun receipt(id: Int, cancel: Long? = null, type: ProductType = ProductType.SUBSCRIPTION) = ReceiptBuilder().setReceiptId("$id").setSku("s$id")
            .setProductType(type).setPurchaseDate(Date(id * 1000L)).setCancelDate(cancel?.let(::Date)).build()

    @Test
    fun productData() {
        val skus = listOf(Branded.monthlySubscriptionId, Branded.yearlySubscriptionId, "other")
        listener.onProductDataResponse(ProductDataResponseBuilder().setRequestId(RequestId()).setRequestStatus(ProductDataResponse.RequestStatus.SUCCESSFUL)
                .setProductData(skus.associateWith { ProductBuilder().setSku(it).setPrice("$it$").setTitle("t").setDescription("d").setSmallIconUrl("").setProductType(ProductType.SUBSCRIPTION).build() }).build())
        idle()
        // Every returned SKU becomes a Subscription, even "other". Missing trial data gives a null
        // period and -1 cycles.
        assertEquals(Completed(skus.map { Subscription(it, "$it$", "t", "d", null, -1) }), SubscriptionHandler.subscriptionsLiveData.value)
        // Only the monthly and yearly SKUs fill the cached prices, and each price is the SKU
        // followed by "$".
        assertEquals(listOf("${skus[0]}$", "${skus[1]}$"), listOf(AmazonSubscriptionHandler.monthlyPrice, AmazonSubscriptionHandler.yearlyPrice))
        // A null response must turn the result into Failed.
        listener.onProductDataResponse(null)
        idle()
        assertTrue(SubscriptionHandler.subscriptionsLiveData.value is Failed)
    }

    @Test
    fun purchaseResult() = mapOf("SUCCESSFUL" to true, "ALREADY_PURCHASED" to true, "FAILED" to false).forEach { (status, expected) ->
        listener.onPurchaseResponse(PurchaseResponseBuilder().setRequestId(RequestId()).setRequestStatus(PurchaseResponse.RequestStatus.valueOf(status))
                .setUserData(user).setReceipt(receipt(1)).build())
        idle()
        assertEquals(Completed(expected), SubscriptionHandler.purchaseResultLiveData.value)
    }

    @Test
    fun purchaseUpdates() {
        val now = System.currentTimeMillis()
        // Receipt 1 is open and receipt 2 is cancelled a minute ahead. Receipt 3 was cancelled a
        // millisecond ago, and receipt 4 is an entitlement rather than a subscription.
        val receipts = listOf(receipt(1), receipt(2, now + 60000), receipt(3, now - 1), receipt(4, type = ProductType.ENTITLED))
        listener.onPurchaseUpdatesResponse(PurchaseUpdatesResponseBuilder().setRequestId(RequestId())
                .setRequestStatus(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL).setUserData(user).setReceipts(receipts).build())
        // A failed response sent right after must leave the completed list in place.
        listener.onPurchaseUpdatesResponse(PurchaseUpdatesResponseBuilder().setRequestId(RequestId()).setRequestStatus(PurchaseUpdatesResponse.RequestStatus.FAILED).build())
        idle()
        // Only receipts 1 and 2 are kept, newest purchase first, so s2 comes before s1.
        assertEquals(Completed(listOf(PurchaseData("s2", "2", "u"), PurchaseData("s1", "1", "u"))), SubscriptionHandler.purchasesLiveData.value)
    }
}
