/*
 * Static file helpers for installing bundles: building paths and directories, downloading a URL
 * into a file with progress callbacks, computing SHA-256 checksums of assets and files, moving a
 * file over whatever occupies its destination, and extracting zip archives from assets or files.
 * Both extraction entry points go through one shared routine, which checks each entry's canonical
 * path against the target folder before writing it. Most helpers turn errors raised while closing
 * streams into container exceptions instead of IOExceptions.
 */
package com.fennofen.mysingtel.container.storage;

import android.content.Context;

import androidx.annotation.Nullable;

import com.fullstory.instrumentation.InstrumentInjector;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennofen.mysingtel.container.TimeSpan;
import com.fennofen.mysingtel.container.TimeSpanListener;
import com.fennofen.mysingtel.container.exceptions.BundleMalformedDataException;
import com.fennofen.mysingtel.container.exceptions.BundleUnknownException;
import com.fennofen.mysingtel.container.exceptions.ContainerUnknownException;

import com.google.common.hash.Funnels;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BundleFiles {
    /**
     * Joins the two parts and returns an absolute path; for example, base "/data/app" and
     * "bundle/index.js" give "/data/app/bundle/index.js".
     */
    public static String resolvePath(String basePath, String relativePath) {
        return new File(basePath, relativePath).getAbsolutePath();
    }

    public static void ensureDirectory(String dirPath) {
        File dir = new File(dirPath);

        // A plain file at the path is removed first, because mkdirs could not create a directory
        // there; an existing directory is kept with its contents.
        if (!dir.isDirectory()) {
            dir.delete();
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void deleteRecursively(File folder) {
        // Children are deleted before the folder because File.delete fails on a non-empty
        // directory; a plain file skips this block and is deleted directly.
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteRecursively(file);
                } else {
                    file.delete();
                }
            }
        }

        // A failure is only logged, including when the path does not exist, so callers get no
        // signal that something was left behind.
        if (!folder.delete()) {
            InstrumentInjector.log_v("[Container]", "Error deleting file " + folder.getName());
        }
    }

    /**
     * Streams the response into targetPath in 256 KiB chunks and reports progress after every
     * chunk as a TimeSpan of expected and received bytes, then once more after the length check.
     * Throws BundleUnknownException when the received count differs from the Content-Length, and
     * BundleMalformedDataException for a bad URL; other IOExceptions propagate.
     */
    public static void downloadToFile(String urlStr, String targetPath, TimeSpanListener tsl) throws IOException {
        int bufferSize = 1024 * 256;
        long contentLength;
        long bytesRead = 0;
        int count;
        // First four bytes of the download
        byte[] fsMagicMarker = new byte[4];
        URL url;
        HttpURLConnection connection = null;
        BufferedInputStream input = null;
        FileOutputStream fos = null;
        BufferedOutputStream bufferedFos = null;

        try {
            url = new URL(urlStr);
            URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(
                    InstrumentInjector.urlconnection_wrapInstance(url.openConnection()));
            e.a.a.a.a.v(urlConnection);
            connection = (HttpURLConnection) urlConnection;
            input = new BufferedInputStream(e.a.a.a.a.a(connection));

            contentLength = connection.getContentLength();

            File targetFile = new File(targetPath);

            if (targetFile.exists()) {
                targetFile.delete();
            }
            targetFile.createNewFile();

            fos = new FileOutputStream(targetFile);
            bufferedFos = new BufferedOutputStream(fos, bufferSize);

            byte[] data = new byte[bufferSize];

            while ((count = input.read(data, 0, bufferSize)) >= 0) {
                // Fills the four marker slots by position in the whole stream, even across reads;
                // for example, a first read of 2 bytes fills slots 0 and 1, and the next read
                // fills 2 and 3.
                if (bytesRead < 4) {
                    for (int i = 0; i < count && bytesRead + i < fsMagicMarker.length; ++i) {
                        fsMagicMarker[(int) bytesRead + i] = data[i];
                    }
                }

                bytesRead += count;
                bufferedFos.write(data, 0, count);

                TimeSpan ts = new TimeSpan(contentLength, bytesRead);
                tsl.onTimeSpan(ts);
            }

            // For example, a Content-Length of 1000 with 800 bytes received fails here, after the
            // partial file has already been written.
            if (contentLength != bytesRead) {
                throw new BundleUnknownException("Received " + bytesRead + " bytes, " + "expected " + contentLength);
            }

            //Add terminating timespan
            TimeSpan ts = new TimeSpan(contentLength, bytesRead);
            tsl.onTimeSpan(ts);
        } catch (MalformedURLException mue) {
            throw new BundleMalformedDataException(urlStr, mue);
        } finally {
            try {
                // The buffered stream is closed before the file stream so that its pending bytes
                // reach the file first.
                if (bufferedFos != null) bufferedFos.close();
                if (fos != null) fos.close();
                if (input != null) input.close();
                if (connection != null) connection.disconnect();
            } catch (IOException ioe) {
                throw new BundleUnknownException("Error closing IO resources.", ioe);
            }
        }
    }

    // Rejects zip entries that would be extracted outside the destination folder
    public static void validateZipEntryPath(File entryFile, String destinationDirPath) throws Exception {
        // Canonical paths resolve "..", "." and symbolic links, so an entry "../x" under
        // "/data/out" becomes "/data/x" and is rejected. Appending the separator keeps a sibling
        // such as "/data/out2" from passing as inside "/data/out".
        String canonicalPath = new File(destinationDirPath).getCanonicalPath();
        String entryPath = entryFile.getCanonicalPath();
        if (!entryPath.equals(canonicalPath) && !entryPath.startsWith(canonicalPath + File.separator)) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
        }
    }

    public static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    public static String readAssetChecksum(Context context, String assetPath) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            // The asset streams straight into the hasher without being held in memory; the result
            // is the lowercase hex form of the digest, and any failure returns null.
            Hasher hasher = Hashing.sha256().newHasher();
            ByteStreams.copy(is, Funnels.asOutputStream(hasher));
            return hasher.hash().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException ioe) {
                throw new ContainerUnknownException("Error closing IO resources.", ioe);
            }
        }
    }

    @Nullable
    public static String readFileChecksum(File file) {
        if (!file.isFile()) return null;

        try {
            return Files.asByteSource(file).hash(Hashing.sha256()).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String readFileChecksumAt(String filePath) {
        return readFileChecksum(new File(filePath));
    }

    public static void moveFile(File fileToBeMoved, String targetFolder, String targetFileName) {
        File dir = new File(targetFolder);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File destFile = new File(targetFolder, targetFileName);

        // Whatever occupies the destination, whether a file or a whole directory tree, is removed
        // first so the rename can take its place.
        deleteRecursively(destFile);

        // renameTo can fail, for example across file systems, and that raises
        // BundleUnknownException.
        if (!fileToBeMoved.renameTo(destFile)) {
            throw new BundleUnknownException("Unable to move file from " + fileToBeMoved.getAbsolutePath() + " to "
                    + destFile.getAbsolutePath() + ".");
        }
    }

    public static void moveFileFromPath(String sourcePath, String targetFolder, String targetFileName) {
        moveFile(new File(sourcePath), targetFolder, targetFileName);
    }

    /**
     * Extracts every entry into targetFolderPath, creating folders as needed and overwriting
     * existing files, and sets each file's modification time when the archive records one.
     */
    private static void unzipStream(InputStream is, String targetFolderPath) throws IOException {
        ZipInputStream zis = null;
        BufferedInputStream bis = null;

        try {
            bis = new BufferedInputStream(is);
            zis = new ZipInputStream(bis);

            File targetFolder = new File(targetFolderPath);

            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }

            byte[] buffer = new byte[8192];
            ZipEntry zipEntry;

            while ((zipEntry = zis.getNextEntry()) != null) {
                String destPath = zipEntry.getName();
                File entry = new File(targetFolder, destPath);

                // The first entry that fails the check stops extraction. Earlier entries stay on
                // disk and the caller receives an IOException.
                try {
                    validateZipEntryPath(entry, targetFolder.getPath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new IOException(ex.getMessage(), ex);
                }

                if (zipEntry.isDirectory()) {
                    entry.mkdirs();
                } else {
                    File parent = entry.getParentFile();
                    // Parent folders are created here too, because an archive can list a file
                    // without a separate entry for its directory.
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream(entry);
                    try {
                        int len;
                        // The zip stream returns -1 at the end of the current entry, so this
                        // copies only that entry's bytes.
                        while ((len = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                }

                long time = zipEntry.getTime();
                // getTime returns -1 when the archive records no time, and the extracted file then
                // keeps its own modification time.
                if (time > 0) {
                    entry.setLastModified(time);
                }
            }
        } finally {
            try {
                // Closing the zip stream also closes the buffered stream and the caller's stream
                // beneath it.
                if (zis != null) zis.close();
                if (bis != null) bis.close();
            } catch (IOException ioe) {
                throw new ContainerUnknownException("Error closing IO resources.", ioe);
            }
        }
    }

    /**
     * Opens the archive from the app's assets and extracts it; a failure to close the asset stream
     * becomes ContainerUnknownException.
     */
    public static void unzipAsset(Context context, String filePath, String targetFolder) throws IOException {
        InputStream is = null;

        try {
            is = context.getAssets().open(filePath);
            unzipStream(is, targetFolder);
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException ioe) {
                throw new ContainerUnknownException("Error closing IO resources.", ioe);
            }
        }
    }

    /**
     * Works like unzipAsset but reads the archive from the file system; a missing file raises
     * FileNotFoundException when the stream is opened.
     */
    public static void unzipFile(String zipFilePath, String targetFolder) throws IOException {
        File zipFile = new File(zipFilePath);

        InputStream is = null;

        try {
            is = new FileInputStream(zipFile);
            unzipStream(is, targetFolder);
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException ioe) {
                throw new ContainerUnknownException("Error closing IO resources.", ioe);
            }
        }
    }
}
