/*
 * Sends log messages of any object type to Android logcat and, optionally, appends them to files
 * named from the current date. Each public level method passes a priority and tag to log. log
 * checks the global switches and thresholds, gets a tag and caller location from the stack in
 * resolveTag, renders the arguments in formatArgs, then hands the text to printChunked for the
 * console and to writeToFile for disk. All settings are static fields shared by every caller. File
 * appends go through a synchronized method onto one lazily created single-thread executor, so they
 * reach disk in submission order.
 */
package com.jaltalor.log;

import android.util.Log;
import android.widget.Toast;

import com.StringDecoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppLogger {
    private static final String CHUNK_PREFIX = StringDecoder.decode(new byte[]{}, "");
    private static final String TOP_BORDER = StringDecoder.decode(new byte[]{}, "");
    private static final String BOTTOM_BORDER = StringDecoder.decode(new byte[]{}, "");
    private static final String EMPTY_TIPS = StringDecoder.decode(new byte[]{}, "");
    private static final String NULL_TIPS = StringDecoder.decode(new byte[]{}, "");
    private static final String SEPARATOR_MSG = StringDecoder.decode(new byte[]{}, "");
    private static final char[] LEVEL_LETTERS = {};

    /** 总开关 */
    public static boolean enabled = true;
    /** 日志输出到控制台 */
    private static boolean consoleEnabled = true;
    /** tag不合法时，系统会使用StackTrace[5].getClassName()代替 */
    private static String defaultTag = null;

    /**
     * When useCallerTag is true and the given tag is blank, resolveTag uses the caller's shortened
     * class name. includeStack adds a header with thread, method, class and line. With both false,
     * the stack walk is skipped.
     */
    private static boolean useCallerTag = true;
    private static boolean includeStack = true;

    /**
     * consoleLevel and fileLevel are independent thresholds. File output can still happen with
     * fileEnabled false when the format nibble is 0x10 (see log).
     */
    private static boolean fileEnabled = false;
    /**
     * When true, printChunked frames output with TOP_BORDER and BOTTOM_BORDER and starts each line
     * with CHUNK_PREFIX.
     */
    private static boolean wrapLines = true;
    private static int consoleLevel = Log.VERBOSE;
    private static int fileLevel = Log.VERBOSE;

    /**
     * logDir wins and fallbackDir is read only when logDir is null. Either one is joined directly
     * to the date part, with no separator added.
     */
    private static String logDir;
    private static String fallbackDir;
    private static final String SPACER = System.lineSeparator();
    private static final String NEW_LINE = System.lineSeparator();
    /**
     * writeToFile cuts this formatter's output at fixed positions: the first five characters name
     * the file and everything from index 6 on is the line's time stamp. SimpleDateFormat is not
     * thread-safe, and it is used only inside the synchronized writeToFile.
     */
    private static final Format format = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, ""), Locale.getDefault());
    /**
     * Created on the first file write and never shut down. One worker thread keeps appends in the
     * order they were queued.
     */
    private static ExecutorService executor;

    /**
     * The single-argument level methods pass a bare Log constant, so the format nibble is 0 and
     * the message is printed as its toString.
     */
    public static void verbose(Object msg) {
        log(Log.VERBOSE, defaultTag, msg);
    }

    public static void debug(Object msg) {
        log(Log.DEBUG, defaultTag, msg);
    }

    /**
     * With several arguments, formatArgs puts each on its own numbered line.
     */
    public static void debugTagged(String tag, Object... msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(Object msg) {
        log(Log.INFO, defaultTag, msg);
    }

    public static void infoTagged(String tag, Object... msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn(Object msg) {
        log(Log.WARN, defaultTag, msg);
    }

    public static void error(Object msg) {
        log(Log.ERROR, defaultTag, msg);
    }

    /**
     * @param flag 低四位为日志等级，次四位为格式化模式
     */
    private static void log(int flag, String tag, Object... msg) {
        // Returns before the costly stack walk when no sink can take output.
        if (!enabled || (!consoleEnabled && !fileEnabled)) {
            return;
        }
        // For example, flag 0x23 gives priority 3 (Log.DEBUG) and type 0x20, which selects JSON
        // pretty-printing in formatArgs.
        int priority = flag & 0x0000000f;
        int type = flag & 0x000000f0;
        // A message is dropped here only when it is below both thresholds. Each sink checks its
        // own threshold again below.
        if (priority < consoleLevel && priority < fileLevel) {
            return;
        }
        // resolveTag returns three entries in a fixed order: tag, console header including a
        // newline, and file prefix.
        String[] result = resolveTag(tag);
        String safeTag = result[0];
        String header = result[1];
        String prefix = result[2];

        String text = formatArgs(type, msg);
        if (consoleEnabled && priority >= consoleLevel) {
            printChunked(priority, safeTag, header + text);
        }
        // Type 0x10 forces a file write even with fileEnabled off, but fileLevel still applies.
        if ((fileEnabled || type == 0x10) && priority >= fileLevel) {
            writeToFile(priority, safeTag, prefix + text);
        }
    }

    private static String[] resolveTag(String tag) {
        if (!useCallerTag && !includeStack) {
            // On this path the tag argument is not used and defaultTag, which may be null, is
            // returned instead.
            return new String[]{defaultTag, "", StringDecoder.decode(new byte[]{}, "")};
        }
        // Index 5 depends on the fixed chain of resolveTag, then log, then a public level method.
        // An extra wrapper shifts it: for showToast, which calls error, showToast itself becomes
        // the reported caller.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[5];
        String className = caller.getClassName();
        // Shortens the fully qualified class name: keeps the last piece after splitting, then, if
        // a second marker appears, keeps only the part before it.
        String[] parts = className.split(StringDecoder.decode(new byte[]{}, ""));
        if (parts.length > 0) {
            className = parts[parts.length - 1];
        }
        if (className.contains(StringDecoder.decode(new byte[]{}, ""))) {
            className = className.split(StringDecoder.decode(new byte[]{}, ""))[0];
        }
        String safeTag = tag;
        if (useCallerTag && isBlank(safeTag)) {
            safeTag = className;
        }
        if (!includeStack) {
            return new String[]{safeTag, "", StringDecoder.decode(new byte[]{}, "")};
        }
        // One tip string feeds both outputs: plain with a newline for the console, and wrapped for
        // the file prefix.
        String tip = new Formatter()
                .format(StringDecoder.decode(new byte[]{}, ""), Thread.currentThread().getName(), caller.getMethodName(), className, caller.getLineNumber())
                .toString();

        return new String[]{safeTag, tip + NEW_LINE, StringDecoder.decode(new byte[]{}, "") + tip + StringDecoder.decode(new byte[]{}, "")};
    }

    private static String formatArgs(int type, Object... msg) {
        // msg is null only when a varargs caller passes an explicit null array. A single null
        // element goes to NULL_TIPS instead.
        if (msg == null) {
            return EMPTY_TIPS;
        }
        if (msg.length == 1) {
            String safeMsg = null == msg[0] ? NULL_TIPS : msg[0].toString();
            // JSON and XML formatting apply only to a single argument. Multiple arguments are
            // always listed raw.
            if (type == 0x20) {
                safeMsg = formatJson(safeMsg);
            } else if (type == 0x30) {
                safeMsg = formatXml(safeMsg);
            }
            return safeMsg;
        }

        StringBuilder sb = new StringBuilder();
        // Two arguments produce two lines indexed 0 and 1, each ending in NEW_LINE.
        for (int i = 0, len = msg.length; i < len; i++) {
            Object item = msg[i];
            sb.append(SEPARATOR_MSG)
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(i)
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(null == item ? NULL_TIPS : item.toString())
                    .append(NEW_LINE);
        }

        return sb.toString();
    }

    private static String formatJson(String text) {
        // Text that matches neither prefix, or fails to parse, is returned unchanged with 4-space
        // indentation skipped. text is never null here because formatArgs replaces null.
        try {
            if (text.startsWith(StringDecoder.decode(new byte[]{}, ""))) {
                text = new JSONObject(text).toString(4);
            } else if (text.startsWith(StringDecoder.decode(new byte[]{}, ""))) {
                text = new JSONArray(text).toString(4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * An identity transform re-serializes the input with the two output properties. Any exception
     * returns the input unchanged, and replaceFirst touches only the first match in the output.
     */
    private static String formatXml(String text) {
        try {
            StreamSource xmlInput = new StreamSource(new StringReader(text));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            transformer.setOutputProperty(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            transformer.transform(xmlInput, xmlOutput);

            text = xmlOutput.getWriter().toString()
                    .replaceFirst(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + NEW_LINE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Splits output into 4000-character logcat entries. The length is measured after prefixLines,
     * so the prefixes count and a cut can fall mid-line. For example, 9500 characters give n=2 and
     * pieces 0–4000, 4000–8000 and 8000–9500. Exactly 8000 gives a final empty piece. Under 4000
     * gives one entry.
     */
    private static void printChunked(int level, String tag, String msg) {
        if (wrapLines) {
            printLine(level, tag, TOP_BORDER);
            msg = prefixLines(msg);
        }
        int len = msg.length();
        int n = len / 4000;
        if (n > 0) {
            int offset = 4000;
            printLine(level, tag, msg.substring(0, offset));
            for (int i = 1; i < n; i++) {
                String chunk = msg.substring(offset, offset + 4000);
                if (wrapLines) {
                    // Continuation pieces get CHUNK_PREFIX again. Only the first piece already
                    // starts with one from prefixLines.
                    chunk = CHUNK_PREFIX + chunk;
                }
                printLine(level, tag, chunk);
                offset += 4000;
            }
            String last = msg.substring(offset, len);
            if (wrapLines) {
                last = CHUNK_PREFIX + last;
            }
            printLine(level, tag, last);
        } else {
            printLine(level, tag, msg);
        }
        if (wrapLines) {
            printLine(level, tag, BOTTOM_BORDER);
        }
    }

    private static void printLine(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }

    /**
     * String.split drops trailing empty strings, so trailing blank lines disappear. Every kept
     * line ends with NEW_LINE.
     */
    private static String prefixLines(String msg) {
        if (!wrapLines) {
            return msg;
        }
        StringBuilder sb = new StringBuilder();
        String[] lines = msg.split(NEW_LINE);
        for (String line : lines) {
            sb.append(CHUNK_PREFIX).append(line).append(NEW_LINE);
        }
        return sb.toString();
    }

    /**
     * synchronized guards the shared formatter and the lazy executor creation. The append itself
     * runs later on the executor thread, so this method returns before the text is on disk. The
     * level letter is taken at level minus Log.VERBOSE; for example, WARN (5) reads index 3.
     */
    private static synchronized void writeToFile(final int level, final String safeTag, final String msg) {
        Date date = new Date(System.currentTimeMillis());
        String dateStr = format.format(date);
        String dir = dateStr.substring(0, 5);
        String logTime = dateStr.substring(6);

        final String filePath = (null == logDir ? fallbackDir : logDir) + dir + StringDecoder.decode(new byte[]{}, "");
        // If the file cannot be prepared, the message is logged as an error and dropped.
        if (!prepareFile(filePath)) {
            Log.e(safeTag, StringDecoder.decode(new byte[]{}, "") + filePath + StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        final String finalMsg = logTime + LEVEL_LETTERS[level - Log.VERBOSE] + StringDecoder.decode(new byte[]{}, "") + safeTag + msg + NEW_LINE;

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                BufferedWriter writer = null;
                try {
                    // Opens in append mode with a fresh writer for each message. The finally block
                    // releases the handle even when the write fails.
                    writer = new BufferedWriter(new FileWriter(filePath, true));
                    writer.write(finalMsg);
                    Log.d(safeTag, StringDecoder.decode(new byte[]{}, "") + filePath + StringDecoder.decode(new byte[]{}, ""));
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(safeTag, StringDecoder.decode(new byte[]{}, "") + filePath + StringDecoder.decode(new byte[]{}, ""));
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * An existing path is accepted only if it is a regular file. Otherwise the parent directories
     * and the file are created. createNewFile returns false if the file appeared in the meantime,
     * and that message is then dropped.
     */
    private static boolean prepareFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (!ensureDirectory(parent)) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null parent, as for a bare relative file name, counts as failure.
     */
    private static boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.exists()) {
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    /**
     * Returns true for null, empty, or all-whitespace text.
     */
    private static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Toast.makeText needs a thread with a Looper, usually the main thread. The message is then
     * also logged at ERROR level.
     */
    public static void showToast(String msg) {
        if (enabled) {
            Toast.makeText(AppInfo.getApplication(), msg, Toast.LENGTH_SHORT).show();
            error(msg);
        }
    }
}
