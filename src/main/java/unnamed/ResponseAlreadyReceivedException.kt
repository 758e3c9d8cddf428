package unnamed

class ResponseAlreadyReceivedException(call: HttpCall) : IllegalStateException() {

    /**
     * Built once when the exception is created, using the call's toString().
     */
    override val message: String = "Response already received: $call"
}
