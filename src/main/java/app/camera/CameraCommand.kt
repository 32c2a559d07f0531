/*
 * Carries a camera's step values through an unbounded channel, so senders never suspend and a
 * consumer takes them in order with step.
 */
package app.camera

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

/** A camera's commands: step values are sent to [queue] and taken one at a time. */
internal class CameraCommand {
    val queue = Channel<Any?>(Channel.UNLIMITED)
}

/** Suspends until the queue gives its next step value. */
internal suspend fun <T> ReceiveChannel<T>.step(): T = receive()
