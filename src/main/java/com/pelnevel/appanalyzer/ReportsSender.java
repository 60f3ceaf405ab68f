/*
 * Collects finished report files into zip batches on disk and uploads them over HTTPS, on a
 * dedicated handler thread whose task reschedules itself. On each pass, once enough time has
 * passed since the last successful send, createBatch moves every report file under
 * reports/<table>/ into one batches/<id>_<time>.zip. sendBatches then posts the oldest batches and
 * deletes those that were accepted, expired, malformed, or unwanted while discardUnsent is set.
 * All state is static and shared with the static entry points, so the constructor must run before
 * start or sendNow, and passes without a success widen the retry delay through backoffCount.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

public class ReportsSender {

	private static String baseUrl;
	private static boolean sending	= false;
	private static boolean stopped	= false;

	/**
	 * Base period of the send loop; the constructor replaces it with the rapid-sending interval
	 * when that setting is on.
	 */
	private static int timeoutMs = 5 * 60 * 1000;

	private static long lastSendTime;

	/**
	 * Counts consecutive passes without any successful upload and stretches the next delay;
	 * failureCount instead counts failed uploads within one pass.
	 */
	private static long backoffCount;
	private static int  failureCount;
	private static String filesDir;

	/**
	 * When set, batches are deleted without upload, and uploadBatch reports success for any
	 * response code.
	 */
	static boolean discardUnsent	= false;

	private static Handler	handler;

	private Runnable sendRunnable = new Runnable() {
		@Override
		public void run() {
			// Once stopped, the loop ends here without rescheduling; start() posts it again.
			if (stopped) {
				return;
			}

			if (shouldSend() && !sending) {
				sending = true;
				createBatches();
				flushBatches();
				sending = false;
			}

			// The delay grows linearly with backoffCount and is capped at 30 minutes: with the
			// default 300000 ms, backoffCount 0 gives 300000, 2 gives 900000 and 5 or more gives
			// 1800000. The long backoffCount keeps the product from overflowing int.
			long rescheduleIn = Math.min(timeoutMs * (backoffCount + 1), 30 * 60 * 1000);

			Logger.debug("ReportsSender", "Next send attempt after " + rescheduleIn + "ms");
			handler.postDelayed(sendRunnable, rescheduleIn);
		}
	};

	ReportsSender(Context context, InternalSettings settings, Thread.UncaughtExceptionHandler exceptionHandler) {
		filesDir = context.getFilesDir().toString();
		// Batch paths are appended to this base, so it ends with a slash.
		baseUrl = settings.getApiUrlValue() + "/";
		discardUnsent = InternalSettings.isBlacklistedCached();
		InternalSettings.getActiveKey();
		PelnevelUtil.getResultsSent();
		lastSendTime = PelnevelUtil.getResultsSent();
		backoffCount = 0;

		TicketSender.getInstance(context, null);

		// Periodic and on-demand sends both run on this single looper thread, so queued runs never
		// overlap each other.
		HandlerThread senderHandlerThread = new HandlerThread("SenderHandlerThread");
		senderHandlerThread.setUncaughtExceptionHandler(exceptionHandler);
		senderHandlerThread.start();
		handler = new Handler(senderHandlerThread.getLooper());
		if (settings.isRapidSending()) {
			timeoutMs = settings.getRapidSendingInterval();
		} else {
			timeoutMs = 5 * 60 * 1000;
		}
	}

	private static boolean uploadBatch(byte[] bytes, String batchId) throws IOException {
		final int installationNumber = PelnevelUtil.getInstallationNumber();
		final String secret = InternalSettings.getActiveKey();

		URL postUrl;

		try {
			// The path carries the active key, the installation number and the batch id, giving
			// base + key + "/7/42/batch" for installation 7 and batch 42.
			postUrl = new URL(baseUrl + secret + "/" + installationNumber + "/" + batchId + "/batch");
		} catch (MalformedURLException urlException) {
			urlException.printStackTrace();
			throw new MalformedURLException();
		}

		// The key is part of the path, so it is masked in the log
		Logger.debug("ReportsSender", "Sending to url: " + baseUrl + "***/" + installationNumber + "/" + batchId + "/batch");

		final HttpsURLConnection connection;
		try {
			connection = (HttpsURLConnection) postUrl.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			// Each failing step prints its stack trace and throws a new IOException without the
			// cause; sendBatchFile catches it and counts the batch as not sent.
			throw new IOException();
		}

		connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);

        connection.setConnectTimeout(15000); // ms
        connection.setReadTimeout(15000); // ms

		try {
			connection.setRequestMethod("POST");
		} catch (ProtocolException p) {
			p.printStackTrace();
			throw new IOException();
		}

		connection.setRequestProperty("Content-Type", "application/zip");

		try {
        	connection.connect();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException();
		}

        try {
			final DataOutputStream os = new DataOutputStream(connection.getOutputStream());
			os.write(bytes);
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
			connection.disconnect();
			throw new IOException();
		}

		int responseCode;
		try {
			responseCode = connection.getResponseCode();
		} catch (IOException e) {
			e.printStackTrace();
			connection.disconnect();
			throw new IOException();
		}

		connection.disconnect();

		// Only HTTP 201 Created counts as accepted, unless discardUnsent is set, in which case any
		// response does.
		return responseCode == HttpURLConnection.HTTP_CREATED || discardUnsent;
	}

	private static byte[] readFile(final File file) throws IOException
	{
		final InputStream inputStream = new FileInputStream(file);

		// Reads the whole file into memory in 1 KB chunks; the input stream is closed even when a
		// read fails.
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int n;

		try {
			while ( (n = inputStream.read(buffer)) != -1 )
				baos.write(buffer, 0, n);
		} finally {
			inputStream.close();
		}

		byte[] byteArray = baos.toByteArray();
		baos.close();

		return byteArray;
	}

	static void createBatches() {
		createBatch();
	}

    static void flushBatches() {
	    sendBatches();
    }

	private static void createBatch() {
		if (stopped) {
			return;
		}

		Logger.debug("ReportsSender", "Starting a batch creation");

		try {
			long timestamp = TimeUtil.bootMillis();
			final int batchId = PelnevelUtil.nextBatchNumber();
			// sendBatchFile parses the <batchId>_<timestamp>.zip name back to get the id for the
			// URL and the age for expiry.
			String fileName = filesDir + "/pelnevel_qoe_monitor/batches/" + batchId + "_" + timestamp + ".zip";
			File f = new File(fileName);

			// createNewFile returns false if the name already exists, and then no batch is written
			// this pass.
			if (!f.createNewFile()) {
				Logger.error("ReportsSender", "Failed to create batch file: " + fileName);
				return;
			}

			Logger.debug("ReportsSender", "Creating a new batch: " + fileName);

			final FileOutputStream fos = new FileOutputStream(fileName);
			final BufferedOutputStream bos = new BufferedOutputStream(fos);
			final ZipOutputStream zos = new ZipOutputStream(bos);

			int filesAdded = 0;

			for (String reportType : TableSchema.tableNames) {
				final ExclusiveLock lock = CsvReportManager.lockFor(reportType);
				final File folder = new File(filesDir + "/pelnevel_qoe_monitor/reports/" + reportType + "/");
				File[] files = folder.listFiles();

				// Folders that cannot be listed, and report types without a lock, are skipped.
				if (files != null && lock != null) {
					for (File file : files) {
						// The lock is held per file while it is copied and deleted, and the
						// finally block releases it even when copying fails.
						lock.acquire();

						try {
							byte[] buf = new byte[1024];
							Logger.debug("ReportsSender", "Adding: " + file.getCanonicalPath());
							final FileInputStream fis = new FileInputStream(file);
							BufferedInputStream origin = new BufferedInputStream(fis, 1024);
							try {
								String name = file.getName();
								String[] nameParts = name.split("\\.");
								// The entry name is the file name up to its first dot, so
								// "a.b.csv" becomes "a"; ZipOutputStream rejects a repeated entry
								// name, so a clash throws and that file stays for a later batch.
								name = nameParts[0];
								ZipEntry entry = new ZipEntry(name);
								zos.putNextEntry(entry);
								int count;

								while ((count = origin.read(buf, 0, 1024)) != -1) {
									zos.write(buf, 0, count);
								}
							} finally {
								origin.close();
							}
							// The source is deleted only after its bytes are in the zip; if any
							// step above throws, it is neither deleted nor counted.
							boolean deleted = file.delete();

							++filesAdded;

							Logger.debug("ReportsSender", "Deleted: " + file.getCanonicalPath() + " " + deleted);
						} catch (Exception ex) {
							Logger.error("ReportsSender", ex.toString());
						} finally {
							lock.release();
						}
					}
				}
			}

			zos.close();
			fos.close();

			Logger.debug("ReportsSender", "Finished batch " + fileName + "creation, files added to batch: " + filesAdded);

			// A batch that received no files is removed right away.
			if (filesAdded == 0) {
				boolean res = f.delete();
				Logger.debug("ReportsSender", "No files added to batch file, deleting " + fileName + " (" + res + ")");
			}
		} catch (Exception e) {
			Logger.error("ReportsSender", e.toString());
		}
	}

	private static boolean sendBatchFile(final File file) {
		byte[] bytes = null;

		try {
			bytes = readFile(file);
		} catch (Exception ex) {
			Logger.error("ReportsSender", "failed to read batch file " + file.getName() + " to byte array:\n" + ex.toString());
		}

		// An unreadable or empty batch returns false and is left on disk.
		if (bytes != null && bytes.length > 0) {
			String batchId = "";
			boolean validBatchId;
			long creationTime = 0;
			boolean sendSuccess = false;

			try {
				String name = file.getName();
				String[] nameParts = name.split("\\.");
				name = nameParts[0];
				// "42_90000.zip" gives batchId "42" and creationTime 90000; any parse failure
				// marks the name invalid.
				nameParts = name.split("_");
				batchId = nameParts[0];
				creationTime = Long.parseLong(nameParts[1]);

				validBatchId = true;
			} catch (Exception e) {
				Logger.error("ReportsSender", e.toString());
				validBatchId = false;
			}

			try {
				Logger.debug("ReportsSender", "Trying to send BatchID: " + batchId + ", creation time: " + creationTime);

				final long oneWeek = 1000 * 60 * 60 * 24 * 7L;
				// A batch older than one week (604800000 ms by bootMillis) is deleted below even
				// if its upload fails.
				boolean expired = (TimeUtil.bootMillis() - creationTime) > oneWeek;

				if (validBatchId && !discardUnsent) {
					try {
						sendSuccess = uploadBatch(bytes, batchId);
					} catch (Exception e) {
						Logger.error("ReportsSender", "Failed to send batch:\n" + e.toString());
					}

					if (!sendSuccess) {
						failureCount++;
					} else {
						failureCount = 0;
					}
				}

				if (!validBatchId || sendSuccess || expired || discardUnsent) {
					// DELETE file if malformed OR successfully sent OR expired (hard stop sending) OR blacklisted
					Logger.debug("ReportsSender", "Deleting batch " + batchId + ": valid name:" + validBatchId + ", sent:" + sendSuccess + ", expired:" + expired);
					if (!file.delete()) {
						Logger.error("ReportsSender", "Failed to delete batch: " + file.getName());
					}

					// A batch deleted without being sent returns false, so only real uploads count
					// as successes for the caller.
					return sendSuccess;
				}
			} catch (Exception ex) {
				Logger.error("ReportsSender", "Failed to send file " + file.getName() + ":\n" + ex.toString());
			}
		}

		// Batches that failed to upload and are under a week old stay on disk for the next pass.
		return false;
	}

	private static void sendBatches() {
		if (stopped) {
			return;
		}

		// failureCount restarts each pass; five failed uploads in one pass end it early.
		failureCount = 0;

		File[] files = new File(filesDir + "/pelnevel_qoe_monitor/batches/").listFiles();

		if (files == null) {
			return;
		}

		// Oldest batches, by modification time, go first.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File o1, File o2) {
				return Long.valueOf(o1.lastModified()).compareTo(o2.lastModified());
			}
		});

		int counter = 0;
		long	last = -1;
		long	fail = TimeUtil.bootMillis();
		boolean successful = true;
		boolean hadSuccess = false;

		for (final File file : files) {
			counter++;

			// At most 20 batches are visited per pass; the 21st ends the loop.
			if (counter > 20 || failureCount >= 5) {
				break;
			}

			Logger.debug("ReportsSender", file.getName());
			try {
				// Zero-length batches are deleted without an upload attempt and count as neither
				// success nor failure.
				if (file.length() == 0) {
					Logger.error("ReportsSender", "Batch file " + file.getName() + " is empty, deleting.");
					file.delete();
				} else {
					boolean sendSuccess = sendBatchFile(file);
					long	now = TimeUtil.bootMillis();

					if (sendSuccess) {
						last = now;
					} else {
						fail = now;
						successful = false;
					}

					// hadSuccess stays true once any batch in the pass was sent; last keeps the
					// time of the latest success and fail that of the latest failure.
					if (sendSuccess || hadSuccess) {
						hadSuccess = true;
					}
				}
			} catch (Exception ex) {
				Logger.error("ReportsSender", ex.toString());
			}
		}

		// Any success stores its time and resets the backoff; a pass with no success, including
		// one over an empty directory, adds one backoff step, while an unlistable directory
		// returns earlier and leaves it unchanged.
		if (hadSuccess) {
			PelnevelUtil.setResultsSent(last);
			lastSendTime = last;
			backoffCount = 0;
		} else {
			backoffCount += 1;
		}

		if (!successful) {
			// Stores the time of the last failed batch in this pass.
			PelnevelUtil.setResultsSendingFailed(fail);
		}
	}

	static void sendNow() {
		if (handler == null) {
			Logger.error("ReportsSender", "Could not send results, sender not initialized");
		} else {
			// Runs a pass immediately, skipping the one-hour check; createBatch and sendBatches
			// still return early once stopped.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!sending) {
						sending = true;
						createBatches();
						flushBatches();
						sending = false;
					}
				}
			});
		}
	}

	private boolean shouldSend() {
		long now = TimeUtil.bootMillis();

		// Sending is allowed only once more than an hour (3600000 ms) has passed since the last
		// successful send, so with the default five-minute loop many passes only reschedule.
		if (InterfaceStats.currentType == InterfaceStats.NetworkType.WIFI && (now - lastSendTime) > (60 * 60 * 1000)) {
			return true;
		}

		if ((now - lastSendTime) > (60 * 60 * 1000)) {
			return true;
		} else {
			return false;
		}
	}

	void start() {
		stopped = false;
		// Removing any pending run first keeps a repeated start() from creating a second loop.
		handler.removeCallbacks(sendRunnable);
		handler.postDelayed(sendRunnable, 0);
	}

	void stop() {
		// A pending run still fires but returns without rescheduling.
		stopped = true;
	}

    /** Zips what has been reported so far into a batch, which waits for the next sending. */
    void saveState() {
        // Runs on the calling thread rather than the handler thread, and writes nothing once
        // stopped.
        createBatches();
    }
}
