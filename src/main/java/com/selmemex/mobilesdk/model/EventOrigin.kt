package com.selmemex.mobilesdk.model

/** Who asked for a consent change; logged with each revoke. */
enum class EventOrigin {
    API
}
