package requests

/** A capture request's template; type 2 is a still capture. */
class RequestTemplate(val type: Int)
