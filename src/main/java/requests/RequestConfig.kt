package requests

import android.hardware.camera2.CaptureRequest

/** A capture request: its template, if any, and its parameters. */
class RequestConfig(val template: RequestTemplate?, val parameters: Map<CaptureRequest.Key<*>, Any?>)
