/*
 * Ties an AsyncTimeout to a socket. When the timeout fires, the socket is closed, and timeout
 * failures surface as SocketTimeoutException.
 */
package app.bytestring

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

private class SocketTimeoutGuard(
  private val socket: Socket
) : AsyncTimeout() {
  override fun newTimeoutException(cause: IOException?): IOException {
    // The message is "timeout"; the cause is attached only when one is given.
    return SocketTimeoutException("timeout").apply {
      if (cause != null) {
        initCause(cause)
      }
    }
  }

  override fun timedOut() {
    try {
      socket.close()
    } catch (e: AssertionError) {
      // An AssertionError is logged only when Util.isSocketCloseError accepts it; any other is
      // rethrown. Any Exception from close is logged at WARNING and not rethrown.
      if (Util.isSocketCloseError(e)) {
        LoggerHolder.logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
      } else {
        throw e
      }
    } catch (e: Exception) {
      LoggerHolder.logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
    }
  }
}
