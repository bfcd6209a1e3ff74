/*
 * Keeps one server process for the whole test JVM and lets tests wait for the app's background
 * work. start launches the server, copies every line it prints into output and blocks until the
 * server reports ready. otp reads codes back out of output. settle and waitFor pump the main
 * looper while running still counts tasks in flight. The process outlives each test, so data that
 * one test changes on the server is still changed for later tests.
 */
package talmenia.example.com.talmenia;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowPausedAsyncTask;

// Starts the web API stand-in (stubs/api/ApiServer.java) once for the test JVM, as the README does, and keeps
// what it prints: the OTPs that stand in for the SMS.
public class ApiStandIn {
    /**
     * Every line the server has printed; synchronized because the reader thread appends while
     * tests read.
     */
    private static final List<String> output = Collections.synchronizedList(new ArrayList<String>());
    private static final AtomicInteger running = new AtomicInteger();
    private static Process process;

    public static synchronized void start() throws Exception {
        // the app's AsyncTasks run as on a device, one after another on a background thread, and are counted
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    // Decremented in finally, so a task that throws still counts as done.
                    running.decrementAndGet();
                }
            });
        });
        if (process != null) {
            return;
        }
        // Runs the single-source ApiServer.java with the same JDK as the tests, from a path
        // relative to the working directory. Stderr is merged in, so errors also land in output.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/api/ApiServer.java")
                .redirectErrorStream(true).start();
        // The server is killed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    System.out.println("[ApiServer] " + line);
                    output.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        reader.setDaemon(true);
        reader.start();
        long end = System.currentTimeMillis() + 60_000;
        // Polls every 50 ms for a line starting with "ApiServer:". It gives up after 60 s, or as
        // soon as the process has died, and the exception lists everything printed so far.
        while (output.stream().noneMatch(line -> line.startsWith("ApiServer:"))) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("the API stand-in did not start: " + output);
            }
            Thread.sleep(50);
        }
    }

    // the nth OTP printed for this mobile (1 for the first), once the server has printed it
    public static String otp(String mobile, int nth) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            List<String> otps = new ArrayList<>();
            // Iterating a synchronizedList needs its lock held, otherwise an append from the
            // reader could break the loop.
            synchronized (output) {
                for (String line : output) {
                    if (line.startsWith("OTP for " + mobile + ": ")) {
                        // Takes the text after the first ": ", so the line "OTP for 5550000001:
                        // 4821" gives 4821.
                        otps.add(line.substring(line.indexOf(": ") + 2));
                    }
                }
            }
            if (otps.size() >= nth) {
                return otps.get(nth - 1);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no OTP " + nth + " for " + mobile);
    }

    // runs the main looper until the app's AsyncTasks have all finished and shown their results
    public static void settle() throws InterruptedException {
        // The counter drops only after the task has posted its result, so onPostExecute may still
        // be queued on the main looper; both conditions are needed.
        waitFor(() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    // runs the main looper until the condition holds: the app's AsyncTasks work on other threads
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            // Idles the looper before each check so that posted results run. It checks every 20 ms
            // for up to 10 s.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting");
    }
}
