// Stand-in for the kitchen and ticket printers the POS prints to: a raw-printing TCP listener on
// loopback (the POS connects to port 9100 of the printer address in the store's configuration,
// storageGroupToPrinter). Each connection is one print job; what it sends is kept as text, decoded
// as GBK as the POS writes it (the ESC/POS control bytes stay in the text).
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Printer {
    /** The jobs received, oldest first. */
    public final List<String> jobs = new CopyOnWriteArrayList<>();
    private final ServerSocket socket;

    private Printer(int port) throws IOException {
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accept = new Thread(this::accept, "stand-in printer");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a printer listening on that loopback port. */
    public static Printer start(int port) throws IOException {
        return new Printer(port);
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try (Socket job = socket.accept(); InputStream in = job.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) bytes.write(chunk, 0, n);
                jobs.add(new String(bytes.toByteArray(), Charset.forName("GBK")));
            } catch (IOException e) {
                // closed while waiting for a job
            }
        }
    }
}
