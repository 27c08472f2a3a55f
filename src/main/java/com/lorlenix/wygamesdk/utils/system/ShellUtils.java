/*
 * Gives the whole process one lazily created instance for two system queries: reading an Android
 * system property and running a shell command. The property is read through a reflective call, and
 * any failure yields null. A command is written to the standard input of a spawned sh process. Its
 * standard output is collected into a string while a separate thread consumes standard error. The
 * process is then waited on and always destroyed afterwards. Both public methods report failure by
 * returning null instead of throwing.
 */
package com.lorlenix.wygamesdk.utils.system;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class ShellUtils {
  
    /**
     * The holder class is loaded, and INSTANCE built, only on the first getInstance call. Class
     * initialization makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {  
        private static final ShellUtils INSTANCE = new ShellUtils();  
    }

    private ShellUtils() { }

    public static final ShellUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getSystemProperty(String key) {
        String value = null;
        try {
            // android.os.SystemProperties is a hidden API, so it is reached through reflection
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method methodGet = systemProperties.getMethod("get", new Class[]{String.class,});
            // A null receiver is passed because get is invoked as a static method. The single
            // argument is the property key, and the result is cast to String.
            Object result = methodGet.invoke(null, new Object[]{key});
            value = (String) result;
        } catch (Exception e) {
            value = null;
        } catch (Throwable throwable) {
        }
        return value;
    }

    public String execCommand(String command) {
        Process process = null;
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        try {
            // The command is not handed to exec itself but piped into sh, so the shell parses
            // quoting, pipes and redirection in it.
            process = Runtime.getRuntime().exec("sh");
            outputStream = new BufferedOutputStream(process.getOutputStream());
            inputStream = new BufferedInputStream(process.getInputStream());
            outputStream.write(command.getBytes());
            // The newline ends the command line. Closing the stream right after sends end of
            // input, so sh exits once the command finishes and the reads below can reach end of
            // stream.
            outputStream.write('\n');
            outputStream.flush();
            outputStream.close();
            // Both pipes are drained before the wait: a full one would block the shell, and the wait.
            final BufferedInputStream errorStream = new BufferedInputStream(process.getErrorStream());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readStream(errorStream);
                }
            }).start();
            String result = readStream(inputStream);
            process.waitFor();
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and failure alike. Destroying the process ends the shell if an
            // exception left it running.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String readStream(BufferedInputStream inputStream) {
        if (null == inputStream) {
            return "";
        }
        // Reads in 512-byte chunks, each decoded with the platform charset. A null stream gives an
        // empty string.
        byte[] buffers = new byte[1024 / 2];
        StringBuilder sbf = new StringBuilder();
        int len = 0;
        try {
            // keep reading until the end of the stream
            do {
                // read returns -1 at end of stream, which ends the loop. If an IOException occurs
                // partway through, the text gathered so far is still returned.
                len = inputStream.read(buffers);
                if (len > 0) {
                    sbf.append(new String(buffers, 0, len));
                }
            } while (len > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbf.toString();
    }

}
