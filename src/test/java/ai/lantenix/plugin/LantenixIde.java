package ai.lantenix.plugin;

import standin.ide.Runner;
import standin.service.StandInService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * The stand-in IDE with the plugin loaded from its plugin.xml, on a project folder, with Host pointing at a stand-in
 * service started on a free port.
 */
final class LantenixIde implements AutoCloseable {
    final StandInService service;
    final Runner ide;
    final Path project;

    private LantenixIde(StandInService service, Runner ide, Path project) {
        this.service = service;
        this.ide = ide;
        this.project = project;
    }

    /** Starts the service with {@code serviceOptions}, then the IDE with {@code runnerArgs} added to the Host setting. */
    static LantenixIde start(Path project, List<String> serviceOptions, String... runnerArgs) {
        try {
            return start(StandInService.start(0, serviceOptions.toArray(String[]::new)), project, runnerArgs);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the IDE on a service already started. */
    static LantenixIde start(StandInService service, Path project, String... runnerArgs) {
        System.setProperty("lantenix.crashReportUrl", "http://127.0.0.1:" + service.getPort() + "/crash-reports/submit");
        List<String> args = new ArrayList<>(List.of(project.toString(), "--set", "aminer-lantenix.host=http://127.0.0.1:" + service.getPort()));
        args.addAll(Arrays.asList(runnerArgs));
        return new LantenixIde(service, Runner.start(args.toArray(String[]::new)), project);
    }

    static LantenixIde start(Path project, String... runnerArgs) {
        return start(project, List.of(), runnerArgs);
    }

    static Path write(Path project, String file, String text) {
        try {
            return Files.writeString(project.resolve(file), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    String run(String command) {
        return ide.run(command);
    }

    /** Runs {@code command} until its output contains {@code expected}; returns that output. */
    String await(String command, String expected) {
        String out = "";
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; ) {
            out = run(command);
            if (out.contains(expected)) return out;
            run("wait 100");
        }
        return fail("no \"" + expected + "\" in:\n" + out);
    }

    /** The requests the service got, as "METHOD /path". */
    List<String> requests() {
        return service.requests().stream().map(StandInService.Request::toString).toList();
    }

    /** Waits until the service got {@code request} ("METHOD /path"); returns the body of the first such request. */
    String awaitRequest(String request) {
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; run("wait 100")) {
            for (StandInService.Request r : service.requests()) {
                if (r.toString().equals(request)) return r.body();
            }
        }
        return fail("no " + request + " in " + requests());
    }

    /** The number printed before {@code label} in the last output, e.g. "[3] Sign in" gives 3. */
    static int item(String output, String label) {
        for (String line : output.split("\n")) {
            int at = line.indexOf("] " + label);
            if (at > 0 && line.lastIndexOf('[', at) >= 0) return Integer.parseInt(line.substring(line.lastIndexOf('[', at) + 1, at));
        }
        return fail("no item \"" + label + "\" in:\n" + output);
    }

    @Override
    public void close() {
        ide.close();
        service.stop();
    }
}
