package shared.sdk.api

/** A failure the SDK reports to its caller's callback. */
class SdkError(val message: String)
