/*
 * A Runnable that holds a process, two strings, a wait flag and a timeout in milliseconds. When
 * run, it passes them with its owner to LocalProxyServer.access$3200.
 */
package app.core;

final class ProcessOutputTask implements Runnable {
    private final LocalProxyServer owner;
    private final boolean waitForExit;
    private final Process process;
    private final int timeoutMs;
    private final String stderrText;
    private final String stdoutText;

    public ProcessOutputTask(LocalProxyServer owner, Process process, String stdoutText, String stderrText, boolean waitForExit, int timeoutMs) {
        this.owner = owner;
        this.process = process;
        this.stdoutText = stdoutText;
        this.stderrText = stderrText;
        this.waitForExit = waitForExit;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final void run() {
        LocalProxyServer.access$3200(this.owner, this.process, this.stdoutText, this.stderrText, this.waitForExit, this.timeoutMs);
    }
}
