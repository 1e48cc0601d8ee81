/*
 * Starts the stand-in REST server and position socket on this machine (ports given, or free ones)
 * and prints the settings that point the app at them.
 */
package stubserver;

import java.nio.file.Path;

public class StubServers {

    public final RestStub rest;
    public final SocketStub socket;
    public final int socketPort;

    public StubServers(int restPort, int socketPort, long pushMillis) throws Exception {
        rest = new RestStub(Path.of("stubs/server"), restPort);
        rest.start();
        socket = new SocketStub(rest, pushMillis);
        this.socketPort = socket.start(socketPort);
    }

    public String server() {
        return "http://127.0.0.1:" + rest.port();
    }

    public String tracker() {
        return "127.0.0.1:" + socketPort;
    }

    /**
     * Points the app at these servers.
     */
    public void apply() {
        System.setProperty("tankgps.server", server());
        System.setProperty("tankgps.tracker", tracker());
    }

    public static void main(String[] args) throws Exception {
        int restPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServers servers = new StubServers(restPort, socketPort, 5000);
        System.out.println("-Dtankgps.server=" + servers.server() + " -Dtankgps.tracker=" + servers.tracker());
        Thread.currentThread().join();
    }
}
