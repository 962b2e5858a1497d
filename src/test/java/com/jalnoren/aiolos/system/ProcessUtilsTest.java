/*
 * Tests ProcessUtils on a Linux host. getPidsByName scans /proc to map each given process name to
 * a pid and must close every status file it opens. runShellCommands runs a list of commands in one
 * shell and returns their output lines. The tests start real processes and read /proc/self/fd, so
 * they need /bin/sleep and a /proc file system.
 */
package com.jalnoren.aiolos.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void findsAProcessByItsNameInProc() throws Exception {
        // A copy of sleep under a name of its own is the only process with that name.
        File sleeper = new File(folder.getRoot(), "aiolos_sleeper");
        // The copy gets a name of its own, so no other process on the host matches it.
        Files.copy(new File("/bin/sleep").toPath(), sleeper.toPath());
        sleeper.setExecutable(true);
        Process process = new ProcessBuilder(sleeper.getPath(), "30").start();
        try {
            // The child takes its name when it executes, a moment after start returns.
            Map pids = Collections.emptyMap();
            // Up to 100 tries 20 ms apart, about 2 s in all, stopping at the first non-empty
            // result.
            for (int i = 0; i < 100 && pids.isEmpty(); i++) {
                Thread.sleep(20);
                pids = ProcessUtils.getPidsByName(Collections.singletonList("aiolos_sleeper"));
            }
            // The map goes from process name to pid and holds only this child.
            assertEquals(Collections.singletonMap("aiolos_sleeper", (int) process.pid()), pids);
        } finally {
            process.destroy();
        }
    }

    @Test
    public void closesEachStatusFileItReads() throws Exception {
        ProcessUtils.getPidsByName(Collections.singletonList("aiolos_none"));
        try (Stream<Path> fds = Files.list(new File("/proc/self/fd").toPath())) {
            // Any descriptor still linked to a /proc/<pid>/status file after the lookup returns
            // would mean one was left open.
            assertFalse(fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().matches("/proc/\\d+/status");
                } catch (Exception e) {
                    return false; // closed meanwhile
                }
            }));
        }
    }

    @Test
    public void runsCommandsInOneShell() {
        // The variable set by the first command is seen by the third, so all run in one shell. The
        // null entry is skipped, and each echo gives one line.
        assertEquals(Arrays.asList("a", "b"), ProcessUtils.runShellCommands(new String[]{"X=a", null, "echo $X", "echo b"}));
    }
}
