package app.bytestring

import java.io.IOException
import java.io.InterruptedIOException
import java.util.logging.Logger

/** A timeout whose expiry is handled by timedOut(); newTimeoutException makes the error to throw. */
abstract class AsyncTimeout {
  protected open fun newTimeoutException(cause: IOException?): IOException =
    InterruptedIOException("timeout").apply { if (cause != null) initCause(cause) }

  protected open fun timedOut() {}
}

object Util {
  /** Android's socket close can throw an AssertionError for getsockname failing on a closed socket. */
  fun isSocketCloseError(e: AssertionError): Boolean = e.cause != null && e.message?.contains("getsockname failed") == true
}

object LoggerHolder {
  fun logger(): Logger = Logger.getLogger("app.bytestring")
}
