package com.eltatra.app;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;

/**
 * The test side's part in the stand-in backend (a surefire listener, see pom.xml): when nothing
 * answers at the server setting, it starts stubs/backend/server.py with the tests' seed file
 * (src/test/backend/paid-accounts.json) before the first test and stops it after the last.
 */
public class StandInBackend extends RunListener {

    private static final URI SERVER = URI.create(DriverKartUserApplication.SERVER_URL);
    private Process backend;

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (answers()) return;
        File log = new File("target/stand-in-backend.log");
        backend = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", String.valueOf(SERVER.getPort()),
                "stubs/backend/data.json", "src/test/backend/paid-accounts.json")
                .redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        for (int i = 0; i < 100 && !answers(); i++) Thread.sleep(100);
        if (!answers()) throw new IllegalStateException("the stand-in backend did not start, see " + log);
    }

    @Override
    public void testRunFinished(Result result) {
        if (backend != null) backend.destroy();
    }

    private static boolean answers() {
        try (Socket socket = new Socket(SERVER.getHost(), SERVER.getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
