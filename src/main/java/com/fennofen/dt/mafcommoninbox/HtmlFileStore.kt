/*
 * Keeps text files in a named folder under the app's data directory; CommonInboxBridge caches rich
 * message HTML there. The public methods only queue work on the caller's Executor, while the
 * private methods do the file I/O and report once through FileResultCallback on that executor's
 * thread. A read reports the text, or null when the folder or file is absent. A write creates the
 * folder when needed, overwrites any existing file and reports true. IOExceptions are reported
 * through onError with the code "0500" and the file path.
 */
package com.fennofen.dt.mafcommoninbox

import android.content.Context
import com.fullstory.instrumentation.InstrumentInjector
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor

class HtmlFileStore {
    companion object FileStoreOps {

        private val logTag = HtmlFileStore::class.simpleName
        private val debugLogging = false

        private fun readCachedFile(context: Context,
                                   subFolder: CacheFolder,
                                   callback: FileResultCallback,
                                   fileName: String) {

            // Initializing file
            val folderPath = File(context.applicationInfo.dataDir + "/" + subFolder.folderName)
            // A missing folder is reported like a missing file, as success with null, so callers
            // treat both as a cache miss.
            if(!folderPath.exists()) {
                // Return null;
                callback.onSuccess(null);
                return
            }

            val cachedContent = File(folderPath, fileName)
            if(!cachedContent.exists()) {
                // Return null;
                callback.onSuccess(null);
            } else {
                // Read file and return
                val htmlContent: String
                try {
                    // readText loads the whole file into one String.
                    htmlContent = cachedContent.readText()
                } catch (e: IOException) {
                    callback.onError("0500", "Cannot read file:" + cachedContent.absolutePath)
                    return
                }
                callback.onSuccess(htmlContent);
            }
        }

        private fun writeCachedFile(context: Context,
                                    subFolder: CacheFolder,
                                    callback: FileResultCallback,
                                    fileName: String,
                                    content: String) {

            // Initializing file
            val folderPath = File(context.applicationInfo.dataDir + "/" + subFolder.folderName)

            if(!folderPath.exists()) {
                // mkdir creates only the last folder level, so this relies on the data directory
                // already existing. If it fails, an error is reported and nothing is written.
                if(folderPath.mkdir()) {
                    // Ok
                } else {
                    if(debugLogging) {
                        val errorMessage = "Cannot create folder:" + folderPath.absolutePath
                        InstrumentInjector.log_w(logTag, errorMessage)
                    }
                    // Cannot create folder.
                    callback.onError("0500", "Cannot create folder:" + folderPath.absolutePath)
                    return
                }
            }

            // Got folder. Save file
            val cachedContent = File(folderPath, fileName)
            // If exist files will be overwritten.
            try {
                // writeText replaces any earlier content of the file rather than appending to it.
                cachedContent.writeText(content)
            } catch (e: IOException) {
                callback.onError("0500", "Cannot write file:" + cachedContent.absolutePath)
                return
            }

            if(debugLogging) {
                val message = "Saved file successfully." + cachedContent.absolutePath
                InstrumentInjector.log_w(logTag, message)
            }

            callback.onSuccess(true);
        }

        /**
         * Returns at once; the callback fires later on whichever executor thread runs the task.
         */
        fun readFileAsync(fileName:String, subFolder: CacheFolder, callback: FileResultCallback, context: Context, executor: Executor) {
            executor.execute {
                readCachedFile(context, subFolder, callback, fileName)
            }
        }

        fun writeFileAsync(fileName:String, content: String, subFolder: CacheFolder, callback: FileResultCallback, context: Context, executor: Executor) {
            executor.execute {
                writeCachedFile(context, subFolder, callback, fileName, content)
            }
        }
    }
}
