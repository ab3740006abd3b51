package com.tapatalk.iap

/** The products sold in the app, by their store id. */
enum class SkuId(val id: String) {
    MONTHLY_VIP_FOR_LIGHTHOUSE("vip_monthly_lighthouse"), MONTHLY_VIP("vip_monthly")
}
