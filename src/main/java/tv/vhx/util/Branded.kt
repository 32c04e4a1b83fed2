package tv.vhx.util

/**
 * SKUs of the monthly and yearly subscriptions requested from the store.
 */
object Branded {
    const val monthlySubscriptionId = "tv.vhx.subscription.monthly"
    const val yearlySubscriptionId = "tv.vhx.subscription.yearly"
}
