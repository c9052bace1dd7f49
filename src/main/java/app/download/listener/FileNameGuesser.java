/*
 * Picks a file name for a download from the Content-Disposition header, then from the last path
 * segment of the URL, then from the fallback "downloadfile", in that order. For names taken from
 * the URL or the fallback, it then settles the extension using the MIME type. The work is a static
 * computation apart from the MimeTypeMap lookups.
 */
package app.download.listener;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameGuesser {
    /**
     * Matches only header values that end in attachment;filename=.... Group 1 captures an optional
     * opening quote and \1 requires the same closing quote, so for attachment;
     * filename="report.pdf" group 2 is report.pdf.
     */
    public static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile(
                    "attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                    Pattern.CASE_INSENSITIVE);
    public static final String guessFileName(
            String url, String contentDisposition, String mimeTypeFromDownloadListener) {
        String baseName = null;
        String extension = null;
        if (contentDisposition != null) {
            try {
                Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
                if (m.find()) {
                    baseName = m.group(2);
                }
            } catch (IllegalStateException ex) {}
            if (baseName != null) {
                // Keeps the part after the last slash, so dir/report.pdf becomes report.pdf; with
                // no slash, index is 0 and the name stays as it is.
                int index = baseName.lastIndexOf('/') + 1;
                if (index > 0) {
                    baseName = baseName.substring(index);
                }
            }
        }
        // An empty name from the header counts as none.
        if (baseName != null && !baseName.isEmpty()) {
            // A name from the header is returned as is, skipping the extension checks below.
            return baseName;
        }
        // Try to get filename from URL
        if (baseName == null || baseName.isEmpty()) {
            String filePath = Uri.decode(url);
            if (filePath != null) {
                int queryIndex = filePath.indexOf('?');
                if (queryIndex > 0) {
                    filePath = filePath.substring(0, queryIndex);
                }
                // A path ending in a slash has no last segment, so baseName stays null and the
                // fallback name is used.
                if (!filePath.endsWith("/")) {
                    int index = filePath.lastIndexOf('/') + 1;
                    if (index > 0) {
                        baseName = filePath.substring(index);
                    }
                }
            }
        }
        if (baseName == null || baseName.isEmpty()) {
            baseName = "downloadfile";
        }
        int index = baseName.indexOf('.');
        if (index < 0) {
            // This filename does not have an extension! Let's try to guess it ...
            if (mimeTypeFromDownloadListener != null) {
                extension = MimeTypeMap.getSingleton()
                        .getExtensionFromMimeType(mimeTypeFromDownloadListener);
                if (extension != null) {
                    extension = "." + extension;
                }
            }
            // When MimeTypeMap knows no extension, text types get .html or .txt and anything else,
            // including a null MIME type, gets .bin; photo with a null type becomes photo.bin.
            if (extension == null) {
                if (mimeTypeFromDownloadListener != null
                        && mimeTypeFromDownloadListener.toLowerCase(Locale.ROOT).startsWith("text/")) {
                    if (mimeTypeFromDownloadListener.equalsIgnoreCase("text/html")) {
                        extension = ".html";
                    } else {
                        extension = ".txt";
                    }
                } else {
                    extension = ".bin";
                }
            }
        } else {
            // The filename has an extension; replace it when it does not match the MIME type
            if (mimeTypeFromDownloadListener != null) {
                // The MIME check uses the text after the last dot while the split below uses the
                // first dot. So archive.tar.gz, with a matching or unknown type, keeps base
                // archive and extension .tar.gz.
                int lastDotIndex = baseName.lastIndexOf('.');
                String typeFromExt = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(baseName.substring(lastDotIndex + 1));
                if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimeTypeFromDownloadListener)) {
                    extension = MimeTypeMap.getSingleton()
                            .getExtensionFromMimeType(mimeTypeFromDownloadListener);
                    if (extension != null) {
                        extension = "." + extension;
                    }
                }
            }
            if (extension == null) {
                extension = baseName.substring(index);
            }
            baseName = baseName.substring(0, index);
        }
        return baseName + extension;
    }
}
