package testing;

import ir.tallarel.network.app.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the stand-in backend (stubs/server) once per test run, in a JVM of its own on a free
 * port, and points the app's backend setting at it.
 */
public final class StubBackend {
    private static String baseUrl;
    private static final java.util.List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();

    private StubBackend() {
    }

    /** The stand-in's base URL, starting it on first use. */
    public static synchronized String url() {
        if (baseUrl == null) baseUrl = start();
        return baseUrl;
    }

    /** Starts the stand-in if needed and makes every backend URL of the app go to it. */
    public static String use() {
        String url = url();
        App.getInstance().setBackendBaseUrl(url);
        return url;
    }

    /** The newest line of the stand-in's log that contains text (e.g. a one-time code), waiting up to 5 s for it. */
    public static String logLine(String text) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            for (int j = log.size() - 1; j >= 0; j--) if (log.get(j).contains(text)) return log.get(j);
            Thread.sleep(100);
        }
        throw new AssertionError("no line with " + text + " in the stand-in's log");
    }

    private static String start() {
        try {
            Path server = Paths.get(System.getProperty("user.dir"), "..", "..", "stubs", "server", "target").normalize();
            String classpath = server.resolve("classes") + File.pathSeparator
                    + Files.readString(server.resolve("classpath.txt")).trim();
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            Process process = new ProcessBuilder(java, "-cp", classpath, "local.tallarel.stub.StubServer", "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = out.readLine()) != null; ) {
                int at = line.indexOf("listening on ");
                if (at >= 0) {
                    String url = line.substring(at + "listening on ".length()).trim();
                    Thread echo = new Thread(() -> out.lines().forEach(log::add));
                    echo.setDaemon(true);
                    echo.start();
                    return url;
                }
            }
            throw new IllegalStateException("the stand-in backend did not start");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
