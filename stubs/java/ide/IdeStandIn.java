/*
 * Stand-in for the IDE that starts the previewer: it listens on the Unix domain sockets the
 * previewer connects to, starts the previewer as a child process, collects its messages and
 * frames, and sends it commands. Depends only on the JDK.
 */
package ide;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.StandardProtocolFamily;
import java.net.URI;
import java.net.UnixDomainSocketAddress;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the previewer like the IDE does and talks to it over its pipes and WebSocket.
 */
public final class IdeStandIn implements AutoCloseable {
    /**
     * One image frame: the 40-byte header figures and the JPEG data.
     */
    public static final class Frame {
        /**
         * Header field as sent by the previewer: 0x12345678.
         */
        public final int head;

        /**
         * Header field as sent by the previewer: the window width.
         */
        public final int windowWidth;

        /**
         * Header field as sent by the previewer: the window height.
         */
        public final int windowHeight;

        /**
         * Header field as sent by the previewer: the scaled width.
         */
        public final int scaleWidth;

        /**
         * Header field as sent by the previewer: the scaled height.
         */
        public final int scaleHeight;

        /**
         * Protocol version (2).
         */
        public final short version;

        /**
         * minX, minY, width, height of a region frame; all zeros for a full frame.
         */
        public final short[] region;

        /**
         * The JPEG image, from FF D8 up to and including the first FF D9.
         */
        public final byte[] jpeg;

        private Frame(ByteBuffer h, byte[] jpeg) {
            head = h.getInt();
            windowWidth = h.getInt();
            windowHeight = h.getInt();
            scaleWidth = h.getInt();
            scaleHeight = h.getInt();
            version = h.getShort();
            region = new short[] {h.getShort(), h.getShort(), h.getShort(), h.getShort()};
            this.jpeg = jpeg;
        }
    }

    private interface IoTask<T> {
        void run(T t) throws IOException;
    }

    private static final long CONNECT_WAIT_MILLIS = 20_000;
    private static final Pattern PORT = Pattern.compile("\"port\"\\s*:\\s*\"?(\\d+)");

    private final Object lock = new Object();
    private final Object writeLock = new Object();
    private final List<String> messages = new ArrayList<>();
    private final List<String> out = new ArrayList<>();
    private final List<String> err = new ArrayList<>();
    private final BitSet taken = new BitSet();
    private final Deque<Frame> frames = new ArrayDeque<>();
    private final List<AutoCloseable> closeables = new ArrayList<>();
    private final List<Path> socketFiles = new ArrayList<>();
    private final Path framesDir;
    private final boolean echo;
    private final boolean useWebSocket;
    private SocketChannel command;
    private WebSocket webSocket;
    private Throwable webSocketError;
    private String wsPort;
    private boolean firstBuffer;
    private boolean wsStarted;
    private boolean closed;
    private int frameCount;
    private Process process;
    private Thread outThread;
    private Thread errThread;

    private IdeStandIn(Path framesDir, boolean echo, boolean useWebSocket) {
        this.framesDir = framesDir;
        this.echo = echo;
        this.useWebSocket = useWebSocket;
    }

    /**
     * Listens on the previewer's sockets and starts it with this JVM's class path.
     *
     * @param framesDir folder the frames are written to
     * @param previewerArgs the previewer's arguments
     * @return the stand-in talking to the started previewer
     */
    public static IdeStandIn start(Path framesDir, String... previewerArgs) throws IOException {
        return startWithClassPath(framesDir, System.getProperty("java.class.path"), previewerArgs);
    }

    /**
     * Listens on the previewer's sockets and starts it with the given class path.
     *
     * @param framesDir folder the frames are written to
     * @param classPath class path of the previewer
     * @param previewerArgs the previewer's arguments
     * @return the stand-in talking to the started previewer
     */
    public static IdeStandIn startWithClassPath(Path framesDir, String classPath, String... previewerArgs)
            throws IOException {
        return launch(framesDir, classPath, previewerArgs, false);
    }

    private static IdeStandIn launch(Path framesDir, String classPath, String[] args, boolean echo)
            throws IOException {
        String s = argValue(args, "-s");
        String ts = argValue(args, "-ts");
        IdeStandIn ide = new IdeStandIn(framesDir, echo, argValue(args, "-lws") != null);
        try {
            Files.createDirectories(framesDir);
            if (s != null) {
                ide.listen("/tmp/" + s + "_commandPipe", ch -> {
                    synchronized (ide.lock) {
                        ide.command = ch;
                        ide.lock.notifyAll();
                    }
                    ide.readMessages(ch);
                });
                ide.listen("/tmp/" + s + "_imagePipe", ide::readFrames);
            }
            if (ts != null) {
                ide.listen("/tmp/" + ts, ide::readMessages);
            }
            List<String> cmd = new ArrayList<>(List.of(
                    Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath,
                    "-Djava.library.path=" + System.getProperty("java.library.path", ""),
                    "com.huawei.abilitymanagement.PreviewerMain"));
            cmd.addAll(Arrays.asList(args));
            ide.process = new ProcessBuilder(cmd).start();
        } catch (IOException | RuntimeException e) {
            ide.close();
            throw e;
        }
        ide.outThread = ide.drain(ide.process.getInputStream(), ide.out, System.out);
        ide.errThread = ide.drain(ide.process.getErrorStream(), ide.err, System.err);
        return ide;
    }

    private static String argValue(String[] args, String name) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(name)) {
                return args[i + 1];
            }
        }
        return null;
    }

    /**
     * Runs task on a daemon thread; an IOException (e.g. a pipe closed at exit) just ends it.
     */
    private static Thread daemon(String name, IoTask<Void> task) {
        Thread t = new Thread(() -> {
            try {
                task.run(null);
            } catch (IOException e) {
                // normal at exit
            }
        }, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void listen(String file, IoTask<SocketChannel> task) throws IOException {
        Path path = Path.of(file);
        Files.deleteIfExists(path);
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        synchronized (lock) {
            closeables.add(server);
            socketFiles.add(path);
        }
        server.bind(UnixDomainSocketAddress.of(path));
        daemon("accept " + file, v -> {
            SocketChannel ch = server.accept();
            synchronized (lock) {
                if (closed) {
                    ch.close();
                    return;
                }
                closeables.add(ch);
            }
            task.run(ch);
        });
    }

    private Thread drain(InputStream in, List<String> lines, PrintStream echoTo) {
        return daemon("child output", v -> {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                synchronized (lock) {
                    lines.add(line);
                }
                if (echo) {
                    echoTo.println(line);
                }
            }
        });
    }

    /**
     * A buffered stream reading the channel directly, so writes from other threads are not blocked.
     */
    private static InputStream inputOf(SocketChannel ch) {
        return new BufferedInputStream(new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] b = new byte[1];
                return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return len == 0 ? 0 : ch.read(ByteBuffer.wrap(b, off, len));
            }
        });
    }

    private void readMessages(SocketChannel ch) throws IOException {
        InputStream in = inputOf(ch);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0; ) {
            if (c != 0) {
                buf.write(c);
            } else {
                addMessage(buf.toString(UTF_8));
                buf.reset();
            }
        }
    }

    private void readFrames(SocketChannel ch) throws IOException {
        InputStream in = inputOf(ch);
        for (Frame f; (f = readFrame(in)) != null; ) {
            addFrame(f);
        }
    }

    /**
     * Reads a 40-byte header and a JPEG up to its first FF D9 end marker; null at end of stream.
     */
    private static Frame readFrame(InputStream in) throws IOException {
        byte[] header = in.readNBytes(40);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        for (int prev = -1, c; header.length == 40 && (c = in.read()) >= 0; prev = c) {
            jpeg.write(c);
            if (prev == 0xFF && c == 0xD9) {
                return new Frame(ByteBuffer.wrap(header), jpeg.toByteArray());
            }
        }
        return null;
    }

    private void addFrame(Frame f) throws IOException {
        int n;
        synchronized (lock) {
            n = ++frameCount;
        }
        Path file = framesDir.resolve(String.format("frame-%04d.jpg", n));
        Files.write(file, f.jpeg);
        synchronized (lock) {
            frames.add(f);
            lock.notifyAll();
        }
        if (echo) {
            System.out.printf("frame %d: window %dx%d scale %dx%d version %d region %d,%d,%d,%d (%d bytes) -> %s%n",
                    n, f.windowWidth, f.windowHeight, f.scaleWidth, f.scaleHeight, f.version,
                    f.region[0], f.region[1], f.region[2], f.region[3], f.jpeg.length, file);
        }
    }

    private void addMessage(String m) {
        String port = null;
        synchronized (lock) {
            messages.add(m);
            lock.notifyAll();
            Matcher p = PORT.matcher(m);
            if (m.contains("\"imageWebsocket\"") && p.find()) {
                wsPort = p.group(1);
            }
            firstBuffer |= m.contains("Send first buffer finish");
            if (useWebSocket && wsPort != null && firstBuffer && !wsStarted) {
                wsStarted = true;
                port = wsPort;
            }
        }
        if (echo) {
            System.out.println(m);
        }
        if (port != null) {
            connectWebSocket(port);
        }
    }

    private void connectWebSocket(String port) {
        WebSocket.Listener listener = new WebSocket.Listener() {
            private final ByteArrayOutputStream binary = new ByteArrayOutputStream();
            private final StringBuilder text = new StringBuilder();

            @Override
            public void onOpen(WebSocket ws) {
                ws.request(1);
            }

            @Override
            public CompletionStage<?> onBinary(WebSocket ws, ByteBuffer data, boolean last) {
                byte[] b = new byte[data.remaining()];
                data.get(b);
                binary.write(b, 0, b.length);
                if (last) {
                    try {
                        Frame f = readFrame(new ByteArrayInputStream(binary.toByteArray()));
                        if (f != null) {
                            addFrame(f);
                        }
                    } catch (IOException e) {
                        // frame file could not be written: drop it
                    }
                    binary.reset();
                }
                ws.request(1);
                return null;
            }

            @Override
            public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
                text.append(data);
                if (last) {
                    addMessage(text.toString());
                    text.setLength(0);
                }
                ws.request(1);
                return null;
            }
        };
        HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://127.0.0.1:" + port), listener)
                .whenComplete((ws, e) -> {
                    synchronized (lock) {
                        webSocket = ws;
                        webSocketError = e;
                        lock.notifyAll();
                    }
                });
    }

    /**
     * Waits on the lock until notified or the deadline; false once it has passed (or on interrupt).
     * Hold the lock.
     */
    private boolean waitOnLock(long deadline) {
        long left = deadline - System.currentTimeMillis();
        try {
            if (left > 0) {
                lock.wait(left);
                return true;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }

    /**
     * Waits up to 20 s for value to be non-null (fails early if the WebSocket could not connect).
     */
    private <T> T await(Supplier<T> value, String what) throws IOException {
        long deadline = System.currentTimeMillis() + CONNECT_WAIT_MILLIS;
        synchronized (lock) {
            for (T v; (v = value.get()) == null; ) {
                boolean failed = what.equals("WebSocket") && webSocketError != null;
                if (failed || !waitOnLock(deadline)) {
                    throw new IOException(what + " not connected", failed ? webSocketError : null);
                }
            }
            return value.get();
        }
    }

    /**
     * Sends a {@code ws ...} line (minus the prefix) as WebSocket text, any other line NUL-terminated to the
     * command pipe.
     *
     * @param line the line to send
     */
    public void send(String line) throws IOException {
        if (line.startsWith("ws ")) {
            WebSocket ws = await(() -> webSocket, "WebSocket");
            synchronized (writeLock) {
                try {
                    ws.sendText(line.substring(3), true).get(CONNECT_WAIT_MILLIS, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    throw new IOException("WebSocket send failed", e);
                }
            }
        } else {
            SocketChannel ch = await(() -> command, "command pipe");
            byte[] text = line.getBytes(UTF_8);
            ByteBuffer b = ByteBuffer.wrap(Arrays.copyOf(text, text.length + 1));
            synchronized (writeLock) {
                while (b.hasRemaining()) {
                    ch.write(b);
                }
            }
        }
    }

    /**
     * Waits up to timeoutMillis for a message containing part that no earlier call returned; returns it (and
     * marks it taken), or null. Searches all messages in arrival order, skipping taken ones.
     *
     * @param part text the message must contain
     * @param timeoutMillis how long to wait
     * @return the message, or null
     */
    public String nextMessage(String part, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            do {
                for (int i = 0; i < messages.size(); i++) {
                    if (!taken.get(i) && messages.get(i).contains(part)) {
                        taken.set(i);
                        return messages.get(i);
                    }
                }
            } while (waitOnLock(deadline));
            return null;
        }
    }

    /**
     * A snapshot copy of all messages received so far.
     *
     * @return the messages
     */
    public List<String> messages() {
        synchronized (lock) {
            return new ArrayList<>(messages);
        }
    }

    /**
     * Waits up to timeoutMillis for the next frame in arrival order; null on timeout.
     *
     * @param timeoutMillis how long to wait
     * @return the frame, or null
     */
    public Frame nextFrame(long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            while (frames.isEmpty() && waitOnLock(deadline)) {
                // wait for a frame
            }
            return frames.poll();
        }
    }

    /**
     * Snapshot copy of the child's stdout lines so far.
     *
     * @return the lines
     */
    public List<String> stdout() {
        synchronized (lock) {
            return new ArrayList<>(out);
        }
    }

    /**
     * Snapshot copy of the child's stderr lines so far.
     *
     * @return the lines
     */
    public List<String> stderr() {
        synchronized (lock) {
            return new ArrayList<>(err);
        }
    }

    /**
     * Waits up to timeoutMillis for the child to end; its exit code, or -1 if it is still running.
     *
     * @param timeoutMillis how long to wait
     * @return the exit code, or -1
     */
    public int waitFor(long timeoutMillis) {
        try {
            if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
                return -1;
            }
            outThread.join(2000);
            errThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return process.isAlive() ? -1 : process.exitValue();
    }

    /**
     * Destroys the child if alive (destroyForcibly), closes all channels and the WebSocket, deletes the socket
     * files.
     */
    @Override
    public void close() {
        if (process != null && process.isAlive()) {
            process.destroyForcibly();
        }
        List<AutoCloseable> all;
        List<Path> files;
        synchronized (lock) {
            closed = true;
            all = new ArrayList<>(closeables);
            files = new ArrayList<>(socketFiles);
            if (webSocket != null) {
                webSocket.abort();
            }
        }
        for (AutoCloseable c : all) {
            try {
                c.close();
            } catch (Exception e) {
                // already closed
            }
        }
        for (Path p : files) {
            try {
                Files.deleteIfExists(p);
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    /**
     * args[0] is the frames folder, the rest the previewer's arguments; stdin lines are sent; exits with the
     * child's code.
     *
     * @param args the frames folder and the previewer's arguments
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: IdeStandIn <framesDir> <previewer args...>");
            System.exit(2);
        }
        IdeStandIn ide = launch(Path.of(args[0]), System.getProperty("java.class.path"),
                Arrays.copyOfRange(args, 1, args.length), true);
        daemon("stdin", v -> {
            BufferedReader r = new BufferedReader(new InputStreamReader(System.in, UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                try {
                    ide.send(line);
                } catch (IOException e) {
                    System.err.println("send failed: " + e);
                }
            }
        });
        ide.process.waitFor();
        int code = ide.waitFor(0);
        ide.close();
        System.exit(code);
    }
}
